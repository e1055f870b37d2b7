/*
 * Two-valued enum with the constants ORIG and COPY.
 */
package unnamed;

public enum OriginKind {
	ORIG,
	COPY
}
