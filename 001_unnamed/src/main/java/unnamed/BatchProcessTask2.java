package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class BatchProcessTask2 implements Runnable {
    final FolderPickFrame panel;
    private final JFrame frame;

    BatchProcessTask2(FolderPickFrame ownerPanel, JFrame targetFrame) {
        this.panel = ownerPanel;
        this.frame = targetFrame;
    }

    @Override
    public void run() {
        panel.progressBar.setValue(0);

        panel.statusLabel.setText(strings[5]);
        File targetFolder = this.panel.chooseFolder();
        if (targetFolder != null && targetFolder.isDirectory()) {
            panel.progressBar.setValue(1 * 1);
            panel.statusLabel.setText(strings[8]);
            List<Item3> sources = FileCollector2.collect(targetFolder);
            List<ImageConvertJob> items = Checks.mapParallel(sources, ImageConvertJob::new, true);

            panel.progressBar.setValue(1 * 5);
            panel.statusLabel.setText(strings[0]);
            items.forEach(item -> item.prepare());

            panel.progressBar.setValue(1 * 1);
            panel.statusLabel.setText(strings[10]);
            items.removeIf(item -> !item.selected);

            if (!Checks.isEmpty(items)) {

                int confirmUserDo = JOptionPane.showConfirmDialog(frame, String.format(strings[6], items.size()), strings[2], JOptionPane.YES_NO_OPTION);
                if (confirmUserDo == JOptionPane.YES_OPTION) {

                    panel.statusLabel.setText(strings[7] + items.size());

                    List<Future<?>> jobsPending = Checks.mapParallel(items, item -> FolderPickFrame.executor.submit(item::process), true);
                    int totalJobs = items.size();

                    // poll the submitted jobs until all of them are done, updating the progress
                    while (true) {
                        jobsPending.removeIf(f -> f.isDone());
                        int processed = totalJobs - jobsPending.size();
                        Log.logger.info(String.format(strings[1], processed, totalJobs));
                        float progress = 0.1f + 0.9f * processed / totalJobs;
                        panel.statusLabel.setText(String.format(strings[4], processed, totalJobs));
                        panel.progressBar.setValue(((int) (1000 * progress)));
                        panel.progressBar.repaint();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.logger.debug(Log.describe(e));
                        }

                        if (Checks.isEmpty(jobsPending)) {
                            break;
                        }

                    }
                }

                JOptionPane.showMessageDialog(frame, strings[9]);
                panel.progressBar.setValue(1 * 10);
                return;
            }

            JOptionPane.showMessageDialog(this.frame, strings[3]);
            panel.progressBar.setValue(0);

        }
    }

    private final static String[] strings;


    // decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        int key = 57;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 71;
            lastPart = true;
        }
        strings = decoded;
    }
}
