/*
 * Panel that paints a stored image stretched over its current size and logs a debug message on
 * each paint. A static default name is shared by all instances and is read in both setImage and
 * paintComponent. The logged message is built once by the static initializer.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
    private static final long serialVersionUID = 1L;
    private BufferedImage img = null;
    private static final String PAINT_MESSAGE;

    static {
        // Runs once at class load, so the default name starts as an empty string when nothing has
        // set it yet.
        if (getDefaultName() == null) {
            setDefaultName("");
        }
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 95;
                    break;
            }
            // Each char is XORed with 20 combined with one of seven masks chosen by its position,
            // so the mask pattern repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (20 ^ mask));
            index++;
        } while (index < chars.length);
        PAINT_MESSAGE = new String(chars).intern();
    }
    
    /**
     * Only stores the image; it appears on the next paint, because no repaint is requested here.
     */
    public void setImage(BufferedImage image){
        String name = getDefaultName();
        img = image;
        if(Marker.active() != null)
        	setDefaultName("");
    }
    
    @Override
    public void paintComponent( Graphics g ){
    	String name = getDefaultName();
    	// The superclass paints the background first, so the image is drawn on top of it.
    	super.paintComponent(g);
    	Log.logger.debug(PAINT_MESSAGE);
        if( img != null ){
            // The source rectangle is the whole image and the destination is the whole panel, so
            // the image fills the panel without keeping its aspect ratio; a 100x50 image in a
            // 200x200 panel is drawn 200x200.
            g.drawImage( img, 0, 0, getWidth(), getHeight(), 0, 0, img.getWidth(), img.getHeight(), null);
        }
        if(name == null) Marker.note("");
    }
    
	public static void setDefaultName(String defaultName) {
		ImagePanel2.defaultName = defaultName;
	}
	public static String getDefaultName() {
		return defaultName;
	}
	/**
	 * Static, so one value is shared by every ImagePanel2.
	 */
	private static String defaultName;
}
