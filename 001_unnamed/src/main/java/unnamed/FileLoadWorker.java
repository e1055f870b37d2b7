/*
 * Scans a file on a background thread and reports progress and results in the owner's Swing
 * components. doInBackground publishes once so that process shows the progress dialog, marks the
 * owner as scanning, and runs owner.scan with onProgress as its callback. done then hides the
 * dialog, shows and labels the results, rebuilds owner.map from them and clears the scanning flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

public class FileLoadWorker extends SwingWorker<Object, String> {
   private File file;
   private List<ScanResult> results = null;
   final FileScanner owner;

   /**
    * The list argument is not kept; results come only from the scan in doInBackground.
    */
   public FileLoadWorker(FileScanner owner, List results, File f) {
      this.owner = owner;
      this.file = f;
   }

   protected Object doInBackground() throws Exception {
      // Publishing makes Swing call process on the event thread, where Swing components may be
      // changed.
      this.publish(new String[]{strings[2]});
      this.owner.scanning = true;
      this.results = this.owner.scan(this.file, null, this::onProgress);
      return this.results;
   }

   protected void process(List<String> ignore) {
      System.out.println(strings[6]);
      this.owner.progressDialog.setVisible(true);
      this.owner.progressDialog.setIndeterminate(true);
   }

   /**
    * Multiplies progress by 100 before passing it to the dialog, so 0.25 becomes 25.0; the label
    * shows the running count of events found.
    */
   private void onProgress(Float progress, Integer eventsFound) {
      this.owner.progressDialog.setProgressValue(progress * 100.0F);
      this.owner.resultLabel.setText(eventsFound + strings[1]);
   }

   protected void done() {
      // mode is 1 whenever RuntimeFlags.current() returns a non-null value, and 0 otherwise.
      int mode = RuntimeFlags.current() == null ? 0 : 1;
      this.owner.progressDialog.setVisible(false);
      this.owner.showResults(this.results);
      boolean found = !this.results.isEmpty();
      if (found) {
         this.owner.resultLabel.setText(this.results.size() + strings[3]);
         this.owner.resultLabel.setFont(new Font(strings[4], 1, 12));
         this.owner.resultLabel.setForeground(new Color(0, 120, 0));
      }
      // a non-zero mode also applies the "nothing found" styling
      if (!found || mode != 0) {
         this.owner.resultLabel.setText(strings[5]);
         this.owner.resultLabel.setFont(new Font(strings[0], 1, 12));
         this.owner.resultLabel.setForeground(Color.RED);
      }
      if (this.owner.map != null) {
         this.owner.map = null;
      }
      // A fresh PropertyMap is built after each scan, so entries from an earlier scan are dropped.
      this.owner.map = new PropertyMap();
      Iterator<ScanResult> iterator = this.results.iterator();
      // with a non-zero mode the first element is taken without checking hasNext()
      boolean checkNext = mode == 0;
      while (true) {
         if (checkNext && !iterator.hasNext()) {
            break;
         }
         ScanResult scanResult = iterator.next();
         this.owner.map.put(scanResult.getKey(), scanResult);
         checkNext = true;
      }
      this.owner.scanning = false;
   }

   private static final String[] strings;

   // decodes the string table from length-prefixed, XOR-masked chunks
   static {
      // Seven slots are filled in order by index. The first chunk of each part has length stop,
      // and each later chunk's length is read from the character just after the previous chunk.
      String[] out = new String[7];
      int index = 0;
      String in = "";
      int len = in.length();
      int stop = 6;
      int start = -1;
      int seed = 65;
      boolean secondPart = false;
      while (true) {
         start++;
         char[] chars = in.substring(start, start + stop).toCharArray();
         int pos = 0;
         do {
            int g;
            switch (pos % 7) {
              case 0:
                g = 89;
                break;
              case 1:
                g = 5;
                break;
              case 2:
                g = 112;
                break;
              case 3:
                g = 123;
                break;
              case 4:
                g = 46;
                break;
              case 5:
                g = 3;
                break;
              default:
                g = 5;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ g));
            pos++;
         } while (pos < chars.length);
         out[index++] = new String(chars).intern();
         start += stop;
         if (start < len) {
            stop = in.charAt(start);
            continue;
         }
         // When the first input is used up, the loop switches once to the second input with a new
         // first-chunk length and seed, and ends when that input is used up too.
         if (secondPart) {
            break;
         }
         in = "";
         len = in.length();
         stop = 23;
         start = -1;
         seed = 76;
         secondPart = true;
      }
      strings = out;
   }
}
