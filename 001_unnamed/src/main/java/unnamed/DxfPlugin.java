/*
 * A model importer that adds nothing to what it inherits.
 */
package unnamed;

public class DxfPlugin extends ModelImporter {
}
