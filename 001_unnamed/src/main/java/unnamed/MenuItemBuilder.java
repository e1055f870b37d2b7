package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Collects the items of a menu in their order; hidden items only when hidden items are shown. */
public class MenuItemBuilder {

	private final List<MenuItem> items = new ArrayList<>();
	private boolean showHidden;
	private String title;

	public void setShowHidden(boolean showHidden) {
		this.showHidden = showHidden;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void add(MenuItem item) {
		// Nulls are dropped. showHidden is read at add time, so turning it on later does not bring
		// back items already skipped.
		if (item != null && (showHidden || item.isVisible())) {
			items.add(item);
		}
	}

	public void addAll(Collection<MenuItem> added) {
		for (MenuItem item : added) {
			add(item);
		}
	}

	/** The items added so far, in their order. */
	public List<MenuItem> build() {
		// A copy, so later adds do not change a list already built.
		return new ArrayList<>(items);
	}
}
