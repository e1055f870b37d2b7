/*
 * Shows an undecorated, non-resizable dialog with a text label above an indeterminate progress
 * bar, centred on its parent. The constructor builds and packs the layout through initComponents,
 * then positions the window. The title and label text come from the texts array, which the static
 * initializer fills once when the class loads, before any instance exists.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {

   /**
    * Filled only by the static block below; index 0 is the title and index 1 the label text.
    */
   private static final String[] texts;
   private static final long     serialVersionUID = 1L;
   private JLabel                messageLabel;
   private JProgressBar          progressBar;

   /**
    * Creates new form ProgressDialog
    */
   public ProgressDialog(java.awt.Frame parent, boolean modal) {
      super(parent, modal);
      // Components must be built and packed before centring, because setLocationRelativeTo places
      // the window by its packed size.
      initComponents();
      setLocationRelativeTo(parent);
   }

   @SuppressWarnings("unchecked")
   private void initComponents() {

      progressBar = new JProgressBar();
      messageLabel = new JLabel();

      setDefaultCloseOperation(
            javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle(texts[0]);
      setResizable(false);
      setUndecorated(true);
      // This later call replaces DISPOSE_ON_CLOSE, so a close request leaves the dialog open; the
      // owning code must hide or dispose it itself.
      setDefaultCloseOperation(
            javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

      // Indeterminate mode animates on its own, so callers never need to set a progress value.
      progressBar.setIndeterminate(true);

      messageLabel.setText(texts[1]);

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The bar is fixed at 352 px wide and right-aligned, while the label starts 155 px in from
      // the left edge.
      layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 352,
                              javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                  .addGroup(layout.createSequentialGroup()
                        .addGap(155, 155, 155)
                        .addComponent(messageLabel)
                        .addContainerGap()));
      layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addComponent(messageLabel)
                        .addGap(18, 18, 18)
                        .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE,
                              25,
                              javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

      pack();
   }

   // Grim obfuscation stuff
   
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\n';
      int pos = -1;
      // Each pass reads a segment whose length is the char just before it, restores it, and stores
      // it; the next length char is read until the packed string ends.
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int key = 104;
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            
               case 0:
                  mask = 0x19;
               break;
               
               case 1:
                  mask = 6;
               break;
               
               case 2:
                  mask = 0x47;
               break;
               
               case 3:
                  mask = 0x6a;
               break;
               
               case 4:
                  mask = 84;
               break;
               
               case 5:
                  mask = 0x62;
               break;
               
               default:
                  mask = 32;
            }
            // Each char is XORed with key ^ mask, the mask cycling through seven values by index
            // mod 7.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         
         // Interning makes equal decoded strings share one instance.
         String value = new String(chars).intern();
         decoded[count++] = value;
         pos += partLength;
         if (pos < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         texts = decoded;
         break;
      }
   }
}
