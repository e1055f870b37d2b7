/*
 * Holds the window that a session's views live in, together with the current dockable panel and a
 * few view settings: display mode, real time, preview and toolbar. The constructor registers the
 * holder with its context when there is one. The settings and the state come from process-wide
 * instances, not from the context. handleCall records the parameters of a later viewer and raises
 * the window on the Swing event thread.
 */
package unnamed;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ConfigHolder extends Context2 {
	private final JFrame frame;
	private final AppContext3 context;
	private DockablePanel currentDockable;
	private Map<String, String> lastCall = new LinkedHashMap<>();
	private int displayMode;
	private boolean realTime;
	private boolean preview;
	private boolean toolbarEnabled = true;

	public ConfigHolder(JFrame frame, AppContext3 context) {
		this.frame = frame;
		this.context = context;
		if (context != null) {
			context.register(this);
		}
	}

	public JFrame getFrame() {
		return frame;
	}

	public Window getOwner() {
		return frame;
	}

	public AppContext3 getContext() {
		return context;
	}

	public AppServices getConfig() {
		return AppServices.getCurrent();
	}

	public AppState getState() {
		return AppState.getAppState();
	}

	public DialogOwner getDialogOwner() {
		// Null unless the frame itself implements DialogOwner.
		return frame instanceof DialogOwner owner ? owner : null;
	}

	public DockablePanel getCurrentDockable() {
		return currentDockable;
	}

	public void setCurrentDockable(DockablePanel currentDockable) {
		this.currentDockable = currentDockable;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public boolean isRealTime() {
		return realTime;
	}

	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isToolbarEnabled() {
		return toolbarEnabled;
	}

	public void setToolbarEnabled(boolean toolbarEnabled) {
		this.toolbarEnabled = toolbarEnabled;
	}

	/** Opens the settings dialog over the window. */
	@Override
	public void openSettings() {
		// The superclass step runs before the dialog is built over the frame.
		super.openSettings();
		new SettingsDialog2(frame, this).setVisible(true);
	}

	public void reloadSettings() {
		getConfig().reload();
	}

	public void refreshComponents() {
		if (frame != null) {
			// Reapplies the current look and feel to every component under the frame. Without a
			// frame nothing happens.
			SwingUtilities.updateComponentTreeUI(frame);
		}
	}

	public void revalidateFrame() {
		if (frame != null) {
			frame.revalidate();
			frame.repaint();
		}
	}

	/** Takes over the request of a viewer started later and brings this window to the front. */
	public boolean handleCall(Map<String, String> parameters) {
		// Without a frame the call is refused and the previous parameters are kept.
		if (frame == null) {
			return false;
		}
		// Copies the map in insertion order, so later changes to the caller's map don't reach it.
		lastCall = new LinkedHashMap<>(parameters);
		SwingUtilities.invokeLater(() -> {
			// Clearing only the ICONIFIED bit restores a minimized window but keeps a maximized
			// state.
			frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
			frame.toFront();
		});
		// True means the raise has been queued, not that it has already happened.
		return true;
	}

	public Map<String, String> getLastCall() {
		return lastCall;
	}
}
