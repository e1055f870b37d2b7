/*
 * Five licence field names, PROJECTID through KEYSTRING, in declaration order.
 */
package unnamed;

public enum LicenseField {
	PROJECTID,
	LICCODE,
	LICDNS,
	LICHWID,
	KEYSTRING
}
