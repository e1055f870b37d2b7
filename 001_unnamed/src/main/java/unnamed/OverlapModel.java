package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//=============================================================================
/** A class holding all relevant data to do with handling overlaps.
 */
public class OverlapModel {
//=============================================================================
/*
 -------------------------------------------------------------------------------
 Private object variables:
 -------------------------
 KeyValueStore settings      Usual key-value settings object.
 List<OverlapNode> rows      One row node per overlap.
 AppState project            The project this model belongs to.
 List<Overlap> overlaps      A list of all the overlaps that we know about.
 */
private KeyValueStore settings = new KeyValueStore();
//-----------------------------------------------------------------------------
/** Return the settings for this overlap model.
 * @return KeyValueStore The overlap model settings.
 */
public KeyValueStore getSettings() {return settings;}
protected List<OverlapNode> rows = null;
protected AppState project;
//-----------------------------------------------------------------------------
/** Get the row nodes of this model.
 * @return The row nodes, or null if no overlaps have been set yet.
 */
public List<OverlapNode> getRows() {return rows;}
//-----------------------------------------------------------------------------
public AppState getProject() {return project;}
//-----------------------------------------------------------------------------
protected List<Overlap> overlaps = new ArrayList<Overlap>();
/*
 -------------------------------------------------------------------------------
 Static definitions:
 -------------------
 DEBUG_TAG   A debugging tag
 */
private static final String DEBUG_TAG;

static {
    char[] chars = "".toCharArray();
    int n = 0;
    do {
        int mask;
        switch (n % 7) {
            case 0:
                mask = 34;
                break;
            case 1:
                mask = 96;
                break;
            case 2:
                mask = 107;
                break;
            case 3:
                mask = 111;
                break;
            case 4:
                mask = 123;
                break;
            case 5:
                mask = 90;
                break;
            default:
                mask = 1;
                break;
        }
        chars[n] = (char) (chars[n] ^ (122 ^ mask));
        n++;
    } while (n < chars.length);
    DEBUG_TAG = new String(chars).intern();
}
//-----------------------------------------------------------------------------
public List<Overlap> getOverlaps() {return overlaps;}
/*
 -------------------------------------------------------------------------------
 Constructor methods:
 --------------------
 OverlapModel    The default.
 */
public OverlapModel(AppState project) {
    this.project = project;
}
//-----------------------------------------------------------------------------
public ExportBundle buildTree() {
// Build a tree with a root node and one child node per row.
    int[] tr = Overlap.getTrace();
    Log.logger.debug(DEBUG_TAG);
    ExportBundle root = new ExportBundle();
    ExportBundle node;
// The first node is always the top 'root' of the tree.
    root.setData(new NodeWrapper(null));
// Now do each of the others in turn.
    if (rows != null) {
        Iterator<OverlapNode> nodeIter = rows.iterator();
        boolean skipCheck = tr != null;
        while (skipCheck || nodeIter.hasNext()) {
            skipCheck = false;
            OverlapNode dateNode = nodeIter.next();
            node = new ExportBundle();
            root.addChild(node);
            node.setData(new NodeWrapper(dateNode));
        }
    }
    return root;
}
//-----------------------------------------------------------------------------
/**
 Replace the overlaps of this model and rebuild its rows.
 */
public void setOverlaps(List<Overlap> newOverlaps) {
    int[] tr = Overlap.getTrace();
    if (rows != null) rows.clear();
    overlaps.clear();
// -----
    rows = new ArrayList<OverlapNode>();
    OverlapNode tableNode;
    if (newOverlaps != null) {
        Iterator<Overlap> overlapsIter = newOverlaps.iterator();
        boolean skipCheck = tr != null;
        while (skipCheck || overlapsIter.hasNext()) {
            skipCheck = false;
            Overlap overlap = overlapsIter.next();
            tableNode = new OverlapNode(this, overlap);
            rows.add(tableNode);
            overlaps.add(overlap);
        }
    }
}
//-----------------------------------------------------------------------------
/** Find all the overlaps that a given node touches.
 @param node The node to test for overlap.
 @return A list of those overlaps, or null if the node is null.
 */
public List<Overlap> findOverlapsFor(EditableNode node) {
    int[] tr = Overlap.getTrace();
    if (node == null) return null;
    List<Overlap> retList = new ArrayList<Overlap>();
    for (int i = 0; (i == 0 && tr != null) || i < overlaps.size(); i++) {
        Overlap overlap = overlaps.get(i);
        if (overlap.getItems().contains(node)) retList.add(overlap);
    }
    return retList;
}
//-----------------------------------------------------------------------------
//=============================================================================
}
