package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The schedule view of the main window: one row for each of the session's groups, each drawn as a bar from its
 * start date on over its duration, on a time scale that starts at the view's calendar.
 */
public class Layout extends JPanel {
	private static final long serialVersionUID = 1L;

	/** The parts of the view a layout refresh rebuilds. */
	public static final int SECTION_A = 1;
	/**
	 * Powers of two so they can be OR-ed into one mask, e.g. SECTION_A | SECTION_C = 5.
	 */
	public static final int SECTION_B = 2;
	public static final int SECTION_C = 4;
	public static final int SECTION_D = 8;
	public static final int SECTION_E = 16;
	public static final int SECTION_F = 32;

	/**
	 * Static, so every Layout shares these, and changing one changes all of them.
	 */
	public static int topMargin = 10;
	public static int headerHeight = 24;
	public static int rowHeight = 20;

	protected final MainWindow2 owner;
	private final Calendar calendar = Calendar.getInstance();
	private final ScrollState scrollState = new ScrollState();
	private final CursorState renderState = new CursorState();
	private JScrollPane scrollPane;

	public Layout(MainWindow2 owner) {
		this.owner = owner;
		setBackground(Color.WHITE);
	}

	/** The date at the left edge of the view. */
	public Calendar getCalendar() {
		return calendar;
	}

	public ScrollState getScrollState() {
		return scrollState;
	}

	public CursorState getRenderState() {
		return renderState;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
		// The view height is read once, when the pane is set. It is 0 without a pane or before the
		// viewport has been laid out.
		scrollState.viewHeight = scrollPane == null ? 0 : scrollPane.getViewport().getHeight();
	}

	/** The activities the view draws: the session's groups. */
	protected List<Activity> getActivities() {
		List<Activity> activities = new ArrayList<>();
		Session session = owner == null ? null : owner.getController();
		if (session != null) {
			activities.addAll(session.getTickets());
		}
		return activities;
	}

	/** The height all rows need, below the header. */
	public int getPreferredHeight() {
		// With three activities this is 10 + 24 + 3 * 20 = 94, counting the margin and the header.
		return topMargin + headerHeight + getActivities().size() * rowHeight;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.LIGHT_GRAY);
		g.drawLine(0, topMargin + headerHeight, getWidth(), topMargin + headerHeight);
		g.setColor(Color.DARK_GRAY);
		g.drawString(String.format("%tF %<tT", calendar), 4, topMargin + headerHeight - 6);
		long left = calendar.getTimeInMillis();
		int y = topMargin + headerHeight;
		for (Activity activity : getActivities()) {
			Calendar start = activity.getStartDate();
			if (start != null) {
				// Milliseconds from the left edge divided by the time scale. A start 60,000 ms
				// after the calendar at a scale of 1000 gives x = 60; a start before the calendar
				// gives a negative x.
				int x = (int) ((start.getTimeInMillis() - left) / scrollState.timeScale);
				// Bars are at least 1 pixel wide, so short activities stay visible.
				int width = Math.max(1, (int) (activity.getDuration() / scrollState.timeScale));
				g.setColor(new Color(0x6A8CC7));
				g.fillRect(x, y + 2, width, rowHeight - 4);
				g.setColor(Color.BLACK);
				// The text is held at x 0 or more, so it stays readable when the bar begins left
				// of the view.
				g.drawString(String.valueOf(activity), Math.max(x, 0) + 2, y + rowHeight - 6);
			}
			// Activities without a start date still take a row, keeping the rows in list order.
			y += rowHeight;
		}
	}
}
