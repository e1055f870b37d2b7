package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Where the views and controllers of the project's data register and subscribe. */
public final class EventHub {

	private static final EventHub INSTANCE = new EventHub();

	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	private EventHub() {
	}

	public static EventHub getInstance() {
		return INSTANCE;
	}

	public static EventHub current() {
		return INSTANCE;
	}

	public static EventHub instance() {
		return INSTANCE;
	}

	public static EventHub get() {
		return INSTANCE;
	}

	public static EventHub getHub() {
		return INSTANCE;
	}

	/** Whether anything has subscribed to the hub. */
	public static boolean isActive() {
		return !INSTANCE.subscribers.isEmpty();
	}

	public void register(Object part) {
		if (part != null && !registered.contains(part)) {
			registered.add(part);
		}
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	public void subscribe(Object subscriber) {
		if (subscriber != null && !subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void addSubscriber(Object subscriber) {
		subscribe(subscriber);
	}

	public void unsubscribe(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** The matrix that takes coordinates of the second collection into those of the first. */
	public static org.jogamp.vecmath.Matrix4d transformBetween(Collection2 to, Collection2 from) {
		org.jogamp.vecmath.Matrix4d m = to != null ? to.getMatrix(true) : Coords.identity();
		if (from != null) {
			m.mul(from.getMatrix(false));
		}
		return m;
	}

	/** The folder file choosers start in when none was used before: the user's home. */
	public String homeDirectory() {
		return System.getProperty("user.home");
	}
}
