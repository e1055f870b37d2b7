/*
 * Adds nothing to Selection2; it marks a registry kind of selection.
 */
package unnamed;

public interface RegistryItem extends Selection2
{
}
