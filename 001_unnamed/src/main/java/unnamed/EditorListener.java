/*
 * An event listener with one callback that receives an ActionEvent2.
 */
package unnamed;

import java.util.EventListener;

public interface EditorListener extends EventListener {

	void onStateChanged(ActionEvent2 event);
}
