package unnamed;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.util.Pair;

import lombok.SneakyThrows;

public class ClipboardGuard {
    AppContext2 host = null;
    private MessageDialog state = null;
    public static final int MODE_SAVE = 87;
    public static final int MODE_LOAD = 81;
    static Tracker monitor;
    static Synchronizer sync;
    private static final String[] strings;

    public ClipboardGuard(AppContext2 host) {
        this.host = host;
        installKeyDispatcher();

    }

    private void installKeyDispatcher() {
        try {
            KeyboardFocusManager
                    .getCurrentKeyboardFocusManager()
                    .addKeyEventDispatcher(new KeyDispatcher(this));
        } catch (Exception ex) {
            Log2.logger.error(strings[3],
                    Log2.toStackTrace(ex));
        }
    }


    final void save() {
        PovPresenter holder = host.getActivePresenter();
        if (holder == null) {
            holder = ActiveProject.getDefaultPresenter();
        }
        if (holder != null) {
            holder.saveView();
        }
    }


    final synchronized void init() {
        if (monitor == null) {
            monitor = new Tracker();

            registerComponent(monitor, strings[2]);
        }
        if (sync == null) {
            sync = new Synchronizer();
            registerComponent(sync, strings[0]);
        }
        monitor.setActive(true);
        sync.setActive(true);

        Registry
                .getFrame()
                .addWindowListener(new WindowCloser3(this));
    }


    private void registerComponent(Entity c, String str) {
        Registry.register(str, c.getContent());
    }

    final void restore() {
        PovPresenter holder = host.getActivePresenter();
        if (holder == null) {
            holder = ActiveProject.getDefaultPresenter();
        }
        if (holder != null) {
            holder.restoreView();
        }
    }


    public void logInfo(Object object) {
        if (object == null) {
            return;
        }
        PovPresenter presenter = (PovPresenter) object;
        Log2.logger.info(presenter.getInfo());
    }

    public void refreshIfRefreshable(PovPresenter holder) {
        if (!(holder instanceof WalkViewer3D)) {
            return;
        }
        WalkViewer3D presenter = (WalkViewer3D) holder;
        presenter.toggleWalkMode();
    }

    public void toggleState(Object object) {
        if (object == null) {
            return;
        }
        ActiveProject project = object instanceof ActiveProject ? (ActiveProject) object : null;
        if (project != null) {
            PovDockable[] dockables = host.getViewManager().getDockables();
            if (dockables != null) {
                for (int i = 0; i < dockables.length; i++) {
                    if (dockables[i].getPresenter() == object) {
                        dockables[i].toggleState();
                    }
                }
            }
            return;
        }
    }

    public void toggleMode(Object object) {
        if (object == null) {
            return;
        }
        ActiveProject project = object instanceof ActiveProject ? (ActiveProject) object : null;
        if (project != null) {
            PovDockable[] dockables = host.getViewManager().getDockables();
            if (dockables != null) {
                for (int i = 0; i < dockables.length; i++) {
                    if (dockables[i].getPresenter() == object) {
                        dockables[i].toggleMode();
                    }
                }
            }
            return;
        }
    }

    public void toggleOption(Object object) {
        if (object == null) {
            return;
        }
        ActiveProject project = object instanceof ActiveProject ? (ActiveProject) object : null;
        if (project != null) {
            PovDockable[] dockables = host.getViewManager().getDockables();
            if (dockables != null) {
                for (int i = 0; i < dockables.length; i++) {
                    if (dockables[i].getPresenter() == object) {
                        dockables[i].toggleOption();
                    }
                }
            }
            return;
        }
    }

    public void toggleFlag(Object object) {
        if (object == null) {
            return;
        }
        ActiveProject project = object instanceof ActiveProject ? (ActiveProject) object : null;
        if (project != null) {
            PovDockable[] dockables = host.getViewManager().getDockables();
            if (dockables != null) {
                for (int i = 0; i < dockables.length; i++) {
                    if (dockables[i].getPresenter() == object) {
                        dockables[i].toggleFlag();
                    }
                }
            }
            return;
        }
    }

