package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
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

public class SupportDialog extends JDialog {

	private static final long	serialVersionUID	= 1L;
	protected final JPanel		contentPanel		= new JPanel();

    /**
     * Opens the URI formatted from the recipient and the URL-encoded subject and body
     * with the desktop's default handler.
     * 
     * @param recipient recipients address
     * @param subject subject text
     * @param body body text
     */
    public static void openMailto(String recipient, String subject, String body) throws IOException, URISyntaxException {
        String	mailto = String.format(strings[41], recipient, urlEncode(subject), urlEncode(body));

        Desktop.getDesktop().browse(new URI(mailto));
    }

    /**
     * Encode URL
     * @param in plain string
     * @return URL-encoded string
     */
	private static final String urlEncode(String in) {
        try {
            return URLEncoder.encode(in, strings[29])
                    .replace("", strings[36]);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

	/**
	 * Reference appended to the email body.
	 */
	public String								reference		= "";
	protected final ButtonGroup					radioGroup		= new ButtonGroup();
	private JDialog		dialog;

	/**
	 * Create the dialog.
	 */
	public SupportDialog(JDialog owner, boolean isLicensed, String licensedTo, String ref, AppUtils appUtil) {
		super(owner);
		setResizable(false);
		setType(Type.UTILITY);
    	setTitle(Messages2.get(strings[0]));
    	dialog = this;
    	setModalityType(ModalityType.APPLICATION_MODAL);
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    	reference = ref;

    	buildLayout(isLicensed, licensedTo, appUtil);
    	
        pack();
    	setLocationRelativeTo(owner);
	}

	/**
	 * Build layout.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param licensedTo licensed to string
	 * @param appUtil application utils
	 */
	protected void buildLayout(boolean isLicensed, String licensedTo, AppUtils appUtil) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[1]);
		contentPanel.setLayout(new MigLayout("", strings[13], strings[15]));
		String	title = Messages2.get(strings[21]);
		if (!isLicensed) {
			title = Messages2.get(strings[58]);
		}
		JLabel lblTitle = new JLabel(title);
		contentPanel.add(lblTitle, strings[48]);
		
		buildIntro(isLicensed, licensedTo, appUtil);
    	buildButtons();
	}

