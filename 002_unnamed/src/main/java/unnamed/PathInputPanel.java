/*
 * Holds a path text field with a browse button, and checks the path each time it changes. Key
 * presses, the browse chooser and setPath all go through refresh. refresh runs the static
 * validatePath, which sets the status icon, tooltip and text colour. refresh then stores either
 * the path plus suffix or an empty string, and notifies every registered PathListener. Its strings
 * come from an encoded table that the static initializer builds when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathInputPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private App host;
	/**
	 * While this is null, refresh does nothing, so the path stays as set and no listener is
	 * notified.
	 */
	private ConfigSource settings = null;
	/**
	 * Set only after every component exists, so refresh calls made during construction are
	 * skipped.
	 */
	private boolean initialized = false;
	/**
	 * Reentrancy guard: a listener or key handler that calls refresh again while one is running
	 * returns without validating or notifying.
	 */
	private boolean updating = false;

	private JTextField jTextPath;

	private JButton jButtonBrowse;

	/**
	 * The path as last read from the text field.
	 */
	private String resolvedPath;

	/**
	 * Shows the validation state of the path.
	 */
	private JLabel errorLabel;


	/**
	 * In save mode validatePath tests only whether the typed file exists. Otherwise it first tests
	 * whether the derived folder can be written.
	 */
	private boolean saveMode;

	/**
	 * The entered path followed by the suffix if the path exists, an empty
	 * string otherwise.
	 */
	private String path = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";

	public String getPath()
	{
		return path;
	}

	/**
	 * Overwrites the stored path at once, but refresh recomputes it from the field. An existing
	 * file with suffix ".xml" ends up as its text plus ".xml", and a failed check leaves an empty
	 * string.
	 */
	public void setPath(String value)
	{
		path = value;
		jTextPath.setText(path);
		refresh();
	}

	public void addPathListener(PathListener listener)
	{
		listenerList.add(PathListener.class, listener);
	}

	public void removePathListener(PathListener listener)
	{
		listenerList.remove(PathListener.class, listener);
	}

	public PathListener[] getPathListeners()
	{
		return listenerList.getListeners(PathListener.class);
	}

	private final EventListenerList listenerList = new EventListenerList();
	private JLabel jLabelSearchPath;
	private JPopupMenu jPSortingPopup;
	private JMenuItem jMenuTopFirst;
	private JMenuItem mntmMoveTopTop;
	private JMenuItem jMenuTop;

	/**
	 * All construction errors are caught and logged, so a failure leaves a partly built panel and
	 * no exception reaches the caller.
	 */
	public PathInputPanel(final JDialog jDialog, final App host,
			ConfigSource settings, String title, String suffix, String tooltip, boolean saveMode)
	{
		super();
		try
		{
			jContentPane = new JPanel();

			this.settings = settings;
			this.host = host;

			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.saveMode = saveMode;

			setLayout(new MigLayout(messages[15], messages[22], messages[19]));
			setPreferredSize(new Dimension(425, 57));			

			if (!this.title.equals(""))
			{
				jContentPane.setBorder(new TitledBorder(null, title,
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}
			
			
			jPSortingPopup = new JPopupMenu();
			// Shows the popup from the content panel through PopupTriggerListener.
			// installPopupMenu further down is given the same panel and menu.
			attachPopupMenu(jContentPane, jPSortingPopup);
			
			jMenuTopFirst = new JMenuItem(messages[11]);
			jPSortingPopup.add(jMenuTopFirst);
					
			mntmMoveTopTop = new JMenuItem(messages[14]);
			jPSortingPopup.add(mntmMoveTopTop);
		
			jMenuTop = new JMenuItem(messages[3]);
			jPSortingPopup.add(jMenuTop);
			

			jContentPane.setLayout(new MigLayout("", messages[7], messages[16]));

			add(jContentPane, messages[2]);

			jLabelSearchPath = new JLabel(messages[25]);
			jContentPane.add(jLabelSearchPath, messages[17]);

			errorLabel = new JLabel(messages[28]);
			jContentPane.add(errorLabel, messages[18]);	

			jTextPath = new JTextField();			
			jContentPane.add(jTextPath, messages[4]);
			jTextPath.setColumns(10);

			jTextPath.addKeyListener(new PathKeyListener(this));			
			jTextPath.setToolTipText(this.tooltip);
			
			jTextPath.setFont(new Font(messages[8], Font.PLAIN, 11));
			jTextPath.setColumns(10);
			
			jButtonBrowse = new JButton();
			jButtonBrowse.setIcon(IconLoader.getIcon(messages[27], messages[6], 16));
			jButtonBrowse.setMaximumSize(new Dimension(30, 30));
			jButtonBrowse.setFocusPainted(false);
		
			jContentPane.add(jButtonBrowse, messages[10]);
						
			// Asks the host to prepare before the chooser opens, then starts the chooser at the
			// current text resolved to an absolute file.
			jButtonBrowse.addActionListener(e ->
			{
				FileChooser fileChooser;

				host.prepareDialog();
				
				int returnVal;
					
				File selectedFile = new File(jTextPath.getText());
					
				fileChooser = new FileChooser();
				
				fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
				fileChooser.setCurrentDirectory(selectedFile.getAbsoluteFile());
				fileChooser.setSelectedFile(selectedFile.getAbsoluteFile());
				fileChooser.setDialogTitle(Messages2.getString(messages[20]));
				fileChooser.setApproveButtonText(Messages2.getString(messages[26]));
		
				returnVal = fileChooser.showOpenDialog(jDialog);
		
				// Gives focus back to the owning dialog after the modal chooser closes, whatever
				// the result.
				jDialog.requestFocus();
					
				switch (returnVal)
				{
					case FileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile() != null)
						{
							File resultFolder;
									
							// A chosen name that does not exist yet is replaced by its parent
							// folder, so the field always receives an existing location's path.
							if(fileChooser.getSelectedFile().exists())
							{
								resultFolder = fileChooser.getSelectedFile();
							}
							else	
								resultFolder = new File (fileChooser.getSelectedFile().getParent());
								
							jTextPath.setText(resultFolder.getAbsolutePath());							
						}
						break;			
				}
				fileChooser.removeAll();	
				refresh();
			});
	
	
			initialized = true;
			
			ComponentUtil.installPopupMenu(jContentPane, jPSortingPopup);
			
			refresh();
		}
		catch (Exception ex)
		{
			Log.LOGGER.error(ex);
		}
	}

	private static void attachPopupMenu(Component component, JPopupMenu popup)
	{
		component.addMouseListener(new PopupTriggerListener(popup));
	}


	/**
	 * Returns TRUE or FALSE for whether the typed text names an existing file. It returns null
	 * when, outside save mode, the derived path is not writable, and also when an exception is
	 * caught.
	 */
	public static Boolean validatePath(JTextField textField, JLabel errorLabel,
			String path, String suffix, boolean saveMode)
	{
		Boolean exists = null;
		try
		{

			String resultPath;
						
			File resultFile;
			
			resultPath = path;

			// An empty path means the field text is used, with one trailing separator removed, so
			// "/tmp/out/" becomes "/tmp/out".
			if (resultPath.equals(""))
			{
				
				resultPath = textField.getText();
				
				if (resultPath.endsWith(File.separator))
				{
					resultPath = resultPath.substring(0, resultPath
							.lastIndexOf(File.separator));
				}

			}
			else
			{
				resultFile = new File(resultPath);
				
				// Every string ends with an empty suffix, so refresh's calls cut a missing file to
				// its folder: "/tmp/new.txt" is checked as "/tmp".
				if (!resultFile.exists()&& resultPath.endsWith(suffix))
				{
					resultPath = resultPath.substring(0, resultPath
							.lastIndexOf(File.separator));
				}
			}

			String icon = "";
			String tooltip = "";
		
			resultFile = new File(resultPath);

			errorLabel.setText("");

			if (saveMode)
			{
				
				if (new File(textField.getText()).exists()) {
					icon = messages[23];
					tooltip = Messages2.getString(messages[21]);
					textField.setForeground(Color.BLACK);
					exists = true;
				} else {
					icon = messages[1];
					tooltip = Messages2.getString(messages[9]);
					textField.setForeground(Color.RED);
					exists = false;
				}				
				
			}
			else
			{

				// Writability is checked on the derived path, but existence is checked on the raw
				// field text.
				if (resultFile.canWrite())
				{
					
					if (new File(textField.getText()).exists()) {
						
						icon = messages[29];
						tooltip = Messages2.getString(messages[13]);
						textField.setForeground(Color.BLACK);
						exists = true;
					} else {
						icon = messages[5];
						tooltip = Messages2.getString(messages[0]);
						textField.setForeground(Colors.WARNING);
						exists = false;
					}
					
				}
				else
				{
					icon = messages[24];
					tooltip = Messages2.getString(messages[12]);
					textField.setForeground(Color.RED);
				}
				
			}


			// Clearing the label text earlier leaves the icon and tooltip as the only status
			// shown.
			errorLabel.setIcon(IconLoader.getIcon("", icon, 16)); 
			errorLabel.setToolTipText(tooltip);
			
		}
		catch (Exception ex)
		{
			
			Log.LOGGER.error(Log.describe(ex));
		}
		
		return exists;
	}

	
	/**
	 * Passes an empty suffix to validatePath and adds this panel's suffix only after a TRUE
	 * result. The event object is created lazily, so nothing is allocated when there are no
	 * listeners.
	 */
	final void refresh()
	{
		
		try
		{

			if (settings != null)
			{
				if (initialized && !updating)
				{
					updating = true;

					resolvedPath = jTextPath.getText();

					Boolean resolved = validatePath(jTextPath, errorLabel,
							resolvedPath, "", saveMode);

					// Null, meaning not writable or an error, is treated like FALSE, and both
					// clear the stored path.
					if (resolved == null || !resolved)
					{
						path = "";
					}
					else
						path = resolvedPath + suffix;

					jTextPath.setToolTipText(jTextPath.getText());

					PathEvent pathEvent = null;

					for (PathListener listener : getPathListeners())
					{
						if (pathEvent == null)
							pathEvent = new PathEvent(this);

						listener.pathChanged(pathEvent);
					}

					updating = false;
				}
			}		
		}
		catch (Exception ex)
		{
			Log.LOGGER.error(messages[30] + ex.getMessage());
		}
		// Reset again after the catch, so an exception thrown between setting and clearing the
		// guard cannot block later refreshes.
		updating = false;
	}


	private static final String[] messages;

	// Decodes the panel's strings from two encoded blocks.
	static {
		String[] messageArray = new String[31];
		int count = 0;
		String rawValues = "";
		int rawLength = ""
				.length();
		char delim = '\u0017';
		int pos = -1;
		int key = 4;
		boolean halt = false;
		// Each pass reads one length character, then takes that many characters and decodes them
		// into the next slot. After the first block ends, the loop switches to the second block
		// with its own first length and key, then stops when that block ends.
		while (true) {
			pos++;
			char[] current = rawValues.substring(pos, pos + delim).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 127;
						break;
					default:
						mask = 2;
						break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions. Applying the same step again gives back the encoded
				// character.
				current[index] = (char) (current[index] ^ (key ^ mask));
				index++;
			} while (index < current.length);
			messageArray[count++] = new String(current).intern();
			// Skips past the decoded run, so pos then points at the next run's length character.
			pos += delim;
			if (pos < rawLength) {
				delim = rawValues.charAt(pos);
				continue;
			}
			if (halt) {
				break;
			}
			rawValues = "";
			rawLength = ""
					.length();
			delim = '"';
			pos = -1;
			key = 77;
			halt = true;
		}
		messages = messageArray;
	}
}
