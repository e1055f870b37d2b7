/*
 * Static helpers read and write the system clipboard, either as plain text or as a Point3d carried
 * in a custom flavor. The static initializer builds the three DataFlavor constants from a decoded
 * name table before any method can run. Writers give the clipboard either a StringSelection or the
 * NodeTransferable returned by wrapNode. Readers go through getClipboardData, which checks flavor
 * support first and returns null when the content is absent, unsupported or fails to transfer.
 */
package unnamed;

import annotations.Nullable;

import org.jogamp.vecmath.Point3d;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ClipboardUtil {

    private ClipboardUtil() { }

    public static final DataFlavor listFlavor;
    public static final DataFlavor intArrayFlavor;
    /**
     * These flavors are created once, in the static initializer. nodeFlavor is also the flavor
     * that NodeTransferable offers and compares against.
     */
    public static final DataFlavor nodeFlavor;

    // Decode the flavor names, then create the flavors
    static {
        // The data is split into chunks. Each char is XORed with key ^ a mask chosen by its
        // position mod 7, and the result is interned into the next table slot. The char after each
        // chunk gives the length of the next chunk, and the loop ends when no char remains.
        String[] stringTable = new String[3];
        int strTableIdx = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 9;
        int key = 40;
        int currentIdx = -1;
        while (true) {
            currentIdx++;
            // currentIdx has just moved past the length char, or from -1 to 0 on the first pass,
            // so the chunk starts right after it.
            char[] charTable = data.substring(currentIdx, currentIdx + chunkLength).toCharArray();
            int charTableIdx = 0;
            do {
                int mask;
                switch (charTableIdx % 7) {
                    case 0: mask = 36; break;
                    case 1: mask = 77; break;
                    case 2: mask = 70; break;
                    case 3: mask = 77; break;
                    case 4: mask = 4; break;
                    case 5: mask = 44; break;
                    default: mask = 123; break;
                }
                // Example: at position 8 the mask index is 8 % 7 = 1, so the char is XORed with 40
                // ^ 77 = 101.
                charTable[charTableIdx] = (char) (charTable[charTableIdx] ^ (key ^ mask));
                charTableIdx++;
            } while (charTableIdx < charTable.length);
            stringTable[strTableIdx++] = new String(charTable).intern();
            currentIdx += chunkLength;
            if (currentIdx < dataLength) {
                chunkLength = data.charAt(currentIdx);
            } else {
                break;
            }
        }

        // Watch the index order: table entry 1 names the node flavor and entry 2 names the int
        // array flavor.
        listFlavor     = new DataFlavor(ArrayList.class, stringTable[0]);
        intArrayFlavor = new DataFlavor(int[].class,     stringTable[2]);
        nodeFlavor     = new DataFlavor(Point3d.class, stringTable[1]);
    }

    /**
     * Peeks at the current contents without changing them. Returns false when the clipboard is
     * empty.
     */
    public static boolean isSupported(DataFlavor flavor) {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = systemClipboard.getContents(null);
        return t != null && t.isDataFlavorSupported(flavor);
    }

    @Nullable
    public static String getClipboardText() {
        // The cast holds because stringFlavor data is a String. A null result passes through
        // unchanged.
        return (String) getClipboardData(DataFlavor.stringFlavor);
    }

    @Nullable
    public static Point3d getClipboardNode() {
        return (Point3d) getClipboardData(nodeFlavor);
    }

    public static void setClipboardText(String text) {
        StringSelection stringContents = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringContents, null);
    }

    public static void setClipboardNode(Point3d node) {
        // The ownership callback is null, so nothing is notified when another owner later replaces
        // the content.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(wrapNode(node), null);
    }

    @Nullable
    public static Object getClipboardData(DataFlavor flavor) {
        // An exception thrown during transfer is logged, and the caller gets null just as it would
        // for missing data.
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        try {
            if (t != null && t.isDataFlavorSupported(flavor)) {
                return t.getTransferData(flavor);
            }
        } catch (UnsupportedFlavorException | IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    // Wrap node into a Transferable object
    public static Transferable wrapNode(Point3d node) {
        return new NodeTransferable(node);
    }
}
