package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

/**
 * Pairs a child element with an element.
 */
public class StyledPair extends Pair<ChildElement, Element3>
{
   /**
    * The error message if the first item in the pair is null.
    */
   private static final String nullMessage;
   
   /** 
    * Constructor permitting object reference passing for one or both of the key and value pair
    * fields.
    *
    * @param key   The object reference for the pair key.
    */
   public StyledPair(final ChildElement key)
   {
      this(key, secondOf(key));
   }

   /** 
    * Constructor permitting object reference passing for one or both of the key and value pair
    * fields.
    *
    * @param key   The object reference for the pair key.
    * @param value The object reference for the pair value.
    */
   public StyledPair(final ChildElement key, final Element3 value)
   {
      super(key, value);
      
      Objects.requireNonNull(key, nullMessage);
   }

   /**
    * Returns the value of the second object reference or null if the key is null.
    * @param key   The object reference for the pair key.
    * @return  The second object reference
    */
   static Element3 secondOf(final ChildElement key)
   {
      if (key != null)
         return key.getElement();
      else
         return null;
   }

   public ChildElement getFirst()
   {
      return getKey();
   }
   
   public Element3 getSecond()
   {
      return getValue();
   }
   
   /**
    * Returns the color of a child element.
    * @return  The color
    */
   public Color getColor()
   {
      return getFirst().getColor();
   }

   // Decodes the null message.
   static
   {
      final char[] letters = "".toCharArray();
      int index = 0;

      do
      {
         final int mask;
         switch (index % 7)
         {
         case 0:
            mask = 61;
            break;
         case 1:
            mask = 3;
            break;
         case 2:
            mask = 17;
            break;
         case 3:
            mask = 113;
            break;
         case 4:
            mask = 98;
            break;
         case 5:
            mask = 9;
            break;
         default:
            mask = 51;
            break;
         }
         letters[index] = (char)(letters[index] ^ (104 ^ mask));
         index++;
      }
      while (index < letters.length);

      nullMessage = new String(letters).intern();
   }
}
