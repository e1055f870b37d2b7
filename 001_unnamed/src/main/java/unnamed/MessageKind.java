/*
 * A kind of message, known by the name it returns.
 */
package unnamed;

public interface MessageKind {
	String name();
}
