package unnamed;

/**
 * Something others listen to: Runnable listeners where it takes them, and the steps of the state it keeps
 * (loaded, saved, refreshed, ...) handed in with their values; each step it does not need it lets pass.
 */
public interface Listenable {
	default void addListener(Runnable listener) {
		throw new UnsupportedOperationException(getClass().getName() + " takes no Runnable listeners");
	}

	default void removeListener(Runnable listener) {
		throw new UnsupportedOperationException(getClass().getName() + " takes no Runnable listeners");
	}

	default void loadState(StateReader reader) {
	}

	default void notifySave(StateReader reader) {
	}

	default void notifyLoad(StateReader reader) {
	}

	default void notifyRefresh(StateReader reader) {
	}

	default void notifyDelete(StateReader reader) {
	}

	default void notifyReload(StateReader reader) {
	}

	default void onInit(StateReader reader) {
	}

	default void onStart(StateReader reader) {
	}

	default void onStop(StateReader reader) {
	}

	default void onPause(StateReader reader) {
	}

	default void onResume(StateReader reader) {
	}

	default void onFinish(StateReader reader) {
	}

	default void onClear(StateReader reader) {
	}

	default void onReset(StateReader reader) {
	}

	default void onSelect(StateReader reader) {
	}

	default void onHover(StateReader reader) {
	}

	default void onCancel(StateReader reader) {
	}

	default void onUpdate(StateReader reader) {
	}

	default void onConfirm(StateReader reader) {
	}

	default void onRename(StateReader reader) {
	}

	default void onSort(StateReader reader) {
	}

	default void onFilter(StateReader reader) {
	}

	default void onExpand(StateReader reader) {
	}

	default void onRefresh(StateReader reader) {
	}

	default void onReload(StateReader reader) {
	}

	default void onApply(StateReader reader) {
	}

	default void onRevert(StateReader reader) {
	}
}
