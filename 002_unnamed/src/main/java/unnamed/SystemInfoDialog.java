/*
 * Builds a modal, fixed-size dialog whose labels sit at absolute pixel positions: a top panel with
 * a logo and a build version and date line, and an etched panel with the current location's
 * details, the product version, configuration and data paths, and two link labels. The constructor
 * adds the dialog to the AppContext2 key handlers and the overridden dispose removes it, so each
 * dialog must be disposed to leave that list. Both ESC and the window close button end in dispose.
 * A static string table, filled once at class load by decodeStrings and decode, supplies font
 * names, message keys, link texts and the format used by openLink.
 */
package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * The dialog showing info about the app context.
 */
public class SystemInfoDialog extends JDialog implements KeyHandler  
{
	/**
	 * Key handler registry the dialog joins in the constructor and leaves in dispose; it must be
	 * set before dispose can run, because dispose reads it unconditionally.
	 */
	private AppContext2 manager = null;

	// unique serial id
	private static final long serialVersionUID = -1544412928926339905L;
	// Application context info
	private AppConfig installation;
	/** The owning window */
	Window owner;
	/** The action to perform if cancelled */
	ActionListener escapeAction;
	
	/**
	 * Builds the whole dialog eagerly, so the caller only has to make it visible; the
	 * configuration path from installation must not be null because toString is called on it.
	 */
	public SystemInfoDialog(final AppContext2 manager, final Window owner, final AppConfig installation) 
	{	
	   
	   // Application-modal blocks input to the application's other windows while the dialog is
	   // shown.
	   super(owner, Dialog.ModalityType.APPLICATION_MODAL);
	    
		this.owner = null; 
		
		// cancel action
		escapeAction = event -> dispose();
		
		// Assigned before addKeyHandler, so the handler registration and the later removal in
		// dispose use the same registry.
		this.manager = manager;
		
		// Remove window after close
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Paired with removeKeyHandler in dispose; a dialog that is never disposed stays
		// registered.
		manager.addKeyHandler(this);
        
		// handle ESC key
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes ESC fire whichever child component holds focus.
	    this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addComponentListener(new ComponentResizeListener(this));
		
        this.owner = owner;
        	
        setResizable(false);
        setTitle(Messages.get(strings[6]));
               
        this.installation = installation;
                
        // simple layout of contents, no layout manager
        Container cp = getContentPane();
        // With no layout manager every child needs explicit setBounds, so moving a row means
        // editing its coordinates by hand; the panels assume the 552 by 395 size set at the end.
        cp.setLayout(null);
        
        // second panel with details about the 'context location'
        JPanel contextPanel = null;         
                
        // set the 'Context-Summary' panel
        {

         	contextPanel = new JPanel();
            contextPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            contextPanel.setBackground( UIManager.getColor(strings[20]) );
            // Starts just below the 92 px top panel and shares its 528 px width; 256 px of height
            // holds the lowest row at y 223 plus its 14 px label height.
            contextPanel.setBounds(10, 102, 528, 256);
            contextPanel.setLayout(null);          
            cp.add(contextPanel);
        }
        
        // get current context
        Location currentLocation = LocationService.getInstance().getCurrentLocation();
       
        // if we have a "current location"
        if( null != currentLocation) {
        	// With a location, addSystemLabels fills the heading rows and the preference and data
        	// rows; without one only a warning is logged and those rows stay empty.
        	addSystemLabels(contextPanel, currentLocation);
        } else {
        	Log2.LOG.warn(strings[14]);
        }
    	
    	// get current context again
    	currentLocation = LocationService.getInstance().getCurrentLocation();
 		
 		// get the configuration path
 		Path configPath = installation.getConfigPath(currentLocation, false);
	
 		// show the configuration path on the same panel
 		JLabel configPathLabel = new JLabel(configPath.toString());
 		// The tooltip repeats the full path because the 342 px label can cut long paths short.
 		configPathLabel.setToolTipText(configPath.toString());
 		ComponentUtil.addOpenPathHandler(this,configPathLabel, configPath);
 		configPathLabel.setFont(new Font(strings[10], Font.PLAIN, 10));
 		// Value labels use x 62 and width 342 on the same y as their caption; y 205 matches the
 		// config caption, which addSystemLabels adds only when a location exists.
 		configPathLabel.setBounds(62, 205, 342, 14);
 		contextPanel.add(configPathLabel);
 		
 		final JLabel infoInstall = new JLabel(Messages.get(strings[19]));
        infoInstall.setBounds(10, 116, 56, 14);
        contextPanel.add(infoInstall);
        infoInstall.setFont(new Font(strings[10], Font.PLAIN, 10));
        
        // Created with null text, so this row shows its caption with no value.
        JLabel infoInstallPath = new JLabel((String) null);
        infoInstallPath.setBounds(62, 116, 342, 14);
        contextPanel.add(infoInstallPath);
        infoInstallPath.setFont(new Font(strings[10], Font.PLAIN, 10));
        
        final JLabel infoVersion = new JLabel(Messages.get(strings[8]));
        infoVersion.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoVersion.setBounds(10, 133, 56, 14);
        contextPanel.add(infoVersion);
        
        final JLabel infoName = new JLabel(Messages.get(strings[16]));
        infoName.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoName.setBounds(10, 150, 95, 14);
        contextPanel.add(infoName);
        
        // The same string is both the visible link text and the value handed to WebLinkListener.
        final String helpLinkText = strings[18];
        
        // add html (help) link 
        final JLabel hyperlink = new JLabel(helpLinkText);
        hyperlink.addMouseListener(new WebLinkListener(this, helpLinkText));
        hyperlink.setForeground(ComponentUtil.getLinkColor());
        hyperlink.setFont(new Font(strings[10], Font.ITALIC, 10));
        hyperlink.setBounds(98, 150, 112, 14);
        contextPanel.add(hyperlink);
               
        final String folderCaptionKey = strings[15];
        
        final JLabel folder = new JLabel(Messages.get(folderCaptionKey));
        folder.setFont(new Font(strings[10], Font.PLAIN, 10));
        folder.setBounds(10, 223, 95, 14);
        contextPanel.add(folder);
        // Same pattern as the help link: the text is shown and also passed to the listener, on the
        // row at y 223.
        String folderLinkText = strings[9];
        
        // add folder link
        JLabel hyperlink2 = new JLabel(folderLinkText); 
        hyperlink2.addMouseListener(new WebLinkListener(this, folderLinkText));
        hyperlink2.setForeground(ComponentUtil.getLinkColor());
        hyperlink2.setFont(new Font(strings[10], Font.ITALIC, 10));
        hyperlink2.setBounds(98, 223, 112, 14);
        contextPanel.add(hyperlink2);
            
        // set corresponding text
        JLabel infoVersionStr = new JLabel(
        		installation.getProduct()
        		.getVersion());
        // Sits on the y 133 row next to the infoVersion caption; the product's version is read
        // once while the dialog is built.
        infoVersionStr.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoVersionStr.setBounds(62, 133, 342, 14);
        contextPanel.add(infoVersionStr);
        
        // add title icon panel
        JPanel topPanel = new JPanel();
        topPanel.setBorder(null);
        topPanel.setBounds(10, 11, 528, 92);
        getContentPane().add(topPanel);
        topPanel.setLayout(null);
    
        JLabel versionInfo = new JLabel();
        // Joins a translated prefix, the build version, a space and the build date into one
        // right-aligned line.
        versionInfo.setText(Messages.get(strings[2])+BuildInfo.getVersion()+" "+BuildInfo.getBuildDate());
        versionInfo.setHorizontalAlignment(SwingConstants.RIGHT);
        versionInfo.setFont(new Font(strings[7], Font.PLAIN, 10));
        versionInfo.setBounds(32, 68, 486, 24);
        topPanel.add(versionInfo);
        
        JLabel iconLabel = new JLabel("");
	    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    iconLabel.setIcon(ResourceLocator.getLogo(false));
	    // (40*2)-8 is 72, so the logo fills y 0 to 72 of the 92 px top panel and the version line
	    // at y 68, 24 high, runs to the panel's bottom edge.
	    iconLabel.setBounds(0, 0, 528, (40*2)-8);
        topPanel.add(iconLabel);
      
        // final window setup
        setSize(552, 395);
        // Uses the owner assigned above; Swing centres the dialog on the screen when that owner is
        // null.
        setLocationRelativeTo(this.owner);
	}
	
    		
	/**
	 * Filled once by the static initializer; the indexes used in this class run from 0 to 21,
	 * matching the 22 slots decodeStrings allocates.
	 */
	private static final String[] strings; 
    
