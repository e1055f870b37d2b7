/*
 * Keeps a list of entries, each pairing a source image and a target image with one marker point on
 * each, and moves that list between text files, a tree table and two image panels. openProject
 * derives outputPath, then loadEntries parses the key/value project file, calls loadPoints on
 * outputPath to restore marker positions and enabled flags, and refreshes the table.
 * loadEntryImages shows one entry's images and markers, processAll runs every entry's
 * rewriteScript, and savePoints and saveEntries write the two file formats back out. selectedEntry
 * is shared state: the parsers use it as a cursor, and processAll reads it after each
 * loadEntryImages call.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2i;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Listens for editor state changes and owns the entry list that the table model, the tree table
 * and both image panels display.
 */
public class CoordinateProject implements EditorListener
{
    /**
     * loadEntries replaces this list with a new object, so the table model only sees the new list
     * after refreshTable hands it over.
     */
    public ArrayList<RotationScriptEditor> entries;
    /**
     * The views and the two DockPanel titles start null and must be assigned from outside before
     * loadEntryImages runs, because it writes to them without null checks.
     */
    public ImagePanel leftView;
    public ImagePanel rightView;
    public EntryTableModelHelper model;
    public SelectionTree table;
    /**
     * Serves as the parsing cursor in loadEntries and loadPoints and as the entry being edited
     * afterwards, so each of those methods overwrites it.
     */
    public RotationScriptEditor selectedEntry;
    public String filePath;
    /**
     * Set only by openProject; loadEntries always reads points from here, whatever path it was
     * given.
     */
    public String outputPath;
    public DockPanel leftTitle;
    public DockPanel rightTitle;
    /**
     * Filled once by the static initializer and read only by fixed index, so the indexes used
     * below must stay within its 48 slots.
     */
    private static final String[] strings;
    
    /**
     * The model is built with a reference back to this project, and entries starts empty, so the
     * loops in this class can run before any file is loaded.
     */
    public CoordinateProject() {
        this.entries = null;
        this.leftView = null;
        this.rightView = null;
        this.model = null;
        this.table = null;
        this.selectedEntry = null;
        this.filePath = null;
        this.outputPath = null;
        this.leftTitle = null;
        this.rightTitle = null;
        this.entries = new ArrayList<RotationScriptEditor>();
        this.model = new EntryTableModelHelper(this);
    }
    
    /**
     * Call this before loadEntries or loadFromState, since they depend on the outputPath it sets.
     */
    public void openProject(final String path, final boolean loadEntries, final boolean relative) {
        this.filePath = path;
        // filePath is split just after index i2: folder keeps everything up to and including that
        // position and name keeps the rest, and outputPath is folder, then a fixed table string,
        // then name.
        final int i2 = this.filePath.replace("", "").lastIndexOf("");
        final String folder = this.filePath.substring(0, i2 + 1);
        final String name = this.filePath.substring(i2 + 1);
        this.outputPath = folder + CoordinateProject.strings[10] + name;
        if (loadEntries) {
            this.loadEntries(this.filePath, relative);
        }
    }
    
