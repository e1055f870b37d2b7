/*
 * Declares no members of its own, so all its behaviour comes from ModelImporter.
 */
package unnamed;

public class ColladaPlugin extends ModelImporter {
}
