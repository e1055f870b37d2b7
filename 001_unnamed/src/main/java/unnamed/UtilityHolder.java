/*
 * Empty class whose private constructor prevents instantiation by other classes.
 */
package unnamed;

public class UtilityHolder {

	private UtilityHolder() {
	}
	
}
