/*
 * Declares change callbacks that each take a ChangeEvent3 and default to an empty body, so an
 * implementer overrides only the ones it handles. Because it extends EventListener, it can be kept
 * in listener lists that require that type. Which callbacks fire, and in what order, is decided by
 * the code that dispatches the events, not by this interface.
 */
package unnamed;

import java.util.EventListener;

/** Listens to the session, its groups and nodes, and the views; each listener takes the events it needs. */
public interface AppListener extends EventListener {
	default void onEventA(ChangeEvent3 event) {}
	default void onEventC(ChangeEvent3 event) {}
	default void onEventD(ChangeEvent3 event) {}
	default void onEventF(ChangeEvent3 event) {}
	default void onEventG(ChangeEvent3 event) {}
	default void onEventH(ChangeEvent3 event) {}
	default void onEventV(ChangeEvent3 event) {}
	default void onEventW(ChangeEvent3 event) {}
	default void onEventB(ChangeEvent3 event) {}
	default void onEventI(ChangeEvent3 event) {}
	default void onEventJ(ChangeEvent3 event) {}
	default void onEventL(ChangeEvent3 event) {}
	default void onEventM(ChangeEvent3 event) {}
	default void onEventN(ChangeEvent3 event) {}
	default void onEventO(ChangeEvent3 event) {}
	default void onEventK(ChangeEvent3 event) {}
	default void onEventE(ChangeEvent3 event) {}
	default void onEventP(ChangeEvent3 event) {}
	default void onEventQ(ChangeEvent3 event) {}
	default void onEventR(ChangeEvent3 event) {}
	default void onEventS(ChangeEvent3 event) {}
	default void onEventT(ChangeEvent3 event) {}
	default void onEventU(ChangeEvent3 event) {}
	/**
	 * The named callbacks below behave the same as the lettered ones above: empty unless
	 * overridden, and all receive the same event type.
	 */
	default void sessionChanged(ChangeEvent3 event) {}
	default void groupsReset(ChangeEvent3 event) {}
	default void groupUpdated(ChangeEvent3 event) {}
	default void groupReplaced(ChangeEvent3 event) {}
	default void sessionOpened(ChangeEvent3 event) {}
	default void sessionClosed(ChangeEvent3 event) {}
	default void sessionSaved(ChangeEvent3 event) {}
	default void sessionCleared(ChangeEvent3 event) {}
	default void groupRemoved(ChangeEvent3 event) {}
	default void groupMoved(ChangeEvent3 event) {}
	default void groupReordered(ChangeEvent3 event) {}
	default void groupAdded(ChangeEvent3 event) {}
	default void nodeAdded(ChangeEvent3 event) {}
	default void nodeRemoved(ChangeEvent3 event) {}
	default void nodeChanged(ChangeEvent3 event) {}
	default void nodeMoved(ChangeEvent3 event) {}
	default void nodeRenamed(ChangeEvent3 event) {}
	default void toolChanged(ChangeEvent3 event) {}
	default void modeChanged(ChangeEvent3 event) {}
	default void settingsChanged(ChangeEvent3 event) {}
	default void historyChanged(ChangeEvent3 event) {}
	default void viewChanged(ChangeEvent3 event) {}
	default void selectionChanged(ChangeEvent3 event) {}
}