    /**
     * Rebuilds entries from a line-based key/value file, one entry per source key, then overlays
     * the points file and refreshes the table; any failure shows an error dialog instead.
     */
    public void loadEntries(final String path, final boolean relative) {
        final int flag = ImagePanel.flagA();
        // The list is replaced before reading, so a failed load leaves only the entries parsed
        // before the error.
        this.entries = new ArrayList<RotationScriptEditor>();
        try {
            String basePath = "";
            // With relative set, each source and target path from the file is prefixed by the
            // project file's own directory.
            if (relative) {
                basePath = new File(path).getParent().replace("", "") + "";
            }
            final FileReader input = new FileReader(path);
            final BufferedReader bufRead = new BufferedReader(input);
            this.selectedEntry = null;
            String line;
            while ((line = bufRead.readLine()) != null) {
                final String[] parts = line.split(CoordinateProject.strings[43]);
                // A line with fewer than two parts is skipped; if there are more than two, the
                // parts after the second are ignored.
                if (parts.length > 1) {
                    final String key = parts[0];
                    final String value = parts[1];
                    // The key picks the section; an unknown key leaves -1, and the default branch
                    // ignores it.
                    int section = -1;
                    if (key.equals(CoordinateProject.strings[0])) {
                        section = 0;
                    }
                    else if (key.equals(CoordinateProject.strings[12])) {
                        section = 1;
                    }
                    else if (key.equals(CoordinateProject.strings[40])) {
                        section = 2;
                    }
                    else if (key.equals(CoordinateProject.strings[42])) {
                        section = 3;
                    }
                    // Each section runs on into the next one unless the flag is set
                    switch (section) {
                        // A source key always starts a new entry, which is appended right away, so
                        // its position in entries matches its order in the file.
                        case 0: {
                            if (this.selectedEntry != null) {
                                // The previous entry is released before the cursor moves on to the
                                // new one.
                                Item3.release(this.selectedEntry);
                            }
                            this.selectedEntry = new RotationScriptEditor();
                            this.entries.add(this.selectedEntry);
                            (this.selectedEntry).sourcePath = value.trim();
                            (this.selectedEntry).sourcePath = basePath + (this.selectedEntry).sourcePath;
                            final File file = new File((this.selectedEntry).sourcePath);
                            (this.selectedEntry).notes = file.getParent();
                            if (flag != 0) {
                                break;
                            }
                        }
                        // Source keys, target keys and key-4 lines must follow a source key,
                        // otherwise selectedEntry is null, the resulting NullPointerException is
                        // caught, and loading stops with the error dialog.
                        case 1: {
                            // startTag is built relative to notes, the directory of the source
                            // image set in case 0.
                            final String startTag = (this.selectedEntry).notes + "" + value.trim();
                            (this.selectedEntry).startTag = startTag.replace("", "");
                            if (flag != 0) {
                                break;
                            }
                        }
                        case 2: {
                            (this.selectedEntry).targetPath = value.trim();
                            (this.selectedEntry).targetPath = basePath + (this.selectedEntry).targetPath;
                            // label is cut from the target path: first the text after the last
                            // match of the separator, then the part before the last match within
                            // that.
                            final int j2 = (this.selectedEntry).targetPath.lastIndexOf("");
                            (this.selectedEntry).label = (this.selectedEntry).targetPath.substring(j2 + 1);
                            final int k2 = (this.selectedEntry).label.lastIndexOf("");
                            (this.selectedEntry).label = (this.selectedEntry).label.substring(0, k2);
                            // The suffix is the list size after this entry was added, so the third
                            // entry read gets 3 appended.
                            this.selectedEntry.description = CoordinateProject.strings[2] + this.entries.size();
                            final File file = new File((this.selectedEntry).targetPath);
                            (this.selectedEntry).endTag = file.getParent();
                            if (flag != 0) {
                                break;
                            }
                        }
                        // marker is resolved against endTag, the target image's directory set in
                        // case 2, just as startTag uses notes.
                        case 3: {
                            (this.selectedEntry).marker = (this.selectedEntry).endTag + "" + value.trim();
                            new File((this.selectedEntry).marker).exists();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The last entry is never followed by another source key, so it is released here.
            if (this.selectedEntry != null) {
                Item3.release(this.selectedEntry);
            }
            bufRead.close();
            input.close();
        }
        catch (Exception ex) {
            // Any exception, including a missing file or a path with no parent, ends here;
            // loadPoints and refreshTable are then skipped.
            Log.logger.debug(Log.stackTrace(ex));
            final String st = Log.stackTrace(ex);
            JOptionPane.showMessageDialog(null, CoordinateProject.strings[5] + path + CoordinateProject.strings[46] + st, CoordinateProject.strings[41], 0);
            return;
        }
        this.loadPoints(this.outputPath);
        this.refreshTable(this.entries);
    }
    
    /**
     * Matches each line of the points file to an entry by normalized target path, enables that
     * entry, and sets both markers when the line carries two coordinates.
     */
    public void loadPoints(final String sourcePath) {
        final int flag = ImagePanel.flagB();
        try {
            final File f = new File(sourcePath);
            // A points file that does not exist yet is normal for a new project, so it is only
            // logged.
            if (!f.exists()) {
                Log.logger.debug(CoordinateProject.strings[17] + sourcePath);
                return;
            }
            final FileReader input = new FileReader(sourcePath);
            final BufferedReader bufRead = new BufferedReader(input);
            this.selectedEntry = null;
            String line;
            while ((line = bufRead.readLine()) != null) {
                String trimmedPath = null;
                Point2f coord1 = null;
                Point2f coord2 = null;
                // A line with the separator holds three fields: the path, the start point "x y"
                // and the end point "x y"; without it the whole line is a path with no points.
                if (line.contains("")) {
                    final String[] parts = line.split("");
                    trimmedPath = parts[0].trim();
                    final String[] coords = parts[1].split(" ");
                    final float l2 = Float.parseFloat(coords[0].trim());
                    final float l3 = Float.parseFloat(coords[1].trim());
                    coord1 = new Point2f(l2, l3);
                    final String[] coords2 = parts[2].split(" ");
                    final float l4 = Float.parseFloat(coords2[0].trim());
                    final float l5 = Float.parseFloat(coords2[1].trim());
                    coord2 = new Point2f(l4, l5);
                }
                else {
                    trimmedPath = line.trim();
                }
                // Blank lines produce an empty path and are skipped.
                if (!trimmedPath.equals("")) {
                    trimmedPath = trimmedPath.replace("", "");
                    trimmedPath = trimmedPath.replace(CoordinateProject.strings[27], "");
                    // If the marker string is found, only the text from ten characters after its
                    // start is kept; entry paths get the same trimming below so that both sides
                    // compare alike.
                    final int i = trimmedPath.indexOf(CoordinateProject.strings[25]);
                    if (i > -1) {
                        trimmedPath = trimmedPath.substring(i + 10);
                    }
                    // The cursor is reset for each line, so a line that matches nothing cannot
                    // change the entry matched by the previous line.
                    this.selectedEntry = null;
                    final Iterator<RotationScriptEditor> it = this.entries.iterator();
                    // The flag decides whether the first hasNext check is skipped
                    boolean checkNext = flag == 0;
                    // When checkNext starts false, the first next() runs without a hasNext check,
                    // so an empty entry list throws and the catch below ends reading.
                    while (!checkNext || it.hasNext()) {
                        final RotationScriptEditor entry = it.next();
                        checkNext = true;
                        String itemPath = entry.targetPath;
                        itemPath = itemPath.replace("", "");
                        itemPath = itemPath.replace(CoordinateProject.strings[37], "");
                        final int j = itemPath.indexOf(CoordinateProject.strings[20]);
                        if (j > -1) {
                            itemPath = itemPath.substring(j + 10);
                        }
                        // Paths compare case-insensitively; when flag is zero the first matching
                        // entry wins, otherwise the search goes on and the last match wins.
                        if (itemPath.equalsIgnoreCase(trimmedPath)) {
                            this.selectedEntry = entry;
                            if (flag == 0) {
                                break;
                            }
                        }
                    }
                    // Lines that name no loaded entry are ignored.
                    if (this.selectedEntry == null) {
                        continue;
                    }
                    (this.selectedEntry).enabled = true;
                    // An entry listed without coordinates is still enabled but keeps its current
                    // markers.
                    if (coord1 == null || coord2 == null) {
                        continue;
                    }
                    (this.selectedEntry).startPoint = new PageMarker(null);
                    (this.selectedEntry).startPoint.setPosition(coord1);
                    (this.selectedEntry).endPoint = new PageMarker(null);
                    (this.selectedEntry).endPoint.setPosition(coord2);
                }
            }
            bufRead.close();
            input.close();
        }
        catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }
    
    /**
     * Writes one line per enabled entry in the format loadPoints reads: the target path, followed
     * by both coordinates only when both markers have a position.
     */
    public void savePoints(final String destination) {
        final int flag = ImagePanel.flagA();
        PrintWriter out = null;
        try {
            final FileWriter writer = new FileWriter(destination);
            out = new PrintWriter(writer);
        }
        catch (IOException e2) {
            Log.logger.debug(Log.stackTrace(e2));
        }
        // If the file cannot be opened, the error is logged and nothing is written.
        if (out == null) {
            return;
        }
        final Iterator<RotationScriptEditor> it = this.entries.iterator();
        // Here checkNext starts true only when flag is nonzero; otherwise an empty list makes the
        // first next() throw, and nothing in this method catches it.
        boolean checkNext = flag != 0;
        while (!checkNext || it.hasNext()) {
            final RotationScriptEditor entry = it.next();
            checkNext = true;
            if (entry.enabled) {
                String line = entry.targetPath;
                String sPos = null;
                String ePos = null;
                if (entry.startPoint != null && entry.startPoint.getPosition() != null) {
                    final Point2f coord = entry.startPoint.getPosition();
                    sPos = coord.x + " " + coord.y;
                }
                if (entry.endPoint != null && entry.endPoint.getPosition() != null) {
                    final Point2f coord = entry.endPoint.getPosition();
                    ePos = coord.x + " " + coord.y;
                }
                // Points are written as a pair or not at all; with one missing, the line holds
                // only the path and the entry reloads with no points.
                if (sPos != null && ePos != null) {
                    line = line + "" + sPos + "" + ePos;
                }
                out.println(line);
            }
        }
        out.close();
    }
    
    /**
     * Writes every entry, enabled or not, as four key/value lines, an extra line for enabled
     * entries, and blank lines between blocks.
     */
    public void saveEntries(final String destination) {
        final int flag = ImagePanel.flagB();
        PrintWriter out = null;
        try {
            final FileWriter writer = new FileWriter(destination);
            out = new PrintWriter(writer);
        }
        catch (IOException e2) {
            Log.logger.debug(Log.stackTrace(e2));
        }
        if (out == null) {
            return;
        }
        final Iterator<RotationScriptEditor> it = this.entries.iterator();
        boolean checkNext = flag == 0;
        while (!checkNext || it.hasNext()) {
            final RotationScriptEditor entry = it.next();
            checkNext = true;
            out.println(CoordinateProject.strings[35] + entry.sourcePath);
            String markFilePath = entry.startTag;
            out.println(CoordinateProject.strings[3] + markFilePath);
            markFilePath = entry.targetPath;
            out.println(CoordinateProject.strings[7] + markFilePath);
            markFilePath = entry.marker;
            out.println(CoordinateProject.strings[44] + markFilePath);
            // The enabled flag is stored only as the presence of this line.
            if (entry.enabled) {
                out.println(CoordinateProject.strings[18]);
            }
            // println adds a line break after the newline character, so two line breaks separate
            // entries.
            out.println("\n");
        }
        out.close();
    }
    
    /**
     * Points the table model at list, rebuilds the three-column tree model, and on first use also
     * builds the SelectionTree with its filter, sorting and column widths.
     */
    public void refreshTable(final ArrayList<RotationScriptEditor> list) {
        final int x = ImagePanel.flagA();
        this.model.setEntries(list);
        final String[] cols = { CoordinateProject.strings[14], CoordinateProject.strings[34], CoordinateProject.strings[16] };
        final String[] props = { CoordinateProject.strings[30], CoordinateProject.strings[4], CoordinateProject.strings[29] };
        final ExportBundle combo = this.model.getBundle();
        // A new tree model is built on every call, so a listener added to an earlier model does
        // not carry over.
        final TreeTableModel2 tm2 = new TreeTableModel2(combo, Arrays.asList(cols), Arrays.asList(props));
        tm2.addTreeModelListener(new TreeModelHandler());
        // The SelectionTree is built only once; later calls just swap in the new model.
        if (this.table == null) {
            final int rowHeight = 20;
            final PropertyMap filter = new PropertyMap();
            final PropertyMap typeMap = new PropertyMap();
            filter.put(CoordinateProject.strings[31], typeMap);
            final List hidden = new ArrayList();
            hidden.add(CoordinateProject.strings[33]);
            final TreeTableFilter ftm2 = new TreeTableFilter(null, filter, hidden, CoordinateProject.strings[28], 500);
            this.table = new SelectionTree(this, tm2, ftm2, rowHeight);
            this.table.setSortable(true);
            this.table.getColumnModel().getColumn(0).setPreferredWidth(80);
            this.table.getColumnModel().getColumn(1).setPreferredWidth(150);
            this.table.getColumnModel().getColumn(2).setPreferredWidth(100);
            // Zero is JTable.AUTO_RESIZE_OFF, so the preferred widths set above stay fixed instead
            // of being stretched to the viewport.
            this.table.setAutoResizeMode(0);
            this.model.bindTable(this.table);
            // When x is nonzero, the first call stops after building the table, which already
            // holds tm2.
            if (x != 0) {
                return;
            }
        }
        // The column widths are set again after the model swap.
        this.table.setTreeTableModel(tm2);
        this.table.getColumnModel().getColumn(0).setPreferredWidth(80);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(100);
    }
    
    /**
     * Reloads relative to the path taken from the lookup; y is unused, and outputPath is
     * unchanged, so points still come from the last opened project.
     */
    public void loadFromState(final ItemLookup into, final boolean y) {
        final String path = into.getPath();
        this.loadEntries(path, true);
    }
    
    /**
     * Loads the entry's source image into the left view and its target image into the right view,
     * creating markers at the image center when missing; each side has its own catch, so a failure
     * on one side does not stop the other.
     */
    public void loadEntryImages(final RotationScriptEditor entry, final boolean keepLabel) {
        // Set first, so processAll can read this entry through selectedEntry after the call.
        this.selectedEntry = entry;
        final int x = ImagePanel.flagA();
        BufferedImage img = null;
        String srcPath = "";
        try {
            srcPath = entry.startTag;
            // When the marker string is in the path, the nine characters after its start are
            // skipped and the rest is split around strings[38] to build the left title.
            final int idx = srcPath.indexOf(CoordinateProject.strings[6]);
            if (idx > -1) {
                final String rest = srcPath.substring(idx + 9);
                final int i2 = rest.indexOf(CoordinateProject.strings[38]);
                final String renderer = rest.substring(0, i2 - 1);
                final String offX = rest.substring(i2 + 4);
                this.leftTitle.setTitleText(CoordinateProject.strings[13] + renderer + CoordinateProject.strings[39] + offX + "");
            }
            // ImageIO.read returns null when no reader matches the file; a missing startPoint then
            // makes getWidth throw, and the catch clears the view.
            img = ImageIO.read(new File(srcPath));
            this.leftView.setImage(img);
            // A new marker is placed at the image center using integer division, so an 801x600
            // image gives (400, 300).
            if (entry.startPoint == null) {
                entry.startPoint = new PageMarker(img);
                entry.startPoint.setPosition(new Point2f(img.getWidth() / 2, img.getHeight() / 2));
            }
            // The image size is stored as the entry's source extent.
            if (img != null) {
                entry.sourceOffset = new Point2i(img.getWidth(), img.getHeight());
            }
            // The error is logged for a null image, and also whenever x is zero.
            if (img == null || x == 0) {
                Log.logger.error(CoordinateProject.strings[23] + srcPath);
            }
            // placeMarker runs even when the marker came from the points file, so loaded positions
            // are shown as they are.
            this.leftView.placeMarker(0, entry.startPoint, keepLabel);
        }
        catch (Exception ex) {
            // The title shows the failing path, so the user sees which file could not be read.
            Log.logger.error(CoordinateProject.strings[15] + srcPath);
            this.leftView.setImage((BufferedImage)null);
            this.leftTitle.setTitleText(CoordinateProject.strings[24] + srcPath + CoordinateProject.strings[21]);
        }
        // The target side follows the same steps using marker, but unlike the source side it
        // checks img for null before centering.
        String tarPath = "";
        try {
            tarPath = entry.marker;
            final int idx = tarPath.indexOf(CoordinateProject.strings[9]);
            if (idx > -1) {
                final String rest = tarPath.substring(idx + 9);
                final int i2 = rest.indexOf(CoordinateProject.strings[36]);
                final String j = rest.substring(0, i2 - 1);
                final String k = rest.substring(i2 + 4);
                this.rightTitle.setTitleText(CoordinateProject.strings[8] + j + CoordinateProject.strings[22] + k + "");
            }
            img = ImageIO.read(new File(tarPath));
            this.rightView.setImage(img);
            if (entry.endPoint == null) {
                entry.endPoint = new PageMarker(img);
                if (img != null) {
                    entry.endPoint.setPosition(new Point2f(img.getWidth() / 2, img.getHeight() / 2));
                }
            }
            if (img != null) {
                entry.targetOffset = new Point2i(img.getWidth(), img.getHeight());
            }
            this.rightView.placeMarker(0, entry.endPoint, keepLabel);
        }
        catch (Exception ex) {
            Log.logger.error(CoordinateProject.strings[1] + tarPath);
            this.rightView.setImage((BufferedImage)null);
            this.rightTitle.setTitleText(CoordinateProject.strings[19] + tarPath + CoordinateProject.strings[26]);
        }
    }
    
    /**
     * Runs rewriteScript on every entry in list order, then shows the first entry again.
     */
    public void processAll() {
        final int flag = ImagePanel.flagB();
        final Iterator<RotationScriptEditor> it = this.entries.iterator();
        boolean checkNext = flag == 0;
        while (!checkNext || it.hasNext()) {
            final RotationScriptEditor entry = it.next();
            checkNext = true;
            // Each entry's images are loaded first so that its extents and markers are set before
            // rewriteScript runs on it.
            if (entry != null) {
                this.loadEntryImages(entry, false);
                // loadEntryImages has just stored the entry in selectedEntry, so this calls
                // rewriteScript on the current entry.
                this.selectedEntry.rewriteScript();
                this.selectedEntry = null;
                if (flag == 0) {
                    continue;
                }
            }
            // With flag zero a processed entry skips this log line, so only null entries reach it.
            Log.logger.error(CoordinateProject.strings[11]);
        }
        // get(0) throws IndexOutOfBoundsException when there are no entries.
        this.selectedEntry = this.entries.get(0);
        this.loadEntryImages(this.selectedEntry, true);
        Log.logger.info(CoordinateProject.strings[45]);
    }
    
    /**
     * Reads the sending panel and the offset from the event's properties; a value of the wrong
     * type makes the cast throw ClassCastException.
     */
    @Override
    public void onStateChanged(final ActionEvent2 event) {
        final PropertyMap map = event.getProperties();
        final ImagePanel sender = (ImagePanel)map.get(CoordinateProject.strings[47]);
        final Point2f offset = (Point2f)map.get(CoordinateProject.strings[32]);
    }
    
    // Decodes the string table from two packed pools
    static {
        // The table is filled from two pools in turn; each piece becomes one slot, in order.
        final String[] stringList = new String[48];
        int stringCount = 0;
        String stringSource = "";
        int sourceLength = "".length();
        // The first piece's length is fixed here; each later piece's length is read from the
        // character just before it.
        int chunkLength = 14;
        int stringIndex = -1;
        // Each pool has its own key, which is combined with the mask for every character.
        int key = 67;
        boolean lastPool = false;
        while (true) {
            stringIndex++;
            // stringIndex is incremented before each read, which steps past the length character
            // and, on the first pass, moves -1 to 0.
            final char[] chars = stringSource.substring(stringIndex, stringIndex + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int mask;
                // The mask repeats every seven characters, counted from the start of each piece.
                switch (pos % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                // XOR with the same value is its own inverse, so applying it again would return
                // the packed form.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            // Interning lets equal table entries share one String instance.
            stringList[stringCount++] = new String(chars).intern();
            stringIndex += chunkLength;
            // While the pool has more characters, the character at this index gives the next
            // piece's length.
            if (stringIndex < sourceLength) {
                chunkLength = stringSource.charAt(stringIndex);
                continue;
            }
            // After the second pool is used up the loop ends; after the first, the state is reset
            // for the second.
            if (lastPool) {
                break;
            }
            stringSource = "";
            sourceLength = "".length();
            chunkLength = 2;
            stringIndex = -1;
            key = 36;
            lastPool = true;
        }
        strings = stringList;
    }
}
