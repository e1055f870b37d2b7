/*
 * Builds the context-menu entries for a popup whose target is a ModelElement, and leaves the list
 * empty for any other target. It delegates to ViewActionMenu.buildEntries when every child passes
 * the visibility and recycle-bin check. It appends one action item, whose handler calls
 * ComponentFactory.create on the element, when hasFlaggedItems accepts any child. The item's label
 * and tooltip come from the labels table, which the static initializer fills when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuBuilder {

	public static List<MenuItem> getMenuItems(@NonNull ContextMenuPopup menu, @NonNull AppContext context) {
		List<MenuItem> items = new ArrayList<>();
		ListUtil data = menu.getTarget();

		if (data instanceof ModelElement element) {
			List<Config3> children = element.getChildren();
			// A single hidden child, or a single ChildElement that matches RecycleBin, suppresses
			// all the delegated entries.
			if (children.stream().allMatch(child -> !child.isHidden() && (!(child instanceof ChildElement childElement) || !Charset2.RecycleBin.isMatch(childElement)))) {
				ViewActionMenu.buildEntries(items, children, menu, null);
			}
			if (hasFlaggedItems(children)) {
				items.add(new ActionItem(new Messages(labels[1]), false, labels[0], () -> ComponentFactory.create(element)));
			}
		}
		return items;
	}

	private static boolean hasFlaggedItems(List<Config3> list) {
		// Null entries never count; a child is flagged if it has exactly one ImportedFiles entry,
		// matches ImportedFiles, is a non-container that is not marked, is a hidden container, or
		// matches RecycleBin.
		return list.stream().anyMatch(sample -> {
			if (sample == null) return false;
			ChildElement c = null;
			boolean q = false;
			boolean unrelated = false;
			boolean is = false;
			if (sample instanceof ChildElement) {
				c = (ChildElement) sample;
				q = c.isMarked();
				is = Charset2.ImportedFiles.isMatch(c);
				unrelated = Charset2.RecycleBin.isMatch(c);
			}
			if (sample.countEntries(Charset2.ImportedFiles) == 1 || is || (!sample.isContainer() && !q) || (sample.isContainer() && sample.isHidden()))
				return true;
			return unrelated;
		});
	}

	private static final String[] labels;

	static {
		// Decodes the length-prefixed, XOR-masked string table.
		String[] values = new String[2];
		int index = 0;
		String key = "";
		int ordinal = key.length();
		char ch = 27;
		int offset = -1;
		do {
			offset++;
			// Each chunk's length comes from the character just before it, starting with 27, and
			// the loop ends once the offset passes the key's end.
			String chunk = key.substring(offset, offset + ch);
			char[] buffer = chunk.toCharArray();
			int p = 0;
			int len = buffer.length;
			int mask = 75;
			do {
				// The mask is the fixed value 75 XORed with a value that repeats every seven
				// characters.
				buffer[p] ^= (char) (mask ^ (switch (p % 7) {
					case 0 -> 67;
					case 1 -> 117;
					case 2 -> 53;
					case 3 -> 53;
					case 4 -> 124;
					case 5 -> 35;
					case 6 -> 10;
					default -> throw new IllegalArgumentException();
				}));
				p++;
			} while (p < len);
			String decoded = new String(buffer).intern();
			values[index++] = decoded;
			if ((offset += ch) < ordinal) {
				ch = key.charAt(offset);
			} else {
				break;
			}
		} while (true);
		labels = values;
	}
}
