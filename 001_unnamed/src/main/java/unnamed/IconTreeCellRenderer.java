/*
 * Renders each tree row as one reused panel: a BevelBox coloured from a Project's model, one icon
 * label per configured key, and a text label showing the value of key. The constructor builds
 * every label once. getTreeCellRendererComponent then hides them all and re-shows only the ones
 * that apply to the current node. The static flags held by ScaledIconTreeCellRenderer are read
 * here: when they are non-null, the constructor traces and active projects lose their outline.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

public class IconTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Both icons are read from UIManager once, in the static block. The renderer later installs
	 * them in swapped roles.
	 */
	private static final Icon openIcon;
	private static final Icon closedIcon;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[4];
		int count = decode("", 4, 122, decoded, 0);
		decode("", 26, 64, decoded, count);
		STRINGS = decoded;
		openIcon = (Icon) UIManager.get(STRINGS[2]);
		closedIcon = (Icon) UIManager.get(STRINGS[3]);
	}

	/**
	 * The negative top insets lift the text label by two pixels and the icon panel by three.
	 */
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);

	JPanel panel;

	PropertyMap converters;
	List<String> keys;
	String key;
	int width;
	ImageIcon icon = null;

	JLabel textLabel;
	/**
	 * Index 0 always holds the BevelBox, and index i+1 holds the label for keys.get(i). The
	 * rendering loop depends on this order.
	 */
	List<JLabel> iconLabels = new ArrayList<JLabel>();

	public IconTreeCellRenderer(PropertyMap converters, List<String> keys,
			String key, ImageIcon icon, int width) {
		this.converters = converters;
		this.keys = keys;
		this.key = key;
		this.width = width;
		this.icon = icon;

		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);

		JPanel p = new JPanel();
		p.setOpaque(false);
		BevelBox iconLabel = new BevelBox(this, this.icon);
		iconLabels.add(iconLabel);
		p.add(iconLabel);

		if (ScaledIconTreeCellRenderer.getFlags() != null) {
			Diagnostics.trace("");
		}
		
		// Only the number of keys matters here, so one placeholder label is added per key, in keys
		// order.
		for (String keyName : this.keys) {
			JLabel keyIconLabel = new JLabel(new ImageIcon());
			iconLabels.add(keyIconLabel);
			p.add(keyIconLabel);
		}
		
		panel.add(p, STRINGS[1]);

		textLabel = new JLabel(" ");
		// A fixed preferred width keeps the text column equally wide in every row.
		textLabel.setPreferredSize(new Dimension(width, 0));
		textLabel.setBorder(labelBorder);
		p.setBorder(panelBorder);
		this.setBorder(labelBorder);

		panel.add(textLabel, STRINGS[0]);
	}


	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
				row, hasFocus);
		MutableTreeTableNode n = (MutableTreeTableNode) value;
		NodeWrapper nw = (NodeWrapper) n.getUserObject();

		// The panel is shared by all rows, so every label is hidden first. Otherwise icons left
		// from the previous row would stay visible.
		for(JLabel label: iconLabels) {
			label.setVisible(false);
		}
		
		BevelBox icon = (BevelBox) iconLabels.get(0);
		icon.setVisible(false);
		
		if(nw.getObject() instanceof Project) {
			Project p = (Project) nw.getObject();

			AssemblyModel model = p.getModel();
			// A Project without a model keeps its box hidden.
			if(model != null) {
			icon.setColor(model.getColor());

				if(p.isActive()) {
					icon.setOutlined(true);
					// while the shared flags are set, the outline is cleared again
					if (ScaledIconTreeCellRenderer.getFlags() != null) {
						icon.setOutlined(false);
					}
				} else {
					icon.setOutlined(false);
				}
				icon.setFramed(true);
				icon.setVisible(true);
			}
		}

		// Starts at 1 to skip the BevelBox at index 0.
		int labelIndex = 1;
		for (String key : keys) {
			JLabel label = iconLabels.get(labelIndex);
			
			
			Object val = null;
			boolean keyFound = true;
			try {
				// An exception from getValue is treated like a missing key, and that key's label
				// stays hidden.
				val = nw.getValue(key);
			} catch (Exception e) {
				keyFound = false;
			}
			if (val != null && keyFound) {
				@SuppressWarnings("unchecked")
				PropertyMap propMap = (PropertyMap) converters
						.get(key);
				// The value is looked up in this key's own map. A value with no icon in that map
				// leaves the label hidden.
				ImageIcon keyIcon = (ImageIcon) propMap.get(val);
				if (keyIcon != null) {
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
			Font f = textLabel.getFont();

			// The font is reset to plain first, so bold from an active project row does not carry
			// over to the next row.
			textLabel.setFont(f.deriveFont(Font.PLAIN));
			
			if(nw.getObject() instanceof Project) {
				Project proj = (Project) nw.getObject();
				if (proj.isActive()) {
					textLabel.setFont(f.deriveFont(Font.BOLD));
				}	
			}
		}

		return panel;
	}

	/**
	 * Decodes the length-prefixed, XOR-masked segments of data into out,
	 * starting at index count, and returns the next free index.
	 */
	private static int decode(String data, int firstLength, int key,
			String[] out, int count) {
		// Each segment's characters are XORed with key ^ mask, where the mask repeats every seven
		// positions, so position 7 uses the same mask as position 0. After a segment, the next
		// character of data gives the length of the following segment.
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
					mask = 89;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 104;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += segmentLength;
			// Decoding stops once pos reaches the end of data. Each decoded string fills the next
			// slot of out.
			if (pos < length) {
				segmentLength = data.charAt(pos);
			}
		} while (pos < length);
		return count;
	}

}
