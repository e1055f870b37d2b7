/*
 * Provides a Swing panel for entering a file system path, with a text field, a browse button that
 * opens a file chooser, a status icon and a popup menu. A key listener given this panel, the
 * browse button and setPath all lead to updatePath. updatePath checks the text with validatePath,
 * which sets the icon, tooltip and text color. It then derives the stored path by appending the
 * suffix and notifies every registered PathListener. The initialized and updating flags let
 * updatePath run only after construction and keep it from running again while it is already
 * running.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathField extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel inputPanel;

	/**
	 * Told through onBrowse before the file chooser opens.
	 */
	private AppContext owner;

	private AppServices model;
	/**
	 * Becomes true only at the end of the constructor, so updatePath does nothing while the panel
	 * is still being built.
	 */
	private boolean    initialized = false;

	/**
	 * Set while updatePath runs, so a nested call made during validation or listener notification
	 * returns without doing anything.
	 */
	private boolean updating = false;

	private JTextField pathField;

	private JButton browseButton;

	/**
	 * The text captured at the start of each updatePath, used both for validation and as the base
	 * of the stored path.
	 */
	private String lastText;

	private JLabel statusLabel;

	/**
	 * When true, the existence of the typed path decides the status; otherwise the writability of
	 * its directory does.
	 */
	private boolean mustExist;
	/**
	 * Recomputed by each updatePath; it holds "" when validation is enabled and the check fails.
	 */
	private String path="";

	/* 
	 * the suffix which is appended to the validated pathname
	 */
	private String suffix = "";
	
	private String  title = "";
	private String  tooltip = "";

	public String getPath() {

		return this.path;

	}

	/**
	 * The given value goes into the text field and is then recomputed, so getPath afterwards
	 * returns the text plus the suffix, or "".
	 */
	public void setPath(final String path) {

		this.path = path;
		this.pathField.setText(this.path);
		this.updatePath();
	}

	/**
	 * PathListener registrations; getPathListeners returns them in the order updatePath notifies
	 * them.
	 */
	private final EventListenerList listeners = new EventListenerList();

	public void addPathListener(final PathListener listener) {

		this.listeners.add(PathListener.class, listener);

	}

	public void removePathListener(final PathListener listener) {

		this.listeners.remove(PathListener.class, listener);

	}

	// Methode, um bei Gelegenheit alle Listener abzurufen
	public PathListener[] getPathListeners() {
		return this.listeners.getListeners(PathListener.class);
	}

	private JLabel hintLabel;
	private JPopupMenu popupMenu;
	private JMenuItem secondMenuItem;
	private JMenuItem thirdMenuItem;
	private JMenuItem firstMenuItem;

	/*
	 * Create the panel
	 */
	public FilePathField(
			final JDialog   dialog,
			final AppContext owner,
			final AppServices   model,
			final String    title,
			final String    suffix,
			final String    tooltip,
			final boolean  mustExist) {

		// Any exception during construction is logged and swallowed, which can leave initialized
		// false so that updatePath stays inert.
		try {
			 
			this.inputPanel=new JPanel();
			this.model      = model;
			this.owner = owner;
			this.suffix     = suffix;
			this.title      = title;
			this.tooltip    = tooltip;
			this.mustExist  = mustExist;
			
			setLayout(new MigLayout(
					strings[12], 
					strings[14], 
					strings[13]));
			
			setPreferredSize(new Dimension(425, 57));

			// A titled border is added only when a non-empty title is given.
			if(!this.title.equals(""))
				this.inputPanel.setBorder(
					new TitledBorder(
							null, 
							this.title,
							TitledBorder.LEADING,
							TitledBorder.TOP,
							null, 
							null) );

			this.popupMenu       = new JPopupMenu  ();
			
			// Opens the menu through a PopupTrigger mouse listener on the input panel;
			// applyPopupMenu below is also called for the same panel.
			FilePathField.attachPopupMenu(this.inputPanel, this.popupMenu);
			
			this.firstMenuItem   = new JMenuItem   (strings[0]);
			this.popupMenu.add(this.firstMenuItem);

			this.secondMenuItem  = new JMenuItem   (strings[10]);
			this.popupMenu.add(this.secondMenuItem );

			this.thirdMenuItem  = new JMenuItem   (strings[2]);
			this.popupMenu.add(this.thirdMenuItem );

			this.inputPanel.setLayout(new MigLayout(
					"",
					strings[24],
					strings[20]));

			this.add(this.inputPanel, strings[26]);

			this.hintLabel = new JLabel(strings[16]);
			this.inputPanel.add(this.hintLabel, strings[22]);

			this.statusLabel = new JLabel(strings[9]);
			this.inputPanel.add(this.statusLabel, strings[6]);

			this.pathField = new JTextField();
			this.inputPanel.add(this.pathField, strings[30]);

			this.pathField.setColumns(10);
			this.pathField.addKeyListener(new PathKeyListener(this));

			this.pathField.setToolTipText(this.tooltip);
			
			this.pathField.setFont(
					new Font(
							strings[28], 
							Font.PLAIN, 11));
			
			this.pathField.setColumns(10);

			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.load(
					strings[23], strings[8], 16));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			this.inputPanel.add(this.browseButton, strings[7]);

			// Browse flow: notify the owner, open a chooser positioned on the typed path, copy an
			// approved choice into the field, then revalidate.
			this.browseButton.addActionListener(e -> {

				this.owner.onBrowse();

				File file=null;

				file=new File(this.pathField.getText());

				final FileChooser2 chooser = new FileChooser2();

				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				// getAbsoluteFile resolves relative text against the working directory before the
				// chooser uses it.
				chooser.setCurrentDirectory(file.getAbsoluteFile());

				chooser.setSelectedFile(file.getAbsoluteFile());

				chooser.setDialogTitle(Messages.get(strings[15]));
				chooser.setApproveButtonText(Messages.get(strings[5]));

				final int returnVal = chooser.showOpenDialog(dialog);

				dialog.requestFocus();

				switch (returnVal) {

				// 0 is JFileChooser.APPROVE_OPTION; cancelling leaves the text unchanged.
				case 0:
					if (chooser.getSelectedFile()!=null) {

						File targetDir=null;

						/*
						 * a selection that does not exist falls back to its parent directory
						 */
						if(chooser.getSelectedFile().exists()) {
							targetDir=chooser.getSelectedFile();
						}else {
							targetDir=new File(chooser.getSelectedFile().getParent());
						}

						this.pathField.setText(targetDir.getAbsolutePath());

					}
				}

				chooser.removeAll();

				// Runs on every exit from the chooser, including cancel, so the status always
				// reflects the current text.
				updatePath();

			});

			// Must be set before the following updatePath, or that first validation would be
			// skipped.
			this.initialized=true;
			GuiBuilder.applyPopupMenu(this.inputPanel,this.popupMenu);

			updatePath();

		}catch(final Exception e) {
			Log.logger.error(e);
		}

	}	

	/**
	 * Returns true or false from the existence check, or null when the directory is not writable
	 * in the non-mustExist case or when an exception was logged.
	 */
	public static Boolean validatePath(
			final JTextField  pathField, 
			final JLabel  statusLabel, 
			final String   lastText, 
			final String   suffix,
			final boolean    mustExist) {
		
		final boolean validationEnabled = 
				PathSelectionPanel.isValidationEnabled();
		
		Boolean pathExists = null;

		try {

			String pathName = lastText;

			boolean checkSuffix = true;

			// With no lastText the field is read directly, and a trailing separator is stripped.
			if(pathName.equals("")) {

				pathName=pathField.getText();

				if(pathName.endsWith(File.separator)) {

					pathName=pathName.substring(0,pathName.lastIndexOf(File.separator));

					if(validationEnabled)
						checkSuffix = false;

				} else {
					checkSuffix = false;
				}

			}

			// updatePath passes an empty suffix, which every name ends with, so any name that does
			// not exist is cut back to its parent. For example, a missing "/data/out/report.txt"
			// becomes "/data/out", whose writability then decides. A name without a separator
			// makes lastIndexOf return -1; the substring call then throws, the exception is logged
			// and null is returned.
			if(checkSuffix && !new File(pathName).exists() && pathName.endsWith(suffix) )
				pathName=pathName.substring(0,pathName.lastIndexOf(File.separator));

			final File   targetDir=new File(pathName);
			String tooltip ="";
			String iconName="";
			
			statusLabel.setText    ("");

			if(mustExist) {
				// The mustExist check uses the full typed text, not the shortened targetDir.
				if(new File(pathField.getText()).exists()) {
					iconName=strings[18];
					tooltip=Messages.get(strings[3]);
					pathField.setForeground(Color.BLACK);
					pathExists=true;
				}else {
					iconName=strings[25];
					tooltip=Messages.get(strings[27]);
					pathField.setForeground(Color.RED);
					pathExists=false;
				}
			} else {
				// An existing target shows in black, a new one in a writable directory in the
				// warning color, and an unwritable directory in red with no true or false result.
				if(targetDir.canWrite()) {
					if(new File(pathField.getText()).exists()) {
						iconName=strings[17];
						tooltip=Messages.get(strings[29]);
						pathField.setForeground(Color.BLACK);
						pathExists=true;
					}else {
						iconName=strings[21];
						tooltip=Messages.get(strings[19]);
						pathField.setForeground(Colors.WARNING);
						pathExists=false;
					}
				}else {
					iconName=strings[11];
					tooltip=Messages.get(strings[1]);
					pathField.setForeground(Color.RED);
				}
			}

			statusLabel.setIcon(
					IconLoader.load("", 
							iconName, 16));

			statusLabel.setToolTipText(tooltip);

		}catch(final Exception e) {
			Log.logger.error(Log.describe(e));
		}

		return pathExists;
	}

	/*
	 * Doesn't change anything the user has typed in.
	 */
	final void updatePath() {

		final boolean validationEnabled = 
				PathSelectionPanel.isValidationEnabled();
		
		try {

			// A null model also keeps the method inert.
			if(this.model!=null && this.initialized && !this.updating) {

				this.updating=true;

				Boolean pathExists=false;

				this.lastText = this.pathField.getText();

				pathExists = FilePathField.validatePath(
						this.pathField, 
						this.statusLabel,
						this.lastText, 
						"", 
						this.mustExist);

				// On success the path is the text plus the suffix; for example "/tmp/out" with
				// suffix ".csv" gives "/tmp/out.csv". On failure it is "" unless validation is
				// turned off globally.
				if(!(pathExists & pathExists != null)) {
					this.path="";
					if(!validationEnabled)
						this.path=this.lastText+this.suffix;
				}else {
					this.path=this.lastText+this.suffix;
				}

				this.pathField.setToolTipText(this.pathField.getText());

				PathEvent event = null;

				// One event is created lazily and shared by all listeners; no event is created
				// when there are none.
				for (final PathListener listener : getPathListeners()) {

					if (event == null) {
						event = new PathEvent(this);
					}

					listener.pathChanged(event);

				}

				this.updating=false;
			}

		}catch(final Exception e) {
			Log.logger.error(strings[4] + e.getMessage());
		}
		// Cleared again here so an exception caught above cannot leave the guard set.
		this.updating=false;
	} 
	
	private static void attachPopupMenu(
			final Component menu,
			final JPopupMenu popupMenu) {

		menu.addMouseListener(
				
				new PopupTrigger(popupMenu));
	}

	private static final String[] strings;

	static {
		// 31 entries; the second block continues at the index returned by the first, so the order
		// of the blocks fixes each string's index.
		final String[] decoded = new String[31];
		final int count = decodeBlock("", 16, 127, decoded, 0);
		decodeBlock("", 23, 22, decoded, count);
		strings = decoded;
	}

	/*
	 * Decodes the chunks of a packed block in order; every chunk after the
	 * first one is preceded by a character holding its length.
	 */
	private static int decodeBlock(
			final String packed,
			int chunkLength,
			final int key,
			final String[] target,
			int count) {

		// The first chunk's length is given as a parameter; each later length is read from the
		// character just before that chunk. The method returns the next free index in target.
		int offset = 0;
		while (true) {
			target[count++] = decodeChunk(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= packed.length())
				return count;
			chunkLength = packed.charAt(offset);
			offset++;
		}
	}

	/**
	 * Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
	 * position; the result is interned.
	 */
	private static String decodeChunk(final String chunk, final int key) {

		final char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 52;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
