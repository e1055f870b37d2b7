/*
 * Builds a small fixed-size window holding a read-only styled text pane, an empty text area and an
 * OK button whose listener is given this frame. Its content type, region names, button label and
 * message wrapper text all come from the strings table, which the class initializer fills before
 * any constructor or setMessage call can run. setMessage wraps the caller's text in two table
 * entries and shows it in the pane, and main schedules a launcher on the Swing event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {
    private JPanel contentPanel;
    private JTextPane textPane;

    public static void main(String[] args) {
        // invokeLater defers the launcher to the event dispatch thread, where Swing components are
        // meant to be created and touched.
        EventQueue.invokeLater(new MessageFrameLauncher());
    }

    public MessageFrame() {
        // Closing this frame ends the whole JVM, not just the window.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);
        textPane = new JTextPane();
        // The content type chosen here decides how the text later passed to setText in setMessage
        // is interpreted.
        textPane.setContentType(strings[5]);
        textPane.setEditable(false);
        // Non-opaque, so the panel's background shows through behind the text.
        textPane.setOpaque(false);
        // BorderLayout throws IllegalArgumentException for an unknown region string, so entries 1,
        // 2 and 4 must name valid regions.
        contentPanel.add(textPane, strings[1]);
        final JTextArea area_1 = new JTextArea();
        contentPanel.add(area_1, strings[4]);
        final JButton btnOk = new JButton(strings[6]);
        btnOk.addActionListener(new MessageFrameButtonListener(this));
        contentPanel.add(btnOk, strings[2]);
    }

    public void setMessage(final String message) {
        // BorderLayout sizes its children from preferred sizes and the container's bounds, so this
        // maximum is not used by the layout here.
        textPane.setMaximumSize(new Dimension(100, 50));
        // String concatenation turns a null message into the text "null" rather than failing.
        textPane.setText(strings[0] + message + strings[3]);
    }

    /**
     * Assigned once, at the end of the static initializer, and holds seven entries read by index 0
     * to 6.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Records are length-prefixed: this is the first chunk's length, and after each chunk the
        // char at the new offset gives the next length.
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 127;
            // Starting from -1, the first increment lands on 0, and later increments step past
            // each length char.
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // Mode -1 decodes the first packed text; when that runs out, the second starts with
            // key 41 and mode 0, and running out in mode 0 publishes the table.
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            // Interning makes equal decoded entries share one String instance.
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 41;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int keyValue = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        // The salt cycles through seven fixed values by position, and each char is
                        // XORed with key ^ salt; at position 9, 9 % 7 = 2 gives salt 99, and with
                        // key 127 the mask is 127 ^ 99 = 28.
                        switch (position % 7) {
                            case 0:
                                salt = 45;
                                break;
                            case 1:
                                salt = 69;
                                break;
                            case 2:
                                salt = 99;
                                break;
                            case 3:
                                salt = 9;
                                break;
                            case 4:
                                salt = 20;
                                break;
                            case 5:
                                salt = 70;
                                break;
                            default:
                                salt = 62;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        // Both keys used here are nonzero, so the inner loop always exits after
                        // one char and returns to the limit check.
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
