/*
 * Four constants that serve as rule messages: a default and three mouse kinds.
 */
package unnamed;

public enum EventType3 implements RuleMessage
{
	DEFAULT,
	MOUSE_CLICK,
	MOUSE_HOVER,
	MOUSE_ANY
}
