/*
 * Builds a modal utility dialog offering two ways to get support: copying a support text to the
 * clipboard and opening a support web page, or opening a mail link whose body carries build,
 * version, locale, a notifier key and the caller's details. The constructor runs initContent,
 * which adds the description, then initSections (the link and email options, whose radio buttons
 * share radioGroup), then initButtons. All labels, message keys and layout constraints come from
 * the static strings table, filled once at class load. The stable flag picks between alternative
 * message keys throughout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class SupportDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	protected final JPanel mainPanel = new JPanel();
	/**
	 * Read each time buildBody runs, not copied at construction, so a later reassignment of this
	 * public field changes the next email body.
	 */
	public String details = "";
	protected final ButtonGroup radioGroup = new ButtonGroup();
	/**
	 * Set to this by the constructor so the button lambdas can hide or dispose the dialog.
	 */
	private JDialog dialog;
	
    /**
     * Indexed by fixed positions everywhere in this class; the static block below fills it before
     * any instance exists.
     */
    private static final String[] strings;
    static {
        // Decodes two blocks of length-prefixed chunks; each chunk is XORed with its block key and a 7-step mask.
        final String[] decoded = new String[61];
        // Next free slot in decoded; incremented once per decoded chunk.
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; every later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\u0011';
        int key = 5;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments pos before reading, which also steps over each
        // length character.
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask repeats every seven characters, so index 7 uses the same mask as index
                // 0.
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                // Each character is XORed with key ^ mask; for example, with key 5 and mask 25 the
                // applied value is 28.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Leaves pos on the length character of the next chunk, if there is one.
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!lastBlock) {
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\u001c';
                key = 34;
                lastBlock = true;
                pos = -1;
            } else {
                // Reached only after both blocks are consumed.
                break;
            }
        }
        strings = decoded;
    }

    /*
     * Formats the target from the given values and opens it with the desktop browser.
     */
    public static void browse2(String recipient, String subject, String body) throws IOException, URISyntaxException  {
        // Subject and body are URL-encoded before formatting; the recipient is inserted as it is.
        String url = String.format(strings[59], recipient, urlEncode(subject), urlEncode(body));
        Desktop.getDesktop().browse(new URI(url));
    }

    private static final String urlEncode(final String url) {
        try {
            return URLEncoder
                    .encode(url, strings[21])
                    .replace("", strings[60]);
        } catch (final UnsupportedEncodingException ex) {
            // Wraps the checked exception in an unchecked one, so the IOException and
            // URISyntaxException handlers in sendEmail do not catch it.
            throw new RuntimeException(ex);
        }
    }

    public SupportDialog(final JDialog owner, final boolean stable, final String notifierKey, final String details, final AppInfo appInfo) {
        super(owner);
        setResizable(false);
        setType(Type.UTILITY);
        setTitle(Messages2.get(strings[42]));
        this.dialog = this;
        // Application modality blocks input to the application's other windows while the dialog is
        // open.
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.details = details;
        initContent(stable, notifierKey, appInfo);
        // pack runs after all content is added so the size fits the final components, and it
        // replaces the size set in initContent.
        pack();
        // Centering follows pack so it uses the packed size.
        setLocationRelativeTo(owner);
    }

    protected void initContent(final boolean stable, final String notifierKey, final AppInfo appInfo) {
        this.setBounds(100, 100, 672, 425);
        this.getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(mainPanel, strings[16]);
        mainPanel.setLayout(new MigLayout("", strings[23], strings[45]));

        // Holds the translated description text, not a key; the stable choice below may replace
        // it.
        String descriptionKey = "";
        descriptionKey = Messages2.get(strings[1]);
        if (!stable) {
            descriptionKey = Messages2.get(strings[24]);
        }
        final JLabel descriptionLabel = new JLabel(descriptionKey);

        mainPanel.add(descriptionLabel, strings[53]);

        // Sections go into mainPanel first; the button row is added to the content pane
        // separately.
        initSections(stable, notifierKey, appInfo);
        initButtons();
    }

    protected void initButtons() {
        final JPanel buttons = new JPanel();
        this.getContentPane().add(buttons, strings[41]);
        final JButton closeButton = new JButton(Messages2.get(strings[19]));
        closeButton.setActionCommand(strings[39]);
        // Closing through the button disposes the dialog, matching the window close operation.
        closeButton.addActionListener(actionEvent -> dialog.dispose());
        buttons.setLayout(new MigLayout("", strings[10], strings[56]));
        closeButton.setIcon(IconLoader.load(strings[52], strings[7], 16));
        buttons.add(closeButton, strings[33]);
        // Makes Enter trigger the close button.
        this.getRootPane().setDefaultButton(closeButton);
    }

    private void initSections(final boolean stable, final String notifierKey, final AppInfo appInfo) {
    	final JLabel sectionLabel = new JLabel(Messages2.get(strings[26]));
        mainPanel.add(sectionLabel, strings[48]);
        initOptions(stable, appInfo);
        initSendOptions(stable, notifierKey, appInfo);
    }

    protected void initOptions(final boolean stable, final AppInfo appInfo) {
        final JRadioButton linkRadio = new JRadioButton(Messages2.get(strings[34]));
        // The link option starts selected; since both radios share radioGroup, choosing email
        // clears it, though no button action in this class reads the selection.
        linkRadio.setSelected(true);
        radioGroup.add(linkRadio);
        mainPanel.add(linkRadio, strings[40]);

        final URL url = appInfo.getSupportUrl(stable);

        final String website = Messages2.get(strings[3]);
        // Only the host part of the support URL is shown on the button, between fixed text pieces.
        final String host = url.getHost();
        final String buttonText = strings[44] + website + strings[50] + host + strings[38];
        final JButton linkButton = new JButton(buttonText);
        linkButton.setVerticalAlignment(SwingConstants.TOP);
        // The support text is fetched when the button is clicked, not when the dialog is built.
        linkButton.addActionListener(actionEvent -> copyAndBrowse(url, appInfo.getSupportText(stable)));
        mainPanel.add(linkButton, strings[9]);

        final JLabel detailLabel = new JLabel(Messages2.get(strings[51]));
        mainPanel.add(detailLabel, strings[8]);

        final JLabel stepLabel = new JLabel(Messages2.get(strings[18]));
        mainPanel.add(stepLabel, strings[27]);

        String stepDescription = Messages2.get(strings[17]);
        if (!stable) {
            stepDescription = Messages2.get(strings[11]);
        }
        final JLabel stepDescriptionLabel = new JLabel(stepDescription);
        mainPanel.add(stepDescriptionLabel, strings[22]);

        final JLabel missingDetailsLabel = new JLabel(Messages2.get(strings[5]));
        mainPanel.add(missingDetailsLabel, strings[20]);

    	String missingDetailsDescription = Messages2.get(strings[32]);
        if (!stable) {
            missingDetailsDescription = Messages2.get(strings[30]);
        }
        final JLabel missingDetailsDescriptionLabel = new JLabel(missingDetailsDescription);
        mainPanel.add(missingDetailsDescriptionLabel, strings[15]);
    }

    protected void copyAndBrowse(final URL url, final String text) {
        final StringSelection stringSelection = new StringSelection(text);
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The clipboard is filled before browsing, so the text stays available even if the browser
        // cannot be opened.
        clipboard.setContents(stringSelection, null);
        try {
            final URI uri = url.toURI();
            Desktop desktop = null;
            // When the desktop or its browse action is unsupported, nothing opens and the dialog
            // stays visible.
            if (Desktop.isDesktopSupported()) {
              desktop = Desktop.getDesktop();
            }
            if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(uri);
                // Hides the dialog instead of disposing it after the browser is launched.
                dialog.setVisible(false);
            }
        } catch (final Exception ex) {
            Log.logger.error(strings[13] + ex.getMessage());
        }
    }

    protected void initSendOptions(final boolean stable, final String notifierKey, final AppInfo appInfo) {
        final JRadioButton emailRadio = new JRadioButton(Messages2.get(strings[6]));
        radioGroup.add(emailRadio);
        mainPanel.add(emailRadio, strings[57]);

        final JLabel descriptionLabel = new JLabel(Messages2.get(strings[31]));
        mainPanel.add(descriptionLabel, strings[54]);

    	String buttonEmailText = Messages2.get(strings[46]);
        if (!stable) {
            buttonEmailText = Messages2.get(strings[49]);
        }
        final JButton emailButton = new JButton(buttonEmailText);
        emailButton.addActionListener(actionEvent -> sendEmail(stable, notifierKey, appInfo));
        mainPanel.add(emailButton, strings[28]);

        final JLabel emailTooltipLabel = new JLabel(Messages2.get(strings[14]));
        mainPanel.add(emailTooltipLabel, strings[2]);
    }

    protected void sendEmail(final boolean stable, final String notifierKey, final AppInfo appInfo) {
        // Alternate mode is read from AppInfo's static state on each send, not stored with the
        // dialog.
        final boolean altMode = AppInfo.isAltMode();

        try {
            final String recipient = strings[37];
            String subjectFirstPart = "";

            // Stable and not in alternate mode uses the first subject format; stable in alternate
            // mode, or not stable at all, uses the second.
            if (stable) {
                subjectFirstPart = String.format(Messages2.get(strings[47]), appInfo.getProductName());
                if (altMode) {
                    subjectFirstPart = String.format(Messages2.get(strings[58]), appInfo.getProductName());
                }
            } else {
                subjectFirstPart = String.format(Messages2.get(strings[58]), appInfo.getProductName());
            }
            // The body is built at click time, so it reflects the current details field.
            browse2(recipient, subjectFirstPart, buildBody(stable, notifierKey, appInfo));
        } catch (final IOException ex) {
            // Failures are logged and the dialog stays open so the user can try the link option.
            Log.logger.error(strings[35] + ex.getMessage());
        } catch (final URISyntaxException ex) {
            Log.logger.error(strings[4] + ex.getMessage());
        }
    }

    protected String buildBody(final boolean stable, final String notifierKey, final AppInfo appInfo) {
        final boolean altMode = AppInfo.isAltMode();
        final StringBuilder buffer = new StringBuilder();

        // Unlike the subject, alternate mode adds to the stable text here: stable in alternate
        // mode appends both intro formats, stable otherwise only the first, and not stable only
        // the second.
        if (stable) {
            buffer.append(String.format(Messages2.get(strings[25]), appInfo.getProductName()));
            if (altMode) {
                buffer.append(String.format(Messages2.get(strings[29]), appInfo.getProductName()));
            }
        } else {
            buffer.append(String.format(Messages2.get(strings[29]), appInfo.getProductName()));
        }
        buffer.append(strings[36]);

        // The build summary and build date are appended next to each other; each later field ends
        // with the same separator.
        buffer.append(strings[43]);
        buffer.append(BuildInfo.getSummary());
        buffer.append("");
        buffer.append(BuildInfo.getBuildDate());
        buffer.append(strings[12]);

        buffer.append(appInfo.getVersion());
        buffer.append(strings[12]);
        buffer.append(appInfo.getLocale());
        buffer.append(strings[12]);
        // A fixed label is placed before the notifier key so the key is marked in the body.
        buffer.append(strings[55]);
        buffer.append(notifierKey);
        buffer.append(strings[12]);
        buffer.append(strings[0]);
        // The caller's details come last, followed by the separator.
        buffer.append(details);
        buffer.append(strings[12]);
        return buffer.toString();
    }
}
