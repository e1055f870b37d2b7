/*
 * Builds a fixed form from nested BoxLayouts: an outer horizontal row holds one etched,
 * size-bounded column, which stacks two padded sections of label-plus-text-field rows. The first
 * section has two rows (name and value), the second has one row whose field no member keeps.
 * Labels come from the static string table, which class initialisation fills before any
 * constructor runs. Sizes come from the public statics margin, minSize, maxSize and preferredSize,
 * so changing them affects only panels built afterwards.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class FormPanel extends JPanel {
    /**
     * Row width in pixels; each row prefers this width and may grow to twice it, 600 at the
     * default.
     */
    int panelWidth = 300;
    /**
     * Padding in pixels, used for the outer border and for each section's empty border.
     */
    public static int margin = 5;
	private JTextField valueField;
	private JTextField nameField;


    /**
     * Bounds for the etched column; being public statics, they are shared by every FormPanel built
     * after a change.
     */
    public static Dimension minSize = new Dimension(200,500), 
    						maxSize = new Dimension(500,1000), 
    					preferredSize = new Dimension(300,445);

    private static final String[] STRINGS;

    // Decodes the packed, XOR-masked string table used for the labels.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\t';
        int key = 23;
        int[] masks = { 10, 33, 2, 21, 4, 60, 66 };
        int position = -1;
        do {
            position++;
            char[] chars = source.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the key combined with a mask that repeats every
                // seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < sourceLength) {
                partLength = source.charAt(position);
            }
        } while (position < sourceLength);
        STRINGS = decoded;
    }
    
    public FormPanel() {

        // A horizontal box honours the column's maximum width, so the column stops at maxSize
        // instead of filling a wider panel.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setBorder(BorderFactory.createEmptyBorder(
                margin, margin, margin, margin));

        //Back 1
        JPanel back1 = new JPanel();
        add(back1);
        back1.setLayout(new BoxLayout(back1,BoxLayout.Y_AXIS));
        // Only the etched column gets explicit bounds here; the rows inside carry their own.
        back1.setPreferredSize(preferredSize);
        back1.setMaximumSize(maxSize);
        back1.setMinimumSize(minSize);
        back1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        
        //Back 2
        JPanel back2 = new JPanel();
        back1.add(back2);
        back2.setLayout(new BoxLayout(back2,BoxLayout.Y_AXIS));
        back2.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));

        JPanel containerPanel1 = new JPanel();
        back2.add(containerPanel1);
        // This row is 36 pixels high while the other rows are 24; the 200x24 minimum lets
        // BoxLayout shrink it when space is short.
        containerPanel1.setPreferredSize(new Dimension(panelWidth, 36));
        containerPanel1.setMaximumSize(new Dimension(panelWidth * 2, 36));
        containerPanel1.setMinimumSize(new Dimension(200,24));
        containerPanel1.setLayout(new BoxLayout(containerPanel1,
                BoxLayout.X_AXIS));

        containerPanel1.add(new JLabel(STRINGS[1]));

        nameField = new JTextField();
        // Ten columns set the field's preferred width; BoxLayout may still stretch it up to the
        // row's width.
        nameField.setColumns(10);
        containerPanel1.add(nameField);

        JPanel containerPanel2 = new JPanel();
        back2.add(containerPanel2);
        containerPanel2.setPreferredSize(new Dimension(panelWidth, 24));
        containerPanel2.setMaximumSize(new Dimension(panelWidth * 2, 24));
        containerPanel2.setMinimumSize(new Dimension(200,24));
        
        // Uses the same label entry as the third row; entry 1 is used only by the name row.
        JLabel name = new JLabel(STRINGS[0]);
        
        valueField = new JTextField();
        valueField.setColumns(10);
        
    	containerPanel2.setLayout(new BoxLayout(containerPanel2,
                BoxLayout.X_AXIS));
        containerPanel2.add(name);
        containerPanel2.add(valueField);        
        
        
        //Back 3
        JPanel back3 = new JPanel();
        back1.add(back3);
        back3.setLayout(new BoxLayout(back3,BoxLayout.Y_AXIS));
        back3.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));

        JPanel containerPanel3 = new JPanel();
        back3.add(containerPanel3);
        containerPanel3.setPreferredSize(new Dimension(panelWidth, 24));
        containerPanel3.setMaximumSize(new Dimension(panelWidth * 2, 24));
        containerPanel3.setMinimumSize(new Dimension(200,24));
        
        JLabel name2 = new JLabel(STRINGS[0]);
        
        // Kept only as a local, so this field's text cannot be read through the panel after
        // construction.
        JTextField valueField2 = new JTextField();
        valueField2.setColumns(10);
        
        containerPanel3.setLayout(new BoxLayout(containerPanel3,
                BoxLayout.X_AXIS));

        containerPanel3.add(name2);
        containerPanel3.add(valueField2);

        
        // Asks for a new layout pass once every nested panel has been added.
        revalidate();
    }
}
