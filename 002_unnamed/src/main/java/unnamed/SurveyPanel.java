/*
 * Shows one KeyCombo's modifiers in a bordered panel, one row per modifier. buildRows creates a
 * ChoiceRowPanel for each ModifierMask and a plain label row for any other modifier type. Only the
 * ChoiceRowPanels go into rows, so refreshAll, applyAll and loadItems act on those alone.
 * refreshAll copies every bound mask into its row and applyAll writes the rows back. loadItems
 * shows parsed masks in the rows by position without writing them to the combo. The onChange
 * callback is handed down to each row.
 */
package unnamed;

import keymap.KeyCombo;
import keymap.KeyModifier;
import keymap.ModifierMask;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SurveyPanel extends JPanel {
    private static final long serialVersionUID = -4990050625432588048L;

    // ----- construction -----
    @NotNull
    protected final KeyCombo survey;
    @Nullable
    protected final Runnable onChange;

    public @NotNull KeyCombo getSurvey() {
        return survey;
    }

    // ----- mutable state -----
    List<ChoiceRowPanel> rows = new ArrayList<>();

    /**
     * Returns the live list, so callers see later changes and can change it.
     */
    public List<ChoiceRowPanel> getRows() {
        return rows;
    }

    public SurveyPanel(@NotNull KeyCombo survey, @Nullable Runnable onChange) {
        super(new MigLayout(texts[3],texts[0],texts[1]));
        this.survey = Objects.requireNonNull(survey);
        this.onChange = onChange;

        // The border carries an empty title and only frames the group.
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),""));

        setToolTipText(survey.actionName().toString());

        buildRows();
        // Each row's constructor has already read its item, so this is a second read of the same
        // data.
        refreshAll(); // paint from current data
    }

    // ----- constructing rows -----
    protected final void buildRows() {
        // This empties only the tracked list. Components added earlier stay in the panel.
        rows.clear();
        Preferences[] p=SettingsDialog.getOverlays();

        int total = survey.getModifiers().size();

        for (int i = 0; i < survey.getModifiers().size(); i++) {
            KeyModifier mod = survey.getModifiers().get(i);
            String labelText;

            String base = survey.getAction().toString();
            // With several modifiers, rows are numbered from 1, so three modifiers give
            // base+separator+1, +2 and +3. A single modifier uses the plain action name.
            labelText = (total > 1)
                    ? base + texts[2] + (i + 1)+""
                    : base;

            JPanel row = createRow(mod, labelText);
            SurveyPanel.this.add(row);
        }
    }


    /** Chooses a row UI for the modifier type. */
    protected final @NotNull JPanel createRow(@NotNull KeyModifier mod, @NotNull String labelText) {
        if (mod instanceof ModifierMask m) {
            ChoiceRowPanel row = new ChoiceRowPanel(m, labelText, onChange);
            rows.add(row);
            return row;
        }
        // Fallback for unknown modifier types
        JPanel row = new JPanel();
        row.add(new JLabel(labelText + texts[4]));
        return row;
    }

    public final boolean refreshAll() {
        Preferences[] p=SettingsDialog.getOverlays();

        // Stops at the first false. Since readItem always returns true, every row is visited.
        for (ChoiceRowPanel row : rows)
            if (!row.readItem()) return false;
        return true;
    }

    public final boolean applyAll() {
        Preferences[] p=SettingsDialog.getOverlays();
        for (ChoiceRowPanel row : rows)
            if (!row.writeItem()) return false;
        return true;
    }

    public boolean loadItems(String s){
        Preferences[] p=SettingsDialog.getOverlays();
        List<ModifierMask> m1list= KeyCombo.parseModifiers(s);
        // If parsing fails, nothing is changed on screen.
        if (m1list == null) return false;

        // Parsed masks map to entries in rows, not to modifier positions, so non-mask modifiers
        // shift the pairing. Extra masks are ignored, and rows beyond the parsed count keep what
        // they show.
        for (int i = 0; i < m1list.size(); i++) {
            if (i < rows.size()) rows.get(i).setItem(m1list.get(i));
        }
        return true;
    }

    private static final String[] texts;
    static {
        String trParam="";
        int counter=0;
        int keyParam=trParam.length();
        int adder=12;
        int key=67;
        String[] out=new String[5];
        int j=-1;
        boolean finalIteration=false;
        // Same scheme as ChoiceRowPanel's table with a different seven-value cycle. The first
        // block starts with chunk length 12 and key 67, the second with 13 and 20, producing the 5
        // entries.
        while(true) {
            j=j+1;
            String str=trParam.substring(j,j+adder);
            char[] chrArr = str.toCharArray();
            int i = 0;
            do {
                int mix;
                switch(i % 7) {
                    case 0: mix = 7; break;
                    case 1: mix = 87; break;
                    case 2: mix = 120; break;
                    case 3: mix = 44; break;
                    case 4: mix = 59; break;
                    case 5: mix = 19; break;
                    default: mix = 29; break;
                }
                chrArr[i] = (char)(chrArr[i] ^ (key ^ mix));
                i++;
            } while(i < chrArr.length);
            out[counter++]=new String(chrArr).intern();
            if((j=j+adder)<keyParam) {
                adder=trParam.charAt(j);
                continue;
            }
            if(finalIteration){
                break;
            }
            // second encoded block
            trParam="";
            adder=13;
            key=20;
            keyParam=trParam.length();
            j=-1;
            finalIteration=true;
        }
        texts=out;
    }
}
