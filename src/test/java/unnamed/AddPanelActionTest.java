/*
 * Checks that each run of AddPanelAction adds one expandable panel to the main panel's items,
 * owned by the application context's properties.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class AddPanelActionTest {

	@Test
	void addsAPanelForTheSessionDataOnTop() {
		MainPanel panel = new MainPanel(null);
		AddPanelAction action = new AddPanelAction(panel);
		action.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "+"));
		action.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "+"));
		// Each action adds one component, so two runs give a count of two; the panel at index 0 is
		// then checked for its owner.
		assertEquals(2, panel.itemsPanel.getComponentCount());
		ExpandablePanel first = (ExpandablePanel) panel.itemsPanel.getComponent(0);
		assertSame(AppContext.getInstance().getProperties(), first.getOwner());
	}
}
