/*
 * The two ways a value can be passed on: propagated or shared.
 */
package unnamed;

public enum PropagateKind
{
	PROPAGATE,
	SHARE
}
