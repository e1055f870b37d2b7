package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * Steps the shown date forward while it plays: every tick of the interval it moves the date on by the set
 * amount of the set unit. It either stops at the end date or starts over from the start date.
 */
public class TimerController {
	/** The format of the date text the date dialog hands back. */
	static final String TEXT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private final Map<String, String> iconNames;
	private final Map<String, String> labelTexts;
	private final Timer timer;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private int amount = 1;
	private DurationUnit unit = DurationUnit.SECONDS;
	private Calendar start = Calendar.getInstance();
	private Calendar end;
	/**
	 * Current is a separate calendar from start and is only ever changed in place. Callers get
	 * copies through currentDate, so they never hold the live date.
	 */
	private final Calendar current = (Calendar) start.clone();
	private boolean loop;
	private volatile Window editDialog;

	public TimerController(long intervalMillis, Map<String, String> iconNames, Map<String, String> labelTexts) {
		this.iconNames = iconNames;
		this.labelTexts = labelTexts;
		// Swing's timer takes an int delay, so the interval is raised to at least 1 ms. Ticks call
		// update on the event thread.
		timer = new Timer((int) Math.max(1L, intervalMillis), e -> update());
	}

	public Map<String, String> getIconNames() {
		return iconNames;
	}

	public Map<String, String> getLabelTexts() {
		return labelTexts;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setUnit(DurationUnit unit) {
		this.unit = unit;
	}

	public long getStepMillis() {
		return (long) DurationUnit.ratio(amount, unit);
	}

	public void setRange(Calendar start, Calendar end) {
		// The range is cloned, so later changes to the caller's calendars do not move it. A null
		// end means playing never wraps or stops by itself.
		this.start = (Calendar) start.clone();
		this.end = end == null ? null : (Calendar) end.clone();
		// Setting a range always puts the shown date back at the start.
		current.setTimeInMillis(start.getTimeInMillis());
	}

	public Calendar currentDate() {
		return (Calendar) current.clone();
	}

	public boolean isRunning() {
		return timer.isRunning();
	}

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	/** Play. */
	public void setModeOne() {
		timer.start();
	}

	/** Stop. */
	public void setModeTwo() {
		timer.stop();
	}

	/** Start over from the start date after the end date. */
	public void setModeThree() {
		loop = true;
	}

	/** Stop at the end date. */
	public void setModeFour() {
		loop = false;
	}

	/** Stops and jumps to the date given as text in the date dialog's format; null (cancelled) changes nothing. */
	public void applyFilter(String dateText) {
		// Empty or cancelled text leaves both the date and the playing state as they are.
		if (dateText == null || dateText.isEmpty()) {
			return;
		}
		try {
			// A fresh format is made on each call because SimpleDateFormat keeps parse state.
			// Unparsable text is only logged, and playing goes on.
			Date date = new SimpleDateFormat(TEXT_FORMAT).parse(dateText);
			// Playing stops only when the jump succeeds.
			timer.stop();
			current.setTime(date);
			for (Runnable listener : listeners) {
				listener.run();
			}
		} catch (ParseException e) {
			Log.logger.warn(e.getMessage());
		}
	}

	public void clearModes() {
		timer.stop();
		loop = false;
	}

	/** Moves the date on by one step. */
	public void update() {
		current.setTimeInMillis(current.getTimeInMillis() + getStepMillis());
		// A date equal to the end still plays on; only a date past it wraps or stops. Looping
		// restarts exactly at start and drops the overshoot. Without looping the date is held at
		// the end.
		if (end != null && current.after(end)) {
			if (loop) {
				current.setTimeInMillis(start.getTimeInMillis());
			} else {
				current.setTimeInMillis(end.getTimeInMillis());
				timer.stop();
			}
		}
		// Listeners run after the wrap or clamp, so they never see a date past the end.
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	/** Has each step set the dates of the nodes, the title and the labels to the shown date. */
	public void configure(Calendar nodeDate, Calendar titleDate, Calendar labelDate) {
		// Each call adds another listener, and none is ever removed. The given calendars are
		// overwritten in place.
		addListener(() -> {
			for (Calendar date : new Calendar[] { nodeDate, titleDate, labelDate }) {
				if (date != null) {
					date.setTimeInMillis(current.getTimeInMillis());
				}
			}
		});
	}

	/** Has each step repaint the view. */
	public void configure(Component view) {
		addListener(view::repaint);
	}

	/** Has each step repaint the edit dialog until it is deregistered. */
	public void configure(Window dialog) {
		// Only the last registered dialog is repainted. Every call adds another listener, so
		// registering twice repaints twice per step.
		editDialog = dialog;
		addListener(() -> {
			Window shown = editDialog;
			if (shown != null) {
				shown.repaint();
			}
		});
	}

	public void deregisterEditDialog() {
		editDialog = null;
	}

	/** Has each step repaint the registered views. */
	public void configure(EmployerRegister register) {
		addListener(register::refresh);
	}

	private Controller2 controller;
	private RecordWindow window;

	/** The window that shows the played schedule; made on first use. */
	public RecordWindow getWindow() {
		if (window == null) {
			window = new RecordWindow(this);
		}
		return window;
	}

	public Controller2 getController() {
		return controller;
	}

	public void setController(Controller2 controller) {
		this.controller = controller;
	}

	/** Plays the schedule from its start date to its end date, over and over when it loops, and shows the window. */
	public void startController(Controller2 controller, boolean loop, Object scene, Object viewport, Object settings) {
		this.controller = controller;
		Calendar from = controller.getStartDate();
		// Without a start date, the earlier range and shown date are kept.
		if (from != null) {
			setRange(from, controller.getEndDate());
		}
		if (loop) {
			setModeThree();
		} else {
			setModeFour();
		}
		setModeOne();
		getWindow().setVisible(true);
	}

	/** Stops playing the schedule if it is the one played. */
	public void releaseController(Controller2 released) {
		// Only the controller being played is stopped and forgotten.
		if (released != null && released.equals(controller)) {
			setModeTwo();
			controller = null;
		}
	}

	/** Shows the scene at the current date: the window and the application's views are repainted. */
	public void render(Object scene, Object viewport, Object settings) {
		if (window != null) {
			window.repaint();
		}
		AppContext.getInstance().repaintViews();
	}

	/**
	 * Sets whether the group counts as checked. When it is checked, the names of its activities that start outside
	 * the shown dates or do not hold the search text are returned, one a line; the text is empty when there are none.
	 */
	public String validate(Group3 group, boolean check, String searchText, Calendar from, Calendar to) {
		// The flag is set even when unchecking, and then nothing is listed.
		group.setValidated(check);
		if (!check) {
			return "";
		}
		StringBuilder outside = new StringBuilder();
		for (Activity activity : group.getActivities()) {
			Calendar start = activity.getStartDate();
			// An activity without a start date counts as inside. Both bounds are inclusive, and a
			// null bound is open.
			boolean inRange = start == null
					|| ((from == null || !start.before(from)) && (to == null || !start.after(to)));
			// The match is case-insensitive against the activity's text form, and empty search
			// text matches everything.
			boolean matches = searchText == null || searchText.isEmpty()
					|| String.valueOf(activity).toLowerCase().contains(searchText.toLowerCase());
			if (!inRange || !matches) {
				outside.append(activity).append('\n');
			}
		}
		return outside.toString();
	}
}
