package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeSelectionDialog extends JDialog {

   private static final long serialVersionUID  = -1385175209613859822L;
   public Style              defaultStyle;
   public Style              titleStyle;
   public Style              warningStyle;
   JRadioButton              standardRadio;
   JRadioButton              advancedRadio;
   private JPanel            bottomPanel;
   private JPanel            modePanel;
   private HeaderPanel       headerPanel;
   private JButton           okButton;
   public int                result    = JOptionPane.CANCEL_OPTION;
   private final ButtonGroup modeGroup = new ButtonGroup();
   public String             extraText = "";
   private LicenseType       mode      = LicenseType.UNDEFINED;
   ActionListener            escapeAction;
   private JTextPane         textPane;
   private JScrollPane       scrollPane;

   public ModeSelectionDialog(JDialog dialog, LicenseType initialMode) {
      super(dialog, Dialog.ModalityType.APPLICATION_MODAL);
      String name = AppUtils.getName();

      escapeAction = new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            cancel();
         }
      };

      // Esc to close
      KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      getRootPane().registerKeyboardAction(escapeAction, escape, 2);

      setIconImage(Toolkit.getDefaultToolkit().getImage(ModeSelectionDialog.class.getResource(texts[14])));
      mode = initialMode;

      addWindowListener(new WindowCloser2(this, initialMode));
      setTitle(texts[38]);
      setSize(380, 500 - 93);
      getContentPane().setLayout(new MigLayout("", texts[10], texts[21]));
      headerPanel = new HeaderPanel(false);
      getContentPane().add(headerPanel, texts[33]);
      modePanel = new JPanel();
      modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(modePanel, texts[11]);
      modePanel.setLayout(new MigLayout("", texts[1], texts[12]));
      standardRadio = new JRadioButton(texts[8]);
      standardRadio.setFont(new Font(texts[2], Font.PLAIN, 12));
      standardRadio.addActionListener(e -> populateText());
      modeGroup.add(standardRadio);
      standardRadio.setSelected(true);
      modePanel.add(standardRadio, texts[18]);
      advancedRadio = new JRadioButton(texts[9]);
      advancedRadio.setFont(new Font(texts[16], Font.PLAIN, 12));
      advancedRadio.addActionListener(e -> populateText());
      modeGroup.add(advancedRadio);
      modePanel.add(advancedRadio, texts[32]);
      bottomPanel = new JPanel();
      bottomPanel.setBorder(null);
      getContentPane().add(bottomPanel, texts[34]);
      bottomPanel.setLayout(new MigLayout(texts[24], texts[25], texts[19]));

      JPanel panel_1 = new JPanel();
      bottomPanel.add(panel_1, texts[22]);
      panel_1.setLayout(new MigLayout(texts[40], texts[27], texts[36]));
      JButton cancelButton = new JButton(texts[41]);
      cancelButton.setActionCommand(texts[4]);
      cancelButton.setIcon(IconLoader.load(texts[29], texts[15], 16));
      cancelButton.addActionListener(e -> cancel());

      panel_1.add(cancelButton, texts[13]);

      okButton = new JButton(texts[42]);
      okButton.setFont(new Font(texts[16], Font.BOLD, 11));
      okButton.setActionCommand(texts[3]);
      okButton.setIcon(IconLoader.load(texts[39], texts[7], 16));
      okButton.addActionListener(e -> acceptSelection());

      getRootPane().setDefaultButton(okButton);
      panel_1.add(okButton, texts[30]);

      scrollPane = new JScrollPane();
      getContentPane().add(scrollPane, texts[17]);

      textPane = new JTextPane();
      scrollPane.setViewportView(textPane);
      textPane.setText(texts[5]);

      pack();
      setLocationRelativeTo(dialog);
      defaultStyle = textPane.getStyle(texts[26]);

      titleStyle = textPane.addStyle(texts[35], defaultStyle);
      StyleConstants.setFontFamily(titleStyle, texts[23]);
      warningStyle = textPane.addStyle(texts[31], titleStyle);
      StyleConstants.setForeground(warningStyle, Color.RED);
      if (name == null) {
         Preferences.setDefault(!Preferences.isDefault());
      }
   }

   final void populateText() {
      String name = AppUtils.getName();
      Document doc = textPane.getDocument();
      try {
         doc.remove(0, doc.getLength());
      } catch (BadLocationException e1) {
         Log2.logger.debug(Log2.format(e1));
      }
      appendText(texts[6]);
      appendText(texts[37]);
      for (DeviceType dev : DeviceType.values()) {
         if (dev.isShown()) {
            appendText(dev.getLabel() + "\n");
         }
      }
      appendText("\n");
      appendText(texts[20]);
      appendText(texts[0]);
      for (DeviceType dev : DeviceType.values()) {
         if (!dev.isShown()) {
            appendText(dev.getLabel() + "\n");
         }
      }
      okButton.setEnabled(true);
   }

   public void appendText(String str) {
      try {
         Document doc = textPane.getDocument();
         textPane.setCaretPosition(doc.getLength());
         textPane.replaceSelection(str);
         Rectangle r = textPane.modelToView(doc.getLength());
         if (r != null) {
            textPane.scrollRectToVisible(r);
         }
      } catch (BadLocationException e1) {
         System.out.println(texts[28] + e1);
      }
   }

   private void acceptSelection() {
      result = JOptionPane.OK_OPTION;
      setVisible(false);
      extraText = "";
      mode = standardRadio.isSelected() ? LicenseType.EDFSTANDARD : LicenseType.EDFAVANCEE;
   }

   final void cancel() {
      result = JOptionPane.CANCEL_OPTION;
      setVisible(false);
   }

   public int getResult() {
      return result;
   }

   public LicenseType getMode() {
      return mode;
   }

   // Grim obfuscation stuff
   
   private static final String[] texts;
   
   static {
      String[] decoded = new String[43];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '#';
      int pos = -1;
      outer:
      while (true) {
         int key = 13;
         pos++;
         String part = packed.substring(pos, pos + partLength);
         int stage = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
               
                  case 0:
                     mask = 0x47;
                  break;
                  
                  case 1:
                     mask = 0x5d;
                  break;
                  
                  case 2:
                     mask = 0x40;
                  break;
                  
                  case 3:
                     mask = 0x15;
                  break;
                  
                  case 4:
                     mask = 0x35;
                  break;
                  
                  case 5:
                     mask = 0x15;
                  break;
                  
                  default:
                     mask = 0x53;
               }
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);
            
            String value = new String(chars).intern();
            decoded[count++] = value;
            pos += partLength;
            if (stage == 0) {
               if (pos >= packedLength) {
                  texts = decoded;
                  break outer;
               }
               partLength = packed.charAt(pos);
            } else {
               if (pos < packedLength) {
                  partLength = packed.charAt(pos);
                  continue outer;
               }
               // move on to the second packed block
               packed = "";
               packedLength = packed.length();
               partLength = '\u0007';
               pos = -1;
            }
            key = 112;
            pos++;
            part = packed.substring(pos, pos + partLength);
            stage = 0;
         }
      }
   }
}
