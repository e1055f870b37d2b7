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

public class MessageFrame extends JFrame
{
    private JPanel contentPanel;
    private JTextPane textPane;

    /**
     * Launch the application.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new HelpFrameLauncher());
    }

    /**
     * Create the frame.
     */
    public MessageFrame()
    {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);

        textPane = new JTextPane();
        textPane.setContentType(strings[1]);
        textPane.setEditable(false);
        textPane.setOpaque(false);
        contentPanel.add(textPane, strings[5]);

        final JTextArea textArea = new JTextArea();
        contentPanel.add(textArea, strings[0]);

        final JButton btnNewButton = new JButton(strings[2]);
        btnNewButton.addActionListener(new CloseActionListener(
                this));
        contentPanel.add(btnNewButton,
                strings[6]);
    }

    /**
     * Displays the complete message
     *
     * @param message The message string
     */
    public void setMessage(final String message)
    {
        textPane.setMaximumSize(new Dimension(100, 50));
        textPane.setText(
                strings[4] + message
                        + strings[3]);
    }

    private static final String[] strings;
    static
    {
        // decodes the string table from two encoded blocks
        final String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 66;
        boolean secondBlock = false;
        for (;;)
        {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0006';
            position = -1;
            key = 38;
            secondBlock = true;
        }
        strings = decoded;
    }
}
