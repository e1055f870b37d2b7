package unnamed;

/** Hears what an event dispatcher sends about the project's items. */
public interface DispatchListener {

	/**
	 * Every callback receives the dispatcher that sent it, so one listener can serve several
	 * dispatchers.
	 */
	void onReset(EventDispatcher dispatcher);

	void onRefresh(EventDispatcher dispatcher);

	void onItemSelected(EventDispatcher dispatcher);

	void onItemRemoved(EventDispatcher dispatcher);

	void onUpdate(EventDispatcher dispatcher);

	void onItemFocused(EventDispatcher dispatcher);
}
