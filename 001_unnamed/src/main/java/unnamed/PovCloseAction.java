/*
 * Close button for docked windows that is also its own ActionGuard. react decides which dockables
 * get the button, and getSource hands them the single action source made in the constructor,
 * placed right of all other actions. When pressed, the superclass action runs first and then the
 * dockable's type picks the close path: a panorama window closes through application events, a
 * collector passes its current list selection on before closing, and a Node2 is closed directly.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.StackDockStation;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

public class PovCloseAction extends SimpleButtonAction implements ActionGuard {
  /**
   * Built once in the constructor with this as its only action, and shared by every dockable that
   * getSource is asked about.
   */
  private DockActionSource actionSource;

  /**
   * Strings read by index: 3 is the message key for the button text, 1 and 0 go to the icon
   * loader, and 2 is the property key for the panorama data.
   */
  private static final String[] labels;

  // Decodes the stored labels from two packed, length-prefixed strings
  static {
    String[] strings = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = 5;
    int seed = 86;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 7) {
          case 0: key = 22; break;
          case 1: key = 2; break;
          case 2: key = 12; break;
          case 3: key = 46; break;
          case 4: key = 31; break;
          case 5: key = 1; break;
          default: key = 35; break;
        }
        chars[i] = (char) (chars[i] ^ (seed ^ key));
      }
      strings[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos < packedLength) {
        segmentLength = packed.charAt(pos);
      } else if (!lastPart) {
        lastPart = true;
        packed = "";
        packedLength = packed.length();
        segmentLength = 9;
        seed = 103;
        pos = -1;
      } else {
        break;
      }
    }
    labels = strings;
  }

  public PovCloseAction() {
    super.setText (Messages.get (labels[3], new Object[0]));
    super.setIcon (IconLoader.getIcon (labels[1],
        labels[0], 18));
    actionSource = new DefaultDockActionSource (new LocationHint (LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL),
        this);
  }

  @Override
  public void action (Dockable dockable) {
    super.action (dockable);

    // Types are tested in this order, so a dockable matching more than one type takes the first
    // matching branch.
    if (dockable instanceof PanoramaDockable) {
      closePovWindow ((PanoramaDockable) dockable);
    } else if (dockable instanceof CollectorDockable) {
      resetSelection ((CollectorDockable) dockable);
    } else if (dockable instanceof Node2) {
      ((Node2) dockable).close ();
    }
  }

  /**
   * Hands the list's current selection to select before the dockable is closed.
   */
  private void resetSelection (CollectorDockable dockable) {
    dockable.select ((CollectorItem) dockable.getList ().getSelectedValue ());
    dockable.close ();
  }

  /**
   * Cierra una ventana de panoramica
   *
   * @param dockable ventana de panoramica
   */
  private void closePovWindow (PanoramaDockable dockable) {
    // One property map carries the panorama data to both events, so the close event sees the same
    // data as the before-close event, and it fires only when the before-close event returns true.
    PropertyMap prop = new PropertyMap ();
    prop.put (labels[2], dockable.getPovData ());

    if ((Boolean) AppState.getInstance().fire (EventType2.BEFORE_CLOSE_POV_WINDOW, prop))
      AppState.getInstance().fire (EventType2.CLOSE_POV_WINDOW, prop);
  }

  public DockActionSource getSource (Dockable target) {
    return actionSource;
  }

  /**
   * Fixed, permanent and static dockables and stack stations give false here, so they get no close
   * button.
   */
  @Override
  public boolean react (Dockable dockable) {
    return !(dockable instanceof FixedDockable)
        && !(dockable instanceof PermanentDockable)
        && !(dockable instanceof StaticDockable)
        && !(dockable instanceof StackDockStation);
  }
}
