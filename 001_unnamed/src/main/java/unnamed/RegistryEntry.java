/*
 * Marker interface without methods; Registry2.visit hands entries of this type to its consumer.
 */
package unnamed;

public interface RegistryEntry
{
}
