/*
 * Mutable data holder with two strings that default to empty and seven double fields that default
 * to zero.
 */
package unnamed;

class RenderParams
{
    public String name = "";
    public String label = "";

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public double scale;
    public double offset;
    public double opacity;
}