    // unpacks the string table from two packed segments of length-prefixed chunks
    private static String[] decodeStrings() {
       
    	// One slot per chunk across both segments, filled in order by stringIndex.
    	String[] strings = new String[22];
       	int stringIndex = 0;
       	String packed = "";
       	int packedLength = "".length();
       	// The first chunk of a segment has no length prefix, so its length is given here.
       	int chunkLength = 28;
       	int key = 45;
       	boolean lastSegment = false;
       	int offset = -1;
       	
       	// Each pass pre-increments offset past the length character, takes chunkLength characters,
       	// decodes them with the current key, then reads the next chunk's length from the character
       	// right after the chunk; with length 28 starting at -1, the chunk is 0 to 28 and the next
       	// length is read at 28.
       	while (true) {
       		offset++;
       		String chunk = packed.substring(offset, offset + chunkLength);
       		strings[stringIndex++] = decode(chunk, key);
       		offset += chunkLength;
       		if (offset < packedLength) {
       			chunkLength = packed.charAt(offset);
       			continue;
       		}
       		// Reaching the end of a segment either finishes, after the second, or falls through to
       		// set up the second segment.
       		if (lastSegment) {
       			return strings;
       		}
       		// switch to the second segment
       		packed = "";
       		packedLength = "".length();
       		chunkLength = 21;
       		key = 26;
       		lastSegment = true;
       		// Reset to -1 so the pre-increment at the loop top lands on index 0 of the new
       		// segment.
       		offset = -1;
       	}
	}

