package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** A schedule view of one group's activities, or of all the session's groups when it is given none. */
public class ContentPanel extends Layout {
	private static final long serialVersionUID = 1L;

	private final Group3 group;

	public ContentPanel(MainWindow2 owner, Group3 group) {
		super(owner);
		this.group = group;
	}

	public Group3 getGroup() {
		return group;
	}

	public void attachScroll(JScrollPane scrollPane) {
		setScrollPane(scrollPane);
	}

	@Override
	protected List<Activity> getActivities() {
		// Returns a copy of the group's activities, so the caller cannot change the group through
		// it. With no group, the session's activities are used.
		return group == null ? super.getActivities() : new ArrayList<>(group.getActivities());
	}

	/** Moves the view to the date, shifted back by one of the unit the offset names, and scrolls by dy. */
	public void positionCalendar(Calendar date, String offset, int dy) {
		long shift = 0L;
		// The match ignores case. A null or unknown offset matches no unit, leaves the shift at
		// zero and shows the date itself.
		for (DurationUnit unit : DurationUnit.values()) {
			if (unit.name().equalsIgnoreCase(offset)) {
				shift = unit.getMillis();
			}
		}
		getCalendar().setTimeInMillis(date.getTimeInMillis() - shift);
		// Scrolls only when a scroll pane has been attached. Without one, dy is ignored.
		if (getScrollPane() != null) {
			JScrollBar bar = getScrollPane().getVerticalScrollBar();
			bar.setValue(bar.getValue() + dy);
		}
		repaint();
	}

	/** Shows the group's schedule in a frame of its own, as wide as the owner. */
	public static JFrame showInFrame(MainWindow2 owner, Group3 group) {
		ContentPanel panel = new ContentPanel(owner, group);
		JScrollPane scrollPane = new JScrollPane(panel);
		// There is never a horizontal bar, so the panel's width follows the owner's width.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		panel.attachScroll(scrollPane);
		// The height is taken from the panel after the scroll pane is attached. The frame and the
		// panel share this one size.
		Dimension size = new Dimension(owner.getWidth(), panel.getPreferredHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.SCROLL_INCREMENT);
		panel.setPreferredSize(size);
		// Needs a non-null group for the title, although the constructor accepts null.
		JFrame frame = new JFrame(group.getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		frame.setPreferredSize(size);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}
}
