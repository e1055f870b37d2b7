/*
 * Holds the tree view result given at construction, plus one integer flag in a volatile static
 * field that every thread reads and sets.
 */
package unnamed;

/** Gives a dialog tree its root. */
public class TreeFactory {
	private static volatile int flag;

	private final Result treeView;

	public TreeFactory(Result treeView) {
		this.treeView = treeView;
	}

	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int value) {
		flag = value;
	}

	public Result getTreeView() {
		return treeView;
	}
}
