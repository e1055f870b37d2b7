package unnamed;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Icon;

/** The state of the running session: its switches, properties and open dialogs, on top of the application. */
public class AppState extends AppContext {

	public static volatile boolean debugEnabled;
	public static volatile Set<Object> allowedTypes;

	private static volatile AppState instance;

	private final Deque<Window> dialogs = new ArrayDeque<>();
	private volatile boolean enabled = true;
	private volatile boolean changes;
	private volatile boolean verbose;
	private volatile boolean running;
	private volatile boolean previewEnabled = true;
	private volatile boolean expertMode;
	private volatile boolean alternate;
	private volatile String productName = "";
	private volatile String version = "";
	private volatile Messages lastMessage;
	private volatile boolean readOnly;
	private volatile boolean mergeOption;
	private volatile boolean strictOption;
	private volatile String extent = "";

	protected AppState() {
	}

	public static AppState getInstance() {
		AppState s = instance;
		if (s == null) {
			synchronized (AppState.class) {
				if (instance == null) {
					instance = new AppState();
				}
				s = instance;
			}
		}
		return s;
	}

	public static AppState current() {
		return getInstance();
	}

	public static AppState get() {
		return getInstance();
	}

	public static AppState instance() {
		return getInstance();
	}

	public static AppState getAppState() {
		return getInstance();
	}

	public static AppState getSession() {
		return getInstance();
	}

	public static AppState getShared() {
		return getInstance();
	}

	public static AppState getDialogs() {
		return getInstance();
	}

	public static AppState getEditor() {
		return getInstance();
	}

	public static AppState getKeyDispatcher() {
		return getInstance();
	}

	/** The folder the program was started in. */
	public static Path getWorkingDir() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The value the function reads from the session. */
	public static Object query(Function<AppState, Object> read, Object fallback) {
		Object v = read.apply(getInstance());
		return v == null ? fallback : v;
	}

	public static Object get(Function<AppState, Object> read, Object fallback) {
		return query(read, fallback);
	}

	public <R> R map(Function<AppState, R> f) {
		return f.apply(this);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Switches the session's editing on or off; with {@code repaint}, the views are redrawn. */
	public void setEnabled(boolean enabled, boolean repaint) {
		this.enabled = enabled;
		if (repaint) {
			repaintViews();
		}
	}

	public boolean hasChanges() {
		return changes;
	}

	public void setChanges(boolean changes) {
		this.changes = changes;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	public boolean isExpertMode() {
		return expertMode;
	}

	public void setExpertMode(boolean expertMode) {
		this.expertMode = expertMode;
	}

	public boolean isAlternate() {
		return alternate;
	}

	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public String getProductName() {
		return productName;
	}

	public String getVersion() {
		return version;
	}

	public void setProduct(String name, String version) {
		this.productName = name;
		this.version = version;
	}

	@Override
	public PropertyMap getProperties() {
		return getSettingsMap();
	}

	/** Whether the program runs for the first time here: no settings were saved yet. */
	public boolean isNewInstall() {
		return !java.nio.file.Files.exists(AppServices.getInstance().getHomeDir().resolve("settings.properties"));
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getExtent() {
		return extent;
	}

	/** Sets the extent shown; with {@code repaint}, the views are redrawn. */
	public void setExtent(String extent, boolean repaint) {
		this.extent = extent;
		if (repaint) {
			repaintViews();
		}
	}

	public boolean isMergeOption() {
		return mergeOption;
	}

	public void setMergeOption(boolean mergeOption) {
		this.mergeOption = mergeOption;
	}

	public boolean isStrictOption() {
		return strictOption;
	}

	public void setStrictOption(boolean strictOption) {
		this.strictOption = strictOption;
	}

	/** Adds an event handler of the scene's items (or of an object tab). */
	public void addEventHandler(Object handler) {
		addListener(handler);
	}

	/** Runs the code with the session. */
	public static void ifPresent(java.util.function.Consumer<AppState> code) {
		code.accept(getInstance());
	}

	public boolean askQuestion(Messages question, Messages title, MessageLevel level) {
		return askMessage(question, title, severityOfLevel(level));
	}

	/** Shows the message on the status line. */
	public void showStatus(Messages message, int time, Messages level) {
		lastMessage = message;
		getStatusBar().showMessage(message.toString());
	}

	/** Fires the event; the answer is true once the listeners have had it. */
	public Object fire(EventType2 type, Object data) {
		fireEvent(type, data);
		return Boolean.TRUE;
	}

	public void notifyEvent(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public void perform(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public void updateView() {
		repaintViews();
	}

	public Window activeWindow() {
		return getParentWindow();
	}

	/** Notes the dialog as the one on top while it is open. */
	public synchronized void pushDialog(Window dialog) {
		dialogs.push(dialog);
	}

	public synchronized void popDialog(Window dialog) {
		dialogs.remove(dialog);
	}

	public synchronized Window getTopDialog() {
		return dialogs.peek();
	}

	/** Escape closes the dialog on top. */
	public void onEscape() {
		Window top = getTopDialog();
		if (top != null) {
			popDialog(top);
			top.dispose();
		}
	}

	static Severity severityOfLevel(MessageLevel level) {
		if (level == null) {
			return Severity.INFO;
		}
		switch (level) {
		case ERROR:
			return Severity.ERROR;
		case WARNING:
			return Severity.WARNING;
		case QUESTION:
			return Severity.QUESTION;
		default:
			return Severity.INFO;
		}
	}

	public void showAlert(Messages message, Messages title, MessageLevel level, Icon icon) {
		showMessage(message, title, level, icon);
	}

	/** Shows the lines of the information under the message. */
	public void showDialog(Messages title, Messages message, java.util.Map<String, String> info) {
		showReport(title, message, new java.util.ArrayList<>(info.entrySet()));
	}

	/** Notes the message for the status line and logs it. */
	public void showMessage(Messages message, int color, Messages level, Color foreground, Color background) {
		lastMessage = message;
		Log.logger.info(message.toString());
	}

	public Messages getLastMessage() {
		return lastMessage;
	}
}
