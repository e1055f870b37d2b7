/*
 * Holds one task's handler, settings, enabled flag, optional payload and listener. setListener and
 * setEnabled return this, so calls can be chained. initFlag is static, so every instance shares
 * it, and it starts false.
 */
package unnamed;

public class TaskConfig {

    private Node2 handler;

    /**
     * Stays null until setPayload is called.
     */
    private Object payload = null;

    private boolean enabled;

    private ModificationType settings;

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public TaskConfig setListener(Listener listener) {
        this.listener = listener;

        return this;
    }

    public TaskConfig(Node2 handler, ModificationType settings) {
        this.handler = handler;
        this.settings = settings;
    }
    /**
     * With the two-argument constructor, enabled keeps its default of false.
     */
    public TaskConfig(Node2 handler, ModificationType settings, boolean enabled) {
        this(handler, settings);
        this.enabled = enabled;
    }

    public Node2 getHandler() {
        return handler;
    }

    public TaskConfig setEnabled(boolean enabled) {
        this.enabled = enabled;

        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public ModificationType getSettings() {
        return settings;
    }

    private static boolean initFlag = false;

    public static void setInitFlag(boolean b) {
        initFlag = b;
    }

    public static boolean isInitFlag() {
        return TaskConfig.initFlag;
    }

    /**
     * Returns the negation of initFlag: true while the flag is false, false once it is set.
     */
    public static boolean needsInit() {
        boolean needsInit;

        if (!isInitFlag()) {
            needsInit = true;
        } else {
            needsInit = false;
        }

        return needsInit;
    }
    static {
        // Runs once, when the class loads, and sets the flag only if needsInit reports false.
        if (!needsInit()) {
            setInitFlag(true);
        }
    }
}
