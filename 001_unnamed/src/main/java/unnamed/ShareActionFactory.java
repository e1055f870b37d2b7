/*
 * Builds the Swing panel for one share item according to the request action it carries, wiring its
 * buttons to the share manager, the shares view and the file system. The static build entry
 * creates a factory around an AppContext and calls dispatch, which picks one private creator per
 * action. Every creator reads the same context: panels are built against the shares view, and most
 * button handlers remove their own panel from that view after acting. All visible texts come from
 * a shared static string table filled once when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Contains methods for providing
 * the panel shown for a share item
 * for each request action.
 */
public class ShareActionFactory {

    /**
     * Supplies the shares view, share manager, frame and workspace that every created panel and
     * listener reaches through.
     */
    @NonNull
    private final AppContext context;

    /**
     * A fresh factory is made per call, so no state carries over between panels other than the
     * static string table.
     */
    public static ActionView build(AppContext context, RequestAction action, ShareItem item)
    {
        return new ShareActionFactory(context).dispatch(action, item);
    }

    private ShareActionFactory(@NonNull AppContext context) {

        this.context = context;

    }

    public ActionView dispatch(RequestAction action, ShareItem item)
    {
        /* Creates the panel and its buttons for the given action on the given ShareItem.
         * Unknown actions are logged and give no panel.
         */
        boolean debug = SubscriptionTable.isDebugMode();

        // Only the action's enum value and the debug flag choose the panel. An action with no
        // matching case drops out of the switch to the error log below.
        switch (action) {

            // With debug off, SHARE has no return here and falls into the next case, giving a
            // subscribe panel. With debug on, both SHARE and SHARE_WITH_VALIDATION return null.
            case SHARE:

                if (debug) {
                    return null;
                } // fallthrough!

            case SHARE_WITH_VALIDATION:

                // The debug check repeats here because SHARE_WITH_VALIDATION can also be reached
                // directly, not only through the fallthrough.
                return debug ? null : createSubscribe(item);

            case VALIDATION:

                return createDelete(item);

            case REFUSAL:

                return createConfirm(item);

            case REFUSAL_IS_SENT:

                return createNotice(item);

            case ASK_FOR_VALIDATION:

                return createPreview(item);

            case CREATION:

                return createSubscribe(item);

            case MODIFICATION:

                return createUpdate(item);

            case DELETION:

                return createIgnore(item);

            case FINALIZE_VALIDATION:

                // The panel variable is declared in the switch's scope, so the FINALIZE_REFUSAL
                // case reuses it without redeclaring. Both finalize cases start from the ignore
                // panel and then override its texts.
                ExpandablePanel panel = createIgnore(item);

                panel.setTitle(strings[18]);

                return panel;

            case FINALIZE_REFUSAL:

                // In addition to the title, the refusal variant appends a table text to the item's
                // status and replaces the primary tooltip.
                panel = createIgnore(item);

                panel.setTitle(strings[5]);

                panel.setText2(item.getStatus() + strings[7]);

                panel.setPrimaryTooltip(strings[6]);

                return panel;

        }

        // Reached only when the action matched no case. Callers then receive null, the same result
        // as the debug branches.
        Log.logger.error(strings[9]);

        return null;
    }

    /**
     * Gives a message-only panel with no buttons wired, its text being the item name placed
     * between two table entries.
     */
    private MessagePanel createNotice(ShareItem item) {

        final MessagePanel notice = new MessagePanel(this.context.getSharesView());

        final String project = item.getName();

        notice.setMessage(strings[1] + project + strings[10]);

        return notice;

    }

    /**
     * Both buttons are hidden, so the menu listener is the panel's only action.
     */
    private ExpandablePanel createPreview(ShareItem item) {

        final String title = strings[4];

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);

        // Opens a save dialog for the item in the workspace directory. The dialog's result is not
        // used, and the panel stays in the view.
        panel.addMenuListener(e ->
            {
            new ProjectSaveDialog
                    (
                            context.getFrame(),
                            context.getWorkspace().getDirectory(),
                            item,
                            true
                    ).showAndGetResult();
        });

        panel.setText2(sub);

