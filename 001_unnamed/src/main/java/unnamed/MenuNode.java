/*
 * Builds a tree of nodes, each wrapping an optional ContentItem, and exports that tree as nested
 * ExportBundle objects. Nodes are linked through addChild, which also sets the child's parent, and
 * addItem wraps a new item in a fresh node that shares this node's tree model. findNode and
 * removeNode locate items by reference anywhere below a node. evaluate forwards expressions to the
 * wrapped item, and render walks the wrapped item's child items and the child nodes recursively,
 * with dereference applied only by the outermost call.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

public class MenuNode implements Exportable {
    /**
     * Null on a node made by the constructor until setItem is called; getItems, evaluate and
     * render then treat the node as having no content.
     */
    private ContentItem item = null;
    private MenuNode parent = null;
    /**
     * Created by the first addChild, so a node that never had children holds null here and
     * getChildren returns null rather than an empty list.
     */
    private ArrayList<MenuNode> children = null;
    private ProjectTreeModel tree;

    public ProjectTreeModel getTree() {
        return this.tree;
    }

    public List<ChildItem> getItems() {
        return this.item != null? this.item.getChildItems() : null;
    }


    /**
     * An item that is an Evaluator is invoked by the name in strings[1], with the expression split
     * on the empty pattern into one-character strings; any other item goes to ExpressionEvaluator,
     * and a node without an item yields null.
     */
    @Exposed
    public Object evaluate(String expression) {
        if(this.item == null)
            return null;
        if(this.item instanceof Evaluator)
         {
             return ((Evaluator)this.item).invoke(strings[1], expression.split(""));
         } else {
            return ExpressionEvaluator.evaluate(expression, this.item);
        }
    }

    /**
     * Maps a null result to an empty string, so a node without an item renders as blank text.
     */
    @Exposed
    public Object evaluateToString(String expression) {
        Object o = evaluate(expression);
        if(o == null)
            return new String("");
        return o.toString();
    }

    /**
     * A node counts as a leaf both when its children list was never created and when every child
     * has since been removed.
     */
    public boolean isLeaf() {
        if( (this.children != null && this.children.size() > 0) )
            return false;
        return true;
    }

    public MenuNode getParent() {
        return parent;
    }

    public ArrayList<MenuNode> getChildren() {
        return children;
    }

    public void setItem(ContentItem item) {
        this.item = item;
    }

    public void setParent(MenuNode parent) {
        this.parent = parent;
    }

    public ContentItem getItem() {
        return item;
    }

    public MenuNode(ProjectTreeModel tree) {
        parent = null;
        this.tree = tree;
    }

    public void addItem(ContentItem item) {
        MenuNode newNode = new MenuNode(tree);
        newNode.setItem(item);
        addChild(newNode);
    }

    public void addChild(MenuNode child) {
        if(this.children == null)
            this.children = new ArrayList<MenuNode>();
        this.children.add(child);
        child.setParent(this);
    }

    /**
     * Matches by reference, not equals, and never tests this node itself: it checks all direct
     * children first, then searches each child's subtree depth-first, returning the first hit. An
     * item placed at two depths is found at the shallower one, and the item on this node is never
     * found.
     */
    public MenuNode findNode(ContentItem target)
    {
        if(this.children == null)
            return null;
        for(MenuNode child : this.children)
        {
            if(child.getItem() == target)
                return child;
        }
        for(MenuNode child : this.children)
        {
            MenuNode found = child.findNode(target);
            if(found != null)
                return found;
        }
        return null;
    }

    /**
     * Removes the found node from whichever node holds it, at any depth, so its whole subtree goes
     * with it; a target that is absent, or held only by this node itself, changes nothing.
     */
    public void removeNode(ContentItem target)
    {
        if(this.children == null)
            return;
        MenuNode node = findNode(target);
        if(node != null) {
            MenuNode parent = node.getParent();
            if(parent != null)
            {
                if(parent.getChildren() != null)
                    parent.getChildren().remove(node);
            }
        }
    }



    /**
     * Filled once by the static initializer; slot 1 names the Evaluator call, and slots 0 and 2
     * are the log lines for failed child renders.
     */
    private static final String[] strings;

    /**
     * Adds this node's wrapper first, then one bundle per child item, then one per child node.
     * Nested calls pass false so dereference runs once, on the complete outermost bundle. A child
     * whose render throws is logged and skipped, so the rest of the export still completes.
     */
    @Override
    public ExportBundle render(final boolean dereference) {
        final ExportBundle b = new ExportBundle();
        final NodeWrapper menuNodeWrapper = new NodeWrapper(this);
        b.add(menuNodeWrapper);
        List<ChildItem> list = item != null ? item.getChildItems() : null;
        if (list != null) {
            for (Object child : list) {
                // Each child item must implement Exportable: the cast sits before the try, so a
                // ClassCastException leaves render instead of being logged.
                final Exportable exportable = (Exportable) child;
                try {
                    b.add(exportable.render(false));
                }
                catch (Exception o) {
                    Log.logger.error(MenuNode.strings[2]);
                    Log.logger.error(Log.formatException(o));
                }
            }
        }
        if (children != null) {
            for (MenuNode child : children) {
                final Exportable exportable2 = child;
                try {
                    b.add(exportable2.render(false));
                }
                catch (Exception ex) {
                    Log.logger.error(MenuNode.strings[0]);
                    Log.logger.error(Log.formatException(ex));
                }
            }
        }
        if (dereference) {
            b.dereference();
        }
        return b;
    }


    // decodes the string table
    static {
        // Reads consecutive segments from str: the first segment's length is the initial key, each
        // later length is the char that follows the previous segment, and each char is XORed with
        // 10 combined with a mask that repeats every seven positions. Segments are interned into
        // the three slots in order until pivot reaches end.
        String[] res = new String[3];
        int ridx = 0;
        String str = "";
        int end = "".length();
        char key = '\'';
        int pivot = -1;
        while (true) {
            pivot++;
            char[] chars = str.substring(pivot, pivot + key).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
                index++;
            } while (index < chars.length);
            res[ridx++] = new String(chars).intern();
            pivot += key;
            if (pivot >= end) {
                break;
            }
            key = str.charAt(pivot);
        }
        strings = res;
    }

}
