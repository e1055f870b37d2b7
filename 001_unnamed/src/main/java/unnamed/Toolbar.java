/*
 * Panel that hosts a ViewController canvas below a header of four buttons, two aligned left and
 * two right, and makes that canvas the application state's active view. Most accessors delegate
 * straight to the canvas. Button clicks return through actionPerformed, which picks a path by
 * action command: reset the view, fit the zoom to the plan's content, step the plan's canvas size,
 * or only log. A static string table built at class load supplies the labels, resource keys, map
 * keys and layout constraints, and the static nodes array decides whether several paths continue
 * past their early returns.
 */
package unnamed;

import annotations.NonNull;
import org.jogamp.vecmath.Point3d;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Toolbar extends JPanel implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	private DebugFlags document;
	private JPanel host;
	protected final ViewController canvas;
	
	/**
	 * Size handed to every ButtonFactory.createButton call.
	 */
	private int buttonSize;
	private int minSize;
	private int maxSize;
	/**
	 * planSize moves between minSize and maxSize in steps of sizeStep, and sizeDelta holds the
	 * signed step for the next click.
	 */
	private int planSize;
	private int sizeStep;
	private int sizeDelta;
	
	@NonNull
	public ViewController getCanvas() { return this.canvas; }
	public void setGridVisible(boolean enabled){
		this.canvas.setGridVisible(enabled);
	}

	public void setToolsEnabled(boolean enabled) {
		this.canvas.setToolsEnabled(enabled);
	}

	/**
	 * Positions are multiplied by the grid scale before drawing; with scale 2, (3, 4) becomes (6,
	 * 8). Returns quietly when there is no canvas.
	 */
	public void drawScaled(Point3d resource, Collection2 site, float positionX, float positionY) {
		if(this.canvas == null) return;
		final float gridScale = this.canvas.getGrid().getScale();
		this.canvas.draw(resource, site, (positionX * gridScale), (positionY * gridScale));
	}
	
	public void setDocument(final DebugFlags document) {this.canvas.setDocument(document);}
	public DebugFlags getDocument() {return this.canvas.getDocument();}
	public DockableItem getSelectedNode() {return this.canvas.getSelectedNode();}
	public double getZoom() {return this.canvas.getZoom();}
	public void setSelectedNode(DockableItem tool) {this.canvas.setSelectedNode(tool);}
	
	/**
	 * Asks the document's event bus whether the level may be applied, then fires the same event
	 * type with a map holding the canvas and the level.
	 */
	public void applyToSite(DockableItem level){
		PropertyMap propertyMap;
		
		Marker[] nodes = getNodes();
		
		if(this.canvas != null){
			// Ask whether the node may be applied at site level.
			Object isLegal = this.document.getEventBus().query(EventType2.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, level);
			propertyMap = new PropertyMap();
			
			propertyMap.put(strings[25], this.canvas);
			propertyMap.put(strings[29], level);
			// Compares by reference with the cached Boolean false, so only a query returning that
			// instance takes this branch; a null or true answer goes straight to the synchronous
			// fire.
			if(isLegal == Boolean.valueOf(false)){
				// The event is fired on a new single-thread executor; when nodes is null the
				// method stops here, otherwise it is fired again on the calling thread below.
				Executors.newSingleThreadExecutor().submit(() ->
					this.document.getEventBus().fire(EventType2.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, propertyMap));
				if(nodes == null) return;
			}
			this.document.getEventBus().fire(EventType2.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, propertyMap);
		}
	}
	
	/**
	 * Sets the size bounds first, then builds and registers the canvas and the header inside one
	 * try block; any exception is logged and leaves the toolbar with whatever was built before it.
	 */
	public Toolbar(final AppState state, final DockableItem level, final DebugFlags document){
		Marker[] nodes = getNodes();

		this.buttonSize = 32;
		this.minSize = 200;
		// 0x190 is 400, so the plan size bounces between 200 and 400.
		this.maxSize = 0x190;
		this.planSize = 200;
		this.sizeStep = 100;
		this.sizeDelta = 100;
		
		this.canvas = new ViewController(state, DetailMode.AUTOMATIC, ""); 
		try{
			state.addView((ViewComponent) this.canvas);
			this.canvas.getPane().initialize();
			this.canvas.open(level, null, null);
			
			// Fallback title and extension from the string table are used when no document is
			// given.
			String title = document != null ? document.getTitle() : strings[37];
			String extension;
			try {
				extension = document != null ? document.getExtension() : strings[35];
			} catch (Exception ex2) {
				throw ex2;
			}
			this.canvas.setTitle(strings[2] + title);
			this.canvas.setDescription(strings[32] + extension);
			this.canvas.setActive(true);
			state.setActiveView(this.canvas);
			// document is stored only after the canvas is opened and titled; setHandCursor,
			// resetMode and applyToSite dereference it.
			this.document = document;
			this.host = this;
			final Font font = new Font(strings[33], Font.PLAIN, 3);
			final JPanel container = this.host;
			container.setLayout(new BorderLayout());
			
			// Create and dock the header panel.
			final JPanel header = new JPanel();
			header.setLayout(new BorderLayout(0, 0));
			
			// Create and dock the panel that holds the left-aligned buttons.
			final JPanel leftSide = new JPanel();
			leftSide.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			header.add(leftSide, strings[15]);
			
			
			// Create and dock the panel that holds the right-aligned buttons.
			final JPanel rightSide = new JPanel();
			rightSide.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			header.add(rightSide, strings[17]);

			// Create buttons.
			if (true){
				List hand = ButtonFactory.iconList(state.getResources().lookup((Object) strings[7], strings[20]), state.getResources().lookup((Object) strings[1], strings[10]));
				JButton left = ButtonFactory.createButton(Messages.DEFAULT, hand, "", strings[18], null, new Messages(strings[3]), buttonSize);
				// Each button gets its own mouse listener plus this toolbar as action listener, so
				// clicks reach actionPerformed by action command.
				left.addMouseListener(new LeftButtonMouseListener(this));
				left.addActionListener(this);
				leftSide.add(left);
			}

			if (true){
				List zoomOutHand = ButtonFactory.iconList(state.getResources().lookup((Object) strings[23], strings[34]), state.getResources().lookup((Object) strings[24], strings[11]));
			
				JButton zoomOut = ButtonFactory.createButton(Messages.DEFAULT, zoomOutHand, "", strings[12], null, new Messages(strings[4]), buttonSize);
				zoomOut.addMouseListener(new ZoomOutButtonMouseListener(this));
				zoomOut.addActionListener(this);
				leftSide.add(zoomOut);
			}

			if (true){
				List fullscreenHand = ButtonFactory.iconList(state.getResources().lookup((Object) strings[8], strings[0]), state.getResources().lookup((Object) strings[30], strings[36]));
			
				JButton fullscreen = ButtonFactory.createButton(Messages.DEFAULT, fullscreenHand, "", strings[27], null, new Messages(strings[22]), buttonSize);
				fullscreen.addMouseListener(new FullscreenButtonMouseListener(this));
				fullscreen.addActionListener(this);
				rightSide.add(fullscreen);
			}

			if (true){
				List welcomeHand = ButtonFactory.iconList(state.getResources().lookup((Object) strings[19], strings[9]), state.getResources().lookup((Object) strings[38], strings[28]));
			
				JButton welcome = ButtonFactory.createButton(Messages.DEFAULT, welcomeHand, "", strings[14], null, new Messages(strings[26]), buttonSize);
				welcome.addMouseListener(new WelcomeButtonMouseListener(this));
				welcome.addActionListener(this);
				rightSide.add(welcome);
			}
			
			// Dock the header.
			container.add(header, strings[13]);
			// Dock the ViewController.
			container.add(this.canvas, strings[31]);
		}catch(Exception e){
			Log.logger.error(strings[21]);
			Log.logger.debug(Log.stackTrace(e));
		}
		
		// nodes gets a five-slot array only when a Marker is active; otherwise it keeps its value,
		// which is null after class loading.
		if(Marker.active() != null) {
    		setNodes(new Marker[5]);
    	}
	}
	
	final void setHandCursor() {
		this.document.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void resetMode() {
		this.document.setInteractionMode(InteractionMode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		DebugFlags plan = this.canvas.getDocument();
		Marker[] nodes = getNodes();
		
		final String cmd = evt.getActionCommand();
		logAction: {
			resizePlan: {
				// Switches on the command's hash, then confirms with equals, so a colliding string
				// returns instead. Breaking resizePlan skips the fit step, breaking logAction
				// jumps to logging, and a plain break runs the fit step.
				switch(cmd.hashCode()){
					case -1112098810:
						if(!cmd.equals(strings[39])) return;
						break resizePlan;
					case -226246349:
						if(!cmd.equals(strings[6])) return;
						break logAction;
					case 591859729:
						if(!cmd.equals(strings[16])) return;
						// After a reset, the fit step below runs only when nodes is non-null.
						this.canvas.resetView();
						if(nodes == null) return;
						Marker.note("");
						break;
					case 1360003169:
						if(!cmd.equals(strings[5])) return;
						break;
					default:
						return;
				}
				
				// Fit the view to the plan's content.
				if(plan == null) return;
				UiSupport contents = plan.getView().getUiSupport();
				// Returns when there is no content or zoomToFit reports false; otherwise layout
				// and canvas are refreshed, and with nodes non-null control continues into the
				// size step.
				if(contents == null || contents.getContent() == null
						|| !this.canvas.zoomToFit(contents.getContent().getWidth(), contents.getContent().getHeight(), this.canvas.getZoom())) return;
				revalidate();
				this.canvas.refreshContent();
				if(nodes == null) return;
			}
			
			// Step the plan size between its minimum and maximum.
			if(plan == null) return;
			direction: {
				// With min 200, max 400 and step 100, starting at 200 the sizes go 300, 400, 300,
				// 200, 300 as the delta flips at each bound. With nodes null, reaching the maximum
				// skips the minimum check.
				if(this.planSize >= this.maxSize){
					this.sizeDelta = -this.sizeStep;
					if(nodes == null) break direction;
				}
				if(this.planSize <= this.minSize)
					this.sizeDelta = this.sizeStep;
			}
			this.planSize += this.sizeDelta;
			
			// The canvas is kept square, with both sides set to planSize.
			plan.setCanvasSize(this.planSize, this.planSize);
			revalidate();
			if(nodes == null) return;
		}
		// Reached directly for the logging command, or after the earlier steps when nodes is
		// non-null.
		Log.logger.debug(cmd);
		if(plan != null) plan.setRefreshNeeded(true);
		revalidate();
	}
	
	/**
	 * nodes is static and shared by all toolbars; a null value makes several paths end early.
	 */
	public static void setNodes(Marker[] nodes) {
		Toolbar.nodes = nodes;
	}
	public static Marker[] getNodes() {
		return nodes;
	}
	private static Marker[] nodes;
	
	// Encoded string table, decoded once when the class loads.
	private static final String[] strings;
	static {
		setNodes(null);
		String[] decoded = new String[40];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// Two blobs are read in turn, each with its own first chunk length and XOR key. Every char
		// is XORed with the key combined with one of seven masks chosen by position, and the char
		// after a chunk gives the next chunk's length.
		char chunkLength = '\u0015';
		int key = 99;
		boolean secondBlob = false;
		int pos = -1;
		// Each blob is a run of chunks, each preceded by its length.
		while (true) {
			pos++;
			// pos starts at -1 and is incremented first, so each chunk begins just after its
			// length char, with the first chunk at 0.
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 62;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 73;
						break;
					default:
						mask = 89;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are stored in order, first blob then second, which fixes the indices used
			// throughout the class.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// When the first blob ends the loop restarts on the second; after the second it stops.
			if (secondBlob) {
				break;
			}
			// Move on to the second blob, which uses its own key.
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0014';
			key = 103;
			secondBlob = true;
			pos = -1;
		}
		strings = decoded;
	}
}
