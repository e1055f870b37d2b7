/*
 * Builds context-menu entries for several kinds of selected value. Each public builder takes the
 * popup and the application context and returns MenuItem objects whose actions call the main
 * window's tables or the dialog helpers. Labels come from a table that the static initializer
 * fills once and that text reads by index. Most builders return null when the main window or the
 * selected value is absent. buildMediaActions instead returns an empty list when nothing is
 * selected, and goes on without a window. Extra entries appear when ExportFormat.MY4D_EXTENDED is
 * enabled.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuActions {

    public static List<MenuItem> buildDefaultActions(@NonNull ContextMenuPopup popup,
                                                      @NonNull AppContext context) {
        // With no MainWindow2 the result is null, not an empty list.
        MainWindow2 frame = context.getMainWindow(MainWindow2.class);
        if (frame == null) return null;

        List<MenuItem> items = new ArrayList<>();

        // These three entries act on the whole fifth table, whatever is selected.
        items.add(MenuProvider.createItem(text(31), text(14), true, false, () -> frame.getFifthTable().expandAll(frame)));
        items.add(MenuProvider.createItem(text(3), text(36), true, false, () -> frame.getFifthTable().collapseAll(frame)));
        items.add(MenuProvider.createItem(text(1), text(36), true, false, () -> frame.getFifthTable().refresh(frame)));

        return items;
    }

    public static List<MenuItem> buildMediaActions(@NonNull ContextMenuPopup popup,
                                                    @NonNull AppContext context) {
        List<MenuItem> items = new ArrayList<>();
        // The selected value must be a ContentItem. With no selection this builder returns an
        // empty list, not null.
        ContentItem content = (ContentItem) popup.getSelectedValue();
        if (content == null) return items;

        // frame and session may be null here and are captured that way by the lambdas, so the
        // entries are still built and receive null when chosen.
        MainWindow2 frame = context.getMainWindow(MainWindow2.class);
        Session session = frame != null ? frame.getController() : null;

        items.add(MenuProvider.createItem(text(7), "", true, false, () -> ProjectDialogs.openPropertiesWindow(session, content)));
        items.add(MenuProvider.createItem(text(22), "", true, false, () -> ProjectDialogs.openItem(frame, content)));

        // The two removal entries exist only in extended mode; they call the removeItem overloads
        // taking a Session and a MainWindow2.
        if (ExportFormat.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuProvider.createItem(text(25), "", true, false, () -> ProjectDialogs.removeItem(session, content)));
            items.add(MenuProvider.createItem(text(6), "", true, false, () -> ProjectDialogs.removeItem(frame, content)));
        }

        items.add(MenuProvider.createItem(text(23), "", true, false, () -> ProjectDialogs.confirmDelete(frame, content)));

        return items;
    }

    public static List<MenuItem> buildItemActions(@NonNull ContextMenuPopup popup,
                                                   @NonNull AppContext context) {
        // A window and a selected Item3 are both required; if either is missing the result is
        // null.
        MainWindow2 mainFrame = context.getMainWindow(MainWindow2.class);
        if (mainFrame == null) return null;

        Session session = mainFrame.getController();
        Item3 task = (Item3) popup.getSelectedValue();
        if (task == null) return null;

        // In extended mode, a popup raised from a SelectionTreeTable gets a separate, shorter menu
        // in place of the whole standard one.
        if (ExportFormat.MY4D_EXTENDED.isEnabled() && popup.getInvoker() instanceof SelectionTreeTable) {
            return buildSelectionTreeActions(mainFrame, task);
        }

        List<MenuItem> items = new ArrayList<>();

        items.add(MenuProvider.createItem(text(9), "", true, false, () -> mainFrame.getFourthTable().openEditor(mainFrame, task)));
        // The cast to Activity sits inside the lambda, so it runs when the entry is chosen, not
        // when the menu is built.
        items.add(MenuProvider.createItem(text(2), "", true, false, () -> NodeDialogs.scrollToNode(mainFrame, (Activity) task)));
        items.add(MenuProvider.createItem(text(20), "", true, false, () -> NodeDialogs.followLink(mainFrame, task)));

        // The schedule-properties entry needs the window's controller, so it is left out when that
        // is null.
        if (session != null) {
            items.add(MenuProvider.createItem(text(39), "", true, false, () -> ProjectDialogs.openPropertiesWindow(session, task.getSchedule())));
        }

        items.add(MenuProvider.createItem(text(30), "", true, false, () -> NodeDialogs.showEditDialog(mainFrame, task)));
        items.add(MenuProvider.createItem(text(33), "", true, false, () -> NodeDialogs.confirmDelete(mainFrame, task)));
        items.add(MenuProvider.createItem(text(0), "", true, false, () -> NodeDialogs.showDetailsDialog(mainFrame, task)));

        // Rename and info entries need extended mode and content that is a CloudLayer or a
        // ChildElement.
        if (ExportFormat.MY4D_EXTENDED.isEnabled()) {
            Command command = task.getContent();
            if (command instanceof CloudLayer || command instanceof ChildElement) {
                items.add(MenuProvider.createItem(text(11), "", true, false, () -> NodeDialogs.showRenameDialog(mainFrame, task)));
                items.add(MenuProvider.createItem(text(35), "", true, false, () -> NodeDialogs.showInfoDialog(mainFrame, task)));
            }
        }

        return items;
    }

    /**
     * Menu for SelectionTreeTable invokers: editing and viewing go to the window's eighth table,
     * while details and removal go to NodeDialogs.
     */
    private static List<MenuItem> buildSelectionTreeActions(@NonNull MainWindow2 frame, @NonNull Item3 node) {
        List<MenuItem> items = new ArrayList<>();
        SelectionTreeTable updateManager = frame.getEighthTable();

        new PropertyMap().put(text(5), node);
        items.add(MenuProvider.createItem(text(40), "", true, false, () -> updateManager.openEditor(frame, node)));
        new PropertyMap().put(text(21), node);
        items.add(MenuProvider.createItem(text(18), "", true, false, () -> updateManager.openViewer(frame, node)));
        items.add(MenuProvider.createItem(text(34), "", true, false, () -> NodeDialogs.showDetailsDialog(frame, node)));
        items.add(MenuProvider.createItem(text(23), "", true, false, () -> NodeDialogs.confirmRemove(frame, node)));

        return items;
    }

    public static List<MenuItem> buildGroupActions(@NonNull ContextMenuPopup popup,
                                                    @NonNull AppContext context) {
        // Mode flags matter here only for the label of the validation entry.
        String[] modeFlags = Session.getModeFlags();
        MainWindow2 mainFrame = context.getMainWindow(MainWindow2.class);
        if (mainFrame == null) return null;

        Session session = mainFrame.getController();
        // The selected value must be a Group3; with no selection the result is null.
        Group3 group = (Group3) popup.getSelectedValue();
        if (group == null) return null;

        List<MenuItem> items = new ArrayList<>();

        items.add(MenuProvider.createItem(text(29), "", true, false, () -> NodeDialogs.openInFrame(mainFrame, group)));
        items.add(MenuProvider.createItem(text(17), "", true, false, () -> NodeDialogs.showTargetPicker(mainFrame, group)));
        items.add(MenuProvider.createItem(text(10), "", true, false, () -> NodeDialogs.showViewDialog(mainFrame, group)));
        items.add(MenuProvider.createItem(text(13), "", true, false, () -> mainFrame.getFourthTable().openEditor(mainFrame, group)));
        items.add(MenuProvider.createItem(text(15), "", true, false, () -> NodeDialogs.scrollToNode(mainFrame, (Activity) group)));
        items.add(MenuProvider.createItem(text(22), "", true, false, () -> NodeDialogs.showReferenceDialog(mainFrame, group)));

        // The reattach entry needs a session, so it is skipped without a controller.
        if (session != null) {
            items.add(MenuProvider.createItem(text(27), "", true, false, () -> NodeDialogs.reattachItem(session, group)));
        }

        if (ExportFormat.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuProvider.createItem(text(26), "", true, false, () -> NodeDialogs.exportToFile(mainFrame, group)));
        }

        items.add(MenuProvider.createItem(text(23), "", true, false,
            () -> NodeDialogs.confirmDiscard(mainFrame, group)));

        // A validated group is labelled text(37) when mode flags exist and text(12) when they do
        // not; an unvalidated group always gets text(12). Example: validated with null flags gives
        // text(12).
        String validateLabel = group.isValidated() ? (modeFlags != null ? text(37) : text(12)) : text(12);
        items.add(MenuProvider.createItem(validateLabel, "", true, false,
            () -> NodeDialogs.showValidationMessage(mainFrame, group, !group.isValidated())));

        items.add(MenuProvider.createItem(text(16), "", true, false, () -> group.update(null, true)));

        return items;
    }

    public static List<MenuItem> buildTreeItemActions(@NonNull ContextMenuPopup popup,
                                                      @NonNull AppContext context) {
        MainWindow2 frame = context.getMainWindow(MainWindow2.class);
        if (frame == null) return null;
        Session session = frame.getController();
        // The selected value must be a TreeItem; with no selection the result is null.
        TreeItem item = (TreeItem) popup.getSelectedValue();
        if (item == null) return null;

        List<MenuItem> items = new ArrayList<>();

        // The first three entries act on the whole fifth table, like the default menu but with
        // other labels; the next two expand or collapse only the selected item.
        items.add(MenuProvider.createItem(text(32), text(36), true, false, () -> frame.getFifthTable().expandAll(frame)));
        items.add(MenuProvider.createItem(text(24), text(36), true, false, () -> frame.getFifthTable().collapseAll(frame)));
        items.add(MenuProvider.createItem(text(4), text(36), true, false, () -> frame.getFifthTable().refresh(frame)));
        items.add(MenuProvider.createItem(text(19), "", true, false, () -> frame.getFifthTable().expand(frame, item)));
        items.add(MenuProvider.createItem(text(38), "", true, false, () -> frame.getFifthTable().collapse(frame, item)));

        // The show-children entry is offered only when the item has at least one child.
        if (item.getChildren().getCount() > 0) {
            items.add(MenuProvider.createItem(text(28), "", true, false, () -> frame.getSecondTable().showChildren(frame, item)));
        }

        // A non-leaf item gets the entries built so far; only leaves go on to the open-leaf entry.
        if (!item.isLeaf()) return items;

        // A missing fifth table or session returns null, and the entries already built are
        // dropped.
        OverlapTable manager = frame.getFifthTable();
        if (manager == null) return null;

        if (session == null) return null;

        // Built as an ActionMenuItem rather than through MenuProvider; the cast to Leaf runs when
        // the action fires.
        items.add(new ActionMenuItem(text(8), "", () -> manager.openLeaf(session, (Leaf) item)));

        return items;
    }

    /**
     * Reads from the table filled by the static initializer; valid indexes are 0 to 40, and any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private static String text(int index) {
        return encodedStrings[index];
    }

    private static final String[] encodedStrings;

    // Decodes the XOR-masked label table; a second table with another seed follows the first.
    static {
        // Sized for both tables together; index keeps counting from one table into the next.
        String[] decoded = new String[41];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Only the first chunk length is fixed; each later length is the character that follows
        // the previous chunk.
        int chunkSize = 11;
        // Starts at -1 because every pass first increments pos, which steps over the length
        // character; so the first chunk begins at 0.
        int pos = -1;
        int seed = 62;
        boolean secondTable = false;
        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkSize);
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int k = 0;
            // Each character is XORed with the seed combined with one of seven constants picked by
            // its position modulo 7, so the mask repeats every seven characters.
            do {
                int cipheredInt;
                switch (k % 7) {
                    case 0:
                        cipheredInt = seed ^ 125;
                        break;
                    case 1:
                        cipheredInt = seed ^ 9;
                        break;
                    case 2:
                        cipheredInt = seed ^ 23;
                        break;
                    case 3:
                        cipheredInt = seed ^ 122;
                        break;
                    case 4:
                        cipheredInt = seed ^ 87;
                        break;
                    case 5:
                        cipheredInt = seed ^ 52;
                        break;
                    default:
                        cipheredInt = seed ^ 37;
                }
                chars[k] = (char) (chars[k] ^ cipheredInt);
                k++;
            } while (k < len);
            decoded[index++] = new String(chars).intern();
            // Adding the chunk size lands on the next length character; while that lies inside the
            // string, decoding goes on with the next chunk.
            if ((pos += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            // The end of the second table ends the loop; the end of the first swaps in the second
            // string, chunk size and seed, and resets pos.
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkSize = 25;
            pos = -1;
            seed = 115;
            secondTable = true;
        }
        encodedStrings = decoded;
    }
}