    /**
     * Build the buttons.
     */
	protected void buildButtons() {
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[52]);
			final JButton okButton = new JButton(Messages2.get(strings[16]));
			okButton.setActionCommand(strings[31]);
			okButton.addActionListener((event) -> {
            	dialog.dispose();
            });
			buttonPane.setLayout(new MigLayout("", strings[43], strings[3]));
			okButton.setIcon(IconLoader.load(strings[60], strings[28], 16));
			buttonPane.add(okButton, strings[10]);
			getRootPane().setDefaultButton(okButton);
		}
	}
	
	/** 
	 * Build introduction panel.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param licensedTo licensed to string
	 * @param appUtil application utils
	 */
	private void buildIntro(boolean isLicensed, String licensedTo, AppUtils appUtil) {
		JLabel lblIntro = new JLabel(Messages2.get(strings[27]));
		contentPanel.add(lblIntro, strings[18]);
		
		buildOptionPanel(isLicensed, appUtil);
		buildSendOption(isLicensed, licensedTo, appUtil);
	}
	/**
	 * Build the option with the link button to the support URL.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param appUtil application utils
	 */
	protected void buildOptionPanel(boolean isLicensed, AppUtils appUtil) {
		JRadioButton rdbtnOnline = new JRadioButton(Messages2.get(strings[4]));
		rdbtnOnline.setSelected(true);
		radioGroup.add(rdbtnOnline);
		contentPanel.add(rdbtnOnline, strings[2]);
		
		final URL	url = appUtil.getSupportUrl(isLicensed);
		String urlText = Messages2.get(strings[8]);
		urlText = strings[20] + urlText + strings[14] + url.getHost() + strings[5];
		final JButton btnLink = new JButton(urlText);
		btnLink.setVerticalAlignment(SwingConstants.TOP);
		btnLink.addActionListener((ActionEvent event) -> {
        	copyAndBrowse(url, appUtil.getClipboardText(isLicensed));
        });
		contentPanel.add(btnLink, strings[46]);

		JLabel lblOnline = new JLabel(Messages2.get(strings[33]));
		contentPanel.add(lblOnline, strings[40]);
		JLabel lblText2 = new JLabel(Messages2.get(strings[30]));
		contentPanel.add(lblText2, strings[54]);
		
		String lblText3 = Messages2.get(strings[59]);
		if (!isLicensed) {
			lblText3 = Messages2.get(strings[47]);
		}
		JLabel lblText3L = new JLabel(lblText3);
		contentPanel.add(lblText3L, strings[6]);
		JLabel lblText4 = new JLabel(Messages2.get(strings[44]));
		contentPanel.add(lblText4, strings[50]);

		String lblText5 = Messages2.get(strings[23]);
		if (!isLicensed) {
			lblText5 = Messages2.get(strings[51]);
		}
		JLabel lblText5L = new JLabel(lblText5);
		contentPanel.add(lblText5L, strings[32]);
	}

	/**
	 * Copies the text to the clipboard, then opens the URL in the browser and hides the dialog.
	 */
	protected void copyAndBrowse(URL url, String clipboardText) {
		StringSelection stringSelection = new StringSelection(clipboardText);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.getSystemClipboard().setContents(stringSelection,null);
		try {
			URI uri = url.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE))
				return;
			desktop.browse(uri);
			dialog.setVisible(false);
		} catch (Exception e) {
			Log2.logger.error(strings[22] + e.getMessage());
		}
	}
	
	/**
	 * Build the "send email" panel.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param licensedTo licensed to string
	 * @param appUtil application utils
	 */
		protected void buildSendOption(boolean isLicensed, String licensedTo, AppUtils appUtil) {
			JRadioButton rdbtnEmail = new JRadioButton(Messages2.get(strings[35]));
			radioGroup.add(rdbtnEmail);
			contentPanel.add(rdbtnEmail, strings[39]);
			JLabel lblEmail = new JLabel(Messages2.get(strings[25]));
			contentPanel.add(lblEmail, strings[56]);
			
			String btnText = Messages2.get(strings[11]);
			if (!isLicensed) {
				btnText = Messages2.get(strings[9]);
			}
			final JButton btnSend = new JButton(btnText);
			btnSend.addActionListener((event) -> {
				sendEmail(isLicensed, licensedTo, appUtil);
            });
			contentPanel.add(btnSend, strings[55]);
			JLabel lblEmail2 = new JLabel(Messages2.get(strings[42]));
			contentPanel.add(lblEmail2, strings[38]);
		}

	/**
	 * Send email.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param licensedTo licensed to string
	 * @param appUtil application utils
	 */
		protected void sendEmail(boolean isLicensed, String licensedTo, AppUtils appUtil) {
			String	email = AppUtils.getSupportKey();
	        try {
	        	String	to = strings[57];
	        	String 	subject = "";
	        	if (isLicensed) {
	        		subject = String.format(Messages2.get(strings[17]), appUtil.getVersion());
	    			if (email == null) {
	    	        	subject = String.format(Messages2.get(strings[37]), appUtil.getVersion());
	    			}
	        	} else {
	        		subject = String.format(Messages2.get(strings[37]), appUtil.getVersion());
	        	}
		        openMailto(to, subject, buildEmailBody(isLicensed, licensedTo, appUtil));
	        } catch (IOException e) {
	        	Log2.logger.error(strings[12] + e.getMessage());
	        } catch (URISyntaxException e) {
	        	Log2.logger.error(strings[7] + e.getMessage());
	        }
		}

	/**
	 * Build email body.
	 * 
	 * @param isLicensed true if the support type is licensed
	 * @param licensedTo licensed to string
	 * @param appUtil application utils
	 */
		protected String buildEmailBody(boolean isLicensed, String licensedTo, AppUtils appUtil) {
			String	email = AppUtils.getSupportKey();
			StringBuilder sb = new StringBuilder();
			
        	if (isLicensed) {
        		sb.append(String.format(Messages2.get(strings[26]), appUtil.getVersion()));
    			if (email == null) {
    				sb.append(String.format(Messages2.get(strings[53]), appUtil.getVersion()));
    			}
        	} else {
        		sb.append(String.format(Messages2.get(strings[53]), appUtil.getVersion()));
        	}
			
			sb.append(strings[24]);
			sb.append(strings[34]);
			sb.append(BuildInfo.getDescription());
			sb.append("");
			sb.append(BuildInfo.getBuildDate());
			sb.append(strings[45]);
			sb.append(appUtil.getJavaVersion());
			sb.append(strings[45]);
			sb.append(appUtil.getOsName());
			sb.append(strings[45]);
			sb.append(strings[49]);
			sb.append(licensedTo);
			sb.append(strings[45]);
			sb.append(strings[19]);
			sb.append(reference);
			sb.append(strings[45]);
			return sb.toString();
		}


	   private static final String[] strings;

	   // Decodes the string table: two blobs of length-prefixed chunks, each chunk XOR-masked with its blob's key
	   static {
	      String[] decoded = new String[61];
	      int count = 0;
	      String blob = "";
	      int blobLength = "".length();
	      char chunkLength = '$';
	      int key = 26;
	      int pos = -1;
	      boolean secondBlob = false;
	      while (true) {
	         pos++;
	         char[] c = blob.substring(pos, pos + chunkLength).toCharArray();
	         int k = 0;
	         do {
	            c[k] = (char) (c[k] ^ (key ^ (k%7==0?126:k%7==1?29:k%7==2?12:k%7==3?102:k%7==4?83:k%7==5?19:109)));
	         } while (++k < c.length);
	         decoded[count++] = new String(c).intern();
	         if ((pos += chunkLength) < blobLength) {
	            chunkLength = blob.charAt(pos);
	            continue;
	         }
	         if (secondBlob) {
	            break;
	         }
	         secondBlob = true;
	         blob = "";
	         blobLength = "".length();
	         chunkLength = '%';
	         key = 41;
	         pos = -1;
	      }
	      strings = decoded;
	   }
}
