/*
 * Lets the user select only ColorTable objects that have a non-null point set, and returns the
 * anchor point of a selected item by its position in the inherited items list. createTarget and
 * getLabel take their texts from the names array, which the static block fills once when the class
 * loads.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * Výběr objektů {@link ColorTable}, které mají přiřazenou sadu bodů.
 */
public class PointSelectionSource extends SelectionBase {

    /**
     * Holds the two texts built in the static block below; entry 0 becomes the Messages returned
     * by createTarget and entry 1 is the label from getLabel.
     */
    private static final String[] names;
    static {
        String[] temp = new String[2];
        int index = 0;
        String part = "";
        int length = part.length();
        int count = 37;
        int offset = -1;

        // dekóduj jednotlivé řetězce
        while (true) {
            offset++;
            char[] chars = part.substring(offset, offset + count).toCharArray();
            int i = 0;
            do {
                int dec;
                switch (i % 7) {
                    case 0:
                        dec = 89;
                        break;
                    case 1:
                        dec = 102;
                        break;
                    case 2:
                        dec = 11;
                        break;
                    case 3:
                        dec = 6;
                        break;
                    case 4:
                        dec = 36;
                        break;
                    case 5:
                        dec = 71;
                        break;
                    default:
                        dec = 123;
                }
                chars[i] = (char) (chars[i] ^ (39 ^ dec));
                i++;
            } while (i < chars.length);
            temp[index++] = new String(chars).intern();
            if ((offset += count) < length) {
                count = part.charAt(offset);
                continue;
            }
            names = temp;
            break;
        }
    }
    
    
    @Override
    public Messages createTarget() {
        return new Messages(names[0]);
    }

    @Override
    public String getLabel() {
        return names[1];
    }

    @Override
    public boolean isSelectable(Object o) {
        // Two checks decide whether an object can be selected: anything that is not a ColorTable
        // is rejected at once, and a ColorTable is accepted only when getPointSet returns an
        // object rather than null.
        if (!(o instanceof ColorTable)) {
            return false;
        }
        ColorTable po = (ColorTable) o;
        PointSetBase cloud = po.getPointSet();
        return (cloud != null);
    }

    /**
     * Vrátí bod objektu {@link ColorTable} na dané pozici v kolekci vybraných prvků.
     *
     * @param index index objektu v kolekci
     * @return bod, nebo <code>null</code>, pokud prvek na dané pozici není {@link ColorTable}
     */
    public Point3d getPointAt(int index) {
        // A non-ColorTable item gives null before getAnchor is reached, so callers must handle a
        // null point for mixed selections.
        Item po = items.get(index);
        if (!(po instanceof ColorTable)) {
            return null;
        }
        ColorTable pr = (ColorTable) po;
        return pr.getAnchor().getPoint();
    }
}
