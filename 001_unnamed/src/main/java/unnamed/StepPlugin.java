/*
 * Adds nothing to ModelImporter; all its behavior comes from that class.
 */
package unnamed;

public class StepPlugin extends ModelImporter {
}
