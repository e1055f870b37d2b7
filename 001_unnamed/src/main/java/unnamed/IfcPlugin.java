/*
 * ModelImporter subclass that adds nothing of its own.
 */
package unnamed;

public class IfcPlugin extends ModelImporter {
}
