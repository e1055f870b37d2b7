/*
 * Shows a window listing every export format as a row, with label and details columns followed by
 * one column per edition, and can save that table to a file the user picks. Checkboxes built in
 * populateTable hide or show edition columns by setting their width to zero, so populateTable must
 * run before any toggle calls updateColumn. main either writes a support table straight to a file
 * through writeCsv when given the command-line flag, or sets the Aluminium theme and starts the
 * window through LaunchTask. All fixed texts, layout constraints and keys come from the strings
 * array filled once at class load by decompressStrings.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

/**
 * A diálogo Exportar Colunas de Tabela Array
 */
public class ColumnExportFrame extends JFrame 
{
    private static final long serialVersionUID = -1385175209613859822L;

    /**
     * Filled during static initialisation, so every constructor, static method and main can index
     * it without further setup.
     */
    private static final String[] strings = decompressStrings();

	public Style headerStyle;
	public Style bodyStyle;
	public Style footerStyle;
	
	private BannerPanel banner;
	private JPanel buttonBar;
	private JPanel checkBoxPanel;
    private JButton exportButton;
		
	/**
	 * Reset to 2 by dismiss; the value is kept in a public field so callers can read it after the
	 * window is hidden.
	 */
	public int dialogResult = 2;
	public String statusText = "";
	
