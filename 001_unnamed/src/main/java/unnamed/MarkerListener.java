/*
 * Callback told when a page marker has been moved.
 */
package unnamed;

@FunctionalInterface
public interface MarkerListener {

	void markerMoved(PageMarker marker);
}
