package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A part of an assembly: its sub-parts, placement, color and visibility. */
public class AssemblyModel extends Config3 {
	private final List<AssemblyModel> children = new ArrayList<>();
	private AssemblyModel parent;
	private final PropertyMap properties = new PropertyMap();
	private String name;
	private Project project;
	private Element3 rootElement;
	private CacheEntry cacheEntry;
	private Color color;
	private boolean active = true;
	private boolean visible = true;
	private boolean locked;

	public AssemblyModel() {
	}

	public AssemblyModel(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	/** A part belongs to its assembly, not to a collection of the scene. */
	@Override
	public Group2 getCollection() {
		return null;
	}

	@Override
	public Config3 getOwner() {
		return parent;
	}

	@Override
	public boolean isHidden() {
		return !visible;
	}

	@Override
	public void setHidden(boolean hidden) {
		// isHidden, setHidden and setVisible share one flag.
		visible = !hidden;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public Matrix4f getTransform() {
		return getLocalTransform();
	}

	/** Where the part stands in the world. */
	public geometry.Vec3 getPosition() {
		// The translation is read from the last column of the world transform.
		Matrix4f m = getWorldTransform();
		return new geometry.Vec3(m.m03, m.m13, m.m23);
	}

	/**
	 * Only sets the child's parent link. A child added to a second parent stays in the first
	 * parent's list as well.
	 */
	public void addChild(AssemblyModel child) {
		child.parent = this;
		children.add(child);
	}

	/** The project of the top part. */
	public Project getRoot() {
		// Only the top part's project counts; a project set on a child is not returned here.
		return parent == null ? project : parent.getRoot();
	}

	public Element3 getRootElement() {
		return rootElement;
	}

	public ModelResolver getResolver() {
		return new ModelResolver(this);
	}

	/** The number of parts of this one, itself included. */
	public int getCount() {
		int count = 1;
		for (AssemblyModel child : children) {
			count += child.getCount();
		}
		return count;
	}

	public void forEachChild(Consumer<? super AssemblyModel> action) {
		// Iterates a copy, so the action may add or remove children.
		new ArrayList<>(children).forEach(action);
	}

	/** This part and all below it, depth first. */
	public void visit(Consumer<? super AssemblyModel> action) {
		action.accept(this);
		// Iterates a copy, so the action may change the children while the walk goes on.
		for (AssemblyModel child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	/** The extent of the model and its parts; empty when none has a size. */
	public BranchSelection getSelection() {
		BranchSelection extent = new BranchSelection();
		visit(part -> {
			BoundingBox bounds = part.getBounds();
			// Parts without valid bounds add nothing to the extent.
			if (BoundingBox.isValid(bounds)) {
				extent.include(bounds);
			}
		});
		return extent;
	}

	public Matrix4d getLocalMatrix() {
		return new Matrix4d(getLocalTransform());
	}

	public Project getProject() {
		return project;
	}

	/**
	 * Sets the project that getRoot returns when this is the top part.
	 */
	public void setElement(Project project) {
		this.project = project;
	}

	public CacheEntry getCacheEntry() {
		return cacheEntry;
	}

	public void setCacheEntry(CacheEntry cacheEntry) {
		this.cacheEntry = cacheEntry;
	}

	public Color getColor() {
		return color;
	}

	public boolean isActive() {
		return active;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * With recursive set, the whole subtree takes the same flag, so unlocking also unlocks every
	 * part below.
	 */
	public void setLocked(boolean locked, boolean recursive) {
		this.locked = locked;
		if (recursive) {
			for (AssemblyModel child : children) {
				child.setLocked(locked, true);
			}
		}
	}

	/** A part is locked when it or a part above it is. */
	public void updateLock() {
		// This only ever locks, never unlocks. Each parent is updated before its children, so one
		// call from the top carries a lock down the whole tree.
		if (parent != null && parent.locked) {
			locked = true;
		}
		for (AssemblyModel child : children) {
			child.updateLock();
		}
	}
}
