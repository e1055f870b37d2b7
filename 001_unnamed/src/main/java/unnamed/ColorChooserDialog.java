/*
 * Builds a borderless, non-resizable utility dialog with a black three-pixel matte frame that
 * hosts one panel taken from a Swing JColorChooser. The constructor finds that panel with
 * findChooserPanel by exact class name, and its layout constraints and lookup name come from the
 * labels table that the static initializer fills when the class loads. The main method shows the
 * dialog on the event dispatch thread. isPointerOver is a standalone helper that tests the mouse
 * position against a component.
 */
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

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private JFrame frame = null;
	
	JPanel p;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components must be created on the event dispatch thread, so construction and
		// display are queued there; any exception is logged, not propagated.
		EventQueue.invokeLater(() -> {
			try {
				ColorChooserDialog window = new ColorChooserDialog();
				window.setVisible(true);
			} catch (Exception e) {
				Log.logger.error(e);
			}
		});
	}
	/**
	 * Moves the component's bounds into screen coordinates before testing, because getBounds is
	 * relative to the parent while the pointer location is absolute; getLocationOnScreen needs the
	 * component to be showing.
	 */
	public static boolean isPointerOver(Component c) {   
	    Point mouse = MouseInfo.getPointerInfo().getLocation();     
	    Rectangle r = c.getBounds();
	    r.setLocation(c.getLocationOnScreen());         
	    return r.contains(mouse);
	}

	/**
	 * Create the dialog.
	 */
	public ColorChooserDialog() {
		setUndecorated(true);
		setResizable(false);
		setType(Window.Type.UTILITY);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setBounds(100, 100, 421, 120);

		p = new JPanel();
		p.addMouseListener(new DialogMouseAdapter(this));
		p.setBorder( BorderFactory.createMatteBorder( 3,3,3,3,Color.black ) );

		setContentPane(p);
		
		p.setLayout(new MigLayout(labels[0], labels[4], labels[2]));

		JColorChooser chooser = new JColorChooser();
		AbstractColorChooserPanel colorPanelRGB = findChooserPanel(chooser, labels[1]);
		// The array is sized to the chooser's panel count, but only slot zero is filled, and just
		// that one panel is added to the content pane.
		AbstractColorChooserPanel colorPanels[] = new AbstractColorChooserPanel[chooser
				.getChooserPanels().length];
		colorPanels[0] = colorPanelRGB;

		// Listen to changes in the selection model
		chooser.getSelectionModel().addChangeListener(e -> {});

		// add the first chooser panel to the dialog panel
		p.add(colorPanels[0], labels[3]);
		
		if (Switches.state() != null) {
			FlowFlags.set(new String[5]);
		} 
	}
	/**
	 * Walks the chooser's panels in order and returns the first whose fully qualified class name
	 * equals substr exactly (not a substring match), or null if none does. The decision flag
	 * alternates between a bounds check and one name comparison, and its starting value depends on
	 * whether FlowFlags holds flags.
	 */
	public static AbstractColorChooserPanel findChooserPanel(
			JColorChooser chooser, String substr) {
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		int i = 0;
		int decision = FlowFlags.get() != null ? 0 : 1;
		do {
			if (decision != 0) {
				if (i >= panels.length) {
					return null;
				}
				decision = 0;
				continue;
			}
			if (panels[i].getClass().getName().equals(substr)) {
				return panels[i];
			}
			++i;
			decision = 1;
		} while (true);
	}
	
	
	
	/**
	 * Strings used by the constructor for MigLayout constraints and the panel lookup, built once
	 * by the static initializer below.
	 */
	private static final String[] labels;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int segmentLength = 5;
		int position = -1;
		int key = 46;
		boolean lastSource = false;
		// Decodes variable-length segments one after another: each character is XORed with key ^
		// mask, where mask cycles through seven fixed values by its position in the segment, and
		// the character just after a segment gives the next segment's length. When the first
		// source runs out, the loop switches once to a second source with its own starting length
		// and key, then stops.
		while (true) {
			++position;
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// XOR-decode the segment in place
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 97;
						break;
					}
					case 1: {
						mask = 45;
						break;
					}
					case 2: {
						mask = 83;
						break;
					}
					case 3: {
						mask = 76;
						break;
					}
					case 4: {
						mask = 111;
						break;
					}
					case 5: {
						mask = 32;
						break;
					}
					default: {
						mask = 34;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < sourceLength) {
				segmentLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			// continue with the second encoded source
			source = "";
			sourceLength = source.length();
			segmentLength = 13;
			position = -1;
			key = 3;
			lastSource = true;
		}
		labels = decoded;
	}
	
} // CLASS
