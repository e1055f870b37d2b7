package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Creates a JavaFX control (embedded in a JFXPanel when added to a JFrame) which displays the contents
 * of a document referenced by the URL rendered via the WebKit web engine.
 */
public class WebPanel extends Region
{
    /**
     * Flag reported by isReady().
     */
    private static boolean ready;
    
    private static String lastLanguage;
    
    /**
     * The JavaFX control which displays the web page content.
     */
    private final WebView webView = new WebView();
    
    /**
     * The web engine which loads and manages the web page document.
     */
    private final WebEngine webEngine = webView.getEngine();
    
    /**
     * The relative path of the page to load.
     */
    private static final Path indexPath;
    
    /**
     * The decoded string table.
     */
    private static final String[] strings;
    
    /**
     * Sets up to observe web engine state changes and adds the web view to the layout.
     */
    public WebPanel()
    {
        Log.logger.info(strings[21], indexPath);
        
        webEngine.getLoadWorker().stateProperty()
                .addListener((ov, o, n) -> 
        {
            final Boolean isIndexPage = new File(webEngine.getLocation()).getName()
                    .equals(indexPath.getFileName().toString());
            
            if (Boolean.FALSE.equals(isIndexPage))
               return;
            
            if (Worker.State.SUCCEEDED == n)
            {
               Log.logger.info(strings[24]);
 
               final JSObject Jso = (JSObject)webEngine.executeScript(strings[67]);
               
               final JSObject window = (JSObject)webEngine.executeScript(strings[19]);
               
               try
               {
                  Log.logger.info(strings[0]);
                  
                  final HashMap<String, String> map = buildPageParams();
 
                  map.entrySet().forEach(entry -> window.call(strings[68],
                          entry.getKey(), entry.getValue()));
 
                  final String[] verbiages = new String[] {Messages.getString(strings[26]),
                          Messages.getString(strings[3])};
 
                  window.call(strings[27],
                          strings[28], verbiages, 1);
 
                  final String[] verbiagesA = new String[] {Messages.getString(strings[22]),
                          Messages.getString(strings[11]), Messages.getString(strings[41]),
                          Messages.getString(strings[31])};
 
                  window.call(strings[47], strings[43],
                          verbiagesA, 2);
                  
                  bridge = new JsBridge();
   
                  Jso.setMember(strings[33], bridge); 
            } 
            catch (IOException | JSException ex)
            {
                Log.logger.error(ex.getMessage());
            }
            }
        });
        
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> Log
                .logger.info(strings[61], sourceId.replaceFirst(strings[58], ""), 
                        lineNumber, message));

        webEngine.load(resolveUrl(indexPath.toString()));
 
        Log.logger.info(strings[14], webEngine.getUserAgent());
        Log.logger.info(strings[29], VersionInfo.getVersion());
        Log.logger.info(strings[40], VersionInfo.getRuntimeVersion());
           
