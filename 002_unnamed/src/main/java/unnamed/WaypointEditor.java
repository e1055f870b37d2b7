/*
 * Builds a Swing window that creates or edits one track of waypoints inside a project. The
 * constructor lays out a track-name field, a waypoint entry form, a table of the track's
 * waypoints, and save, cancel and help buttons. The Add handler parses the form, converts display
 * coordinates and degrees into the track's own units, appends the waypoint to the track and
 * mirrors it as a table row. Save writes the name back and then either adds the track to the
 * project or updates it, depending on whether a track was passed in. Most label and layout text is
 * read from a static string table filled once when the class loads.
 */
package unnamed;

import geometry.MutableVector3;
import geometry.Vec3;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class WaypointEditor extends JFrame implements KeyHandler, MouseListener {
   private JPanel contentPanel;
   private JTextField textField;
   JTable table;
   private Project2 project = null;
   DefaultTableModel tableModel;
   Handler track = null;
   /**
    * Maps each column header to its column position; it is filled in the constructor before the
    * table model is built.
    */
   HashMap<String, Integer> indexByName = new HashMap();
   /**
    * Filled by the static initializer; every caption, layout constraint and help fragment below is
    * looked up here by index.
    */
   private static final String[] strings;

   public static void main(String[] args) {
      // Only schedules a task on the event dispatch thread; it builds no editor window.
      EventQueue.invokeLater(new EmptyRunnable());
   }

   public Project2 getProject() {
      return this.project;
   }

   public void setProject(Project2 project) {
      this.project = project;
   }

   public List<Handler> getTrackList() {
      return this.project.getTracks();
   }

   /**
    * A null track means "create new": a fresh track is made through the project, but the parameter
    * itself stays null. The later checks read the parameter, not the field, to tell create mode
    * from edit mode.
    */
   public WaypointEditor(Project2 project, Handler track) {
      this.project = project;
      this.track = track;
      this.setAlwaysOnTop(true);
      if (this.track == null) {
         this.track = project.createTrack();
      }

      // Reads the parameter, so the title, save caption and save path all follow the caller's
      // choice even after the field has been filled.
      String mode = track == null ? strings[40] : strings[68];
      this.setTitle(mode + strings[87]);
      this.setBounds(100, 100, 450, 300);
      this.setPreferredSize(new Dimension(500, 700));
      this.contentPanel = new JPanel();
      this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.setContentPane(this.contentPanel);
      this.contentPanel.setLayout(new MigLayout("", strings[57], strings[86]));
      this.addWindowFocusListener(new EditorFocusListener(this, project));
      JPanel trackPanel = new JPanel();
      trackPanel.setLayout(new MigLayout("", strings[69], strings[0]));
      trackPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, (Color)null), strings[30], 2, 2, (Font)null, (Color)null));
      JPanel waypointPanel = new JPanel();
      waypointPanel.setLayout(new MigLayout("", strings[69], strings[63]));
      waypointPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, (Color)null), strings[12], 2, 2, (Font)null, (Color)null));
      this.contentPanel.add(trackPanel, strings[47]);
      this.contentPanel.add(waypointPanel, strings[61]);
      JLabel label = new JLabel(strings[2]);
      trackPanel.add(label, strings[8]);
      JTextField nameField = new JTextField();
      nameField.setText(this.track.getName());
      nameField.setColumns(10);
      trackPanel.add(nameField, strings[55]);
      label = new JLabel(strings[38]);
      waypointPanel.add(label, strings[8]);
      JTextField xField = new JTextField();
      xField.setText("");
      xField.setColumns(10);
      waypointPanel.add(xField, strings[59]);
      JTextField yField = new JTextField();
      yField.setText("");
      yField.setColumns(10);
      waypointPanel.add(yField, strings[13]);
      JTextField zField = new JTextField();
      zField.setText("");
      zField.setColumns(10);
      waypointPanel.add(zField, strings[52]);
      label = new JLabel(strings[81]);
      waypointPanel.add(label, strings[74]);
      JTextField angleField = new JTextField();
      angleField.setText("");
      angleField.setColumns(10);
      waypointPanel.add(angleField, strings[3]);
      // The type choices are three empty entries; the selected text is passed to
      // TrackWaypoint.parseType when a waypoint is added.
      String[] typeItems = new String[]{"", "", ""};
      JComboBox typeBox = new JComboBox(typeItems);
      waypointPanel.add(typeBox, strings[43]);
      label = new JLabel(strings[77]);
      waypointPanel.add(label, strings[58]);
      JTextField vectorXField = new JTextField();
      vectorXField.setText("");
      vectorXField.setColumns(10);
      waypointPanel.add(vectorXField, strings[42]);
      JTextField vectorYField = new JTextField();
      vectorYField.setText("");
      vectorYField.setColumns(10);
      waypointPanel.add(vectorYField, strings[9]);
      JTextField vectorZField = new JTextField();
      vectorZField.setText("");
      vectorZField.setColumns(10);
      waypointPanel.add(vectorZField, strings[64]);
      label = new JLabel(strings[56]);
      waypointPanel.add(label, strings[18]);
      JTextField durationField = new JTextField();
      durationField.setText("");
      durationField.setColumns(10);
      waypointPanel.add(durationField, strings[35]);
      // Lists every TimeUnit2 constant and preselects seconds, the same unit the form returns to
      // after each add.
      JComboBox unitBox = new JComboBox(TimeUnit2.values());
      unitBox.setSelectedItem(TimeUnit2.SECONDS);
      waypointPanel.add(unitBox, strings[10]);
      label = new JLabel(strings[46]);
      waypointPanel.add(label, strings[91]);
      JTextField noteField = new JTextField();
      noteField.setText("");
      noteField.setColumns(10);
      waypointPanel.add(noteField, strings[11]);
      JButton addButton = new JButton(strings[16]);
      addButton.addActionListener((event) -> {
         // Row numbers are 1-based, so the first waypoint gets index 1 when the table is empty.
         // They are taken from the table's row count, not from the track.
         int index = this.tableModel.getRowCount() + 1;
         // Any empty or non-numeric field makes parseDouble throw here, before addWaypoint runs,
         // so the track and table stay unchanged.
         double x = Double.parseDouble(xField.getText());
         double y = Double.parseDouble(yField.getText());
         double z = Double.parseDouble(zField.getText());
         // The track stores converted coordinates, while the table row below keeps x, y and z
         // exactly as typed.
         Vector3d position = TransformFactory.fromDisplay(x, y, z);
         double vectorX = Double.parseDouble(vectorXField.getText());
         double vectorY = Double.parseDouble(vectorYField.getText());
         double vectorZ = Double.parseDouble(vectorZField.getText());
         Vec3 vector = TransformFactory.createVec3(vectorX, vectorY, vectorZ);
         double angleDegrees = Double.parseDouble(angleField.getText());
         // Degrees become radians narrowed to float; for example, 90 becomes about 1.5708.
         float angle = (float)(angleDegrees * 3.141592653589793D / 180.0D);
         String type = (String)typeBox.getSelectedItem();
         double durationValue = Double.parseDouble(durationField.getText());
         TimeUnit2 unit = (TimeUnit2)unitBox.getSelectedItem();
         // The entered amount is converted according to the chosen unit, and the cast then drops
         // any fraction.
         long duration = (long)TimeUnit2.convert(durationValue, unit);
         String note = noteField.getText();
         MutableVector3 waypointType = TrackWaypoint.parseType(type);
         this.track.addWaypoint(index, position, angle, waypointType, vector, duration, note);
         Object[] row = new Object[]{index, x, y, z, angleDegrees, type, AmountFormatter.formatDuration(duration), note};
         this.tableModel.addRow(row);
         // The fields are cleared after a successful add, but the three vector fields keep their
         // values for the next entry.
         xField.setText("");
         yField.setText("");
         zField.setText("");
         angleField.setText("");
         typeBox.setSelectedItem("");
         durationField.setText("");
         unitBox.setSelectedItem(TimeUnit2.SECONDS);
         noteField.setText("");
      });
      waypointPanel.add(addButton, strings[5]);
      waypointPanel.add(new JSeparator(), strings[83]);
      waypointPanel.add(new JSeparator(), strings[65]);
      JPanel listPanel = new JPanel();
      JScrollPane scrollPane = new JScrollPane();
      listPanel.setLayout(new MigLayout("", strings[69], strings[63]));
      listPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, (Color)null), strings[27], 2, 2, (Font)null, (Color)null));
      listPanel.add(scrollPane, strings[1]);
      this.contentPanel.add(listPanel, strings[39]);
      Object[] columns = new Object[]{strings[44], strings[48], strings[88], strings[7], strings[94], strings[51], strings[20], strings[82]};

      // With eight headers, this fills the map with positions 0 through 7.
      for (int column = 0; column < columns.length; column++) {
         this.indexByName.put(columns[column].toString(), column);
      }

      // The model starts with no data rows; the rows are appended below.
      this.tableModel = new WaypointTableModel(this, null, columns);
      // Existing waypoints are shown by reversing the add path: stored positions go back through
      // toDisplay, and radians go back to degrees.
      if (this.track.getWaypoints().size() > 0) {
         Iterator iterator = this.track.getWaypoints().iterator();

         while (iterator.hasNext()) {
            TrackWaypoint waypoint = (TrackWaypoint)iterator.next();
            Vector3d position = TransformFactory.toDisplay(waypoint.getPosition().x, waypoint.getPosition().y, waypoint.getPosition().z);
            String type = waypoint.getTypeName();
            double angle = waypoint.getAngle();
            Object[] row = new Object[]{waypoint.getIndex(), position.x, position.y, position.z, angle * 180.0D / 3.141592653589793D, type, AmountFormatter.formatDuration(waypoint.getDuration()), waypoint.getNote()};
            this.tableModel.addRow(row);
         }
      }

      this.table = new WaypointTable(this, this.tableModel);
      scrollPane.setViewportView(this.table);
      this.table.addMouseListener(new WaypointTableMouseListener(this));
      JPanel buttonPanel = new JPanel();
      this.contentPanel.add(buttonPanel, strings[17]);
      JButton saveButton = new JButton(track == null ? strings[67] : strings[78]);
      saveButton.addActionListener((event) -> {
         // An empty track needs confirmation. Option type 0 is YES_NO_OPTION, and a return of 1 is
         // NO_OPTION, which leaves the window open with nothing saved.
         if (this.track.getWaypoints().size() == 0) {
            String action = track == null ? strings[50] : strings[60];
            if (JOptionPane.showConfirmDialog(this, strings[75] + action + strings[28], (track == null ? strings[62] : strings[31]) + strings[90], 0) == 1) {
               return;
            }
         }

         // The name is written and update is called before the project sees the track, so the
         // project receives the finished state.
         this.track.setName(nameField.getText());
         this.track.update();
         // In create mode the track is added only when the project's track list is not null; in
         // edit mode the project is told to update the existing track.
         if (track == null) {
            if (this.getTrackList() != null) {
               project.addTrack(this.track);
            }
         } else {
            this.project.updateTrack(this.track);
         }

         // Save, and cancel below, only hide the window; they do not dispose of it.
         this.setVisible(false);
      });
      buttonPanel.setLayout(new MigLayout("", strings[89], strings[66]));
      buttonPanel.add(saveButton, strings[92]);
      JButton cancelButton = new JButton(strings[21]);
      cancelButton.addActionListener((event) -> this.setVisible(false));
      buttonPanel.add(cancelButton, strings[32]);
      String icon = strings[24];
      HelpContent help = new HelpContent(null, this.buildDescription());
      // The same icon name is passed for all four button states, and the help text comes from
      // buildDescription.
      JButton helpButton = ButtonFactory.create(null, icon, icon, icon, icon, strings[14], (String)null, new HelpListener(this, ""), help, 32);
      helpButton.setSelected(false);
      buttonPanel.add(helpButton, strings[25]);
   }

   /**
    * Joins string-table pieces in a fixed order into one help text. The heading piece is included
    * only when its entry is not null, and entry 76 is appended three times as a repeated
    * separator.
    */
   public String buildDescription() {
      String heading = strings[53];
      String text = strings[45] + strings[85];
      if (heading != null) {
         text = text + strings[33] + heading + strings[84];
      }

      text = text + strings[73];
      text = text + strings[26];
      text = text + strings[4];
      text = text + strings[6];
      text = text + strings[34];
      text = text + strings[54];
      text = text + strings[93];
      text = text + strings[76];
      text = text + strings[36];
      text = text + strings[29];
      text = text + strings[19];
      text = text + strings[15];
      text = text + strings[76];
      text = text + strings[49];
      text = text + strings[70];
      text = text + strings[41];
      text = text + strings[79];
      text = text + strings[23];
      text = text + strings[22];
      text = text + strings[71];
      text = text + strings[37];
      text = text + strings[76];
      text = text + strings[80];
      return text + strings[72];
   }

   @Override
   public boolean handleKey(KeyEvent event) {
      // Key code 17 is KeyEvent.VK_CONTROL, but its case does nothing. The method returns true for
      // every key.
      switch (event.getKeyCode()) {
         case 17:
      }

      return true;
   }

   /**
    * The mouse callbacks here are empty; table clicks are handled by the
    * WaypointTableMouseListener added in the constructor.
    */
   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   static {
      // decodes the string table from two XOR-masked blocks of length-prefixed segments
      String[] decoded = new String[95];
      // Number of strings decoded so far; it is also the next free slot in the 95-entry array.
      int count = 0;
      String data = "";
      int length = "".length();
      // The length of the first segment in the first block; later lengths are read from the data
      // itself.
      char segmentLength = 15;
      int mask = 4;
      boolean secondBlock = false;
      // Starts at -1 so that the increment at the top of the loop lands on position 0; later
      // increments step past each length character.
      int pos = -1;

      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int key;
            // The key repeats every seven characters of a segment. For example, character 8 uses
            // the same key as character 1.
            switch (index % 7) {
               case 0:
                  key = 114;
                  break;
               case 1:
                  key = 78;
                  break;
               case 2:
                  key = 124;
                  break;
               case 3:
                  key = 38;
                  break;
               case 4:
                  key = 106;
                  break;
               case 5:
                  key = 37;
                  break;
               default:
                  key = 27;
                  break;
            }

            // Each character is XORed with the block mask combined with the position key.
            chars[index] = (char)(chars[index] ^ (mask ^ key));
            index++;
         } while (index < chars.length);

         // Interning makes the decoded captions share the JVM's pooled string instances.
         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         // The character right after a segment holds the length of the next segment, until the
         // block's data runs out.
         if (pos < length) {
            segmentLength = data.charAt(pos);
            continue;
         }

         if (secondBlock) {
            break;
         }

         // The second block restarts the position and uses its own starting segment length and
         // mask.
         data = "";
         length = "".length();
         segmentLength = 31;
         mask = 120;
         secondBlock = true;
         pos = -1;
      }

      // The table is published only after both blocks have been read.
      strings = decoded;
   }
}
