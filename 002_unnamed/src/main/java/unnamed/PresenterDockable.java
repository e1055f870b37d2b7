/*
 * A dockable panel that shows the editor's presenter in a scroll pane below a search panel, with a
 * toolbar button that creates a new document. The constructor takes the presenter from the editor,
 * builds one action source, sets up the dockable and its layout, builds the panel and then adds
 * the button to that source. onShow and onHide keep the presenter's visibility in step with the
 * dockable. Labels, the icon, layout positions and the resolved path come from a string table that
 * a static block fills once, when the class is loaded.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PresenterDockable
        extends
        DockableBase {
    /**
     * Null when the dockable has no editor; in that case buildPanel adds nothing.
     */
    @Nullable
    private final Presenter view;
    /**
     * Set only by the static block, once decoding finishes; entries 0 to 8 are read by index
     * below.
     */
    private static final String[] strings;

    @Nullable
    public Presenter getView() {
        return this.view;
    }

    @Nullable
    @Override
    public Component getContentComponent() {
        return getView();
    }

    /**
     * Final, so subclasses keep this placement: actions offered by the dockable go to the left of
     * all other actions.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(
                new LocationHint(
                        LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL));
    }

    @Override
    public void onShow() {
        // super runs first, so the base class handles the show before the presenter is made
        // visible.
        super.onShow();
        this.view.setVisible(true);
    }

    @Override
    public void onHide() {
        super.onHide();
        this.view.setVisible(false);
    }

    public PresenterDockable(@NotNull final EditorCore config,
                        @NotNull final Path path) {
        // The base class must be set up first, because getEditor is read from it on the next line.
        super(config, path);
        this.view = getEditor() != null
                ? getEditor().getPresenter()
                : null;
        // The same source is offered to the dockable and then filled by addActions, so the button
        // added last appears in the source already offered.
        final DefaultDockActionSource das = createActionSource();
        setActionOffers(das);
        setupDockable();
        // The layout is set before buildPanel, whose add call has no constraint and so puts the
        // wrapper in the centre.
        setLayout(new BorderLayout());
        buildPanel();
        addActions(das);
    }


    private void buildPanel() {
        if (getEditor() != null) {
            if (this.view != null) {
                // The search panel uses the editor's settings and the presenter's search fields;
                // the presenter listens for its results and also keeps a reference to the panel.
                final SearchPanel2 cdp =
                        new SearchPanel2(getEditor(), getEditor().getSettings(),
                                Presenter.searchFields);
                cdp.addResultListener(this.view);
                this.view.setSearchPanel(cdp);
                final JPanel wrap = new JPanel(new BorderLayout());
                // The search panel and the scroll pane are placed by BorderLayout constraint names
                // taken from the string table.
                wrap.add(cdp, strings[4]);
                final JScrollPane pane = new JScrollPane(this.view);
                this.view.setHorizontalScrollEnabled(true);
                wrap.add(pane, strings[6]);
                add(wrap);
                this.setTitleText(Messages2.get(strings[0]));
            }
        }
    }

    public void addActions(final DefaultDockActionSource das) {
        final SimpleButtonAction nlt = new SimpleButtonAction();
        nlt.setText(Messages2.get(strings[1]));

        nlt.setIcon(IconLoader.load(
                strings[7],
                strings[3], 18));

        // Names the new document from a message text plus the record count plus one, so a count of
        // 3 gives a name ending in 4, and creates it with the active document's id as the third
        // argument.
        nlt.addActionListener(e -> {
            final Record record = Engine.currentProject().getRecord();

            final String dnm =
                    Messages2.get(strings[8]) + (record
                            .getCount() +
                            1);

            final Document4 td =
                    Engine.activeDocument(true);

            td.getCommands().createDocument(
                    dnm, 0, td != null ? td.getId() : 0L, null);
        });

        das.add(nlt);
    }

    // Decodes the string table.
    static {
        // Fills the table in two passes over encoded text. Each chunk is a run of characters whose
        // length is given by the character just before it; the first length is fixed. Every
        // character is decoded by XOR with a pass key and a per-position mask, and the result is
        // interned and stored at the next table index.
        String[] table = new String[9];
        int index = 0;
        String encodedData = "";
        int dataLength = "".length();
        char chunkSize = '\u0016';
        int position = -1;
        l1: while (true) {
            // The first pass uses key 5; the second pass switches to key 91.
            int keyLength = 5;
            position++;
            String chunk = encodedData.substring(position, position + chunkSize);
            int decodeKey = -1;
            while (true) {
                int mode = decodeKey;
                int unusedKey = decodeKey;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int charIndex = 0;
                int limit = length;
                char[] source = chars;
                int keySnapshot = keyLength;
                int continueLoop;
                if (length <= 1) {
                    continueLoop = 0;
                } else {
                    continueLoop = 1;
                }
                while (true) {
                    if (continueLoop != 0) {
                        int limitCopy = limit;
                        char[] sourceCopy = source;
                        int keyCopy = keySnapshot;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String temp = new String(source).intern();
                            int remaining = limit;
                            // The mode is -1 during the first pass, which moves on to the next
                            // chunk until the text runs out. It then switches to the second
                            // source, whose mode is 0; when that source ends, the filled table is
                            // published to strings and the loop is left.
                            switch (mode) {
                                case 0:
                                    table[index++] = temp;
                                    if ((position += chunkSize) < dataLength) {
                                        chunkSize = encodedData.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break l1;
                                default:
                                    table[index++] = temp;
                                    if ((position += chunkSize) < dataLength) {
                                        chunkSize = encodedData.charAt(position);
                                        continue l1;
                                    }
                                    // These steps reset the reader for the second source: position
                                    // goes back to just before its start, and its first chunk
                                    // length is fixed.
                                    encodedData = "";
                                    dataLength = "".length();
                                    chunkSize = '\u0014';
                                    position = -1;
                                    break;
                            }
                            keyLength = 91;
                            position++;
                            chunk = encodedData.substring(position, position + chunkSize);
                            decodeKey = 0;
                            break;
                        }
                        continueLoop = 0;
                        continue;
                    }
                    int baseKey = keySnapshot;
                    char[] target = source;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int key = baseKey;
                        char encodedChar = target[targetIndex];
                        int mask;
                        // The mask cycles through seven values by character index mod 7, and it is
                        // XORed with the key before being applied. For example, with key 5 at
                        // index 0, the character value 65 becomes 65 ^ (5 ^ 3) = 71.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 53;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 107;
                                break;
                            case 4:
                                mask = 45;
                                break;
                            case 5:
                                mask = 46;
                                break;
                            default:
                                mask = 88;
                                break;
                        }
                        output[outputIndex] = (char) (encodedChar ^ (key ^ mask));
                        charIndex++;
                        // Both pass keys are nonzero, so after each character control returns to
                        // the bound check for the next one.
                        if (keySnapshot != 0) {
                            continueLoop = 1;
                            break;
                        }
                        baseKey = keySnapshot;
                        target = source;
                        targetIndex = keySnapshot;
                    }
                }
            }
        }
    }

    @Override
    protected java.nio.file.Path resolvePath() {
        // The path is made by joining two entries of the string table.
        return Paths.get(strings[2], strings[5]);
    }
}