    /**
     * Group items.
     */
    @SneakyThrows
    public void groupItems() {
        final Project ws = Engine.currentProject();
        final Record record = ws.getRecord();
        final Preferences[] prefs = EditorCore.getPreferences();
        final ChangeNotifier source = ws
                .getChangeNotifier();
        final Document4 td = source
                .getSession()
                .getDocument();

        final List<BlendMode> workList = new ArrayList<>();

        td.forEachItem((i) -> {
            if (i instanceof BlendMode) {
                workList.add((BlendMode) i);
            }
        });

        if (!CollectionUtil.isEmpty(workList)) {
            double grp = 0.5d;
            double spacing = 0.05d;
            double vb = 0.8d;
            double vs = Defaults.groupDistance;

            List<BlendMode> vtest = BlendMode.selectOverlapping(workList, vb);
            this.host.fireEvent(EventType.DELETE_ITEMS, vtest);

            workList.clear();
            td.forEachItem((i) -> {
                if (i instanceof BlendMode) {
                    workList.add((BlendMode) i);
                }
            });

            List<Grouper> tempGrs =
                    Grouper.group(workList,
                            vs,
                            Defaults.groupMinimum,
                            Defaults.groupMaximum,
                            grp,
                            true,
                            1.0);


            if (!CollectionUtil.isEmpty(tempGrs)) {
                final Document3 nd = Engine
                        .activeDocument(true).getRootGroup().getNode();

                nd.getStorage().reset();

                /*
                 * Create the group document that receives the new groups.
                 */
                final Date now = new Date();

                final Document4 gt = new Document4(
                        this.host);
                gt.setTitle(strings[5], false);
                gt.setCreated(now);
                gt.setModified(now, false);

                final Document3 wrapper = record.createGroup(gt, nd, true);
                int ver = 0;
                for (final Grouper grouper : tempGrs) {
                    Node2 group = null;
                    try {
                        group = grouper.build(
                                true, this.host,
                                ws, false, false);
                    } catch (final Exception exc) {
                        Log2.logger.error(strings[6] +
                                grouper.getName() + strings[7] +
                                grouper.key + "");
                    }
                    if (group != null) {
                        if (group.getAttachment() != null) {
                            group.getAttachment().detach();
                        }
                        group.setName(grouper.getName(),
                                false);
                        group.setCreated(now);
                        group.setModified(now);
                        record.addNode(
                                group,
                                wrapper,
                                new Filter(true,
                                        true, false),
                                true, -1, null);
                        ver++;
                    }
                }
                if (ver != 0) {
                    source.notifyChange(ModificationType.GROUP_ADDED,
                            wrapper, false, null);
                }

            }
        }
    }

    /**
     * Starts the report task.
     */
    public static void run() {
        new ReportTask(
                Scene2.getInstance().getOwner()).execute();
    }

