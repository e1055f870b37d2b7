/*
 * A model importer that adds nothing to what ModelImporter provides.
 */
package unnamed;

public class SldPlugin extends ModelImporter {
}
