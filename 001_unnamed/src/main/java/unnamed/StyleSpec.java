/*
 * Mutable holder for a name, a color, a font name and three int style values.
 */
package unnamed;

import java.awt.Color;

class StyleSpec
{
    public String name = "";
    public Color color = null;
    public String fontName = "";
    public int size;
    public int weight;
    public int style;
}
