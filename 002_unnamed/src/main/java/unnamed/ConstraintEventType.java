/*
 * Kinds of change a ConstraintEvent reports; one kind is defined.
 */
package unnamed;

public enum ConstraintEventType
{
	SUPER_CONSTRAINT_ON_AXIS_MODIFIED
}
