/*
 * Three constants, IGNORE, SUBSCRIBE and UPDATE, for choosing a reaction.
 */
package unnamed;

public enum Reaction {
	IGNORE,
	SUBSCRIBE,
	UPDATE
}
