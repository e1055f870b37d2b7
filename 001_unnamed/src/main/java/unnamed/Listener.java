/*
 * Declares no methods, so implementing it only marks the type.
 */
package unnamed;

public interface Listener
{
}
