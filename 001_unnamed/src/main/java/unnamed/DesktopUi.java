/*
 * Single-method interface handing out a Projector to its callers.
 */
package unnamed;

public interface DesktopUi {
	Projector getProjector();
}
