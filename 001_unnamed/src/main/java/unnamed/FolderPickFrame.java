/*
 * Builds a small Swing window with a start button, a status label and a progress bar, and runs a
 * scan task on its own thread when the button is pressed. The static block fills the shared
 * strings table before main or any constructor runs, and every label, title, layout constraint and
 * property key below is read from that table by index. main shows the window and polls until it
 * closes. If one file under a base directory exists, main then shuts down logging and deletes it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class FolderPickFrame extends JFrame {
    /**
     * Package-private, like statusLabel, so other classes in the package can update the bar and
     * label while a scan runs.
     */
    JProgressBar progressBar;
    JLabel statusLabel;
    private JButton startButton;
    private JToolBar toolBar;
    /**
     * The pool is sized to the processor count at class load, and because it is static every frame
     * in the JVM shares the same threads.
     */
    static final ExecutorService executor;
    private static final FileFilter folderFilter;
    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = decodeStrings("", (char) 13, 94, decoded, 0);
        // The second call starts writing at the index the first returned, so the two passes fill
        // the 13-slot table one after the other without overlap.
        decodeStrings("", (char) 17, 44, decoded, count);
        strings = decoded;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        folderFilter = new ScanFileFilter();
    }

    // Decrypts length-prefixed XOR segments of data into out, starting at start; returns the next free index.
    private static int decodeStrings(String data, char firstLength, int key, String[] out, int start) {
        int count = start;
        int length = data.length();
        char segmentLength = firstLength;
        int pos = 0;
        while (true) {
            // A segment is the next segmentLength characters. After the first, each length is
            // stored inline: with a first length of 13, characters 0 to 12 form slot one and
            // character 13 gives the length of the next segment.
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                // Each character is XORed with key combined with a mask that repeats every seven
                // positions, so position 7 uses the same mask as position 0.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= length) {
                return count;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
    }

    public FolderPickFrame() throws HeadlessException {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        this.startButton = createButton(strings[12], "", e -> this.startScan());
        toolbar.add(startButton);

        this.toolBar = toolbar;
        toolbar.setFloatable(false);
        getContentPane().add(strings[3], toolbar);

        // Progress is on a 0 to 1000 scale, so whoever updates the bar must use that range rather
        // than a percentage.
        this.progressBar = new JProgressBar(0, 1000);
        this.statusLabel = new JLabel(strings[7]);
        this.progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        this.statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        panel.add(statusLabel);
        panel.add(progressBar);
        getContentPane().add(strings[8], panel);

        this.progressBar.setValue(0);

        this.pack();
    }

    private void startScan() {
        // The task runs on a fresh thread so the event dispatch thread stays free to repaint the
        // bar and label while it works. The frame is passed in both constructor positions.
        BatchProcessTask2 task = new BatchProcessTask2(this, this);
        Thread thread = new Thread(task);
        thread.start();
    }

    final File chooseFolder() {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(strings[0]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setCurrentDirectory(new File(System.getProperty(strings[10])));
        int result = chooser.showDialog(this, strings[9]);
        // Cancelling or closing the dialog gives a value other than APPROVE_OPTION, so callers
        // must handle a null result.
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private JButton createButton(String text, String tooltip, ActionListener action) {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(action);
        return button;
    }

    public static void main(String[] args) throws IOException {
        Log.init(strings[4]);
        FolderPickFrame frame = new FolderPickFrame();
        frame.setTitle(strings[5]);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);

        // A missing property falls back to the empty string, so the path below resolves relative
        // to the working directory.
        String baseDir = System.getProperty(strings[1]);
        if (baseDir == null) {
            baseDir = "";
        }
        Path path = Paths.get(baseDir).resolve(strings[6]);

        // Wait until the window is closed
        while (frame.isVisible()) {
            // DISPOSE_ON_CLOSE hides the window when it is closed, which ends this 500 ms poll. An
            // interrupt is only logged, and polling continues.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        if (!path.toFile().exists()) {
            return;
        }
        Log.logger.info(strings[2] + path + strings[11]);
        // The info message is written before the logger shuts down so that it is still recorded.
        // The delete follows a 100 ms pause, and any failure is handed to the debug logger rather
        // than thrown.
        Log.shutdown();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        try {
            Files.deleteIfExists(path);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
