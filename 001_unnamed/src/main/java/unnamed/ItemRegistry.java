/*
 * Holds one lazily created shared list of items; addItem ignores null and items already present by
 * equals, so adding an item twice leaves a single entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemRegistry {
   private static ItemRegistry instance;

   public List<Selection2> getItems() {
      return items;
   }

   public void addItem (RegistryItem item) {
      if (item == null)
         return;
      if (items == null)
         items = new ArrayList<>();
      if (items.contains(item))
         return;
      items.add(item);
   }

   private List<Selection2> items = new ArrayList<>();

   public static ItemRegistry getInstance () {
      return instance == null ? (instance = new ItemRegistry()) : instance;
   }
}
