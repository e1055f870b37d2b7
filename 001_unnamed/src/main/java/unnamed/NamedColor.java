/*
 * Pairs a display name with an AWT color, keeping the name as the pair key and the color as the
 * value, and offers a fixed set of predefined instances.
 */
package unnamed;

import java.awt.Color;

import javafx.util.Pair;

import org.jogamp.vecmath.Color3f;

/**
 * A named color.
 */
public class NamedColor extends Pair<String, Color>
{
   public static final NamedColor COLOR_WHITE = new NamedColor("white", Color.WHITE);
   public static final NamedColor COLOR_RED = new NamedColor("red", Color.RED);
   public static final NamedColor COLOR_GREEN = new NamedColor("green", Color.GREEN);
   public static final NamedColor COLOR_DARK_GREEN = new NamedColor("dark green", new Color(0, 128, 0));
   public static final NamedColor COLOR_BLUE = new NamedColor("blue", Color.BLUE);
   public static final NamedColor COLOR_YELLOW = new NamedColor("yellow", Color.YELLOW);
   public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("light gray", Color.LIGHT_GRAY);
   public static final NamedColor COLOR_DARK_GRAY = new NamedColor("dark gray", Color.DARK_GRAY);
   public static final NamedColor COLOR_BLACK = new NamedColor("black", Color.BLACK);

   /**
    * Builds a new array on each call, so callers may change it freely; the order runs from white
    * first to black last.
    */
   public static NamedColor[] values()
   {
      return new NamedColor[] { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_DARK_GREEN, COLOR_BLUE, COLOR_YELLOW, COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };
   }

   /**
    * Converts the color to three float components in the 0 to 1 range, dropping alpha; for example
    * red gives (1, 0, 0).
    */
   public Color3f getVector()
   {
      return new Color3f(getColor().getRGBColorComponents(null));
   }

   public NamedColor(final String name, final Color color)
   {
      super(name, color);
   }
   
   /**
    * Returns the name.
    * @return  The name
    */
   public String getName()
   {
      return getKey();
   }
   
   public Color getColor()
   {
      return getValue();
   }
}
