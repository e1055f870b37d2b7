/*
 * A popup menu bound to a Layouts owner, which tracks the shown menu in its activePopup field.
 * When this menu is hidden it clears that field, but only if it still points to this menu, so
 * hiding an older menu never clears a newer one. A failure inside showing or hiding is logged with
 * a stored message and a stack trace instead of propagating.
 */
package unnamed;

import javax.swing.JPopupMenu;

class ContextPopupMenu extends JPopupMenu {

  private static final String message;
  final Layouts owner;

  static {
    // decodes the error message
    char[] chars = "".toCharArray();
    int index = 0;
    int xorMaskBase = 4;
    do {
      int baseMask;
      switch (index % 7) {
        case 0: baseMask = 25; break;
        case 1: baseMask = 116; break;
        case 2: baseMask = 119; break;
        case 3: baseMask = 93; break;
        case 4: baseMask = 80; break;
        case 5: baseMask = 53; break;
        default: baseMask = 2; break;
      }
      chars[index] = (char)(chars[index] ^ (xorMaskBase ^ baseMask));
      index++;
    } while (index < chars.length);
    String decoded = new String(chars);
    message = decoded.intern();
  }

  ContextPopupMenu(Layouts ui) {
    this.owner = ui;
  }

  @Override
  public void setVisible(boolean visible) {
    try {
      super.setVisible(visible);
    } catch (Exception exception) {
      // 记录异常信息
      Log2.logger.error(message);
      Log2.logger.error(Log2.stackTrace(exception));
    }
    // This runs after the catch, so the owner reference is released even when super.setVisible
    // threw.
    if (!visible) {
      if (owner.activePopup == this) {
        owner.activePopup = null;
      }
    }
  }
}
