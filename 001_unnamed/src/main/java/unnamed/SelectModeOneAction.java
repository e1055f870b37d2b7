/*
 * Switches the owner's controller to mode one, selecting the play toggle and clearing the stop
 * toggle, the reverse of the mode-two action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeOneAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    SelectModeOneAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.controller.setModeOne();
        this.owner.playButton.setSelected(true);
        this.owner.stopButton.setSelected(false);
    }
}