    /**
     * Export with flags.
     */
    @Deprecated
    public void exportWithFlags(final boolean useFlagged) {
        final Project ws = Engine.currentProject();
        final Record record = ws.getRecord();
        final Preferences[] prefs = EditorCore.getPreferences();
        final ChangeNotifier source = ws
                .getChangeNotifier();
        final Index prt = ws
                .getItemIndex();

        final boolean useLayer = true;

        final boolean useRoot = true;

        final boolean useAll = false;

        final ArrayList wcs = new ArrayList<>();


        final List<Pairing> logQueue = new ArrayList<>();
        if (useRoot) {
            final Item eti = ws.getItem("");
            Item item = eti;
            boolean foundGotten = false;
            if (!foundGotten) {
                foundGotten = !(item instanceof IndexStore);
            }
            IndexStore folder =
                    (IndexStore) eti;
            final Path p =
                    folder.getRoot();
            if (!foundGotten) {
                foundGotten = p == null;
            }
            Leaf lf =
                    p.getLeaf();
            List<ItemEntry> lst =
                    lf.children(
                            1, true)
                            .map(ItemEntry::new)
                            .collect(Collectors.toList());
            if (!foundGotten) {
                foundGotten = lst == null;
            }
            if (useFlagged) {
                final List<ItemEntry> dr = new ArrayList<>();
                for (final ItemEntry ej : lst) {
                    if (ej.hasFlag(Flag.MARKED)) {
                        dr.add(ej);
                    }
                }
                lst = dr;
            }

            if (foundGotten) {
                Log2.logger.error(strings[4]);
                return;
            }
            if (useAll) {
                final List<ItemEntry> dr = new ArrayList<>();
                lf.forEachDescendant((obj) -> {
                    if (obj instanceof Leaf) {
                        final Leaf cn = (Leaf) obj;
                        final List<ItemEntry> cx =
                                cn.children(1, true).map(ItemEntry::new)
                                        .collect(Collectors.toList());
                        if (!CollectionUtil.isEmpty(cx)) {
                            dr.addAll(cx);
                        }
                    }
                });
                lst = dr;
            }

            for (final ItemEntry it : lst) {
                final LinkedDocument td =
                        prt.lookup(it.getKey());
                final geometry.Point2 vec = AppContext3.convert(it.getShape(), ws, ws);
                geometry.Mode vec4 = null;
                if (td != null) {
                    vec4 = Factory
                            .direction(
                                    vec,
                                    AppContext3.convert(td.getShape(),
                                            td.getStyle(),
                                            ws));
                }
                logQueue.add(new Pairing(vec,
                        vec4, ws));
            }

        } else {

            final List<Node2> nodes = ws.getRecord().getNodes(
                    3201);
            if (nodes != null) {
                for (final Node2 node : nodes) {
                    final LinkedDocument td =
                            node.resolveDocument(false, true, true);
                    final geometry.Point2 vec =
                            new geometry.Point2(
                                    ((NodeImpl) node).getShape());
                    geometry.Mode vec4 = null;
                    if (td != null) {
                        vec4 = Factory
                                .direction(
                                        vec,
                                        AppContext3.convert(td.getShape(),
                                                td.getStyle(),
                                                node.getProject()));
                    }
                    logQueue.add(new Pairing(vec,
                            vec4, ws));
                }
            }
        }

        if (CollectionUtil.isEmpty(logQueue)) {
            Log2.logger.error(strings[4]);
            return;
        }


        final ExportTask task = new ExportTask(
                ws,
                logQueue,
                wcs,
                useFlagged,
                Flag.MARKED,
                useLayer,
                true,
                false,
                false,
                true,
                true,
                this.host.getOwner());
        task.execute();

        return;
    }

    /**
     * Export simple.
     */

