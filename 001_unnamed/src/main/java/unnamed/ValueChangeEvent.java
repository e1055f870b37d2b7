/*
 * Swing change event that also carries the value before and after the change, next to the source
 * the base event holds.
 */
package unnamed;

import javax.swing.event.ChangeEvent;

public class ValueChangeEvent extends ChangeEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Both values are transient, so an event that is serialized and read back holds null in each.
	 */
	private final transient Object oldValue;
	private final transient Object newValue;

	public ValueChangeEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