    /**
     * Bound to Escape in the constructor; it hides the window through dismiss rather than
     * disposing it.
     */
    ActionListener escapeAction = new ActionListener() 
    { 
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            dismiss();
        }
    }; 
    
	private JXTable table;
	private JScrollPane tableScroll;

	/**
	 * Keeps a reference to this frame so the instance methods can call validate and toFront on it.
	 */
	private ColumnExportFrame frame;

	// Yksi valintaruutu kutakin versiosaraketta kohden
	private JCheckBox[] columnBoxes;
	
	private final int exitCode = 2;
	
	/**
	 * Builds only the empty layout; the table and checkboxes stay empty until populateTable is
	 * called.
	 */
	public ColumnExportFrame()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		frame = this;
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE , 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
	    rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(strings[6])));
				
		addWindowListener(new WindowCloseHandler(this));
		setTitle(strings[0]);
		setSize(888, 795);
		
		// The content pane and button bar use MigLayout, and each child's placement comes from a
		// constraint string in the strings array.
		getContentPane().setLayout(new MigLayout("", strings[30], strings[57]));

		banner = new BannerPanel();
		getContentPane().add(banner, strings[2]);
		
		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[16]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		tableScroll = new JScrollPane();
		getContentPane().add(tableScroll, strings[35]);
		
		table = new JXTable();
		
		tableScroll.setViewportView(table);
		
		buttonBar = new JPanel();
		buttonBar.setBorder(null);
		getContentPane().add(buttonBar, strings[19]);
		buttonBar.setLayout(new MigLayout(strings[26], strings[31], strings[34]));
		
		JPanel panelWest = new JPanel();
		buttonBar.add(panelWest, strings[14]);
		panelWest.setLayout(new MigLayout(strings[18], strings[17], strings[43]));
		
		JButton btnClose = new JButton(strings[9]);
		btnClose.setActionCommand(strings[36]);
		btnClose.setIcon(IconLoader.loadIcon(strings[46], strings[52], 16));		
		btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dismiss();
            }
        });
		
		panelWest.add(btnClose, strings[8]);

		exportButton = new JButton(strings[56]);
		exportButton.setFont(new Font(strings[38], Font.BOLD, 11));
		exportButton.setActionCommand(strings[55]);
		exportButton.setIcon(IconLoader.loadIcon(strings[7], strings[44], 16));
		exportButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                confirmExport();
            }
        });
		
		// Making the export button the default button lets Enter start an export from anywhere in
		// the window.
		getRootPane().setDefaultButton(exportButton);
		panelWest.add(exportButton, strings[59]);	
	}
			
	// Täyttää taulukon: rivi kullekin formaatille, sarake kullekin versiolle
	final void populateTable()
	{
		// The model starts with no rows or columns; columns are added in the same order as the
		// checkbox indices so that column n and columnBoxes[n] describe the same edition.
		DefaultTableModel model = new DefaultTableModel(0, 0);
		
		// Slots 0 and 1 stay null because the label and details columns have no checkbox;
		// setColumnWidths checks for this.
		columnBoxes = new JCheckBox[2 + Edition.values().length];
		int col = 0;

		model.addColumn(strings[28]);
		col++;
		
		model.addColumn(strings[21]);

		// Nämä versiot ovat oletuksena valittuina
		Edition[] defaultEditions =
		{
			Edition.DISCOVERPLUS,
			Edition.STANDARD,
			Edition.EXPERT,
			Edition.EDFAVANCEE
		};
					
		for (Edition edition : Edition.values())
		{			
			col++;

            boolean o = false;
            
			// Linear search: an edition starts checked only if it equals one of the four defaults.
			for (Edition prevEdition : defaultEditions)
			{
				if (edition.equals(prevEdition))
				{
					o = true;
					break;
				}
			}
		
			// col reaches 2 before the first edition, so with three editions they get boxes 2, 3
			// and 4, matching table columns 2 to 4.
			columnBoxes[col] = new JCheckBox(edition.getLabel());					
			columnBoxes[col].setSelected(o);
			columnBoxes[col].addActionListener(new ColumnToggleListener(this, col));
			checkBoxPanel.add(columnBoxes[col]);		
					
			model.addColumn(edition.getLabel());
		}

		// One array is refilled for each format; addRow copies the values into its own row, so
		// earlier rows are not changed by the refill.
		String[] rowContents = new String[2 + Edition.values().length];
		
		for (ExportFormat format : ExportFormat.values())
		{				
			col = 0;
			rowContents[col] = format.getLabel();

			col++;
			rowContents[col] = format.getDetails();			
					
			for (Edition edition : Edition.values())
			{			
			    // Called once for each format and edition pair; any exception it throws ends
			    // populateTable before the model is set.
			    EditionValidator.validate(edition);
                
                if (edition.equals(Edition.EXPERT))
                {
                    if (format == ExportFormat.ExportFormat_STEP)
                    {
                        boolean gb = true;
                        System.out.println(gb);
                    }
                }
                				
				col++;
				// The cell depends only on format.isSupported(), so every edition column in one
				// row gets the same value.
				rowContents[col] = format.isSupported() ? strings[3] : "";
            }
			
			model.addRow(rowContents);
		}		
		
		table.setModel(model);
		
		TableColumn column;
				
		column = table.getColumnModel().getColumn(0);
		column.setMinWidth(100);
		column.setMaxWidth(200);
		column.setPreferredWidth(150);
		
		column = table.getColumnModel().getColumn(1);
		column.setMinWidth(150);
		column.setMaxWidth(250);
		column.setPreferredWidth(200);
				
		// Starts at 2 so the fixed label and details widths set above are left alone; unchecked
		// editions start hidden here.
		for (int nCol = 2; nCol < 2 + Edition.values().length; nCol++)
		{
			setColumnWidths(nCol, 70, 100);
		}
		
		// The button is only enabled after the model is set, so an export cannot run on an empty
		// table.
		exportButton.setEnabled(true);		
		frame.validate();
		frame.toFront();
	}
			
	// Piilottaa sarakkeen (leveys 0), jos sen valintaruutua ei ole valittu
	private void setColumnWidths(int nCol, int minVal, int maxVal)
	{
		// Guards index 0 and 1 and any call made before populateTable has filled the array.
		if (columnBoxes[nCol] == null)
		{
			System.err.println(strings[12] + nCol);
			return;
		}
		
		if (nCol > table.getColumnModel().getColumnCount())
		{
			System.err.println(strings[51] + nCol);
			return;
		}
		
		TableColumn column = table.getColumnModel().getColumn(nCol);
        
		// A hidden column keeps its place in the model; it is only squeezed to zero width, so it
		// still appears in getColumnCount.
		if (!columnBoxes[nCol].isSelected())
		{
			minVal = 0;
			maxVal = 0;
		}
		
		column.setMinWidth(minVal);
		column.setMaxWidth(maxVal);
		column.setPreferredWidth(minVal);
		
		frame.validate();		
	}
	
    /**
     * Reapplies the same 70 to 100 bounds used in populateTable, so checking a box restores the
     * column's width and unchecking it collapses the column again.
     */
    void updateColumn(int ncol, boolean selected)
	{
        setColumnWidths(ncol, 70, 100);
		
		frame.validate();
	}
			
	private void confirmExport()
	{
		exportTable();
	}
	
	/**
	 * Hides the frame instead of disposing it, so the same instance and its table can be shown
	 * again.
	 */
	final void dismiss()
	{
		dialogResult = 2;
		this.setVisible(false);
	}
	
	// Kirjoittaa formaattitaulukon tiedostoon; tyhjä lista tarkoittaa kaikkia versioita
	public static void writeCsv(String filename, ArrayList<String> exportServers) throws FileNotFoundException, IllegalArgumentException
	{			
		// Opening the PrintWriter creates the file or empties an existing one before any edition
		// label is checked.
		File file = new File(filename);		
	
		try (PrintWriter p = new PrintWriter(file))
		{			
			// The array is sized for all editions and is filled in the order the labels were
			// given; unused slots stay null and end the loops below.
			Edition[] editions = new Edition[Edition.values().length];
			
			if (!exportServers.isEmpty())
			{
				int col = 0;
				int nCheckedColumns = 0;				
												
				// nCheckedColumns counts labels seen and col counts labels matched, so for labels
				// A and Z where only A is known the counts are 1 and 1, then 2 and 1, and Z
				// throws.
				for (String sVer : exportServers)
				{					
					for (Edition edition : Edition.values())
					{
						if (sVer.equals(edition.getLabel()))
						{
							editions[col] = edition;
							col++;
							break;
						}
					}
					
					// Tuntematon versio
					if (++nCheckedColumns != col)
					{
						throw new IllegalArgumentException(sVer + strings[25]);
					}
				}
			}
			else
			{
				editions = Edition.values(); 
			}
			
			StringBuilder sb = new StringBuilder(strings[39]);
			String cvsSplitBy = "";
			
			for (Edition f : editions)
			{
				// The first null marks the end of the chosen editions, because matches are stored
				// without gaps from index 0.
				if (f == null)
				{
					break;
				}

				sb.append(cvsSplitBy + f.getLabel());						
            }
			
			p.println(sb.append(cvsSplitBy).toString());

            String op;

            for (ExportFormat format : ExportFormat.values())
			{
				sb = new StringBuilder("");
				sb.append(format.getLabel() + cvsSplitBy + format.getDetails());

				for (Edition f : editions)
				{
					if (f == null)
					{
						break;
					}
					
					op = "";
					
					EditionValidator.validate(f);

					// Support is decided per format, so the mark written is the same for every
					// edition in a row.
					if (format.isSupported())
					{
						op = strings[1];
					}
					
					sb.append(cvsSplitBy + op);						
                }
				
				p.println(sb.append(cvsSplitBy).toString());				
			}
		}
	}
	
	public static void main(String[] args)
	{
		// Komentorivitila: tiedostonimi ja valinnaiset versiot
		boolean pass = false;							
		
		// Command-line mode applies only when the first argument equals the flag string; the flag
		// with no file name throws instead of opening the window.
		if (args.length > 0)
		{
			if (args[0].equals(strings[13]))
			{				
				if (args.length >= 2)
				{
					pass = true;
				}
				else
				{
					throw new IllegalArgumentException(strings[27]);
				}			
			}
		}
		
		if (pass)
		{
			String outputFile = args[1];	
			ArrayList<String> exportServers = new ArrayList<>();
			int index = 0; 
			
			// Edition labels start at args[2]; each is uppercased and duplicates are dropped, so
			// std and STD become one STD entry.
			while (index + 2 < args.length)
			{	
				if (!exportServers.contains(args[index + 2].toUpperCase()))
					exportServers.add(args[index + 2].toUpperCase());
				
				index++;				
			}
			
			// Both failures are printed to standard error and main still returns without opening
			// the window.
			try
			{
				writeCsv(outputFile, exportServers);						
				System.out.println(strings[20] + outputFile);						
			}
			catch (FileNotFoundException e)
			{
				System.err.println(strings[37] + outputFile);
			}					
			catch (IllegalArgumentException e)
			{
				System.err.println(e.getMessage());
			}
			
			return;			
		}
		
		// Theme settings for the Aluminium look and feel must be set before setLookAndFeel is
		// called.
		Properties props = new Properties();
		props.put(strings[47], "");
		props.put(strings[32], strings[41]);
		props.put(strings[53], strings[4]);
		props.put(strings[42], strings[4]);
		props.put(strings[22], strings[15]);
		props.put(strings[24], strings[49]);
		props.put(strings[50], strings[5]);
		
		// If the theme cannot be applied, the failure is only logged at debug level and the window
		// starts with the default look and feel.
		try
		{
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[23]);		    
		}
		catch (Exception ex)
		{
			Log.logger.debug(Log.stackTrace(ex));
		}		
				
		// The window is created on the event dispatch thread.
		EventQueue.invokeLater(new LaunchTask());
	}
	
	// Kysyy tallennettavan tiedoston; palauttaa null, jos käyttäjä peruu
	private File chooseFile(Path filePath, String nameBase, String ext)
	{
		// Proposes nameBase plus ext inside filePath as the initial selection in a single-file
		// save dialog with no accept-all filter.
		File fileProposal = filePath.resolve(nameBase + ext).toFile();
		
		FileChooser2 fc;
		fc = new FileChooser2(filePath.toFile());
		
		fc.setDialogTitle(Messages2.translate(strings[48]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(FileChooser2.FILES_ONLY);
		fc.setDialogType(FileChooser2.SAVE_DIALOG);
		fc.setSelectedFile(fileProposal);
		
		File sf = null;

		// Any result other than APPROVE_OPTION leaves sf as null, which the caller treats as a
		// cancel.
		int retVal = fc.showOpenDialog(this);
		
		if (retVal == FileChooser2.APPROVE_OPTION)
		{
			sf = fc.getSelectedFile();

			String fileExt = FilenameUtils.getExtension(sf.getName());
			
			// The extension is compared without regard to case; when it differs, ext is appended
			// to the full chosen path.
			if (!fileExt.equalsIgnoreCase(ext))
			{
				File revisedFile = new File(sf + ext);
				sf = revisedFile;
			}
		}
		
		return sf;
	}

	// Tallentaa taulukon sisällön valittuun tiedostoon
	private boolean exportTable()
	{		
		// The starting directory comes from a system property; the chosen file is then cleared out
		// by delete before it is written.
		String property = System.getProperty(strings[40]);
	    Path filePath = Paths.get(property);
	    String fileName = strings[33];
					
		boolean deleteOk = true;
		File file = chooseFile(filePath, fileName, strings[29]);
		
		if (file == null)
		{
			return false;
		}
		
		// An existing file is deleted only after the user confirms; cancelling returns false
		// without touching it.
		if (file.exists())
		{	
			int nUserOption = JOptionPane.showConfirmDialog(this, strings[54], strings[11], JOptionPane.OK_CANCEL_OPTION);
	
			if (nUserOption == JOptionPane.CANCEL_OPTION)
			{
				return false;
			}
	
			try
			{
				deleteOk = file.delete();
			}
			catch (Exception ex)
			{
				deleteOk = false;
			}
		}

		// Deletion that returns false or throws shows an error dialog and ends the export with
		// false.
		if (!deleteOk)
		{
			String sMsg = strings[10] + fileName + strings[58];					
			JOptionPane.showMessageDialog(this, sMsg, strings[45], JOptionPane.ERROR_MESSAGE);
			return false;
		}	
		
		try
		{
			FileWriter fw = new FileWriter(file, false);
			PrintWriter pw = new PrintWriter(fw);

			String sep = "";
		
			// Counts come from the table view, so columns collapsed to zero width are still
			// written.
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
					
			Object[] columnObjArray = new Object[table.getColumnCount()];			
			Object[] rowObjArray = new Object[table.getRowCount()];

			StringBuilder sb = new StringBuilder();

			for (int col = 0; col < colCount; col++)
			{
				sb = sb.append(table.getColumnName(col) + sep);
			}

			pw.println(sb);			
			
			for (int row = 0; row < rowCount; row++)
			{
				sb = new StringBuilder();
				
				for(int col = 0; col < colCount; col++)
				{
					// Each cell is cast to String, which holds because populateTable only stores
					// strings in the model.
					sb.append((String) table.getValueAt(row, col) + sep);
				}
				pw.println(sb);
			}			
			
			pw.close();
			fw.close();
		}
		catch (IOException e)
		{
			// A write failure is only logged at debug level; the method returns false and the user
			// sees no message.
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}

		return true;
	}
    
    // Puretaan salatut merkkijonot: kaksi lohkoa, kummallakin oma avain
    private static String[] decompressStrings()
    {
        // Walks a packed string block by block and splits it into pieces of varying length,
        // storing each piece in the next of 60 result slots.
        String[] result = new String[60];
        int count = 0;
        String data = "";
        int length = '\u001c';
        int key = 120;
        int pos = -1;
        boolean secondBlock = false;

        while (true)
        {
            pos++;
            // pos++ at the top steps over the length character, so a piece at p of length L spans
            // p to p+L-1, its next length sits at p+L, and the next piece starts at p+L+1.
            char[] chars = data.substring(pos, pos + length).toCharArray();

            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                // The mask cycles with period 7 over a piece's character positions, starting again
                // at 0 for each piece.
                switch (j % 7)
                {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // XOR with key^mask is applied to each character independently, so applying the
                // same step again gives back the input.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }

            // Each result is interned, so equal entries share one String instance.
            result[count++] = new String(chars).intern();
            // After this step pos points at the next piece's length character, or past the end of
            // the current block.
            pos += length;

            if (pos < data.length())
            {
                // Seuraavan palan pituus on tallennettu merkkinä
                length = data.charAt(pos);
            }
            else if (!secondBlock)
            {
                // When the first block is used up, the second block is read with its own key and
                // starting length, and pos is reset so the next loop starts at index 0.
                data = "";
                length = '3';
                key = 111;
                pos = -1;
                secondBlock = true;
            }
            else
            {
                // Returns only after both blocks are consumed; slots with no piece stay null.
                return result;
            }
        }
    }

}
