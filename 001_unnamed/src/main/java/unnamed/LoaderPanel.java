package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class LoaderPanel extends JPanel implements AsyncJobFactory {
	/**
	 * Currently loaded image rotator, if there is one
	 */
	private ImageRotator loader;
	/**
	 * Left image view
	 */
	private ImagePanel leftView;
	/**
	 * Right image view
	 */
	private ImagePanel rightView;
	/**
	 * Action button
	 */
	private JButton actionButton;
	/**
	 * Split image panel
	 */
	private JSplitPane splitPane;
	/**
	 * Label for announcing which action to take
	 */
	private JLabel statusLabel;
	private static final  String[] strings;
	// Decodes the string table
	static {
		final String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = '\u0002';
		int position = -1;
		int key = 91;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 20;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = '\u0006';
				position = -1;
				key = 115;
				lastPart = true;
			}
		}
		strings = decoded;
	}
	/**
	 * Creates a new loader panel.
	 */
	LoaderPanel()
	{
		final Marker[] markers=ImageRotator.getPools();
		this.setLayout(new BorderLayout());
		this.leftView = new ImagePanel(null, strings[5], "");
		this.rightView = new ImagePanel(null, strings[1], "");
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.leftView, this.rightView);
		this.actionButton = new JButton(strings[0]);
		this.statusLabel = new JLabel(strings[2]);
		final Box row = Box.createHorizontalBox();
		row.add(this.statusLabel);
		row.add(this.actionButton);
		this.add(this.splitPane, strings[4]);
		this.add(row, strings[3]);
		this.addComponentListener(new ResizeListener(this));
		if(markers==null)Marker.record("");
	}
	/**
	 * Attempt to replace the current loader with a new loader. That is,
	 * rebind view panels and button to the new loader.
	 */
	@Override
	public Future<Boolean> startJob(final ImageRotator loader)
	{
		if (this.loader != null) {
			this.loader.detach(this.leftView, this.rightView);
		}
		// Disallow button
		this.actionButton.setEnabled(false);
		this.loader = loader;
		if (this.loader != null) {
			// Attaches the new loader in the background
			final CompletableFuture<Boolean> continuation = CompletableFuture.supplyAsync(() -> {
				// Begin load job
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				this
					.loader.attach(this.leftView, this.rightView, this.actionButton, this.statusLabel);
				// End load job, resume activity
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return true;
			});
			// Completed once the button has been pressed
			final CompletableFuture<Boolean> attach = new CompletableFuture<>();
			this.actionButton.addActionListener(e -> {
				if (this.loader == loader) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					this.loader.detach(this.leftView, this.rightView);
					this.loader = null;
					attach.complete(true);
				}
				if (!attach.isDone()) {
					attach.complete(false);
				}
			});
			// Combine them all together
			return continuation.thenCombineAsync(attach, (a, b) -> a && b);
		} else {
			return CompletableFuture.completedFuture(false);
		}
	}
	/**
	 * Synchronizes the split orientation with the panel's aspect ratio.
	 */
	final void updateOrientation() {
		final Marker[] markers=ImageRotator.getPools();
		final Dimension size = this.getSize();
		final double ar = (double)size.width / (double)size.height;
		if (ar > 2) {
			this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			if (markers == null) {
				this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			}
		}
		else this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.splitPane.setDividerLocation(0.5);
	}
}
