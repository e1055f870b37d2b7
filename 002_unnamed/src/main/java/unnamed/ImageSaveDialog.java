package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {

	protected static final String title;
	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup formatGroup = new ButtonGroup();
	private PathChooserPanel pathPanel;
	private ParentWindow owner;

	ActionListener escapeListener = e -> closeDialog();
	private AppContext2 dialogTracker;
	private static final String[] STRINGS;

	// Builds the string table by XOR-decoding packed chunks from two packed sources
	static {
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		outer: while (true) {
			int key = 107;
			offset++;
			String chunkText = packed.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true) {
				char[] chunk = chunkText.toCharArray();
				int limit = chunk.length;
				int position = 0;
				boolean checkDone = limit > 1;
				while (true) {
					if (checkDone) {
						if (limit <= position) {
							String value = new String(chunk).intern();
							switch (phase) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									STRINGS = decoded;
									title = STRINGS[9];
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									// Continue with the second packed source
									packed = "";
									packedLength = "".length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							key = 76;
							offset++;
							chunkText = packed.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int salt;
					switch (position % 7) {
						case 0:
							salt = 38;
							break;
						case 1:
							salt = 126;
							break;
						case 2:
							salt = 50;
							break;
						case 3:
							salt = 28;
							break;
						case 4:
							salt = 112;
							break;
						case 5:
							salt = 49;
							break;
						default:
							salt = 96;
							break;
					}
					chunk[position] = (char) (chunk[position] ^ (key ^ salt));
					position++;
					checkDone = true;
				}
			}
		}
	}

	/**
	 * Create the dialog.
	 */
	public ImageSaveDialog(ParentWindow owner, final BufferedImage img, AppContext2 dialogTracker) {
		super(owner);
		this.dialogTracker = dialogTracker;
		this.owner = owner;
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		String save = Settings.getState();
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeListener, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[8]);
		contentPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[7]));
		JPanel pathChoicePanel = new JPanel();
		pathPanel = new PathChooserPanel(pathChoicePanel, null, null, STRINGS[2], STRINGS[4], 
				STRINGS[10], false, false, true);
		contentPanel.add(pathPanel, STRINGS[6]);
		JPanel formatChoicePanel = new JPanel();
		formatChoicePanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(formatChoicePanel, STRINGS[1]);
		formatChoicePanel.setLayout(new MigLayout("", STRINGS[11], STRINGS[13]));
		JLabel lblNewLabel = new JLabel(STRINGS[19]);
		formatChoicePanel.add(lblNewLabel, STRINGS[15]);
		JRadioButton radioButton = new JRadioButton(ImageFormat.PNG.toString());
		radioButton.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(radioButton);
		radioButton.setSelected(true);
		formatChoicePanel.add(radioButton, STRINGS[5]);
		JRadioButton radioButton_1 = new JRadioButton(ImageFormat.JPG.toString());
		radioButton_1.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(radioButton_1);
		formatChoicePanel.add(radioButton_1, STRINGS[16]);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPanel, STRINGS[3]);
		JButton cancelButton = new JButton(STRINGS[0]);
		cancelButton.addActionListener(e -> {
			setVisible(false);
		});
		buttonPanel.add(cancelButton);
		JButton saveButton = new JButton(STRINGS[12]);
		saveButton.addActionListener(e -> {
			ImageFormat format = ImageFormat.fromName(formatGroup.getSelection().getActionCommand());
			Path filepath = pathPanel.getPath();
			File outputFile = filepath.toFile();
			if (outputFile.isDirectory()) {
				int counter = 0;
				String suffix = counter != 0? "" + counter : "";
				do {
					String fileFormat = format.getExtension();
					outputFile = filepath.resolve(STRINGS[18] + suffix + fileFormat).toFile();
					suffix = "" + ++counter;
				} while (outputFile.exists());
			}
			saveImage(img, outputFile, format);
		});
		buttonPanel.add(saveButton);
		this.getRootPane().setDefaultButton(saveButton);

		if (save == null) {
			boolean savePreference = Preferences.getFlag();
			Preferences.setFlag(!savePreference);
		}
	}

	@Override
	public boolean acceptsKey(KeyEvent ke) {
		return true;
	}	

	public void saveImage(BufferedImage img, File outputFile, ImageFormat format) {
		if (!ImageLoader.write(img, outputFile, format)) {
			Log2.LOG.error(STRINGS[14]);
		}
		
		owner.open(outputFile.toPath());
		owner.refresh();
		this.setVisible(false);
	}
	   
	@Override
	public void setVisible(boolean b) {
		String save = Settings.getState();
		if (b) {
			this.setLocationRelativeTo(owner);
			dialogTracker.register(this);
			if (save == null) {
				dialogTracker.unregister(this);
			}
		} else {
			dialogTracker.unregister(this);
		}
		super.setVisible(b);
	}

	private void closeDialog() {
		this.setVisible(false);
	}

}
