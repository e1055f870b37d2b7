package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

class SceneGraphUtilsTest {

	static BranchGroup group(Object data) {
		BranchGroup group = new BranchGroup();
		group.setUserData(data);
		return group;
	}

	@Test
	void childBranchGroupIsFoundByItsUserData() {
		TransformGroup parent = new TransformGroup();
		BranchGroup wanted = group("b");
		parent.addChild(group(7));
		parent.addChild(group("a"));
		parent.addChild(wanted);
		assertSame(wanted, SceneGraphUtils.findChildBranchGroup("b", parent));
		assertNull(SceneGraphUtils.findChildBranchGroup("c", parent));
		assertNull(SceneGraphUtils.findChildBranchGroup("b", null));
	}

	@Test
	void userDataAndWrapperAreLookedUpTheAncestors() {
		Wrapper wrapper = new Wrapper("content");
		BranchGroup top = group(wrapper);
		TransformGroup middle = new TransformGroup();
		middle.setUserData("middle");
		BranchGroup leaf = new BranchGroup();
		top.addChild(middle);
		middle.addChild(leaf);
		assertEquals("middle", SceneGraphUtils.findUserData(leaf));
		assertSame(wrapper, SceneGraphUtils.findWrapperAncestor(leaf));
		assertNull(SceneGraphUtils.findUserData(new BranchGroup()));
	}
}
