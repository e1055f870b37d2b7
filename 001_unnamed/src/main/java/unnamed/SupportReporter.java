/*
 * Builds a support request from the registered edition details, build info, a service summary and
 * the platform id, and hands it to the desktop as a mailto-style link. buildReport gathers the
 * text and openMailClient formats and opens the link, using encode for subject and body.
 * hasContent is a standalone check on a collection. All labels, the link template and the encoding
 * name come from the static strings table, whose initializer also sets SUPPORT_URL.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class SupportReporter {
    public static final String SUPPORT_URL;
    private AppServices services = null;
    private static String pendingSubject = "";
    private static String pendingBody = "";
    /**
     * Static and shared by every instance; buildReport reports its id, and it stays UNDEFINED
     * unless set elsewhere.
     */
    private static Platform3 platform = Platform3.UNDEFINED;

    public static Platform3 getPlatform() {
        return platform;
    }

    public PropertyMap properties;

    public SupportReporter(AppServices ws) {
        this.services = ws;
        this.properties= new PropertyMap();
    }

    /**
     * Null gives false; otherwise a collection counts as having content if it reports entries, or
     * failing that, if GroupByExporter.find returns a non-null result. Runtime exceptions
     * propagate unchanged.
     */
    public static boolean hasContent(Collection2 ca) {
        try {
            if (ca == null) return false;
            if ((ca!=null) && (ca.hasEntries()))
                return true;
            if ((GroupByExporter.find(ca,false)) != null)
                return true;
            return false;}
        catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Any exception while collecting fields or opening the client is logged with its message and
     * turned into false. The method returns true once openMailClient returns without throwing,
     * whatever value it returns.
     */
    private boolean buildReport() {
        Edition2 sreg = ServiceRegistry.getInstance().get(Edition2.class);
        String recipient = sreg.getSupportAddress();
        String sbj = strings[0];
        try {
            String r = "";
            r = r + strings[17] + sreg.getProductName() + strings[8]+"\n";
            r = r + strings[16] + BuildInfo.getVersion()+strings[24]+BuildInfo.getBuild()+"\n";
            r = r + "\n";
            r = r + strings[14];
            r = r + strings[2]	+sreg.getUserName()+"\n";
            r = r + strings[3]+sreg.getLicenseKey(true)+"\n";
            r = r + strings[6]+sreg.getEmail()+"\n";
            r = r + strings[7]+sreg.getEdition()+"\n";
            r = r + strings[4]+sreg.getExpiryDate()+"\n";
            r = r + strings[18]+sreg.getSeats()+"\n";
            r = r + strings[21]+sreg.getProductName()+strings[13]+sreg.getProductVersion()+"\n";
            r = r + strings[12]+sreg.getRuntimeName()+strings[15]+sreg.getRuntimeVersion()+"\n";
            r = r + strings[22]+services.getSummary()+"\n";
            r = r + strings[9]+platform.getId()+"\n";
            r = r + strings[1]+"\n";
            r = r + strings[5]+"\n";
            // The recipient comes from the edition's support address, not from SUPPORT_URL.
            openMailClient(recipient, sbj, r);
        }
        catch (Exception e) {
            Log.logger.error(strings[19]+e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns false without trying when java.awt.Desktop is unavailable, for example in a headless
     * JVM, or cannot browse. A link that fails URI parsing throws URISyntaxException to the
     * caller.
     */
    public static boolean openMailClient(String to, String subject, String body) throws IOException, URISyntaxException {
        String link = String.format(strings[10], to, encode(subject), encode(body));
        Desktop d = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (d == null || !d.isSupported(Desktop.Action.BROWSE)) {
            return false;
        }
        Desktop.getDesktop().browse(new URI(link));
        return true;
    }

    private static final String encode(String st) {
        try {
            return URLEncoder.encode(st, strings[11]).replace("", strings[23]);
        }
        catch (UnsupportedEncodingException uee) {
            // The encoding name is fixed in the table, so this checked exception is wrapped as
            // unchecked rather than declared.
            throw new RuntimeException(uee);
        }
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks of entries, each entry prefixed by its length.
    static {
        String[] decoded = new String[25];
        int start = 0;
        String d = "";
        int limit = d.length();
        // Same scheme as the other table: a starting length, then a length character after each
        // entry, and two blocks with their own keys.
        int size = 41;
        int key = 34;
        boolean secondPart = false;
        int chIdx = -1;
        while (true) {
            chIdx++;
            char[] toret = d.substring(chIdx, chIdx + size).toCharArray();
            int length = 0;
            do {
                int mask;
                switch (length % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                toret[length] = (char) (toret[length] ^ (key ^ mask));
                length++;
            } while (length < toret.length);
            decoded[start++] = new String(toret).intern();
            if ((chIdx += size) < limit) {
                size = d.charAt(chIdx);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            d = "";
            limit = d.length();
            size = 3;
            chIdx = -1;
            key = 102;
        }
        strings = decoded;
        // This must come after strings is assigned, since the public constant is read from the
        // decoded table.
        SUPPORT_URL = strings[20];
    }
}
