package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel contentPanel;
	private static final String[] strings;

	// Decodes the string table used by this dialog
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char segmentLength = '\u0002';
		int position = -1;
		outer: while (true) {
			int key = 68;
			position++;
			String segment = encoded.substring(position, position + segmentLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = segment.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkLimit;
				if (charCount <= 1) {
					checkLimit = 0;
				} else {
					checkLimit = 1;
				}
				while (true) {
					if (checkLimit != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += segmentLength) < encodedLength) {
										segmentLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += segmentLength) < encodedLength) {
										segmentLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									segmentLength = '\u0005';
									position = -1;
									break;
							}
							key = 102;
							position++;
							segment = encoded.substring(position, position + segmentLength);
							mode = 0;
							break;
						}
						checkLimit = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] targetChars = target;
						int targetPos = targetIndex;
						int baseKey = xorKey;
						char original = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 56;
								break;
							case 1:
								salt = 80;
								break;
							case 2:
								salt = 85;
								break;
							case 3:
								salt = 30;
								break;
							case 4:
								salt = 67;
								break;
							case 5:
								salt = 82;
								break;
							default:
								salt = 84;
								break;
						}
						targetChars[targetPos] = (char) (original ^ (baseKey ^ salt));
						charIndex++;
						if (currentKey != 0) {
							checkLimit = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}

	public static void main(String args[]) {
		EventQueue.invokeLater(() -> {
            try {
                ColorChooserDialog dialog = new ColorChooserDialog();
                dialog.setVisible(true);
            } catch (Exception e) {
                Log2.log.error(e);
            }
        });
	}

	public static boolean isMouseOver(Component c) {
		Point p = MouseInfo.getPointerInfo().getLocation();
		Rectangle fr = c.getBounds();
		fr.setLocation(c.getLocationOnScreen());
		return fr.contains(p);
	}

	private JFrame frame = null;
	/**
	 * Creates the ColorChooserDialog.
	 */
	public ColorChooserDialog() {
		setUndecorated(true);
		setResizable(false);
		setType(Window.Type.UTILITY);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 421, 120);
		contentPanel = new JPanel();
		contentPanel.addMouseListener(new DialogMouseListener(this));
		String[] modalityStrings1 = ModalityUtils.getState();
		contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(strings[3], strings[4], strings[0]));
		JColorChooser colorChooser = new JColorChooser();
		AbstractColorChooserPanel chooserPanel = null;
		{
			AbstractColorChooserPanel[] panels =
					new AbstractColorChooserPanel[colorChooser.getChooserPanels().length];
			panels [0] = findChooserPanel(colorChooser, strings [2]);
			chooserPanel = panels [0];
		}
		colorChooser.getSelectionModel().addChangeListener((final ChangeEvent changeEvent) -> {
        });
		contentPanel.add(chooserPanel, strings [1]);
		if ( ! Preferences.isActive())
			ModalityUtils.setState(new String[1]);
	}

	public static AbstractColorChooserPanel findChooserPanel(JColorChooser cc,
                                                             String id) {
        String [] strings1 = ModalityUtils.getState();
        AbstractColorChooserPanel[] chooserPanels = cc.getChooserPanels();
		AbstractColorChooserPanel panel = null;
		for (int i = 0, max = (strings1 != null ? 0 : 1); (i < chooserPanels.length); i++)
			if (chooserPanels[i].getClass().getName().equals(id))
				return chooserPanels[i];
		return panel;
	}
}
