package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix;

/** A change made to a document: its kind, how far it has got, and what it changed. */
public class ModificationEvent {
	/** How far a change has got. */
	public enum Stage {
		UNKNOWN,
		BEGIN,
		MIDDLE,
		END,
		ABORT;
	}

	private final ModificationType type;
	private final Stage phase;
	private final Document3 document;
	private final Matrix matrix;
	private final List<Command> items;
	private final List<Command> groups;

	public ModificationEvent(ModificationType type, Stage phase, Document3 document, Matrix matrix,
			List<Command> items, List<Command> groups) {
		this.type = type;
		this.phase = phase;
		this.document = document;
		this.matrix = matrix;
		// Null lists become empty lists, so getItems and getGroups never return null. A non-null
		// list is stored as given, not copied.
		this.items = items == null ? new ArrayList<>() : items;
		this.groups = groups == null ? new ArrayList<>() : groups;
	}

	public ModificationType getType() {
		return type;
	}

	public Stage getPhase() {
		return phase;
	}

	public Document3 getDocument() {
		return document;
	}

	/**
	 * Not every change carries a matrix; check this before using getMatrix.
	 */
	public boolean hasMatrix() {
		return matrix != null;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public List<Command> getItems() {
		return items;
	}

	public List<Command> getGroups() {
		return groups;
	}
}
