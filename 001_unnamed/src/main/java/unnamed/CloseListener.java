package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes (disposes) its window when the window is asked to close or when its action fires. */
public class CloseListener extends WindowAdapter implements ActionListener {

	private final Window window;
	/**
	 * This is only stored and handed back by getCommand; neither close path reads it.
	 */
	private final String command;

	public CloseListener(Window window) {
		this(window, "");
	}

	public CloseListener(Window window, String command) {
		this.window = window;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * dispose frees the window's native resources, and showing the window again creates them anew.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}
}
