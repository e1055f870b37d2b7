/*
 * Builds the main view as one MigLayout panel holding a header, the colour filter panel, a list
 * panel and the LayoutSizes view, all built with the same AppContext. Its own string table, filled
 * the same way as ColorFilterPanel's, supplies the layout constraints. setContext later passes a
 * new context to all three child panels. Constructing it while a Marker is current sets
 * ColorFilterPanel's shared lastQuery to an empty string.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel2 extends JPanel {
    private static final long serialVersionUID = 1L;
    private AppContext context;
    private HeaderPanel headerPanel;
    private ColorFilterPanel filterPanel;
    private ListPanel listPanel;
    /**
     * Seven entries, all used as MigLayout constraints.
     */
    private static final String[] strings;
    static {
        // decode the packed string table
        String[] strs = new String[7];
        int strsIndex = 0;
        String encoded = "";
        int splitLen = encoded.length();
        int segLen = 28;
        int startIndex = -1;
        // Same segment scheme as ColorFilterPanel with its own keys: position 0 uses 118 ^ 47 =
        // 89, and the second block uses key 121.
        int key = 118;
        int n = -1;
        while (true) {
            startIndex++;
            char[] decrypted = encoded.substring(startIndex, startIndex + segLen).toCharArray();
            int i = 0;
            do {
                int keychar;
                switch (i % 7) {
                    case 0:
                        keychar = 47;
                        break;
                    case 1:
                        keychar = 61;
                        break;
                    case 2:
                        keychar = 85;
                        break;
                    case 3:
                        keychar = 18;
                        break;
                    case 4:
                        keychar = 3;
                        break;
                    case 5:
                        keychar = 88;
                        break;
                    default:
                        keychar = 63;
                        break;
                }
                decrypted[i] = (char) (decrypted[i] ^ (key ^ keychar));
                i++;
            } while (i < decrypted.length);
            strs[strsIndex++] = new String(decrypted).intern();
            if ((startIndex += segLen) < splitLen) {
                segLen = encoded.charAt(startIndex);
                continue;
            }
            if (n == 0)
                break;
            // second block of packed data, read with the follow-up key
            encoded = "";
            splitLen = encoded.length();
            segLen = 28;
            startIndex = -1;
            key = 121;
            n = 0;
        }
        strings = strs;
    }
    public HeaderPanel getHeaderPanel() {
        return headerPanel;
    }
    public ColorFilterPanel getFilterPanel() {
        return filterPanel;
    }
    public ListPanel getListPanel() {
        return listPanel;
    }
    /**
     * All three getters return fields set in the constructor, so this is only valid on a fully
     * built panel.
     */
    public void setContext(AppContext cont) {
        this.context = cont;
        getHeaderPanel().setContext(context);
        getFilterPanel().setContext(cont);
        getListPanel().setContext(context);
    }
    public MainPanel2(AppContext cont) {
        this.context = cont;
        setLayout(new MigLayout(strings[3], strings[1], strings[6]));
        headerPanel = new HeaderPanel(context);
        add(headerPanel, strings[4]);
        filterPanel = new ColorFilterPanel(context);
        add(filterPanel, strings[5]);
        listPanel = new ListPanel(context);
        listPanel.setBorder(null);
        String query = ColorFilterPanel.getLastQuery();
        add(listPanel, strings[0]);
        // LayoutSizes is a shared instance: it is given this panel and the context before its view
        // is added as the last component.
        LayoutSizes sizesApp = LayoutSizes.getInstance();
        sizesApp.setMainPanel(this);
        sizesApp.setContext(context);
        add(sizesApp.getView(), strings[2]);
        // An empty string is non-null, so from here on ColorFilterPanel's selection loops take
        // their keep-scanning branches.
        if (Marker.getCurrent() != null) {
            ColorFilterPanel.setLastQuery("");
        }
    }
}
