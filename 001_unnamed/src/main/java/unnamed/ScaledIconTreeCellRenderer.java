package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * Displays icons derived from a {@link PropertyMap}, scaled to the tree's row
 * height, followed by a text label.
 */
public class ScaledIconTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private static final Icon openIcon;
	private static final Icon closedIcon;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[4];
		int count = decode("", 4, 104, decoded, 0);
		decode("", 4, 127, decoded, count);
		STRINGS = decoded;
		openIcon = (Icon) UIManager.get(STRINGS[3]);
		closedIcon = (Icon) UIManager.get(STRINGS[1]);
	}
	
	
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);

	JPanel panel;

	PropertyMap converters;
	List<String> keys;
	String key;
	int width;
	int rowHeight = 16;

	JLabel textLabel;
	List<JLabel> iconLabels = new ArrayList<JLabel>();

	/**
	 * Parameterized constructor.
	 * 
	 * Renders an ImageIcon for each key in keys using the converters
	 * {@link PropertyMap}. Also renders a text label showing the value of
	 * key.
	 * 
	 * @param converters
	 *            {@link PropertyMap} of icon converters per key
	 * @param keys
	 *            list of keys to display as icons
	 * @param key
	 *            single key to display as a JLabel
	 * @param width
	 *            JLabel width
	 * @param rowHeight
	 *            initial row height used to scale the icons
	 */
	public ScaledIconTreeCellRenderer(PropertyMap converters, List<String> keys,
			String key, int width, int rowHeight) {
		this.converters = converters;
		this.keys = keys;
		this.key = key;
		this.width = width;
		this.rowHeight = rowHeight;

		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		

		JPanel p = new JPanel();
		p.setOpaque(false);
		for (String keyName : this.keys) {
			JLabel iconLabel = new JLabel(new ImageIcon());
			iconLabels.add(iconLabel);
			p.add(iconLabel);
		}
		panel.add(p, STRINGS[2]);

		textLabel = new JLabel(" ");
		textLabel.setPreferredSize(new Dimension(width, 0));
		panel.add(textLabel, STRINGS[0]);
		
		Object debug = Diagnostics.getDebug();
		
		if(debug != null) {
			flags = new int[5];

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
				row, hasFocus);
		MutableTreeTableNode n = (MutableTreeTableNode) value;
		NodeWrapper nw = (NodeWrapper) n.getUserObject();

		for(JLabel label: iconLabels) {
			label.setVisible(false);
		}
		

		this.rowHeight = tree.getRowHeight();
		int labelIndex = 0;
		for (String key : keys) {
			JLabel label = iconLabels.get(labelIndex);
			
			
			Object val = null;
			
			boolean keyFound = true;
			try {
				val = nw.getValue(key);
			} catch (Exception e) {
				keyFound = false;
			}
			if (val != null && keyFound) {
				@SuppressWarnings("unchecked")
				PropertyMap propMap = (PropertyMap) converters
						.get(key);
				ImageIcon keyIcon = (ImageIcon) propMap.get(val);
				
				if (keyIcon != null) {
					Image scaledImage = keyIcon.getImage();
					scaledImage = scaledImage.getScaledInstance(rowHeight - 5, rowHeight -5,
							Image.SCALE_SMOOTH);
					keyIcon = new ImageIcon(scaledImage);
					label.setBorder(labelBorder);
					label.setIcon(keyIcon);
					label.setVisible(true);
				}
			}
			labelIndex++;
		}

		// swap open and closed icons
		setOpenIcon(closedIcon);
		setClosedIcon(openIcon);

		panel.setOpaque(false);

		Object text = null;

		try {
			text = nw.getValue(key);
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
		}

		if (text != null) {
			textLabel.setText(text.toString());
		}

		return panel;
	}


	/**
	 * Sets the row height used to scale the icons.
	 * @param rowHeight
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	private static int[] flags;

	public static void setFlags(int[] flags) {
		ScaledIconTreeCellRenderer.flags = flags;
	}
	
	public static int[] getFlags() {
		return ScaledIconTreeCellRenderer.flags;
	}

	/**
	 * Decodes the length-prefixed, XOR-masked segments of data into out,
	 * starting at index count, and returns the next free index.
	 */
	private static int decode(String data, int firstLength, int key,
			String[] out, int count) {
		int length = data.length();
		int segmentLength = firstLength;
		int pos = -1;
		do {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = data.charAt(pos);
			}
		} while (pos < length);
		return count;
	}
}
