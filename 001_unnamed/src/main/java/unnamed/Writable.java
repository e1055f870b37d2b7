/*
 * Empty interface that declares no methods for its implementers to provide.
 */
package unnamed;

public interface Writable
{
}
