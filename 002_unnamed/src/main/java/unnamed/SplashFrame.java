/*
 * Builds and shows an undecorated splash window that reports startup status and progress,
 * implementing StatusView so callers can push text and a progress fraction into it. The
 * constructor assembles nested MigLayout panels of headings, product and version labels, paths,
 * locale and build details, then a status line and progress bar at the bottom. Nearly every
 * literal (layout constraints, font names, message keys, separators) is looked up by index in a
 * string table that a static initializer fills once when the class loads. Layout errors during
 * construction are logged and end the process.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Acts both as the status sink for startup and as a key handler that consumes every key event.
 */
public class SplashFrame extends JFrame implements StatusView, KeyHandler {

    private static final long serialVersionUID = 1L;
    /**
     * Configuration supplying the version label, the build-info path and the device profile shown
     * in the footer.
     */
    private AppConfig store;
    /**
     * Shared locator created in the static initializer, after the string table is filled.
     */
    static ResourceLocator resources;
    static boolean ready = false;
    private ProgressPanel progressBar;
    private JLabel statusLabel;

    /**
     * Static, so every instance shares it; the constructor clears it before attaching the drag
     * listeners.
     */
    static Point dragOffset;

    @Override
    public void setStatus(String message) {
        // A trailing space is appended to every message before it is shown.
        statusLabel.setText(message + " ");
    }

    @Override
    public void setProgress(double fraction) {
        // Reads the bar's current bounds on each call, so a changed minimum or maximum is
        // respected.
        int maximum = progressBar.getProgressBar().getMaximum();
        int minimum = progressBar.getProgressBar().getMinimum();
        // Maps the fraction linearly onto the range and truncates: with minimum 0 and maximum 100,
        // 0.25 gives 25 and 0.999 gives 99.
        progressBar.getProgressBar().setValue((int) (minimum + ((maximum - minimum) * fraction)));
    }

    @Override
    public void hideWindow() {
        setVisible(false);
    }

    public SplashFrame(final AppConfig store, final String title, ReportOptions options) {
        try {
            setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.findAppResource()));

            this.store = store;
            Container pane = getContentPane();
            // Closing the splash ends the whole application.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            setTitle(title);
            // With no title bar, the mouse listeners added next are what the frame has for
            // dragging.
            setUndecorated(true);

            dragOffset = null;
            addMouseListener(new DragStartListener(this));
            addMouseMotionListener(new DragListener(this));

            // Layout, column and row constraints here and below come from the string table by
            // index.
            getContentPane().setLayout(new MigLayout("", strings[2], strings[5]));
            final JPanel panel_7 = new JPanel();
            panel_7.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            panel_7.setBackground(UIManager.getColor(strings[37]));
            pane.add(panel_7, strings[41]);
            panel_7.setLayout(new MigLayout("", strings[4], strings[34]));
            final JPanel panel = new JPanel();
            try {
                panel_7.add(panel, strings[45]);
                panel.setLayout(new MigLayout("", strings[38], strings[13]));
                // The check runs only after the nested panel is attached; a null options object
                // logs an error and exits before any of its getters are called.
                if (options == null) {
                    Log2.logger.error(strings[6]);
                    System.exit(1);
                }
            } catch (final IllegalArgumentException e) {
                // The rethrown exception is caught by the outer handler, which logs it and exits.
                throw asError(e);
            }
            JLabel label_7 = new JLabel(options.getHeading());
            panel.add(label_7, strings[29]);
            label_7.setHorizontalAlignment(SwingConstants.CENTER);
            label_7.setFont(new Font(strings[35], Font.BOLD, 14));
            final String product = options.getProduct();
            final String version = options.getVersion();
            // Product and version are joined with a separator from the table.
            final String label1 = product + strings[21] + version;
            JLabel label_8 = new JLabel(label1);
            panel.add(label_8, strings[46]);
            label_8.setHorizontalAlignment(SwingConstants.CENTER);
            label_8.setFont(new Font(strings[24], Font.BOLD, 14));

            String s1 = Messages2.get(strings[22]);
            String s2 = options.getVersion();
            JLabel label_9 = new JLabel(s1 + strings[36] + s2);
            panel.add(label_9, strings[39]);
            label_9.setHorizontalAlignment(SwingConstants.CENTER);
            label_9.setFont(new Font(strings[24], Font.BOLD, 14));

            final JPanel panel_1 = new JPanel();
            panel_7.add(panel_1, strings[20]);
            panel_1.setLayout(new MigLayout("", strings[17], strings[23]));
            final JLabel label_10 = new JLabel(Messages2.get(strings[28]));
            panel_1.add(label_10, strings[48]);
            label_10.setFont(new Font(strings[8], Font.PLAIN, 10));
            // This version comes from the configuration, while the labels above take theirs from
            // the options.
            final JLabel label_12 = new JLabel(this.store.getVersion());
            panel_1.add(label_12, strings[42]);
            label_12.setFont(new Font(strings[19], Font.PLAIN, 10));
            final JLabel label_11 = new JLabel(Messages2.get(strings[44]));
            panel_1.add(label_11, strings[30]);
            label_11.setFont(new Font(strings[19], Font.PLAIN, 10));

