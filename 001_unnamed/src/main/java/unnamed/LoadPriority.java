/*
 * Three constants declared from LOW to HIGH, so their ordinals and compareTo rank them in that
 * order.
 */
package unnamed;

public enum LoadPriority {
	LOW,
	DEFAULT,
	HIGH
}
