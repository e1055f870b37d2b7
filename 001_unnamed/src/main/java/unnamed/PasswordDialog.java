/*
 * A modal utility dialog that asks for a password of at most maxLength characters and returns it
 * from askPassword. askPassword centres the dialog on its owner and shows it, which blocks until
 * closeDialog or a window close hides it, and then reads the field. Escape and Cancel clear the
 * field before closing, so they yield an empty string. Enter in the field and OK keep the typed
 * text. A change listener trims every edit to maxLength, and all labels, fonts, icon names and
 * layout constraints come from the string table that the static block fills. main runs the dialog
 * on its own and shows the result.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * askPassword reads this after the dialog closes. Escape and Cancel empty it first.
	 */
	JPasswordField passwordField;
	/**
	 * The constructor's parent window, which askPassword centres on. It may be null.
	 */
	private Component owner;
	
	/**
	 * The limit enforced by enforceMaxLength, so a ninth character is cut off.
	 */
	private int maxLength = 8;
	
	/**
	 * U+2022 is the bullet character, shown in place of each typed character.
	 */
	private final char echoChar = 0x2022;
	
	/**
	 * Registered for the Escape key in the constructor. It clears the text before closing, so
	 * askPassword returns "".
	 */
	ActionListener escapeAction = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			
			passwordField.setText("");
			closeDialog();
		}
	};
	
	private static final String[] strings;
	
	/**
	 * Copies the field's char array into a new String. An empty field gives "".
	 */
	public String getPassword() {
		
		return String.valueOf(passwordField.getPassword());
		
	}

	/**
	 * Demo entry point: it shows the dialog with no owner, then reports the result in a message
	 * box. Any exception is only logged at debug level.
	 */
	public static void main(String[] value) {
		
		try {
			
			PasswordDialog passwordDialog = new PasswordDialog(null);
			passwordDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String pass = passwordDialog.askPassword();
			
			JOptionPane.showMessageDialog(null, strings[20] + pass,
											strings[14],
											JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception e) {
			
			Log.logger.debug(Log.stackTrace(e));
		}
	}
	public PasswordDialog(Window parent) {
		// APPLICATION_MODAL makes setVisible(true) in askPassword block until the dialog is
		// hidden.
		super(parent, ModalityType.APPLICATION_MODAL);
		setTitle(strings[4]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		owner = parent;
		setType(Type.UTILITY);
		setResizable(false);
		
		KeyStroke escapeKS =  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
		rootPane.registerKeyboardAction(escapeAction, escapeKS, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addWindowListener(new WindowCloseListener(this));
		
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[26]);
		contentPanel.setLayout(new MigLayout("", strings[13], strings[23]));
		
		JLabel lblNewLabel = new JLabel("");
		lblNewLabel.setIcon(IconLoader.load(strings[2], strings[3],
				24
												));
		contentPanel.add(lblNewLabel, strings[0]);
		
		JLabel lblPasswordRequired = new JLabel(strings[8]);
		lblPasswordRequired.setFont(new Font(strings[15], Font.BOLD, 16));
		contentPanel.add(lblPasswordRequired, strings[19]);
		
		JButton btnNewButton = new JButton("");
		btnNewButton.addMouseListener(new PasswordMouseListener(this));
									  
		contentPanel.add(btnNewButton, strings[18]);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorder(null);
		btnNewButton.setIcon(IconLoader.load(strings[6], strings[25],
								24
								));
		btnNewButton.setPressedIcon(IconLoader.load(strings[6], strings[33],
													24));
		
		JPanel passwordPanel = new JPanel();
		contentPanel.add(passwordPanel, strings[27]);
		passwordPanel.setLayout(new MigLayout(strings[16],
												strings[11],
												strings[32]));
		
		passwordField = new JPasswordField();
		passwordField.setEchoChar(echoChar);
		passwordField.setText("");
		// Enter in the field closes the dialog and keeps the text, the same as OK.
		passwordField.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				closeDialog();
				}
			
			
		});
		passwordField.setHorizontalAlignment(JTextField.CENTER);
		
		// Holds AppSettings4.isPasswordEnabled() as it stood at construction. The value is written
		// back at the end only when a diagnostics handler exists.
		boolean encrypting = false;
		if (AppSettings4.isPasswordEnabled()) {
			
			encrypting = true;
		}

		passwordField.setFont(new Font(strings[9], Font.BOLD, 40));
		passwordField.setText("");
		// Every edit to the field passes through enforceMaxLength.
		GuiBuilder.bindChangeListener(passwordField, this::enforceMaxLength);
		passwordPanel.add(passwordField, strings[5]);
		passwordField.setColumns(10);
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[31]);
		buttonPane.setLayout(new MigLayout("", strings[7], strings[30]));
		
		JButton cancelButton = new JButton(strings[12]);
		cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
                passwordField.setText("");
                closeDialog();
                
            }

			
        });
        cancelButton.setActionCommand(strings[21]);
        cancelButton.setIcon(IconLoader.load(strings[6], strings[29],
        								16));
        buttonPane.add(cancelButton, strings[10]);
        
        JButton okButton;
		okButton = new JButton(strings[17]);
		okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				closeDialog();
			}
		});
		okButton.setFont(new Font(strings[22], Font.BOLD, 14));
		okButton.setActionCommand(strings[28]);
		okButton.setIcon(IconLoader.load(strings[6], strings[1],
		16));
		buttonPane.add(okButton, strings[24]);
		// Enter triggers OK as the default button, closing with the text kept.
		getRootPane().setDefaultButton(okButton);
		
		passwordField.setText("");

		pack();
		
		if (Diagnostics.getHandler() != null) {
			
			AppSettings4.setPasswordEnabled(encrypting);
		}
	}
	
	/**
	 * Trims the source field to its first maxLength characters, so "abcdefghij" becomes
	 * "abcdefgh". If the trim fires the listener again, the text is already within the limit and
	 * nothing changes.
	 */
	private void enforceMaxLength(ChangeEvent event) {
		
		JTextField textField = (JTextField) event.getSource();
		
		if (textField != null) {
			
			String text = textField.getText();
			
			if (text.length() > maxLength) {
				
				textField.setText(text.substring(0, maxLength));
			}
		}
	}


	/**
	 * The order matters: position the dialog, then block in setVisible, then read the field once
	 * the dialog has closed.
	 */
	public String askPassword() {
		
		setLocationRelativeTo(owner);
		setVisible(true);
		
		return getPassword();
	}
	
	
	/**
	 * Hiding the dialog releases the blocked setVisible in askPassword. getPassword still reads
	 * passwordField after dispose.
	 */
	final void closeDialog() {
		
		setVisible(false);
		dispose();
	}
	
	// Decodes the string table from two length-prefixed encoded blocks
	static {
		// Same scheme as the other string table. The first part is 8 characters long with key 27,
		// the second source starts with a 13-character part and key 108, and the table holds 34
		// entries.
		String[] decoded = new String[34];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 8;
		int index = -1;
		int key = 27;
		boolean lastSource = false;
		while (true) {
			index++;
			char[] chars = source.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 85;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < sourceLength) {
				partLength = source.charAt(index);
			}
			else if (!lastSource) {
				lastSource = true;
				source = "";
				sourceLength = source.length();
				partLength = 13;
				index = -1;
				key = 108;
			}
			else {
				break;
			}
		}
		strings = decoded;
	}
}
