package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/** Double-clicking a keyframe row of the camera dialog puts the camera at that keyframe's placement. */
class CameraTableMouseListener extends MouseAdapter {
	private final CameraEditDialog dialog;

	CameraTableMouseListener(CameraEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() < 2) {
			return;
		}
		int row = dialog.table.rowAtPoint(e.getPoint());
		List<ViewNode2> keyframes = dialog.camera.getKeyframes();
		if (row >= 0 && row < keyframes.size()) {
			keyframes.get(row).apply();
		}
	}
}