    /**
     * XORs each character with key XOR one of seven masks picked by index % 7; index 8 gives 8 % 7
     * = 1, mask 126, and with key 45 the character is XORed with 45 ^ 126 = 83. XOR is its own
     * inverse, so applying the same key and masks twice restores the input.
     */
    private static String decode(String chunk, int key) {
    	char[] chars = chunk.toCharArray();
    	int index = 0;
    	do {
    		int mask;
    		switch (index % 7) {
    			case 0:
    				mask = 101;
    				break;
    			case 1:
    				mask = 126;
    				break;
    			case 2:
    				mask = 3;
    				break;
    			case 3:
    				mask = 21;
    				break;
    			case 4:
    				mask = 57;
    				break;
    			case 5:
    				mask = 39;
    				break;
    			default:
    				mask = 12;
    				break;
    		}
    		chars[index] = (char) (chars[index] ^ (key ^ mask));
    		index++;
    	} while (index < chars.length);
    	// intern returns the canonical instance, so equal table entries share one object.
    	return new String(chars).intern();
    }

	/**
	 * Adds Labels to display 'system' (location) info.
	 * 
	 * @param contextInfoPanel the panel the labels are added to
	 * @param systemLocation the location to show
	 */
	private void addSystemLabels(final JPanel contextInfoPanel, final Location systemLocation) {
		// Name of the Location
        JLabel acName = new JLabel(systemLocation.getName());
        acName.setHorizontalAlignment(SwingConstants.CENTER);
        acName.setFont(new Font(strings[17], Font.BOLD, 14));
        // The four heading rows sit at y 8, 28, 48 and 68, 20 px apart, each centred across 528
        // px.
        acName.setBounds(10, 8, 528, 18);
        contextInfoPanel.add(acName);
        
        // Version of the Location
        JLabel acVersion = new JLabel(systemLocation.getVersion());
        acVersion.setHorizontalAlignment(SwingConstants.CENTER);
        acVersion.setFont(new Font(strings[7], Font.BOLD, 14));
        acVersion.setBounds(10, 28, 528, 18);
        contextInfoPanel.add(acVersion);
          
        // Date of the Location        
        JLabel acDate = new JLabel(systemLocation.getDate());
        acDate.setHorizontalAlignment(SwingConstants.CENTER);
        acDate.setFont(new Font(strings[7], Font.BOLD, 14));
        acDate.setBounds(10, 48, 528, 18);
        contextInfoPanel.add(acDate);
              
        // Address of the Location
        final String cpAddress = systemLocation.getAddress();
        // Joins a translated caption, a separator from the table and the raw address text.
        final JLabel acAddress = new JLabel(Messages.get(strings[13])+strings[11]+cpAddress);
        acAddress.setHorizontalAlignment(SwingConstants.CENTER);
        acAddress.setFont(new Font(strings[7], Font.BOLD, 14));
        acAddress.setBounds(10, 68, 528, 18);
        contextInfoPanel.add(acAddress);
        
        // captions
        final JLabel infoPrefs = new JLabel(Messages.get(strings[4]));
        infoPrefs.setFont(new Font(strings[5], Font.PLAIN, 10));
        infoPrefs.setBounds(10, 178, 56, 14);
        contextInfoPanel.add(infoPrefs);
        
        final JLabel infoPrefs2 = new JLabel(Messages.get(strings[21]));
        infoPrefs2.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoPrefs2.setBounds(10, 191, 56, 14);
        contextInfoPanel.add(infoPrefs2);
        
        final JLabel infoConfig = new JLabel(Messages.get(strings[12]));
        infoConfig.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoConfig.setBounds(10, 205, 56, 14);
        contextInfoPanel.add(infoConfig);
        
        // values
        final JLabel infoPrefsPath = new JLabel(installation.getDisplayName());
        // The first value row shows the installation's display name rather than a path.
        infoPrefsPath.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoPrefsPath.setBounds(62, 178, 276, 14);
        contextInfoPanel.add(infoPrefsPath);
        
        // Must not be null, because toString is called on it for the label and tooltip.
        final Path appDataPath = systemLocation.getDataPath();
        JLabel infoPrefsPath2 = new JLabel(appDataPath.toString());
        infoPrefsPath2.setToolTipText(appDataPath.toString());
        ComponentUtil.addOpenPathHandler(this,infoPrefsPath2, appDataPath);
        infoPrefsPath2.setFont(new Font(strings[10], Font.PLAIN, 10));
        infoPrefsPath2.setBounds(62, 191, 342, 14);
        contextInfoPanel.add(infoPrefsPath2);
	
	}
	          
