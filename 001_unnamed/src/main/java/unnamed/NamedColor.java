package unnamed;

import java.awt.Color;

import javafx.util.Pair;

/**
 * A named color.
 */
public class NamedColor extends Pair<String, Color>
{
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
