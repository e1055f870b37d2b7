package unnamed;

import java.util.Date;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A node of the scene: a local transform inside its parent and a set of properties. */
public interface Command {
	Command getParentNode();

	Matrix4f getLocalTransform();

	Matrix4f getTransform();

	PropertyMap getPlacement();

	Matrix4f getGlobalTransform();

	Matrix4f getWorldTransform();

	void setMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global);

	void apply(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global);

	void applyTransform(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global);

	void applyPlacement(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global);

	Matrix4f applyPlacement(Matrix4f matrix, PropertyMap state, boolean notify, boolean undoable, boolean global);

	void applyLocalTransform(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable);

	Matrix4f applyMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable);

	void updateMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable);

	PropertyMap snapshot();

	PropertyMap getLastSnapshot();

	PropertyMap getProperties();

	PropertyMap getPropertiesId();

	PropertyMap getAttributes();

	Object getValue(Object key);

	Object getState(Object key);

	String getProperty(String key, String... fallbackKeys);

	BoundingBox getBounds();

	Location getLocation();

	Camera getFrame();

	String getName();

	String getTitle();

	String getLabel();

	boolean isLocked();

	String getText();

	String getTypeName();

	String getInfo();

	long getUid();

	long getId();

	int getType();

	int getMode();

	int getCount();

	int getDepth();

	Date getCreatedDate();

	Date getModifiedDate();

	boolean isRecording();

	void setRecording(boolean recording);

	boolean isSelectable();

	boolean isSnapTarget();

	boolean isVisibleIn(Object view, boolean includeHidden, boolean recursive);

	void setPovVisible(boolean visible, boolean notify);

	void setTopViewVisible(boolean visible, boolean notify);

	void set3dVisible(boolean visible, boolean notify);

	void setAllViewVisible(boolean visible, boolean notify);

	IndexFile getIndexFile();

	Location getReference();

	void select();

	/** Whether the node may be moved or turned in the mode: not while it is locked. */
	default boolean accepts(ViewState2 mode, Object target) {
		return !isLocked();
	}
}
