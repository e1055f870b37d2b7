/*
 * Hosts a local HTML page in a JavaFX WebView and connects it to Java once the page has loaded.
 * The constructor first registers a load-state listener and routes the WebKit console into the
 * log. It then loads the page, resolved against the configured root path. When the expected file
 * finishes loading, the listener pushes labels and state values into the page through window-level
 * script calls, then exposes a JsBridge object to the page. Every key and script fragment comes
 * from a static table filled in the static initializer, which must run before pagePath or $ is
 * used.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;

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
 * Content show in WebView (WebKit)
 */
public class LocalWebView extends Region {

    private static boolean loaded;
    private static String baseUrl;
    private final WebView webView = new WebView();
    private final WebEngine engine = webView.getEngine();

    /**
     * Built in the static initializer from four table entries; the constructor loads it and the
     * listener compares its file name.
     */
    private final static Path pagePath;
    private JsBridge bridge;

    /**
     * Constructor
     */
    public LocalWebView() {

        Log2.logger.info($(52), pagePath);

        // page loading complete
        engine.getLoadWorker()
                .stateProperty()
                .addListener((obs, oldState, newState) -> {

            // The listener fires on every state change of any location, so it compares only the
            // file name, not the directory, and ignores other pages.
            File loadedFile = new File(engine.getLocation());
            //compare filename
            if (!loadedFile.getName().equals(pagePath.getFileName().toString()))
                return;
            // Only SUCCEEDED triggers setup; RUNNING, FAILED and the other states do nothing.
            if (Worker.State.SUCCEEDED == newState) {
                
                Log2.logger.info($(60));

                //set Java bridging
                JSObject page1 = (JSObject) engine.executeScript($(25));
                // Both objects come from running script fragments; the casts assume each fragment
                // evaluates to a JavaScript object.
                JSObject oWindow = (JSObject) engine.executeScript($(14));
                try {
                    //set standard variables
                    Log2.logger.info($(62));
                    // Each map entry becomes one call of the same window function with key and
                    // value as arguments; HashMap order is unspecified, so the page must not rely
                    // on call order.
                    buildPageParams().forEach((key, value) ->
                        oWindow.call($(42), key,value));

                    String[] consoleLabels = {
                            Messages.getText($(27)),
                            Messages.getText($(41))
                    };
                    oWindow.call($(45), $(26), consoleLabels, 1);
                    
                    String[] fields = {
                            Messages.getText($(59)),
                            Messages.getText($(28)),
                            Messages.getText($(67)),
                            Messages.getText($(61))
                    };
                    oWindow.call($(70), $(50), fields, 2);

                    //set bridging in JS
                    bridge = new JsBridge();                    
                    // Set after all parameter calls, so the page gets the bridge only after its
                    // values; an IOException or JSException earlier skips this and is only logged.
                    page1.setMember($(56), bridge);

                } catch (IOException | JSException e) {
                    Log2.logger.error(e.getMessage());                    
                }
            }
        });
        // JS console -> Java
        WebConsoleListener.setDefaultListener((view, message, line, source) -> 
            Log2.logger.info($(51), source.replaceFirst($(46), ""), line, message));
        // Loading starts after the listener is registered, so the SUCCEEDED transition cannot be
        // missed; the console listener set above is a process-wide default.
        engine.load(toLocalUri(pagePath.toString()));
        Log2.logger.info($(53), engine.getUserAgent());
        Log2.logger.info($(31), VersionInfo.getVersion());
        Log2.logger.info($(58), VersionInfo.getRuntimeVersion());        
        getChildren().add(webView);        

    }
    
    /**
     * Build page local URIString from relative resource name
     * @param name - relative path name
     */
    private static String toLocalUri(String name){
        return Paths.get(BaseConfig.get().getRootPath())
                .resolve(name).toUri().toString();  
    }

