/*
 * Reads a model archive into a document: load checks the target view and access rights, reads a
 * header whose option list chooses between a node-tree layout and a streamed layout, and returns
 * the resulting document. In the tree layout it reads node headers into ModelId nodes keyed by
 * node id and hangs them under rootNode. buildDocument then creates one view and document per node
 * into a shared node-to-view map, and each element entry goes through loadNodeEntry, which routes
 * it by that map. The streamed layout checks two tags and hands the input to
 * Document.readDocument. load resets the shared processed and skipped counters, and loadNodeEntry
 * increments them.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;

/**
 * Loads a model archive and builds the document tree from its entries.
 */
public class ArchiveLoader
      extends BaseLoader
{
    /**
     * Header key names bound to fixed indexes of the decoded table; as final statics they are
     * assigned only in the static initializer, after the table is built.
     */
    public static final String keyVersion;
    public static final String keyFormat;
    public static final String keyLocale;
    public static final String keyPath;
    public static final String keyName;
    /**
     * Counts elements handed to a document or importer. It is reset at the start of every load,
     * incremented by loadNodeEntry, and compared against maxElements to stop reading.
     */
    private AtomicInteger processedCount;
    /**
     * Counts entries that read as null or invalid; entries dropped by AppContext.enabledTypes are
     * not counted here or in processedCount.
     */
    private AtomicInteger skippedCount;

    public int[] slots;
    public int mode;
    private AppContext settings;
    /** The synthetic root node that aggregates loaded items. */
    protected ModelId rootNode;
    /**
     * Compared case-insensitively and trimmed against the header's name unless the skip option is
     * set; it also names the root and, with the matching option, every node.
     */
    private String expectedName;
    /**
     * Its importer, when present and requested, receives elements instead of the document; it is
     * also passed to ProjectAccess.canLoad and to the entry reader.
     */
    private Project context;
    /**
     * Replaced by a new empty list at the start of each load.
     */
    private List<PropertyMap> items;
    /**
     * True when there is no project or it lacks an importer; only the four-argument constructor
     * computes it, so the two-argument one leaves it false.
     */
    private boolean detached;
    /**
     * Static and so shared by all instances; the static initializer sets a fresh two-element
     * array, and the four-argument constructor sets another while Preferences is not yet
     * initialized.
     */
    private static int[] scratch;
    /**
     * Texts looked up by fixed index throughout the class, both messages and property keys, so
     * reordering the encoded chunks changes what every index means.
     */
    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed chunks, each chunk xor-masked.
    static
    {
        // count is the next free slot, so the two blobs together may hold at most 51 chunks before
        // the store throws ArrayIndexOutOfBoundsException.
        String[] decoded = new String[51];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk; each later chunk's length is the character stored right after
        // the previous chunk.
        char chunkLength = '\b';
        // Starts at -1 because the loop pre-increments, so the first chunk begins at index 0 and
        // later chunks begin just past their length character.
        int position = -1;
        setScratch(new int[2]);
        int key = 3;
        boolean lastBlob = false;

        while(true)
        {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask depends on the character's index within its chunk modulo seven and is
                // combined with the per-blob key.
                switch(index % 7)
                {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 66;
                        break;
                }

                // XOR with the same value twice cancels out, so the same key and mask sequence
                // maps stored characters to text and back.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);

            // Interned so equal texts in the table share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // More blob remains: the character at position gives the next chunk's length, and the
            // next pass steps over it.
            if(position < blobLength)
            {
                chunkLength = blob.charAt(position);
                continue;
            }

            // After the second blob the loop ends; after the first, it restarts on the second blob
            // with its own key and first-chunk length.
            if(lastBlob)
            {
                break;
            }

            blob = "";
            blobLength = "".length();
            chunkLength = ';';
            position = -1;
            key = 44;
            lastBlob = true;
        }

        strings = decoded;
        keyLocale = decoded[3];
        keyPath = decoded[31];
        keyName = decoded[26];
        keyFormat = decoded[1];
        keyVersion = decoded[9];
    }

    @Override
    public ModelId getRoot()
    {
        return this.rootNode;
    }

    public List<PropertyMap> getItems()
    {
        return this.items;
    }

    public ModelId getRootNode()
    {
        return this.rootNode;
    }

    public int getProcessedCount()
    {
        return this.processedCount.get();
    }

    public int getSkippedCount()
    {
        return this.skippedCount.get();
    }

    /**
     * Unlike the four-argument constructor, this one leaves expectedName empty and detached false
     * and does not reset progress.
     */
    public ArchiveLoader(AppContext settings, Project context)
    {
        this.processedCount = new AtomicInteger(0);
        this.skippedCount = new AtomicInteger(0);
        this.slots = new int[12];
        this.mode = 0;
        this.rootNode = new ModelId();
        this.expectedName = "";
        this.items = new ArrayList<>();

        for(int index = 0; index < this.slots.length; index++)
        {
            this.slots[index] = 0;
        }

        this.settings = settings;
        this.context = context;
    }

    /**
     * Hands the log sink to the superclass and resets progress before the loader is used.
     */
    public ArchiveLoader(AppContext settings, Project context, String expectedName, LogSink logSink)
    {
        super(logSink);
        this.processedCount = new AtomicInteger(0);
        this.skippedCount = new AtomicInteger(0);
        this.slots = new int[12];
        this.mode = 0;
        this.rootNode = new ModelId();
        this.expectedName = "";
        this.items = new ArrayList<>();
        this.expectedName = expectedName;
        this.progress.setValue(0);
        Arrays.fill(this.slots, 0);
        this.settings = settings;
        this.context = context;
        // Testing context first keeps getImporter from being called on null.
        this.detached = this.context == null || this.context.getImporter() == null;
        if(!Preferences.isInitialized())
        {
            setScratch(new int[2]);
        }

    }

    @Override
    public Document load(ArchiveInput input) throws Exception
    {
        // Without a target view nothing can be built, so the error is logged and null returned
        // instead of throwing.
        DocumentView targetView = this.params.targetView;
        if(targetView == null)
        {
            this.errorSink().error(strings[49]);
            return null;
        }

        // The access check happens before any part of the input is read.
        if(!ProjectAccess.canLoad(targetView, this.context))
        {
            this.errorSink().error(strings[23]);
            return null;
        }

        long startTime = System.currentTimeMillis();
        input.available();
        // Per-load state is reset here, so a loader reused for another archive reports only that
        // archive's counts.
        this.items = new ArrayList<>();
        this.processedCount.set(0);
        this.skippedCount.set(0);
        // Maps element type to the number of elements of that type added; loadNodeEntry fills it
        // and each type is logged at the end.
        PropertyMap typeCounts = new PropertyMap();
        // Nanosecond totals by phase; loadNodeEntry writes slot 0 read, 1 transform, 2 node
        // lookup, 3 view lookup, 4 property tagging and 5 add.
        long[] timings = new long[10];
        // A null header ends the load with null before any option is parsed.
        PropertyMap header = EntryFactory.readHeader(input, this.errorSink());
        if(header == null)
        {
            return null;
        }

        this.title = header.getString(strings[45], null);
        boolean skipNameCheck = false;
        boolean useExpectedName = false;
        boolean streamFormat = false;
        String optionList = (String)header.get(strings[44]);
        // Each option is trimmed and lowercased; its first part selects a flag, and the format
        // option also needs exactly two parts, the second being its value.
        if(optionList != null)
        {
            String[] options = optionList.split("");
            for(int index = 0; index < options.length; index++)
            {
                String[] parts = options[index].trim().split("");
                String option = parts[0].trim().toLowerCase();
                // Switching on hashCode and confirming with equals keeps the jump table while a
                // different string with the same hash falls through harmlessly.
                switch(option.hashCode())
                {
                    case -1863949868:
                        if(option.equals(strings[39]))
                        {
                            skipNameCheck = true;
                        }
                        break;
                    case -1673856326:
                        if(option.equals(strings[12]) && parts.length == 2)
                        {
                            this.format = parts[1].trim();
                        }
                        break;
                    case -1043511661:
                        if(option.equals(strings[10]))
                        {
                            useExpectedName = true;
                        }
                        break;
                    case -403417231:
                        if(option.equals(strings[19]))
                        {
                            streamFormat = true;
                            this.errorSink().info(strings[13]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        boolean nameMatches;
        // Example: a header name " Model " and an expected name "model" match after lowercasing
        // and trimming; the skip option sets the match without reading the header name.
        if(skipNameCheck)
        {
            nameMatches = true;
        }
        else
        {
            nameMatches = ((String)header.get(strings[17])).toLowerCase().trim().equals(this.expectedName.toLowerCase().trim());
        }

        Document targetDocument = this.params.targetDocument;
        boolean importOption = this.params.importOption;
        Color color = this.params.defaultColor;
        Filter filter = this.params.filter;
        Path resourcePath = this.params.resourcePath;
        File resourceDir = resourcePath != null ? resourcePath.toFile() : null;
        int maxElements = this.params.maxElements;
        boolean useImporter = this.params.useImporter;
        File cacheDir = this.params.cacheDir;
        Path cachePath = cacheDir != null ? cacheDir.toPath() : null;
        Counter progressCounter = new Counter();
        Document document;
        if(!streamFormat)
        {
            // The root gets a fresh map per load holding the raw header, a reduced header under
            // the same key each node uses for its own header, and the name-match flag that
            // buildDocument reads.
            this.rootNode.setProperties(new PropertyMap());
            this.rootNode.setName(this.expectedName);
            PropertyMap rootProperties = this.rootNode.getProperties();
            rootProperties.put(strings[18], header);
            PropertyMap rootHeader = new PropertyMap();
            rootHeader.put(strings[43], header.get(strings[16]));
            rootProperties.put(strings[2], rootHeader);
            rootProperties.put(strings[30], Boolean.valueOf(nameMatches));

            List<ModelId> nodes = new ArrayList<>();
            List<ModelId> topLevelNodes = new ArrayList<>();
            Map<Integer, ModelId> nodesById = new HashMap<>();
            // Node records come first as a count and then that many headers; a null header is
            // dropped, so elements naming its id later fall back to the root.
            int nodeCount = input.readInt();

            for(int index = 0; index < nodeCount; index++)
            {
                PropertyMap nodeHeader = Document.readNodeHeader(input, this.title, this.format);
                if(nodeHeader != null)
                {
                    int nodeKey = (Integer)nodeHeader.get(strings[24]);
                    String nodeName = (String)nodeHeader.get(strings[46]);
                    int parentKey = nodeHeader.containsKey(strings[11]) ? ((Integer)nodeHeader.get(strings[29])).intValue() : Integer.MIN_VALUE;
                    ModelId node = new ModelId();
                    nodes.add(node);
                    node.setProperties(new PropertyMap());
                    PropertyMap nodeProperties = node.getProperties();
                    nodeProperties.put(strings[2], nodeHeader);
                    node.setName(useExpectedName ? this.expectedName : nodeName);
                    // A repeated key replaces the earlier node in the map while both remain in the
                    // list and are linked below.
                    nodesById.put(nodeKey, node);
                    // Nodes without a parent key are logged with name and key as top-level.
                    if(parentKey == Integer.MIN_VALUE)
                    {
                        LogSink logSink = this.errorSink();
                        String name = node.getName();
                        logSink.info(strings[4] + name + strings[41] + nodeKey);
                        topLevelNodes.add(node);
                    }
                }
            }

            // Attach every node to its parent, or to the root when it has none.
            Iterator<ModelId> nodeIterator = nodes.iterator();
            while(nodeIterator.hasNext())
            {
                ModelId node = nodeIterator.next();
                PropertyMap nodeProperties = node.getProperties();
                PropertyMap nodeHeader = (PropertyMap)nodeProperties.get(strings[2]);
                ((Integer)nodeHeader.get(strings[5])).intValue();
                int parentKey = nodeHeader.containsKey(strings[29]) ? ((Integer)nodeHeader.get(strings[29])).intValue() : Integer.MIN_VALUE;
                // Linking happens only after all headers are read, so a child may precede its
                // parent; a parent key naming no read node also attaches to the root.
                ModelId parent = parentKey != Integer.MIN_VALUE ? nodesById.get(Integer.valueOf(parentKey)) : null;
                if(parent != null)
                {
                    parent.addChild(node);
                }
                else
                {
                    this.rootNode.addChild(node);
                }
            }

            // Filled by buildDocument with each node's document as value and view as extra;
            // loadNodeEntry reads both to route elements.
            PropertyMap viewsByNode = new PropertyMap();
            // The recursion starts at rootNode, so the target document and view apply to the root,
            // or to its first child when the root is skipped.
            document = buildDocument(targetDocument, this.rootNode, this.settings, targetView, color, useImporter, importOption, this.errorSink(), viewsByNode);
            if(document != null)
            {
                document.setLoader(this);
            }

            this.sharedProps.put(strings[35], document);
            this.rootNode.setLoaded(true);
            this.errorSink().info(strings[42]);
            // A leading boolean says whether an element count follows; without one, entries are
            // read while the input reports bytes available.
            boolean counted = input.readBoolean();
            int elementCount = counted ? input.readInt() : 0;
            int remaining = elementCount;
            if(counted)
            {
                this.errorSink().log(LogChannel.LOAD, new Messages(strings[22], Integer.valueOf(elementCount)));
            }

            // Example: a count of 3 runs three times, as remaining tests 3, 2 and 1 true and then
            // 0 false.
            while(counted ? remaining-- > 0 : input.available() > 0)
            {
                // Checked before each entry, so with maxElements 100 the loop breaks once the
                // counter has reached 101.
                if(this.processedCount.get() > maxElements)
                {
                    break;
                }

                this.logStart(input, progressCounter, this.session, this.errorSink());
                ModelElement element = loadNodeEntry(
                      input, this.title, this.format, cachePath, this.transform, filter, resourceDir, this.params.archiveIndex, useImporter, importOption, null, this.context,
                      nodesById, this.rootNode, viewsByNode, this.errorSink(), timings, typeCounts, this.processedCount, this.skippedCount
                );
                // Null means the reader threw or returned nothing; the remaining entries are not
                // read.
                if(element == null)
                {
                    break;
                }
            }

            this.errorSink().log(LogChannel.LOAD, new Messages(strings[6], this.processedCount));
            Iterator typeIterator = typeCounts.entrySet().iterator();
            while(typeIterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)typeIterator.next();
                int type = (Integer)entry.getKey();
                int count = (Integer)entry.getValue();
                this.errorSink().log(LogChannel.LOAD, new Messages(strings[37], ModelElement.typeName(type), Integer.valueOf(count)));
            }

            this.errorSink().log(LogChannel.LOAD, new Messages(strings[36], Integer.valueOf(this.getSkippedCount())));
            long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
            long seconds = elapsedSeconds - 60L * (elapsedSeconds / 60L);
        }
        else
        {
            // The streamed layout must open with two fixed tags, compared case-insensitively;
            // either mismatch returns null without logging.
            String firstTag = input.readUTF();
            if(!strings[15].equalsIgnoreCase(firstTag))
            {
                return null;
            }

            String secondTag = input.readUTF();
            if(!strings[8].equalsIgnoreCase(secondTag))
            {
                return null;
            }

            // The target document gets this loader before readDocument fills it.
            if(targetDocument != null)
            {
                targetDocument.setLoader(this);
            }

            document = Document.readDocument(
                  input, this.title, this.format, targetDocument, useExpectedName ? this.expectedName : null, this.rootNode.getLabel(), color, targetView, useImporter,
                  importOption, skipNameCheck, cachePath, this.transform, filter, resourceDir, this.params.archiveIndex, this.errorSink(), this.session, timings,
                  typeCounts, this.processedCount, this.skippedCount, progressCounter
            );
            this.sharedProps.put(strings[48], document);
        }

        HardwareStore hardwareStore = HardwareStore.forDocument(targetView.getDocument());
        Project project = document.getProject();
        // The cache entry is opened only when a cache directory is set, and records the title,
        // format and whether the streamed layout was used.
        if(cacheDir != null)
        {
            this.cacheEntry = CacheStore.open(cacheDir.toPath(), hardwareStore, project);
            this.cacheEntry.fileType = ArchiveFormat.MSZ.toString();
            this.cacheEntry.title = this.title;
            this.cacheEntry.format = this.format;
            this.cacheEntry.streamed = streamFormat;
        }

        return document;
    }

    /**
     * Reads one element and adds it to a document or importer. Returns null only when the read
     * throws or yields nothing; invalid or type-filtered elements come back non-null so the caller
     * keeps reading.
     */
    @Nullable
    public static ModelElement loadNodeEntry(
          ArchiveInput input, String title, String format, @Nullable Path cachePath, Matrix transform, Filter filter, File resourceDir,
          @Nullable Map<String, List<IndexedEntry>> archiveIndex, boolean useImporter, boolean importOption, DocumentView targetView, Project project,
          Map<Integer, ModelId> nodesById, ModelId rootNode, PropertyMap viewsByNode, @NotNull LoadReporter reporter, long[] timings, PropertyMap typeCounts,
          @NotNull AtomicInteger processed, @NotNull AtomicInteger skipped
    )
    {
        // A Throwable from any later step, such as transform or add, escapes unchecked through
        // sneakyThrow instead of becoming a null return.
        try
        {
            long startTime = System.nanoTime();
            int logInterval = 1000;
            ModelElement element;
            try
            {
                element = EntryReader.readElement(input, project, title, format, cachePath);
            }
            catch(Exception e)
            {
                // A read failure is reported and turned into null, which ends the caller's loop.
                reporter.report(e);
                return null;
            }

            if(element == null)
            {
                reporter.report(Severity.ERROR, strings[21]);
                skipped.incrementAndGet();
                // element is null here, so this counts as skipped and the caller receives null and
                // stops.
                return element;
            }

            if(!element.isValid())
            {
                reporter.report(new Messages(strings[14], element.toString()));
                skipped.incrementAndGet();
                // Invalid elements count as skipped but are returned, so the caller moves on to
                // the next entry.
                return element;
            }

            // A null enabledTypes allows every type; a type outside the set is reported and
            // returned without counting as processed or skipped.
            if(AppContext.enabledTypes != null && !AppContext.enabledTypes.contains(element.getType()))
            {
                reporter.report(new Messages(strings[32], Integer.valueOf(element.getType()), element));
                return element;
            }

            if(timings != null)
            {
                timings[0] += System.nanoTime() - startTime;
            }

            long transformStart = System.nanoTime();
            if(transform != null)
            {
                element.transform(transform);
            }

            if(timings != null)
            {
                timings[1] += System.nanoTime() - transformStart;
            }

            long lookupStart = System.nanoTime();
            DocumentView view;
            Document document;
            // A given view overrides node routing; load passes null here, so its elements are
            // routed through nodesById.
            if(targetView != null)
            {
                view = targetView;
                document = view.getDocument();
            }
            else
            {
                // The node id is narrowed to int to match the map keys; an unknown id falls back
                // to the root, or to its first child when the root carries the marker property and
                // has children.
                ModelId node = nodesById.get((int)element.getNodeId());
                if(node == null)
                {
                    node = rootNode;
                    PropertyMap rootProperties = rootNode.getProperties();
                    if(rootProperties != null && rootProperties.containsKey(strings[33]) && rootNode.hasChildren())
                    {
                        node = rootNode.getChild(0);
                    }
                }

                if(timings != null)
                {
                    timings[2] += System.nanoTime() - lookupStart;
                }

                long viewStart = System.nanoTime();
                // Document and view come from what buildDocument recorded for the resolved node.
                document = (Document)viewsByNode.get(node);
                view = (DocumentView)viewsByNode.getExtra(node);
                if(timings != null)
                {
                    timings[3] += System.nanoTime() - viewStart;
                }

                // Restarting the timer lets slot 4 time the property tagging on its own.
                lookupStart = System.nanoTime();
                PropertyMap nodeProperties = node.getProperties();
                String namePrefix = nodeProperties.getString(strings[40], "");
                String nodeValue = node.getProperties().getString(strings[20], "");
                // A non-empty node prefix is joined to the element's own name and stored as a
                // property; an empty one leaves the element untouched.
                if(!StringUtil.isEmpty(namePrefix))
                {
                    element.setProperty(strings[28], namePrefix + "" + element.getName(), false);
                }

                if(!StringUtil.isEmpty(nodeValue))
                {
                    element.setProperty(strings[50], nodeValue, false);
                }
            }

            if(timings != null)
            {
                timings[4] += System.nanoTime() - lookupStart;
            }

            long addStart = System.nanoTime();
            int layer = (int)element.getLayer();
            // Counted before adding, so an element whose add throws is still counted while the
            // exception propagates.
            processed.incrementAndGet();
            // Import needs the flag, a project and its importer; otherwise the element goes
            // straight into the resolved document.
            if(useImporter && project != null && project.getImporter() != null)
            {
                project.getImporter().importElement(element, view, filter, importOption, layer, resourceDir, archiveIndex);
            }
            else
            {
                document.addElement(element);
            }

            element.finish();
            if(timings != null)
            {
                timings[5] += System.nanoTime() - addStart;
            }

            if(typeCounts != null)
            {
                // Starts from 0 for a type not seen yet, then adds one.
                typeCounts.put(Integer.valueOf(element.getType()), Integer.valueOf(typeCounts.getInt(Integer.valueOf(element.getType()), 0) + 1));
            }

            // Example: with logInterval 1000 a debug line is written when the processed count
            // reaches 10000, 20000 and so on.
            if(processed.get() % (10 * logInterval) == 0)
            {
                Logger logger = Logs.logger;
                int count = processed.get();
                logger.debug(strings[38] + count);
            }

            return element;
        }
        catch(Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reading from a text reader has no effect for this loader.
     */
    @Override
    public void readText(InputStreamReader reader) throws Exception
    {
    }

    /**
     * Creates one view and document per node depth first, recording each in viewsByNode, and
     * returns the document of the first node not skipped; null when node or parentView is null.
     */
    public static Document buildDocument(Document document, ModelId node, AppContext settings, DocumentView parentView, Color color, boolean useImporter, boolean importOption, @NotNull LoadReporter reporter, PropertyMap viewsByNode)
    {
        if(node != null && parentView != null)
        {
            boolean nameMatches = node.getProperties().getBoolean(strings[30], false);
            boolean group = node.isGroup();
            // A name-matched group node is skipped by descending into its first child only; its
            // other children get no views from this call.
            if(nameMatches && group)
            {
                return buildDocument(document, (ModelId)node.getChildren().get(0), settings, parentView, color, useImporter, importOption, reporter, viewsByNode);
            }

            // For a parentless group, a fixed text is appended to the first child's metadata text
            // and written back when that child has the header.
            if(group && node.getParent() == null)
            {
                PropertyMap childProperties = ((ModelId)node.getChildren().get(0)).getProperties();
                PropertyMap childHeader = (PropertyMap)childProperties.get(strings[34]);
                String text = childHeader != null ? (String)childHeader.get(strings[0]) : null;
                BuildMetadata metadata = new BuildMetadata();
                if(text != null)
                {
                    metadata.setText(text);
                }

                metadata.append(strings[47]);
                if(childHeader != null)
                {
                    childHeader.put(strings[7], metadata.getText());
                }
            }

            // The view is built from the node's header stored under the shared header key and
            // placed under parentView.
            DocumentView view = DocumentView.create(document, (PropertyMap)node.getProperties().get(strings[2]), settings, node.getName(), node.getLabel(), color, parentView, useImporter, importOption);
            Document created = view.getDocument();
            viewsByNode.putEntry(node, created, view);
            if(node.getChildren() != null)
            {
                Iterator iterator = node.getChildren().iterator();
                while(iterator.hasNext())
                {
                    // Children get a null document so each creates its own, with this node's view
                    // as their parent.
                    buildDocument(null, (ModelId)iterator.next(), settings, view, color, useImporter, importOption, reporter, viewsByNode);
                }
            }

            return created;
        }

        return null;
    }

    /**
     * Groups zip entries by the path component after a marker directory, each stored with its path
     * relative to that group. Returns null for a null file, a zip that fails to open, or when no
     * entry matches.
     */
    public static Map<String, List<IndexedEntry>> indexArchive(@NotNull File file)
    {
        try
        {
            if(file == null)
            {
                return null;
            }

            Map<String, List<IndexedEntry>> index = null;
            ZipFile zipFile = PathUtils.openZip(file);
            if(zipFile == null)
            {
                return null;
            }

            Enumeration entries = zipFile.entries();
            while(entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                Path path = Paths.get(entry.getName());
                String group = null;
                int start = -1;
                // Only the first marker in a path counts. Example: for x/<marker>/g/a/b.png the
                // group is g and the relative path is a/b.png.
                for(int part = 0; part < path.getNameCount(); part++)
                {
                    if(path.getName(part).toString().equals(strings[25]))
                    {
                        if(part < path.getNameCount() - 1)
                        {
                            group = path.getName(part + 1).toString();
                        }

                        start = part + 2;
                        break;
                    }
                }

                // Paths without the marker, or ending with it, are left out.
                if(start == -1 || group == null)
                {
                    continue;
                }

                Path relativePath = path.subpath(start, path.getNameCount());
                // The map is created on first match, so an archive with no matching entries yields
                // null rather than an empty map.
                List<IndexedEntry> groupEntries = index != null ? index.get(group) : null;
                if(groupEntries == null)
                {
                    if(index == null)
                    {
                        index = new HashMap<>();
                    }

                    groupEntries = new ArrayList<>();
                    index.put(group, groupEntries);
                }

                groupEntries.add(new IndexedEntry(entry, relativePath));
            }

            // A failure to close is logged and the index is still returned.
            try
            {
                zipFile.close();
            }
            catch(IOException e)
            {
                Logs.logger.error(strings[27]);
                Logs.logger.error(Logs.stackTrace(e));
            }

            return index;
        }
        catch(Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static void setScratch(int[] value)
    {
        // Replaces the static array for every instance at once.
        scratch = value;
    }

    public static int[] getScratch()
    {
        return scratch;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast to the type parameter hides the checked exception from the compiler;
        // the RuntimeException return type lets callers write throw so control visibly ends there.
        throw (T)thrown;
    }
}
