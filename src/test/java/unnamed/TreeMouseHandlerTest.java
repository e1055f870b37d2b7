package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.junit.jupiter.api.Test;

class TreeMouseHandlerTest {

	static final class Direct implements EventDispatcher {
		@Override
		public Map<String, Object> getPayload() {
			return Map.of();
		}

		@Override
		public void fire() {
		}

		@Override
		public void dispatch(Runnable task) {
			task.run();
		}
	}

	@Test
	void clickOnTheTickTogglesTheItemsMembershipOfTheGroup() {
		Item2 item = new Item2("item");
		TreePathNode root = new TreePathNode(null, false, false);
		TreePathNode row = new TreePathNode(item, false, true);
		root.add(row);
		JXTreeTable table = new JXTreeTable(new DefaultTreeTableModel(root, List.of("name", "on")));
		table.setRootVisible(false);
		Event2 group = new Event2(this);
		Session2 session = new Session2();
		AtomicInteger refreshed = new AtomicInteger();
		session.addRefreshListener(refreshed::incrementAndGet);
		TreeMouseHandler handler = new TreeMouseHandler(null, table, group, session, new Direct());
		table.setRowSelectionInterval(0, 0);
		table.setColumnSelectionInterval(1, 1);
		MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);

		handler.mousePressed(click);
		assertTrue(row.isSelected());
		assertEquals(List.of(group), item.getGroups());

		handler.mousePressed(click);
		assertFalse(row.isSelected());
		assertTrue(item.getGroups().isEmpty());
		assertEquals(2, refreshed.get());
	}

	@Test
	void clickWithoutSelectedRowDoesNothing() {
		TreePathNode root = new TreePathNode(null, false, false);
		JXTreeTable table = new JXTreeTable(new DefaultTreeTableModel(root, List.of("name", "on")));
		table.setRootVisible(false);
		new TreeMouseHandler(null, table, new Event2(this), null, null).mousePressed(
				new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}
}
