/*
 * Model importer subtype that adds no members of its own.
 */
package unnamed;

public class VrmlPlugin extends ModelImporter {
}
