/*
 * Switches the owner's controller to mode two, selecting the stop toggle and clearing the play
 * toggle, the reverse of the mode-one action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeTwoAction extends AbstractAction {
    final IntervalSettingsFrame owner;

    SelectModeTwoAction(IntervalSettingsFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.controller.setModeTwo();
        this.owner.stopButton.setSelected(true);
        this.owner.playButton.setSelected(false);
    }
}
