package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import net.miginfocom.swing.MigLayout;

/**
 * The next keyframe of a camera dialog: it follows the position typed into the dialog, and holds the time to reach
 * it and a note; applyTarget hands these to a new keyframe. It hears of the application's state steps as a Listenable.
 */
class KeyframePanel extends JPanel implements CameraEditListener, Listenable {
	private static final long serialVersionUID = 1L;
	private final CameraEditDialog dialog;
	private final ViewNode2 keyframe;
	private final JLabel positionLabel = new JLabel();
	/**
	 * Seconds, from 0 to 86400 in steps of 0.5; applyTarget turns them into milliseconds.
	 */
	private final JSpinner durationSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 86400.0, 0.5));
	private final JTextField noteField = new JTextField(16);

	KeyframePanel(CameraEditDialog dialog, ViewNode2 keyframe) {
		super(new MigLayout("", "[][grow,fill]", ""));
		this.dialog = dialog;
		this.keyframe = keyframe;
		add(positionLabel, "span 2, wrap");
		add(durationSpinner, "span 2, wrap");
		add(noteField, "span 2, growx");
		showPosition();
	}

	/** Takes the camera position of the event (in the site's coordinates) into the keyframe. */
	@Override
	public void onCameraEvent(CameraEvent event) {
		for (Object value : event.values()) {
			// Every position among the values is applied in turn, so the last one wins.
			if (value instanceof Tuple3d position) {
				Point3d world = Engine.getScene().getConverter().toPoint((float) position.x, (float) position.y,
						(float) position.z, true);
				Matrix4d transform = keyframe.getTransform();
				// Without a transform yet, start from identity so that only the translation gets
				// set.
				if (transform == null) {
					transform = new Matrix4d();
					transform.setIdentity();
				}
				// Only the translation column is written; any rotation already in the transform
				// stays.
				transform.m03 = world.x;
				transform.m13 = world.y;
				transform.m23 = world.z;
				keyframe.setTransform(transform);
				showPosition();
			}
		}
	}

	/** Gives the target this keyframe's placement, and a waypoint with its time and note. */
	public void applyTarget(ViewNode2 target) {
		Matrix4d transform = keyframe.getTransform();
		target.setTransform(transform);
		Point3d position = new Point3d();
		if (transform != null) {
			position.set(transform.m03, transform.m13, transform.m23);
		}
		// Seconds become whole milliseconds, so 1.5 s gives 1500.
		long durationMillis = Math.round(((Number) durationSpinner.getValue()).doubleValue() * 1000.0);
		// The waypoint takes the next row number of the dialog's table, or 0 when there is no
		// table.
		int index = dialog.tableModel != null ? dialog.tableModel.getRowCount() : 0;
		target.setTiming(new TrackWaypoint(index, position, 0.0, null, null, null, durationMillis, noteField.getText()));
	}

	private void showPosition() {
		Matrix4d transform = keyframe.getTransform();
		// The label stays empty until the keyframe has a transform.
		positionLabel.setText(transform == null ? ""
				: FormUtils.truncateToThousandth(transform.m03) + ", " + FormUtils.truncateToThousandth(transform.m13)
						+ ", " + FormUtils.truncateToThousandth(transform.m23));
	}
}
