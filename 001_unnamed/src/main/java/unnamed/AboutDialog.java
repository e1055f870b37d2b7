package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler {

	private AppContext manager = null;
	private static final long serialVersionUID = -1544412928926339905L;
	private AppServices profileStore;
    Window parent = null;

    ActionListener closeAction = e -> dispose();

	public AboutDialog(AppContext manager, Window parent, AppServices profileStore) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		this.manager = manager;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		manager.registerKeyHandler(this);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);


		addComponentListener(new DialogBoundsListener(this));
        this.parent = parent;

		setResizable(false);
        setTitle(Messages.get(strings[17]));

		this.profileStore = profileStore;
		Container contentPane = getContentPane();
		contentPane.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBackground(UIManager.getColor(strings[9]));
		panel.setBounds(10, 102, 528, 256);
		panel.setLayout(null);
		contentPane.add(panel);

		Collection2 guiHooks = EventHub.getInstance().getGuiHooks();
		if (guiHooks != null) {
			addInfoLabels(panel, guiHooks);
		} else {
            Log.LOGGER.warn(strings[1]);
        }

        Collection2 currentHooks = EventHub.getInstance().getGuiHooks();
        Path profileDir = profileStore.getProfilePath(currentHooks, false);
		JLabel path = new JLabel(profileDir.toString());
		path.setToolTipText(profileDir.toString());
        GuiBuilder.attachPathClickListener(this, path, profileDir);
        path.setFont(new Font(strings[19], 0, 10));
		path.setBounds(62, 205, 342, 14);
		panel.add(path);

		JLabel lblData = new JLabel(Messages.get(strings[16]));
		lblData.setBounds(10, 116, 56, 14);
		panel.add(lblData);
		lblData.setFont(new Font(strings[18], 0, 10));

		JLabel lblDsc = new JLabel((String) null);
		lblDsc.setBounds(62, 116, 342, 14);
		panel.add(lblDsc);
		lblDsc.setFont(new Font(strings[18], 0, 10));

		JLabel lblVersion = new JLabel(Messages.get(strings[3]));
		lblVersion.setFont(new Font(strings[18], 0, 10));
		lblVersion.setBounds(10, 133, 56, 14);
		panel.add(lblVersion);

		JLabel lblContact = new JLabel(Messages.get(strings[14]));
		lblContact.setFont(new Font(strings[18], 0, 10));
		lblContact.setBounds(10, 150, 95, 14);
		panel.add(lblContact);

        String emailUrl = strings[0];
		JLabel lblContactValue = new JLabel(emailUrl);
        lblContactValue.addMouseListener(new EmailLinkListener(this, emailUrl));
		lblContactValue.setForeground(GuiBuilder.getHighlightColor());
		lblContactValue.setFont(new Font(strings[18], 2, 10));
		lblContactValue.setBounds(98, 150, 112, 14);
		panel.add(lblContactValue);

		JLabel lblProfileFolder = new JLabel(Messages.get(strings[4]));
		lblProfileFolder.setFont(new Font(strings[18], 0, 10));
		lblProfileFolder.setBounds(10, 223, 95, 14);
		panel.add(lblProfileFolder);

        String t = strings[10];
		JLabel lblProfileFolderValue = new JLabel(t);
		lblProfileFolderValue.addMouseListener(new WebLinkListener(this, t));
		lblProfileFolderValue.setForeground(GuiBuilder.getHighlightColor());
		lblProfileFolderValue.setFont(new Font(strings[18], 2, 10));
		lblProfileFolderValue.setBounds(98, 223, 112, 14);
		panel.add(lblProfileFolderValue);

		JLabel label_2 = new JLabel(profileStore.getEnvironment().getRelease().getName());
		label_2.setFont(new Font(strings[18], 0, 10));
		label_2.setBounds(62, 133, 342, 14);
		panel.add(label_2);

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(null);
		panel_1.setBounds(10, 11, 528, 92);
		getContentPane().add(panel_1);
		panel_1.setLayout(null);

		JLabel appName = new JLabel();
		appName.setText(Messages.get(strings[13]) + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate());
		appName.setHorizontalAlignment(SwingConstants.RIGHT);
		appName.setFont(new Font(strings[15], 0, 10));
		appName.setBounds(32, 68, 486, 24);
		panel_1.add(appName);

		JLabel icon = new JLabel("");
		icon.setHorizontalAlignment(SwingConstants.CENTER);
        icon.setIcon(ResourceLocator.getVariantIcon(false));
		icon.setBounds(0, 0, 528, 72);
		panel_1.add(icon);

		setSize(552, 395);
		setLocationRelativeTo(parent);
	}

	private void addInfoLabels(JPanel panel, Collection2 guiHooks) {
		JLabel registeredTo = new JLabel(guiHooks.getRegisteredTo());
		registeredTo.setHorizontalAlignment(SwingConstants.CENTER);
		registeredTo.setFont(new Font(strings[8], Font.BOLD, 14));
		registeredTo.setBounds(10, 8, 528, 18);
		panel.add(registeredTo);

		JLabel serialNumber = new JLabel(guiHooks.getSerialNumber());
		serialNumber.setHorizontalAlignment(SwingConstants.CENTER);
		serialNumber.setFont(new Font(strings[8], Font.BOLD, 14));
		serialNumber.setBounds(10, 28, 528, 18);
		panel.add(serialNumber);

		JLabel validDate = new JLabel(guiHooks.getValidDate());
		validDate.setHorizontalAlignment(SwingConstants.CENTER);
		validDate.setFont(new Font(strings[8], Font.BOLD, 14));
		validDate.setBounds(10, 48, 528, 18);
		panel.add(validDate);

        String licenseLabel = Messages.get(strings[21]);
        String dscAt = (guiHooks.getLicenseTarget());
		JLabel lblLicensedFor = new JLabel(licenseLabel + strings[20] + dscAt);
		lblLicensedFor.setHorizontalAlignment(SwingConstants.CENTER);
		lblLicensedFor.setFont(new Font(strings[8], Font.BOLD, 14));
		lblLicensedFor.setBounds(10, 68, 528, 18);
		panel.add(lblLicensedFor);

		JLabel lblAuthor = new JLabel(Messages.get(strings[6]));
		lblAuthor.setFont(new Font(strings[18], 0, 10));
		lblAuthor.setBounds(10, 178, 56, 14);
		panel.add(lblAuthor);

		JLabel lblCollaborator = new JLabel(Messages.get(strings[7]));
		lblCollaborator.setFont(new Font(strings[18], 0, 10));
		lblCollaborator.setBounds(10, 191, 56, 14);
		panel.add(lblCollaborator);

		JLabel lblProfileLocation = new JLabel(Messages.get(strings[2]));
		lblProfileLocation.setFont(new Font(strings[18], 0, 10));
		lblProfileLocation.setBounds(10, 205, 56, 14);
		panel.add(lblProfileLocation);

		JLabel lblAuthorValue = new JLabel(profileStore.getDisplayName());
		lblAuthorValue.setFont(new Font(strings[18], 0, 10));
		lblAuthorValue.setBounds(62, 178, 276, 14);
		panel.add(lblAuthorValue);

        Path dir = guiHooks.getDataDirectory();
		JLabel lblCollaboratorText = new JLabel(dir.toString());
        lblCollaboratorText.setToolTipText(dir.toString());
        GuiBuilder.attachPathClickListener(this, lblCollaboratorText, dir);
		lblCollaboratorText.setFont(new Font(strings[18], 0, 10));
		lblCollaboratorText.setBounds(62, 191, 342, 14);
		panel.add(lblCollaboratorText);
	}

    public static void openFeedbackUrl(String buildId, String serialNumber, String licensedTo) throws IOException, URISyntaxException {
        String link = String.format(strings[5], buildId,
                urlEncode(serialNumber), urlEncode(licensedTo));
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        boolean browseSupported = desktop != null && desktop.isSupported(Desktop.Action.BROWSE);
        if (!browseSupported) {
            return;
        }
        Desktop.getDesktop().browse(new URI(link));
    }

    private final static String urlEncode(final String s) {
        try {
            return URLEncoder.encode(s, strings[11]).replace("", strings[12]);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void dispose() {
        manager.unregisterKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        return true;
    }


    private static final String[] strings;

    // Decodes the packed string table when the class is loaded.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 103;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 12;
            secondPart = true;
        }
        strings = decoded;
    }

}
