package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/** Moves and turns the items of the project as seen by its camera. */
public class ProjectEditor {
	private final Camera camera;
	private ViewMode mode = ViewMode.DEFAULT;
	private PropertyMap startState;

	public ProjectEditor(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	/** Starts a transform of the item: remembers its placement for undo. */
	public void beginTransform(Config3 config, ViewMode mode, PropertyMap options) {
		this.mode = mode;
		// Kept so every applyTransform until the next begin passes this same starting state.
		this.startState = config.snapshot();
	}

	/**
	 * Moves the item {@code amount} along the direction, or in rotate mode turns it {@code amount} radians about
	 * the direction through its own origin.
	 */
	public void applyTransform(Config3 config, Vector3d direction, double amount, Context context) {
		Matrix4d current = new Matrix4d(config.getLocalTransform());
		Vector3d axis = new Vector3d(direction);
		// Normalized so amount is a distance or angle whatever the direction's length; a zero
		// direction gives NaN.
		axis.normalize();
		Matrix4d delta = new Matrix4d();
		delta.setIdentity();
		if (mode == ViewMode.ROTATE) {
			Vector3d pivot = new Vector3d();
			// The translation of the current transform is the item's own origin.
			current.get(pivot);
			Matrix4d rotation = new Matrix4d();
			rotation.setIdentity();
			rotation.set(new AxisAngle4d(axis, amount));
			Matrix4d back = new Matrix4d();
			back.setIdentity();
			back.setTranslation(pivot);
			Matrix4d to = new Matrix4d();
			to.setIdentity();
			pivot.negate();
			to.setTranslation(pivot);
			// Moves the origin to zero, rotates, then moves back, so the item turns in place: an
			// origin at (2,0,0) turned about z stays at (2,0,0).
			delta.mul(back, rotation);
			delta.mul(to);
		} else {
			axis.scale(amount);
			delta.setTranslation(axis);
		}
		// Applied on the left, so the step comes after the item's current transform.
		delta.mul(current);
		// Without beginTransform there is no stored state and the present one is used.
		config.applyMatrix(delta, startState != null ? startState : config.snapshot(), true, true);
	}

	/** Ends the transform: the views are told that the item changed. */
	public static void commit(Config3 config, Object target, boolean notify) {
		// With notify off nothing happens.
		if (notify) {
			Context.dispatchAction(config);
		}
	}

	public static void applyToConfig(Config3 config, Matrix4d matrix, boolean undoable) {
		config.applyMatrix(matrix, config.snapshot(), true, undoable);
	}

	public static void applyToElement(ChildElement element, Matrix4d matrix, boolean notify) {
		element.applyMatrix(matrix, element.snapshot(), notify, true);
	}
	/** Shows the item's attributes with their values in a dialog over the owner. */
	public void editDataItem(DataItem item, Window owner) {
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0);
		for (Attribute attribute : item.getAttributes()) {
			// Only Config3 items supply values; other items show empty value cells.
			model.addRow(new Object[] {attribute.getName(), item instanceof Config3 config ? config.getValue(attribute) : null});
		}
		showTable(owner, String.valueOf(item), model);
	}

	/** Lets the user change the element's text properties; the views are told of the change. */
	public void editChildElement(ChildElement element, Window owner) {
		PropertyMap properties = element.getProperties();
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Property", "Value"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only value cells holding text can be edited; other values stay read-only.
				return column == 1 && getValueAt(row, column) instanceof String;
			}
		};
		properties.forEach((key, value) -> model.addRow(new Object[] {key, value}));
		// The dialog is modal, so this returns only once it is closed and the edits can be read
		// below.
		showTable(owner, element.getName(), model);
		boolean changed = false;
		for (int row = 0; row < model.getRowCount(); row++) {
			Object key = model.getValueAt(row, 0);
			Object value = model.getValueAt(row, 1);
			// Only changed values are written back; the views are told once if any changed.
			if (!Objects.equals(properties.get(key), value)) {
				properties.put(key, value);
				changed = true;
			}
		}
		if (changed) {
			Context.dispatchAction(element);
		}
	}

	private static void showTable(Window owner, String title, DefaultTableModel model) {
		JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.add(new JScrollPane(new JTable(model)));
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
