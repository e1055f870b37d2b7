/*
 * Opens a new SettingsDialog3 built on the owner's controller with a null second argument, makes
 * it visible, then packs it and repaints the owner window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDialogAction extends AbstractAction {
    final MainWindow2 owner;

    ShowDialogAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsDialog3 dlg = new SettingsDialog3(this.owner.controller, null);
        dlg.setVisible(true);
        dlg.pack();
        this.owner.repaint();
    }
}
