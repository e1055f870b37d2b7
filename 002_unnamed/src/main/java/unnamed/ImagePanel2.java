/*
 * Holds a BufferedImage that it stretches to the panel's full size on every paint, along with a
 * static quiet-mode flag shared by all instances. setImage stores the image and, unless
 * preferences are locked, flips that flag. paintComponent logs a fixed debug tag and, if the flag
 * was set when painting began, sets Preferences enabled to the inverse of the locked state.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

    private static final long serialVersionUID = 1L;
    private BufferedImage image = null;
    private static boolean quietMode;
    private static final String tag;

    static {
        if (isQuietMode()) {
            setQuietMode(true);
        }
        // decodes the debug message
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (48 ^ mask));
            i++;
        } while (i < chars.length);
        tag = new String(chars).intern();
    }

    public void setImage(BufferedImage bufferedImage) {
        // The flag is read before the image is stored and then flipped from that value, so each
        // unlocked call toggles it: false becomes true, and the next call sets it back to false.
        boolean oldFlag = isQuietMode();
        image = bufferedImage;
        if (!Preferences.isLocked()) {
            setQuietMode(!oldFlag);
        }
    }

    @Override
    public void paintComponent(Graphics graphics) {
        boolean originalQuietMode = isQuietMode();
        super.paintComponent(graphics);
        Log2.logger.debug(tag);
        if (image != null) {
            // The source rectangle is the whole image and the destination is the whole panel, so a
            // 100 by 50 image in a 200 by 200 panel is stretched 2 times across and 4 times down.
            graphics.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
        }
        if (originalQuietMode) {
            Preferences.setEnabled(!Preferences.isLocked());
        }
    }

    public static void setQuietMode(boolean quiet) {
        quietMode = quiet;
    }

    public static boolean isQuietMode() {
        return quietMode;
    }

    public static boolean isVerbose() {
        return !isQuietMode();
    }

}
