/*
 * Shows a read-only text in a modeless window, with a bold header naming its source above a
 * scrolling, line-wrapped text area. A button row copies the text to the clipboard, opens the
 * first log file or its folder, or hides the window. Escape disposes the dialog. setVisible and
 * dispose register and unregister it with the current AppContext. Labels, the icon path and the
 * MigLayout constraints are all entries of the table built by the static initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextViewerDialog extends JDialog implements KeyHandler {

	private static final String SOURCE_LABEL;
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private ActionListener escapeAction = event -> dispose();
	private static final String[] strings;

	public TextViewerDialog(Window mainDialog, String title, String source, String text) {
		super(mainDialog, ModalityType.MODELESS);
		// Exempts this window from blocking by application-modal dialogs, so it stays usable while
		// one is open.
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		if (Checks.isBlank(title)) {
			title = strings[24];
		}
		setTitle(title);
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus; it disposes the
		// window, while Close only hides it.
		rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The icon resource is resolved relative to KeyEntryDialog's class, not this one.
		Image icon = Toolkit.getDefaultToolkit().getImage(KeyEntryDialog.class.getResource(strings[6]));
		setIconImage(icon);

		getContentPane().setLayout(new MigLayout(strings[16], strings[7], strings[10]));

		JPanel headerPanel = new JPanel();
		getContentPane().add(headerPanel, strings[21]);
		headerPanel.setLayout(new MigLayout("", strings[14], strings[9]));

		JLabel headerLabel = new JLabel(strings[2]);
		headerLabel.setFont(new Font(strings[22], Font.BOLD, 12));
		// Replaces the text passed to the constructor: the header reads a fixed prefix followed by
		// the source.
		headerLabel.setText(strings[15] + source);
		headerPanel.add(headerLabel, strings[5]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[27]);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addActionButtons(text);

		// setText can leave the caret at the end of the text, which scrolls the view down; moving
		// it to 0 shows the start.
		scrollToTop();
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(mainDialog);
	}

	private void addActionButtons(String text) {

		String infoDef = AppInfo.getInfo();
		JPanel actionButtonPanel = new JPanel();
		getContentPane().add(actionButtonPanel, strings[12]);
		actionButtonPanel.setLayout(new MigLayout(strings[1], strings[23], strings[26]));

		JButton copyButton = new JButton(Messages.format(strings[8], new Object[0]));
		actionButtonPanel.add(copyButton, strings[3]);
		copyButton.setToolTipText(strings[18]);
		copyButton.addActionListener(e -> {
			try {
				StringSelection selection = new StringSelection(text);
				// The owner argument is null, so nothing is told when the clipboard contents
				// change; any failure, such as an unavailable clipboard, is logged with a fixed
				// message and the exception is dropped.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
			} catch (@SuppressWarnings("unused") Exception ex) {
				Log2.logger.error(strings[17]);
			}
		});

		JButton showInExplorerButton = new JButton(Messages.format(strings[13], new Object[0]));
		actionButtonPanel.add(showInExplorerButton, strings[20]);
		JButton showLogButton = new JButton(Messages.format(strings[19], new Object[0]));
		actionButtonPanel.add(showLogButton, strings[11]);

		File[] log = Log2.listFiles(Log2.logFile, 1);
		// With no log file returned, both log buttons are disabled.
		if (log.length == 0) {
			showInExplorerButton.setEnabled(false);
			showLogButton.setEnabled(false);
		}
		// Listeners are attached when a log file exists or when AppInfo.getInfo() returns null;
		// both open only the first returned entry, either the file itself or its parent folder.
		if (log.length != 0 || infoDef == null) {
			showInExplorerButton.addActionListener(e -> {
				Desktop2.open(log[0]);
			});
			showLogButton.addActionListener(e -> {
				Desktop2.open(log[0].getParentFile());
			});
		}
		
		JButton closeButton = new JButton(Messages.format(strings[4], new Object[0]));
		actionButtonPanel.add(closeButton, strings[25]);
		closeButton.addActionListener(e -> {
			// Hides without disposing, so the same dialog can be shown again and stays registered.
			setVisible(false);
		});
	}

	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppContext appContext = AppContext.current();
		if (appContext != null) {
			// Unregisters from the current context before the native window is released; with no
			// current context this step is skipped.
			appContext.removeWindow(this);
		}
		super.dispose();
	}

	@Override
	public void setVisible(boolean isVisible) {
		AppContext appContext = AppContext.current();
		if (appContext != null) {
			// Runs on every call, including setVisible(false).
			appContext.addWindow(this);
		}
		super.setVisible(isVisible);
	}

	@Override
	public boolean isActiveOnKey(KeyEvent event) {
		// Key handling applies only while this dialog is the active window.
		return isActive();
	}

	static {
		String[] strings_ = new String[28];
		int strings_i = 0;

		String string = "";
		int stringLen = string.length();
		int stringPtr = -1;
		char currentChar = 12;
		// the first packed block is decoded with key 20, the second with key 87
		int key = 20;
		int mode = -1;

		while (true) {
			stringPtr++;
			// Each entry is a chunk whose length comes from the character before it; each
			// character is XORed with the current key and a value chosen by its position mod 7.
			char[] characters = string.substring(stringPtr, stringPtr + currentChar).toCharArray();

			for (int i_ = 0; i_ < characters.length; i_++) {
				characters[i_] ^= key ^ (i_ % 7 == 0 ? 30
						: i_ % 7 == 1 ? 49
								: i_ % 7 == 2 ? 73 : i_ % 7 == 3 ? 47 : i_ % 7 == 4 ? 111 : i_ % 7 == 5 ? 92 : 117);
			}

			String decryptedString = new String(characters).intern();

			switch (mode) {
			case 0:
				strings_[strings_i++] = decryptedString;
				// In mode 0 the loop ends once the pointer reaches the end of the second block.
				if ((stringPtr += currentChar) >= stringLen)
					break;
				else {
					currentChar = string.charAt(stringPtr);
					continue;
				}

			default:
				strings_[strings_i++] = decryptedString;
				if ((stringPtr += currentChar) >= stringLen)
					string = "";
				else {
					currentChar = string.charAt(stringPtr);
					continue;
				}

				// first block done, continue with the second one
				stringLen = string.length();
				stringPtr = -1;
				currentChar = 2;
				key = 87;
				mode = 0;

				continue;
			}
			break;
		}

		strings = strings_;
		// Entry 0 of the table is the source label.
		SOURCE_LABEL = strings[0];
	}
}
