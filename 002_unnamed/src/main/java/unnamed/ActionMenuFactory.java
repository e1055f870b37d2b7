package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuFactory
{

    public static List<MenuEntry> buildTrackMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {
        MainWindow3 win = app.getMainWindow(MainWindow3.class);
        if (win == null) return null;

        List<MenuEntry> items = new ArrayList<>();
        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[37],
                                          ActionMenuFactory.strings[19],
                                          true, false,
                                          () -> win.getFifthTable().expandAll(win)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[24],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().collapseAll(win)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[30],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().refreshTree(win)));
        return items;
    }


    public static List<MenuEntry> buildItemMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        List<MenuEntry> items    = new ArrayList<>();
        Handler         item     = (Handler) ctx.getItem();

        if (item == null) return items;

        MainWindow3 win = app.getMainWindow(MainWindow3.class);
        Session2  ctrl = win != null ? win.getController() : null;

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[7],
                                          "",
                                          true, false,
                                          () -> Dialogs.showWindow(ctrl, item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[4],
                                          "",
                                          true, false,
                                          () -> Dialogs.openEditor(win, item)));

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[26],
                                              "",
                                              true, false,
                                              () -> Dialogs.updateEntry(ctrl, item)));

            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[16],
                                              "",
                                              true, false,
                                              () -> Dialogs.exportFile(win, item)));
        }

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[29],
                                          "",
                                          true, false,
                                          () -> Dialogs.deleteWithConfirm(win, item)));

        return items;
    }


    public static List<MenuEntry> buildSelectionMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        MainWindow3 win = app.getMainWindow(MainWindow3.class);
        if (win == null) return null;

        Session2 ctrl = win.getController();
        ViewNode2          cfg  = (ViewNode2) ctx.getItem();
        if (cfg == null) return null;

        if (DeviceType.MY4D_EXTENDED.isExtended() && ctx.getSource() instanceof DialogTree)
        {
            return buildSpecialMenu(win, cfg);
        }

        List<MenuEntry> items = new ArrayList<>();
        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[1], "",
                                          true, false,
                                          () -> win.getFourthTable().addConfig(win, cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[6], "",
                                          true, false,
                                          () -> ItemActions2.showProperties(win, (ItemBase) cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[25], "",
                                          true, false,
                                          () -> ItemActions2.openConfig(win, cfg)));

        if (ctrl != null)
        {
            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[28], "",
                                              true, false,
                                              () -> Dialogs.showWindow(ctrl, cfg.getHandler())));

        }

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[10], "",
                                          true, false,
                                          () -> ItemActions2.editConfig(win, cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[29], "",
                                          true, false,
                                          () -> ItemActions2.copyConfig(win, cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[14], "",
                                          true, false,
                                          () -> ItemActions2.exportConfig(win, cfg)));

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            Document2 doc = cfg.getDocument();
            if (doc instanceof Node2 || doc instanceof Document4)
            {
                items.add(MenuEntryFactory.create(
                                                  ActionMenuFactory.strings[38], "",
                                                  true, false,
                                                  () -> ItemActions2.compareConfig(win, cfg)));

                items.add(MenuEntryFactory.create(
                                                  ActionMenuFactory.strings[18], "",
                                                  true, false,
                                                  () -> ItemActions2.mergeConfig(win, cfg)));
            }
        }
        return items;
    }

    private static List<MenuEntry> buildSpecialMenu(@NotNull MainWindow3 win, @NotNull ViewNode2 cfg)
    {

        List<MenuEntry> items = new ArrayList<>();
        DialogTree                 table = win.getEighthTable();

        new UsageTracker().track(ActionMenuFactory.strings[0], cfg);
        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[40], "",
                                          true, false,
                                          () -> table.openEditDialog(win, cfg)));

        new UsageTracker().track(ActionMenuFactory.strings[9], cfg);
        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[8], "",
                                          true, false,
                                          () -> table.openViewDialog(win, cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[22], "",
                                          true, false,
                                          () -> ItemActions2.exportConfig(win, cfg)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[17], "",
                                          true, false,
                                          () -> ItemActions2.validateConfig(win, cfg)));

        return items;
    }


    public static List<MenuEntry> buildSeriesMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        Preferences[] prefs = Session2.getPreferences();
        MainWindow3     win   = app.getMainWindow(MainWindow3.class);

        if (win == null)
        {
            return null;
        }

        Session2            ctrl = win.getController();
        BookingRecord item = (BookingRecord) ctx.getItem();

        if (item == null)
        {
            return null;
        }

        List<MenuEntry> items = new ArrayList<>();
        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[20], "",
                                          true, false,
                                          () -> ItemActions2.openBooking(win, item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[5], "",
                                          true, false,
                                          () -> ItemActions2.editBooking(win, item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[3], "",
                                          true, false,
                                          () -> ItemActions2.copyBooking(win, item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[32], "",
                                          true, false,
                                          () -> win.getFourthTable().addBooking(win, item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[35], "",
                                          true, false,
                                          () -> ItemActions2.showProperties(win, (ItemBase) item)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[10], "",
                                          true, false,
                                          () -> ItemActions2.moveBooking(win, item)));

        if (ctrl != null)
        {
            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[39], "",
                                              true, false,
                                              () -> ItemActions2.syncBooking(ctrl, item)));

        }

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[13], "",
                                              true, false,
                                              () -> ItemActions2.exportBooking(win, item)));

        }

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[29], "",
                                          true, false,
                                          () -> ItemActions2.removeBooking(win, item)));

        String toggleLabel = item.isAvailable()
                                   ? (prefs != null
                                              ? ActionMenuFactory.strings[21]
                                              : ActionMenuFactory.strings[36])
                                   : ActionMenuFactory.strings[21];

        items.add(MenuEntryFactory.create(
                                          toggleLabel, "",
                                          true, false,
                                          () -> ItemActions2.setBookingAvailable(win, item, !item.isAvailable())));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[11], "",
                                          true, false,
                                          () -> item.refresh(null, true)));

        return items;
    }


    public static List<MenuEntry> buildQueueMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        List<MenuEntry> items = new ArrayList<>();

        MainWindow3 win   = app.getMainWindow(MainWindow3.class);

        if (win == null)
        {
            return null;
        }

        Session2  ctrl = win.getController();
        BaseNode   node  = (BaseNode) ctx.getItem();

        if (node == null)
        {
            return null;
        }

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[33],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().expandAll(win)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[2],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().collapseAll(win)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[34],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().refreshTree(win)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[15], "",
                                          true, false,
                                          () -> win.getFifthTable().collapseNode(win, node)));

        items.add(MenuEntryFactory.create(
                                          ActionMenuFactory.strings[23], "",
                                          true, false,
                                          () -> win.getFifthTable().expandNode(win, node)));

        if (node.getChildNodes().size() > 0)
        {
            items.add(MenuEntryFactory.create(
                                              ActionMenuFactory.strings[12], "",
                                              true, false,
                                              () -> win.getSecondTable().showChildren(win, node)));

        }

        if (node.isExpandable())
        {
            TreeOwner controller = win.getFifthTable();

            if (controller == null)
            {
                return null;
            }

            if (ctrl == null)
            {
                return null;
            }

            items.add(new MenuItem(
                                   ActionMenuFactory.strings[27], "",
                                   () -> controller.attach(ctrl, (ExpandableNode) node)));
        }

        return items;
    }

    private static final String[] strings;

    // Decodes the menu labels from two XOR-encoded blocks; each segment is prefixed by its length.
    static
    {
        String[] arr = new String[41];
        int pos = 0;
        String s = "";
        int length = s.length();
        char c = '\n';
        int i = -1;
        int key = 35;
        boolean secondBlock = false;
        while (true)
        {
            i++;
            char[] chars = s.substring(i, i + c).toCharArray();
            int j = 0;
            do
            {
                int base = switch (j % 7)
                {
                    case 0 -> 80;
                    case 1 -> 88;
                    case 2 -> 32;
                    case 3 -> 55;
                    case 4 -> 61;
                    case 5 -> 74;
                    default -> 6;
                };
                chars[j] = (char) (chars[j] ^ (key ^ base));
                j++;
            }
            while (j < chars.length);
            arr[pos++] = new String(chars).intern();

            i += c;
            if (i < length)
            {
                c = s.charAt(i);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            s = "";
            length = s.length();
            c = '\u0006';
            i = -1;
            key = 87;
            secondBlock = true;
        }
        strings = arr;
    }
}
