package unnamed;

/** The values of a change of the edited camera, by name (its position, or a preview of it). */
class CameraEvent extends PropertyMap {
	/**
	 * The class adds no fields of its own to PropertyMap.
	 */
	private static final long serialVersionUID = 1L;
}
