/*
 * Triggers the options panel's space estimate update on each action event, keeping just the panel
 * it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelReloadListener implements ActionListener {
    final OptionsPanel panel;
    PanelReloadListener(OptionsPanel source) {
        this.panel = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.updateSpaceEstimate();
    }
}
