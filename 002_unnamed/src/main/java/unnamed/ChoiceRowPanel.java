/*
 * Binds one ModifierMask to a row of Swing controls: a title label, a combo box whose selected
 * index mirrors the mask's first modifier, and four check boxes for ctrl, shift, alt and meta. The
 * constructor builds the controls and then calls readItem, so the row starts out showing the
 * item's current state, and writeItem pushes the controls back into the item. Every control's
 * action listener goes through notifyChanged, which runs the optional callback. setItem shows
 * another mask, or defaults, without touching the bound item. All visible strings and layout
 * constraints come from the texts table filled by the static initializer.
 */
package unnamed;

import keymap.ModifierMask;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A single row editing one ModifierMask: a title label, a combo box and four check boxes.
 * - readItem() copies the item into the controls; writeItem() copies the controls into the item.
 * - Each row can compare itself to another (sameStateAs) and can show an error state.
 */
public class ChoiceRowPanel extends JPanel {
    private static final long serialVersionUID = -6351478280801270029L;

    // ----- data bound to this row -----
    protected final ModifierMask item;
    /**
     * Returns the instance given to the constructor, so changes made by writeItem are seen by
     * anyone holding it.
     */
    public @NotNull ModifierMask getItem() {
        return item;
    }


    // ----- UI controls -----
    private static final int columnCount = 6;
    private JLabel title;
    protected JCheckBox checkBox1;
    protected JCheckBox checkBox2;
    protected JCheckBox checkBox3;
    protected JCheckBox checkBox4;
    protected JComboBox<String> choice;

    // ----- external notifications -----
    protected final @NotNull Runnable onChange;

    // ----- construction -----
    ChoiceRowPanel(@NotNull ModifierMask item, @NotNull String label, @Nullable Runnable onChange) {
        // The static initializer has already filled texts before any constructor runs, so the
        // layout constraints are available here.
        super(new MigLayout(texts[5],texts[13],texts[4]));
        this.item = Objects.requireNonNull(item);
        // This may be null; notifyChanged checks for that before running it.
        this.onChange = onChange;
        buildUi(label);
    }

    /**
     * The add order sets the layout's column order: title, combo, then check boxes 1 to 4.
     * readItem must come last because it uses every control created above.
     */
    protected final void buildUi(String label) {
        title = new JLabel(label);
        add(title, texts[7]);

        // choice box
        choice = createChoice();
        add(choice);

        // checkboxes
        checkBox1 = new JCheckBox(texts[6]);
        checkBox1.addActionListener(e -> notifyChanged());
        add(checkBox1);

        checkBox2 = new JCheckBox(texts[8]);
        checkBox2.addActionListener(e -> notifyChanged());
        add(checkBox2);

        checkBox3 = new JCheckBox(texts[12]);
        checkBox3.addActionListener(e -> notifyChanged());
        add(checkBox3);

        checkBox4 = new JCheckBox(texts[1]);
        checkBox4.addActionListener(e -> notifyChanged());
        add(checkBox4);

        // The combo listener is already registered, so the setSelectedIndex call inside readItem
        // can fire notifyChanged during construction.
        readItem();
    }

    // ----- row refresh/apply -----
    public final boolean readItem() {
        // firstModifier is used directly as the combo index. The combo holds 7 entries, so the
        // value must lie in -1..6, or setSelectedIndex throws IllegalArgumentException.
        choice.setSelectedIndex(item.firstModifier());
        checkBox1.setSelected(item.isCtrl());
        checkBox2.setSelected(item.isShift());
        checkBox3.setSelected(item.isAlt());
        checkBox4.setSelected(item.isMeta());
        // Always returns true, so SurveyPanel.refreshAll never stops early because of this row.
        return true;
    }

    public final boolean writeItem() {
        // The selected combo index goes back unchanged as the first argument. It is -1 if nothing
        // is selected.
        item.setButton(choice.getSelectedIndex(),true,true);
        item.setCtrl(checkBox1.isSelected());
        item.setShift(checkBox2.isSelected());
        item.setAlt(checkBox3.isSelected());
        item.setMeta(checkBox4.isSelected());
        return true;
    }

    // ----- helpers -----

    protected void notifyChanged() {
        if (onChange != null) onChange.run();
    }