    @Override
    protected void layoutChildren() {

        double w = getWidth();
        double h = getHeight();
        // Stretches the WebView over the whole region, so it resizes with this view.
        layoutInArea(webView,0,0,w,h,0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        // Matches the 750 by 500 Scene built in showWindow.
        return 750;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    /**
     * Prepare root variables passed to page
     */
    private HashMap<String, String> buildPageParams() throws IOException {

        AppContext ctx = AppContext.getInstance();
        AppState st = ctx.getState();

        String currentName = st.getName();
        String description = BuildInfo.getDescription();
        String version = BaseConfig.get().getVersion();

        //set HashMap
        HashMap<String, String> params = new HashMap<>();
        // Two entries carry raw state values, the rest carry localized texts and the configured
        // version; a repeated key would silently replace the earlier value.
        params.put($(20), currentName);
        params.put($(47), description);
            
        params.put($(15),Messages.getText($(2)));
        params.put($(6), Messages.getText($(16)));
        params.put($(17), Messages.getText($(29)));
        params.put($(72), Messages.getText($(43)));
        params.put($(38), version);

        params.put($(10), Messages.getText($(44)));
        params.put($(7), Messages.getText($(39)));
        params.put($(3), Messages.getText($(19)));
        params.put($(21), Messages.getText($(69)));
        params.put($(8), Messages.getText($(35)));

        params.put($(68), Messages.getText($(64)));        
        params.put($(12), Messages.getText($(73)));
        params.put($(23), Messages.getText($(36)));        
        params.put($(54), Messages.getText($(40)));
        params.put($(48), Messages.getText($(65)));
        
        params.put($(74), Messages.getText($(30)));
        params.put($(22), Messages.getText($(11)));
        params.put($(32), Messages.getText($(37)));
        params.put($(13), Messages.getText($(57)));
        params.put($(66), Messages.getText($(49)));
        
        params.put($(24), Messages.getText($(9)));
        params.put($(4), Messages.getText($(5)));

        return params;         
    }

    public static void loadHelpPage() {

        Locale locale = Messages.getLocale();
        String lang = locale.getLanguage();
        // The help file name is built from two table parts around the locale's language code, so
        // each UI language opens its own help file.
        Desktop2.open(Desktop2.resolve($(1) + lang + $(34), true));
    }
    
    /**
     * Close JavaFX window
     */
    public static void closeWindow() {
        WindowListener wl = WebFrame.getWindowListener();
        // Closing is delegated to the frame's window listener with a null event, so that listener
        // must not read the event.
        wl.windowClosing(null);        
    }

    /**
     * View JavaFX version in window
     */
    private static void showWindow() {

        JFrame frmWindow = WebFrame.getFrame();
        //set position application
        MainWindow mainWindow = MainWindow.getInstance();
        frmWindow.setLocationRelativeTo(mainWindow);
        
        Log2.logger.info($(18));
        
        // Creating the JFXPanel starts the JavaFX runtime that Platform.runLater needs.
        JFXPanel fxPanel = new JFXPanel();
        frmWindow.add(fxPanel);

        // Runs later on the FX thread; setImplicitExit(false) below stops the runtime from
        // shutting down when the last FX window closes.
        Platform.runLater(() -> {
            Log2.logger.info($(33));
            //initialize page
            LocalWebView browser = new LocalWebView();
            Scene scene = new Scene(browser, 750, 500);

            fxPanel.setScene(scene);
        });

        //keep thread running
        Platform.setImplicitExit(false);

    }
    
    public static boolean isLoaded(){
        return loaded;
    }
    
private final static String[] strings;

// decodes the string table: two encoded blocks, each cut into length-prefixed chunks
static {
    // Holds 75 entries, filled in order, one per decoded chunk across both blocks.
    String[] table = new String[75];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 11;
    int pos = -1;
    int key = 109;
    boolean secondBlock = false;
    while (true) {
        pos++;
        // Each chunk spans pos to pos plus chunkLength; the pre-increment skips the length
        // character that precedes every chunk after the first.
        char[] arr = data.substring(pos, pos + chunkLength).toCharArray();
        int r = 0;
        do {
            int mask;
            // The mask repeats every 7 characters and is combined with the block key; for the
            // first block's first character that gives 109 ^ 97 = 12.
            switch (r % 7) {
                case 0: mask = 97; break;
                case 1: mask = 30; break;
                case 2: mask = 50; break;
                case 3: mask = 24; break;
                case 4: mask = 121; break;
                case 5: mask = 88; break;
                default: mask = 2; break;
            }
            arr[r] = (char) (arr[r] ^ (key ^ mask));
            r++;
        } while (r < arr.length);
        table[count++] = new String(arr).intern();
        pos += chunkLength;
        // The character after a chunk gives the next chunk's length; when a block runs out, the
        // loop moves to the second block once, then stops.
        if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
        }
        if (secondBlock) {
            break;
        }
        secondBlock = true;
        data = "";
        dataLength = data.length();
        chunkLength = 40;
        // Reset to -1 so the increment at the top of the loop starts the second block at 0.
        pos = -1;
        key = 3;
    }
    strings = table;
    // Reads strings, so it must stay after the assignment above.
    pagePath = Paths.get(strings[0], strings[71], strings[55], strings[63]);
}

/**
 * An index outside 0 to 74 throws ArrayIndexOutOfBoundsException.
 */
private static String $(int ii){
   return strings[ii];
}
}
