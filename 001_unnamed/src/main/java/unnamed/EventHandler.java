package unnamed;

import java.util.EventListener;

public interface EventHandler extends EventListener {
	/* Handles the received {@code we}.
  * @param we - the event */
	 void handleEvent(ItemEvent2 we);
}
