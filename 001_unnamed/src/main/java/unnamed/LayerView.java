package unnamed;

/** The element a layer node draws: whether its pictures are loaded, and the container that holds them. */
public interface LayerView extends Element2 {
	/**
	 * LayerNode.isReady checks this, and getMediaContainer feeds LayerNode.getPalette.
	 */
	boolean isLoaded();

	MediaContainer getMediaContainer();
}
