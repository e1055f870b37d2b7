/*
 * A preview panel that keeps its owning library dialog but accepts no panel, returning false, and
 * builds no preview, returning null.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class OverlayPanel
extends PreviewPanel {
   final LibraryDialog overlayHolder;

   OverlayPanel(LibraryDialog overlayHolder, AppState context, DetailMode detailMode, boolean visible, String id) {
      super(context, detailMode, visible, id);
      this.overlayHolder = overlayHolder;
   }

   @Override
   public boolean accepts(DebugFlags panel) {
      return false;
   }

   @Override
   public BranchGroup createPreview(DebugFlags panel, BranchGroup preview) {
      return null;
   }
}
