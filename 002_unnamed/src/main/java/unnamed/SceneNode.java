/*
 * Keeps a tree of nodes, each holding a NodeType passed down from the node that created it and an
 * optional Item2. Children are added through addChild or attachChild, which set the parent link
 * that removeNode relies on, and findNode searches for them by item identity. resolve and
 * resolveToString look up a path inside the held item, and export turns the node, its item's
 * events and its children into a RootNode.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;

public class SceneNode implements Describable{

    /**
     * The NodeType given at construction; getKind returns this field, while getModel returns kind.
     */
    private NodeType model;
    private SceneNode parent;
    /**
     * Created lazily by attachChild, so null means no child was ever attached.
     */
    private ArrayList<SceneNode> children;


    public SceneNode(NodeType model) {
        this.kind = null;
        this.children = null;
        this.parent = null;
        this.model = model;
    }


    private Item2 kind = null; //Item que tiene el nodo


    @Localized
    public Object resolve(String path) {// Resolves the path against the held item.
        if(kind == null) {
            return null;
        }
        // Array models are handled separately
        if (kind instanceof ArrayModel) {
            // For array items the path is split into one-character strings, so "ab" becomes
            // {"a","b"}, and passed to resolveIndexed together with a table entry.
            return kind.resolveIndexed(strings[2], path.split(""));
        } else {
            return  ModelLookup.lookup(path,kind);
        }
    }


    @Localized
    public Object resolveToString(String path) {
        Object result = resolve(path);
        // A null lookup result becomes an empty string, so this method never returns null.
        if (result == null) {
            result = new String("");
        }
        return  result.toString();
    }

    public ArrayList<Event2> getElements() {// Returns the item's events, or null when there is no item
        return (kind != null) ? kind.getEvents() : null;
    }

    public boolean isLeaf(){
        // True both for a node that never had children and for one whose list was emptied by
        // removeNode.
        return children == null || children.size() <= 0;
    }

    public SceneNode getParent() {
        return parent;
    }


    public ArrayList<SceneNode> getChildren() {
        return children;
    }

    /**
     * Sets the item that getModel, resolve, getElements and findNode read.
     */
    public void setModel(Item2 itemObject) { kind = itemObject; }

    public NodeType getKind() {
        return model;
    }

    public void setParent(SceneNode parent) {
        this.parent = parent;
    }

    public Item2 getModel() {
        return kind;
    }

    public void addChild(Item2 itemObject) {
        // The new child inherits this node's NodeType.
        SceneNode leaf = new SceneNode(model);
        leaf.setModel(itemObject);
        attachChild(leaf);
    }

    public void attachChild(SceneNode leaf) {
        if(children == null) {
            children = new ArrayList<SceneNode>();
        }
        children.add(leaf);
        leaf.setParent(this);
    }

    public SceneNode findNode(Item2 itemObject) {

        if(children == null) {
            return null;
        }


        // Direct children are checked by identity before any subtree, so an item present both as a
        // child and deeper returns the child; this node's own item is never matched.
        for (SceneNode leaf : children) {
            if (leaf.getModel() == itemObject) {
                return leaf;
            }
        }


        // Then each subtree is searched depth-first, in insertion order.
        for (SceneNode leaf : children) {
            SceneNode resultant = leaf.findNode(itemObject);
            if (resultant != null) {
                return resultant;
            }
        }

        return null;
    }

    public void removeNode(Item2 itemObject) {

        if (children == null) {
            return;
        }

        // The search starts below this node, so passing this node's own item removes nothing.
        SceneNode leaf = findNode(itemObject);
        if (leaf == null) {
            return;
        }
        SceneNode parent = leaf.getParent();
        if (parent != null) {
            ArrayList<SceneNode> children = parent.getChildren();
            if (children == null) {
                return;
            }
            // Removing the node drops its whole subtree from the tree.
            children.remove(leaf);
        }
    }

    @Override
    public RootNode export(boolean recurse) {

        RootNode root = new RootNode();
        // The root starts with this node as a leaf, followed by the item's events and then the
        // children.
        root.add(new Leaf(this));


        ArrayList<Event2> elements = getElements();
        if (elements != null)
            for (Event2 k : elements) // Adds the export of each element
            {
                // A failing export is logged and skipped, so one bad event does not stop the rest.
                try {
                    root.add(k.export(false));
                } catch (Exception e) {
                    Log2.strings.error(strings[1]);
                    Log2.strings.error(Log2.describe(e));
                }
            }


        if (children != null)
            for (Describable f : children) // Adds the export of each child node
            {
                try {
                    // Children are exported with recurse false, so only an outer call with recurse
                    // true finishes its root.
                    root.add(f.export(false));
                } catch (Exception e) {
                    Log2.strings.error(strings[0]);
                    Log2.strings.error(Log2.describe(e));
                }
            }

        if (recurse)
            root.finish();

        return root;

    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] string = new String[3];
        int n = 0;
        String s = "";
        int n2 = s.length();
        char c = '\'';
        int n3 = -1;
        while (true) {
            ++n3;
            final char[] charArray = s.substring(n3, n3 + c).toCharArray();
            int n4 = 0;
            do {
                int key;
                switch (n4 % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 114;
                        break;
                }
                // Each char is XORed with 21 combined with a key that cycles through seven values
                // by position.
                charArray[n4] ^= (char) (21 ^ key);
                ++n4;
            } while (n4 < charArray.length);
            string[n++] = new String(charArray).intern();
            // The char after each entry gives the length of the next entry.
            n3 += c;
            if (n3 >= n2) {
                break;
            }
            c = s.charAt(n3);
        }
        strings = string;
    }
}
