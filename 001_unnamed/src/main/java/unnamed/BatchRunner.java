/*
 * Runs one interactive batch export over a folder, intended to run off the Swing event thread
 * because it blocks while polling. It asks the view for a folder, has the view fill a list of
 * export tasks from it, keeps the selected ones and asks the user to confirm the count. After a
 * yes, each task's exportImage is submitted to the executor shared through FolderScanFrame. The
 * run then polls the futures every 500 ms, updating the view's status label and progress bar until
 * every job is done. It ends with a timing log entry and a completion dialog, or a different
 * message when no task is left.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class BatchRunner implements Runnable
{
    /**
     * Supplies the folder chooser and file collection, and owns the progress bar and status label
     * that this run updates.
     */
    final FolderScanFrame view;
    private final JFrame parent;

    BatchRunner(FolderScanFrame view, JFrame parent)
    {
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void run()
    {
        long t1 = Log.now();

        view.progressBar.setValue(0);
        view.progressBar.setValue(0);
        view.statusLabel.setText(strings[5]);

        // A cancelled chooser or a path that is not a directory ends the run silently, with the
        // bar left at 0.
        final File dir = view.chooseFolder();

        if(dir != null)
        {
            if(dir.isDirectory())
            {
                view.progressBar.setValue(1);
                view.statusLabel.setText(strings[9]);

                ArrayList<ImageExportTask> exportTasks = new ArrayList<>();

                // The view fills the list in place; the run only works on what it adds.
                view.collectFiles(dir, exportTasks);

                view.progressBar.setValue(5);
                view.statusLabel.setText(strings[11]);

                // Selection runs over the whole list before the filter below, so the filter sees
                // each task's final flag.
                exportTasks.forEach(task -> task.select());

                view.progressBar.setValue(1);
                view.statusLabel.setText(strings[0]);

                exportTasks.removeIf(task -> !task.selected);

                // With an empty list none of the confirm, submit or poll steps run; only the
                // message below and a reset bar follow.
                if(exportTasks.size() > 0)
                {
                    final String confirmation = String.format(strings[2], exportTasks.size());

                    final int result = JOptionPane.showConfirmDialog(parent, confirmation, strings[4], JOptionPane.YES_NO_OPTION);

                    if(result == JOptionPane.YES_OPTION)
                    {
                        List<Future> jobs = new ArrayList<>();

                        view.statusLabel.setText(strings[6] + exportTasks.size() + "");

                        // The timer restarts here, so a confirmed run logs only submission and
                        // waiting; after a "no" the time logged runs from the start of run.
                        t1 = Log.now();

                        int start = exportTasks.size();

                        for(ImageExportTask task : exportTasks)
                        {
                            Runnable runnable = () -> task.exportImage();
                            Future f = FolderScanFrame.executor.submit(runnable);

                            // Futures already complete at submission are not tracked, but they
                            // still count as finished, because progress is measured as start minus
                            // what remains.
                            if(!f.isDone())
                            {
                                jobs.add(f);
                            }
                        }

                        int total = start;

                        boolean done = false;

                        do {
                            jobs.removeIf(job -> job.isDone());

                            int finished = (start - jobs.size());

                            String message = String.format(strings[8], finished, total);

                            Log.logger.info(message);

                            // Maps the finished fraction onto 10% to 100%, then onto 0 to 1000
                            // below. For example, start 10 with 4 jobs still pending gives
                            // finished 6, progress 0.1 + 0.9 * 0.6 = 0.64, and a bar value of 640.
                            // Total is never zero here because the list was checked to be
                            // non-empty.
                            float progress = (0.1f + (0.9f)*finished/total);

                            view.statusLabel.setText(String.format(strings[1], finished, total));
                            view.progressBar.setValue((int) (1000.0f * progress));
                            view.progressBar.repaint();

                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                // The interrupt is only logged and polling carries on, so the loop
                                // still waits until every job is done.
                                Log.logger.debug(Log.describe(e));
                            }

                            done = (jobs.size() <= 0);
                        }
                        while (!done);
                    }

                    // Reached whether or not the user confirmed, so the completion dialog also
                    // appears after a "no".
                    Log.logTime(strings[3], t1);

                    JOptionPane.showMessageDialog(parent, strings[7]);
                    view.progressBar.setValue(10);
                    return;
                }

                JOptionPane.showMessageDialog(parent, strings[10]);
                view.progressBar.setValue(0);
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each XOR-masked with a key
    static
    {
        String[] strs = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 20;
        int key = 81;
        int flag = -1;
        boolean secondPart = false;

        while(true)
        {
            ++flag;
            char[] chars = data.substring(flag, flag + segmentLength).toCharArray();
            int index = 0;

            do
            {
                int rep;
                switch(index % 7)
                {
                    case 0:
                        rep = 9;
                        break;
                    case 1:
                        rep = 20;
                        break;
                    case 2:
                        rep = 85;
                        break;
                    case 3:
                        rep = 69;
                        break;
                    case 4:
                        rep = 102;
                        break;
                    case 5:
                        rep = 44;
                        break;
                    default:
                        rep = 74;
                }

                chars[index] = (char) (chars[index] ^ (key ^ rep));
                index++;
            }
            while(index < chars.length);

            strs[count++] = (new String(chars)).intern();
            flag += segmentLength;

            if(flag < dataLength)
            {
                segmentLength = data.charAt(flag);
                continue;
            }

            if(secondPart)
                break;

            data = "";
            dataLength = data.length();
            segmentLength = 52;
            key = 11;
            flag = -1;
            secondPart = true;
        }

        strings = strs;
    }
}
