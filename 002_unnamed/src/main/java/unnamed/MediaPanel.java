package unnamed;

import java.awt.Component;

/** A dockable that shows a panorama presenter. */
public interface MediaPanel {

	/**
	 * The presenter on show; getComponent returns what gets docked.
	 */
	PovPresenter getView();

	Component getComponent();
}
