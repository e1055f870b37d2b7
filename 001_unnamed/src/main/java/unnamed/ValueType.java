/*
 * Names four kinds of value; the constants carry no data.
 */
package unnamed;

public enum ValueType {
	GENERIC,
	UNSIGNED,
	XYZ_FLOAT_MOTOR,
	XYZ_MM_SIGNED
}
