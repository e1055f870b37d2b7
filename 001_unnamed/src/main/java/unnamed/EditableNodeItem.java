package unnamed;

/** A tree item that groups can hold. */
public class EditableNodeItem extends TreeItem {
}
