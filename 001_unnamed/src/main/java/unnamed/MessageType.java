/*
 * Three message types, each a MessageKind named by its constant.
 */
package unnamed;

public enum MessageType implements MessageKind {
	MESSAGE,
	MESSAGEWITHACTION,
	SUBSCRIPTIONNOTIFICATION
}
