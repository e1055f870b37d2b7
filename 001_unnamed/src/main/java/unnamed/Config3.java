package unnamed;

import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * An element of the scene that the user works on (a tree element or a layer): it can be shown, hidden, locked,
 * frozen and highlighted.
 */
public abstract class Config3 extends BaseCommand {

	private final BoundingBox bounds = new BoundingBox();
	private volatile boolean frozen;
	private volatile boolean highlighted;
	private volatile boolean lockedByUser;
	private volatile boolean disabled;
	private volatile boolean modified;
	private volatile boolean selected;
	/**
	 * Holds the kinds of view the element is hidden in. DRAWN never lands here, since setFlag
	 * sends it to setHidden.
	 */
	private final java.util.Set<DisplayFlag> hiddenIn = java.util.EnumSet.noneOf(DisplayFlag.class);

	public abstract String getName();

	public abstract String getTitle();

	public abstract PropertyMap getProperties();

	/** The collection the element belongs to. */
	public abstract Group2 getCollection();

	/** The element that holds this one: a tree element's parent, a layer's element. */
	public abstract Config3 getOwner();

	@Override
	public Command getParentNode() {
		return getOwner();
	}

	public abstract boolean isHidden();

	public abstract void setHidden(boolean hidden);

	/** The element's children; none unless it is a container. */
	protected List<? extends Config3> children() {
		return Collections.emptyList();
	}

	public String getDisplayName() {
		String title = getTitle();
		// A null or empty title falls back to the name.
		return title != null && !title.isEmpty() ? title : getName();
	}

	/** The name and size of the element, for the log. */
	public String getSummary() {
		// Three children give, for example, "Wall (3)".
		return getDisplayName() + " (" + children().size() + ")";
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	/** The placement of the element in the scene. */
	public abstract Matrix4f getTransform();

	public Object getValue(Attribute attribute) {
		return getProperties().get(attribute);
	}

	/** A copy of the attributes that holds the position. */
	public PropertyMap applyPosition(PropertyMap attributes, geometry.Position position) {
		PropertyMap out = new PropertyMap(attributes);
		out.put("position", position);
		return out;
	}

	public boolean isContainer() {
		// An element whose list of children is empty does not count as a container.
		return !children().isEmpty();
	}

	public boolean isReadOnly() {
		// Disabled does not count here; only the lock and the freeze do.
		return lockedByUser || frozen;
	}

	/** How many of the element's children are the special folder. */
	public int countEntries(Charset2 folder) {
		int n = 0;
		for (Config3 child : children()) {
			if (folder.isMatch(child.getName())) {
				n++;
			}
		}
		return n;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Whether the element may be moved in the view mode: not when locked or frozen. */
	public boolean canTransform(ViewMode mode, Object target) {
		// The mode and target are not consulted. Unlike isReadOnly, a disabled element is refused
		// too.
		return !lockedByUser && !frozen && !disabled;
	}

	/**
	 * The element is marked modified even without notify; notify decides only whether the views
	 * are told.
	 */
	private void changed(boolean notify) {
		setModified(true);
		if (notify) {
			Context.dispatchAction(this);
		}
	}

	/** Hands the element's changes on: it counts as modified and the views are told. */
	public void applyChanges() {
		changed(true);
	}

	public void setVisible(boolean visible, boolean notify) {
		setHidden(!visible);
		changed(notify);
	}

	/** Shows or hides the element: everywhere ({@code DRAWN}) or in one kind of view only. */
	public void setFlag(DisplayFlag flag, boolean on, boolean notify) {
		if (flag == DisplayFlag.DRAWN) {
			setVisible(on, notify);
			return;
		}
		if (on) {
			hiddenIn.remove(flag);
		} else {
			hiddenIn.add(flag);
		}
		changed(notify);
	}

	public void setFrozen(boolean frozen, boolean notify) {
		this.frozen = frozen;
		changed(notify);
	}

	/**
	 * Highlighting never marks the element modified, unlike the other setters.
	 */
	public void setHighlighted(boolean highlighted, boolean notify) {
		this.highlighted = highlighted;
		if (notify) {
			Context.dispatchAction(this);
		}
	}

	public void setLocked(boolean locked, boolean notify) {
		this.lockedByUser = locked;
		changed(notify);
	}

	/** Makes the element the selected one of the views. */
	public void select() {
		// Always dispatches, even when the element was already selected; nothing here clears the
		// flag.
		selected = true;
		Context.dispatchAction(this);
	}

	/** Adds a line for this element and, one level deeper, for each of its children to the report. */
	public void appendReport(List<String> lines, int depth, Config3 root, List<java.awt.Color> breadcrumb, Matrix4d viewScale) {
		// One tab per level. The other arguments are only passed down.
		lines.add("\t".repeat(depth) + getDisplayName());
		for (Config3 child : children()) {
			child.appendReport(lines, depth + 1, root, breadcrumb, viewScale);
		}
	}

	/** Adds the summary of this element and of its children, hidden ones only with {@code includeAll}. */
	public void appendDetailedReport(List<String> lines, int depth, Config3 root, Matrix4d viewScale, String indent,
			boolean includeAll) {
		// A hidden element is skipped together with its whole subtree.
		if (!includeAll && isHidden()) {
			return;
		}
		// A null indent gives no indentation; with "  " at depth 2 the line starts with four
		// spaces.
		lines.add((indent == null ? "" : indent.repeat(depth)) + getSummary());
		for (Config3 child : children()) {
			child.appendDetailedReport(lines, depth + 1, root, viewScale, indent, includeAll);
		}
	}

	/** A copy of the given properties as they are now, to restore the item to later. */
	public PropertyMap capture(PropertyMap properties) {
		// Null stays null.
		return properties == null ? null : new PropertyMap(properties);
	}

	/**
	 * Gives the element the settings of an effect: its strength, roughness and growth are kept with the element's
	 * properties, for the views that draw it. With {@code notify} the element counts as modified.
	 */
	public void apply(float strength, double roughness, double growth, BaseWorker worker, double share, boolean notify) {
		PropertyMap properties = getProperties();
		// Without properties the values are dropped, but notify still marks the element modified.
		if (properties != null) {
			properties.put("effect.strength", strength);
			properties.put("effect.roughness", roughness);
			properties.put("effect.growth", growth);
		}
		if (notify) {
			setModified(true);
		}
	}

	/** Adds the entries of the element's context menu, as the session's menu provider gives them, to the builder. */
	public void populate(MenuItemBuilder builder, Config3 target) {
		AppState state = AppState.getInstance();
		// Without a state or a provider, the builder is left as it was.
		MenuProvider provider = state != null ? state.getMenuProvider() : null;
		if (provider != null) {
			builder.addAll(provider.getContextItems(new ContextMenuPopup((ListUtil) null, target)));
		}
	}
}
