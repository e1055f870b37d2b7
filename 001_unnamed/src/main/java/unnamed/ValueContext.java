/*
 * A marker type: an attribute whose keys and values are both plain objects.
 */
package unnamed;

public interface ValueContext extends Attribute<Object, Object>
{
}
