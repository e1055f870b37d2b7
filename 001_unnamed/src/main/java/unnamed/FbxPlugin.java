package unnamed;

/**
 * All behaviour comes from ModelImporter.
 */
public class FbxPlugin extends ModelImporter {
}