            // Long paths are capped at 430 by 20 pixels, and the tooltip repeats the full text so
            // it stays readable.
            final JLabel label_14 = new JLabel(options.getPath());
            panel_1.add(label_14, strings[25]);
            label_14.setToolTipText(label_14.getText());
            label_14.setFont(new Font(strings[19], Font.PLAIN, 10));
            label_14.setMaximumSize(new Dimension(430, 20));
            ComponentUtil.bindTooltip(this, label_14, options.getModel());

            final JLabel label_13 = new JLabel(Messages2.get(strings[3]));
            panel_1.add(label_13, strings[43]);
            label_13.setFont(new Font(strings[19], 0, 10));

            // The build-info path is derived from the options, with false passed as the second
            // argument.
            Path file = this.store.buildInfoPath(options, false);
            final JLabel label_15 = new JLabel(file.toString());
            panel_1.add(label_15, strings[47]);
            label_15.setToolTipText(label_15.getText());
            label_15.setFont(new Font(strings[19], 0, 10));
            label_15.setMaximumSize(new Dimension(430, 20));
            ComponentUtil.bindTooltip(this, label_15, file);

            final JPanel panel_2 = new JPanel();
            panel_2.setBorder(null);
            this.getContentPane().add(panel_2, strings[10]);
            panel_2.setLayout(new MigLayout("", strings[31], strings[0]));
            final JLabel label_1 = new JLabel("");
            label_1.setIcon(ResourceLocator.getResourceIcon(false));
            panel_2.add(label_1, strings[11]);
            final Locale currentLocale = Messages2.locale();
            // The language name is rendered in its own language, for example a German locale
            // yields "Deutsch".
            final String lang = currentLocale.getDisplayLanguage(currentLocale);
            final JLabel label_2 = new JLabel();
            label_2.setText(lang);
            label_2.setHorizontalAlignment(SwingConstants.LEFT);
            label_2.setFont(new Font(strings[24], Font.ITALIC, 9));
            panel_2.add(label_2, strings[49]);
            final JLabel networkLabel = new JLabel();

            String network = Messages.format(strings[33]);
            String deviceVersion = store.getProfile().getDevice().getVersion();
            String label3 = BuildInfo.getDescription();
            String label4 = BuildInfo.getBuildDate();
            // Footer text is network text, device version, build description and build date,
            // joined by the same separator.
            String label5 = network + deviceVersion + strings[40] + label3 + strings[40] + label4;
            // In safe mode an extra formatted note is appended after another separator.
            if (DeviceType.SafeMode.isEnabled()) {
                final String sn = Messages.format(strings[27]);
                label5 += strings[16]
                        + sn + "";
            }

            networkLabel.setText(label5);
            networkLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            networkLabel.setFont(new Font(strings[24], Font.ITALIC, 9));
            panel_2.add(networkLabel, strings[12]);

            final JPanel panel_3 = new JPanel();
            this.getContentPane().add(panel_3, strings[9]);
            panel_3.setLayout(new MigLayout(strings[7], strings[18], strings[15]));

            // Starts with a text from the table until the first setStatus call replaces it.
            this.statusLabel = new JLabel(strings[14]);
            this.statusLabel.setFont(new Font(strings[19], 2, 10));
            panel_3.add(this.statusLabel, strings[26]);

            this.progressBar = new ProgressPanel();
            this.progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Under MigLayout these bounds are recomputed on the next layout pass, so the panel
            // constraint decides the real placement.
            this.progressBar.getProgressBar().setBounds(10, 260, 348, 18);
            panel_3.add(this.progressBar.getProgressBar(), strings[1]);
            this.setSize(508, 375);
            // pack resizes to the preferred size and overrides the setSize above; centering must
            // follow pack so it uses the final size.
            this.pack();
            this.setLocationRelativeTo(null);
            // On touch-screen devices the splash is forced above other windows.
            if (DeviceType.TOUCH_SCREEN.isEnabled()) {
                this.setAlwaysOnTop(true);
                toFront();
            }
        } catch (final IllegalArgumentException e) {
            Log2.logger.error(e.getMessage());
            Log2.logger.info(strings[32]);
            System.exit(0);
        } catch (final SecurityException e) {
            Log2.logger.error(e.getMessage());
            Log2.logger.info(strings[32]);
            System.exit(0);
        }
    }

    @Override
    public boolean handleKey(final KeyEvent e) {
        return true;
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalArgumentException asError(final IllegalArgumentException e) {
        return e;
    }

    // encoded string table, decoded once at class load
    private static final String[] strings;

    static {
        // Fifty slots, filled in decode order; the constructor uses indices up to 49.
        final String[] tokens = new String[50];
        int tpos = 0;
        // two encoded blocks of length-prefixed chunks; the first chunk of each block is 8 chars long
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 62;
        boolean lastBlock = false;
        // Each pass decodes one chunk; pos is pre-incremented to step past the length character
        // that precedes each chunk.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk, so for example
                // the tenth character (i = 9) takes the case 2 mask.
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                // Each character is XORed with the block key combined with its position mask.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Decoded chunks are interned and stored in the next slot, so table indices follow
            // chunk order across both blocks.
            tokens[tpos++] = new String(chars).intern();
            // If data remains, the character at the new position holds the length of the next
            // chunk.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The flag stops the loop after the second block, so exactly two blocks are decoded.
            if (lastBlock) {
                break;
            }
            // second block uses a different key
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            pos = -1;
            // The second block is decoded under its own key, with position and chunk length reset.
            key = 8;
            lastBlock = true;
        }
        strings = tokens;
        resources = new ResourceLocator();
    }


}