    @Deprecated
    public void exportSimple(final boolean useFlagged) {


        final Project ws = Engine.currentProject();
        final Record record = ws.getRecord();
        final ChangeNotifier source = ws
                .getChangeNotifier();

        final boolean useLayer = true;
        final boolean useAss = true;
        final boolean useWs = true;
        final boolean useFonts = true;
        final boolean useRoot = true;

        final boolean useAll = true;

        final Preferences[] prefs = EditorCore.getPreferences();

        final ArrayList wcs = new ArrayList<>();

        final List logQueue = new ArrayList<>();
        if (useRoot) {
            final Item eti = ws.getItem("");
            Item item = eti;
            boolean foundGotten = false;

            if (!foundGotten) {
                foundGotten = !(item instanceof IndexStore);
            }
            IndexStore folder =
                    (IndexStore) eti;
            final Path p =
                    folder.getRoot();

            if (!foundGotten) {
                foundGotten = p == null;
            }

            final Leaf lf =
                    p.getLeaf();
            final List<ItemEntry> lst =
                    lf.children(
                            1, true)
                            .map(ItemEntry::new)
                            .collect(Collectors.toList());

            if (!foundGotten) {
                foundGotten = lst == null;
            }

            if (foundGotten) {
                Log2.logger.error(strings[1]);
                return;
            }
            if (useAll) {
                lf.forEachDescendant((obj) -> {
                    if (obj instanceof Leaf) {
                        final Leaf cn = (Leaf) obj;
                        final List<ItemEntry> cx =
                                cn.children(1, true).map(ItemEntry::new)
                                        .collect(Collectors.toList());
                        if (!CollectionUtil.isEmpty(cx)) {
                            lst.addAll(cx);
                        }
                    }
                });
            }

            for (final ItemEntry it : lst) {
                logQueue.add(new Pair<>(
                        it.getShape(), ws));
            }


        } else {

            final List<Node2> nodes = ws.getRecord().getNodes(
                    3201);
            if (nodes != null) {
                for (final Node2 node : nodes) {

                    logQueue.add(new Pair<>(
                            new geometry.Point2(
                                    ((NodeImpl) node).getShape()),
                            ws));
                }
            }
        }

        if (CollectionUtil.isEmpty(logQueue)) {
            Log2.logger.error(strings[4]);
            return;
        }

        final ImportTask task = new ImportTask(
                ws,
                logQueue,
                wcs,
                useFlagged,
                Flag.PLAIN,
                useLayer,
                useAss,
                useWs,
                useFonts,
                host.getOwner());
        task.execute();

        return;
    }


    // Decodes the string table.
    static {
        String[] table = new String[8];
        int stringIndex = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u000f';
        int offset = -1;
        l1: while (true) {
            int keyCycle = 78;
            offset++;
            String chunk = encoded.substring(offset, offset + partLength);
            int decodeKey = -1;
            while (true) {
                int mode = decodeKey;
                int unusedKey = decodeKey;
                char[] buffer = chunk.toCharArray();
                int charCount = buffer.length;
                int index = 0;
                int loopLimit = charCount;
                char[] characters = buffer;
                int variant = keyCycle;
                int continueLoop;
                if (charCount <= 1) {
                    continueLoop = 0;
                } else {
                    continueLoop = 1;
                }
                while (true) {
                    if (continueLoop != 0) {
                        int loopControl = loopLimit;
                        char[] workingChars = characters;
                        int loopIndex = variant;
                        loopLimit = loopControl;
                        if (loopControl <= index) {
                            String decodedSlice = new String(characters).intern();
                            int remainingLength = loopLimit;
                            switch (mode) {
                                case 0:
                                    table[stringIndex++] = decodedSlice;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    monitor = null;
                                    sync = null;
                                    break l1;
                                default:
                                    table[stringIndex++] = decodedSlice;
                                    if ((offset += partLength) < length) {
                                        partLength = encoded.charAt(offset);
                                        continue l1;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    partLength = '-';
                                    offset = -1;
                                    break;
                            }
                            keyCycle = 103;
                            offset++;
                            chunk = encoded.substring(offset, offset + partLength);
                            decodeKey = 0;
                            break;
                        }
                        continueLoop = 0;
                        continue;
                    }
                    int baseVariant = variant;
                    char[] target = characters;
                    int dataOffset = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = dataOffset;
                        int keyStart = baseVariant;
                        char encodedChar = target[dataOffset];
                        int defaultMask;
                        switch (index % 7) {
                            case 0:
                                defaultMask = 121;
                                break;
                            case 1:
                                defaultMask = 74;
                                break;
                            case 2:
                                defaultMask = 15;
                                break;
                            case 3:
                                defaultMask = 108;
                                break;
                            case 4:
                                defaultMask = 33;
                                break;
                            case 5:
                                defaultMask = 96;
                                break;
                            default:
                                defaultMask = 82;
                                break;
                        }
                        output[outputIndex] = (char) (encodedChar ^ (keyStart ^ defaultMask));
                        index++;
                        if (variant != 0) {
                            continueLoop = 1;
                            break;
                        }
                        baseVariant = variant;
                        target = characters;
                        dataOffset = variant;
                    }
                }
            }
        }
    }
}
