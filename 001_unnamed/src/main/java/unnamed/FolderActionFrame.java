/*
 * Shows a window with a toolbar of two buttons above a scrolling view of ImageCodec.logArea. Each
 * button opens a FileChooser2 that accepts files and folders, and when the user approves, it hands
 * the chooser and a mode string to a FolderLoader3 worker that is started with execute(). All
 * labels, titles, start paths and layout positions come from the static strings table, which is
 * filled once when the class loads, before the constructor or main can read it. main sets up Log
 * before it builds the frame, then sizes and shows the frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class FolderActionFrame extends JFrame {
    private JButton firstButton;
    private JButton secondButton;
    ImageCodec session;
    private JScrollPane scrollPane;

    /**
     * Only the static initializer below fills this table. Everything else reads it by fixed index,
     * so the decode order decides which text sits at each index.
     */
    private static final String[] strings;

    // Builds the string table from the encoded data
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int blockLength = 3;
        int position = -1;
        int key = 32;
        boolean lastPart = false;

        // Each pass decodes one block of data: every char is XORed with key ^ mask, where the mask
        // cycles through seven values by index % 7, and the interned result goes into the next
        // slot of decoded.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + blockLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += blockLength;
            // The char right after a block holds the length of the next block, and the position++
            // at the top of the loop steps past it, so length chars and blocks alternate through
            // data.
            if (position < dataLength) {
                blockLength = data.charAt(position);
                continue;
            }
            // When the first part runs out, the loop resets once to decode a second part with a
            // new key, first length and start position; lastPart ends the loop after that part.
            if (lastPart) {
                break;
            }

            // The second part is decoded with another key
            data = "";
            dataLength = data.length();
            blockLength = 3;
            position = -1;
            key = 125;
            lastPart = true;
        }

        strings = decoded;
    }

    public FolderActionFrame() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));


        session = new ImageCodec();


        // The field and factory names are crossed: firstButton holds the button from
        // createSecondButton, and the toolbar shows it first.
        this.firstButton = this.createSecondButton();
        this.secondButton = this.createFirstButton();
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.add(this.firstButton);
        toolBar.add(this.secondButton);


        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(toolBar, strings[7]);


        // The scroll pane wraps the static ImageCodec.logArea rather than anything owned by the
        // session instance.
        this.scrollPane = new JScrollPane(ImageCodec.logArea);

        this.getContentPane().add(this.scrollPane, strings[6]);

        this.pack();
    }

    private JButton createButton(String label, String toolTipText, ActionListener actionListener) {
        JButton button = new JButton(label);
        button.setToolTipText(toolTipText);
        button.addActionListener(actionListener);

        return button;
    }

    private JButton createFirstButton() {
        return this.createButton(strings[5], strings[2],
                (ActionEvent e) -> chooseFolderAndRun(
                        e,
                        Messages2.get(strings[1]),
                        strings[11], strings[13]));
    }

    private JButton createSecondButton() {
        return this.createButton(strings[8], strings[12],
                (ActionEvent e) -> chooseFolderAndRun(
                        e,
                        Messages2.get(strings[14]),
                        strings[0], strings[3]));
    }

    private void chooseFolderAndRun(ActionEvent e, String dialogTitle, String startLocation, String runMode) {
        FileChooser2 fileChooser = new FileChooser2();
        fileChooser.setCurrentDirectory(new File(startLocation));
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(false);
        int buttonClicked = fileChooser.showDialog(this, strings[4]);
        // 0 is the value of JFileChooser.APPROVE_OPTION, so cancelling or closing the dialog
        // starts no worker.
        if (buttonClicked == (int) (int) 0) {
            // The worker gets the chooser itself rather than the selected file, plus the mode
            // string that tells the two buttons apart.
            FolderLoader3 worker = new FolderLoader3(this, fileChooser, runMode);
            worker.execute();
        }
    }

    public static void main(String[] args) {
        Log.init(strings[10]);
        FolderActionFrame frame = new FolderActionFrame();
        frame.setTitle(strings[9]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // This fixed 500 by 300 size replaces the size that pack() chose in the constructor.
        frame.setSize(new Dimension(500, 300));

        frame.setVisible(true);
    }
}