        return panel;

    }

    /**
     * Only the primary button is active here. The menu button and the secondary button are hidden.
     */
    private ExpandablePanel createConfirm(ShareItem item)
    {

        final String title = strings[8] + item.getName();

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(this.context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        panel.getSecondaryButton().setVisible(false);

        panel.setText2(sub);

        // The callback passed to the refusal listener is what removes the panel, so removal
        // follows whatever the dialog flow decides to run.
        panel.addPrimaryListener(Dialogs.createRefusalListener(item, context, () -> context.getSharesView().removePanel(panel, true)));

        panel.setPrimaryTooltip(strings[13]);

        panel.getSecondaryButton().setVisible(false);
        panel.getMenuButton().setVisible(false);

        return panel;

    }

    /**
     * Both buttons are hidden, so the menu button carries the delete action.
     */
    private ExpandablePanel createDelete(ShareItem item)
    {

        final String title = Messages.format(strings[3], item.getName());

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(this.context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);

        panel.setText2(sub);

        // A failed delete is logged but does not stop the rest of the handler, so the share
        // manager still refreshes and the panel is still removed.
        panel.addMenuListener(e -> {

            try {

                Files.delete(item.getPath());

            } catch (IOException ioe) {

                // The logger is checked for null before use, so a delete failure never throws from
                // this handler.
                if (Log.logger != null) {

                    Log.logger.error(
                            strings[19] +
                            item.getFileName() +
                            "\n" + ioe.toString()
                    );
                }
            }

            this.context.getShareManager().updateAll();

            this.context.getSharesView().removePanel(panel, true);

        });

        panel.setMenuTooltip(Messages.format(strings[14]));

        panel.getSecondaryButton().setVisible(false);
        panel.getPrimaryButton().setVisible(false);

        return panel;

    }

    /**
     * Each button reports its reaction to the share manager before removing the panel, so the
     * manager sees the choice even though the panel disappears.
     */
    private ExpandablePanel createSubscribe(@NonNull ShareItem item) {

        final String title = Messages.format(strings[11]);

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(this.context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        ActionListener ignore = e -> {
            this.context.getShareManager().handleAction(item, Reaction.IGNORE);
            this.context.getSharesView().removePanel(panel, true);
        };

        panel.setSecondaryTooltip(Messages.format(strings[16]));

        panel.addSecondaryListener(ignore);

        ActionListener subscribe = e -> {
            this.context.getShareManager().handleAction(item, Reaction.SUBSCRIBE);
            this.context.getSharesView().removePanel(panel, true);
        };

        panel.setPrimaryTooltip(Messages.format(strings[15]));

        panel.addPrimaryListener(subscribe);

        panel.setText2(sub);

        panel.getMenuButton().setVisible(false);

        return panel;

    }

    /**
     * Only the primary button reaches the share manager, reporting UPDATE. The secondary button
     * just closes the panel.
     */
    private ExpandablePanel createUpdate(ShareItem item) {

        final String title = Messages.format(strings[0]);

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(this.context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        ActionListener ignore = e -> {
            this.context.getSharesView().removePanel(panel, true);
        };

        // This tooltip is set on the whole panel, not on a single button as the other creators do.
        panel.setToolTipText(Messages.format(strings[20]));

        panel.addSecondaryListener(ignore);

        ActionListener subscribe = e -> {
            this.context.getShareManager().handleAction(item, Reaction.UPDATE);
            this.context.getSharesView().removePanel(panel, true);
        };

        panel.addPrimaryListener(subscribe);

        panel.getMenuButton().setVisible(false);

        panel.setText2(sub);

        return panel;

    }

    /**
     * Both buttons remove the panel, and only the primary one also reports IGNORE. The listener
     * stored as subscribe actually sends Reaction.IGNORE.
     */
    private ExpandablePanel createIgnore(@NonNull ShareItem item) {

        final String title = Messages.format(strings[2]);

        final String header = item.getName();
        final String no2 = String.valueOf(item.getStatus());
        final String sub = item.getDescription();

        final ExpandablePanel panel = new ExpandablePanel(this.context.getSharesView());

        panel.setTitle(title);

        panel.setDetail(header);
        panel.setStatus(no2);

        ActionListener ignore = e -> {
            this.context.getSharesView().removePanel(panel, true);
        };

        panel.setSecondaryTooltip(Messages.format(strings[12]));

        panel.addSecondaryListener(ignore);

        ActionListener subscribe = e -> {
            this.context.getShareManager().handleAction(item, Reaction.IGNORE);
            this.context.getSharesView().removePanel(panel, true);
        };

        panel.setPrimaryTooltip(Messages.format(strings[17]));

        panel.addPrimaryListener(subscribe);

        panel.setText2(sub);

        panel.getMenuButton().setVisible(false);

        return panel;

    }

    /**
     * Filled once by the static block below and read by index throughout the class. It has 21
     * slots, indices 0 to 20.
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {

        // Each decoded segment is stored in the next free slot, in the order the segments are
        // read.
        String[] buf = new String[21];
        int bufInd = 0;

        String stringsBuf = "";
        int stringsLength = stringsBuf.length();

        char partLength = '$';
        int index = -1;

        outerLoop:
        while (true) {

            int key = 55;
            // The first segment's length is the initial partLength. After each segment, the char
            // that follows gives the length of the next one.
            String subStr = stringsBuf.substring(++index, index + partLength);
            int mode = -1;

            while (true) {

                char[] keyChars = subStr.toCharArray();
                int j = 0;

                do {
                    int subKey;
                    // The per-character key cycles through seven constants by position and is
                    // combined with the current key, so equal characters at different positions
                    // change differently.
                    switch (j % 7) {
                        case 0: subKey = 62; break;
                        case 1: subKey = 123; break;
                        case 2: subKey = 26; break;
                        case 3: subKey = 9; break;
                        case 4: subKey = 87; break;
                        case 5: subKey = 110; break;
                        default: subKey = 95; break;
                    }
                    keyChars[j] = (char) (keyChars[j] ^ (key ^ subKey));
                    j++;
                } while (j < keyChars.length);

                buf[bufInd++] = new String(keyChars).intern();

                // When the current string runs out in the first pass, the loop switches to a
                // second string with its own starting length. mode then becomes 0, so the end of
                // that second string ends the whole loop.
                if ((index += partLength) < stringsLength) {
                    partLength = stringsBuf.charAt(index);
                    if (mode != 0) {
                        continue outerLoop;
                    }
                } else if (mode == 0) {
                    break outerLoop;
                } else {
                    stringsBuf = "";
                    stringsLength = stringsBuf.length();
                    partLength = '&';
                    index = -1;
                }

                // Segments from the second string use a different base key than the first.
                key = 106;
                subStr = stringsBuf.substring(++index, index + partLength);
                mode = 0;
            }
        }

        strings = buf;
    }
}
