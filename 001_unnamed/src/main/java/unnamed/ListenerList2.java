/*
 * Listener bookkeeping built on the list from getListeners, which must be mutable: adding skips a
 * listener already present by equals, and fireEvent calls each listener in list order.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

public interface ListenerList2 {
  @NonNull
  List<Listener2> getListeners();

  default void addListener(@NonNull Listener2 listener) {
    List<Listener2> listeners = getListeners();
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  default void removeListener(@NonNull Listener2 listener) {
    getListeners().remove(listener);
  }

  default void clearListeners() {
    getListeners().clear();
  }

  default void fireEvent(Event2 event) {
    List<Listener2> listeners;

    if (Checks.isEmpty(listeners = getListeners()))
      return;

    for (Listener2 listener : listeners) {
      listener.onEvent(event);
    }
  }
}
