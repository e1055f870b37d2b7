package unnamed;

import java.util.EventListener;

/** Told when the camera of a camera dialog is moved or previewed. */
interface CameraEditListener extends EventListener {
	/**
	 * Called with the values of the change.
	 */
	void onCameraEvent(CameraEvent event);
}
