/*
 * Edits a BoundingBox through two vector editors, one for its centre and one for its size, plus a
 * check box and a text field. Each editor change builds a new box around the edited quantity and
 * stores it with setValue, which hands each registered listener its own copy of the box.
 * setVisible shows the panel in a popup over its owner component and registers it with AppState as
 * a key handler while it is shown.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ValuePanel extends JPanel implements KeyHandler {
	private Component owner;
	private javax.swing.JPopupMenu popup;
	private BoundingBox value = new BoundingBox();
	/**
	 * Copy-on-write iteration works on a snapshot, so listeners added or removed while an event is
	 * being fired do not disturb the loop.
	 */
	private final List<Consumer<BoundingBox>> listeners = new CopyOnWriteArrayList<>();
	private javax.swing.JCheckBox checkBox;
	private javax.swing.JTextField textField;

	public static void main(String[] args) {
		// The launcher runs on the AWT event dispatch thread, where Swing components are meant to
		// be built.
		EventQueue.invokeLater(new ValuePanelLauncher());
	}

	public ValuePanel(Component owner, BoundingBox value, boolean isChecked) {
		this(owner, strings[7], value, isChecked);
	}

	/**
	 * Create the panel.
	 */
	public ValuePanel(Component owner, String title, BoundingBox value, boolean isChecked) {
		final String marker = Environment2.getMarker();
		this.owner = owner;
		if (value == null) {
			// With no box given, the field's fresh BoundingBox is extended by the points
			// (-1,-1,-1) and (1,1,1).
			this.value.extend(-1.0, -1.0, -1.0);
			this.value.extend(1.0, 1.0, 1.0);
			if (marker != null) {
				setValue(value);
			}
		} else {
			// This also fires a change event, but the listener list is still empty during
			// construction, so no one is notified.
			setValue(value);
		}
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5,5,5,5), title));
		setLayout(new MigLayout("", strings[3], strings[5]));

		final Vector3Editor topVector = new Vector3Editor(strings[9]);
		// The centre editor starts from the box's centre and the size editor from its size; their
		// listeners rebuild the box from whichever quantity changed.
		topVector.setValue(this.value.getCenter());
		topVector.addListener(this::mirrorValue);
		this.add(topVector, strings[10]);


		final Vector3Editor bottomVector = new Vector3Editor(strings[1], false);
		bottomVector.addListener(this::offsetValue);
		bottomVector.setValue(this.value.getSize());
		this.add(bottomVector, strings[2]);

		JCheckBox chckbxApplyToAttached = new JCheckBox(strings[11]);
		chckbxApplyToAttached.setEnabled(false);
		this.add(chckbxApplyToAttached, strings[12]);

		checkBox = new JCheckBox(strings[6], isChecked);
		this.add(checkBox, strings[4]);

		textField = new JTextField();
		textField.setText(strings[0]);
		this.add(textField, strings[8]);
		textField.setColumns(10);

		// Toggling the check box notifies listeners with the current box even though the box
		// itself did not change.
		checkBox.addActionListener(this::onCheckBoxAction);
	}

	/**
	 * Replacing the box and notifying listeners happen under the panel's lock, so two concurrent
	 * calls cannot interleave their notifications.
	 */
	private synchronized void setValue(BoundingBox value) {
		this.value = value;
		fireValueChanged();
	}

	private void onCheckBoxAction(ActionEvent event) {
		fireValueChanged();
	}

	private void fireValueChanged() {
		final String marker = Environment2.getMarker();
		// Each listener receives the result of its own copy() call rather than a shared object.
		final Iterator<Consumer<BoundingBox>> iterator = listeners.iterator();
		if (marker != null)
			iterator.next().accept(value.copy());
		while (iterator.hasNext())
			iterator.next().accept(value.copy());
	}

	public boolean addListener(Consumer<BoundingBox> toAdd) {
		return listeners.add(toAdd);
	}

	public boolean removeListener(Consumer<BoundingBox> o) {
		return listeners.remove(o);
	}

	/* Shifts the value by the offset from its centre to the given point */
	private void mirrorValue(Point3d center) {
		// Both corners are moved by the same vector, so the box keeps its size and only its
		// position changes.
		final BoundingBox newValue = new BoundingBox();
		final Vector3d dir = DistanceCalculator.difference((Point3d) value.getCenter(), (Point3d) center);
		final Point3d bottomBounds = value.getMax();

		newValue.include(DistanceCalculator.add((Point3d) value.getMin(), (Vector3d) dir));
		newValue.include(DistanceCalculator.add((Point3d) bottomBounds, (Vector3d) dir));

		setValue(newValue);
	}

	/* Rebuilds the value around its centre, reaching half of the given size to each side */
	private void offsetValue(Point3d delta) {
		final BoundingBox newValue = new BoundingBox();
		final Point3d topBounds = value.getCenter();
		final Vector3d dir = new Vector3d(delta);
		// Only half of the size goes to each side of the centre, so the two corners together span
		// the full size.
		dir.scale(0.5);
		final Point3d bottomBounds = DistanceCalculator.add((Point3d) topBounds, (Vector3d) dir);

		newValue.include(DistanceCalculator.subtract((Point3d) topBounds, (Vector3d) dir));
		newValue.include(bottomBounds);

		setValue(newValue);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	@Override
	public void setVisible(boolean visible) {
		final String marker = Environment2.getMarker();
		final AppState app = AppState.getInstance();
		if (visible) {
			// The key handler is registered before the owner is checked, so it stays registered
			// even when no popup is shown.
			if (app != null)
				app.addKeyHandler(this);

			if (owner == null || !owner.isVisible())
				return;

			popup = new javax.swing.JPopupMenu();
			popup.add(this);
			popup.show(owner, 5, 5);
			
			// The listener is attached after the popup is shown.
			popup.addPopupMenuListener(new ValuePanelPopupListener(this));

			if (marker == null)
				return;
		}

		// The hiding path unregisters the key handler and hides the popup if one was created.
		if (app != null)
			app.removeKeyHandler(this);
		if (popup != null)
			popup.setVisible(false);
	}

	@Override
	public boolean filterKey(KeyEvent event) {
		// Escape is the only key for which false is returned; every other key gives true.
		switch (event.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				return false;
		}
		return true;
	}

	private final static String[] strings;

	/* Decodes the string table: two pools of length-prefixed chunks, each XOR-ed with a pool key and a 7-step mask */
	static {
		String[] decoded = new String[13];
		int count = 0;
		String pool = "";
		int chunkLength = 4;
		int key = 60;
		boolean secondPool = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 75; break;
					case 1: mask = 121; break;
					case 2: mask = 8; break;
					case 3: mask = 34; break;
					case 4: mask = 113; break;
					case 5: mask = 38; break;
					default: mask = 95; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < pool.length()) {
				chunkLength = pool.charAt(pos);
			} else if (!secondPool) {
				pool = "";
				chunkLength = 16;
				key = 70;
				secondPool = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
