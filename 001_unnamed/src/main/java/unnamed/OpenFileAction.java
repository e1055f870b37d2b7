package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.Logger;

class OpenFileAction extends AbstractAction {
    final MainWindow2 owner;
    private final MainWindow2 parent;
    private static final String[] messages = new String[]{"\u0015\"|\bN# W\u001bn9*I]{+pY\u0003y:|\f", "\u0015\"|\bN# W\u001bn9Z\u001bt21\\\u001bp \u0016Sq!\"LJq1\"\u001bI-2\u0011\"<", "\u0015\"|\bN# W\u001bn9Z\u001bt21\\\u001bp \u0016Sq!4}`k\"}3HkU\u001fx2LNzi{47\u0011", "\u0015\"|\bN# W\u001bn9*I]{+pY\u0003y:|\f"};

    OpenFileAction(MainWindow2 owner, String name, MainWindow2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooser2 chooser = new FileChooser2();
        chooser.setDialogTitle(Messages.format(messages[1], new Object[0]));
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow2.FOURTH_FILE_FILTER);
        chooser.setFileFilter(MainWindow2.FOURTH_FILE_FILTER);
        Session.loadRecent();
        int n = chooser.showDialog(this.parent, Messages.format(messages[2], new Object[0]));
        if (n == 0) {
            File[] selectedFiles;
            File[] arrfile = selectedFiles = chooser.getSelectedFiles();
            int n2 = arrfile.length;
            for (n = 0; n < n2; ++n) {
                File file = arrfile[n];
                String filePath = file.getAbsolutePath();
                try (FileInputStream fis = new FileInputStream(filePath);){
                    DataSource dataSource = new DataSource(fis);
                    if (this.owner.calendarView != null) {
                        this.owner.loaded = this.owner.controller.read(dataSource, null);
                        LayoutSizes instance = LayoutSizes.instance();
                        LayoutSizes layoutSizes = instance;
                        instance.add(layoutSizes.resolve(messages[0]));
                    }
                }
                catch (Exception er) {
                    Logger logger = Log.logger;
                    String error = Log.describe(er);
                    logger.error(messages[3] + error);
                }
            }
            this.owner.setVisible(true);
        }
    }
}
