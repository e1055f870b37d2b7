package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Tuple3d;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * BaseAction - Simple dynamic object selection action with dialog box support
 */
public abstract class BaseAction {
    public static boolean showDialogs;
    protected          int      selectedIndex = 0; // index of the current option
    @NonNull protected List<Task> items         = new ArrayList<>();
    /**
     * To show messages
     */
    protected ProgressDialog      dialog;
    protected Function<Object, ResultStatus> resultMapper;      // Function to apply on the evaluated value
    protected final Observer      observer      = this::handleObservable;
    /**
     * Future object will have the result of the evaluation
     */
    @Nullable private CompletableFuture<ResultStatus> future;          // Status of Commit
    private boolean active = true;
    /**
     * Options of the action, each one listing the accepted types
     */
    @NonNull private List<ClassListHolder> options = new ArrayList<>();
    private static int mode;
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setMode(0);
        int chunkLength = 2;
        int position = -1;
        int key = 117;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask = switch (index % 7) {
                    case 0 -> 29;
                    case 1 -> 38;
                    case 2 -> 65;
                    case 3 -> 10;
                    case 4 -> 74;
                    case 5 -> 43;
                    default -> 123;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) break;
            data = "";
            dataLength = data.length();
            chunkLength = 17;
            position = -1;
            key = 88;
            lastPart = true;
        }
        messages = decoded;
        showDialogs = true;
    }

    /**
     * @return true after commit() is called and until the evaluation is complete
     */
    protected boolean isPending() {
        return getFuture() != null && !getFuture().isDone();
    }

    public CompletableFuture<ResultStatus> getFuture() {
        return future;
    }

    /**
     * @return current selected option index
     */
    public int getIndex() {
        return selectedIndex;
    }

    public List<Task> getItems() {
        return items;
    }

    /**
     * @return true if number of selected items fill the current option limit
     */
    public boolean isFull() {
        return getOptions().size() == selectedIndex;
    }

    /**
     * @return true if an option is selected
     */
    public boolean isSelected() {
        return selectedIndex >= 0;
    }

    /**
     * @return true if an option is selected and not full, or pending
     */
    public boolean isBusy() {
        return (isSelected() && !isFull()) || isPending();
    }

    public void reset() {
        clear();
        options.clear();
    }

    protected abstract List<ClassListHolder> createOptions();

    /**
     * @return action tooltip
     */
    public abstract Messages getIcon();

    public abstract String getName();

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return Options to select from the current action
     */
    public final List<ClassListHolder> getOptions() {
        if (options.isEmpty()) options = createOptions();
        return options;
    }

    public void clear() {
        selectedIndex = 0;                // go to first option
        items.clear();                    // clear selection
        if (getFuture() != null) {
            getFuture().cancel(true);     // cancel pending task
            future = null;
        }
    }

    protected BaseAction() {
        this((List<MenuItem>) null, 20);
    }

    public Task getSelection() {
        return AppHolder.getInstance().getCurrentItem();
    }

    /**
     * Create a button action
     * @param index - menu icon index
     * @param buttons - buttons to populate
     */
    protected BaseAction(int index, List<ButtonFactory> buttons) {
        Task current = getSelection();
        if (current != null && !isAcceptable(current)) return;
        if (buttons == null) return;

        PushButton pb = new PushButton(this, "");
        buttons.add(new ButtonFactory(getIcon(), getIcon(), "",
                getName(), index, EditMode2.ENABLED,
                true, JButton.class, null,
                null, pb));
    }

    /**
     * Create a menu item action using menu index and resources
     * As part of the current selection, an action may not be initialized
     * @param menu      List of menu to update
     * @param index - menu icon index
     */
    protected BaseAction(List<MenuItem> menu, int index) {
        Task current = getSelection();
        if (current != null && !isAcceptable(current)) return;
        if (menu == null) return;

        Runnable operation = () -> AppHolder.getInstance().runAction(this, current);

        menu.add(new ActionMenuItem(getIcon(),  // Icon for menu items and tooltip
                false, // enable text at the right of the menu icon
                getName(),
                operation,
                index));
    }

    /**
     * Create a tool bar button action
     * @param toolBar   Tool bar to attach
     * @param index Button / Icon / Visual index
     */
    protected BaseAction(JToolBar toolBar, int index) {
        final List                   tip      = ButtonFactory.toList(new String[]{getName()});
        final ToolBarHandler pb  = new ToolBarHandler(this, null);
        toolBar.add(ButtonFactory.createToolButton(Messages.EMPTY, tip, "", null,
                pb, getIcon(), index));
    }

    /**
     * Start the execution of a new action:
     * Clear current data and use the given object or wait for a selection
     * @param o      initial object - if null, wait for a selection
     * @param mapper function applied to the evaluated value
     */
    public void start(Object o, Function<Object, ResultStatus> mapper) {
        int mode = BaseAction.getMode();
        clear();
        setResultMapper(mapper);

        if (o != null) {
            selectObject(o, false);
            if (mode!=0) update();
        } else update();
        if (needsMouseListener()) AppHolder.getInstance().addListener(EventType3.MOUSE_ANY, observer);
    }

    /**
     * Some action may need receiving mouse event
     * @return false by default
     */
    protected boolean needsMouseListener() {
        return false;
    }

    /**
     * Ask for a conclusion
     *
     * @return true if an evaluation has been triggered
     */
    public final boolean commitNow() {
        return commit(true);
    }

    /**
     * Ask for a conclusion
     * @param modal - show the results
     * @return true if an evaluation has been triggered.
     */
    public synchronized boolean commit(boolean modal) {

        if (isPending()) return false;
        if (isFull()) return true;

        selectedIndex = -1;
        evaluate(modal);
        return true;
    }

    /**
     * Display a short message
     * @param message - Message to send to the message pane
     */
    protected void showMessage(@NonNull Messages message, int color, @Nullable Messages mesgColor) {
        showMessageColored(message, color, mesgColor, null, null);
    }

    /**
     * Display a short message with colors
     * @param message - Message to send to the message pane
     */
    protected void showMessageColored(@NonNull Messages message, int color, @Nullable Messages mesgColor,
                                      @Nullable Color foreColor, @Nullable Color backColor) {
        if (!message.isUrgent() && !active) return;
        final AppState mainWindow = AppState.getInstance();
        if (mainWindow == null) return;
        mainWindow.showMessage(message, color, mesgColor, foreColor, backColor);
    }

    /**
     * Release dialog - abort
     */
    protected void release() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
        if (needsMouseListener()) AppHolder.getInstance().removeListener(EventType3.MOUSE_ANY, observer);
    }

    /**
     * Update action with selected objects and show the resulting message
     * @return selected result status
     */
    protected final ResultStatus update() {
        return evaluate(true);
    }

    /**
     * Update action with selected objects
     * @param forcedUI - show the resulting message
     * @return result status of the action
     */
    protected synchronized ResultStatus evaluate(boolean forcedUI) {
        final int flag = computeFlag();
        ResultStatus result;
        Messages message = null;
        Messages tooltip = null;
        Color bkColor = null, mesgColor = null;

        if (!isSelected() && flag != 0)
            result = ResultStatus.ABORT;
        else if (isFull()) {
            tooltip = Messages.EMPTY;
            result = getResult();
        } else {
            // If not last option, get the current data type requested
            final ClassListHolder currentOption = getCurrentOption();
            if (currentOption != null) {
                result = flag==0 ? ResultStatus.FAILED : ResultStatus.NORMAL;
            } else result = ResultStatus.FAILED;
        }
        switch (result) {
            case ABORT:
                message = new Messages(BaseAction.messages[7]);
                tooltip = Messages.EMPTY;
                mesgColor = Color.YELLOW;
                break;
            case WARN:
                message = new Messages(BaseAction.messages[1]);
                mesgColor = Color.YELLOW;
                break;
            case SUCCESS:
                message = new Messages(BaseAction.messages[5]);
                mesgColor = Color.GREEN;
                break;
            case NORMAL:
                final ClassListHolder currentOption = getCurrentOption();
                message = currentOption.getStore();
                AppState mainWindow = AppState.getInstance();
                final JFrame parent = mainWindow == null ? null : mainWindow.getFrame();
                if (dialog == null) {
                    dialog = new ProgressDialog(message, parent);
                    dialog.open();
                    if (flag==0) dialog.setMessage(message);
                } else dialog.setMessage(message);
                tooltip = message;
                mesgColor = Color.GREEN;
                break;
            case SILENT:
                message = Messages.EMPTY;
                break;
            case IN_PROGRESS:
                message = new Messages(BaseAction.messages[9]);
                tooltip = message;
                break;
            default:
                message = new Messages(BaseAction.messages[2]);
                mesgColor = Color.YELLOW;
                break;
        }
        if (result != ResultStatus.NORMAL) release(); // Release dialog on warn also
        if (forcedUI && message != null)
            showMessageColored(message, tooltip == null ? 0 : 4, tooltip, bkColor, mesgColor);
        return result;
    }

    /**
     * @return current option for action: may be null if last or undefined
     */
    public ClassListHolder getCurrentOption() {
        if (selectedIndex >= 0 && selectedIndex < getOptions().size())
            return getOptions().get(selectedIndex);
        else {
            Log.LOGGER.error(BaseAction.messages[8] + selectedIndex + "" + (getOptions().size() - 1));
            return null;
        }
    }

    /**
     * Select an element in the Application
     * Action may consume it - depending on its options
     *
     * @param selectedObject - Object that was selected
     * @return true if selected object is accepted by current option
     */
    public final boolean select(Task selectedObject) {
        return selectObject(selectedObject, true);
    }

    /**
     * Select an element in the Application
     * Action may consume it - depending on its options
     * @param d - Object that was selected
     * @param checkAccepted - If selected object should be accepted
     * @return true if selected object is accepted by current option
     */
    public boolean selectObject(@Nullable Object d, boolean checkAccepted) {
        int flag = getMode();
        if (d == null || !isSelected() || isFull()) return false;
        Task selectedObject = toItem(d);

        // Data is added to list and an update for result is requested
        if (checkAccepted && !isAcceptable(selectedObject)) {
            Toolkit.getDefaultToolkit().beep();
            showMessageColored(new Messages(BaseAction.messages[4]), 2,
                    null, Color.BLACK, Color.RED);
            return false;
        }
        addItem(selectedObject);
        if (showDialogs) {
            SwingUtilities.invokeLater(this::update);
            if (flag==0) return true;
        }
        update();
        return true;
    }

    // Catch events from ColorTable
    protected void handleObservable(Observable o, Object arg) {
        if (arg instanceof ColorTable) dispatch((ColorTable) arg);
    }

    // Dispatch event to the right handler
    protected final boolean dispatch(ColorTable e) {
        switch (e.eventType) {
            case MOUSE_CLICK:
                return onClick(e);
            case MOUSE_HOVER:
                return onHover(e);
            case DEFAULT:
            default:
                return false;
        }
    }

    protected boolean onClick(ColorTable e) {
        return false;
    }

    protected boolean onHover(ColorTable e) {
        return false;
    }

    /**
     * @return a ResultStatus object with final result of the action
     */
    protected synchronized ResultStatus getResult() {
        if (getFuture() == null) { // If no evaluation was started, start it
            startAsync();          // and return the result status
            return ResultStatus.IN_PROGRESS;
        } else
            return getFuture().isCancelled() || getFuture().isCompletedExceptionally()
                    ? ResultStatus.FAILED : getFuture().getNow(ResultStatus.FAILED);
    }

    /**
     * Start async task
     */
    public final void startAsync() {
        future = CompletableFuture.supplyAsync(() -> {
            Object data = getValue();
            if (resultMapper != null && resultMapper.apply(data) == ResultStatus.FAILED) {
                data = null;
            }
            return resolve(data);
        }).exceptionally(e -> {
            Log.LOGGER.error(Log.describe(e));
            return ResultStatus.FAILED; // Process errors
        }).thenApplyAsync(p -> {
            getFuture().complete(p); // Complete future, ensure it is completed
            update();                // Immediate update
            return p;
        });
    }

    /**
     * Pass the evaluated value to the application
     * @return result status
     */
    protected ResultStatus resolve(Object o) {
        final int flag = computeFlag();
        AppHolder holder = AppHolder.getInstance();

        if (o == null || holder == null) return ResultStatus.FAILED;

        if (o instanceof CloudLayer) {
            holder.showConfig((Config3) o);
            if (flag!=0) return ResultStatus.SUCCESS;
        }
        if (o instanceof CloudLayer[]) { // Check if any result was received
            // Select first layer
            final CloudLayer[] list = (CloudLayer[]) o;
            return list.length==0 ? ResultStatus.WARN : resolve(list[0]);
        }
        if (o instanceof List) { // Check if any result was received
            // Check the list: select first layer
            final List<?> list = (List<?>) o;
            return list.isEmpty() ? ResultStatus.WARN : resolve(list.get(0));
        }
        if (o instanceof RootElement) {
            holder.showRoot((RootElement) o);
            if (flag!=0) return ResultStatus.SUCCESS;
        }
        if (o instanceof DockableItem) {
            holder.showDockable((DockableItem) o);
            if (flag!=0) return ResultStatus.SUCCESS;
        }
        if (o instanceof ColorTable && flag!=0) return ResultStatus.SUCCESS;

        Log.LOGGER.debug(BaseAction.messages[3]);
        // Default : nothing was done
        return ResultStatus.FAILED;
    }

    /**
     * Add a selected element and move to the next option
     *
     * @param selectedObject Object that was selected
     * @return true if selected object is accepted
     */
    protected boolean addItem(Task selectedObject) {
        items.add(selectedObject);
        selectedIndex = items.size();
        Log.LOGGER.debug(BaseAction.messages[6] + (selectedIndex - 1) + BaseAction.messages[0]
                + selectedObject.getClass().getSimpleName());
        return true;
    }

    /**
     * @param object object to check
     * @return true if this object is accepted in the current option
     */
    public boolean isAcceptable(Object object) {
        final int flag = computeFlag();
        if (object == null || getCurrentOption() == null) return false;
        if (object instanceof Config3) {
            Config3 shape = (Config3) object;
            if (shape.isDisabled()) return false;
        }

        List<Class<? extends Task>> types = getCurrentOption().getTypes();
        if (types == null) return false;

        Iterator<Class<? extends Task>> t = types.iterator();
        if (flag != 0 && !t.hasNext()) return false;
        do {
            if (t.next().isAssignableFrom(object.getClass())) {
                return !getItems().contains(object); // Not already selected
            }
        } while (t.hasNext());
        return false;
    }

    /**
     * Convert input object to an action item
     * @param cog selected object
     * @return convert the selected object so it can be inserted in an action structure
     */
    public Task toItem(Object cog) {
        if (cog instanceof Tuple3d)
            return new ColorTable((Tuple3d) cog, EventType3.MOUSE_CLICK);
        if (cog instanceof Task)
            return (Task) cog;
        return null;
    }

    /**
     * @param mapper - Function to use to screen selected object
     */
    protected void setResultMapper(Function<Object, ResultStatus> mapper) {
        this.resultMapper = mapper;
    }

    /**
     *
     * @return selected object - by selected action
     */
    public abstract Object getValue();

    /**
     * @return true by default
     */
    public boolean canSelect() {
        return true;
    }

    public static void setMode(int mode) {
        BaseAction.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    // Flow flag derived from the mode
    public static int computeFlag() {
        if (getMode() == 0) return 86;
        return 0;
    }
}
