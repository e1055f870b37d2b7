/*
 * Static helpers for a Swing settings screen, covering position and axis rows on a JPanel,
 * duration and date text, column lines written to a DataOutputStream, and 2D rotation transforms
 * lifted into 3D. All user-visible text and layout constraints come from the strings table, which
 * is built once when the class loads. A shared static flag is read and toggled by several methods,
 * so how many times those methods run changes later results. Position rows share a caller-owned
 * AtomicInteger row counter. Axis rows move their widget state to and from CheckSettings through
 * store and load.
 */
package unnamed;

import geometry.MutableVector3;
import geometry.Transform3D2;
import geometry.Vector33;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AmountFormatter {
   private static final String EMPTY = "";
   private static final String NEWLINE = "\n";
   /**
    * Shared toggle: decodeStrings sets it to false during class load, formatDuration flips it, and
    * rotationTransform, projectedTransform and writeOrderedLine read it.
    */
   private static boolean flag;
   /**
    * Table of 35 entries built at class load; every method looks up its labels, constraints and
    * separators by fixed index.
    */
   private static final String[] strings = decodeStrings();

   /**
    * Keeps three decimals by cutting toward zero, not rounding: 1.23456 becomes 1234, then 1.234,
    * and -1.23456 becomes -1.234. Products beyond the int range saturate at the int bounds before
    * the division.
    */
   public static float truncate(double value) {
      return (float)((int)(value * 1000.0D)) / 1000.0F;
   }

   /**
    * Same as the full overload with delta labels shown.
    */
   public static DateField addPositionRow(JPanel panel, String title, String deltaPrefix, Transform3D2 transform, AtomicInteger row) {
      return addPositionRow(panel, title, deltaPrefix, transform, row, true);
   }

   /**
    * Adds text fields for the transform's translation components m03, m13 and m23 on row.get(),
    * and optional delta labels on the next row. It then advances the shared counter by two, so
    * consecutive calls stack without overlap. A null transform leaves the fields blank and adds no
    * delta labels.
    */
   public static DateField addPositionRow(JPanel panel, String title, String deltaPrefix, Transform3D2 transform, AtomicInteger row, boolean showDelta) {
      DateField field = new DateField();
      field.label = new JLabel(title + "");
      field.deltaPrefix = deltaPrefix;
      field.showDelta = showDelta;
      // Each constraint is a table entry, then the current row number, then another table entry.
      panel.add(field.label, strings[31] + row.get() + strings[6]);
      field.transform = transform;
      field.xField = new JTextField();
      field.xField.setColumns(10);
      field.xField.setText(transform != null?"" + truncate((double)transform.m03):"");
      panel.add(field.xField, strings[10] + row.get() + strings[21]);
      // The delta is the field's parsed text minus the raw component, so at creation it only shows
      // what truncate cut off.
      if(showDelta && transform != null) {
         float x = Float.parseFloat(field.xField.getText());
         field.xDeltaLabel = new JLabel();
         // The extra table entry is added only for non-negative deltas, since negative values
         // already print their own minus sign.
         field.xDeltaLabel.setText("" + deltaPrefix + strings[18] + ((double)(x - transform.m03) >= 0.0D?strings[14]:"") + truncate((double)(x - transform.m03)) + "");
         panel.add(field.xDeltaLabel, strings[10] + (row.get() + 1) + strings[6]);
      }

      field.yField = new JTextField();
      field.yField.setColumns(10);
      field.yField.setText(transform != null?"" + truncate((double)transform.m13):"");
      panel.add(field.yField, strings[27] + row.get() + strings[6]);
      if(showDelta && transform != null) {
         float y = Float.parseFloat(field.yField.getText());
         field.yDeltaLabel = new JLabel();
         field.yDeltaLabel.setText("" + deltaPrefix + strings[11] + ((double)(y - transform.m13) >= 0.0D?strings[23]:"") + truncate((double)(y - transform.m13)) + "");
         panel.add(field.yDeltaLabel, strings[27] + (row.get() + 1) + strings[6]);
      }

      field.zField = new JTextField();
      field.zField.setColumns(10);
      field.zField.setText(transform != null?"" + truncate((double)transform.m23):"");
      panel.add(field.zField, strings[0] + row.get() + strings[6]);
      if(showDelta && transform != null) {
         float z = Float.parseFloat(field.zField.getText());
         field.zDeltaLabel = new JLabel();
         field.zDeltaLabel.setText("" + deltaPrefix + strings[22] + ((double)(z - transform.m23) >= 0.0D?strings[23]:"") + truncate((double)(z - transform.m23)) + "");
         panel.add(field.zDeltaLabel, strings[0] + (row.get() + 1) + strings[6]);
      }

      // Two rows are used: one for the fields and one for the delta labels, even when no labels
      // were added.
      row.set(row.get() + 2);
      return field;
   }

   /**
    * Blank values, row enabled, and the values controls placed on the panel.
    */
   public static AxisRow addAxisRow(JPanel panel, String name, int row) {
      return addAxisRow(panel, name, row, "", "", "", true, true);
   }

   /**
    * Builds one axis row with an enable checkbox, a values checkbox, a label and three value
    * fields. The label and fields always start disabled, whatever the flags say. The listeners
    * keep this rule: the fields are editable only while both boxes are checked.
    */
   public static AxisRow addAxisRow(JPanel panel, String name, int row, String xText, String yText, String zText, boolean enabled, boolean showValues) {
      AxisRow axisRow = new AxisRow();
      axisRow.name = name;
      axisRow.enabledBox = new JCheckBox(name, false);
      axisRow.enabledBox.setSelected(enabled);
      axisRow.valuesBox = new JCheckBox(strings[1], false);
      axisRow.valuesBox.setSelected(showValues);
      // This label is held only by the listeners below, not by AxisRow.
      JLabel valuesLabel = new JLabel(strings[9]);
      valuesLabel.setEnabled(false);
      axisRow.xField = new JTextField(xText);
      axisRow.xField.setColumns(10);
      axisRow.xField.setEnabled(false);
      axisRow.yField = new JTextField(yText);
      axisRow.yField.setColumns(10);
      axisRow.yField.setEnabled(false);
      axisRow.zField = new JTextField(zText);
      axisRow.zField.setColumns(10);
      axisRow.zField.setEnabled(false);
      // Turns the label and the three fields on or off to match the values box.
      axisRow.valuesBox.addActionListener((event) -> {
         JCheckBox source = (JCheckBox)event.getSource();
         valuesLabel.setEnabled(source.isSelected());
         axisRow.xField.setEnabled(source.isSelected());
         axisRow.yField.setEnabled(source.isSelected());
         axisRow.zField.setEnabled(source.isSelected());
      });
      // Checking or unchecking the row resets the values box to unchecked. setSelected fires no
      // ActionEvent, so the fields are disabled here directly when the row is turned off.
      axisRow.enabledBox.addActionListener((event) -> {
         boolean selected = ((JCheckBox)event.getSource()).isSelected();
         axisRow.valuesBox.setEnabled(selected);
         axisRow.valuesBox.setSelected(false);
         if(!selected) {
            valuesLabel.setEnabled(selected);
            axisRow.xField.setEnabled(selected);
            axisRow.yField.setEnabled(selected);
            axisRow.zField.setEnabled(selected);
         }

      });
      // The enable box is always placed. The values controls are placed only when showValues is
      // true, although they are built either way.
      panel.add(axisRow.enabledBox, strings[24] + row + strings[7]);
      if(showValues) {
         panel.add(axisRow.valuesBox, strings[20] + row + strings[6]);
         panel.add(valuesLabel, strings[13] + row + strings[6]);
         panel.add(axisRow.xField, strings[34] + row + strings[6]);
         panel.add(axisRow.yField, strings[28] + row + strings[6]);
         panel.add(axisRow.zField, strings[29] + row + strings[6]);
      }

      return axisRow;
   }

   /**
    * Does nothing if either argument is null. Otherwise each field must hold text Float.parseFloat
    * accepts; blank or non-numeric text throws NumberFormatException before settings is changed.
    */
   public static void store(AxisRow row, CheckSettings settings) {
      if(row != null && settings != null) {
         settings.set(row.name, row.enabledBox.isSelected(), row.valuesBox.isSelected(), Float.parseFloat(row.xField.getText()), Float.parseFloat(row.yField.getText()), Float.parseFloat(row.zField.getText()));
      }
   }

   /**
    * Mirrors addAxisRow's enablement rule from saved state. Everything is disabled first, then the
    * values box is enabled only when the row is enabled, and the fields only when both flags are
    * set.
    */
   public static void load(CheckSettings settings, AxisRow row) {
      row.enabledBox.setSelected(settings.enabled);
      row.valuesBox.setSelected(settings.valuesEnabled);
      row.xField.setText("" + settings.x);
      row.yField.setText("" + settings.y);
      row.zField.setText("" + settings.z);
      row.valuesBox.setEnabled(false);
      row.xField.setEnabled(false);
      row.yField.setEnabled(false);
      row.zField.setEnabled(false);
      if(settings.enabled) {
         row.valuesBox.setEnabled(true);
         if(settings.valuesEnabled) {
            row.xField.setEnabled(true);
            row.yField.setEnabled(true);
            row.zField.setEnabled(true);
         }

      }
   }

   /**
    * Splits a duration into whole days, hours, minutes, seconds and milliseconds, each unit's size
    * taken from TimeUnit2.toBaseUnits. Zero parts are left out, so a duration of zero gives an
    * empty string.
    */
   public static String formatDuration(long duration) {
      boolean flagValue = getFlag();
      // Each step divides by one unit and carries the remainder down. With D base units per day
      // and H per hour, 2D+3H gives days=2, hours=3 and all smaller parts zero.
      long days = (long)(duration / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.DAY));
      long afterDays = (long)(duration % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.DAY));
      long hours = (long)(afterDays / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.HOURS));
      long afterHours = (long)(afterDays % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.HOURS));
      long minutes = (long)(afterHours / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MINUTES));
      long afterMinutes = (long)(afterHours % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MINUTES));
      long seconds = (long)(afterMinutes / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.SECONDS));
      long afterSeconds = (long)(afterMinutes % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.SECONDS));
      long millis = (long)(afterSeconds / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
      long afterMillis = (long)(afterSeconds % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
      // Each nonzero part is followed by its own unit entry from the table.
      String result = days != 0L?days + strings[8]:"";
      result = result + (hours != 0L?hours + strings[3]:"");
      result = result + (minutes != 0L?minutes + strings[17]:"");
      result = result + (seconds != 0L?seconds + strings[19]:"");
      result = result + (millis != 0L?millis + strings[25]:"");
      // The shared flag is flipped only when Preferences reports its own flag as set.
      if(!Preferences.isFlagOff()) {
         setFlag(!flagValue);
      }

      return result;
   }

   /**
    * Returns the largest unit that holds at least one whole count in the duration, checking from
    * days down to milliseconds. A duration too small for one millisecond unit, including zero,
    * falls back to SECONDS.
    */
   public static TimeUnit2 largestUnit(long duration) {
      TimeUnit2 unit = TimeUnit2.SECONDS;
      long days = (long)(duration / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.DAY));
      long afterDays = (long)(duration % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.DAY));
      if(days == 0L) {
         long hours = (long)(afterDays / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.HOURS));
         long afterHours = (long)(afterDays % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.HOURS));
         if(hours == 0L) {
            long minutes = (long)(afterHours / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MINUTES));
            long afterMinutes = (long)(afterHours % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MINUTES));
            if(minutes == 0L) {
               long seconds = (long)(afterMinutes / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.SECONDS));
               long afterSeconds = (long)(afterMinutes % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.SECONDS));
               if(seconds == 0L) {
                  long millis = (long)(afterSeconds / TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
                  long afterMillis = (long)(afterSeconds % TimeUnit2.toBaseUnits(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
                  if(millis == 0L) {
                     return unit;
                  } else {
                     unit = TimeUnit2.MILLISECONDS;
                     return unit;
                  }
               } else {
                  unit = TimeUnit2.SECONDS;
                  return unit;
               }
            } else {
               unit = TimeUnit2.MINUTES;
               return unit;
            }
         } else {
            unit = TimeUnit2.HOURS;
            return unit;
         }
      } else {
         unit = TimeUnit2.DAY;
         return unit;
      }
   }

   /**
    * Tries two French-locale patterns in turn and copies the parsed time into calendar. If both
    * fail, it reads a day, month and year suffix from the second space-separated word and sets
    * only the date, leaving the calendar's time of day as it was.
    */
   public static void parseDate(String text, Calendar calendar) {
      SimpleDateFormat format = new SimpleDateFormat(strings[32], Locale.FRANCE);
      new Date();
      Date date = null;

      try {
         date = format.parse(text);
      } catch (ParseException firstError) {
         format = new SimpleDateFormat(strings[5], Locale.FRANCE);

         try {
            date = format.parse(text);
         } catch (ParseException secondError) {
            // Input with no space, or with a second word of fewer than three parts, throws
            // ArrayIndexOutOfBoundsException here.
            String[] parts = text.split(" ");
            String part = parts[1];
            parts = part.split(strings[2]);
            part = parts[2];
            // The year is a table entry followed by the third part; month is 1-based in the text,
            // hence the -1, and day is the first part.
            calendar.set(Integer.parseInt(strings[12] + part), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
            int fieldValue = calendar.get(2);
            fieldValue = calendar.get(11);
            fieldValue = calendar.get(1);
            fieldValue = calendar.get(5);
            return;
         }
      }

      calendar.setTime(date);
   }

   /**
    * Reads Calendar fields by number (2 month, 1 year, 5 day of month, 11 hour of day, 12 minute).
    * The month is 0-based, so 1 is added. Only the hour picks between two separators: a table
    * entry below 10 and a space otherwise.
    */
   public static String formatDate(Calendar calendar) {
      String result = EMPTY;
      int month = calendar.get(2);
      int year = calendar.get(1);
      int day = calendar.get(5);
      int hour = calendar.get(11);
      int minute = calendar.get(12);
      result = result + (day < 10?"":"") + day + "" + (month + 1 < 10?"":"") + (month + 1) + "" + year + (hour < 10?strings[26]:" ") + hour + "" + (minute < 10?"":"") + minute;
      return result;
   }

   /**
    * Writes the column names as one line, ordered by their integer positions. It always returns
    * true, even when writing fails.
    */
   public static boolean writeOrderedLine(DataOutputStream stream, HashMap<String, Integer> columns) {
      boolean checkFirst = isFlagOff();
      // Inverting the map into a TreeMap sorts names by ascending position. When two names share a
      // position only one survives, and which one depends on HashMap iteration order.
      TreeMap ordered = new TreeMap();
      Iterator iterator = columns.entrySet().iterator();

      while(!checkFirst || iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ordered.put((Integer)entry.getValue(), (String)entry.getKey());
         checkFirst = true;
      }

      checkFirst = isFlagOff();

      try {
         String line = EMPTY;
         iterator = ordered.entrySet().iterator();

         while(!checkFirst || iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            int position = ((Integer)entry.getKey()).intValue();
            line = line + (String)entry.getValue();
            line = line + "";
            checkFirst = true;
         }

         // writeBytes keeps only the low byte of each char.
         stream.writeBytes(line + NEWLINE);
      } catch (Exception e) {
         Log2.logger.debug(Log2.stackTrace(e));
      }

      return true;
   }

   /**
    * Writes five fixed header entries from the table as one line, with the same error handling and
    * constant true result as writeOrderedLine.
    */
   public static boolean writeHeaderLine(DataOutputStream stream) {
      try {
         String line = EMPTY;
         line = line + strings[15];
         line = line + "";
         line = line + strings[33];
         line = line + "";
         line = line + strings[4];
         line = line + "";
         line = line + strings[16];
         line = line + "";
         line = line + strings[30];
         line = line + "";
         stream.writeBytes(line + NEWLINE);
      } catch (Exception e) {
         Log2.logger.debug(Log2.stackTrace(e));
      }

      return true;
   }

   /**
    * Builds a 2D rotation about the end point (toX, toY), with m03 and m13 chosen so that point
    * stays fixed. The angle grows with amount*step until the threshold, then holds at sine
    * dx/length and cosine dy/length. Example: from (0,0) to (3,4) with step 1 gives length 5 and
    * threshold 1. At amount 0, offset is 3, sine is 0 and cosine is 1, the identity; at amount 1
    * it gives 0.6 and 0.8, matching the capped branch.
    */
   @Deprecated
   public static Transform3D2 rotationTransform(double fromX, double fromY, double toX, double toY, double step, double amount) {
      float startX = (float)fromX;
      float startY = (float)fromY;
      float endX = (float)toX;
      float endY = (float)toY;
      float stepSize = (float)step;
      float dx = endX - startX;
      float dy = endY - startY;
      // A zero length, or a zero dx inside the threshold, divides by zero in float and yields
      // Infinity or NaN entries.
      float length = (float)Math.sqrt((double)(dx * dx + dy * dy));
      float threshold = (length - dy) / stepSize;
      float sine = 0.0F;
      float cosine = 0.0F;
      boolean flagValue = getFlag();
      Transform3D2 transform = new Transform3D2();
      transform.setIdentity();
      if(amount <= (double)threshold) {
         float offset = (float)Math.sqrt(length * length - (dy + amount * stepSize) * (dy + amount * stepSize));
         sine = (dy * (dx - offset) + (float)amount * stepSize * dx) / (length * length);
         cosine = (sine * dy + offset) / dx;
         // When the shared flag is set, the full rotation is used even below the threshold.
         if(flagValue) {
            sine = dx / length;
            cosine = dy / length;
         }
      } else {
         sine = dx / length;
         cosine = dy / length;
      }

      transform.m00 = cosine;
      transform.m01 = -sine;
      transform.m10 = sine;
      transform.m11 = cosine;
      // Check: x' = c*ex - s*ey + ex(1-c) + ey*s = ex, and likewise y' = ey.
      transform.m03 = endX * (1.0F - cosine) + endY * sine;
      transform.m13 = endY * (1.0F - cosine) - endX * sine;
      return transform;
   }

   /**
    * Expresses both points in the frame whose rows are axisX, axisY and Factory.cross of the two.
    * It builds the 2D rotation there and maps it back, composed as inverse basis, rotation, then
    * basis. The z coordinates of from and to do not affect the rotation.
    */
   @Deprecated
   public static Transform3D2 projectedTransform(Vector33 from, Vector33 to, MutableVector3 axisX, MutableVector3 axisY, double step, double amount, boolean reverse) {
      MutableVector3 axisZ = Factory.cross(axisX, axisY);
      Transform3D2 basis = new Transform3D2();
      basis.setIdentity();
      basis.m00 = axisX.x;
      basis.m01 = axisX.y;
      basis.m02 = axisX.z;
      basis.m10 = axisY.x;
      basis.m11 = axisY.y;
      basis.m12 = axisY.z;
      basis.m20 = axisZ.x;
      boolean flagValue = getFlag();
      basis.m21 = axisZ.y;
      basis.m22 = axisZ.z;
      Transform3D2 inverseBasis = new Transform3D2(basis);
      inverseBasis.invert();
      double fromX = basis.m00 * from.x + basis.m01 * from.y + basis.m02 * from.z;
      double fromY = basis.m10 * from.x + basis.m11 * from.y + basis.m12 * from.z;
      double toX = basis.m00 * to.x + basis.m01 * to.y + basis.m02 * to.z;
      double toY = basis.m10 * to.x + basis.m11 * to.y + basis.m12 * to.z;
      // With reverse, amount 0.25 becomes 0.75, and the result is then combined with the inverse
      // of the full rotation at amount 1.
      Transform3D2 rotation = rotationTransform(fromX, fromY, toX, toY, step, !reverse?amount:1.0D - amount);
      if(reverse) {
         Transform3D2 fullRotation = rotationTransform(fromX, fromY, toX, toY, step, 1.0D);
         Transform3D2 inverseFull = new Transform3D2(fullRotation);
         inverseFull.invert();
         rotation.mul(inverseFull);
      }

      Transform3D2 result = new Transform3D2();
      result.setIdentity();
      result.mul(inverseBasis);
      result.mul(rotation);
      result.mul(basis);
      // The flag is read near the start, so this toggle of the Preferences flag depends on its
      // value before the call.
      if(flagValue) {
         Preferences.setFlag(!Preferences.getFlag());
      }

      return result;
   }

   public static void setFlag(boolean value) {
      flag = value;
   }

   public static boolean getFlag() {
      return flag;
   }

   /**
    * True when the shared flag is false.
    */
   public static boolean isFlagOff() {
      return !getFlag();
   }

   /**
    * Rebuilds the table by reading chunks from a packed string. The character before each chunk
    * gives that chunk's length. After the first string is used up, reading moves to a second one
    * with a new key, chunk length and start position, and the method returns when that one ends
    * too. Entries are stored in the order read, so the indexes used elsewhere depend on it.
    */
   private static String[] decodeStrings() {
      String[] decoded = new String[35];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = 7;
      int position = -1;
      setFlag(false);

      outer:
      while(true) {
         // The key is reset before each chunk of the first string; chunks of the second string use
         // the key set below.
         int key = 29;
         position++;
         String chunk = data.substring(position, position + chunkLength);
         int stage = -1;

         while(true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            boolean checkBounds = chars.length > 1;

            // each character is XOR-ed with the key and a repeating 7-value mask
            while(true) {
               if(checkBounds && chars.length <= index) {
                  break;
               }

               int mask;
               switch(index % 7) {
               case 0:
                  mask = 72;
                  break;
               case 1:
                  mask = 42;
                  break;
               case 2:
                  mask = 19;
                  break;
               case 3:
                  mask = 89;
                  break;
               case 4:
                  mask = 84;
                  break;
               case 5:
                  mask = 77;
                  break;
               default:
                  mask = 113;
               }

               // Each character is XOR-ed with the key combined with the position mask, so the
               // same character decodes differently at different offsets.
               chars[index] = (char)(chars[index] ^ (key ^ mask));
               index++;
               checkBounds = true;
            }

            // Interning lets equal entries share one String instance.
            String value = new String(chars).intern();
            switch(stage) {
            case 0:
               decoded[count++] = value;
               // The character right after a chunk gives the length of the next chunk.
               if((position += chunkLength) < dataLength) {
                  chunkLength = data.charAt(position);
                  break;
               }

               return decoded;
            default:
               decoded[count++] = value;
               if((position += chunkLength) < dataLength) {
                  chunkLength = data.charAt(position);
                  continue outer;
               }

               // Switches to the second packed string, starting again just before its first
               // character.
               data = "";
               dataLength = data.length();
               chunkLength = 14;
               position = -1;
               break;
            }

            key = 66;
            position++;
            chunk = data.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }
}
