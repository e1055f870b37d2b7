/*
 * Ties a property change listener to the LibraryDialog passed to its constructor, kept in a final
 * field.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThemeChangeListener2 implements PropertyChangeListener {

	ThemeChangeListener2(LibraryDialog owner) {
		this.owner = owner;
	}
	
	
	final LibraryDialog owner;

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	}
}
