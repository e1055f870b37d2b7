package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class ItemActions2 {

    private static final String[] labels;

    static {
        // Decodes the string table: chunks of the first block use key 117, those of the second block key 23
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '+';
            pos = -1;
            key = 23;
            lastBlock = true;
        }
        labels = decoded;
    }

    /**
     * Shows a tree table of all visible items, marking those that contain the given record.
     */
    public static void showItemTree(MainWindow3 gantt, BookingRecord record) {
        Project2 project = gantt.getProject();
        if (record.isLocked()) {
		    JOptionPane pane = new JOptionPane();
      	    pane.showMessageDialog(gantt,labels[22],labels[0],1);
            return;
        }

        // One node per visible child item, with its visible items below it
        TreeModel treemodel = new TreeModel(new TreeNode(new RootItem(), false, false));
        TreeNode rframe = treemodel.getRoot();
        Item2 item = null;
        for (int i = 0; i < project.getItems().size(); i++) {
            ChildItem rootItem = (ChildItem) project.getItems().get(i);
            if (rootItem.isVisible()) {
                TreeNode root = new TreeNode(rootItem, false, false);
                for (int k = 0; k < rootItem.getItems().size(); k++) {
                    Item2 child = (Item2) rootItem.getItems().get(k);
                    if (child.isVisible()) {
                        boolean isContained = child.getRecords().contains(record);
                        if (isContained) {
                            item = child;
                        }
                        root.getChildren().add(new TreeNode(child, isContained, true));
                    }
                }
                rframe.getChildren().add(root);
            }
        }

        JFrame frame1 = null;
        String title1 = ItemActions2.labels[9+0];
	    if (AppContext.getInstance() != null)
            frame1 = AppContext.getInstance().getFrame();
		FindDialog dialog = new FindDialog(frame1,treemodel, title1);
        JXTreeTable treeTable = dialog.getTreeTable();
		treeTable.addMouseListener(new TableClickListener(treeTable,record,project,item,dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    /**
     * Opens the edit frame for the given record.
     */
    public static void editRecord(MainWindow3 gantt, BookingRecord record) {
		Project2 project = gantt.getProject();
        if (record.isLocked()) {
		    JOptionPane pane = new JOptionPane();
      	    pane.showMessageDialog(gantt,labels[12+0],labels[0],1);
            return;
        }
		new EditFrame(project,record);
    }

    /**
     * Opens the content of the given folder in the project's editor.
     */
    public static void openFolder(MainWindow3 gantt, Folder3 folder) {
		Project2 project = gantt.getProject();
	    Document2 image = folder.getContent();
		if (image instanceof Node2) {
			Command c = (Command)image;
            project.getEditor().select(c);
            if (project.getEditor().getTarget() == null) {
                return;
            }
			project.getEditor().openNode((Node2) image,project.getEditor().getTarget(),null);
            return;
		}
        if (image instanceof Document4 && project.getEditor().getTarget() != null) {
			project.getEditor().openDocument((Document4) image,project.getEditor().getTarget(),null);
		}
    }


    /**
     * Opens the viewer of the given view node: its sliders move and turn the node's document.
     */
    public static void openConfig(MainWindow3 win, ViewNode2 cfg) {
        new ViewerFrame(win, cfg).setVisible(true);
    }

    /**
     * Shows the edit dialog for the given record.
     */
    public static void showRecordDialog(MainWindow3 gantt, BookingRecord record) {
        if (!record.isLocked()) {
            CameraEditDialog cameraEditDialog = new CameraEditDialog(labels[20],gantt,record);
            gantt.getProject().addWindow(cameraEditDialog);
            cameraEditDialog.setVisible(true);
            cameraEditDialog.pack();
            return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(gantt,labels[13+0],labels[16+0],1);
   }

    public static void showAddDialog(MainWindow3 main, Folder3 folder) {
		Project2 project = main.getProject();
        BookingRecord record = (BookingRecord) folder.getOwner();
        if (!record.isLocked()) {

            AddDialog dialog = new AddDialog(labels[21-3],main,folder);
            main.getProject().addWindow(dialog);
            project.addWindow(dialog);
            dialog.setVisible(true);
            dialog.pack();
            return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(main,labels[21+0],labels[0+0],1);
    }

    public static void resetFolder(final MainWindow3 main, Folder3 folder) {
        Project2 project = main.getProject();
		BookingRecord record = (BookingRecord)folder.getOwner();
        if (record.isLocked()) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main,labels[27],labels[0+0],1);
            return;
        }
		if (javax.swing.JOptionPane.showConfirmDialog(main,
            labels[19-2], labels[11],
            javax.swing.JOptionPane.YES_NO_OPTION) ==
            javax.swing.JOptionPane.YES_OPTION)
        {
			project.resetFolder(folder);
		}
	}

    public static void removeFolder(MainWindow3 main, Folder3 folder) {
        Project2 project = main.getProject();
        if (javax.swing.JOptionPane.showConfirmDialog(main,
                labels[21-11],labels[7+16], 0) ==0) { //JOptionPane.YES_OPTION
                project.removeFolder(folder);
        }


    }

    public static void renameFolder(MainWindow3 main, Folder3 folder) {
		BookingRecord dataObject = (BookingRecord) folder.getOwner();
        RenameDialog rename = new RenameDialog(labels[1],main,folder);
        rename.setVisible(true);
        rename.pack();
    }

    /**
     * Shows the frame for the given folder.
     */
    public static void showFolderFrame(MainWindow3 gantt, Folder3 folder) {
		MainFrame dlg = new MainFrame(labels[24-10],gantt,folder);
        dlg.loadData();
        dlg.setVisible(true);
        dlg.pack();
    }

    /**
     * Shows the records panel for the given folder.
     */
    public static void showRecordsPanel(MainWindow3 gantt,Folder3 record) {
		RecordsPanel page = new RecordsPanel(labels[24],gantt,record);
        page.setVisible(true);
        page.pack();
    }


    /**
     * Adds a duplicate of the given record to the project.
     */
    public static void duplicateRecord(Project2 project, BookingRecord record) {
        BookingRecord newRecord = (BookingRecord) project.duplicate((ColumnItem) record);
        project.addRecord(newRecord, false);
        project.selectRecord(newRecord);
    }

	/**
     * Exports the given record to a file chosen by the user.
     */
    public static void exportRecord(MainWindow3 gantt, BookingRecord record) {
        // Let the user select an export file
        final AppFileChooser jFileChooser = new AppFileChooser();
        jFileChooser.setDialogTitle(Messages.format(labels[8+0], new Object[0]));
        jFileChooser.setFileSelectionMode(0);
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.addChoosableFileFilter(MainWindow3.xmlFilter);
        jFileChooser.setFileFilter(MainWindow3.xmlFilter);
        jFileChooser.setSelectedFile(new File(record.getName()).getAbsoluteFile());
        if (jFileChooser.showDialog(gantt, Messages.format(labels[2+24], new Object[0])) == 0) {
			// Export to the selected file
			String file = jFileChooser.getSelectedFile().getAbsolutePath() + labels[2];
			try {
				try (FileOutputStream out = new FileOutputStream(file)) {
					record.write(new ExportStream(out), labels[3], labels[3+3], null, false, null);
					System.out.println(labels[1+20+2+2]);
				}
			}
			catch (Exception e) {
				SharedCore.logger.error(labels[25-10] + SharedCore.describe(e));
			}
            jFileChooser.setVisible(true);
        }
    }

   /**
     * Asks for confirmation, then removes the given record from the project.
     */
    public static void removeRecord(MainWindow3 gantt, BookingRecord record) {
        Project2 project = gantt.getProject();
        if (record.isLocked()) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(gantt,labels[10+9],labels[0],1);
            return;
        }
		if (javax.swing.JOptionPane.showConfirmDialog(gantt,
            labels[28], labels[15-11],
            javax.swing.JOptionPane.YES_NO_OPTION) ==
            javax.swing.JOptionPane.YES_OPTION)
        {
			project.removeRecord(record);
		}
    }


    public static void moveRecord(final MainWindow3 frame, final BookingRecord record, boolean forward) {
        String msg = frame.getScheduler().move(record, forward, frame.getProject().getRangeStart(),
                frame.getProject().getRangeEnd(),frame.getProject().getStepUnit());
        frame.repaint();
        if (!CollectionUtil.isEmpty(msg)) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(frame,msg,labels[0],1);
        }

    }

    public static void scrollToItem(MainWindow3 mainWindow3, ColumnItem item) {
        PrintPanel printPanel = mainWindow3.getPrintPanel();
        Calendar cal = printPanel.getCalendar();
        Options options = printPanel.getOptions();
        PrintState state1 = (PrintState)printPanel.getState();
        if (item != null) {
            int scrollPos = item.getPosition() - Layout.headerHeight;
            int windowTopMargin = mainWindow3.getHeight() / 2;
            mainWindow3.getScrollPane().getVerticalScrollBar().setValue(scrollPos - windowTopMargin);
            cal.setTime(item.getStart().getTime());
            options.scale = DateFormatter.scaleFor(AmountFormatter.largestUnit((long)item.getDuration()));
            printPanel.scrollTo(cal,options.scale,-options.span/2);
            int viewIndex = (Integer)mainWindow3.getViewIndices().get(labels[6+23]);
            mainWindow3.getTabs().setSelectedIndex(viewIndex);
            state1.selectedItem=item;
        }
    }


    /**
     * Shows the given record in a separate frame.
     */
    public static void showRecordFrame(MainWindow3 gantt, BookingRecord record) {
        Project2 project = gantt.getProject();
		JScrollPane s = null;
        project.loadRecord(record);
        final PrintPanel panel = new PrintPanel(gantt,record);
		s = new JScrollPane(panel);
        s.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        s.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        panel.setScrollPane(s);
        int height = panel.getContentHeight();
        Dimension size = new Dimension(gantt.getWidth(),height);
        s.getVerticalScrollBar().setUnitIncrement(MainWindow3.scrollIncrement);
        panel.setPreferredSize(size);
        String firstCol = record.getName();
        final JFrame frame = new JFrame(labels[1+6]+firstCol);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(s,labels[5-0]);
        frame.setPreferredSize(size);
        frame.pack();
        frame.setVisible(true);
    }
}
