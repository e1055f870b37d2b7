/*
 * Reacts to the first include checkbox: clearing it forces the other options on, then the space
 * estimate is recomputed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleListener implements ActionListener {
    OptionToggleListener(OptionsPanel source) {
        this.panel = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] guard = Guard.flags();
        // Without the first option, the second option and combo are forced selected and combo is
        // locked, unless Guard.flags() is non-null.
        if(!this.panel.includeFirstCheck.isSelected()) {
            this.panel.includeSecondCheck.setSelected(true);
            this.panel.useComboCheck.setSelected(true);
            this.panel.useComboCheck.setEnabled(false);
            if(guard!=null)
            this.panel.useComboCheck.setEnabled(true);
        } else {
            this.panel.useComboCheck.setEnabled(true);
        }

        this.panel.updateSpaceEstimate();
    }

    final OptionsPanel panel;
}
