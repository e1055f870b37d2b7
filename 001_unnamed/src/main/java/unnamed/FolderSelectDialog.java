package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderSelectDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private final JPanel mainPanel = new JPanel();
    private JTable folderTable;
    private List<FolderEntry> folders = new ArrayList<>();
    private FolderTableModel tableModel;
    private List<Runnable> callbacks = new ArrayList<>();
	private static final String strings[];

	static
	{
		// Teksty zapisane są zakodowane XOR w dwóch blokach, każdy z własnym kluczem
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = '\u0005';
		int position = -1;
		int blockKey = 111;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 61;
						break;
				}
				chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\r';
			position = -1;
			blockKey = 97;
			lastBlock = true;
		}
		strings = decoded;
	}

    /**
     * Create the dialog.
     */
    public FolderSelectDialog() 
    {
        super((Frame)null, Messages.get(strings[16]), true);

        // Inicjalizacja danych
        folders = loadFolders();
        tableModel = new FolderTableModel(folders);
        
        setBounds(100, 100, 542, 300);
        boolean debug = Environment.isDebugMode();
        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[14]);
        mainPanel.setLayout(new MigLayout("", strings[4], strings[1]));

        JLabel labelHeader = new JLabel(Messages.get(strings[2]));
        labelHeader.setFont(new Font(strings[11], Font.BOLD, 11));
        mainPanel.add(labelHeader, strings[12]);

        // Tworzenie tabeli
        folderTable = new JTable(tableModel);
        mainPanel.add(folderTable, strings[19]);

        // Panel przycisków
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[0]);
        buttonPane.setLayout(new MigLayout("", strings[18], strings[7]));

        JButton okButton = new JButton(Messages.get(strings[20]));
        okButton.setActionCommand(strings[13]);
        buttonPane.add(okButton, strings[6]);
        getRootPane().setDefaultButton(okButton);

        // Listener przycisku OK
        okButton.addActionListener(e -> {
            List<String> selectedFolders = tableModel.getFolders().stream()
                .filter(FolderEntry::isSelected)
                .map(folder -> {
                	if(Messages.get(strings[17]).equals(folder.getName()))
                		return strings[10];

                	return folder.getName();
                })
                .toList();

            // Zapisz zaznaczone foldery w ustawieniach
            Environment.folderSettings.selectedFolders = selectedFolders;
            Iterator<Runnable> iterator = callbacks.iterator();
            while (iterator.hasNext())
            {
            	iterator.next().run();
            }
            
            dispose();
        });

        // Przycisk Cancel
        JButton cancelButton = new JButton(Messages.get(strings[5]));
        cancelButton.setActionCommand(strings[9]);
        cancelButton.addActionListener(e -> dispose());
        buttonPane.add(cancelButton, strings[3]);
     
        if(debug)
        	Diagnostics.log("");
    }
    
    public void addCallback(Runnable t)
    {
    	callbacks.add(t);
    }

    private List<FolderEntry> loadFolders() 
    {
        List<FolderEntry> result = new ArrayList<FolderEntry>();
    	AppSettings prefs = AppSettings.getInstance();
        Path mainFolder = prefs.getOutputDir();
        
        if (mainFolder == null) 
        {
            return result;
        }
        
        File folderFile = mainFolder.toFile();
        if (folderFile == null || !folderFile.exists() || !folderFile.isDirectory()) 
        {
            return result;
        }

        // Dodaj pozycję dla głównego folderu
        result.add(new FolderEntry(Messages.get(strings[15]), Environment.folderSettings.selectedFolders.contains(strings[8])));

        // Pobierz podfoldery
        File[] subFolders = folderFile.listFiles(File::isDirectory);
        for (int i = 0;i < subFolders.length;i++)
        {
            String folderName = subFolders[i].getName();
            result.add(new FolderEntry(subFolders[i].getName(), Environment.folderSettings.selectedFolders.contains(folderName)));
        }
        
        return result;
    }
}
