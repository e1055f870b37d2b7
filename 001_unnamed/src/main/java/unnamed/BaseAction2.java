package unnamed;

import bibliothek.util.Path;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

/** 
 * Basis for an action.
 */
public abstract class BaseAction2 extends DockableBase {

 /** What an action that loads an archive sets for the read: the element it loads into and how. */
 public static Element3 activeElement;
 public static ChildElement parentElement;
 public static boolean stamp;
 public static Color color;
 public static ReadSettings readSettings;
 public static java.nio.file.Path outputPath;
 public static int maxEntries = Integer.MAX_VALUE;
 public static boolean oldRes;
 public static File cacheDir;
 public static Map<String, List<ZipRef>> subIndex;

 /** Creates a new action.
  * @param c - context
  * @param p - path */
 protected BaseAction2(Context2 c, Path p) {
	 super(c, p);
 }

 /** Gets a model describing this action.
  * @return a model */
 public abstract DebugFlags buildModel();

 @Override
 protected void onAction(final ActionEvent event) {
	 getContext().perform(buildModel());
 }
}
