/*
 * Shows a message label, a 0 to 100 progress bar and an action button side by side, and keeps
 * progress as a float so fractional increments add up before the bar shows them. Instance setters
 * change the value and each part's visibility, and the static helpers wrap them so callers holding
 * a possibly null panel can start, advance, read and stop progress. Property change events can
 * drive the bar and are passed on to an optional listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {
	private JLabel messageLabel;
	private JProgressBar progressBar;
	/**
	 * Decides whether close disposes the enclosing frame; the no-argument constructor makes it
	 * true.
	 */
	private boolean closeable = false;
	/**
	 * The bar stores only ints, so partial steps accumulate here and the bar receives the
	 * truncated sum.
	 */
	private float progress = 0;
	private JButton actionButton;
	/**
	 * start resets it to false; no method in this class sets it to true.
	 */
	boolean finished = false;

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getActionButton() {
		return actionButton;
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setAction(Action action) {
		if (actionButton == null) return;

		String name = actionButton.getText(),
				tooltip = actionButton.getToolTipText();
		Icon icon = actionButton.getIcon();
		// JButton.setAction replaces the button's text, tooltip and icon with the action's own
		// values.
		actionButton.setAction(action);


		// Puts the loaded icon back, so an action that carries no icon leaves the button's icon in
		// place.
		if (icon != null) actionButton.setIcon(icon);
	}

	public void setComponentsVisible(boolean visible) {
		if (progressBar != null)
			progressBar.setVisible(visible);

		if (actionButton != null)
			actionButton.setVisible(visible);

		if (messageLabel != null)
			messageLabel.setVisible(visible);

		// validate re-lays out the panel, so parts that were hidden or shown give up or take their
		// space.
		validate();
	}

	public void update(boolean isProgressVisible, boolean isActionVisible, boolean isMessageVisible, String message, int progressValue) {
		// Both the float field and the bar are set, so getProgress and later addProgress calls
		// continue from this value.
		progress = progressValue;
		if (progressBar != null) {
			progressBar.setVisible(isProgressVisible);
			progressBar.setValue(progressValue);
		}

		if (actionButton != null)
			actionButton.setVisible(isActionVisible);

		if (messageLabel != null) {
			messageLabel.setText(message);
			messageLabel.setVisible(isMessageVisible);
		}

		validate();
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	public void setText(String text) {
		setMessage(text);
	}

	public javax.swing.BoundedRangeModel getProgressModel() {
		return progressBar.getModel();
	}

	/** Shows the bar running while a job has no known length. */
	public void setActive(boolean active) {
		setIndeterminate(active);
	}

	public void setLabelVisible(boolean visible) {
		messageLabel.setVisible(visible);
	}

	public ProgressPanel() {
		this(true);
	}

	/**
	 * Create the panel.
	 */
	public ProgressPanel(boolean closeable) {
		this.closeable = closeable;
		String title = "";
		if (!closeable) {
			title = strings[1];
		}
		// Lays out the label, the bar and the button left to right, in the order they are added.
		this.setLayout(new BoxLayout(ProgressPanel.this, BoxLayout.X_AXIS));

		messageLabel = new JLabel(strings[6], SwingConstants.RIGHT);
		add(messageLabel);
		// The label starts hidden; update, setPartsVisible or setLabelVisible show it.
		messageLabel.setVisible(false);

		// The 0 to 100 range is the scale setProgressRatio's percentage is computed for.
		progressBar = new JProgressBar(0, 100);
		setProgress(0);
		progressBar.setStringPainted(true);
		progressBar.setForeground(Colors.progressForeground);
		// UIManager.put changes application-wide defaults, not just the defaults for this bar.
		UIManager.put(strings[5], Color.BLACK);
		UIManager.put(strings[0], Color.BLACK);
		progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0,0,0,5)));
		add(progressBar);

		actionButton = new JButton();
		ImageIcon icon = IconLoader.load(strings[3], strings[4], 12);
		actionButton.setIcon(icon);
		// The button stays hidden until update or setPartsVisible shows it.
		actionButton.setVisible(false);
		add(actionButton);

		setAction(new EnableFlagAction(this, ""));

		this.setOpaque(true);

		validate();
	}

	/**
	 * Disposes the frame holding this panel if the panel is closeable.
	 */
	public void close() {
		// A null cursor makes the panel use its parent's cursor again.
		setCursor(null);
		if (closeable)
			GuiBuilder.getFrame(this).dispose();
	}

	/**
	 * Example: adding 0.4 three times gives 1.2, so the bar shows 1, where adding each 0.4 to the
	 * int bar directly would keep it at 0.
	 */
	public void addProgress(float a) {
		// Locking on the panel keeps concurrent additions from losing each other's updates to the
		// float.
		synchronized(this) {
			progress += a;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgressValue(float a) {
		synchronized(this) {
			progress = a;
			progressBar.setValue((int)progress);
		}
	}

	public void setProgress(int a) {
		synchronized(this) {
			progress = a;
			progressBar.setValue((int)progress);
		}
	}

	public void setProgressRatio(long a, long b) {
		// Example: a of 1 and b of 3 give 33. A b of zero makes the double division infinite,
		// which the int cast turns into Integer.MAX_VALUE (0 when a is also 0); the bar's model
		// clamps its value to the range 0 to 100.
		final int p = (int)(100.0*a/b);
		synchronized(this) {
			progress = p;
			progressBar.setValue((int)progress);
		}
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The names are compared by reference, so the match succeeds only when the event's name is
		// the same interned String instance as the table entry.
		if (strings[2] == event.getPropertyName()) {
			// The new value must be an Integer, or the cast throws.
			setProgress((Integer)event.getNewValue());
		}
		// Every event is forwarded, whether or not it matched the progress name.
		if (listener != null)
			listener.propertyChange(event);
	}

	private PropertyChangeListener listener;

	/** Passes the changes the panel receives on to the listener as well. */
	public void setListener(PropertyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	public void setIndeterminate(boolean yes) {
		progressBar.setIndeterminate(yes);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The bar follows the panel, while the label and the button keep their own visibility.
		progressBar.setVisible(visible);
		validate();
	}

	public void setPartsVisible(boolean isProgressVisible, boolean isActionVisible, boolean isMessageVisible) {
		// The superclass method is called so the override above does not also force the bar's
		// visibility; the panel stays visible while at least one part is shown.
		super.setVisible(isProgressVisible || isActionVisible || isMessageVisible);
		if (progressBar != null)
			progressBar.setVisible(isProgressVisible);

		if (actionButton != null)
			actionButton.setVisible(isActionVisible);

		if (messageLabel != null)
			messageLabel.setVisible(isMessageVisible);

		validate();
	}

	public static boolean isActive(ProgressPanel progress) {
		return progress != null && progress.isFinished();
	}

	public static void start(ProgressPanel panel, String name, double progress) {
		// Every static helper ignores a null panel, so callers without a progress display can make
		// the same calls.
		if (panel == null) return;
		panel.finished = false;
		// All parts are shown, the name becomes the message and the value is reset to 0, before
		// being set to the requested progress truncated to an int.
		panel.update(true, true, true, name, 0);
		setProgressTo(panel, progress);
	}

	public static void stop(ProgressPanel panel) {
		if (panel == null) return;
		// Only the parts are hidden; the panel itself keeps its visibility.
		panel.setComponentsVisible(false);
	}

	public static void advance(ProgressPanel panel, double n) {
		if (panel != null)
			panel.addProgress((float) n);
	}

	public static void setProgressTo(ProgressPanel panel, double v) {
		if (panel != null)
			panel.setProgress((int) v);
	}

	public static double getProgressOf(ProgressPanel panel) {
		// Reads the field without taking the panel's lock.
		return (panel != null)? panel.progress : 0;
	}

	private final static String[] strings;

	/* Decodes the string table: two pools of length-prefixed chunks, each XOR-ed with a pool key and a 7-step mask */
	static {
		String[] decoded = new String[7];
		int count = 0;
		String pool = "";
		int chunkLength = 31;
		int key = 43;
		boolean secondPool = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 71; break;
					case 1: mask = 89; break;
					case 2: mask = 31; break;
					case 3: mask = 30; break;
					case 4: mask = 31; break;
					case 5: mask = 6; break;
					default: mask = 4; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < pool.length()) {
				chunkLength = pool.charAt(pos);
			} else if (!secondPool) {
				pool = "";
				chunkLength = 31;
				key = 17;
				secondPool = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
