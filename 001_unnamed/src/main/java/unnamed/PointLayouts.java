package unnamed;

/**
 * Register for point layouts.
 *
 */
public class PointLayouts {

    public final static PointLayout layout;
    public final static Class<PointAttribute> descriptorClass;
    private static final String[] messages;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 41;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // continue with the second block
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 48;
            lastBlock = true;
        }
        messages = decoded;
        layout = CloudData.toAttributes(defaultLayout(), 0, PointAttribute.class)[0].toLayout();
        descriptorClass = PointAttribute.class;
    }

    public static PointLayout buildLayout(boolean flagQuality, int ownerRef, boolean flagNormals, boolean flagChecksum, int colors) {
        PointLayout pointLayout;

        Log.logger.debug(messages[8]);

        // fill point layout
        pointLayout = new PointLayout(-1);

        // coordinates always first
        AttributeDescriptor coords = new AttributeDescriptor(AttributeKind.COORDS, 12, ValueType.XYZ_FLOAT_MOTOR, ValueEncoding.STANDARD, messages[9]);
        pointLayout.add(coords);

        switch (colors) {
            case 1:
                pointLayout.add(new AttributeDescriptor(AttributeKind.COLOR_INTENSITY, 1, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[3]));
                break;
            case 3:
                pointLayout.add(new AttributeDescriptor(AttributeKind.COLOR_RGB, 3, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[4]));
                break;
            case 4:
                pointLayout.add(new AttributeDescriptor(AttributeKind.COLOR_IRGB, 4, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[6]));
                break;
            default:
                Log.logger.error(messages[1] + colors + messages[2]);
                break;
        }

        EncodeJob.addIdAttribute(pointLayout, ownerRef);

        if (flagQuality) {
            // positive integers [0,255]
            pointLayout.add(new AttributeDescriptor(AttributeKind.QUALITY_V1, 1, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[0]));
        }

        if (flagNormals) {
            pointLayout.add(new AttributeDescriptor(AttributeKind.NORMAL, 4, ValueType.GENERIC, ValueEncoding.STANDARD, messages[12]));
        }

        if (flagChecksum) {
            String name = messages[5];
            pointLayout.add(new AttributeDescriptor((byte) 0, 4, ValueType.GENERIC, ValueEncoding.STANDARD, name, null));
        }

        return pointLayout;
    }

    public static PointLayout defaultLayout() {
        PointLayout pointLayout;

        // fill point layout
        pointLayout = new PointLayout(-1, null);

        // coordinates always first
        AttributeDescriptor coords = new AttributeDescriptor(AttributeKind.COORDS, 12, ValueType.XYZ_MM_SIGNED, ValueEncoding.STANDARD, messages[11]);
        pointLayout.add(coords);

        pointLayout.add(new AttributeDescriptor(AttributeKind.COLOR_IRGB, 4, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[10]));

        pointLayout.add(new AttributeDescriptor(AttributeKind.SOURCE_ID, 4, ValueType.UNSIGNED, ValueEncoding.STANDARD, messages[7]));

        return pointLayout;
    }

    public static PointLayout buildSimpleLayout(boolean flagQuality, int ownerRef, boolean flagNormals, int colors) {
        return buildLayout(flagQuality, ownerRef, flagNormals, false, colors);
    }

}
