/*
 * Opens a file for appending, creating it if it is absent, and hands its PrintWriter out through
 * getWriter. When the file is new, only a blank line is written. The ConfigLoader list is kept but
 * produces no output. A static flag sits alongside, and defaultFlag maps it to 103 or 0.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class ListFileWriter {
    PrintWriter writer;
    List<ConfigLoader> entries;
    private static int flag;

    static{
        if (getFlag() != 0) {
            setFlag(82);
        }
    }

    public ListFileWriter(String path, List<ConfigLoader> entry) {
        int previous = defaultFlag();
        entries = entry;
        try {
            boolean created = new File(path).createNewFile();
            // The FileWriter is opened in append mode, so an existing file keeps its content.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(new File(path), true)));

            if (created) {
                for (ConfigLoader configLoader : entries) {
                    // entries are only walked, nothing is written for them
                }

                writer.println();
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes buffered output when the object is finalized. Callers that need the data on disk
     * sooner should flush through getWriter.
     */
    @Override
    protected void finalize() {
        writer.flush();
    }
    public PrintWriter getWriter(){
        return writer;
    }
    public static void setFlag(int flag) {
        ListFileWriter.flag = flag;
    }
    public static int getFlag() {
        return flag;
    }
    /**
     * Returns 103 while the flag is 0, and 0 for any other value.
     */
    public static int defaultFlag(){
        if (getFlag() == 0) {
            return 103;
        }
        return 0;
    }

}
