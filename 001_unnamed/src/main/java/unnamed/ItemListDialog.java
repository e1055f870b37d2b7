/*
 * A modal dialog that shows one ItemPanel row per key, each followed by a separator, inside a
 * vertically scrolling pane, with an OK button that disposes it. The three public constructors all
 * end in the List-based one: the varargs form wraps its keys with Arrays.asList, and the AppInfo
 * form first builds an AppSettings4 from each key's feature. initialize sizes the window from its
 * parent and then calls createItemsPane, which reads the key list. The title, layout constraints
 * and button text come from a string table that the static block fills once.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys in display order. createItemsPane walks this list, so a duplicate key gives a duplicate
	 * row.
	 */
	private List<String> items;
	
	private static final String[] strings;
	
	public ItemListDialog (JFrame parent, AppSettings4 settings, String ... list) {
		
		// Arrays.asList gives a fixed-size list backed by the varargs array.
		this(parent, settings, Arrays.asList(list));
	}
	
	/** Lists the licence's features under the given keys. */
	public ItemListDialog (JFrame parent, AppInfo appInfo, String ... list) {

		// The same keys are used twice: once to fill the settings, and once as the row order.
		this(parent, featureItems(appInfo, list), Arrays.asList(list));
	}

	/**
	 * Builds a new AppSettings4 that holds, under each key, the feature appInfo returns, so that
	 * getItem(key) in createItemsPane finds every listed key.
	 */
	private static AppSettings4 featureItems(AppInfo appInfo, String ... keys) {
		AppSettings4 settings = new AppSettings4();
		for (String key : keys) {
			settings.putItem(key, appInfo.getFeature(key));
		}
		return settings;
	}

	public ItemListDialog (JFrame parent, AppSettings4 settings, List<String> list) {

		super(parent, ModalityType.APPLICATION_MODAL);
		// Must be assigned before initialize, because createItemsPane iterates it.
		this.items = list;
		
		initialize(settings);

		if (Diagnostics.getHandler() != null) {
			
			StateFlags.set(new int[2]);
		}
	}

	private void initialize(AppSettings4 settings) {
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[7]);
		getContentPane().setLayout(new MigLayout("",
								strings[9],
								strings[4]));
		setResizable(false);
		
		// With a parent, the dialog starts at the parent's corner and is capped at half the
		// parent's size. For example, a 1024x768 parent gives a 512x384 maximum. Without a parent,
		// the origin is 100,100 and the cap is 512x512.
		if (getParent() != null) {
			
			setBounds(getParent().getX(), getParent().getY(),
						356,
						356
						);
			
			setMaximumSize(new Dimension(getParent().getWidth()/2,
										 getParent().getHeight()/2));
		}
		else {
		
			setBounds(100, 100,
						356,
						356
						);
			setMaximumSize(new Dimension(512, 512));
		}
		JScrollPane scrollPane = createItemsPane(settings);
		getContentPane().add(scrollPane, strings[5]);
		
		JButton okButton = new JButton(strings[10]);
		okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				dispose();
				
			}
		});
		getContentPane().add(okButton, strings[3]);

		// pack replaces the 356x356 size with the preferred size and keeps the location set above.
		pack();
	}
	
	private JScrollPane createItemsPane(AppSettings4 settings) {
		
		JPanel panel = new JPanel();
		
		// The row specification has one leading entry and then one more entry for each key.
		StringBuilder rows = new StringBuilder();
		rows.append(strings[1]);
		for (int i=0; i < items.size(); i++) {
			
			rows.append(strings[6]);
		}
		
		panel.setLayout(new MigLayout("",
									  strings[2],
									  rows.toString()));
		
	    // n rises by two for each key, so with three keys the panels get cells 0, 2 and 4 and the
	    // separators get 1, 3 and 5.
	    int n = 0;
	    for (String key : items) {
	    	
	        ItemPanel itemPanel = new ItemPanel(settings.getItem(key));
	        panel.add(itemPanel, String.format(strings[0], n++));
	        
	        JSeparator separator = new JSeparator();
	        panel.add(separator, String.format(strings[8], n++));
	    }

	    JScrollPane scrollPane = new JScrollPane(panel);
	    
		// With horizontal scrolling off and the vertical bar always shown, the width stays fixed
		// and only the height scrolls.
		scrollPane.setHorizontalScrollBarPolicy(
								JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    scrollPane.setVerticalScrollBarPolicy(
	    							JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    
		// The scroll pane may reach the parent's full width but only half its height. Without a
		// parent, the cap is 356x356.
		if (getParent() != null) {
			
			scrollPane.setMaximumSize(new Dimension(getParent().getWidth(),
													getParent().getHeight()/2));
		}
		else {
			
			scrollPane.setMaximumSize(new Dimension(356, 356));
		}
	    return scrollPane;
	}
	
	// Decodes the string table from two length-prefixed encoded blocks
	static {
		// The first part is 13 characters long. After each part, the next character gives the
		// length of the next part, and index++ skips past it. So a 13-character part fills 0 to
		// 12, its length character sits at 13, and the next part starts at 14. Each character is
		// XORed with key ^ mask, where mask cycles through seven values by position. When the
		// first source runs out, a second source starts with its own first length and key. The
		// loop ends after the second source.
		String[] decoded = new String[11];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 13;
		int index = -1;
		int key = 121;
		boolean lastSource = false;
		while (true) {
			index++;
			char[] chars = source.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 6;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			// Interned, so equal entries share one instance. The array holds 11 entries.
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < sourceLength) {
				partLength = source.charAt(index);
			}
			else if (!lastSource) {
				lastSource = true;
				source = "";
				sourceLength = source.length();
				partLength = 6;
				index = -1;
				key = 102;
			}
			else {
				break;
			}
		}
		strings = decoded;
	}
}
