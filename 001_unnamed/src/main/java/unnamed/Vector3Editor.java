/*
 * Edits a 3D point as three float spinners, one each for x, y and z, inside an optional titled
 * border, with an optional icon toggle beside them. Each spinner model reports its changes to
 * `onSpinnerChanged`, which rebuilds the point from all three spinners with `getValue` and passes
 * it to every registered `Consumer<Point3d>`. `setValue` writes the axes one at a time, so
 * listeners are called once per changed axis.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class Vector3Editor extends JPanel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The step size. */
	private static float stepSize;

	private static final String[] strings;

	// Decodes the two encoded string blocks; each segment is prefixed by its length.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 14;
		int pos = -1;
		int key = 125;
		boolean lastBlock = false;
		while (true) {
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
						mask = 71;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 94;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = 13;
			pos = -1;
			key = 46;
			lastBlock = true;
		}
		strings = decoded;
		stepSize = 0.5F;
	}

	/** The title. */
	private String title = "";

	/** The label border. */
	private EmptyBorder labelBorder = new EmptyBorder(0, 5, 0, 0);

	/** The border. */
	private TitledBorder border = new TitledBorder(null, strings[16], TitledBorder.LEADING, TitledBorder.TOP, null,
			null);

	/** The x spinner. */
	private JSpinner xSpinner;

	/** The y spinner. */
	private JSpinner ySpinner;

	/** The z spinner. */
	private JSpinner zSpinner;

	/** The icon toggle. */
	private JToggleButton iconToggle;

	/** The spinner panel. */
	private JPanel spinnerPanel;

	/** The listeners. */
	private final List<Consumer<Point3d>> listeners = new CopyOnWriteArrayList<>();
	
	/**
	 * Creates the model.
	 *
	 * @return the spinner number model
	 */
	private SpinnerNumberModel createModel() {
		// Each spinner gets its own model, starting at 0 with no minimum or maximum. It is
		// listened to individually, so a change on any axis triggers a notification.
		SpinnerNumberModel model = new SpinnerNumberModel(Float.valueOf(0f), null, null, Float.valueOf(stepSize));
		model.addChangeListener(this::onSpinnerChanged);
		return model;
	}

	/**
	 * Instantiates a new vector 3 editor.
	 */
	public Vector3Editor(String title, boolean showIcon) {
		Marker[] salesmanFlag = GuiBuilder.getMarkers();
		setTitle(title);

		setLayout(new MigLayout(strings[5], strings[14], ""));

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(strings[9], strings[10], strings[1]));
		add(spinnerPanel, strings[17]);

		JLabel xIcon = new JLabel("");
		spinnerPanel.add(xIcon, strings[6]);
		// The empty border adds a 5-pixel left gap between each axis label and the label's
		// existing border.
		xIcon.setBorder(new CompoundBorder(xIcon.getBorder(), labelBorder));
		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, strings[13]);
		xSpinner.setModel(createModel());

		JLabel yIcon = new JLabel("");
		yIcon.setBorder(new CompoundBorder(yIcon.getBorder(), labelBorder));
		spinnerPanel.add(yIcon, strings[7]);
		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, strings[12]);
		ySpinner.setModel(createModel());

		JLabel zIcon = new JLabel("");
		zIcon.setBorder(new CompoundBorder(zIcon.getBorder(), labelBorder));
		spinnerPanel.add(zIcon, strings[18]);
		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, strings[11]);
		zSpinner.setModel(createModel());

		// The toggle is always created but is configured and added to the panel only when
		// `showIcon` is true.
		iconToggle = new JToggleButton("");
		if (showIcon) {
			iconToggle.setToolTipText(strings[4]);

			int febI = 16;
			String iconBase = strings[8];

			// Normal, selected and rollover icons all come from the same base path with different
			// suffixes and are loaded at 16 pixels.
			URL iconUrl = ResourceLocator.resolveUrl(iconBase + strings[2]);
			iconToggle.setIcon(ItemNameFormatter.loadIcon(iconUrl, febI));

			iconUrl = ResourceLocator.resolveUrl(iconBase + strings[15]);
			iconToggle.setSelectedIcon(ItemNameFormatter.loadIcon(iconUrl, febI));

			iconUrl = ResourceLocator.resolveUrl(iconBase + strings[3]);
			iconToggle.setRolloverIcon(ItemNameFormatter.loadIcon(iconUrl, febI));

			// The negative top and bottom insets shrink the button's vertical margin so that it
			// fits the spinner row height.
			iconToggle.setMargin(new Insets(-2, 0, -2, 0));

			spinnerPanel.add(iconToggle, strings[0]);
		}

		if (salesmanFlag == null) {
			Marker.record("");
		}
	}

	/**
	 * Adds the listener.
	 *
	 * @param listener the listener
	 * @return true, if successful
	 */
	public boolean addListener(Consumer<Point3d> listener) {
		return listeners.add(listener);
	}

	/**
	 * Removes the listener.
	 *
	 * @param listener            the listener
	 * @return true, if successful
	 */
	public boolean removeListener(Consumer<Point3d> listener) {
		return listeners.remove(listener);
	}

	/**
	 * On spinner changed.
	 *
	 * @param changeEvent
	 *            the e
	 */
	private void onSpinnerChanged(ChangeEvent changeEvent) {
		Marker[] highestFlag = GuiBuilder.getMarkers();

		// Each listener receives its own freshly built point, so one consumer modifying its copy
		// does not affect the others.
		Iterator<Consumer<Point3d>> iterator = listeners.iterator();

		if (highestFlag == null) {
			iterator.next().accept(getValue());
		}

		while (iterator.hasNext()) {
			iterator.next().accept(getValue());
		}
	}

	/**
	 * Instantiates a new vector 3 editor.
	 */
	public Vector3Editor(String title) {
		this(title, true);
	}

	/**
	 * Sets the title.
	 *
	 * @param title
	 *            the new title
	 */
	private void setTitle(String title) {
		Marker[] marker = GuiBuilder.getMarkers();
		// A null title is treated as the empty string, so the later `equals` check cannot fail.
		this.title = title == null ? "" : title;

		if (this.title.equals("")) {
			this.title = "";
			// An empty title removes the border entirely instead of showing an empty titled frame.
			setBorder(null);

			if (marker == null) {
				border.setTitle(this.title);
				setBorder(border);
			}
		} else {
			border.setTitle(this. title);
			setBorder(border);
		}

		// Changing the border changes the panel's insets, so the layout is revalidated.
		revalidate();
	}

	
	
	/**
	 * Read spinner.
	 *
	 * @param spinner            the spinner
	 * @return the float
	 */
	private float readSpinner(JSpinner spinner) {
		float valor = 0;

		if (spinner==null){
				return 0f;
		}

		Object Value = spinner.getValue();
		// The value is read as a `Number`, not a `Float`, because `setValue` stores the `double`
		// coordinates as `Double` while the model starts with `Float` values.
		Number number = (Number) Value;

		valor = number.floatValue();

		
		return valor;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public Point3d getValue() {
		// A new point is built on each call, so callers can modify it freely; the float spinner
		// values are widened to double.
		return new Point3d(readSpinner(xSpinner), readSpinner(ySpinner), readSpinner(zSpinner));
	}

	/**
	 * Sets the value.
	 *
	 * @param value
	 *            the new value
	 */
	public void setValue(Point3d value) {
		
		if (value == null) {
			 
			// A null value resets all three spinners to the origin.
			value = new Point3d(0.0, 0.0, 0.0);
		}

		// Each axis is set separately, and a changed value fires `onSpinnerChanged`, so listeners
		// can see intermediate points in which later axes still hold their old values.
		xSpinner.setValue(value.getX());
		ySpinner.setValue(value.getY());
		zSpinner.setValue(value.getZ());
	}
}
