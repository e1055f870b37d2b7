/*
 * Enumerates seven item kinds, from VIEW to TRANSPARENCY.
 */
package unnamed;

public enum ItemKind {
	VIEW, DRAWN, DRAWN_IN_3D, DRAWN_IN_MAP, RAW_IMAGE, COLOR, TRANSPARENCY
}
