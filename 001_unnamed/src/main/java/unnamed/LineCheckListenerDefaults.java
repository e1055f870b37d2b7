/*
 * Supplies empty default bodies for six listener callbacks; unlike LineCheckListenerBase, onReset
 * gets no default here.
 */
package unnamed;

public interface LineCheckListenerDefaults extends LineCheckListener {
    @Override public default void onBegin(LineCheckEvent event) {}
    @Override public default void onEnd(LineCheckEvent event) {}
    @Override public default void onUpdate(LineCheckEvent event) {}
    @Override public default void onCancel(LineCheckEvent event) {}
    @Override public default void onFail(LineCheckEvent event) {}
    @Override public default void onSkip(LineCheckEvent event) {}
}
