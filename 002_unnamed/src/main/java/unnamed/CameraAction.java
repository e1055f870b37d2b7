/*
 * One action constant: a change of the camera position.
 */
package unnamed;

public enum CameraAction {
	CHANGE_CAMERA_POSITION;
}
