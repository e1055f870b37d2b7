/*
 * Swing action that asks the owner's controller to clear its modes, then deselects the stop and
 * play toggles so neither stays selected afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearModesAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    ClearModesAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ap) {
        this.owner.controller.clearModes();
        this.owner.stopButton.setSelected(false);
        this.owner.playButton.setSelected(false);
    }
}
