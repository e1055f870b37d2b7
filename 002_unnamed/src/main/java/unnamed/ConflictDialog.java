/*
 * Shows a modal prompt about one conflicting file and records which choice the user picked. The
 * constructor builds the whole UI through buildUi, laying out labels and icon buttons in MigLayout
 * panels, and every button stores a ReplaceChoice in result before disposing the dialog. Because
 * the dialog is application modal, a caller that shows it stays blocked until the dialog closes
 * and can then read getResult. Label texts, fonts, layout constraints and icon names all come from
 * the strings table, which the static initializer fills once.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**	This dialog displays the choices for conflicting files */
public class ConflictDialog extends JDialog {

private final JPanel panel = new JPanel();

private JLabel				 messageLabel;

/**
 * Starts as NOTHING, and only the button listeners below overwrite it.
 */
ReplaceChoice result = ReplaceChoice.NOTHING;

/**
 * Sends a closing event instead of calling dispose, so Escape goes through the same
 * DISPOSE_ON_CLOSE handling and window listeners as the close box.
 */
ActionListener escapeAction = x -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

public void setMessage (String name, String path) {
	// Replaces the text set in buildUi, using a different format entry that fills in only the
	// name.
	messageLabel.setText(Messages.format(strings[1], name));
}

public ReplaceChoice getResult() {
	return result;
}

/** Create the dialog. */
public ConflictDialog (Frame parent, String name, String path) {
	// Passing true makes the dialog modal from creation, and buildUi later sets application
	// modality.
	super(parent, "", true);

	buildUi(name, path);
}

public void buildUi (String name, String path) {
	final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	// WHEN_FOCUSED catches Escape only while the root pane itself has focus, not while a child
	// such as a button has it.
	rootPane.registerKeyboardAction(escapeAction,
	    escape, JComponent.WHEN_FOCUSED);

	setType(Window.Type.UTILITY);
	setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	setTitle(Messages.format(strings[12]));
	setModal(true);
	setBounds(100, 100, 447, 357);
	getContentPane().setLayout(new BorderLayout());
	panel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(panel, strings[8]);
	panel.setLayout(new MigLayout("", strings[27], strings[34]));
	int[] flags = ControlFlags.get();

	messageLabel = new JLabel(Messages.format(strings[28], name, path));
	messageLabel.setFont(new Font(strings[22], Font.BOLD, 11));
	panel.add(messageLabel, strings[6]);
	
JLabel lblFileAlreadyHas = new JLabel(Messages.format(strings[0]));
panel.add(lblFileAlreadyHas, strings[16]);

JLabel lblCurrentFile = new JLabel(Messages.format(strings[14]));
lblCurrentFile.setFont(new Font(strings[3], Font.BOLD, 11));
panel.add(lblCurrentFile, strings[11]);

JButton btnSkip = new JButton(Messages.format(strings[9]));
btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
btnSkip.setIcon(IconLoader.load(strings[35], strings[29], 32));
panel.add(btnSkip, strings[24]);

// Each choice button stores its answer before disposing, so the value is already set when the
// caller's modal wait returns.
btnSkip.addActionListener(x -> {
	result = ReplaceChoice.SKIP;
	ConflictDialog.this.dispose();
});

JButton btnReplace = new JButton(Messages.format(strings[18]));
btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
btnReplace.setIcon(IconLoader.load(strings[10], strings[21], 32));
panel.add(btnReplace, strings[36]);

btnReplace.addActionListener(x -> {
	result = ReplaceChoice.REPLACE;
	ConflictDialog.this.dispose();
});

JLabel lblForAllConflicts = new JLabel(Messages.format(strings[32]));
lblForAllConflicts.setFont(new Font(strings[3], Font.BOLD, 11));
panel.add(lblForAllConflicts, strings[31]);

JButton btnSkipAll = new JButton(Messages.format(strings[7]));
btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
btnSkipAll.setIcon(IconLoader.load(strings[10], strings[33], 32));
panel.add(btnSkipAll, strings[30]);

btnSkipAll.addActionListener(x -> {
	result = ReplaceChoice.SKIPALL;
	ConflictDialog.this.dispose();
});

JButton btnReplaceAll = new JButton(Messages.format(strings[19]));
btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
btnReplaceAll.setIcon(IconLoader.load(strings[10], strings[4], 32));
panel.add(btnReplaceAll, strings[20]);

btnReplaceAll.addActionListener(x -> {
	result = ReplaceChoice.REPLACEALL;
	ConflictDialog.this.dispose();
});

JPanel panel_1 = new JPanel();
getContentPane().add(panel_1, strings[17]);

JButton okButton = new JButton(Messages.format(strings[25]));
okButton.setIcon(IconLoader.load(strings[26], strings[15], 32));
// Although it is named okButton, this button reports CANCEL.
okButton.addActionListener(x -> {
	result = ReplaceChoice.CANCEL;
	ConflictDialog.this.dispose();
});

panel_1.setLayout(new MigLayout("", strings[2], strings[23]));
okButton.setActionCommand(strings[5]);
panel_1.add(okButton, strings[13]);

addWindowListener(new WindowCloser(this));

// Sizes the dialog to its preferred layout size, which overrides the width and height given to
// setBounds but keeps its location.
pack();
if (flags != null) {
	Preferences.setEnabled(!Preferences.isEnabled());
}
}
/**
 * Filled once at class load, and every index used above must stay below 37.
 */
private static final String[] strings;
static {
String[] decoded=new String[37];
int count=0;
String packed=""; int packedLength="".length();
// Length of the first chunk, while each later length is read from the char that follows the
// previous chunk.
int chunkLength='$';
int index=-1;
int key=106;
boolean secondBlock=false;
// Two packed blocks of length-prefixed chunks, each XOR-masked with its own key
while (true) {	index++;
String chunk=packed.substring(index,index+chunkLength);
char[] chars=chunk.toCharArray();
int charIdx=0;
do {
int mask;
// Seven masks cycle by position within the chunk and are each combined with the block's key, so
// equal chars at different positions are masked differently.
switch (charIdx%7) {
case 0: mask=3; break;
case 1: mask=15; break;
case 2: mask=126; break;
case 3: mask=19; break;
case 4: mask=122; break;
case 5: mask=7; break;
default: mask=13; break;
}
chars[charIdx] = (char)(chars[charIdx]^(key^mask));
charIdx++;
} while (charIdx<chars.length);
decoded[count++] = new String(chars).intern();
// The char after a chunk gives the next chunk's length, and the index++ at the loop head steps
// past that char.
if ((index+=chunkLength)<packedLength) {chunkLength = packed.charAt(index); continue; }
if (secondBlock) break;
secondBlock=true;
// Switches to the second block with its own first length and key, while count keeps growing so the
// second block's strings follow the first block's.
packed=""; packedLength="".length(); chunkLength='\u001f'; index=-1; key=89;
}
strings=decoded;
}
}
