/*
 * Holds two offsets, a span and a flags byte as an immutable value, with asserted bounds at
 * construction, field-by-field comparison in sameAs and a hash that packs all four bytes into one
 * int.
 */
package unnamed;

class ByteQuad {
    public final byte offsetX;
    public final byte offsetY;
    public final byte span;
    public final byte flags;

    public ByteQuad(byte offsetX, byte offsetY, byte span, byte flags) {
        assert (span <= 128);
        assert (offsetY < span);
        assert (offsetX < (span * 2));

        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.span = span;
        this.flags = flags;
    }

    /**
     * Each int is narrowed by a byte cast, so a value outside -128..127 wraps; for example, span
     * 200 is stored as -56.
     */
    public ByteQuad(int offsetX, int offsetY, int span, int flags) {
        assert (span <= 128);
        assert (offsetY < span);
        assert (offsetX < (span * 2));
        assert (flags <= 256);

        this.offsetY = (byte) offsetY;
        this.offsetX = (byte) offsetX;
        this.span = (byte) span;
        this.flags = (byte) flags;
    }

    public boolean sameAs(ByteQuad rhs) {
        return
                // Compare Y offset
                rhs.offsetY == this.offsetY &&
                        // Compare X offset
                        rhs.offsetX == this.offsetX &&
                        // Compare flags
                        rhs.flags == this.flags &&
                        // Compare span
                        rhs.span == this.span;
    }

    @Override
    public int hashCode() {
        // With flags 1, span 4, offsetX 2 and offsetY 3, the packed result is 0x01040203.
        return ((flags << 24) | (span << 16) | (offsetX << 8) | offsetY);
    }
}
