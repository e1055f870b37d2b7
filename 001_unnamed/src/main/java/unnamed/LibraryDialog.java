/*
 * A modeless dialog that shows a filterable table on the left and, on the right, a 3D preview
 * stacked over an options panel, driven by library events from the session's listener hub. Loading
 * a library stores it with its model and marks the scene open. Rebuilding the selection gathers
 * the branch group of each model child, hands them to the viewer's scene, then reapplies the
 * library's selection. Dialog events mark unsaved changes unless a reload is running. Escape or
 * window closing goes through a confirmation that saves state before disposing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.vecmath.Matrix4d;

import org.jogamp.java3d.BranchGroup;

public class LibraryDialog extends JDialog implements DialogListener, Selectable, PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Bound to Escape in the constructor so that key runs the same close confirmation as the
	 * window controls.
	 */
	ActionListener escapeAction;
	private boolean changed;
	private AppContext3 session;
	private AppSettings2 preferences;
	/**
	 * Raised by refreshFolder so that onDialogEvent, if called during the reload, leaves changed
	 * false.
	 */
	boolean reloading;
	private PathSelectionPanel displayedText;
	JPanel COMMENT;
	private LibraryOptionsPanel panel;
	/**
	 * Starts at PathConstants.DEFAULT, which loadLibrary treats as "not yet chosen" and then
	 * replaces with the last saved folder.
	 */
	private Path currentFolder;
	protected ListenerHub dispatcher;
	private Library current;
	private boolean sceneOpen;
	private FilterPanel filterPanel;
	private DebugFlags xPos;
	public final static String signature;
	private AssemblyModel grapher;
	static ResourceLocator settings;
	private static final String strings[];

	public LibraryDialog(final Window window,
			final AppContext3 session, AppSettings2 settings,
			ResourceLocator s3)
	{
		super(window, Dialog.ModalityType.MODELESS);
		escapeAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				confirmClose();
			}
		};
		this.changed = false;
		this.session = null;
		reloading = false;
		currentFolder = PathConstants.DEFAULT;
		dispatcher = null;
		current = null;
		sceneOpen = false;
		filterPanel = null;
		setIconImage(Toolkit.getDefaultToolkit().getImage(LibraryDialog.class.getResource(strings[8])));
		addWindowListener(new WindowCloser2(this));
		addComponentListener(new ResizeListener(this));
		LibraryDialog.settings = s3;
		this.session = session;
		this.preferences = settings;
		KeyStroke escape  = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child of the
		// dialog has focus.
		this.rootPane.registerKeyboardAction(escapeAction, escape, 2);
		this.setTitle(strings[13]);
		this.session.setCurrentPath(settings.getLastFolder());
		
		this.dispatcher = session.getListenerHub();
		this.dispatcher.addListener(this);
		this.xPos = createViewer();
		this.session.register(this.xPos);
		JPanel prefix = buildTablePanel();
		this.panel = new LibraryOptionsPanel(this);
		// Orientation 0 is VERTICAL_SPLIT: the viewer sits above the options panel.
		JSplitPane split1 = new JSplitPane(0, this.xPos, panel);
		split1.addPropertyChangeListener(strings[11], new ThemeChangeListener1(this));
		split1.setOneTouchExpandable(true);
		split1.setContinuousLayout(true);
		
		// Orientation 1 is HORIZONTAL_SPLIT with the table on the left; the divider starts at 60%
		// of the width and the left side takes 25% of any resize, e.g. widening by 100 px gives
		// the table 25 px.
		JSplitPane split2 = new JSplitPane(1, prefix, split1);
		split2.addPropertyChangeListener(strings[16], new ThemeChangeListener2(this));
		split2.setOneTouchExpandable(true);
		split2.setContinuousLayout(true);
		split2.setDividerLocation(0.6);
		split2.setResizeWeight(0.25);
		this.getContentPane().add(strings[5], split2);
		// 2 is DISPOSE_ON_CLOSE; pack lays out children, then setSize replaces the packed size
		// with 800x500.
		this.setDefaultCloseOperation(2);
		pack();
		this.setSize(800, 500);
        this.setLocationRelativeTo(session.getMainWindow());
	}

	/**
	 * Wires the session's table to its model, a row sorter and a FilterPanel built from the
	 * session's columns; when the table is missing, the error is logged and an empty panel is
	 * returned if a current key exists.
	 */
	private JPanel buildTablePanel() {
		final String cursor = FolderUtil.getCurrentKey();
		final JTableView screen = this.session.getTable();
		JPanel grid = new JPanel(new BorderLayout());
		if (screen == null)
		{
			Log.logger.error(strings[7]);
			if (cursor != null)
			{
				return grid;
			}
		}
		TableItemModel data = this.session.getTableModel();
		screen.setModel(data);
		screen.setAutoCreateRowSorter(true);
		String[] columns = this.session.getColumns();
		final FilterPanel filter = new FilterPanel(this.session, columns);
		filter.bindTable(screen);
		grid.add(filter, strings[10]);
		JScrollPane scrollPane = new JScrollPane(screen);
		grid.add(scrollPane, strings[2]);
		return grid;
	}

	public boolean isLoaded()
	{
		return this.sceneOpen;
	}

	public Library getLibrary()
	{
		return this.current;
	}

	public void onFolderChanged()
	{
		// The comparison keeps an unchanged selection from being pushed to the session again.
		if ((this.displayedText != null) && !this.displayedText.getSelectedPath().equals(this.currentFolder))
		{
			this.currentFolder = this.displayedText.getSelectedPath();
			setPath(this.currentFolder);
		}
	}

	public void setPath(Path folder)
	{
		this.session.setCurrentPath(folder);
	}

	final void refreshFolder()
	{
		try
		{
			// reloading is set before and cleared after setPath, bracketing the folder reset;
			// changed is cleared so the reload itself counts as the saved state.
			this.reloading = true;
			this.changed = false;
			this.displayedText.setValidationSuspended(false);
			this.displayedText.setPath(this.preferences.getLastFolder());
			this.reloading = false;
		}
		catch (Exception e)
		{
			String message = Log.stackTraceOf(e);
			Log.logger.debug(message);
		}
	}

	final void confirmClose()
	{
		// 0 equals YES_OPTION, so with no unsaved changes the cleanup runs without asking.
		int result = 0;
		if (this.changed)
		{
			// Option type 2 is OK_CANCEL_OPTION; OK returns 0 and runs the cleanup, while Cancel
			// skips it but the dialog is still disposed below.
			result = JOptionPane.showConfirmDialog(
					this, strings[9], strings[12], 2);
		}
		if (result == JOptionPane.YES_OPTION)
		{
			this.changed = false;
			this.sceneOpen = false;
			if (this.COMMENT != null)
			{
				this.COMMENT.setVisible(false);
			}
			this.preferences.setLastFolder(AppContext5.getInstance().getCurrentFolder());
			if (this.filterPanel != null)
			{
				this.filterPanel.reset();
			}
			this.setOpen(false);
			session.saveState();
		}
		this.dispose();
	}

	private DebugFlags createViewer()
	{
		// The viewer hides its grid, toolbar, status, legend, header and all three scan densities,
		// leaving only the rendered scene.
		PreviewPanel base = new OverlayPanel(
				this, AppState.getInstance(), DetailMode.MANUAL, true, null);
		base.setLabel(strings[14]);
		base.setGridVisible(false);
		base.setScanTypeVisible(ScanDensity.SCAN, false, true);
		base.setScanTypeVisible(ScanDensity.UHD, false, true);
		base.setScanTypeVisible(ScanDensity.SCANUHD, false, true);
		base.setToolbarVisible(false);
		base.setStatusVisible(false);
		base.setLegendVisible(false);
		base.setHeaderVisible(false);
		base.setMinimumSize(new Dimension(300, 300));
		base.setTooltip(strings[6]);
		base.setCaption(strings[3]);
		Consumer<MouseState> consumer = new Consumer<MouseState>()
		{
			@Override
			public void accept(MouseState event)
			{
				// The navigation bar button reapplies the current library's selection to the model
				// root, ignoring invalid selections.
				BranchSelection selected = LibraryDialog.this.current.getSelection();
				if (!BranchSelection.isValid(selected))
				{
					return;
				}
				LibraryDialog.this.xPos.getRenderOptions().applySelection(
						selected, LibraryDialog.this.grapher.getRootElement(), true);
			}
		};
		NavigationBar runner = NavigationBar.createWithButton(
				null, base, strings[0], strings[15], strings[4], consumer);
		runner.setEnabled(true);
		base.getRenderOptions().setRenderMode(RenderMode.ESON);
		return base;
	}

	/**
	 * Copies the three values from the options panel into the library, then rebuilds the scene;
	 * does nothing until a library and its model are loaded.
	 */
	public void updateSelection()
	{
		if ((this.current == null) || (this.grapher == null))
		{
			return;
		}
		this.current.setPrimary(this.panel.getPrimary());
		this.current.setSecondary(this.panel.getSecondary());
		this.current.setTertiary(this.panel.getTertiary());

		refreshSelection(true);
	}

	private void refreshSelection(boolean updateAll)
	{
		// A set, so children that resolve to the same branch group are passed to the scene once.
		Set<BranchGroup> branches = new HashSet<BranchGroup>();
		if (this.grapher != null)
		{
			this.grapher.forEachChild(new Consumer<AssemblyModel>()
			{
				public void accept(AssemblyModel child)
				{
					SceneNode token = NodeLookup.find(
							child, LibraryDialog.this.xPos.getRenderOptions());
					if ((token != null) && (token.target != null))
					{
						branches.add(token.target);
					}
				}
			});
		}
		// A non-empty library gets a matrix from EmptyBranches.create(); an empty one passes null
		// as the transform.
		Matrix4d transform = !this.current.isEmpty() ? EmptyBranches.create() : null;
		applyBranches(branches, transform, updateAll);
	}

	private void applyBranches(Collection<BranchGroup> branches,
			Matrix4d transform, boolean updateAll)
	{
		// The scene's branches are replaced first so the selection applied next refers to the
		// current branches.
		this.xPos.getRenderOptions().getScene().setBranches(branches, transform);
		
		if (updateAll)
		{
			BranchSelection selection = this.current.getSelection();
			if (!BranchSelection.isValid(selection))
			{
				return;
			}
			this.xPos.getRenderOptions().applySelection(
					selection, this.grapher.getRootElement(), true);
		}
	}

	public void setOpen(boolean open)
	{
		this.xPos.setInfoVisible(open, true);
		this.setVisible(open);
	}

	@Override
	public void onLibraryEvent(LibraryEvent gen) {
		// Loading must precede refreshSelection, which reads current and grapher set by
		// loadLibrary.
		Library lib = (Library)gen.getLibrary();
		this.loadLibrary(lib);
		refreshSelection(true);
	}

	@Override
	public void onLibraryUpdated(LibraryEvent gen)
	{
	}

	@Override
	public void onLibraryClosed(LibraryEvent gen)
	{
	}

	@Override
	public void onDialogEvent(DialogEvent event)
	{
		// Changes arriving outside a reload mark the dialog dirty, which makes confirmClose ask
		// before closing.
		if (!this.reloading)
		{
			this.changed = true;
		}
		onFolderChanged();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
	}

	private void loadLibrary(Library lib)
	{
		try
		{
			Path value = this.preferences.getLastFolder();
			// Only the first load adopts the saved folder; a folder already chosen by the user is
			// kept.
			if (this.currentFolder.equals(PathConstants.DEFAULT))
			{
				this.currentFolder = value;
			}
			this.current = lib;
			this.panel.setLibrary(this.current);
			// grapher is null when no library is given, yet sceneOpen still becomes true; only an
			// exception leaves it false.
			this.grapher = (this.current != null ? lib.getModel() : null);
			this.sceneOpen = true;
		}
		catch (Exception e)
		{
			String message = Log.stackTraceOf(e);
			Log.logger.debug(message);
			this.sceneOpen = false;
		}
	}

	static
	{
		// the texts are stored XOR-encoded in two blocks, each block with its own key
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// Length of the first chunk; each later length is read from the character that follows the
		// previous chunk.
		int chunkLength = '\u001e';
		int position = -1;
		int blockKey = 119;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 16;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 123;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 120;
						break;
				}
				// Each character is XORed with the block key combined with a mask chosen by index
				// modulo 7.
				chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			// After the first block ends, the second block starts from its own data, initial chunk
			// length and key; the loop stops after it.
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0013';
			position = -1;
			blockKey = 46;
			lastBlock = true;
		}
		strings = decoded;
		// signature exposes decoded entry 1 as a public constant.
		signature = strings[1];
	}
}
