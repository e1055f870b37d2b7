package unnamed;

import bibliothek.util.Path;

import java.awt.event.ActionEvent;

/** 
 * Basis for an action.
 */
public abstract class BaseAction2 extends DockableBase {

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
