/*
 * Reads one file on a background thread in 1024-char chunks to drive a progress value from 0 to
 * 100, then returns the same File it was given. A ProgressListener2 is attached at construction so
 * it sees every progress change. A 25 ms pause after each chunk paces the updates. Entries that
 * are not regular files skip the reading and jump straight to 100.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.SwingWorker;

public class FileReadTask extends SwingWorker<File, File> {
    
    FileHandler2 handler;
    File file;
    final Flags owner;
    
    public FileReadTask(Flags owner, FileHandler2 handler, File file) {
        this.owner = owner;
        
        this.file = file;
        this.handler = handler;
        
        addPropertyChangeListener(new ProgressListener2(this));
    }
    
    @Override
    protected File doInBackground() throws Exception {
        int state = Flags.current();
        
        if (file.isFile()) {
            
            char miltoaxixolotl[] = new char[1024];
            
            long size = file.length();
            int sum = 0;
            setProgress(0);
            
            BufferedReader in = null;
            
            try {
                in = new BufferedReader(new FileReader(file));
                
                int len = -1;
                // with a zero state the first pass counts before reading
                boolean skipRead = state == 0;
                while (skipRead || (len = in.read(miltoaxixolotl)) != -1) {
                    skipRead = false;
                    
                    sum = sum + len;
                    
                    // Progress is the share of the file length read so far; e.g. after 2048 chars
                    // of a 4096-long file it is round(0.5 * 100) = 50. The length counts bytes
                    // while read counts chars, so the two can differ for multibyte text.
                    setProgress((int) Math.round((double) sum / size * 100.0));

                    Thread.sleep(25);
                }
                
            } catch (Exception e) {
                // A read error or an interrupted sleep ends the loop here, and the method still
                // goes on to report 100 below.
                Log.logger.debug(Log.stackTraceOf(e));
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTraceOf(e));
                }
            }
        }
        
        // Also reached for non-files and after read errors, so listeners see completion in those
        // cases too.
        setProgress(100);
        
        return file;
    }
}
