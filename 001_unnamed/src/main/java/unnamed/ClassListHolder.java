/*
 * Holds a list of Task classes, a Messages store and an optional name. Every constructor funnels
 * through configure, which assigns all three fields directly and does not copy the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClassListHolder {
	protected List<Class<? extends Task>> types;

	protected Messages store;

	protected String name;

	ClassListHolder( List<Class<? extends Task>> types, Messages store, String name) {
		configure(types, store, name);
	}

	/**
	 * Wraps the single class in a fresh one-element ArrayList, so the holder always works with a
	 * list whatever constructor is used.
	 */
	ClassListHolder( Class<? extends Task> type, Messages store, String name) {
		ArrayList<Class<? extends Task>> typesList = new ArrayList<Class<? extends Task>>();
		typesList.add(type);
		configure(typesList, store, name);
	}

	/**
	 * The name stays null with this constructor.
	 */
	ClassListHolder( List<Class<? extends Task>> types, Messages store) {
		configure(types, store, null);
	}

	public void configure( List<Class<? extends Task>> types, Messages store, String name) {
		this.types = types;
		this.store = store;
		this.name = name;
	}

	public List<Class<? extends Task>> getTypes() {
		return types;
	}

	public void setTypes( List<Class<? extends Task>> types) {
		this.types = types;
	}

	public Messages getStore() {
		return store;
	}

	public void setStore(Messages store) {
		this.store = store;
	}
}
