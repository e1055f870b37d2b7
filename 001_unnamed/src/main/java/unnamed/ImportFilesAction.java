/*
 * Swing action that lets the user pick one or more files and passes each absolute path to the
 * owner window's controller as a text filter, adding a resolved layout entry per file. The chooser
 * opens over the parent window, while filtering and the final reveal act on the owner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class ImportFilesAction extends AbstractAction {
    final MainWindow2 owner;
    private final MainWindow2 parent;
    private static final String[] messages = new String[]{">%PI,1@UP~`;JTY_XUSM]IA", ">%PI,1@V0`r~RAL=@q^@", ">%PI,1@V0`<U{KO^X<| }"};

    ImportFilesAction(MainWindow2 owner, String name, MainWindow2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooser2 chooser = new FileChooser2();
        Session.loadRecent();
        chooser.setDialogTitle(Messages.format(messages[0], new Object[0]));
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow2.SECOND_FILE_FILTER);
        chooser.setFileFilter(MainWindow2.SECOND_FILE_FILTER);
        int n = chooser.showDialog(this.parent, Messages.format(messages[2], new Object[0]));
        // Only a result of 0 processes the selection; any other result leaves the owner untouched.
        if (n == 0) {
            File[] selectedFiles;
            File[] arrfile = selectedFiles = chooser.getSelectedFiles();
            int n2 = arrfile.length;
            // n is reused as the loop index, so the dialog result is lost from here on.
            for (n = 0; n < n2; ++n) {
                File file = arrfile[n];
                String filePath = file.getAbsolutePath();
                this.owner.controller.applyTextFilter(filePath);
                LayoutSizes instance = LayoutSizes.instance();
                LayoutSizes layoutSizes = instance;
                instance.add(layoutSizes.resolve(messages[1]));
            }
            // Runs once after the loop, even when the selection is empty.
            this.owner.setVisible(true);
        }
    }
}
