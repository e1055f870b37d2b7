package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.Logger;

class LoadFileAction extends AbstractAction {
    final MainWindow2 owner;
    private final MainWindow2 parent;
    private static final String[] messages = new String[]{"s\"[y\u00142y?@\t{FoTM?3@y?@\b{NoWFy?3 {Tl5PGoX[", "s\"[y\u00142y?@\t{FoTY3*|ZJ62PC7Q\u001bN1R_", "s\"[y\u00142y?@\t{FoT@74x@L\u001e:AC7d*@145PGoX[", "s\"[y\u00142y?@\t{FoTY3*|ZJ62PC7Q\u001b*ZZ/W*A3u`\u0006"};

    LoadFileAction(MainWindow2 owner, String name, MainWindow2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooser2 chooser = new FileChooser2();
        chooser.setDialogTitle(Messages.format(messages[0], new Object[0]));
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow2.SECOND_FILE_FILTER);
        Session.loadRecent();
        chooser.setFileFilter(MainWindow2.SECOND_FILE_FILTER);
        int n = chooser.showDialog(this.parent, Messages.format(messages[2], new Object[0]));
        if (n == 0) {
            File[] selectedFiles;
            File[] arrfile = selectedFiles = chooser.getSelectedFiles();
            int n2 = arrfile.length;
            for (n = 0; n < n2; ++n) {
                File file = arrfile[n];
                String fileName = file.getAbsolutePath();
                try (FileInputStream fis = new FileInputStream(fileName);){
                    DataSource dataSource = new DataSource(fis);
                    if (this.owner.calendarView != null) {
                        this.owner.loaded = this.owner.controller.load(dataSource, null);
                        LayoutSizes instance = LayoutSizes.instance();
                        LayoutSizes layoutSizes = instance;
                        instance.add(layoutSizes.resolve(messages[3]));
                    }
                }
                catch (Exception er) {
                    Logger logger = Log.logger;
                    String error = Log.describe(er);
                    logger.error(messages[1] + error);
                }
            }
            this.owner.setVisible(true);
        }
    }
}
