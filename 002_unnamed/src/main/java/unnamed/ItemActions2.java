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
    public static void showItemTree(MainWindow2 gantt, Group3 record) {
        Session project = gantt.getController();
        if (record.isReadOnly()) {
		    JOptionPane pane = new JOptionPane();
      	    pane.showMessageDialog(gantt,labels[22],labels[0],1);
            return;
        }

        // One node per visible child item, with its visible items below it
        TreeRoot treemodel = new TreeRoot(new TreePathNode(new TreeItem(), false, false));
        TreePathNode rframe = treemodel.getRootNode();
        EditableNode item = null;
        for (int i = 0; i < project.getNodes().size(); i++) {
            ErrorNode rootItem = (ErrorNode) project.getNodes().get(i);
            if (rootItem.isActive()) {
                TreePathNode root = new TreePathNode(rootItem, false, false);
                for (int k = 0; k < rootItem.getLeaves().size(); k++) {
                    EditableNode child = (EditableNode) rootItem.getLeaves().get(k);
                    if (child.isActive()) {
                        boolean isContained = child.getGroups().contains(record);
                        if (isContained) {
                            item = child;
                        }
                        root.getChildren().add(new TreePathNode(child, isContained, true));
                    }
                }
                rframe.getChildren().add(root);
            }
        }

        JFrame frame1 = null;
        String title1 = ItemActions2.labels[9+0];
	    if (AppContext.getInstance() != null)
            frame1 = AppContext.getInstance().getFrame();
		HostWindow dialog = new HostWindow(frame1,treemodel, title1);
        JXTreeTable treeTable = dialog.getTable();
		treeTable.addMouseListener(new TreeTableMouseHandler(treeTable,record,project,item,dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    /**
     * Opens the edit frame for the given record.
     */
    public static void editRecord(MainWindow2 gantt, Group3 record) {
		Session project = gantt.getController();
        if (record.isReadOnly()) {
		    JOptionPane pane = new JOptionPane();
      	    pane.showMessageDialog(gantt,labels[12+0],labels[0],1);
            return;
        }
		new EntryEditorFrame(project,record);
    }

    /**
     * Opens the content of the given folder in the project's editor.
     */
    public static void openFolder(MainWindow2 gantt, Item3 folder) {
		Session project = gantt.getController();
	    Command image = folder.getContent();
		if (image instanceof DataItem) {
			Config3 c = (Config3)image;
            project.getDesign().removeDesign(c);
            if (project.getDesign().getActiveAssembly() == null) {
                return;
            }
			project.getDesign().insertItem((DataItem) image,project.getDesign().getActiveAssembly(),null);
            return;
		}
        if (image instanceof AssemblyModel && project.getDesign().getActiveAssembly() != null) {
			project.getDesign().insertAssembly((AssemblyModel) image,project.getDesign().getActiveAssembly(),null);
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
    public static void showRecordDialog(MainWindow2 gantt, Group3 record) {
        if (!record.isReadOnly()) {
            SequenceDialog cameraEditDialog = new SequenceDialog(labels[20],gantt,record);
            gantt.getController().addDialog(cameraEditDialog);
            cameraEditDialog.setVisible(true);
            cameraEditDialog.pack();
            return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(gantt,labels[13+0],labels[16+0],1);
   }

    public static void showAddDialog(MainWindow2 main, Item3 folder) {
		Session project = main.getController();
        Group3 record = (Group3) folder.getGroup();
        if (!record.isReadOnly()) {

            NodeEditorPanel dialog = new NodeEditorPanel(labels[21-3],main,folder);
            main.getController().addDialog(dialog);
            project.addDialog(dialog);
            dialog.setVisible(true);
            dialog.pack();
            return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(main,labels[21+0],labels[0+0],1);
    }

    public static void resetFolder(final MainWindow2 main, Item3 folder) {
        Session project = main.getController();
		Group3 record = (Group3)folder.getGroup();
        if (record.isReadOnly()) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(main,labels[27],labels[0+0],1);
            return;
        }
		if (javax.swing.JOptionPane.showConfirmDialog(main,
            labels[19-2], labels[11],
            javax.swing.JOptionPane.YES_NO_OPTION) ==
            javax.swing.JOptionPane.YES_OPTION)
        {
			project.deleteItem(folder);
		}
	}

    public static void removeFolder(MainWindow2 main, Item3 folder) {
        Session project = main.getController();
        if (javax.swing.JOptionPane.showConfirmDialog(main,
                labels[21-11],labels[7+16], 0) ==0) { //JOptionPane.YES_OPTION
                project.removeItem(folder);
        }


    }

    public static void renameFolder(MainWindow2 main, Item3 folder) {
		Group3 dataObject = (Group3) folder.getGroup();
        NodeEditorPanel rename = new NodeEditorPanel(labels[1],main,folder);
        rename.setVisible(true);
        rename.pack();
    }

    /**
     * Shows the frame for the given folder.
     */
    public static void showFolderFrame(MainWindow2 gantt, Item3 folder) {
		SubjectFrame dlg = new SubjectFrame(labels[24-10],gantt,folder);
        dlg.buildUi();
        dlg.setVisible(true);
        dlg.pack();
    }

    /**
     * Shows the records panel for the given folder.
     */
    public static void showRecordsPanel(MainWindow2 gantt,Item3 record) {
		InfoDialog page = new InfoDialog(labels[24],gantt,record);
        page.setVisible(true);
        page.pack();
    }


    /**
     * Adds a duplicate of the given record to the project.
     */
    public static void duplicateRecord(Session project, Group3 record) {
        Group3 newRecord = (Group3) project.resolve((Activity) record);
        project.applyNode(newRecord, false);
        project.refreshNode(newRecord);
    }

	/**
     * Exports the given record to a file chosen by the user.
     */
    public static void exportRecord(MainWindow2 gantt, Group3 record) {
        // Let the user select an export file
        final AppFileChooser jFileChooser = new AppFileChooser();
        jFileChooser.setDialogTitle(Messages.format(labels[8+0], new Object[0]));
        jFileChooser.setFileSelectionMode(0);
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.addChoosableFileFilter(MainWindow2.FOURTH_FILE_FILTER);
        jFileChooser.setFileFilter(MainWindow2.FOURTH_FILE_FILTER);
        jFileChooser.setSelectedFile(new File(record.getName()).getAbsoluteFile());
        if (jFileChooser.showDialog(gantt, Messages.format(labels[2+24], new Object[0])) == 0) {
			// Export to the selected file
			String file = jFileChooser.getSelectedFile().getAbsolutePath() + labels[2];
			try {
				try (FileOutputStream out = new FileOutputStream(file)) {
					record.exportTo(new StreamWriter(out), labels[3], labels[3+3], null, false, null);
					System.out.println(labels[1+20+2+2]);
				}
			}
			catch (Exception e) {
				Log.logger.error(labels[25-10] + Log.stackTraceOf(e));
			}
            jFileChooser.setVisible(true);
        }
    }

   /**
     * Asks for confirmation, then removes the given record from the project.
     */
    public static void removeRecord(MainWindow2 gantt, Group3 record) {
        Session project = gantt.getController();
        if (record.isReadOnly()) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(gantt,labels[10+9],labels[0],1);
            return;
        }
		if (javax.swing.JOptionPane.showConfirmDialog(gantt,
            labels[28], labels[15-11],
            javax.swing.JOptionPane.YES_NO_OPTION) ==
            javax.swing.JOptionPane.YES_OPTION)
        {
			project.removeItem(record);
		}
    }


    public static void moveRecord(final MainWindow2 frame, final Group3 record, boolean forward) {
        String msg = frame.getStatusController().validate(record, forward, frame.getController().getSearchText(),
                frame.getController().getStartDate(),frame.getController().getEndDate());
        frame.repaint();
        if (!CollectionUtil.isEmpty(msg)) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(frame,msg,labels[0],1);
        }

    }

    public static void scrollToItem(MainWindow2 mainWindow3, Activity item) {
        ContentPanel printPanel = mainWindow3.getLogView();
        Calendar cal = printPanel.getCalendar();
        ScrollState options = printPanel.getScrollState();
        CursorState state1 = (CursorState)printPanel.getRenderState();
        if (item != null) {
            int scrollPos = item.getRow() - Layout.topMargin;
            int windowTopMargin = mainWindow3.getHeight() / 2;
            mainWindow3.getMainScrollPane().getVerticalScrollBar().setValue(scrollPos - windowTopMargin);
            cal.setTime(item.getStartDate().getTime());
            options.offset = DateFormatter.format(FormUtils.largestUnit((long)item.getDuration()));
            printPanel.positionCalendar(cal,options.offset,-options.viewHeight/2);
            int viewIndex = (Integer)mainWindow3.getTabIndexByKey().get(labels[6+23]);
            mainWindow3.getTabbedPane().setSelectedIndex(viewIndex);
            state1.selectedNode=item;
        }
    }


    /**
     * Shows the given record in a separate frame.
     */
    public static void showRecordFrame(MainWindow2 gantt, Group3 record) {
        Session project = gantt.getController();
		JScrollPane s = null;
        project.prepareNode(record);
        final ContentPanel panel = new ContentPanel(gantt,record);
		s = new JScrollPane(panel);
        s.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        s.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        panel.attachScroll(s);
        int height = panel.getPreferredHeight();
        Dimension size = new Dimension(gantt.getWidth(),height);
        s.getVerticalScrollBar().setUnitIncrement(MainWindow2.SCROLL_INCREMENT);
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
