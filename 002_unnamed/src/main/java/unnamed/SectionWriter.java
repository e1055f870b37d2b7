/*
 * Renderable with a fixed title that is unmasked once in the class initializer. writeTo surrounds
 * the ReportWriter output with the config's header and footer. The same title is returned for
 * every instance; only the config differs.
 */
package unnamed;

import java.io.PrintWriter;

class SectionWriter implements Renderable {

    /**
     * Supplies the header and footer. It is set in the constructor and never reassigned.
     */
    final BaseConfig config;

    private static final String title;

    SectionWriter(BaseConfig config) {
        this.config = config;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void writeTo(PrintWriter out) {
        // The order matters: the header must come before the ReportWriter body and the footer
        // after it. All three write to the same PrintWriter.
        config.writeHeader(this, out);

        ReportWriter.write(this, out);

        config.writeFooter(this, out);
    }

    static {
        // Decodes the XOR-masked title.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch( index % 7 ) {
            case 0:
                mask = 110;
                break;
            case 1:
                mask = 7;
                break;
            case 2:
                mask = 77;
                break;
            case 3:
                mask = 26;
                break;
            case 4:
                mask = 75;
                break;
            case 5:
                mask = 97;
                break;
            default:
                mask = 51;
                break;
            }
            // Each character is XORed with 127 ^ mask, and the mask repeats every seven positions.
            // Index 0 uses 127 ^ 110 = 17, and index 8 reuses case 1, giving 127 ^ 7 = 120.
            chars[index] = (char)(chars[index] ^ (127 ^ mask));
            index++;
        } while( index < chars.length );
        title = new String(chars).intern();
    }
}
