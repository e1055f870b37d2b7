/*
 * Borderless dialog that shows a message line above a progress bar, which runs in indeterminate
 * mode until a fraction is set. Every constructor ends in the (Frame, boolean) one, which builds
 * the components through initComponents and then centers the dialog over its parent. The others
 * create a modeless dialog and either set a message or take the owner frame from a LayoutSizes.
 * setMessage repacks after changing the label, setProgress turns the bar into a percentage, and
 * close() hides and disposes the window. The title and initial label text come from a two-entry
 * string table built when the class loads.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Undecorated dialog showing a message and an indeterminate progress bar.
 */
public class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Initializes the Progress dialog
     *
     * @param parent the parent frame
     * @param modal  whether the dialog is modal
     */
    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Components must exist and be packed before centering, since setLocationRelativeTo uses
        // the dialog's current size.
        initComponents();

        //Displays the progress dialog in the center of the parent window
        setLocationRelativeTo(parent);
    }

    /**
     * A modeless progress dialog showing the message.
     */
    public ProgressDialog(Messages message, Frame parent) {
        this(parent, false);
        setMessage(message);
    }

    /**
     * A modeless progress dialog over the window of the layout that lists it.
     */
    public ProgressDialog(LayoutSizes layout) {
        // The owner is layout.frame only when it is a Frame; any other value gives a dialog with
        // no owner.
        this(layout.frame instanceof Frame frame ? frame : null, false);
    }

    public void setMessage(String message) {
        // A null message clears the label; pack() then resizes the dialog to fit the new text.
        messageLabel.setText(message == null ? "" : message);
        pack();
    }

    /**
     * Shows the done part, from 0 to 1, instead of the running bar.
     */
    public void setProgress(float fraction) {
        progressBar.setIndeterminate(false);
        progressBar.setMaximum(100);
        // The fraction becomes a percent of 100: 0.42f gives 42 and 1 gives 100. Once this is
        // called the bar stays determinate, since nothing shown here switches it back.
        progressBar.setValue(Math.round(fraction * 100));
    }

    public void open() {
        setVisible(true);
    }

    public void close() {
        setVisible(false);
        // dispose() frees the native window resources after the dialog is hidden.
        dispose();
    }

    public void setMessage(Messages message) {
        // Same as the String form, using the message's toString().
        messageLabel.setText(message == null ? "" : message.toString());
        pack();
    }

    private void initComponents() {
        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        // The later DO_NOTHING_ON_CLOSE replaces this setting, so a window close request is
        // ignored and close() is the way to remove the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(strings[0]);
        setResizable(false);
        // Decoration can only be changed while the dialog is not displayable, which holds here
        // because pack() runs only at the end.
        setUndecorated(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        progressBar.setIndeterminate(true);
        messageLabel.setText(strings[1]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout
            .setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout
                    .createSequentialGroup().addContainerGap(-1, 32767).addComponent(progressBar, -2, 352,
                        -2)
                    .addContainerGap())
                .addGroup(layout
                    .createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel)
                    .addContainerGap()));

        // Vertically the layout runs a 19 px gap, the label, an 18 px gap, a bar held at 25 px
        // high, then the container gap, all aligned to the bottom.
        layout.setVerticalGroup(layout
            .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout
                .createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18)
                .addComponent(progressBar, -2, 25, -2).addContainerGap()));

        pack();
    }

    /**
     * Both are assigned in initComponents, so they are set before any constructor returns and
     * before setMessage or setProgress can run.
     */
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private static final String[] strings;

    // Decodes the string table used by this dialog.
    static {
        // Two entries, each preceded in the source by a char giving its length; the first length
        // is given directly, and pos starts at -1 so the first part begins at index 0.
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\n';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int key = 47;
            int j = 0;
            do {
                int mask;
                // Each char is XORed with 47 ^ mask, with the mask cycling through seven fixed
                // values by position j % 7.
                switch (j % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char after a part holds the next part's length; reaching the end of the source
            // stops the loop.
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
            } else {
                break;
            }
        }
        // Assigned once decoding finishes; setTitle and the initial label read entries 0 and 1.
        strings = decoded;
    }

}
