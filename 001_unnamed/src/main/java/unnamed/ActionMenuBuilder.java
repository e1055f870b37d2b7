package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Creates a submenu with predefined actions.
 */
class ActionMenuBuilder extends ModelElement implements ListUtil {

	public ActionMenuBuilder(List<Config3> DataModels) {
		super(DataModels);
	}

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int length = ""
				.length();
		char chunkLength = '\u0014';
		int offset = -1;
		batches: while (true) {
			int key = 89;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				// Each character is XORed with the batch key and a position-dependent mask
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 106;
							break;
						case 1:
							mask = 26;
							break;
						case 2:
							mask = 17;
							break;
						case 3:
							mask = 28;
							break;
						case 4:
							mask = 80;
							break;
						case 5:
							mask = 89;
							break;
						default:
							mask = 47;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String text = new String(chars).intern();
				switch (mode) {
					case 0:
						decoded[count++] = text;
						if ((offset += chunkLength) < length) {
							chunkLength = data.charAt(offset);
							break;
						}
						STRINGS = decoded;
						break batches;
					default:
						decoded[count++] = text;
						if ((offset += chunkLength) < length) {
							chunkLength = data.charAt(offset);
							continue batches;
						}
						data = "";
						length = ""
								.length();
						chunkLength = ',';
						offset = -1;
						break;
				}
				key = 63;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				mode = 0;
			}
		}
	}

	/**
	 * Creates menu items.
	 * @see ListUtil#createMenuItems(ContextMenuPopup)
	 */
	@Override
    public Collection<MenuItem> createMenuItems(ContextMenuPopup popup) {
		List<MenuItem> items = new ArrayList<>();

		// Add entries for the selection if no element is in the recycle bin and no item is read-only
		if (childElements.stream().allMatch(element -> element.getKind() != ElementKind.RecycleBin.getValue())
				&& selection.stream().allMatch(item -> !item.isReadOnly())) {
			ViewActionMenu.buildEntries(items, selection, popup, null);
		}

		Object unusedValue = null;

		// Draw the next items only if allowed
		if (allowsEditing()) {
            Messages label = new Messages(STRINGS[9]);
            ActionMenuItem item = new ActionMenuItem(label, false, STRINGS[2],
					() -> ComponentFactory.create(this));
			items.add(item);

			// If every selected item is a child element
			if (selection.stream().allMatch(ChildElement.class::isInstance)) {
                Messages secondLabel = new Messages(STRINGS[8]);
                item = new ActionMenuItem(secondLabel, false, STRINGS[6],
						() -> {
							ArrayList<CloudLayer> collectedItems = new ArrayList<>();
							ArrayList<ChildElement> collectedElements = new ArrayList<>();
							for (ChildElement element : childElements) {
								element.forEachElement(collectedElements::add);
								element.forEachDataItem(collectedItems::add);
							}
							ArrayList<Config3> collected = new ArrayList<>(collectedElements);
							collected.addAll(collectedItems);
							ComponentFactory.create(new ActionMenuBuilder(collected));
						});
				items.add(item);
			}

			items.add(new SeparatorItem());
		}

		ChildElement current = AppHolder.getCurrent();
		
		if (!childElements.stream().anyMatch(element -> element.getParent() == null
				|| element.getKind() == ElementKind.RecycleBin.getValue())
				&& !current.isProtected()
				&& !current.isBusy()
				&& !Entity.isLocked(current)
				&& current.hasFlag(4)
				&& !selection.stream().anyMatch(item -> item.isReadOnly())) {
			SubMenuItem subMenu = MenuHelper.newSubMenu(new Messages(STRINGS[0]),
					STRINGS[5]);
			subMenu.addItems(createActionItems(true));
			items.add(subMenu);

			if (isRoot() && allowsEditing()) {
                SubMenuItem changeMenu = MenuHelper.newSubMenu(new Messages(STRINGS[1]),
						STRINGS[7]);
				changeMenu.addItems(createActionItems(false));
				items.add(changeMenu);
			}
		}
		return items;
	}

	/**
	 * Returns <code>true</code> if no parent of a selected data item has an
	 * owner and the current element lies outside every selected child element.
	 * @return <code>true</code> if the selection is at root level
	 */
	private boolean isRoot() {
	    for (CloudLayer dataItem : dataItems) {
	        if (((ChildElement) dataItem.getParent()).getOwner() != null) {
	            return false;
	        }
	    }
	    
        for (ChildElement element : childElements) {
			var ancestor = AppHolder.getCurrent();
			
			while (ancestor != null) {
				if (ancestor == element) {
					return false;
				}
				ancestor = ancestor.getParent();
			}
		}
		
		return true;
	}

	/**
	 * Creates {@link MenuItem}s depending on given flag.
	 * @param assign - if <code>true</code> the items assign the selection to
	 *                 the target, else they apply it through the target's store
	 * @return a list of {@link MenuItem}s
	 */
	private List<MenuItem> createActionItems(boolean assign) {
		List<MenuItem> items = new ArrayList<>();
		MenuItem item = null;

		String name = null;

		Runnable action = null;
		if (assign) {
            action = () -> applyCurrent();
        } else {
            action = () -> SwingUtilities.invokeLater(() -> applyCurrentSafely());
        }

        Messages label = new Messages(STRINGS[3]);
        item = new ActionMenuItem(label, true, STRINGS[7], action);

		ChildElement current = AppHolder.getCurrent();
		items.add(item);
		
		for (Config3 selected : selection) {
			if (selected instanceof ChildElement && (ChildElement) selected == current) {
				return items;
			}
		}

		if (assign) {
            action = () -> applyTo(current);
        } else {
            action = () -> tryApply(current);
        }

		name = current.getName();

        label = new Messages(STRINGS[4], name);
        item = new ActionMenuItem(label, false, STRINGS[7], action);

		items.add(item);
		return items;
	}

	/**
	 * Assigns the selected data items and child elements to the current
	 * element.
	 */
	private void applyCurrent() {
		applyTo(ContextLookup.get(ContextKeys.current, ContextKeys.view));
	}

	private void applyTo(ChildElement target) {
        if (selection == null || selection.size() == 0 || target == null) {
            return;
        }
        
        childElements.forEach(element -> element.assignTo(target));
        dataItems.forEach(dataItem -> dataItem.assignTo(target));
	}

	/**
	 * Applies the selection through the store of the current element.
	 */
	private void applyCurrentSafely() {
		ChildElement target = ContextLookup.get(ContextKeys.current, ContextKeys.view);
		
		if (target == null) {
			return;
		}
		
		tryApply(target);
	}

	private boolean tryApply(@NonNull ChildElement target) {
		if (target == null) {
			return false;
		}
		
		var items = dataItems;
		var elements = childElements;
		
		return target.getStore().apply(items, elements, target.getBounds(), true);
	}

	/**
	 * Returns <code>true</code> if the selection is not empty, every data item
	 * has flag 4 set and every child element is visible in the scene.
	 * @return <code>true</code> if all selected elements can be edited
	 */
	private boolean allowsEditing() {
		if (Checks.isEmpty(selection)) {
			return false;
		}
		for (Config3 selected : selection) {
			var candidate = selected;
			
			if (candidate instanceof CloudLayer) {
                var layer = (CloudLayer) candidate;
				
				if (!layer.hasFlag((byte) 4)) {
					return false;
				}
			}
			if (candidate instanceof ChildElement) {
                var element = (ChildElement) candidate;
				
				if (!element.isVisibleInScene()) {
					return false;
				}
			}
		}
		return true;
	}

}
