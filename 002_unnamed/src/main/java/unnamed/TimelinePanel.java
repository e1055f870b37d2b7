package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The content of a camera dialog: the camera's controls, the next keyframe with its add button, and the keyframe table. */
class TimelinePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final byte kind;

	TimelinePanel(CameraEditDialog dialog, byte kind) {
		super(new MigLayout("wrap 1", "[grow,fill]", ""));
		this.kind = kind;
		JPanel controls = new JPanel();
		add(controls);
		dialog.buildControls(controls);
		dialog.buildPointsPanel(this, null);
		dialog.buildTable(this, new JPanel());
	}

	public byte getKind() {
		return kind;
	}
}
