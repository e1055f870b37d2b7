/*
 * An ArrayList of Object that adds no members of its own.
 */
package unnamed;

import java.util.ArrayList;

public class NodeList2 extends ArrayList<Object>
{
}
