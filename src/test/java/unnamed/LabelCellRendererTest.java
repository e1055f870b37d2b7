/*
 * Checks that LabelCellRenderer shows a MediaItem2's file name as the label text and gives the
 * label a border only while the cell is selected.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class LabelCellRendererTest {

	@Test
	void itemShowsItsFileNameAndOnlyTheSelectedOneIsFramed() {
		LabelCellRenderer renderer = new LabelCellRenderer();
		MediaItem2 item = new MediaItem2(null, Path.of("photos", "p1.jpg"));
		JList<MediaItem2> list = new JList<>(new MediaItem2[] { item });
		JLabel selected = (JLabel) renderer.getListCellRendererComponent(list, item, 0, true, false);
		// The unselected call comes second, so a border left over from the selected call would
		// make the null check fail.
		JLabel plain = (JLabel) renderer.getListCellRendererComponent(list, item, 0, false, false);
		assertEquals("p1.jpg", selected.getText());
		assertNotNull(selected.getBorder());
		assertNull(plain.getBorder());
	}
}