        getChildren().add(webView);
    }
      
    /**
     * Builds and returns a URL reference for a given file system path.
     * @param s The file system path
     * @return A URL reference
     */
    private static String resolveUrl(String s)
    {
        return Paths.get(OutputDirs.getInstance().getBaseDir()).resolve(s).toUri().toString();
    }
        
    /** 
     * Invoked during the layout pass to layout the children in this Region. 
     */
    @Override
    protected void layoutChildren()
    {
        final double w = getWidth();
        final double h = getHeight();

        layoutInArea(webView, 0.0, 0.0,
                w, h, 0.0, HPos.CENTER, VPos.CENTER);
    }
    
    /**
     * This method is called by the Region.getPrefWidth() method if the application
     * has not set a pref width value. Returns a "best guess" generic width for this Region.
     */
    @Override
    protected double computePrefWidth(double height)
    {
        return 750.0;
    }
    
    /**
     * This method is called by the Region.getPrefHeight() method if the application
     * has not set a pref height value. Returns a "best guess" generic height for this Region.
     */
    @Override
    protected double computePrefHeight(double width)
    {
        return 500.0;
    }
    
    /**
     * Formats and returns a map of values which are passed along into the page upon page load.
     * @return The parameter name/value pair map
     */
    private HashMap<String, String> buildPageParams() throws IOException
    {
        final String ua = EventHub.getInstance().getSource().getName();
        
        final String appVer = BuildInfo.getVersion();
        
        final String outDir = OutputDirs.getInstance().getOutputDir();
        
        final HashMap<String, String> map = new HashMap<>();
        
        map.put(strings[63], ua);
        map.put(strings[52],
                   appVer);
        map.put(strings[56], Messages.getString(strings[30]));
        map.put(strings[39], Messages.getString(strings[6]));
        map.put(strings[13], Messages.getString(strings[34]));
        map.put(strings[5], Messages.getString(strings[35]));
        map.put(strings[70], outDir);
        map.put(strings[16], Messages.getString(strings[53]));
        map.put(strings[48], Messages.getString(strings[32]));
        map.put(strings[7], Messages.getString(strings[50]));
        map.put(strings[36], Messages.getString(strings[71]));
        map.put(strings[10], Messages.getString(strings[1]));
        map.put(strings[4], Messages.getString(strings[72]));
        map.put(strings[54], Messages.getString(strings[65]));
        map.put(strings[20], Messages.getString(strings[44]));
        map.put(strings[38], Messages.getString(strings[2]));
        map.put(strings[62], Messages.getString(strings[74]));
        map.put(strings[8], Messages.getString(strings[42]));
        map.put(strings[73], Messages.getString(strings[45]));
        map.put(strings[69], Messages.getString(strings[18]));
        map.put(strings[66], Messages.getString(strings[59]));
        map.put(strings[25], Messages.getString(strings[64]));
        map.put(strings[51], Messages.getString(strings[49]));
        map.put(strings[46], Messages.getString(strings[15]));

        return map;
    }
    
 
    /** 
     * Opens the page for the current language. 
     */
    public static void openLocalizedPage()
    {
        final String lang = Messages.getLocale().getLanguage();
        FileOpener.open(FileOpener.resolveFile(strings[9] + lang + strings[17], true));
    }
    
    /**
     * Notifies the frame's window listener that the window is closing.
     */
    public static void closeWindow()
    {
        WebFrame.getWindowListener().windowClosing(null);
    }
    
    /**
     * Adds a JFXPanel showing a new WebPanel to the frame.
     */
    private static void showWindow()
    {
        final JFrame frame = WebFrame.getFrame();

        frame.setLocationRelativeTo(AppState.getInstance().getMainFrame());

        Log.logger.info(strings[55]);
        
        final JFXPanel fxPanel = new JFXPanel();
        frame.add(fxPanel);

        Platform.runLater(() -> 
        {
            Log.logger.info(strings[23]);

            WebPanel webPanel = new WebPanel();
 
            fxPanel.setScene(new Scene(webPanel, 750.0, 500.0));
        });
        
        Platform.setImplicitExit(false);
    }

    /**
     * Returns the ready flag.
     * @return The set status flag
     */
    public static boolean isReady()
    {
        return ready;
    }

    private JsBridge bridge;

    // Decodes the string table, then builds the page path from it.
    static
    {
        final String[] decoded = new String[75];
        int count = 0;

        String data = "";
        int dataLength = data.length();
        char partLength = 21;
        int position = -1;
        int key = 107;
        boolean secondData = false;

        while (true)
        {
            position++;
            final char[] letters = data.substring(position, position + partLength).toCharArray();

            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 105;
                    break;
                }
                letters[index] = (char)(letters[index] ^ (key ^ mask));
                index++;
            }
            while (index < letters.length);

            decoded[count++] = new String(letters).intern();
            position += partLength;

            if (position < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }

            if (secondData)
                break;

            data = "";
            dataLength = data.length();
            partLength = '\t';
            position = -1;
            key = 10;
            secondData = true;
        }

        strings = decoded;
        indexPath = Paths.get(strings[37],
                strings[57], strings[60], strings[12]);
    }

}
