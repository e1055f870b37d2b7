/*
 * Builds context-menu entries for a point view. addLayerMenuItems gathers selection actions into a
 * submenu and appends it, followed by a separator, to the caller's list; addVisibilityMenuItems
 * adds isolate, exclude and set-operation entries for one node. The actions are a
 * union/intersection toggle, a solve from the picked point, cloud segmentation and clear. Both
 * methods act on the selection manager from ProjectActions.selection(), and the Runnables they
 * build touch it only when an entry is chosen, not when the menu is built. Labels and tooltips are
 * taken by index from a string table that the static initializer fills once at class load.
 */
package unnamed;

import visibility.Platform3;

import annotations.NotNull;

import app.storage.PointFilter;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {

	/**
	 * Adds nothing when the project has no document or table, or when its index file is not ready.
	 * pov must be non-null, since it supplies the position when mousePos is null and does the
	 * picking.
	 */
	public static void addLayerMenuItems(final @NotNull Project project,
										 final PovPresenter pov,
										 final java.awt.Point mousePos,
										 final List<MenuItem> parentItems,
										 final javax.swing.JFrame frame) {
		if (project.getDocument() == null) {
			return;
		}
		Table table = project.getTable();
		if (table == null) {
			return;
		}
		IndexFile indexFile = table.getIndexFile(true);
		if (!IndexFile.isReady(indexFile)) {
			return;
		}

		final List<MenuItem> items = new ArrayList<>();
        addSetOperationItem(items);

		// Falls back to the viewer's current mouse position when the caller gives none.
		final java.awt.Point pos = mousePos == null ? pov.getMousePosition() : mousePos;
		Reference ref = pov.pick(pos.x,
				pos.y, PointFilter.STANDARD, true, false,
				0, true);
		// The solve entry is added only when the pick hits a reference that carries a point.
		final geometry.Point2 besp = ref == null ? null : ref.getPoint();
		if (besp != null) {
			final geometry.Point2 seed = Location.locate(besp, project);
			final double angleMax = 0.2;
			// The lambda captures seed, indexFile and angleMax, so the solve runs only when the
			// entry is chosen. A null or invalid result shows an information dialog, but only when
			// a frame was given.
			final Runnable solve = () -> {
				final SelectionNode node = ProjectActions.solve(project, indexFile, seed, angleMax);
				if (frame != null && (node == null || !node.isValid())) {
					javax.swing.JOptionPane.showMessageDialog(frame,
						strings[10],
						strings[19],
						javax.swing.JOptionPane.INFORMATION_MESSAGE);
				}
			};
			items.add(new ActionEntry(new Messages(strings[20]),
					strings[6],
					solve));
		}

		items.add(new SeparatorItem());

		// Segmentation is offered only for a WalkViewer3D, using the location held by the shared
		// application context.
		if (pov instanceof WalkViewer3D) {
			final WalkViewer3D viewer = (WalkViewer3D) pov;
			final Location location = AppContext3.instance().getLocation();
			addSegmentationItem(viewer, items, location);
		}
		items.add(new SeparatorItem());
		addClearItem(items);

		if (CollectionUtil.isEmpty(items)) {
			return;
		}
		// All gathered items go into one submenu, and a separator is placed after it in the parent
		// list.
		SubMenuItem menu = MenuFactory.create(new Messages(strings[3]),
				strings[6]);
		menu.addItems(items);
		parentItems.add(menu);
		parentItems.add(new SeparatorItem());
	}

	/**
	 * Returns false and adds nothing when the node is not selectable, when features are off, or
	 * when the node's target exists but is not a Selection. A null target counts as no selection,
	 * so the entries then start from mode NONE. Only a Selection target also gets the
	 * union/intersection toggle. Returns true after every built entry is marked checked and merged
	 * into items.
	 */
	public static boolean addVisibilityMenuItems(final @NotNull Node2 node,
			final List<MenuItem> items) {
	    final boolean enabled = EditFlags.isEnabled();
		if (!node.isSelectable()) {
			return false;
		}
		final boolean featuresOn = AppContext3.instance().isFeatureOn(true);
		if (!featuresOn) {
			return false;
		}
		visibility.SelectionManager manager = ProjectActions.selection();
        final SelectableTarget target = manager.findTarget(node);
        // Example: a null target gives notSelection true and notOthers false, so the method goes
        // on with selection null; any other non-Selection target makes both true and returns
        // false.
        final boolean notSelection = !(target instanceof visibility.Selection);
        final boolean notOthers = target != null;
        if (notSelection && notOthers) {
            return false;
        }
        final visibility.Selection selection = notSelection ? null : (visibility.Selection) target;
		final List<MenuItem> elements = new ArrayList<>();
        addIsolateItem(node, elements, manager, selection);
		addExcludeItem(node, elements, manager, selection);
        if (!notSelection) {
            addOperationToggleItem(elements, manager);
        }
		if (elements.isEmpty()) {
			return false;
		}
        for (final MenuItem entry : elements) {
            entry.setChecked(true);
        }
        MenuFactory.populate(items, elements);
        return true;
	}

	/**
	 * Skipped for a SelectionNode already in EXCLUDE mode, so such a node never gets both isolate
	 * and exclude entries.
	 */
	private static void addIsolateItem(final Node2 node,
									   final List<MenuItem> items,
                                       visibility.SelectionManager manager,
									   final visibility.Selection selection){
		if (node instanceof SelectionNode selectionNode && selectionNode.getMode() == Platform3.EXCLUDE) {
			return;
		}
        Platform3 mode = selection == null ? Platform3.NONE : selection.getMode();
		// Toggle rule: current mode ISOLATE makes the entry reset to NONE; any other mode, such as
		// NONE or EXCLUDE, makes it set ISOLATE.
		final Platform3 next = mode == Platform3.ISOLATE ? Platform3.NONE : Platform3.ISOLATE;
		final String messageTag = Messages2.localize(strings[13]);
		final Messages message = new Messages(mode == Platform3.ISOLATE ? strings[11] : strings[1]);
		final String tooltip = mode == Platform3.ISOLATE ? strings[8] : strings[7];
		final Runnable editPoint = () -> {
			ProjectActions.applyMode(node, next);
		};
		final MenuItem item = new ActionEntry(message, tooltip, editPoint);
		items.add(item);
	}
	
	/**
	 * Mirror of addIsolateItem: skipped for a SelectionNode in ISOLATE mode.
	 */
	private static void addExcludeItem(final Node2 node,
									   final List<MenuItem> items,
                                       visibility.SelectionManager manager,
									   final visibility.Selection selection) {
		if (node instanceof SelectionNode selectionNode && selectionNode.getMode() == Platform3.ISOLATE) {
			return;
		}
        Platform3 mode = selection == null ? Platform3.NONE : selection.getMode();
		// Current mode EXCLUDE makes the entry reset to NONE; any other mode makes it set EXCLUDE.
		final Platform3 next = mode == Platform3.EXCLUDE ? Platform3.NONE : Platform3.EXCLUDE;
		final Messages message = new Messages(mode == Platform3.EXCLUDE ? strings[5] : strings[9]);
		final String tooltip = mode == Platform3.EXCLUDE ? strings[12] : strings[17];
		final Runnable toggle = () -> {
			ProjectActions.applyMode(node, next);
		};
		final MenuItem item = new ActionEntry(message, tooltip, toggle);
		items.add(item);
	}

    /**
     * The toggle's on state means UNION. The consumer maps true to UNION and false or null to
     * INTERSECTION, and the supplier reads the manager each time, so the shown state follows the
     * live operation.
     */
    private static void addSetOperationItem(final List<MenuItem> items) {
        final visibility.SelectionManager manager = ProjectActions.selection();
        java.util.function.Consumer<Boolean> consumer = v -> {
            final SetOperation value = Boolean.TRUE.equals(v) ? SetOperation.UNION : SetOperation.INTERSECTION;
            manager.setOperation(value);
        };
        java.util.function.Supplier<Boolean> supplier = () -> {
            return manager.getOperation() == SetOperation.UNION;
        };
        final HelpPanel on = new HelpPanel((Messages.format(strings[16])) + SetOperation.UNION + Messages2.localize(strings[4]) + SetOperation.INTERSECTION);
        final HelpPanel off = new HelpPanel((Messages.format(strings[21])) + SetOperation.INTERSECTION + Messages2.localize(strings[22]) + SetOperation.UNION);
        final ToggleEntry toggle = ToggleEntries.create(on, off, consumer, supplier).withDefault(HelpLevel.NONE);
        items.add(toggle);
    }
	
	/**
	 * Thin wrapper that adds whatever createSegmentationItem returns.
	 */
	private static void addSegmentationItem(final WalkViewer3D viewer,
			final List<MenuItem> items,
                                            final Location location) {
            final MenuItem segment = createSegmentationItem(viewer, location);
            items.add(segment);
	}

	private static void addClearItem(final List<MenuItem> items) {
		final Messages message = new Messages(strings[14]);
        // Unlike the other entries, this one looks up the selection manager when chosen instead of
        // capturing it while building.
        final Runnable clear = () -> ProjectActions.selection().clearSelection();
        MenuItem clearItem = new ActionEntry(message, false, strings[6], clear);
		items.add(clearItem);
	}
	
	/**
	 * Returns null when cloud segmentation is not available on this device type. Otherwise the
	 * entry, when chosen, fills a mode and point from the scene bounds for the location and builds
	 * a seed from them with 10.0. It then negates the mode and adds a Selection with the resulting
	 * boundary to the manager.
	 */
	private static MenuItem createSegmentationItem(WalkViewer3D viewer, Location location) {
        if (!DeviceType.CloudSegmentation.isAvailable()){
            return null;
        }
        final visibility.SelectionManager manager = ProjectActions.selection();
		final Runnable segment = () -> {
			try {
				geometry.Mode mode = new geometry.Mode();
				geometry.Point2 p = new geometry.Point2();
				viewer.getScene().fillBounds(mode, p, null, location);
				final geometry.Point2 seed = Factory.create(p, mode, 10.0);
				// Negation comes after the seed is built, so the seed uses the filled mode while
				// the boundary gets the negated one.
				mode.negate();
				final ImplicitBoundary boundary = new ImplicitBoundary(seed, mode);
				manager.add(new visibility.Selection(boundary, location));
			} catch (Exception ex) {
				Log2.logger.error(Log2.unwrap(ex));
				Log2.logger.error(strings[15]);
			}
		};
		final Messages message = new Messages(strings[0]);
		final String tooltip = strings[2];
		final MenuItem item = new ActionEntry(message, tooltip, segment);
		return item;
	}

    private static void addOperationToggleItem(final List<MenuItem> items, final visibility.SelectionManager manager) {
        SetOperation operation = manager.getOperation();
        // INTERSECTION maps to UNION, and every other value to INTERSECTION. reverse is captured
        // at build time, so choosing the entry sets the opposite of the operation current when the
        // menu was built.
        final SetOperation reverse = operation == SetOperation.INTERSECTION ? SetOperation.UNION : SetOperation.INTERSECTION;
        final String displayOp = operation + Messages2.localize(strings[18]) + reverse;
        final Runnable toggle = () -> manager.setOperation(reverse);
        final MenuItem item = new ActionEntry(new Messages(displayOp), "", toggle);
        items.add(item);
    }

	/**
	 * Filled once by the static initializer below; the menu code reads labels and tooltips from it
	 * by index.
	 */
	private static final String[] strings;

	// decodes the string table, which is packed in two parts with different keys
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '%';
		int offset = -1;
		int key = 88;
		boolean lastPart = false;
		while (true) {
			offset++;
			// Each chunk is chunkLength chars long and starts one position past the length char
			// that precedes it; the pre-increment of offset skips that char.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, and each char
				// is XORed with key ^ mask.
				switch (index % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 33;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 62;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (chars.length > index);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While data remains, the char at offset is read as the length of the next chunk.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// After the first part is used up, the state is reset once for the second part with
			// its own key and first length; finishing that part ends the loop.
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u001d';
			offset = -1;
			key = 37;
		}
		strings = decoded;
	}

}
