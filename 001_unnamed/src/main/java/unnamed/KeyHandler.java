package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window that takes key strokes from the application's key dispatcher while it is registered. The dispatcher
 * asks handleKey; a handler answers under whichever of the names below it overrides.
 */
public interface KeyHandler {

	/** Handles the key event; true when it is used up. */
	default boolean handleKey(KeyEvent event) {
		// The names are asked in this order and the first that answers true ends the chain, so the
		// later ones are not called for that event. A handler that overrides several names is
		// answered through the earliest one returning true.
		return handleKeyEvent(event) || filterKey(event) || consumeNavigationKey(event) || handleKeyPress(event)
				|| isNavigationKey(event) || shouldHandleKey(event) || isKeyHandled(event) || onKeyPressed(event)
				|| consumesKey(event) || consumeKeyEvent(event) || isKeyAccepted(event) || acceptKey(event)
				|| isActiveOnKey(event) || consumeKey(event) || acceptsKey(event);
	}

	/** Whether the window is free to take key strokes now. */
	default boolean isReady() {
		return true;
	}

	/**
	 * Every name answers false unless overridden, so a handler that overrides none of them never
	 * uses up a key.
	 */
	default boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	default boolean filterKey(KeyEvent event) {
		return false;
	}

	default boolean consumeNavigationKey(KeyEvent event) {
		return false;
	}

	default boolean handleKeyPress(KeyEvent event) {
		return false;
	}

	default boolean isNavigationKey(KeyEvent event) {
		return false;
	}

	default boolean shouldHandleKey(KeyEvent event) {
		return false;
	}

	default boolean isKeyHandled(KeyEvent event) {
		return false;
	}

	default boolean onKeyPressed(KeyEvent event) {
		return false;
	}

	default boolean consumesKey(KeyEvent event) {
		return false;
	}

	default boolean consumeKeyEvent(KeyEvent event) {
		return false;
	}

	default boolean isKeyAccepted(KeyEvent event) {
		return false;
	}

	default boolean acceptKey(KeyEvent event) {
		return false;
	}

	default boolean isActiveOnKey(KeyEvent event) {
		return false;
	}

	default boolean consumeKey(KeyEvent event) {
		return false;
	}

	default boolean acceptsKey(KeyEvent event) {
		return false;
	}
}
