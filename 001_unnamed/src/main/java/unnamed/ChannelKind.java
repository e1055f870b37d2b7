/*
 * The same three constants as Channel, as a separate type.
 */
package unnamed;

public enum ChannelKind {
	COLOR,
	DEPTH,
	MASK
}
