/*
 * Startup for a docking-based viewer of a coordinate project. The constructor finds the directory
 * holding the running code, starts logging beneath it, asks the user to pick a coordinate file and
 * answer a yes/no question, opens a CoordinateProject from that file, and hands it to
 * OpenDocumentTask on the event thread. buildWindow takes an opened project and lays out one
 * DocumentDockable on the left and two stacked DockPanels with ImagePanels on the right. It stores
 * the panels and guards on this object and the project, loads the first entry's images, and
 * schedules ShowWindowTask. All titles and keys come from the STRINGS table, which the static
 * initializer fills.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MainWindow4 {

	/**
	 * Created only in buildWindow; ShowWindowTask reads it, so it must be set before that task
	 * runs.
	 */
	JFrame frame;
	public WorkGuard workGuard;
	public ListGuard listGuard;
	/**
	 * Stays null until buildWindow has wired the project into the views.
	 */
	public CoordinateProject coords_project;
	/**
	 * Passed as the third openProject argument; it becomes false only when the user answers Yes to
	 * the confirm dialog.
	 */
	private boolean m_createfile = true;
	

	public static void main(String[] args) {

		// Defers all construction to the AWT event thread so every Swing component is created
		// there.
		EventQueue.invokeLater(new AppLauncher());	
	}
	public MainWindow4() {

		coords_project = null;
		// Location of the code source, for example the jar, whose parent directory becomes the log
		// base.
		String jar_filepath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();

		jar_filepath = new File(jar_filepath).getAbsolutePath();
		// Every occurrence of table entry 13 in the path is turned into a space before the path is
		// split.
		jar_filepath = jar_filepath.replace(STRINGS[13], " ");

		// Drops the last path component, the jar or class directory name, and resolves table entry
		// 14 beneath its parent.
		Path basePath = Paths.get(jar_filepath.substring(0, jar_filepath.lastIndexOf(File.separator))).resolve(STRINGS[14]);
		Log.init(basePath);

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exception) {
			Log.logger.debug(Log.getStackTrace(exception));
		}
		String coordinatefilepath = null;

		String Startpath = FileOps.baseDir.toAbsolutePath().toString();

		JFileChooser filechooser = new JFileChooser(Startpath);
		filechooser.setDialogTitle(STRINGS[5]);
		// With a null parent the dialog is not tied to any window; only an approved choice sets a
		// path, so cancel or error leaves it null.
		int iReturnValue = filechooser.showOpenDialog(null);
		if (iReturnValue == JFileChooser.APPROVE_OPTION) {

			coordinatefilepath = filechooser.getSelectedFile().getAbsolutePath();

		}
		// No file chosen means the constructor returns without building any frame.
		if (coordinatefilepath == null) {
			return;
		}
		File coordinatefile = new File(coordinatefilepath);
		// A name typed into the chooser need not exist, so this is checked before the project is
		// opened.
		if (!coordinatefile.exists()) {
			JOptionPane.showMessageDialog(null, STRINGS[21] + coordinatefilepath + STRINGS[20], STRINGS[7],
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		int iResult = JOptionPane.showConfirmDialog(null, STRINGS[8], STRINGS[17],
				JOptionPane.YES_NO_OPTION);
		if (iResult == JOptionPane.YES_OPTION) {
            m_createfile = false;
		}
		// If all is ok, open project
        CoordinateProject coordinate_project = new CoordinateProject();
        coordinate_project.openProject(coordinatefilepath, true, m_createfile);

		// Opening the document is queued as a later event rather than done inside the constructor.
		SwingUtilities.invokeLater(new OpenDocumentTask(this, coordinate_project));
	}

	void buildWindow(CoordinateProject document) {
		frame = new JFrame(STRINGS[12]);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);



		Dimension resolution1 = Toolkit.getDefaultToolkit().getScreenSize();
		int W =(int) resolution1.width;
		int H =(int) resolution1.height;
		// Example on a 1920x1080 screen: width 1536, height 972, so x = (1920-1536)/2 = 192 and y
		// = (1080-972)/2 = 54; only x and y feed the bounds, the size stays 822x513.
		int Window_Width =(int) Math.round(W * 0.80);
		int Window_Height = (int) Math.round(H * 0.9);
		int frame_pos_x = (W - Window_Width)/2;
		int frame_pos_y = (H - Window_Height)/2;
		frame.setBounds(frame_pos_x, frame_pos_y, 822, 513);
		
		
		// (0,0) left upper corner of screen 
		frame.setLocation(frame_pos_x, frame_pos_y);
		
		
		DockFrontend frontend = new DockFrontend(frame);
		frontend.getController().setTheme(new FlatTheme());


		// Offer the possibility to hide Dockables
		frontend.setShowHideAction(true);

		ScreenDockStation station = new ScreenDockStation(frontend.getOwner());

		// We need the DockController to add a default title
		DockController controller = frontend.getController();

		// This defines the "key" by which our default title is searched inside 
		// of the DockController.
		controller.getProperties().set( PropertyKey.DOCK_STATION_TITLE, STRINGS[6]);

		// Create a Dockable displayed by the Dockstation
		final bibliothek.util.Path id = new bibliothek.util.Path(STRINGS[23]);

		//Create a Documentdockable
		
		DocumentDockable leftPictureDockable = new DocumentDockable(id, null, document);
		leftPictureDockable.setTable(document.table);
		frontend.addDockable(STRINGS[15], leftPictureDockable);
		// Show/hide actions are enabled globally, but this dockable is exempt, as are both panels
		// below.
		frontend.setHideable(leftPictureDockable, false);
		// The guard is given both the dockable and the project, then registered so the controller
		// consults it for the dockable's actions.
		listGuard = new ListGuard(leftPictureDockable, document);

		controller.addActionGuard(listGuard);

		//Create left Panel
		DockPanel leftPanel = new DockPanel(new bibliothek.util.Path(STRINGS[16]), null);
		frontend.addDockable(STRINGS[3], leftPanel);
		frontend.setHideable(leftPanel, false);
		workGuard = new WorkGuard(leftPanel, document, false);
		controller.addActionGuard(workGuard);
		
		// Both panels are registered as views of the document model.
		document.model.addView( leftPanel );
		

		//Create right Panel
		DockPanel rightPanel = new DockPanel(new bibliothek.util.Path(STRINGS[4]), null);
		frontend.addDockable(STRINGS[9], rightPanel);
		frontend.setHideable(rightPanel, false);


		document.model.addView(rightPanel);

		// Initialize content panels 
		ImagePanel testPanel = new ImagePanel(null, STRINGS[1], STRINGS[2]);	
		testPanel.setProject(document);
		testPanel.setPreferredSize(new Dimension(800, 400));
		leftPanel.setContent(testPanel);

		ImagePanel rightImagePanel = new ImagePanel(null, STRINGS[19], STRINGS[18]);
		rightImagePanel.setProject(document);

		// Define height and width for right Panel 
		rightImagePanel.setPreferredSize(new Dimension(800, 400));
		rightPanel.setContent(rightImagePanel);


		///   Location of Window 
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int width = gd.getDisplayMode().getWidth();
		int height = gd.getDisplayMode().getHeight();
		// Uses the display mode, not the toolkit size. On 1920x1080: frame 1536x864, x = 192, y =
		// (1080-864)/4 = 54, so the frame sits higher than centered.
		int Frame_Widht = (int) (width * 0.8);
		int Frame_Height = (int) (height * 0.8);
		int w = (width - Frame_Widht ) / 2;
		int h = (height - Frame_Height) / 4;
		frame.setBounds(w, h, Frame_Widht, Frame_Height);

		SplitDockGrid leftGrid = new SplitDockGrid();
		SplitDockGrid rightGrid = new SplitDockGrid();

		// The left grid holds a single dockable spanning three rows, so it fills its whole
		// station.
		leftGrid.addDockable( 0, 0, 1, 3, leftPictureDockable );

		// Left panel above right panel
		rightGrid.addDockable( 0, 0, 1, 1, leftPanel );
		// Equal height-1 cells at rows 0 and 1 give the two panels an even vertical split.
		rightGrid.addDockable( 0, 1, 1, 1, rightPanel );



		// Add right split pane content
		SplitDockStation rightSplitPane = new SplitDockStation();
		frontend.addRoot( STRINGS[22], rightSplitPane );
		rightSplitPane.dropTree( rightGrid.toTree() );


		// Add left Split pane content to frontend
		SplitDockStation leftSplitPane = new SplitDockStation();
		leftSplitPane.setSideSnapSize(50);
		leftSplitPane.dropTree( leftGrid.toTree());
		frontend.addRoot( STRINGS[11], leftSplitPane );



		// Add screen station to frontend
		frontend.addRoot( STRINGS[0], station );
		// The screen station is shown so dockables can float as separate windows.
		station.setShowing( true );		


		// Create split pane which will be the whole GUI 

		JSplitPane mysplitestPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplitPane, rightSplitPane);    
		mysplitestPane.setOneTouchExpandable(true);
		mysplitestPane.setContinuousLayout(true);
		// Weight 0 sends extra width to the right side while the left stays near the 350-pixel
		// divider.
		mysplitestPane.setResizeWeight(0.0);
		mysplitestPane.setDividerLocation(350);

		frame.getContentPane().add( mysplitestPane, STRINGS[10] );


		// We have to make sure that the frame, and its contents, really can get the focus.
		frame.setFocusable(true);
		frame.setFocusTraversalKeysEnabled(true);




		// The project gets its image panels and title panels before loadEntryImages is called.
		document.leftView = testPanel;
		document.rightView = rightImagePanel; 
		document.leftTitle = leftPanel;
		document.rightTitle = rightPanel;

		boolean updateViewMarker = false;

		// Only the first entry is loaded at startup, with view marker updating off.
		document.loadEntryImages(document.entries.get(0), updateViewMarker);

		//Operation To Show Your Frame

		SwingUtilities.invokeLater(new ShowWindowTask(this));
		
		this.coords_project = document; 
		
		// Use a key shortcut registrar for adding shortcuts.
		new KeyShortcutRegistrar(this);
		
	}
	private static final String[] STRINGS;

	// Decodes the packed string table: chunks are XOR-masked with a salt and a 7-entry key
	static {
		// Holds 24 entries, filled in order by the loop below.
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int pos = -1;
		int salt = 49;
		boolean secondPart = false;
		while (true) {
			pos++;
			// Takes one chunk starting at pos; pos is incremented first because it starts at -1.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 89;
					break;
				}
				// Each character is XORed with the salt combined with a key chosen by index modulo
				// 7, so the key repeats every seven characters within a chunk.
				chars[index] = (char) (chars[index] ^ (salt ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// After a chunk, the character that follows it gives the next chunk's length; pos then
			// points at that length character.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Two packed sections are processed; the second ends the loop.
			if (secondPart) {
				break;
			}
			// Switches to the second section with its own start length and salt.
			packed = "";
			packedLength = "".length();
			chunkLength = 5;
			pos = -1;
			salt = 4;
			secondPart = true;
		}
		STRINGS = decoded;
	}
}
