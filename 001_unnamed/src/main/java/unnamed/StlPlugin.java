/*
 * Adds nothing to ModelImporter; every behavior is inherited unchanged.
 */
package unnamed;

public class StlPlugin extends ModelImporter {
}
