package unnamed;

import geometry.Margins;

public class ImageLayoutSettings {
  public int maxWidth = 10;
  public double scaleFactor = 1;
  public int maxHeight = 10;
  public int offsetX = 0;
  public int offsetY = 0;
  public Margins bounds = new Margins();
}
