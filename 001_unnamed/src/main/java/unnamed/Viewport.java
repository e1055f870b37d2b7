package unnamed;

/**
 * Holds viewport specific information.
 */
class Viewport
{

  public double getScale()
  {
    return scale;
  }
  public double getInverseScale()
  {
    return 1.0 / scale;
  }
  public double getSpan()
  {
    return span;
  }
  /**
   * The width of the viewport.
   */
  public int getWidth()
  {
    return width;
  }
  /**
   * The height of the viewport.
   */
  public int getHeight()
  {
    return height;
  }
  
  public int toPixels(double coordinate) {
    return (int) Math.round(scale * coordinate);
  }
  public double angleOf(double displacement) {
    return Math.atan(displacement / 2.0);
  }
  /** The field of view (radians) whose span at unit distance is the extent. */
  public double toAngle(double extent) {
    return 2.0 * angleOf(extent);
  }
  private int width, height;
  private Camera camera;
  private double fieldOfView, scale, span;

  
  public Viewport(Camera camera, int width, int height, double fieldOfView) {
    this.camera = camera;
    this.width = width;
    this.height = height;
    this.setFieldOfView(fieldOfView);
  }
  /**
   * 
   * @param fov The field of view, in radians.
   */
  public void setFieldOfView(double fov) {
    this.fieldOfView = fov;
    
    span = 2.0 * Math.tan(0.5 * fieldOfView);
    scale = width / span;
  }
}
