/*
 * isActive registers the viewer on each call and reports the result, and only a ConfigHolder app
 * becomes the callback.
 */
package unnamed;

public class RemoteClient extends SurveyViewerRegistrar {
	public boolean isActive() {
		return registerViewer();
	}

	public void stop() {
		unregister();
	}

	public void setApp(Object app) {
		if (app instanceof ConfigHolder holder) {
			setCallback(holder);
		}
	}
}
