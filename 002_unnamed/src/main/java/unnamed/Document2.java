package unnamed;

import org.jogamp.vecmath.Matrix4d;

/** A document of a view that can be placed by a transform and snapshot for undo. */
public interface Document2 {
	static AssemblyModel create(String name) {
		return new AssemblyModel(name);
	}

	String getName();

	PropertyMap getProperties();

	Matrix4d getTransform();

	Matrix4d getWorldTransform();

	/** The index of the document's points: their bounds and centre. */
	IndexFile getIndexFile();

	void applyTransform(Matrix4d transform, PropertyMap state, boolean notify, boolean undoable, boolean global);

	default PropertyMap getPropertyMap() {
		return getProperties();
	}

	default PropertyMap snapshot() {
		// The snapshot holds the properties plus the current local transform, stored under the key
		// "transform".
		PropertyMap state = new PropertyMap(getProperties());
		state.put("transform", getTransform());
		return state;
	}

	/** The document as a part of an assembly: its name and properties, placed where the document stands. */
	default AssemblyModel getModel() {
		AssemblyModel model = create(getName());
		model.getProperties().putAll(getProperties());
		// The world transform is used, not the local one, so the model stands where the document
		// does. No notifying, undo or global placement.
		model.setMatrix(getWorldTransform(), null, false, false, false);
		return model;
	}

	default void apply(Matrix4d transform, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		applyTransform(transform, state, notify, undoable, global);
	}

	default void applyNodeTransform(Matrix4d transform, PropertyMap state, boolean notify, boolean undoable) {
		// A node transform is never applied as global.
		applyTransform(transform, state, notify, undoable, false);
	}
}
