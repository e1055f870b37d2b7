/*
 * A product's file name is its constant name lower-cased under the root locale.
 */
package unnamed;

import java.util.Locale;

public enum ProductType {
	MYSURVEYAPPLICATION,
	MYSURVEYPROJECT,
	MYSURVEYADMIN;

	public String getFileName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
