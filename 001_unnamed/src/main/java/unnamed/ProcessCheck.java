/*
 * Reports on the local machine: the current process id, whether a named service shows up in the OS
 * process list, and how many worker cores to use. isProcessRunning picks a list command by
 * matching the lowercased os.name property, and runAndMatch runs it and scans its output for the
 * name. Every message, property key and command token comes from the static strings table, so the
 * static initializer must finish before any method can run.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessCheck {

    /**
     * Throwing here, not just being private, stops instances even when the constructor is reached
     * by reflection.
     */
    private ProcessCheck(){
        throw new IllegalStateException(strings[9]);
    }

    /**
     * Reads the runtime bean's name and returns the first piece of its split parsed as a long, or
     * 0 when the name is null, empty or does not parse, logging the failing text in that last
     * case.
     */
    public static long currentPid(){
        String pr = ManagementFactory.getRuntimeMXBean().getName();
        if (pr != null && pr.length() > 0) {
            try {
                return Long.parseLong(pr.split("")[0]);
            } catch(Exception e){
                Log.logger.error(strings[7] + pr);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Matching is by substring, so any os.name containing a token matches. When a process list
     * command is configured, neither branch runs a command, and the method falls through to the
     * error log and returns false.
     */
    public static boolean isProcessRunning(String servicename) {
        String[] tasklist = ConfigLoader.getProcessListCommand();
        String myUOs = System.getProperty(strings[2]).toLowerCase();
        String[] cmd = new String[]{strings[0],strings[1],strings[16]};
        // the built-in commands are only used when no process list command is configured
        if (myUOs.indexOf(strings[8])>=0) {
            cmd = new String[]{strings[10],strings[17], strings[4] +servicename+ ""};
            if (tasklist==null)
                return runAndMatch(servicename, cmd);
        }
        if ((myUOs.indexOf(strings[3])>=0)||(myUOs.indexOf(strings[5])>=0)){
            cmd = new String[]{strings[6],strings[15],strings[12]};
            if (tasklist==null)
                return runAndMatch(servicename, cmd);
        }
        Log.logger.error(strings[11],servicename);
        return false;
    }

    /**
     * Returns false when the process cannot start, when reading its output throws, or when no line
     * matches. The child is not waited on or destroyed.
     */
    private static boolean runAndMatch(String servicename, String[] cmd) {
        Log.logger.debug(strings[13],String.join(" ",cmd));
        Process p= null;
        ProcessBuilder pb = new ProcessBuilder(cmd);
        try {
            p = pb.start();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        try {
            BufferedReader procReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = procReader.readLine()) != null) {
                // The name must stand between single spaces, so "db" matches a line like "  42 db
                // running" but not "mydb" or a name at the very start or end of the line.
                if (line.contains(" " + servicename + " ")) {
                    return true;
                }
            }}
        catch (Exception e){
            Log.logger.warn(strings[14]+String.join(" ",cmd));
            Log.logger.warn(Log.stackTrace(e));
        }
        return false;
    }

    /**
     * Keeps two processors free but never returns less than one: 8 processors give 6, while 2 or 1
     * give 1.
     */
    public static int availableCores() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 2,1);
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks of entries, each entry prefixed by its length.
    static {
        String[] decoded = new String[18];
        int start = 0;
        String d = "";
        int limit = d.length();
        // The first entry's length is set here. Each later length is read from the character right
        // after the previous entry.
        int size = 2;
        int key = 18;
        boolean secondPart = false;
        int chIdx = -1;
        while (true) {
            chIdx++;
            char[] toret = d.substring(chIdx, chIdx + size).toCharArray();
            int length = 0;
            do {
                int mask;
                // The mask cycles with a period of 7 by position within the entry, so position 8
                // uses the same mask as position 1. It is combined with the block's key before the
                // XOR.
                switch (length % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                toret[length] = (char) (toret[length] ^ (key ^ mask));
                length++;
            } while (length < toret.length);
            decoded[start++] = new String(toret).intern();
            // chIdx now points at the next length character. Reaching the limit ends the block.
            if ((chIdx += size) < limit) {
                size = d.charAt(chIdx);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Moving to the second block resets the index, the initial length and the key. The
            // second time the limit is reached, the loop ends.
            secondPart = true;
            d = "";
            limit = d.length();
            size = 6;
            chIdx = -1;
            key = 95;
        }

        strings = decoded;

    }
}
