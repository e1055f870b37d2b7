/*
 * Four plain constants naming user commands, with no data or behaviour.
 */
package unnamed;

public enum UserCommand {
	NONE,
	SHOW,
	HIDE,
	REFRESH
}
