/*
 * A preview panel that, only in manual detail mode, shows shapes through the base panel. It then
 * lays the active item's cloud data over the preview root, filtered in ISOLATE mode by the item's
 * rule. The controller supplies the active item, and the node is added to the root's layer in the
 * scene manager. Labels come from a table filled once in the static block.
 */
package unnamed;


import java.util.List;
import java.util.Set;

class SelectionPanel extends PreviewPanel implements EventHandler {
   /**
    * Holds the most recently added overlay node; each qualifying display call replaces it.
    */
   RenderNode overlayNode;
   final PanelContext controller;
   private static final String[] labels;

   SelectionPanel(PanelContext controller, AppState context, DetailMode detailMode, boolean visible, String id) {
      super(context, detailMode, visible, id);
      this.controller = controller;
   }

   @Override
   public void displayShapes(Set<CloudLayer> shapes, Group2 previewRoot, boolean drawShadows) {
      if (this.detailMode != DetailMode.MANUAL) {
         return;
      } else {
         // The layer is refreshed before the base class draws the shapes, and the overlay is added
         // only after that.
         viewer.getSceneManager().getLayer(previewRoot).refresh();
         super.displayShapes(shapes, previewRoot, drawShadows);
         ItemRule shapeRule = null;
         BaseShape activeShape = this.controller.getActiveItem();
         if (activeShape != null) {
            shapeRule = activeShape.getRule();
         }

         // With no active item, no rule or a disabled rule, no overlay is added, but the view is
         // still refreshed.
         if (shapeRule != null && shapeRule.isEnabled()) {
            CloudData data = previewRoot.getCloudData();
            if (data == null) {
               // Missing cloud data is logged and the method returns before the view is refreshed.
               Log.logger.error(labels[1]);
               return;
            }

            String name = labels[0];
            // Unlike the model view's cloud node, this node has no offset transform.
            this.overlayNode = new RenderNode(data, null, true, name);
            this.overlayNode.setFilter(shapeRule, IsolationMode.ISOLATE);
            viewer.getSceneManager().getLayer(previewRoot).addNode(this.overlayNode, true);
         }

         viewer.refreshView();
      }
   }

   @Override
   protected List<MenuItem> getEntries() {
      return entries;
   }

   // Decodes the packed string table.
   static {
      String[] table = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = 15;
      int offset = -1;

      // A single pass with a fixed key: each segment is XOR-ed with a seven-step cycling mask, and
      // the character after it gives the next segment's length, until the source ends.
      while(true) {
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch(pos % 7) {
            case 0:
               mask = 66;
               break;
            case 1:
               mask = 8;
               break;
            case 2:
               mask = 54;
               break;
            case 3:
               mask = 30;
               break;
            case 4:
               mask = 102;
               break;
            case 5:
               mask = 101;
               break;
            default:
               mask = 33;
               break;
            }
            chars[pos] = (char)(chars[pos] ^ (50 ^ mask));
            pos++;
         } while (pos < chars.length);

         table[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset >= packedLength) {
            break;
         }
         segmentLength = packed.charAt(offset);
      }

      labels = table;
   }
}
