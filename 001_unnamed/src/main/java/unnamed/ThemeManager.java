/*
 * Applies one of several Swing look and feels and keeps track of which one is current. Two
 * parallel arrays built from ThemeType hold each theme's display name and class name at the same
 * position. setThemeByName finds a name in either array and passes that position to
 * applyThemeByIndex, which maps it back to a ThemeType for applyTheme. applyTheme gives the chosen
 * JTattoo look and feel a shared set of properties (the NIMBUS case takes none), installs it
 * through UIManager, saves and records its name, refreshes open windows and sets a few UI
 * defaults. A static initializer fills a string table first, because the message arguments,
 * property keys and values, and look and feel class names used later are all read from it.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

//utility functions for setting a theme
public class ThemeManager {
               /**
                * Taken from entry 27 of the string table during static initialization.
                */
               private static final String defaultThemeName;
               /**
                * Display names in a fixed theme order; position i here pairs with position i in
                * lookAndFeelClassNames, and both must agree with ThemeType.ofIndex and
                * ThemeType.index for the right theme to be picked and recorded.
                */
               public static final String[] lookAndFeelNames;
               /**
                * Class names of the same themes, in the same order as lookAndFeelNames, so a match
                * at one position selects the same theme in either array.
                */
               public static final String[] lookAndFeelClassNames;

               /**
                * Display name that applyTheme records after its switch; it is what getThemeName
                * returns when no override is set.
                */
               public static String currentThemeName;
               /**
                * An empty string means no override; any other value is returned by getThemeName in
                * place of currentThemeName.
                */
               private static String overrideThemeName;
               
               /**
                * Strings built once in the static initializer and then looked up by fixed index,
                * as arguments to Messages2.getMessage, as theme property keys and values, and as
                * look and feel class names.
                */
               private static final String[] stringTable;
               
               static {
                  // decode the string table from two encoded blocks
                  String[] decoded = new String[36];
                  // Next free slot in decoded; the array has 36 slots, so both blocks together may
                  // yield at most 36 strings before an ArrayIndexOutOfBoundsException.
                  int stringTableIndex = 0;

                  String encoded = "";
                  int encodedLength = encoded.length();
                  // Length of the first string in the block; each later length is stored as a
                  // single char just before the string it measures.
                  int chunkLength = 21;
                  // Starts one before the block because the loop increments offset before each
                  // read, which also steps over each stored length char.
                  int offset = -1;
                  // Block-wide key, XORed into every char together with a per-position key.
                  int charKey = 78;
                  boolean secondBlock = false;
                  
                  while (true) {
                                  // Worked trace: the first pass reads substring(0, 21); offset
                                  // then becomes 21, the char there gives the next length L, and
                                  // this increment moves to 22, so the next string is
                                  // substring(22, 22 + L).
                                  ++offset;
                                  String currentString = encoded.substring(offset, offset + chunkLength);
                                  char[] chars = currentString.toCharArray();
                                  int i = 0;
                                  do {
                                                  char charKeyElement;
                                                  // Per-position key that repeats every seven chars,
                                                  // so chars 0 and 7 of a string use the same value;
                                                  // it restarts for each string because i does.
                                                  switch(i % 7) {
                                                  case 0:
                                                                  charKeyElement = 103;
                                                                  break;
                                                  case 1:
                                                                  charKeyElement = 40;
                                                                  break;
                                                  case 2:
                                                                  charKeyElement = 10;
                                                                  break;
                                                  case 3:
                                                                  charKeyElement = 99;
                                                                  break;
                                                  case 4:
                                                                  charKeyElement = 47;
                                                                  break;
                                                  case 5:
                                                                  charKeyElement = 77;
                                                                  break;
                                                  default:
                                                                  charKeyElement = 108;
                                                  }

                                                  char charAt = chars[i];
                                                  // Each char is XORed with the block key and the
                                                  // position key; XOR is its own inverse, so the same
                                                  // two keys turn a char back and forth.
                                                  chars[i] = (char)(charAt ^ charKey ^ charKeyElement);
                                                  ++i;
                                  } while (i < chars.length);

                                  // Interned so each decoded string is the JVM's canonical
                                  // instance for equal text.
                                  decoded[stringTableIndex++] = (new String(chars)).intern();
                                  // When data remains, the char at the new offset is the length of
                                  // the next string; otherwise the block is finished.
                                  if ((offset += chunkLength) < encodedLength) {
                                                  chunkLength = encoded.charAt(offset);
                                                  continue;
                                  }

                                  // Stops after the second block; after the first block, control
                                  // reaches the reset below.
                                  if (secondBlock) {
                                                  break;
                                  }

                                  // Switches to the second block, which has its own first length
                                  // and block key; decoded and stringTableIndex carry on, so its
                                  // strings follow those of the first block.
                                  encoded = "";
                                  encodedLength = encoded.length();
                                  chunkLength = 18;
                                  offset = -1;
                                  charKey = 127;
                                  secondBlock = true;
                  }
                  // Assigned only after both blocks are done, since every later use indexes into
                  // it.
                  stringTable = decoded;
                   
                   //init
                  defaultThemeName = stringTable[27];
                  // The order here fixes each theme's position, which setThemeByName passes to
                  // applyThemeByIndex.
                  lookAndFeelNames = new String[]{ThemeType.AERO.displayName(), ThemeType.FAST.displayName(), ThemeType.MCWIN.displayName(), ThemeType.ALUMINIUM.displayName(), ThemeType.GRAPHITE.displayName(), ThemeType.HIFI.displayName(), ThemeType.NOIRE.displayName(), ThemeType.TEXTURE.displayName(), ThemeType.NIMBUS.displayName()};
                  lookAndFeelClassNames = new String[]{ThemeType.AERO.className(), ThemeType.FAST.className(), ThemeType.MCWIN.className(), ThemeType.ALUMINIUM.className(), ThemeType.GRAPHITE.className(), ThemeType.HIFI.className(), ThemeType.NOIRE.className(), ThemeType.TEXTURE.className(), ThemeType.NIMBUS.className()};
                  // Starting theme until applyTheme records another.
                  currentThemeName = ThemeType.ALUMINIUM.displayName();
                  // Starts with no override, so getThemeName returns currentThemeName.
                  overrideThemeName = "";
               }

               /**
                * Each applyTheme call fills its own Properties instance.
                */
               private static Properties newProperties() {
                  return new Properties();
               }

               public static String getThemeName() {
                  return "".equals(overrideThemeName) ? getDefaultTheme() : overrideThemeName;
               }

               /**
                * Returns currentThemeName, the theme last recorded by applyTheme, not
                * defaultThemeName.
                */
               private static String getDefaultTheme() {
                  return currentThemeName;
               }

               /**
                * Looks the name up first among display names, then among class names, and acts
                * only on the first match; a null or unknown name matches nothing and returns
                * without applying or logging.
                */
               public static void setThemeByName(String name) {
                  // Position of the current entry, kept in step with index and passed to
                  // applyThemeByIndex.
                  int i = 0;
                  // Read once here; with a key present, a successful apply returns right after its
                  // info log.
                  String key = Config.getCurrentKey();
                  String[] names = lookAndFeelNames;
                  int count = names.length;

                  int index;
                  String lookAndFeelName;
                  for(index = 0; index < count; ++index) {
                                  lookAndFeelName = names[index];
                                  if (lookAndFeelName.equals(name)) {
                                                  // A failed apply falls through to the error log
                                                  // below; a success with a logger and a key logs the
                                                  // info message and returns.
                                                  if (applyThemeByIndex(i)) {
                                                                  if (Log.logger != null) {
                                                                                  Log.logger.info(Messages2.getMessage(stringTable[17]) + name);
                                                                                  if (key != null) {
                                                                                                  return;
                                                                                  }
                                                                  }
                                                  }

                                                  if (Log.logger != null) {
                                                                  Log.logger.error(Messages2.getMessage(stringTable[14]) + name);
                                                  }

                                                  // Returns whatever the outcome, so a display-name
                                                  // match never goes on to the class-name search.
                                                  return;
                                  }

                                  ++i;
                  }

                  // Reached only when no display name matched; i restarts at 0 so a class-name
                  // position maps to the same theme.
                  i = 0;
                  names = lookAndFeelClassNames;
                  count = names.length;

                  for(index = 0; index < count; ++index) {
                                  lookAndFeelName = names[index];
                                  // A class-name match applies the theme at the same position its
                                  // display name has, since the two arrays are parallel.
                                  if (lookAndFeelName.equals(name)) {
                                                  if (applyThemeByIndex(i)) {
                                                                  if (Log.logger != null) {
                                                                                  Log.logger.info(Messages2.getMessage(stringTable[0]) + name);
                                                                                  if (key != null) {
                                                                                                  return;
                                                                                  }
                                                                  }

                                                                  if (Log.logger != null) {
                                                                                  Log.logger.error(Messages2.getMessage(stringTable[26]) + name);
                                                                  }

                                                  }

                                                  // Returns after the first class-name match whatever
                                                  // the outcome.
                                                  return;
                                  }

                                  ++i;
                  }

               }

               /**
                * Relies on ThemeType.ofIndex mapping a position in lookAndFeelNames back to its
                * theme, and returns applyTheme's result unchanged.
                */
               public static boolean applyThemeByIndex(int themeIndex) {
                  return applyTheme(ThemeType.ofIndex(themeIndex));
               }

               /**
                * Returns true once the look and feel is installed and every later step finishes;
                * reaching the default branch or any exception caught below makes it false.
                */
               public static boolean applyTheme(ThemeType themeType) {
                  boolean success = true;
                  // without a current key each look and feel falls through to the next one and the result is false
                  String key = Config.getCurrentKey();

                  try {
                                  // The same property set goes to whichever JTattoo look and feel
                                  // is chosen below; the NIMBUS case installs its look and feel
                                  // without them.
                                  Properties properties = newProperties();
                                  properties.put(stringTable[29], stringTable[31]);
                                  properties.put(stringTable[23], "");
                                  properties.put(stringTable[5], stringTable[32]);
                                  properties.put(stringTable[1], stringTable[6]);
                                  properties.put(stringTable[30], stringTable[6]);
                                  properties.put(stringTable[20], stringTable[7]);
                                  properties.put(stringTable[2], stringTable[33]);
                                  properties.put(stringTable[18], stringTable[6]);
                                  properties.put(stringTable[13], stringTable[4]);
                                  properties.put(stringTable[19], stringTable[10]);
                                  properties.put(stringTable[15], stringTable[4]);
                                  // A null themeType makes this switch throw a
                                  // NullPointerException, which the catch below turns into a false
                                  // result.
                                  switch(themeType) {
                                  case AERO:
                                                  AeroLookAndFeel.setTheme(properties);
                                                  // The properties are handed over before the look and
                                                  // feel is installed, so it is created with them.
                                                  UIManager.setLookAndFeel(stringTable[22]);
                                                  // A non-null key ends the switch here, leaving this
                                                  // look and feel installed and success true.
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case ALUMINIUM:
                                                  AluminiumLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[24]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case FAST:
                                                  FastLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[21]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case GRAPHITE:
                                                  GraphiteLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[3]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case HIFI:
                                                  HiFiLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[12]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case MCWIN:
                                                  McWinLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[8]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case NOIRE:
                                                  NoireLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[25]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case TEXTURE:
                                                  TextureLookAndFeel.setTheme(properties);
                                                  UIManager.setLookAndFeel(stringTable[28]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  case NIMBUS:
                                                  UIManager.setLookAndFeel(stringTable[11]);
                                                  if (key != null) {
                                                                  break;
                                                  }
                                  default:
                                                  // Reached by falling through every case, or by a
                                                  // value no case matches; the theme is still saved
                                                  // and recorded below.
                                                  success = false;
                                  }

                                  // Runs for any switch outcome that did not throw, so a false
                                  // result from the default branch still saves and records this
                                  // theme.
                                  OutputDirs.saveThemeName(themeType.toString());
                                  // Uses ThemeType.index to find the display name, so the array
                                  // order must match the indexes ThemeType reports.
                                  currentThemeName = lookAndFeelNames[themeType.index()];
                  
                                  // refresh the component trees of all initialized windows
                                  AppContext.forEachWindow((context) -> {
                                                  // Skips windows below INITIALIZED or not AppContext
                                                  // instances, so the cast and getDockHost run only on
                                                  // initialized AppContext windows.
                                                  if (context.getLifecycle().isAtLeast(LifecycleState.INITIALIZED) && context instanceof AppContext) {
                                                                  AppContext appContext = (AppContext)context;
                                                                  // Re-installs the UI delegates across the dock
                                                                  // host's component tree so windows already open take
                                                                  // on the new look and feel.
                                                                  SwingUtilities.updateComponentTreeUI(appContext.getDockHost().getComponent());
                                                  }

                                  });
                                  UIDefaults defaults = UIManager.getDefaults();
                                  defaults.put(stringTable[9], stringTable[35]);
                                  // ColorUIResource marks the colour as a UI resource, so a later
                                  // look and feel install may replace it rather than keep it as an
                                  // application setting.
                                  UIManager.put(stringTable[34], new ColorUIResource(255, 247, 200));
                                  // A line border one pixel wide in the RGB colour 76, 79, 83.
                                  Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
                                  UIManager.put(stringTable[16], border);
                                  // Tooltips stay visible for 15000 milliseconds, that is 15
                                  // seconds, and the setting is on the shared ToolTipManager for
                                  // the whole application.
                                  ToolTipManager.sharedInstance().setDismissDelay(15000);
                  } catch (Exception e) {
                                  // Logs the message at error level and the stack trace at debug
                                  // level; steps done before the failure, such as an installed
                                  // look and feel, stay in effect.
                                  Log.logger.error(e.getMessage());
                                  Log.logger.debug(Log.stackTraceOf(e));
                                  success = false;
                  }

                  return success;
               }
}
