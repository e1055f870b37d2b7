package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuFactory
{

    public static List<MenuItem> buildTrackMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {
        MainWindow2 win = app.getMainWindow(MainWindow2.class);
        if (win == null) return null;

        List<MenuItem> items = new ArrayList<>();
        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[37],
                                          ActionMenuFactory.strings[19],
                                          true, false,
                                          () -> win.getFifthTable().expandAll(win)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[24],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().collapseAll(win)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[30],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().refresh(win)));
        return items;
    }


    public static List<MenuItem> buildItemMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        List<MenuItem> items    = new ArrayList<>();
        ContentItem     item     = (ContentItem) ctx.getItem();

        if (item == null) return items;

        MainWindow2 win = app.getMainWindow(MainWindow2.class);
        Session  ctrl = win != null ? win.getController() : null;

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[7],
                                          "",
                                          true, false,
                                          () -> ProjectDialogs.openPropertiesWindow(ctrl, item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[4],
                                          "",
                                          true, false,
                                          () -> ProjectDialogs.openItem(win, item)));

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[26],
                                              "",
                                              true, false,
                                              () -> ProjectDialogs.removeItem(ctrl, item)));

            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[16],
                                              "",
                                              true, false,
                                              () -> ProjectDialogs.removeItem(win, item)));
        }

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[29],
                                          "",
                                          true, false,
                                          () -> ProjectDialogs.confirmDelete(win, item)));

        return items;
    }


    public static List<MenuItem> buildSelectionMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        MainWindow2 win = app.getMainWindow(MainWindow2.class);
        if (win == null) return null;

        Session ctrl = win.getController();
        Item3              cfg  = (Item3) ctx.getItem();
        if (cfg == null) return null;

        if (DeviceType.MY4D_EXTENDED.isExtended() && ctx.getSource() instanceof SelectionTreeTable)
        {
            return buildSpecialMenu(win, cfg);
        }

        List<MenuItem> items = new ArrayList<>();
        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[1], "",
                                          true, false,
                                          () -> win.getFourthTable().openEditor(win, cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[6], "",
                                          true, false,
                                          () -> ItemActions2.scrollToItem(win, (Activity) cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[25], "",
                                          true, false,
                                          () -> ItemActions2.openFolder(win, cfg)));

        if (ctrl != null)
        {
            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[28], "",
                                              true, false,
                                              () -> ProjectDialogs.openPropertiesWindow(ctrl, cfg.getSchedule())));

        }

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[10], "",
                                          true, false,
                                          () -> ItemActions2.showAddDialog(win, cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[29], "",
                                          true, false,
                                          () -> ItemActions2.resetFolder(win, cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[14], "",
                                          true, false,
                                          () -> ItemActions2.renameFolder(win, cfg)));

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            Command doc = cfg.getContent();
            if (doc instanceof CloudLayer || doc instanceof ChildElement)
            {
                items.add(MenuProvider.createItem(
                                                  ActionMenuFactory.strings[38], "",
                                                  true, false,
                                                  () -> ItemActions2.showFolderFrame(win, cfg)));

                items.add(MenuProvider.createItem(
                                                  ActionMenuFactory.strings[18], "",
                                                  true, false,
                                                  () -> ItemActions2.showRecordsPanel(win, cfg)));
            }
        }
        return items;
    }

    private static List<MenuItem> buildSpecialMenu(@NotNull MainWindow2 win, @NotNull Item3 cfg)
    {

        List<MenuItem> items = new ArrayList<>();
        SelectionTreeTable         table = win.getEighthTable();

        new PropertyMap().put(ActionMenuFactory.strings[0], cfg);
        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[40], "",
                                          true, false,
                                          () -> table.openEditor(win, cfg)));

        new PropertyMap().put(ActionMenuFactory.strings[9], cfg);
        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[8], "",
                                          true, false,
                                          () -> table.openViewer(win, cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[22], "",
                                          true, false,
                                          () -> ItemActions2.renameFolder(win, cfg)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[17], "",
                                          true, false,
                                          () -> ItemActions2.removeFolder(win, cfg)));

        return items;
    }


    public static List<MenuItem> buildSeriesMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        Preferences[] prefs = Session2.getPreferences();
        MainWindow2     win   = app.getMainWindow(MainWindow2.class);

        if (win == null)
        {
            return null;
        }

        Session            ctrl = win.getController();
        Group3        item = (Group3) ctx.getItem();

        if (item == null)
        {
            return null;
        }

        List<MenuItem> items = new ArrayList<>();
        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[20], "",
                                          true, false,
                                          () -> ItemActions2.showRecordFrame(win, item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[5], "",
                                          true, false,
                                          () -> ItemActions2.showItemTree(win, item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[3], "",
                                          true, false,
                                          () -> ItemActions2.editRecord(win, item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[32], "",
                                          true, false,
                                          () -> win.getFourthTable().openEditor(win, item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[35], "",
                                          true, false,
                                          () -> ItemActions2.scrollToItem(win, (Activity) item)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[10], "",
                                          true, false,
                                          () -> ItemActions2.showRecordDialog(win, item)));

        if (ctrl != null)
        {
            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[39], "",
                                              true, false,
                                              () -> ItemActions2.duplicateRecord(ctrl, item)));

        }

        if (DeviceType.MY4D_EXTENDED.isExtended())
        {
            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[13], "",
                                              true, false,
                                              () -> ItemActions2.exportRecord(win, item)));

        }

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[29], "",
                                          true, false,
                                          () -> ItemActions2.removeRecord(win, item)));

        String toggleLabel = item.isValidated()
                                   ? (prefs != null
                                              ? ActionMenuFactory.strings[21]
                                              : ActionMenuFactory.strings[36])
                                   : ActionMenuFactory.strings[21];

        items.add(MenuProvider.createItem(
                                          toggleLabel, "",
                                          true, false,
                                          () -> ItemActions2.moveRecord(win, item, !item.isValidated())));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[11], "",
                                          true, false,
                                          () -> item.update(null, true)));

        return items;
    }


    public static List<MenuItem> buildQueueMenu(@NotNull ContextInfo ctx, @NotNull AppContext2 app)
    {

        List<MenuItem> items = new ArrayList<>();

        MainWindow2 win   = app.getMainWindow(MainWindow2.class);
        Session  ctrl = win.getController();
        TreeItem   node  = (TreeItem) ctx.getItem();

        if (node == null)
        {
            return null;
        }

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[33],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().expandAll(win)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[2],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().collapseAll(win)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[34],
                                          ActionMenuFactory.strings[31],
                                          true, false,
                                          () -> win.getFifthTable().refresh(win)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[15], "",
                                          true, false,
                                          () -> win.getFifthTable().collapse(win, node)));

        items.add(MenuProvider.createItem(
                                          ActionMenuFactory.strings[23], "",
                                          true, false,
                                          () -> win.getFifthTable().expand(win, node)));

        if (node.getChildren().getCount() > 0)
        {
            items.add(MenuProvider.createItem(
                                              ActionMenuFactory.strings[12], "",
                                              true, false,
                                              () -> win.getSecondTable().showChildren(win, node)));

        }

        if (node.isLeaf())
        {
            OverlapTable controller = win.getFifthTable();

            if (controller == null)
            {
                return null;
            }

            if (ctrl == null)
            {
                return null;
            }

            items.add(new ActionMenuItem(
                                   ActionMenuFactory.strings[27], "",
                                   () -> controller.openLeaf(ctrl, (Leaf) node)));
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
