/*
 * Presents a modal dialog that asks for one of five OverwriteChoice values for a given filename
 * and target directory. The static block fills STRINGS once when the class loads, and init then
 * uses those entries as message keys, font names and layout constraints. Each button stores its
 * choice in result and disposes the dialog. Escape and the window close box go through
 * WINDOW_CLOSING instead, so result stays NOTHING unless a button already set it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OverwriteDialog extends JDialog {
    
    // Panel on the dialog
    private final JPanel panel = new JPanel();

    // Label displaying the message
    private JLabel messageLabel;

    // Where the result is stored after the dialog is closed
    OverwriteChoice result = OverwriteChoice.NOTHING;

    // The action to perform when the escape key is pressed
    ActionListener escapeListener =
        event -> dispatchEvent(new WindowEvent(OverwriteDialog.this, WindowEvent.WINDOW_CLOSING));

    // Encoded UI strings
    private static final String[] STRINGS;

    static {
        // Two blobs of length-prefixed chunks, each chunk XOR-masked with the blob's key
        String[] decoded = new String[37];
        // count is the next free slot in decoded and grows by one per chunk across both blobs, so
        // the two blobs together must yield exactly as many chunks as the array holds.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 6;
        // position starts at -1 because each pass first steps over a length char. The first chunk
        // of each blob has its length set in code rather than read from the blob.
        int position = -1;
        int key = 23;
        boolean secondBlob = false;
        while (true) {
            position++;
            // The chunk starts right after the length char. Advancing past it leaves position on
            // the next chunk's length char, if one remains.
            decoded[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // The first time a blob runs out, the state is reset for the second blob with its own
            // first chunk length and key 24. The second time, the loop ends.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '$';
            position = -1;
            key = 24;
        }
        STRINGS = decoded;
    }

    /**
     * Each char is XORed with key XOR a mask picked by index mod 7, so the mask pattern repeats
     * every seven chars. For example, with key 23 at index 2 or 9 the mask is 23, and 23 XOR 23 is
     * 0, so that char is unchanged; with key 24 the same positions flip by 15.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Only filename is passed to Messages.get here, so targetDir has no effect on the replacement
     * text.
     */
    public void setMessage(String filename,String targetDir) {
        messageLabel.setText(Messages.get(STRINGS[35],filename));
    }

    public OverwriteChoice getResult() {
        return result;
    }

    /**
     * The empty title and the true modal flag are passed to JDialog; init later sets the real
     * title.
     */
    public OverwriteDialog(Frame owner, String filename, String targetDir) {
        super(owner, "", true);
        init(filename, targetDir);
    }
    
    public void init(String filename, String targetDir) {

        // Get the keystroke for the escape key
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);

        // Attach it to the escape listener
        rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_FOCUSED);

        Marker[] markers = MarkerRegistry.getAll();
        
        setType(Type.UTILITY);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages.get(STRINGS[15]));
        // setModal(true) applies the default modality type, which is APPLICATION_MODAL, so it
        // agrees with the line above. Showing the dialog then blocks until a handler disposes it,
        // after which getResult reports the choice.
        setModal(true);
        // pack at the end resizes the dialog to its preferred size, so only the 100,100 location
        // from this call survives.
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, STRINGS[25]);
        // MigLayout takes layout, column and row constraints in that order, and the layout
        // constraint here is empty.
        panel.setLayout(new MigLayout("", STRINGS[20], STRINGS[16]));
        
        // The initial text is built from both filename and targetDir, unlike the text set by
        // setMessage.
        messageLabel = new JLabel(Messages.get(STRINGS[9],filename, targetDir));
        messageLabel.setFont(new Font(STRINGS[2], Font.BOLD, 11));
        panel.add(messageLabel, STRINGS[22]);
        
        JLabel lblNewLabel = new JLabel(Messages.get(STRINGS[1]));
        panel.add(lblNewLabel, STRINGS[5]);
        
        JLabel label = new JLabel(Messages.get(STRINGS[14]));
        label.setFont(new Font(STRINGS[28], Font.BOLD, 11));
        panel.add(label, STRINGS[32]);
        
        JButton skipNButton = new JButton(Messages.get(STRINGS[21]));
        skipNButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipNButton.setIcon(IconLoader.load(STRINGS[26],STRINGS[10],32));
        panel.add(skipNButton, STRINGS[24]);
        // Each handler stores its choice before dispose, so the value is in place when the
        // blocking modal call returns.
        skipNButton.addActionListener(event -> {
            result = OverwriteChoice.SKIP;
            dispose();
        });
        
        JButton overwriteNButton = new JButton(Messages.get(STRINGS[36]));
        overwriteNButton.setHorizontalAlignment(SwingConstants.LEFT);
        overwriteNButton.setIcon(IconLoader.load(STRINGS[12],STRINGS[17],32));
        panel.add(overwriteNButton, STRINGS[8]);
        overwriteNButton.addActionListener(event -> {
            result = OverwriteChoice.REPLACE;
            dispose();
        });
        
        JLabel label_1 = new JLabel(Messages.get(STRINGS[11]));
        label_1.setFont(new Font(STRINGS[28], Font.BOLD, 11));
        panel.add(label_1, STRINGS[6]);
        
        JButton skipAButton = new JButton(Messages.get(STRINGS[27]));
        skipAButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipAButton.setIcon(IconLoader.load(STRINGS[12],STRINGS[3],32));
        panel.add(skipAButton, STRINGS[7]);
        skipAButton.addActionListener(event -> {
            result = OverwriteChoice.SKIPALL;
            dispose();
        });
        
        JButton overwriteAButton = new JButton(Messages.get(STRINGS[29]));
        overwriteAButton.setHorizontalAlignment(SwingConstants.LEFT);
        overwriteAButton.setIcon(IconLoader.load(STRINGS[12],STRINGS[18],32));
        panel.add(overwriteAButton, STRINGS[34]);
        overwriteAButton.addActionListener(event -> {
            result = OverwriteChoice.REPLACEALL;
            dispose();
        });
        
        JPanel buttonPane = new JPanel();
        // The content pane uses BorderLayout, so this constraint and the one used for panel name
        // its regions.
        getContentPane().add(buttonPane, STRINGS[31]);
        
        JButton cancelButton = new JButton(Messages.get(STRINGS[13]));
        cancelButton.setIcon(IconLoader.load(STRINGS[30],STRINGS[23],32));
        cancelButton.addActionListener(event -> {
            result = OverwriteChoice.CANCEL;
            dispose();
        });
        buttonPane.setLayout(new MigLayout("", STRINGS[33], STRINGS[19]));
        cancelButton.setActionCommand(STRINGS[0]);
        buttonPane.add(cancelButton, STRINGS[4]);

        addWindowListener(new CloseListener(OverwriteDialog.this));
        
        pack();
        if (markers != null) {
            Marker.mark("");
        }
    }
}
