/*
 * Kinds of data, named by file or content format.
 */
package unnamed;

public enum DataType {
	E57,
	E57RGBBW,
	IMAGE,
	TEXT;
}
