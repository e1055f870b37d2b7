package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import filter.EntryFilter;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveLoader extends BaseImporter {

    public final static String keyW;
    public final static String keyV;
    public final static String keyZ;
    public final static String keyX;
    public final static String keyY;
    private static final String[] strings;

    private AtomicInteger loadedCount;
    private AtomicInteger failedCount;

    public int[] slots = new int[12];

    private AppState context;
    protected ModelResult rootNode;

    public int flags;

    private String filterName;
    private Group2 options;
    private List<PropertyMap> entries;
    private boolean hasNoOptions;

    private static int[] sharedSlots;

    private ArchiveOptions archiveOptions;
    private ImportSettings importSettings;
    private final ResultRegistry results = new ResultRegistry();
    private PropertyMap header;
    private final PropertyMap metadata = new PropertyMap();
    private final PropertyMap attributes = new PropertyMap();

    public ArchiveLoader(final AppContext context, final Project project) {
        this(context, (Group2) null);
    }

    public ArchiveLoader(final AppState context, final Environment3 environment) {
        this(context, (Group2) null);
    }

    public void setOptions(ArchiveOptions options) {
        this.archiveOptions = options;
    }

    public void setSettings(ImportSettings settings) {
        this.importSettings = settings;
    }

    public ResultRegistry getRegistry() {
        return results;
    }

    public ResultRegistry getResult() {
        return results;
    }

    public PropertyMap getHeader() {
        return header;
    }

    public List<PropertyMap> getIndex() {
        return entries;
    }

    public PropertyMap getMetadata() {
        return metadata;
    }

    public PropertyMap getAttributes() {
        return attributes;
    }


    @Override
    public ModelResult getRootNode()
    {
        return this.rootNode;
    }

    public List<PropertyMap> getEntries()
    {
        return entries;
    }

    public ModelResult getRoot()
    {
        return this.rootNode;
    }

    public int getLoadedCount()
    {
        return loadedCount.get();
    }

    public int getFailedCount()
    {
        return failedCount.get();
    }

    public ArchiveLoader(final AppState context, final Group2 options) {
        this.loadedCount = new AtomicInteger(0);
        this.failedCount = new AtomicInteger(0);
        this.rootNode = new ModelResult();
        this.filterName = "";
        this.entries = new ArrayList<>();
        int i = 0;
        while (i < this.slots.length) {
            this.slots[i] = 0;
            ++i;
        }
        this.context = context;
        this.options = options;
    }

    public ArchiveLoader(final AppState context, final Group2 options, final String filterName, final ProgressSink2 progressCallback) {
        super(progressCallback);
        this.loadedCount = new AtomicInteger(0);
        this.failedCount = new AtomicInteger(0);
        this.rootNode = new ModelResult();
        this.filterName = "";
        this.entries = new ArrayList<>();
        this.filterName = filterName;
        progressState.set(0);
        Arrays.fill(this.slots, 0);
        this.context = context;
        this.options = options;
        this.hasNoOptions = (this.options == null || this.options.getMerger() == null);
        if (RuntimeFlags.current() != null) {
            setSharedSlots(new int[4]);
        }
    }

    @Override
    public ChildElement load(final DataSource source) throws Exception {
        final Element3 zip = BaseAction2.activeElement;
        if (zip == null) {
            this.getProgress().error(ArchiveLoader.strings[31]);
            return null;
        }
        if (!EventHub.isAllowed(zip, this.options)) {
            this.getProgress().error(ArchiveLoader.strings[4]);
            return null;
        }
        final long time = System.currentTimeMillis();
        source.available();
        this.entries = new ArrayList<>();
        this.loadedCount.set(0);
        this.failedCount.set(0);
        final PropertyMap typeCounts = new PropertyMap();
        final long[] timings = new long[10];
        final PropertyMap header;
        if ((header = EntryReader.readHeader(source, this.getProgress())) == null) {
            return null;
        }
        this.header = header;
        this.newFormat = header.getString(ArchiveLoader.strings[22], null);
        boolean skipNameCheck = false;
        boolean useFilterName = false;
        boolean alternateFormat = false;
        final String s;
        if ((s = (String) header.get(ArchiveLoader.strings[44])) != null) {
            final String[] split;
            final int length = (split = s.split("")).length;
            int i = 0;
            while (i < length) {
                final String[] split2 = split[i].trim().split("");
                final String option = split2[0].trim().toLowerCase();
                if (option.equals(ArchiveLoader.strings[21])) {
                    skipNameCheck = true;
                }
                else if (option.equals(ArchiveLoader.strings[13])) {
                    if (split2.length == 2) {
                        this.quality = split2[1].trim();
                    }
                }
                else if (option.equals(ArchiveLoader.strings[49])) {
                    useFilterName = true;
                }
                else if (option.equals(ArchiveLoader.strings[45])) {
                    alternateFormat = true;
                    this.getProgress().info(ArchiveLoader.strings[39]);
                }
                ++i;
            }
        }
        boolean singleRoot = false;
        if (!skipNameCheck && !((String) header.get(ArchiveLoader.strings[46])).toLowerCase().trim().equals(this.filterName.toLowerCase().trim())) {
            singleRoot = true;
        }
        final ChildElement parentElement = BaseAction2.parentElement;
        final boolean stamp = BaseAction2.stamp;
        final Color color = BaseAction2.color;
        final ReadSettings readSettings = BaseAction2.readSettings;
        final Path outputPath = BaseAction2.outputPath;
        final File outputFile = (outputPath != null) ? outputPath.toFile() : null;
        final int maxEntries = BaseAction2.maxEntries;
        final boolean oldRes = BaseAction2.oldRes;
        final File cacheDir = BaseAction2.cacheDir;
        final Path cachePath = (cacheDir != null) ? cacheDir.toPath() : null;
        final Collector collector = new Collector();
        ChildElement childElement;
        if (!alternateFormat) {
            this.rootNode.setProperties(new PropertyMap());
            this.rootNode.setName(this.filterName);
            final PropertyMap rootProps = this.rootNode.getProperties();
            rootProps.put(ArchiveLoader.strings[2], header);
            final PropertyMap sourceProps = new PropertyMap();
            sourceProps.put(ArchiveLoader.strings[10], header.get(ArchiveLoader.strings[5]));
            rootProps.put(ArchiveLoader.strings[50], sourceProps);
            rootProps.put(ArchiveLoader.strings[28], Boolean.valueOf(!singleRoot));
            final List<ModelResult> nodes = new ArrayList<>();
            final List<ModelResult> roots = new ArrayList<>();
            final Map<Integer, ModelResult> nodesById = new HashMap<>();
            final int entryCount = source.readInt();
            int index = 0;
            while (index < entryCount) {
                final PropertyMap entryProps;
                if ((entryProps = ChildElement.readProperties(source, this.newFormat, this.quality)) != null) {
                    final int intValue = (Integer) entryProps.get(ArchiveLoader.strings[3]);
                    final String s2 = (String) entryProps.get(ArchiveLoader.strings[48]);
                    int parentId = Integer.MIN_VALUE;
                    if (entryProps.containsKey(ArchiveLoader.strings[34])) {
                        parentId = (Integer) entryProps.get(ArchiveLoader.strings[41]);
                    }
                    final ModelResult node = new ModelResult();
                    nodes.add(node);
                    node.setProperties(new PropertyMap());
                    node.getProperties().put(ArchiveLoader.strings[26], entryProps);
                    node.setName(useFilterName ? this.filterName : s2);
                    nodesById.put(intValue, node);
                    if (parentId == Integer.MIN_VALUE) {
                        this.getProgress().info(ArchiveLoader.strings[14] + node.getName() + ArchiveLoader.strings[37] + intValue);
                        roots.add(node);
                    }
                }
                ++index;
            }
            // attach every node to its parent, or to the root when it has none
            for (final ModelResult node : nodes) {
                final PropertyMap nodeProps = node.getProperties();
                final PropertyMap entryProps = (PropertyMap) nodeProps.get(ArchiveLoader.strings[26]);
                ((Integer) entryProps.get(ArchiveLoader.strings[0])).intValue();
                int parentId = Integer.MIN_VALUE;
                if (entryProps.containsKey(ArchiveLoader.strings[41])) {
                    parentId = (Integer) entryProps.get(ArchiveLoader.strings[41]);
                }
                ModelResult parent = null;
                if (parentId != Integer.MIN_VALUE) {
                    parent = nodesById.get(parentId);
                }
                if (parent != null) {
                    parent.addChild(node);
                }
                else {
                    this.rootNode.addChild(node);
                }
            }
            final PropertyMap elementMap = new PropertyMap();
            childElement = ArchiveLoader.buildNode(parentElement, this.rootNode, this.context, zip, color, oldRes, stamp, this.getProgress(), elementMap);
            if (childElement != null) {
                childElement.attachLoader(this);
            }
            this.results.put(ArchiveLoader.strings[38], childElement);
            this.rootNode.setLoaded(true);
            this.getProgress().info(ArchiveLoader.strings[1]);
            final boolean readBoolean = source.readBoolean();
            final int count = (readBoolean ? source.readInt() : 0);
            int remaining = count;
            if (readBoolean) {
                this.getProgress().log(ComponentInfo.DEFAULT, new Messages(ArchiveLoader.strings[9], Integer.valueOf(count)));
            }
            while (readBoolean ? remaining-- > 0 : source.available() > 0) {
                if (this.loadedCount.get() > maxEntries) {
                    break;
                }
                this.readEntryHeader(source, collector, this.sessionData, this.getProgress());
                final CloudLayer layer = ArchiveLoader.readEntry(source, this.newFormat, this.quality, cachePath, this.entryFilter, readSettings, outputFile, BaseAction2.subIndex, oldRes, stamp, null, this.options, nodesById, this.rootNode, elementMap, this.getProgress(), timings, typeCounts, this.loadedCount, this.failedCount);
                if (layer == null) {
                    break;
                }
            }
            this.getProgress().log(ComponentInfo.DEFAULT, new Messages(ArchiveLoader.strings[20], this.loadedCount));
            for (final Object item : typeCounts.entrySet()) {
                final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                final int type = (Integer) entry.getKey();
                final int total = (Integer) entry.getValue();
                this.getProgress().log(ComponentInfo.DEFAULT, new Messages(ArchiveLoader.strings[12], CloudLayer.typeName(type), Integer.valueOf(total)));
            }
            this.getProgress().log(ComponentInfo.DEFAULT, new Messages(ArchiveLoader.strings[42], Integer.valueOf(this.getFailedCount())));
            final long elapsedSeconds = (System.currentTimeMillis() - time) / 1000L;
            final long remainderSeconds = elapsedSeconds - 60L * (elapsedSeconds / 60L);
        }
        else {
            final String firstTag = source.readUTF();
            if (!ArchiveLoader.strings[29].equalsIgnoreCase(firstTag)) {
                return null;
            }
            final String secondTag = source.readUTF();
            if (!ArchiveLoader.strings[30].equalsIgnoreCase(secondTag)) {
                return null;
            }
            if (parentElement != null) {
                parentElement.attachLoader(this);
            }
            childElement = ChildElement.readAll(source, this.newFormat, this.quality, parentElement, (useFilterName) ? this.filterName : null, this.rootNode.getSource(), color, zip, oldRes, stamp, skipNameCheck, cachePath, this.entryFilter, readSettings, outputFile, BaseAction2.subIndex, this.getProgress(), this.sessionData, timings, typeCounts, this.loadedCount, this.failedCount, collector);
            this.results.put(ArchiveLoader.strings[11], childElement);
        }
        final Charset2 charset = Charset2.of(zip.getElement());
        final Group2 elementOptions = childElement.getOptions();
        if (cacheDir != null) {
            this.cache = Cache.create(cacheDir.toPath(), charset, elementOptions);
            this.cache.formatName = ConfigureDevice.MSZ.toString();
            this.cache.newFormat = this.newFormat;
            this.cache.quality = this.quality;
            this.cache.isObj = alternateFormat;
        }
        return childElement;
    }

    @Override
    public void readStream(final InputStreamReader reader) throws Exception {
    }

    public static ChildElement buildNode(final ChildElement parent, final ModelResult model, final AppState context, final Element3 ms, final Color color, final boolean oldRes, final boolean stamp, @NonNull final ActionRecord progress, final PropertyMap rawData) {
        if (model == null || ms == null) {
            return null;
        }
        final boolean passThrough = model.getProperties().getBoolean(ArchiveLoader.strings[28], false);
        final boolean singleChild = model.hasSingleChild();
        if (passThrough && singleChild) {
            return buildNode(parent, (ModelResult) model.getChildren().get(0), context, ms, color, oldRes, stamp, progress, rawData);
        }
        if (singleChild && model.getOwner() == null) {
            final PropertyMap c = ((ModelResult) model.getChildren().get(0)).getProperties();
            final PropertyMap entryProps = (PropertyMap) c.get(ArchiveLoader.strings[26]);
            final String om = (entryProps != null) ? (String) entryProps.get(ArchiveLoader.strings[47]) : null;
            final KeyValueStore kw = new KeyValueStore();
            if (om != null) {
                kw.parseLines(om);
            }
            kw.setKey(ArchiveLoader.strings[25]);
            if (entryProps != null) {
                entryProps.put((Object) ArchiveLoader.strings[35], (Object) kw.toLines());
            }
        }
        final Element3 newMs = Element3.create(parent, (PropertyMap) model.getProperties().get(ArchiveLoader.strings[26]), context, model.getName(), model.getSource(), color, ms, oldRes, stamp);
        final ChildElement ci = newMs.getElement();
        rawData.put(model, ci, newMs);
        if (model.getChildren() != null) {
            for (final Object child : model.getChildren()) {
                buildNode(null, (ModelResult) child, context, newMs, color, oldRes, stamp, progress, rawData);
            }
        }
        return ci;
    }

    @Nullable
    public static CloudLayer readEntry(final DataSource indexReader, final String newFormat, final String quality, @Nullable final Path assetsPath, final EntryFilter filter, final ReadSettings activeRole, final File indexCache, @Nullable final Map<String, List<ZipRef>> subIndexTemp, final boolean forceMerge, final boolean customRoots, final Element3 pp, final Group2 options, final Map<Integer, ModelResult> preloadedData, final ModelResult root, final PropertyMap indexData, @NonNull final ActionRecord progress, final long[] timings, final PropertyMap indexMap, @NonNull final AtomicInteger validated, @NonNull final AtomicInteger rejected) {
        try {
            final long nanoTime = System.nanoTime();
            CloudLayer o;
            try {
                o = EntryParser.parse(indexReader, options, newFormat, quality, assetsPath);
            }
            catch (Exception e) {
                progress.report(e);
                return null;
            }
            if (o == null) {
                progress.report(Outcome.ERROR, ArchiveLoader.strings[27]);
                rejected.incrementAndGet();
                return o;
            }
            if (!o.isValid()) {
                progress.report(new Messages(ArchiveLoader.strings[8], o.toString()));
                rejected.incrementAndGet();
                return o;
            }
            if (AppState.allowedTypes != null && !AppState.allowedTypes.contains(o.getType())) {
                progress.report(new Messages(ArchiveLoader.strings[6], Integer.valueOf(o.getType()), o));
                return o;
            }
            if (timings != null) {
                timings[0] += System.nanoTime() - nanoTime;
            }
            final long nanoTime2 = System.nanoTime();
            if (filter != null) {
                o.applyFilter(filter);
            }
            if (timings != null) {
                timings[1] += System.nanoTime() - nanoTime2;
            }
            long nanoTime3 = System.nanoTime();
            Element3 newPP;
            ChildElement target;
            if (pp != null) {
                newPP = pp;
                target = newPP.getElement();
            }
            else {
                ModelResult kq = preloadedData.get((int) o.getParentId());
                if (kq == null) {
                    kq = root;
                    final PropertyMap am = root.getProperties();
                    if (am != null && am.containsKey(ArchiveLoader.strings[19]) && root.hasChildren()) {
                        kq = root.getChild(0);
                    }
                }
                if (timings != null) {
                    timings[2] += System.nanoTime() - nanoTime3;
                }
                final long nanoTime4 = System.nanoTime();
                target = (ChildElement) indexData.get(kq);
                newPP = (Element3) indexData.getProperty(kq);
                if (timings != null) {
                    timings[3] += System.nanoTime() - nanoTime4;
                }
                nanoTime3 = System.nanoTime();
                final PropertyMap c = kq.getProperties();
                final String skip = c.getString(ArchiveLoader.strings[33], "");
                final String libs = kq.getProperties().getString(ArchiveLoader.strings[18], "");
                if (!Checks.isEmpty(skip)) {
                    o.setAttribute(ArchiveLoader.strings[43], (Object) (skip + "" + o.getName()), false);
                }
                if (!Checks.isEmpty(libs)) {
                    o.setAttribute(ArchiveLoader.strings[32], (Object) libs, false);
                }
            }
            if (timings != null) {
                timings[4] += System.nanoTime() - nanoTime3;
            }
            final long nanoTime6 = System.nanoTime();
            final int layerIndex = (int) o.getLayerIndex();
            validated.incrementAndGet();
            if (forceMerge && options != null && options.getMerger() != null) {
                options.getMerger().merge(o, newPP, activeRole, customRoots, layerIndex, indexCache, subIndexTemp);
            }
            else {
                target.add(o);
            }
            o.finish();
            if (timings != null) {
                timings[5] += System.nanoTime() - nanoTime6;
            }
            if (indexMap != null) {
                indexMap.put(Integer.valueOf(o.getType()), Integer.valueOf(indexMap.getInt(Integer.valueOf(o.getType()), 0) + 1));
            }
            if (validated.get() % 10000 == 0) {
                Log.LOGGER.debug(ArchiveLoader.strings[16] + validated.get());
            }
            return o;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Map<String, List<ZipRef>> indexZip(@NonNull final File p) {
        try {
            if (p == null) {
                return null;
            }
            Map<String, List<ZipRef>> archiveIdx = null;
            final ZipFile zipResource = FileOps.openZip(p);
            if (zipResource == null) {
                return null;
            }
            final Enumeration<? extends ZipEntry> archiveEntries = zipResource.entries();
            while (archiveEntries.hasMoreElements()) {
                final ZipEntry archiveEntry = archiveEntries.nextElement();
                final Path p2 = Paths.get(archiveEntry.getName());
                String type = null;
                int nameIndex = -1;
                for (int i = 0; i < p2.getNameCount(); ++i) {
                    if (p2.getName(i).toString().equals(ArchiveLoader.strings[15])) {
                        if (i < p2.getNameCount() - 1) {
                            type = p2.getName(i + 1).toString();
                        }
                        nameIndex = i + 2;
                        break;
                    }
                }
                // entries ending at the type folder have no path of their own
                if (nameIndex == -1 || type == null || nameIndex >= p2.getNameCount()) {
                    continue;
                }
                final Path filePath = p2.subpath(nameIndex, p2.getNameCount());
                List<ZipRef> f2 = (archiveIdx != null) ? archiveIdx.get(type) : null;
                if (f2 == null) {
                    if (archiveIdx == null) {
                        archiveIdx = new HashMap<String, List<ZipRef>>();
                    }
                    f2 = new ArrayList<ZipRef>();
                    archiveIdx.put(type, f2);
                }
                f2.add(new ZipRef(archiveEntry, filePath));
            }
            try {
                zipResource.close();
            }
            catch (IOException ze) {
                Log.LOGGER.error(ArchiveLoader.strings[7]);
                Log.LOGGER.error(Log.stackTrace(ze));
            }
            return archiveIdx;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setSharedSlots(final int[] sharedSlots) {
        ArchiveLoader.sharedSlots = sharedSlots;
    }

    public static int[] getSharedSlots() {
        return ArchiveLoader.sharedSlots;
    }

    static {
        final String[] decoded = new String[51];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0002';
        setSharedSlots(null);
        int offset = -1;
        int key = 70;
        boolean lastBlob = false;
        while (true) {
            ++offset;
            final char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // every char is xored with the blob key and a mask picked by its position
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            key = 87;
            lastBlob = true;
        }
        strings = decoded;
        keyX = strings[40];
        keyZ = strings[17];
        keyW = strings[36];
        keyV = strings[23];
        keyY = strings[24];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
