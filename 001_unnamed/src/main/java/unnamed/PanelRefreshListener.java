/*
 * Recomputes the options panel's space estimate on every action event, holding only the panel
 * reference as state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelRefreshListener implements ActionListener {
    PanelRefreshListener(OptionsPanel source) {
        this.panel = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.updateSpaceEstimate();
    }

    final OptionsPanel panel;
}
