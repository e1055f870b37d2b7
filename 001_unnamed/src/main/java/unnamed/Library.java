/*
 * Models a library node in a tree: it holds a title, a file path, display flags and a string
 * property store, and it loads an assembly model from its file lazily, at most once. Parent and
 * child links are kept by addChild and setParent, and getFullName and exportTree walk that tree
 * recursively. getDocument is the single entry to the cached model, and getModel, getShape,
 * getSelection, hasDocument and buildView all go through it, so the first of them to run triggers
 * the load. buildView and getShape turn the model's selection into a rendered view or a bounding
 * box, shaped by the enabled flag and the scale mode.
 */
package unnamed;

import annotations.Exposed;
import annotations.NonNull;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Library implements BooleanCheck {
    private KeyValueStore properties = new KeyValueStore();
    private String name;
    private String title;
    private String prefix;
    private String filePath;
    private ListenerHub container;
    private Library parent;
    private List<Library> children;
    /**
     * Set before any load step runs, so a failed or impossible load is never retried; getDocument
     * then returns null.
     */
    private boolean loadAttempted;
    private AssemblyModel cachedDocument;
    private boolean enabled = true;
    private LengthUnit unit = LengthUnit.METRE;
    /**
     * Selects the anchor mode in buildView: 1 is the origin, 2 the box centre, 3 (the default) a
     * centre shifted along an axis; any other value falls back to the origin.
     */
    private long scale = 3;
    private boolean frozen;
    private boolean selectable = true;

    private static String context;
    private static final String[] lookupStrings;

    static {
        // The static context starts out null on class load.
        setContext(null);
        String[] decoded = new String[5];
        // The second block's strings go in after the first block's, starting at the index the
        // first call returns; five slots are reserved in all.
        int count = decodeBlock("", 8, 2, decoded, 0);
        decodeBlock("", 9, 27, decoded, count);
        lookupStrings = decoded;
    }

    public KeyValueStore getProperties() {
        return this.properties;
    }

    public Object getProperty(String key) {
        return this.properties.getObject(key);
    }

    public String getStringProperty(String key) {
        return this.properties.getString(key);
    }

    public void setProperty(String key, Object value) {
        this.properties.set(key, value);
    }

    public boolean isEnabled() {       return this.enabled; }
    public void    setEnabled(boolean value) { this.enabled = value; }
    public void    setUnit(LengthUnit value) { this.unit = value; }
    public LengthUnit getUnit()               { return this.unit; }
    /**
     * The factor comes from the current unit, so it follows setUnit and is read afresh on each
     * buildView call.
     */
    public double  getUnitFactor() {
        return this.unit.factor();
    }
    public long    getScale()                 { return this.scale; }
    public void    setScale(long value)       { this.scale = value; }
    public boolean isFrozen()                 { return this.frozen; }
    public boolean isSelectable()             { return this.selectable; }

    public ListenerHub getContainer() {
        return container;
    }

    /**
     * Builds the name by joining ancestor titles root-first with no separator, treating a null
     * title as empty; for child "c" under root "p", getFullName(true) gives "pc",
     * getFullName(false) gives "p", and a root with false gives "".
     */
    public String getFullName(boolean self) {
        String text = "";
        if (self) {
            text = this.title != null ? this.title : "";
        }
        return this.parent == null ? text : this.parent.getFullName(true) + (self ? text : "");
    }

    public Object lookupValue(String key) {
        return ExpressionEvaluator.evaluate(key, this);
    }

    @Exposed
    public String getTypeName() {
        return Library.lookupStrings[3];
    }

    public String getName() {
        return this.name;
    }

    @Exposed
    public String getTitle() {
        return this.title;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    /**
     * The prefix is overwritten with the new parent's name, or "" when the parent is null, so any
     * earlier setPrefix value is lost.
     */
    public void setParent(Library node) {
        this.parent = node;
        this.prefix = this.parent != null ? this.parent.name : "";
    }

    /**
     * A null list, as left by clearChildren or never adding a child, counts the same as an empty
     * one.
     */
    public boolean hasNoChildren() {
        return this.children == null || this.children.size() <= 0;
    }

    /** Whether the library is enabled: a disabled one is laid down when shown. */
    public void setPrimary(boolean value) {
        setEnabled(value);
    }

    /** Whether the library's model is shown locked. */
    public void setSecondary(boolean value) {
        this.frozen = value;
    }

    /** Whether the parts of the library's model can be picked. */
    public void setTertiary(boolean value) {
        this.selectable = value;
    }

    public boolean isEmpty() {
        return hasNoChildren();
    }

    public AssemblyModel getModel() {
        return getDocument();
    }

    public BranchSelection getSelection() {
        return getShape();
    }

    /**
     * The container must be non-null, because its selectables are fetched and each one receives a
     * LibraryEvent for this library. The new path does not clear a cached model or a failed load
     * attempt, so a document already loaded stays in use.
     */
    public void configure(String header, String path, boolean isDir) {
        this.title = header;
        this.filePath = path;
        LibraryEvent event = new LibraryEvent(this, null);
        Selectable[] targets = this.container.getSelectables();

        for (Selectable target : targets) {
            target.onLibraryEvent(event);
        }
    }

    public Library(ListenerHub container) {
        this.container = container;
    }

    public void clearChildren() {
        this.children = null;
    }

    /**
     * Creates the child list on first use, and links the child back through setParent, which also
     * resets the child's prefix to this library's name.
     */
    public void addChild(Library item) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(item);
        item.setParent(this);
    }

    /**
     * A null own name never matches; a null argument matches only an empty own name.
     */
    public boolean matchesName(String name) {
        if (this.name == null) {
            return false;
        }
        if (name == null) {
            return this.name.equals("");
        }
        return this.name.equals(name);
    }

    @Override
    public ExportBundle exportTree(boolean flag) {
        ExportBundle container = new ExportBundle();
        NodeWrapper view = new NodeWrapper(this);
        container.add(view);
        if (this.children != null) {
            for (Library item : this.children) {
                try {
                    container.add(item.exportTree(false));
                } catch (Exception e) {
                    Log.logger.error(Library.lookupStrings[4]);
                    Log.logger.error(Log.describe(e));
                }
            }
        }
        if (flag) {
            container.dereference();
        }
        return container;
    }

    @Override
    public boolean fileExists() {
        // A null path gives false without touching the file system.
        String target = this.getFilePath();
        return target != null && new File(target).exists();
    }

    @Override
    public boolean isCompatible(BooleanCheck other) {
        // Only the runtime type is checked, so null gives false.
        return other instanceof Library;
    }

    /**
     * Calling this can trigger the one-time load.
     */
    public boolean hasDocument() {
        return this.getDocument() != null;
    }

    /**
     * A cached model wins; otherwise a load is tried only if none was attempted before.
     */
    public AssemblyModel getDocument() {
        if (this.cachedDocument != null) {
            return this.cachedDocument;
        }
        if (this.loadAttempted) {
            return null;
        }
        return this.loadDocument();
    }

    private AssemblyModel loadDocument() {
        this.loadAttempted = true;
        // This return and the two below leave loadAttempted set, so a missing path, file or
        // environment makes the null result permanent for this instance.
        if (this.filePath == null) {
            return null;
        }
        File file = new File(this.filePath);
        if (!file.exists()) {
            return null;
        }
        Environment3 env = AppRuntime.getEnvironment();
        if (env == null) {
            return null;
        }
        // A fresh model is wrapped in a Project page that becomes the loader's target before the
        // loader is configured.
        AssemblyModel model = Document2.create("");
        Project page = new Project(null);
        page.setModel(model);
        ModelSource loader = new ModelSource(AppContext.getInstance(), file);
        loader.setCheckVersion(false);
        loader.setIgnoreUnits(false);
        loader.configureFlags(false, false, false);
        loader.setNormalize(false);
        loader.setPreserveNames(false);
        loader.setTriangulate(false);
        loader.setMerge(false);
        loader.setValidate(false);
        loader.setTarget(page);
        loader.setStrictDepth(false);
        loader.setSkipEmpty(false);
        // The built result only decides the special case below; the model itself comes from
        // load().
        Object resolved = loader.build();
        Log.logger.info(Library.lookupStrings[1] + this.title + Library.lookupStrings[0]);
        if (resolved instanceof FileFilter2) {
            switch ((FileFilter2) resolved) {
                case MSZ: {
                    // Only MSZ sources get the file-name case check
                    String originalName = loader.getFile().getName();
                    loader.setRenamed(!originalName.toLowerCase().equalsIgnoreCase(originalName));
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Reset first so that a LoadFailure leaves the cache null and the method returns null.
        this.cachedDocument = null;
        try {
            this.cachedDocument = loader.load();
        } catch (LoadFailure ex) {
            Log.logger.error(Library.lookupStrings[2]);
            Log.logger.error(Log.describe(ex));
        }
        if (this.cachedDocument == null) {
            return null;
        }
        // The Project link is cleared on the loaded model before it is returned as the cached one.
        this.cachedDocument.setElement((Project) null);
        return this.cachedDocument;
    }

    /**
     * Callers must make sure a document loads, for example through hasDocument, because the model
     * returned by getDocument is used without a null check. It returns null when the model's
     * selection is not valid, and otherwise renders with the disabled state, unit factor, chosen
     * centre, frozen and selectable flags.
     */
    public AssemblyModel buildView(@NonNull DebugFlags config) {
        AssemblyModel model = this.getDocument();
        BranchSelection shape = model.getSelection();
        if (!BranchSelection.isValid(shape)) {
            return null;
        }
        Point3d center;
        // The scale mode selects the anchor point of the view
        switch ((int) this.scale) {
            case 1:
                center = new Point3d();
                return config.render(model, !this.enabled, this.getUnitFactor(), center, this.frozen, this.selectable);
            case 2: {
                center = shape.getCenter();
                return config.render(model, !this.enabled, this.getUnitFactor(), center, this.frozen, this.selectable);
            }
            case 3: {
                // When enabled, the centre is fitted along the X axis by half the width; when
                // disabled, along the Y axis by half the height, so a box 10 wide passes 5 on the
                // enabled path.
                center = this.enabled ? MathFactory.fit(shape.getCenter(), MathFactory.axisX(), shape.getWidth() * 0.5) : MathFactory.fit(shape.getCenter(), MathFactory.axisY(), shape.getHeight() * 0.5);
                return config.render(model, !this.enabled, this.getUnitFactor(), center, this.frozen, this.selectable);
            }
            default: {
                center = new Point3d();
                return config.render(model, !this.enabled, this.getUnitFactor(), center, this.frozen, this.selectable);
            }
        }
    }

    /**
     * Returns null when no model loads or its selection is not valid.
     */
    public BranchSelection getShape() {
        AssemblyModel editor = this.getDocument();
        if (editor == null) {
            return null;
        }
        BranchSelection shape = editor.getSelection();
        if (!BranchSelection.isValid(shape)) {
            return null;
        }
        // For a disabled library, both corners pass through the combined matrix and a new box is
        // grown from them, so it bounds the transformed corners whichever of them ends up smaller
        // on an axis.
        if (!this.enabled) {
            Matrix4d empty = EmptyBranches.get();
            Matrix4d fullTransform = Matrices.combine(new Matrix4d[]{empty});
            Point3d min = shape.getMin();
            Point3d max = shape.getMax();
            fullTransform.transform(min);
            fullTransform.transform(max);
            shape = new BranchSelection();
            shape.extend(min);
            shape.extend(max);
        }
        return shape;
    }

    public static void setContext(String value) { Library.context = value; }
    public static String getContext() { return Library.context; }

    // Decodes length-prefixed, XOR-masked strings into target starting at index; returns the next free index
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {76, 70, 16, 41, 1, 126, 65};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }
}
