package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4d;

/** A part of an assembly: its sub-parts, placement, color and visibility. */
public class AssemblyModel {
	private final List<AssemblyModel> children = new ArrayList<>();
	private AssemblyModel parent;
	private Matrix4d localMatrix = Coords.identity();
	private Project project;
	private Element3 rootElement;
	private CacheEntry cacheEntry;
	private Color color;
	private boolean active = true;
	private boolean visible = true;
	private boolean locked;

	public void addChild(AssemblyModel child) {
		child.parent = this;
		children.add(child);
	}

	/** The project of the top part. */
	public Project getRoot() {
		return parent == null ? project : parent.getRoot();
	}

	public Element3 getRootElement() {
		return rootElement;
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
		new ArrayList<>(children).forEach(action);
	}

	/** This part and all below it, depth first. */
	public void visit(Consumer<? super AssemblyModel> action) {
		action.accept(this);
		for (AssemblyModel child : new ArrayList<>(children)) {
			child.visit(action);
		}
	}

	public Matrix4d getLocalMatrix() {
		return new Matrix4d(localMatrix);
	}

	public Project getProject() {
		return project;
	}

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
		if (parent != null && parent.locked) {
			locked = true;
		}
		for (AssemblyModel child : children) {
			child.updateLock();
		}
	}
}
