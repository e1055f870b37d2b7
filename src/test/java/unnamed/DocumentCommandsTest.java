package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentCommandsTest {

	@Test
	void movedDocumentsGoBelowTheTargetAndMovedNodesBelongToIt() {
		Document4 source = new Document4();
		Document4 target = new Document4();
		Document4 first = new Document4();
		Document4 moved = new Document4();
		target.addChild(first);
		source.addChild(moved);
		Controller2 node = new Controller2(null, null);

		boolean done = target.getOrganizer().insert(List.of(node), List.of(moved), 0, false);

		assertTrue(done);
		assertSame(target, moved.getParent());
		assertEquals(0, source.getChildCount());
		assertSame(moved, target.getChild(0));
		assertSame(first, target.getChild(1));
		assertSame(target, node.getOwner());
	}

	@Test
	void nothingToMoveIsNoMove() {
		assertFalse(new Document4().getOrganizer().insert(new ArrayList<>(), new ArrayList<>(), 0, true));
	}
}
