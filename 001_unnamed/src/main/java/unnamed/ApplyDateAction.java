/*
 * Swing action that builds a DateFilter from the controller's current date, hands the filter's
 * text form to the controller, then deselects the owner's stop and play toggles.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyDateAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    ApplyDateAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DateFilter dFilter = new DateFilter(2, this.owner.controller.currentDate().getTime());
        String txtFilter = dFilter.toText();
        this.owner.controller.applyFilter(txtFilter);
        // Both toggles are cleared on every apply.
        this.owner.stopButton.setSelected(false);
        this.owner.playButton.setSelected(false);
    }
}
