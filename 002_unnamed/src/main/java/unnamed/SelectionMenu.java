/*
 * Supplies context-menu entries for a selection of commands, documents and nodes held by
 * GroupModel. createMenuItems assembles the menu in stages, each guarded by checks on the
 * selection and on the document returned by Engine.currentDocument, and createToggleItems builds
 * the contents of the two submenus. A submenu offers a picker entry plus, unless the current
 * document is itself selected, a direct entry aimed at the current document. The copy path
 * attaches documents and links nodes to a target, while the other path inserts them through the
 * target's organizer on the Swing event thread. All labels come from the strings table filled by
 * the static initializer.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class SelectionMenu extends GroupModel implements MenuContributor
{
   public SelectionMenu (List <Command> commands)
   {
      super (commands);
   }


   @Override
   public Collection <MenuItem> createMenuItems (ContextInfo context)
   {
      List <MenuItem> items = new ArrayList <>();

      // View entries are added only when no selected document is a recycle bin and no command is
      // locked.
      if (documents.stream()
                   .allMatch (p -> p.getTypeCode() != ElementType.RecycleBin.code()) &&
          commands.stream().allMatch (g -> !g.isLocked()))
      {
         ViewActionEntries.buildEntries (items, commands, context, null);
      }

      if (allSelectable())
      {
         // Indices into strings must stay within 0 to 9, the size of the table built by the static
         // initializer.
         items.add (new ActionEntry (new Messages (strings [6]),
                                  false,
                                  strings [8],
                                  () -> ComponentFactory2.open (this)));

         // The extra entry appears only when every command is a Document4, since its action
         // iterates the selected documents.
         if (commands.stream().allMatch (Document4.class::isInstance))
         {
            items.add (new ActionEntry (new Messages (strings [7]),
                                       false,
                                       strings [3],
                                       () ->
                                       {
                                          String [] tokens = ResourceUtil.keys();

                                          ArrayList <Node2> notes = new ArrayList <>();
                                          ArrayList <Document4> fileNotes = new ArrayList <>();

                                          for (Document4 doc : this.documents)
                                          {
                                             doc.forEachChild (p -> fileNotes.add (p));
                                             doc.forEachNode (p -> notes.add (p));
                                          }

                                          ComponentFactory2.open (this);
                                       }));
         }

         items.add (new SeparatorItem ());
      }

      Document4 engine = Engine.currentDocument();

      // The submenus require that no selected document is a root (null parent) or a recycle bin,
      // that the current document is writable, unarchived, unprotected and grants access level 4,
      // and that no command is locked.
      if (!documents.stream().anyMatch (p -> p.getParent() == null || p.getTypeCode() == ElementType.RecycleBin.code()) &&
            !engine.isReadOnly() &&
            !engine.isArchived() &&
            !Record.isProtected (engine) &&
            engine.hasAccess (4) &&
            !commands.stream().anyMatch (g -> g.isLocked()))
      {
         SubMenuItem copyMenu = MenuFactory.createSubmenu (new Messages (strings [5]), strings [9]);
         copyMenu.addItems (createToggleItems (true));
         items.add (copyMenu);

         // The submenu built with createToggleItems(false) is further limited to root selections
         // in which every command is selectable.
         if (isRootSelection() && allSelectable())
         {
            SubMenuItem moveMenu = MenuFactory.createSubmenu (new Messages (strings [0]), strings [9]);
            moveMenu.addItems (createToggleItems (false));
            items.add (moveMenu);
         }

      }

      return items;
   }


   /**
    * Rejects the selection if any node's owner has a link, or if any selected document is the
    * current document or one of its ancestors; e.g. with current document C under B under A,
    * selecting B makes the walk C, B match and return false.
    */
   private boolean isRootSelection()
   {
      String [] tokens = ResourceUtil.keys();

      for (Node2 node : nodes)
      {
         Document4 parent = (Document4) node.getOwner();

         if (parent.getLink() != null)
         {
            return false;
         }
      }

      for (Document4 doc : this.documents)
      {
         Document4 ancestor = Engine.currentDocument();

         while (true)
         {
            if (ancestor == null)
            {
               break;
            }
            else if (ancestor == doc)
            {
               return false;
            }
            else
            {
               ancestor = ancestor.getParent();
            }
         }
      }

      return true;
   }


   private List <MenuItem> createToggleItems (boolean copy)
   {
      String [] tokens = ResourceUtil.keys();

      List <MenuItem> items = new ArrayList <>();

      // The true case runs the picker immediately; the false case defers picking and insertion to
      // the Swing event thread via invokeLater.
      Runnable perform = copy ? this::applyGlobalSelection : () -> SwingUtilities.invokeLater (this::applySelection);

      // The picker-based entry is always the first item of either submenu.
      items.add (new ActionEntry (new Messages (strings [1]), true, strings [4], perform));

      Document4 engine = Engine.currentDocument();

      for (Command command : this.commands)
      {
         // When the current document is part of the selection, only the picker entry is returned,
         // so no direct entry targets the selection itself.
         if (command instanceof Document4 doc && doc == engine)
         {
            return items;
         }
      }

      // The false case calls canApplyTo and discards its boolean result.
      Runnable action = copy ? () -> applyToItems (engine)
                             : () -> canApplyTo (engine);

      String label = strings [2];

      // The label is formatted with the current document's name.
      items.add (new ActionEntry (new Messages (label, engine.getName()),
                                 false, strings [9], action));
      return items;
   }


   private void applyGlobalSelection()
   {
      // A cancelled pick yields null, which applyToItems treats as a no-op.
      applyToItems (DocumentPicker.pick (Globals.owner, Globals.title));
   }


   private void applyToItems (Document4 target)
   {
      // Returns early on a null or empty command list or a null target, before touching documents
      // or nodes.
      if (commands == null || commands.size() == 0 || target == null)
      {
         return;
      }

      documents.forEach (p -> p.attachTo (target));
      nodes.forEach (p -> p.linkTo (target));
   }


   private void applySelection()
   {
      // Nothing is inserted when the picker returns no document.
      Document4 target = DocumentPicker.pick (Globals.owner, Globals.title);

      if (target == null)
      {
         return;
      }

      canApplyTo (target);
   }


   private boolean canApplyTo (@NotNull Document4 target)
   {
      if (target == null)
      {
         return false;
      }

      // Delegates to the target's organizer, inserting nodes and documents at the target's own
      // index with the flag set to true, and reports its result.
      return target.getOrganizer().insert (nodes, documents, target.getIndex(), true);
   }


   private boolean allSelectable()
   {
      String [] tokens = ResourceUtil.keys();

      // An empty or missing command list is never selectable.
      if (CollectionUtil.isEmpty (this.commands))
      {
         return false;
      }

      for (Command command : this.commands)
      {
         // Node2 commands need right 4 and Document4 commands must be selectable; commands of any
         // other type pass unchecked.
         if (command instanceof Node2)
         {
            if (!((Node2) command).hasRight ((byte) 4))
            {
               return false;
            }
         }
         else if (command instanceof Document4)
         {
            if (!((Document4) command).isSelectable())
            {
               return false;
            }
         }
      }

      return true;
   }



   /**
    * Menu labels and keys, indexed 0 to 9 by createMenuItems and createToggleItems.
    */
   private static final String [] strings;

   static
   {
      String [] decoded = new String [10];
      int count = 0;

      // two encoded sources, each a run of length-prefixed chunks
      // XOR-ed with a per-source key and a 7-step pattern
      String source = "";
      int sourceLength = "".length();
      int chunkLength = 20;
      int key = 30;
      boolean lastSource = false;
      // Starting at -1 lets the increment at the top of the loop land the first chunk at index 0,
      // and later skip the length character that precedes each following chunk.
      int offset = -1;

      while (true)
      {
         offset++;
         char [] chars = source.substring (offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do
         {
            chars [pos] ^= key ^ switch (pos % 7)
            {
               case 0 -> 0x26;
               case 1 -> 0x10;
               case 2 -> 0x09;
               case 3 -> 0x1b;
               case 4 -> 0x34;
               case 5 -> 0x77;

               default -> 0x05;
            };
            pos++;
         }
         while (pos < chars.length);

         decoded [count++] = new String (chars).intern();

         // After a 20-character first chunk, offset becomes 20, the character there gives the next
         // length, and the next slice starts at 21.
         offset += chunkLength;

         if (offset < sourceLength)
         {
            chunkLength = source.charAt (offset);
            continue;
         }

         // When the first source runs out, the loop switches to the second source with its own
         // first length and key; running out of that one ends the loop.
         if (lastSource)
         {
            break;
         }

         source = "";
         sourceLength = "".length();
         chunkLength = 27;
         key = 25;
         offset = -1;
         lastSource = true;
      }

      strings = decoded;
   }
}