    /**
     * Opens the default browser with a URI formatted from the given values,
     * the last two URL-encoded.
     * 
     * @param first
     * @param second
     * @param third
     * @throws IOException
     * @throws URISyntaxException
     */
    public static void openLink(String first, String second, String third) throws IOException, URISyntaxException{
        
        // The table's first entry is the format; first is inserted as given while second and third
        // are URL-encoded first.
        String uriStr = String.format(strings[0], first, urlEncode(second), urlEncode(third));  
            
    	// isDesktopSupported is checked before getDesktop because getDesktop throws where the
    	// desktop is unsupported; without browse support the method returns without doing
    	// anything.
    	Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) { 
            Desktop.getDesktop().browse(new URI(uriStr));
        }  
    }
    
    private static final String urlEncode(String p) {
		try {
			// The charset name comes from the string table; UnsupportedEncodingException is
			// rethrown unchecked so openLink's callers need not handle it.
			return URLEncoder.encode(p, strings[3]).replace("", strings[1]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose() {
		// Leaves the key handler list before the window is released, undoing the registration made
		// in the constructor.
		manager.removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Returns true for every event without looking at it; what true means is defined by
		// KeyHandler.
		return true;
	}


		
	static {
	    // Runs once at class load, before any constructor, addSystemLabels or openLink call reads
	    // the table.
	    strings = decodeStrings();
	}

}