    private JComboBox<String> createChoice() {
        choice = new JComboBox<>();
        Preferences[] p=SettingsDialog.getOverlays();
        choice.addItem(Messages.get(texts[0]));
        choice.addItem(Messages.get(texts[11]));
        choice.addItem(Messages.get(texts[14]));
        choice.addItem(Messages.get(texts[10]));

        String buttons=Messages.get(texts[3]);
        // Four fixed entries come first, so i runs from 4 to 6 and each formatted entry lands at
        // the combo index equal to its number. For example, i=4 becomes index 4.
        for(int i=4;i<=6;i++) choice.addItem(String.format(texts[9], buttons,i));
        // The listener is registered only after the entries are filled, so adding the items sends
        // no change notifications.
        choice.addActionListener(e -> notifyChanged());
        return choice;
    }

    // ----- cross-compare with another row's state -----
    boolean sameStateAs(@Nullable ChoiceRowPanel other) {
        // JPanel does not override equals, so this shortcut catches only the same row instance.
        if (Objects.equals(this, other)) return true;
        // Compares what the controls show, not the bound items, so edits that have not been
        // written back still count.
        return this.choice.getSelectedIndex() == other.choice.getSelectedIndex()
                && this.checkBox1.isSelected()   == other.checkBox1.isSelected()
                && this.checkBox2.isSelected()  == other.checkBox2.isSelected()
                && this.checkBox3.isSelected() == other.checkBox3.isSelected()
                && this.checkBox4.isSelected()    == other.checkBox4.isSelected();
    }

    // ----- toggle error visual -----
    public void setErrorState(boolean error) {
        // When the error clears, the label takes the panel's foreground colour rather than its own
        // earlier colour.
        title.setForeground(error ? Color.RED : this.getForeground());
    }

    /**
     * Changes only the controls. The bound item stays as it was until writeItem is called. A null
     * mask resets to index 0 with all boxes cleared.
     */
    public void setItem(ModifierMask m) {
        Preferences[] p=SettingsDialog.getOverlays();
        if (m == null) {
            choice.setSelectedIndex(0);
            checkBox1.setSelected(false);
            checkBox2.setSelected(false);
            checkBox3.setSelected(false);
            checkBox4.setSelected(false);
            return;
        }
        int firstModifier = m.firstModifier();


        // An in-range index is selected, but when getOverlays returns non-null it is logged and
        // replaced by 0. An out-of-range index is always logged and falls back to 0.
        if (firstModifier < choice.getItemCount()) {
            choice.setSelectedIndex(firstModifier);
            if(p != null){
                Log.log(texts[2], firstModifier);
                choice.setSelectedIndex(0);
            }
        } else {
            Log.log(texts[2], firstModifier);
            choice.setSelectedIndex(0);
        }
        checkBox1.setSelected(m.isCtrl());
        checkBox2.setSelected(m.isShift());
        checkBox3.setSelected(m.isAlt());
        checkBox4.setSelected(m.isMeta());
    }

    /**
     * Holds 15 entries, set once by the static block below and read by index throughout the class.
     */
    private static final String[] texts;
    static {
        String trParam="";
        int i=0;
        int listenTime=trParam.length();
        int packetlen=23;
        int r=20;
        String[] out=new String[15];
        int j=-1;
        boolean rear=false;
        // Each chunk's characters are XORed with r combined with a key that cycles through seven
        // values by position. After a chunk, the next character gives the following chunk's
        // length. When the first block runs out, a second block with its own starting length and r
        // is processed once, and then the loop ends.
        while(true) {
            j=j+1;
            String str=trParam.substring(j,j+packetlen);
            char[] j2 = str.toCharArray();
            int r2 = 0;
            do {
                int mix;
                switch(r2 % 7) {
                    case 0: mix = 52; break;
                    case 1: mix = 7; break;
                    case 2: mix = 18; break;
                    case 3: mix = 35; break;
                    case 4: mix = 110; break;
                    case 5: mix = 118; break;
                    default: mix = 32; break;
                }
                j2[r2] = (char)(j2[r2] ^ (r ^ mix));
                r2 = r2 + 1;
            } while(r2 < j2.length);
            String decoded=new String(j2).intern();
            out[i++]=decoded;
            if((j+=packetlen)<listenTime) {
                packetlen=trParam.charAt(j);
                continue;
            }
            if(rear){
                break;
            }
            // second encoded block
            trParam="";
            listenTime=trParam.length();
            packetlen=43;
            r=120;
            j=-1;
            rear=true;
        }
        texts=out;
    }
}
