package unnamed;

import annotations.Exposed;

//=============================================================================
/** A class to make items from an Overlap object found in an Overlap table.
 */
public class OverlapNode implements Exportable {
//=============================================================================
/*
 -------------------------------------------------------------------------------
 Private object variables:
 -------------------------
 OverlapModel model  The model that contains the Overlap table.
 Overlap overlap     The linked object - an Overlap object.
 */
private OverlapModel model;
private Overlap overlap;
/*
 -------------------------------------------------------------------------------
 Static definitions:
 -------------------
 */
private static final String NODE_TAG;

static {
    char[] chars = "".toCharArray();
    int n = 0;
    do {
        int mask;
        switch (n % 7) {
            case 0:
                mask = 76;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 23;
                break;
            case 3:
                mask = 18;
                break;
            case 4:
                mask = 5;
                break;
            case 5:
                mask = 71;
                break;
            default:
                mask = 76;
                break;
        }
        chars[n] = (char) (chars[n] ^ (45 ^ mask));
        n++;
    } while (n < chars.length);
    NODE_TAG = new String(chars).intern();
}
/*
 -------------------------------------------------------------------------------
 Methods and functions:
 ----------------------
 */
public OverlapModel getModel() {return model;}
//-----------------------------------------------------------------------------
/** Get the Overlap object that is found at this node.
 @return The node's Overlap object.
 */
public Overlap getOverlap() {return overlap;}
//-----------------------------------------------------------------------------
public boolean isLinked() {return true;}
//-----------------------------------------------------------------------------
@Exposed
public Object lookup(String expression) {
    if (overlap == null) return null;
    if (overlap instanceof Evaluator)
        return ((Evaluator) overlap).evaluate(NODE_TAG, expression.split(""));
    else
        return ExpressionEvaluator.evaluate(expression, overlap);
}
//-----------------------------------------------------------------------------
@Exposed
public Object lookupString(String expression) {
// Lookup as String method for any item.
    Object obj = lookup(expression);
    if (obj == null) return new String("");
    else return obj.toString();
}
//-----------------------------------------------------------------------------
/** Get a value from this node.
 @param label The field to return the value of.
 @return Always null.
 */
public Object resolveValue ( String label ) {return null;}
//-----------------------------------------------------------------------------
/** Return a value matching the data label passed in.
 @param label The item to return the value of.
 @return Always null.
 */
public String formatValue ( String label ) {return null;}
//-----------------------------------------------------------------------------
/*
 -------------------------------------------------------------------------------
 Constructor methods:
 --------------------
 OverlapNode   Constructor. The owning model and the linked overlap.
 */
public OverlapNode(OverlapModel model, Overlap overlap) {
    this.model = model;
    this.overlap = overlap;
}
//=============================================================================
}
