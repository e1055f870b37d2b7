/*
 * Shows 100 files in a small window and checks that a change notice over all rows is narrowed to
 * the visible rows, from 0 to the last visible index.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class FileListModelTest {

	@Test
	void changeIsLimitedToTheRowsInView() throws Exception {
		// All Swing work runs on the event thread, because the frame must be shown and laid out
		// before visible rows can be queried.
		SwingUtilities.invokeAndWait(() -> {
			FileListOwner owner = new FileListOwner();
			JFrame frame = new JFrame();
			frame.add(owner);
			frame.setSize(200, 120);
			frame.setVisible(true);
			try {
				List<File> files = new ArrayList<>();
				for (int i = 0; i < 100; i++)
					files.add(new File("f" + i));
				owner.setFiles(files);
				frame.validate();
				FileListModel model = (FileListModel) owner.view.getModel();
				assertEquals(100, model.getSize());
				assertEquals(new File("f42"), model.getElementAt(42));
				List<ListDataEvent> events = new ArrayList<>();
				model.addListDataListener(new ListDataListener() {
					public void intervalAdded(ListDataEvent e) {
					}

					public void intervalRemoved(ListDataEvent e) {
					}

					public void contentsChanged(ListDataEvent e) {
						events.add(e);
					}
				});
				// Rows 0..99 are requested, but the 120-pixel frame shows fewer. The event is
				// expected to cover 0..last, where last lies strictly between 0 and 99.
				model.fireVisibleContentsChanged(0, 99);
				int last = owner.view.getLastVisibleIndex();
				assertTrue(last > 0 && last < 99);
				assertEquals(0, events.get(0).getIndex0());
				assertEquals(last, events.get(0).getIndex1());
			} finally {
				frame.dispose();
			}
		});
	}
}
