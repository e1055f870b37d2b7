/*
 * Builds the context menu for one scene element and its menu host, and answers value, attribute
 * and evaluation lookups against that element. buildMenu first lets a resolver tied to the host's
 * owner supply the whole list. Otherwise it assembles view, details, opposite-part and reset
 * entries, then either analysis, preset and show/hide entries or a single status line, depending
 * on a feature switch. The removed, closed and deleted callbacks drop the element from the host
 * when the event source's context refers back to it. Labels and icons come from a string table
 * filled once in the static initializer.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized
public class NodeContextMenu implements ContextMenuProvider, NodeEventListener, ArrayModel, Evaluator, Describable {
    /**
     * Gives the owner for the resolver lookup and the controller for analysis actions, and
     * receives remove calls from the event callbacks.
     */
    private MenuHost host;
    /**
     * May be null; each accessor, buildMenu and evaluate checks it first and returns null, empty
     * text or an empty list.
     */
    private SceneElement node;

    public MenuHost getHost() {
        return host;
    }

    public SceneElement getNode() {
        return node;
    }

    public boolean isAvailable() {
        return true;
    }

    @Localized
    public Object getValue(String name) {
        if (node == null) return null;
        return Resolver.resolve(name, node);
    }

    public Object getValueOrEmpty(String name) {
        Object obj = getValue(name);
        // A missing value becomes empty text; anything else goes through toString.
        if (obj == null) return new String("");
        return obj.toString();
    }

    public Object getAttribute(String name) {
        if (node == null) return null;
        // A missing element or a missing attribute map both yield null rather than an exception.
        if (node.getAttributes() == null) return null;
        return node.getAttributes().get(name);
    }

    public String getAttributeOrEmpty(String name) {
        // Unlike getAttribute, a missing element or map gives empty text; a missing key is left to
        // getString.
        if (node == null) return "";
        if (node.getAttributes() == null) return "";
        return node.getAttributes().getString(name);
    }

    public NodeContextMenu(MenuHost host, SceneElement node) {
        this.host = host;
        this.node = node;
    }

    @Override
    public List<MenuItem> buildMenu(ContextInfo info) {
        // The toolbar token is read once here and is used only to pick the show/hide label near
        // the end.
        String key = ToolBarPanel.getToken();
        // A resolver registered for the host may supply the whole menu
        Resolver hostResolver = new Resolver(strings[20], host.getOwner());
        if (hostResolver.find(host.getOwner()) != null) {
            Object buffer = hostResolver.getResult();
            if (buffer != null) {
                Resolver resolver = new Resolver(strings[16], buffer);
                // When both resolvers match, their invocation result, with this provider as
                // target, replaces the whole built menu.
                if (resolver.findFor(buffer, info) != null) {
                    return (List)resolver.invoke(info.withTarget(this));
                }
            }
        }
        List<MenuItem> list = new ArrayList<MenuItem>();
        // Without an element only an empty list is returned, so no action captures a null node.
        if (node == null) return list;
        // The counterpart may be absent, in which case the whole opposite-part block is skipped.
        SceneElement other = Settings2.findOtherPart(node);
        AppContext appContext = node.getAppContext();
        Viewer viewer = appContext.getViewer();
        String viewHeader = strings[12];
        String viewIcon = strings[1];
        new PropertyMap()
                .put(strings[25], node);
        Runnable viewAction = () -> appContext.open(node, null, false, RenderSettings.borderless);
        list.add(new ActionEntry(new Messages(viewHeader), viewIcon, viewAction));
        // Extra entries are appended straight into the list, so they follow the view entry.
        EntryBuilder.addEntries(node, false, list);
        // The details entry and its separator need both the viewer switch and a non-null viewer.
        if (appContext.isViewerEnabled() && viewer != null) {
            String detailsHeader = strings[18];
            String detailsIcon = strings[3];
            Runnable detailsAction = () -> appContext.openWith(node, viewer, null);
            list.add(new ActionEntry(new Messages(detailsHeader), detailsIcon, detailsAction));
            list.add(new SeparatorItem());
        }
        if (other != null) {
            String oppositeHeader = strings[13];
            String oppositeIcon = "";
            Runnable oppositeAction = () -> Engine.getInstance().select(other);
            // The counterpart's name is passed as a message argument to fill the header.
            list.add(new ActionEntry(new Messages(oppositeHeader, other.getName()), oppositeIcon, oppositeAction));
            String pinHeader = strings[26];
            String pinIcon = strings[14];
            new PropertyMap()
                    .put(strings[9], other);
            Runnable pinAction = () -> appContext.open(other, null, false, RenderSettings.borderless);
            list.add(new ActionEntry(new Messages(pinHeader, other.getName()), pinIcon, pinAction));
            EntryBuilder.addEntries(other, false, list);
            if (appContext.isViewerEnabled() && viewer != null) {
                String pinDetailsHeader = strings[0];
                String pinDetailsIcon = strings[30];
                Runnable pinDetailsAction = () -> appContext.openWith(other, viewer, null);
                list.add(new ActionEntry(new Messages(pinDetailsHeader, other.getName()), pinDetailsIcon, pinDetailsAction));
            }
            // This separator is added whether or not the counterpart details entry was.
            list.add(new SeparatorItem());
        }
        if (node.canReset()) {
            list.add(new ActionEntry(new Messages(strings[17]), strings[19],
                    () -> node.reset()));
            list.add(new SeparatorItem());
        }
        // With the feature on, analysis, preset and show/hide entries follow; otherwise only the
        // status line is added.
        if (Feature.PLATINE_DETECTION.isEnabled()) {
            Messages refreshHeader = new Messages(strings[29]);
            Runnable refreshAction = () -> {
                // The analysis is prepared before the engine receives it.
                NodeAnalysis analysis = new NodeAnalysis(node);
                analysis.prepare();
                Engine.getInstance().submit(analysis, null);
            };
            list.add(new ActionEntry(refreshHeader, null, refreshAction));
            // A one-element list lets the single node go through handleAll.
            List<SceneElement> hintList = new ArrayList<SceneElement>();
            hintList.add(node);
            MenuItem mi = new ActionEntry(new Messages(strings[23]), strings[27],
                    () -> host.getController().handleAll(hintList));
            // Enabled only while flag 2 is set; the per-node handle entry and every preset use the
            // same test.
            mi.setEnabled(node.hasFlag((byte) 2));
            list.add(mi);
            if (node.canReset()) {
                mi = new ActionEntry(new Messages(strings[6]), strings[31], () -> host.getController().handle(node));
                mi.setEnabled(node.hasFlag((byte) 2));
                list.add(mi);
            }
            list.add(new SeparatorItem());
            addPresetItems(list);
            list.add(new SeparatorItem());
            boolean manuallyShown = node.isManuallyShown();
            // The toggle captures the shown state at build time, so a menu built while shown sets
            // it hidden when clicked even if the state changed since.
            Messages mh = (manuallyShown && key != null) ? new Messages(strings[24]) :
                new Messages(strings[10]);
            Runnable removeSignalsHandler = () -> node.setShown(!manuallyShown, true);
            list.add(new ActionEntry(mh, null, removeSignalsHandler));
        } else {
            addStatusItem(list);
        }
        return list;
    }

    private void addStatusItem(List<MenuItem> list) {
        if (node == null) return;
        // Nothing is added when there is no element or no status text.
        if (CollectionUtil.isEmpty(node.getStatus())) return;
        String tempStatus = node.getStatus().trim();
        // The trimmed status is appended to the label; the entry carries no action.
        list.add(new ActionEntry(new Messages(strings[28] + tempStatus), true, strings[5], null));
    }

    private void addPresetItems(List<MenuItem> list) {
        // While a token is present, empty presets are skipped, so the blank preset appears only
        // without a token.
        String key = ToolBarPanel.getToken();
        if (SceneElement.PRESETS != null)
        for (String preset : SceneElement.PRESETS) {
            if (preset.equals("")) {
                if (key != null) {
                    continue;
                }
            }
            // Trimming follows the empty check, so a whitespace-only preset passes it and becomes
            // empty text here.
            preset = preset.trim();
            String presetText = strings[2] + preset;
            Messages presetHeader = new Messages(presetText);
            String presetPrefix;
            boolean active;
            // setStatus stores the full header text, so comparing the header with the status marks
            // the current preset; a blank preset that matches still gets the inactive prefix.
            if (presetHeader.toString().equals(node.getStatus())) {
                Log2.LOG.debug(strings[8], node.getStatus());
                if (!preset.equals("")) {
                    presetPrefix = strings[7];
                    active = true;
                } else {
                    presetPrefix = strings[4];
                    active = false;
                }
            } else {
                presetPrefix = strings[4];
                active = false;
            }
            MenuItem mi = new ActionEntry(presetHeader, active, presetPrefix,
                    () -> node.setStatus(presetHeader.toString()));
            mi.setEnabled(node.hasFlag((byte) 2));
            list.add(mi);
        }
    }

    @Override
    public void onNodeRemoved(NodeEvent e) {
        // The reference check below means only the menu for this exact element removes it.
        XmlContext context = (XmlContext)e.getSource().getProperty(strings[15]);
        if (context == null) return;
        PropertyMap properties = context.getProperties();
        if (properties == null) return;
        SceneElement buffer = (SceneElement)properties.get(strings[21]);
        if (buffer != node) return;
        host.remove(node);
    }

    @Override
    public void onNodeClosed(NodeEvent e) {
        // Closing reads its context and element under different keys than removal and deletion.
        XmlContext context = (XmlContext)e.getSource().getProperty(strings[22]);
        if (context == null) return;
        PropertyMap properties = context.getProperties();
        if (properties == null) return;
        SceneElement buffer = (SceneElement)properties.get(strings[11]);
        if (buffer != node) return;
        host.remove(node);
    }

    @Override
    public void onNodeDeleted(NodeEvent e) {
        XmlContext context = (XmlContext)e.getSource().getProperty(strings[15]);
        if (context == null) return;
        PropertyMap properties = context.getProperties();
        if (properties == null) return;
        SceneElement buffer = (SceneElement)properties.get(strings[21]);
        if (buffer != node) return;
        host.remove(node);
    }

    @Override
    public void onIdle(NodeEvent e) {
    }

    @Override
    public void onBegin(NodeEvent e) {
    }

    @Override
    public void onEnd(NodeEvent e) {
    }

    @Override
    public void onReset(NodeEvent e) {
    }

    private static final String EMPTY = "";
    @Override
    public Object invoke(String function, String... params) {
        return evaluate(function, params);
    }
    @Override
    public Object evaluate(String function, String... params) {
        // Returns empty text instead of null when no element is attached.
        if (node == null) return EMPTY;
        return node.evaluate(function, params);
    }
    private static final String[] strings;

    @Override
    public boolean equals(Object obj) {
        // A SceneElement counts as equal only when it is this menu's element by reference; other
        // objects use identity.
        if (obj instanceof SceneElement) return node == ((SceneElement) obj) ? true : false;
        return super.equals(obj);
    }

    // Decodes the string table from two length-prefixed, XOR-masked buffers
    static {
        // Offset starts at -1 so the first increment reads from 0; the first chunk is 47 chars
        // with key 100.
        String[] strs = new String[32];
        int count = 0;
        String buffer = "";
        int len = buffer.length();
        int delta = 47;
        int offset = -1;
        int key = 100;
        boolean lastPart = false;
        int[] mask = {87, 40, 43, 57, 109, 111, 10};
        while (true) {
            offset++;
            char[] chars = buffer.substring(offset, offset + delta).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the key and a mask entry chosen by position, cycling
                // every seven chars.
                chars[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chars.length);
            strs[count++] = new String(chars).intern();
            // After a chunk, the char at the new offset gives the next chunk's length and the loop
            // increment skips it; for example the first chunk covers 0 to 46, the length sits at
            // 47 and the next chunk starts at 48.
            if ((offset += delta) < len) {
                delta = buffer.charAt(offset);
                continue;
            }
            // The second buffer starts with length 31 and key 9; once it is used up the loop ends.
            if (lastPart) {
                break;
            }
            buffer = "";
            len = buffer.length();
            delta = 31;
            offset = -1;
            key = 9;
            lastPart = true;
        }
        strings = strs;
    }
}
