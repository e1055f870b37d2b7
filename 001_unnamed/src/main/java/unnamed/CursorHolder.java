/*
 * Wraps an AWT Cursor together with a text label. The cursor is either a predefined type or a
 * custom cursor built from an image loaded from a URL. A shared DEFAULT instance holds the default
 * system cursor. The static initializer fills the message table before creating DEFAULT.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class CursorHolder {
	
	/**
	 * Stays empty when the URL constructor receives a null URL.
	 */
	private String label = "";
	/**
	 * Stays null if the URL is null or the image cannot be read.
	 */
	private Cursor cursor = null;
	private static String[] strings;
	private Dimension size= new Dimension();
	public static CursorHolder DEFAULT;
	private static final String[] messages ;
	
	
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() { return label; }
	
	public Cursor getCursor(){ return cursor; }
	
	/**
	 * The type goes straight to java.awt.Cursor, such as Cursor.DEFAULT_CURSOR; an out-of-range
	 * type makes Cursor throw IllegalArgumentException.
	 */
	public CursorHolder(int type) {
		cursor = new Cursor(type);
	}
    
	/**
	 * Any exception from the toolkit is logged with its stack trace, and null is returned.
	 */
	private static Image loadImage(URL u) {
	 	Image img = null;
	 	try {
			img = Toolkit.getDefaultToolkit().getImage(u);
		} catch (Exception e) {
			Log.logger.error(messages[0] + u + "");
			Log.logger.error(Log.stackTraceOf(e));
		}

		return img;
	}

	/**
	 * Point is the hotspot in image coordinates; a read failure leaves the cursor null but still
	 * stores the label.
	 */
	public CursorHolder(URL url, Point point, String label) {
        if (url != null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            BufferedImage image = null;
			try {
				// ImageIO.read returns null when no registered reader handles the format, hence
				// the check below.
				image = ImageIO.read(url);
			} catch (IOException e) {
				e.printStackTrace();
			}

            // Create a custom cursor
            if (image != null) {
                // The image is scaled to 32x32 first; the toolkit may still adapt that size to the
                // platform's supported cursor size.
                cursor = toolkit.createCustomCursor(
            	        image.getScaledInstance(32,32,Image.SCALE_DEFAULT),
            	        point,
                       messages[1]);
            }

            this.label = label;
        } else {
        	Log.logger.warn(messages[2] + label + messages[3]);
        }
    }
	
	 public static void setStrings(String[] strings)
	    {
	        CursorHolder.strings=strings;
	    }

	    public static String[] getStrings()
	    {
	        return strings;
	    }

	// Decodes the message table in two passes, each chunk prefixed by its length
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setStrings(new String[1]);
		char chunkLength = '\u001b';
		int pos = -1;
		int mask = 108;
		boolean secondPass = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0 -> key = 25;
					case 1 -> key = 13;
					case 2 -> key = 76;
					case 3 -> key = 39;
					case 4 -> key = 113;
					case 5 -> key = 126;
					default -> key = 46;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\n';
			pos = -1;
			mask = 116;
			secondPass = true;
		}
		messages = decoded;
		// Built last, once the message table is assigned.
		DEFAULT = new CursorHolder(Cursor.DEFAULT_CURSOR);
	}
}
