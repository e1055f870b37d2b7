/*
 * An empty interface that declares no methods; implementing it only gives a class its type.
 */
package unnamed;

public interface Connector
{
}
