package unnamed;

import annotations.NonNull;

import java.util.EventListener;

public interface Listener2 extends EventListener {
  /**
   * Called when an event is triggered
   *
   * @param event the event
   */
  void onEvent(@NonNull Event2 event);
}
