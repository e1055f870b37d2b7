/*
 * Builds a Swing panel of integer sliders, one per label, and shows it in an OK/Cancel confirm
 * dialog, returning the slider values or null on Cancel. The constructor sets up the panel and a
 * centered description label, and promptForValues then appends the sliders to that same panel, so
 * each call adds to what the panel already holds. Missing minimums, current values or maximums
 * fall back per slot to 0, the minimum, and 100. Message strings come from the texts table, which
 * is filled once when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class InputDialog {
    
    public static final Dimension largeSize = new Dimension(500, 600);
    public static final Dimension smallSize = new Dimension(400, 400);
    
    JPanel panel;
    private JFrame frame;
    
    private String title;
    
    JLabel label;
    
    public Integer[] promptForValues(String[] labelNames, Integer[] currentValues,
                                     Integer[] minValues, Integer[] maxValues) {
        
        // Without labels there is nothing to build, so the error is logged and null is returned,
        // the same result a Cancel gives.
        if(labelNames == null) {
            Log2.logger.error(texts[1]);
            return null;
        }
        
        Integer[] returns = new Integer[labelNames.length];
        
        // Treat missing current values as an empty list
        if(currentValues == null) {
            currentValues = new Integer[0];
        }
        
        // A length mismatch is only logged, and any slot without a current value starts at its
        // minimum instead.
        if(labelNames.length != currentValues.length) {
            Log2.logger.debug(texts[11]);
        }
        
        IntSlider[] intSliders = new IntSlider[labelNames.length];
        
        for (int i = 0; i < labelNames.length; i++) {
            // If the minValues field doesn't exist, default to 0
            int min = 0;
            if (minValues != null && i < minValues.length) {
                min = minValues[i];
            }
            
            // In main's first round there are four labels, current values {2, 25, 0}, maximums
            // {200, 50} and no minimums. That gives sliders 0..200 at 2, 0..50 at 25 and 0..100 at
            // 0, and the fourth label, which has no current value, gets 0..100 at 0.
            int val = min;
            // If a current value was entered, override that
            if (currentValues != null && i < currentValues.length) {
                val = currentValues[i];
            }
            
            // If the maxValues field doesn't exist, default to 100
            int max = 100;
            if (maxValues != null && i < maxValues.length) {
                max = maxValues[i];
            }
            
            // Make a slider for this field
            IntSlider cur = new IntSlider(labelNames[i], min, max, val);
            returns[i] = val;
            
            intSliders[i] = cur;
            
            // A 5-pixel vertical gap goes between sliders, but not above the first one.
            if (i > 0) {
                panel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            panel.add(cur);
        }
        
        int selection = JOptionPane.showConfirmDialog(frame, panel, title,
                                                      JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        
        // Only an explicit Cancel returns null, and any other result falls through to read the
        // sliders.
        if (selection == JOptionPane.CANCEL_OPTION) {
            return null;
        }
        
        // The values are read back after the modal dialog returns, and they replace the starting
        // values stored in returns.
        for (int i = 0; i < intSliders.length; i++) {
            returns[i] = intSliders[i].getValue();
        }
        
        return returns;
    }
    
    public InputDialog(String title, boolean allowIncomplete, String description, JFrame frame) {
        // When DockState.current() gives a non-null array, the description text is cleared below
        // even if a description was passed.
        int[] state = DockState.current();
        this.frame = frame;
        this.title = title;
        
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Alignment 0.5 centers the label horizontally within the vertical BoxLayout.
        label.setAlignmentX(0.5f);
        
        panel = new DialogPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        if (description != null) {
            label.setText(texts[5] + description.replace("\n", texts[2]) + texts[6]);
    
            if (state != null) {
                label.setText("");
            }
        } else {
            label.setText("");
        }
        panel.add(label, texts[10]);
    }
    
    /**
     * Shows a sample dialog repeatedly until it is cancelled
     */
    public static void main(String[] args) {
        Log2.init(texts[3]);
        
        Integer[] output = new Integer[]{2, 25, 0};
        
        // Each round passes the previous answer back as the current values, so after the first
        // round the four returned values match the four labels. A Cancel returns null and ends the
        // loop.
        while (output != null) { // Loop until user chooses to exit
            // A new InputDialog each round gives a fresh panel, so sliders do not pile up across
            // rounds. The null frame leaves JOptionPane to pick its default parent.
            output = new InputDialog(texts[8], true, texts[0], null).
                    promptForValues(
                    new String[]{texts[7], texts[9], texts[12], texts[4]},
                    output, // Current values
                    null, // Minimums
                    new Integer[]{200, 50} // Maximums
            );
            
            System.out.println(Arrays.toString(output));
        }
    }
    
    
    private static final String[] texts;
    
    static {
        // Two packed sections of length-prefixed chunks, each section with its own key
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '.';
        int key = 112;
        int pos = -1;
        boolean secondSection = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Each decoded chunk fills the next slot, so the texts indices follow chunk order
            // across both sections.
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first section runs out, the loop restarts on the second section with its
            // own key and first chunk length, and after the second section it stops.
            if (secondSection) {
                break;
            }
            packed = "";
            length = packed.length();
            chunkLength = '*';
            key = 15;
            pos = -1;
            secondSection = true;
        }
        texts = decoded;
    }
}
