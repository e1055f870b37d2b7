package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

@Exposed
public class EditableRowNode implements LineCheckListener, ListUtil, Evaluator, Invoker, BooleanCheck {
    private static final String EMPTY = "";
    private TableModelSource host;
    private RecordItem item;
    private static final String[] labels;

    static {
        // Decodes the obfuscated label table.
        String[] decoded = new String[32];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int step = 40;
        int mode = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 4;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (step ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (mode == 0) {
                labels = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '*';
            pos = -1;
            step = 27;
            mode = 0;
        }
    }

    public TableModelSource getHost() {
        return host;
    }

    public RecordItem getItem() {
        return item;
    }

    public boolean isEnabled() {
        return true;
    }

    @Exposed
    public Object findValue(final String name) {
        if (item == null) return null;
        return ExpressionEvaluator.evaluate(name, item);
    }

    public Object findText(final String name) {
        final Object value = findValue(name);
        if (value == null) {
            return new String(EMPTY);
        }
        return value.toString();
    }

    public Object findRaw(final String name) {
        if (item == null) return null;
        if (item.getProperties() == null) return null;
        return item.getProperties().get(name);
    }

    public String findLabel(final String name) {
        if (item == null) return EMPTY;
        if (item.getProperties() == null) return EMPTY;
        return item.getProperties().getString(name);
    }

    public EditableRowNode(final TableModelSource tm,
                           final RecordItem record) {
        host = tm;
        item = record;
    }

    @Override
    public List<MenuItem> buildMenu(final ItemPopup popup) {
        final String[] strings = StringTable.getStringTable();

        final ExpressionEvaluator pool = new ExpressionEvaluator(labels[26], host.getKey());
        if (null != pool.evaluate((Object) host.getKey(), null)) {
            final Object target = pool.getResult();
            if (null != target) {
                final ExpressionEvaluator targetPool = new ExpressionEvaluator(labels[11], target);
                if (null != targetPool.evaluate(target, popup)) {
                    return (List<MenuItem>) targetPool.getItems(popup.forItem(this));
                }
            }
        }

        final List<MenuItem> list = new ArrayList<MenuItem>();

        if (item == null)
            return list;
        final RecordItem partner = SettingsStore.findPartnerTracker(item);
        AppContext context = item.getContext();
        Viewer panel = context.getViewer();

        final String open = labels[5];
        final String lastEntry = labels[23];
        final PropertyMap props = new PropertyMap();
        props.put(labels[22], item);
        list.add(new ActionEntry(new Messages(open), lastEntry, () -> context.open(item, null, false, DisplaySettings.useLocalScale)));
        DepthMapRenderer.addLayerEntry(item, false, list);
        if (context.isViewerEnabled() && panel != null) {
            final String openPanel = labels[20];
            final String panelFlag = labels[9];
            list.add(new ActionEntry(new Messages(openPanel), panelFlag, () -> context.openWith(item, panel, null)));
            list.add(new SeparatorItem());
        }

        if (partner != null) {
            final String detectionString = labels[27];
            final String flag = EMPTY;
            list.add(new ActionEntry(new Messages(detectionString, partner.getTitle()),
                    flag, () -> AppRuntime.get().select(partner)));
            final String openDt = labels[17];
            final String op = labels[25];
            final PropertyMap partnerProps = new PropertyMap();
            partnerProps.put(labels[15], partner);
            list.add(new ActionEntry(new Messages(openDt, partner.getTitle()), op,
                    () -> context.open(partner, null, false, DisplaySettings.useLocalScale)));
            DepthMapRenderer.addLayerEntry(partner, false, list);
            if (context.isViewerEnabled() && panel != null) {
                final String openDtPanel = labels[2];
                final String winDt = labels[29];
                list.add(new ActionEntry(new Messages(openDtPanel, partner.getTitle()), winDt,
                        () -> context.openWith(partner, panel, null)));
            }
            list.add(new SeparatorItem());
        }

        if (item.canDelete()) {
            final String channel = labels[31];
            final String channelFlag = labels[24];
            list.add(new ActionEntry(new Messages(channel), channelFlag, () -> item.delete()));
            list.add(new SeparatorItem());
        }

        if (!Edition.PLATINE_DETECTION.isEnabled()) {
            addTitleItem(list);
            return list;
        }

        final String idString = labels[13];
        list.add(new ActionEntry(new Messages(idString), null,
                () -> {
                    final ItemTask it = new ItemTask(item);
                    it.prepare();
                    AppRuntime.get().push(it, null);
                }));

        final String host = labels[19];
        final List<RecordItem> flagged = new ArrayList<>();
        flagged.add(item);
        ActionEntry entry = new ActionEntry(new Messages(host),
                labels[14], () -> this.host.getActions().add(flagged));
        entry.setEnabled(item.getFlag((byte) 2));
        list.add(entry);

        final boolean canDelete = item.canDelete();
        if (canDelete) {
            final String del = labels[30];
            final String delFlag = labels[18];
            entry = new ActionEntry(new Messages(del),
                    delFlag, () -> this.host.getActions().add(item));
            entry.setEnabled(item.getFlag((byte) 2));
            list.add(entry);
        }

        list.add(new SeparatorItem());

        addExtraItems(list);

        list.add(new SeparatorItem());
        final boolean active = item.isActive();
        // While a string table is present, the second label is always used.
        Messages recState;
        toggle:
        {
            if (active) {
                recState = new Messages(labels[4]);
                if (strings == null) {
                    break toggle;
                }
            }
            recState = new Messages(labels[7]);
        }
        list.add(new ActionEntry(recState, null,
                () -> item.setActive(!active, true)));

        return list;
    }

    private void addTitleItem(final List<MenuItem> hits) {
        if (item == null) return;
        if (CollectionUtils.isEmpty(item.getLabel())) return;

        final String displayTitle = item.getLabel().trim();
        final String timeString = labels[6] + displayTitle;
        final ActionEntry titleDetails = new ActionEntry(new Messages(timeString), true,
                labels[28], null);
        hits.add(titleDetails);
    }

    private void addExtraItems(final List<MenuItem> list) {
        final String[] strings = StringTable.getStringTable();
        final String[] alt = RecordItem.historyNames;
        if (null == alt) {
            return;
        }
        // An empty list adds nothing; without a string table empty names are skipped.
        if (alt.length == 0) {
            return;
        }
        int index = 0;
        do {
            String s = alt[index];
            if (!s.equals(EMPTY) || strings != null) {
                s = s.trim();
                final String msg = labels[1] + s;
                final Messages popItem = new Messages(msg);
                String disabled = labels[10];
                boolean sel = false;
                if (popItem.toString().equals(item.getLabel())) {
                    Log.logger.debug(labels[8], item.getLabel());
                    if (!s.equals(EMPTY)) {
                        sel = true;
                        disabled = labels[3];
                    }
                }
                final ActionEntry entry = new ActionEntry(popItem, sel, disabled, () -> item.rename(popItem.toString()));
                entry.setEnabled(item.getFlag((byte) 2));
                list.add(entry);
            }
            index++;
        } while (index < alt.length);
    }

    @Override
    public void onStart(final LineCheckEvent event) {
        final ProgressListener listener = (ProgressListener) event.getSource().getProperty(labels[12]);
        if (null == listener) return;
        final PropertyMap pm = listener.getPropertyMap();
        if (null == pm) return;
        if (item != (RecordItem) pm.getProperty(labels[0])) return;
        host.update(item);
    }

    @Override
    public void onStop(final LineCheckEvent event) {
        final ProgressListener listener = (ProgressListener) event.getSource().getProperty(labels[12]);
        if (null == listener) return;
        final PropertyMap pm = listener.getPropertyMap();
        if (null == pm) return;
        if (item != (RecordItem) pm.getProperty(labels[0])) return;
        host.update(item);
    }

    @Override
    public void onDelete(final LineCheckEvent event) {
        final ProgressListener listener = (ProgressListener) event.getSource().getProperty(labels[16]);
        if (null == listener) return;
        final PropertyMap pm = listener.getPropertyMap();
        if (null == pm) return;
        if (item != (RecordItem) pm.getProperty(labels[21])) return;
        host.update(item);
    }

    @Override
    public void onPause(final LineCheckEvent event) {
    }

    @Override
    public void onResume(final LineCheckEvent event) {
    }

    @Override
    public void onPlay(final LineCheckEvent event) {
    }

    @Override
    public void onFinish(final LineCheckEvent event) {
    }

    @Override
    public Object invoke(String property, String... prefixes) {
        if (item == null)
            return EMPTY;
        return item.resolve(property, prefixes);
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof RecordItem) {
            return item == (RecordItem) o;
        }
        return super.equals(o);
    }
}
