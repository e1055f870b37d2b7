/*
 * FolderPathWatcher for a MainWindow3 that adds nothing to its superclass.
 */
package unnamed;

class OutputPathWatcher extends FolderPathWatcher {

	OutputPathWatcher(MainWindow3 owner) {
		super(owner);
	}
}
