/*
 * Static lookups over a Java 3D scene graph. One finds a direct child of a TransformGroup by its
 * String user data. The others walk up parent links to the first node that carries any user data,
 * or a Wrapper as user data. Two of the methods change their null and bounds checks depending on
 * whether Marker.current() returns null.
 */
package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneGraphUtils {

    /**
     * Returns the first direct child whose user data is a String equal to userData, cast to
     * BranchGroup. A null userData never matches, so the result is then null.
     */
    public static BranchGroup findChildBranchGroup(String userData, TransformGroup parent) {
        boolean x = Marker.current() != null;
        if (parent == null) {
            return null;
        }
        // without a current config the first child is read without a bounds check
        for (int i = 0; (i == 0 && !x) || i < parent.numChildren(); i++) {
            Node node = parent.getChild(i);
            Object o = node.getUserData();
            if (o != null && o instanceof String) {
                String s = (String) o;
                if (s.equals(userData)) {
                    return (BranchGroup) node;
                }
            }
        }
        return null;
    }

    /**
     * Climbs through getParent until some node has non-null user data of any type, and returns
     * null once the walk passes the root.
     */
    public static Object findUserData(Node node) {
        Marker.current();
        if (node == null) {
            return null;
        }
        Node walk = node;
        while (true) {
            if (walk.getUserData() != null) {
                return walk.getUserData();
            }
            walk = walk.getParent();
            if (walk == null) {
                return null;
            }
        }
    }

    @Nullable
    public static Wrapper findWrapperAncestor(@Nullable Node node) {
        boolean x = Marker.current() != null;
        Node walk = node;
        while (true) {
            // without a current config the starting node is not null-checked
            if (x && walk == null) {
                return null;
            }
            Object userData;
            if ((userData = walk.getUserData()) instanceof Wrapper) {
                return (Wrapper) userData;
            }
            walk = walk.getParent();
            // From the second step on, every parent is null-checked, so the walk ends with null
            // above the root.
            x = true;
        }
    }

}
