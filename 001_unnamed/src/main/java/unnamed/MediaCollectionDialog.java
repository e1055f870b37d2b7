/*
 * Shows the items of one MediaCollection in a modeless dialog, with a list on the left and, on the
 * right, a name label above a card panel that switches between an image view, a JavaFX video view
 * and an empty placeholder. Selecting a list entry reaches valueChanged, which calls showItem to
 * pick the card and pass any video Media to playMedia. playMedia does its work on the JavaFX
 * thread and replaces the one shared player field. Toolbar actions and importFile change the
 * collection and then call refreshList, which rebuilds the list model and reselects an entry.
 * Outside selection events switch collections through setCollection, and deletion events clear the
 * dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaCollectionDialog extends JDialog
		implements ListSelectionListener, EventHandler, KeyHandler, ChangeListener3 {
	/**
	 * Gates log output; while false, log prints nothing.
	 */
	private static final boolean verbose = false;
	private JList<MediaItem2> mediaList;
	private JSplitPane splitPane;
	private JScrollPane listScroll;
	private boolean dropEnabled;
	/**
	 * Null while no collection is shown; refreshList and removeSelected check for this.
	 */
	private MediaCollection collection;
	private String title;
	private JPanel detailPanel;
	private JToolBar toolBar;
	private JButton importButton;
	private JButton removeButton;
	private JButton previewButton;
	private DefaultListModel<MediaItem2> listModel;
	private JLabel nameLabel;
	/**
	 * Root node of the JavaFX scene that the constructor installs in videoHost.
	 */
	BorderPane videoPane;
	private final ImagePanel imagePanel;
	final JFXPanel videoHost;
	/**
	 * Current player. playMedia replaces it on the JavaFX thread, and stopPlayer clears it from
	 * whichever thread calls it.
	 */
	private MediaPlayer player;
	private final CardLayout cardLayout;
	private final JPanel cardPanel;
	private final MediaView videoView;
	private static final String IMAGE_CARD;
	private static final String VIDEO_CARD;
	private static final String EMPTY_CARD;
	/**
	 * The only filter the file chooser offers, because openFileChooser turns off the accept-all
	 * filter.
	 */
	static final FileNameExtensionFilter mediaFilter;
	private final DropTarget dropTarget;
	/**
	 * Table of 83 entries filled by the static initializer; labels, titles, layout constraints and
	 * card names are read from it by index.
	 */
	private static final String[] strings;

	/**
	 * With an empty argument and a nonzero control flag, the title is just the strings[67]
	 * message. With a zero flag it falls through, so the title becomes the strings[79] message
	 * followed by the argument, as it does for any non-empty argument.
	 */
	public void updateTitle(String updateTitle) {
		int flag = DebugFlags.controlFlag();
		if (updateTitle.equals("")) {
			title = Messages.get(strings[67], "");
			if (flag != 0) {
				setTitle(title);
				return;
			}
		}
		title = Messages.get(strings[79], "") + updateTitle;
		setTitle(title);
	}

	void importFile(File toImport) {
		// addFile returns the new item's index. That index is selected after refreshList, so the
		// imported file is shown rather than the entry refreshList would pick.
		int index = collection.addFile(toImport.toPath(), false, true);
		refreshList();
		mediaList.setSelectedIndex(index);
	}

	/**
	 * Starts with no collection and the empty card showing. The video scene is finished later on
	 * the JavaFX thread.
	 */
	public MediaCollectionDialog(Window parent) {
		super(parent, Dialog.ModalityType.MODELESS);
		dropEnabled = false;
		title = "";
		detailPanel = new JPanel();
		dropTarget = new DropHandler(this);
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(ResourceLocator.resolveUrl(strings[35])));
		toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		importButton = createImportButton();
		removeButton = createRemoveButton();
		previewButton = createPreviewButton();
		if (importButton != null) {
			toolBar.add(importButton);
		}
		if (removeButton != null) {
			toolBar.add(removeButton);
		}
		if (previewButton != null) {
			toolBar.add(previewButton);
		}
		this.listModel = new DefaultListModel<>();
		mediaList = new JList<>(listModel);
		mediaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mediaList.setSelectedIndex(0);
		mediaList.addListSelectionListener(this);
		mediaList.setCellRenderer(new LabelCellRenderer());
		listScroll = new JScrollPane(mediaList);
		imagePanel = new ImagePanel(null, "", "");
		detailPanel.setLayout(new MigLayout(strings[11], strings[50], strings[59]));
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, detailPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);
		listScroll.setMinimumSize(new Dimension(100, 50));
		imagePanel.setMinimumSize(new Dimension(100, 200));
		nameLabel = new JLabel(strings[37]);
		splitPane.setPreferredSize(new Dimension(700, 500));
		updateTitle("");
		getContentPane().add(strings[63], toolBar);
		getContentPane().add(splitPane);
		getContentPane().setDropTarget(dropTarget);
		super.pack();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new CloseListener(this));
		videoHost = new JFXPanel();
		// player is still null here, so the view starts without a player until playMedia sets one.
		videoView = new MediaView(player);
		videoPane = new BorderPane(videoView);
		// JavaFX scene setup must run on the FX thread, so it is posted with runLater. Binding the
		// fit sizes to the pane makes the video scale with the panel while keeping its aspect
		// ratio.
		Platform.runLater(() -> {
			Scene videoPaneHost = new Scene(videoPane);
			videoView.fitWidthProperty().bind(videoPane.widthProperty());
			videoView.fitHeightProperty().bind(videoPane.heightProperty());
			videoView.setPreserveRatio(true);
			videoHost.setScene(videoPaneHost);
			videoHost.addComponentListener(new ResizeListener(this));
		});
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(imagePanel, IMAGE_CARD);
		cardPanel.add(videoHost, VIDEO_CARD);
		JPanel emptyPanel = new JPanel(new BorderLayout());
		emptyPanel.add(new JLabel(strings[14],
				JLabel.CENTER), strings[55]);
		cardPanel.add(emptyPanel, EMPTY_CARD);
		detailPanel.add(nameLabel, strings[41]);
		detailPanel.add(cardPanel, strings[64]);
		// Starts on the placeholder until showItem picks another card.
		cardLayout.show(cardPanel, EMPTY_CARD);
	}

	private JButton createImportButton() {
		// The third argument is the import mode. openFileChooser adds files only when it equals
		// strings[56].
		return createButton(new Messages(strings[49]), event -> openFileChooser(
				Messages.format(strings[27], new Object[0]), strings[48], strings[71]));
	}

	private JButton createButton(Messages buttonCaption, ActionListener action) {
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.toList(new String[] { strings[31] }),
				strings[70], "", null,
				buttonCaption,
				32);
		button.addActionListener(action);
		return button;
	}

	private JButton createRemoveButton() {
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.toList(new String[] { strings[22] }),
				strings[38], "", null,
				new Messages(strings[65]),
				32);
		// The lambda calls removeSelected, which does nothing when nothing is selected or no
		// collection is set.
		button.addActionListener(event -> removeSelected());
		return button;
	}

	/**
	 * Prints Swing-side state right away. The JavaFX node and player state is printed later on the
	 * FX thread, because those objects belong to that thread.
	 */
	private void dumpState() {
		System.out.println(strings[8]);
		int flag = DebugFlags.guardFlag();
		System.out.println(strings[6]);
		System.out.println(strings[46] + isVisible());
		System.out
				.println(strings[3] + videoHost.isShowing());
		String parentName = videoHost.getParent().getClass().getSimpleName();
		System.out
				.println(strings[12] + parentName);
		System.out.println(strings[52] +
				videoHost.getWidth() + "" + videoHost.getHeight());
		System.out
				.println(strings[33] + videoHost.getLocationOnScreen());
		Component[] components;
		int length = (components = cardPanel.getComponents()).length;
		int i = 0;
		boolean checkBound = flag == 0;
		// With a zero flag, checkBound starts false, so the first pass skips the bound test. The
		// loop then breaks at the first visible card after printing one line for it. With a
		// nonzero flag, every visible card is reported, and the video host also gets the generic
		// line.
		while (!checkBound || i < length) {
			checkBound = true;
			Component component = components[i];
			if (component.isVisible()) {
				if (component == videoHost) {
					System.out.println(strings[43]);
					if (flag == 0) {
						break;
					}
				}
				if (component == imagePanel) {
					System.out
							.println(strings[81]);
					if (flag == 0) {
						break;
					}
				}
				System.out.println(strings[58]);
				if (flag == 0) {
					break;
				}
			}
			++i;
		}
		Platform.runLater(() -> {
			int fxFlag = DebugFlags.controlFlag();
			System.out.println(strings[72]);
			if (player == null) {
				System.out.println(strings[60]);
				System.out.println(
						strings[0] + ((videoView.getMediaPlayer() == null) ? strings[16]
								: strings[26]));
			}
			if (player != null || fxFlag == 0) {
				System.out.println(strings[75] + player.hashCode() + "");
				System.out.println(
						strings[32] + player.getStatus());
				if (player.getError() != null) {
					System.out.println(strings[29]
							+ player.getError());
				}
				System.out.println(
						strings[57] + ((videoView.getMediaPlayer() == null) ? strings[1]
								: (strings[45] + videoView.getMediaPlayer().hashCode())));
			}
			System.out.println(
					strings[13] + videoView.isVisible());
			System.out.println(strings[80] +
					((videoView.getParent() != null) ? videoView.getParent().getClass().getSimpleName()
							: strings[36]));
			System.out.println(
					strings[69] + videoView.getScene());
			Bounds localBounds = videoView.getLayoutBounds();
			System.out.println(
					strings[17] + localBounds.getWidth() + "" + localBounds.getHeight());
			try {
				// localToScreen can return null when the node is not in a shown window, so that
				// case gets its own message. Any exception is printed instead of propagated.
				Bounds screenBounds = videoView.localToScreen(localBounds);
				if (screenBounds != null) {
					System.out.println(
							strings[18] + screenBounds.getMinX() + strings[73] + screenBounds.getMinY());
					System.out.println(
							strings[19] + screenBounds.getWidth() + "" + screenBounds.getHeight());
					if (fxFlag == 0) {
						System.out.println(strings[2]);
					}
				} else {
					System.out.println(strings[2]);
				}
			} catch (Exception ex2) {
				System.out.println(strings[40] + ex2.getMessage());
			}
			System.out.println(
					strings[39] + videoPane.getWidth() + "" + videoPane.getHeight());
			System.out.println(strings[25]);
		});
	}

	private void removeSelected() {
		// The selected list index is used directly as the collection index. This works because
		// refreshList fills the model from getItems in order.
		if (mediaList == null || mediaList.getSelectedIndex() == -1 || collection == null) {
			return;
		}
		int index = mediaList.getSelectedIndex();
		collection.removeItem(index, true);
		refreshList();
	}

	private JButton createPreviewButton() {
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.toList(new String[] { strings[74] }),
				strings[24], "", null,
				new Messages(strings[82]),
				32);
		// Reloads the image of a selected ImageItem into the image panel. Other item types are
		// ignored.
		button.addActionListener(e -> {
			if (getSelectedItem() instanceof ImageItem) {
				ImageItem selected = (ImageItem) getSelectedItem();
				imagePanel.setImage(selected.getImage());
			}
		});
		return button;
	}

	private void openFileChooser(String caption, String initialDirectory, String method) {
		FileChooser2 chooser = new FileChooser2();
		chooser.setCurrentDirectory(new File(initialDirectory));
		chooser.setDialogTitle(caption);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(MediaCollectionDialog.mediaFilter);
		int flag = DebugFlags.guardFlag();
		// The dialog allows several files but only regular files, and offers only mediaFilter.
		if (chooser.showDialog(this, Messages.format(strings[15], new Object[0])) == JFileChooser.APPROVE_OPTION) {
			List<File> filesToImport = Arrays.asList(chooser.getSelectedFiles());
			// Each chosen file is added with addFile, and refreshList runs once after the loop
			// rather than once per file.
			if (method.equals(strings[56])) {
				int i = 0;
				boolean checkBound = flag == 0;
				while (!checkBound || i < filesToImport.size()) {
					checkBound = true;
					collection.addFile(filesToImport.get(i).toPath(), false, true);
					++i;
				}
				refreshList();
			}
		}
	}

	private void showItem(MediaItem2 selectedItem) {
		int flag = DebugFlags.guardFlag();
		// Stays null unless the item is a video. The final playMedia call therefore stops playback
		// whenever anything other than a video is shown.
		Media media = null;
		if (selectedItem instanceof VideoItem) {
			VideoItem selected = (VideoItem) selectedItem;
			media = selected.getMedia();
			nameLabel.setText(strings[20] + selected.getName());
			nameLabel.setToolTipText(selected.getLocation().toString());
			imagePanel.setImage((BufferedImage) null);
			cardLayout.show(cardPanel, strings[53]);
		} else {
			// An image item shows the image card. With a zero guard flag, playback is stopped and
			// the method returns. Otherwise it falls through to the placeholder handling below, as
			// a null or unknown item does.
			if (selectedItem instanceof ImageItem) {
				ImageItem selected2 = (ImageItem) selectedItem;
				nameLabel.setText(strings[7] + selected2.getName());
				nameLabel.setToolTipText(selected2.getLocation().toString());
				imagePanel.setImage(selected2.getImage());
				cardLayout.show(cardPanel, strings[77]);
				if (flag == 0) {
					playMedia(media, 5);
					return;
				}
			}
			// Clears the image and label and switches to the placeholder card.
			imagePanel.setImage((BufferedImage) null);
			nameLabel.setText(Messages.format(strings[30], new Object[0]));
			cardLayout.show(cardPanel, strings[76]);
		}
		// The 5 is the number of error retries that playMedia may make for this media.
		playMedia(media, 5);
	}

	private void playMedia(Media media, int catchupDrops) {
		int flag = DebugFlags.controlFlag();
		// Calls from other threads re-post themselves with runLater, so the rest of the method
		// always runs on the FX thread.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> playMedia(media, catchupDrops));
			return;
		}
		String currentThread = Thread.currentThread().getName();
		final String mediaSource = (media != null) ? media.getSource() : strings[62];
		log(currentThread + strings[23] + mediaSource);
		// The old player is stopped and disposed before a new one is created, so two players never
		// play into the view at once.
		if (player != null) {
			log(currentThread + strings[9] + player.hashCode());
			player.stop();
			player.dispose();
			player = null;
		}
		if (media != null) {
			log(currentThread + strings[61] + media.getSource());
			player = new MediaPlayer(media);
			// The handler captures this player so it can tell whether it is still current. Errors
			// from players that were already replaced are ignored.
			final MediaPlayer newPlayer = player;
			player.setOnError(() -> {
				int errorFlag = DebugFlags.controlFlag();
				if (newPlayer == player) {
					System.err
							.println(strings[28] + player.getError());
					// Each retry builds a fresh player with the count lowered by one. Starting at
					// 5, retries run with 4, 3, 2, 1 and 0, so at most five retries follow the
					// first failure. At 0, only strings[5] is printed.
					if (catchupDrops > 0) {
						playMedia(media, catchupDrops - 1);
						if (errorFlag != 0) {
							return;
						}
					}
					System.err.println(strings[5]);
				}
			});
			videoView.setMediaPlayer(player);
			player.play();
			log(currentThread + strings[34] + player.hashCode());
			// With a zero control flag, execution falls through and detaches the player that was
			// just started from the view.
			if (flag != 0) {
				return;
			}
		}
		// Reached for null media, and for a zero control flag, leaving the view without a player.
		log(currentThread + strings[4]);
		videoView.setMediaPlayer(null);
	}

	private void log(String message) {
		if (MediaCollectionDialog.verbose) {
			System.out.println(message);
		}
	}

	final void stopPlayer() {
		// Keeps the current reference so the posted task disposes that player even though the
		// field is cleared at once on the calling thread.
		MediaPlayer oldPlayer = player;
		if (oldPlayer != null) {
			Platform.runLater(() -> {
				oldPlayer.stop();
				oldPlayer.dispose();
			});
			player = null;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent evt) {
		// Skips events sent while the selection is still changing, so showItem runs once per
		// settled selection.
		if (!evt.getValueIsAdjusting()) {
			showItem(getSelectedItem());
		}
	}

	private MediaItem2 getSelectedItem() {
		return mediaList.getSelectedValue();
	}

	private void setDropEnabled(boolean enabled) {
		int flag = DebugFlags.controlFlag();
		// Does nothing when the state is unchanged. When enabling with a nonzero flag, it installs
		// the drop target and returns. Otherwise the content pane's drop target is removed.
		if (enabled == dropEnabled) {
			return;
		}
		dropEnabled = enabled;
		if (enabled) {
			getContentPane().setDropTarget(dropTarget);
			if (flag != 0) {
				return;
			}
		}
		getContentPane().setDropTarget(null);
	}

	private void refreshList() {
		// Read before the model is cleared, because clearing the model drops the selection.
		MediaItem2 oldSelection = getSelectedItem();
		int flag = DebugFlags.guardFlag();
		listModel.removeAllElements();
		if (collection == null) {
			// With no collection, this empties the view and stops playback.
			showItem(null);
			return;
		}
		listModel.addAll(collection.getItems());
		// The previous item stays selected if it is still present, and otherwise the first entry
		// is chosen. With a zero guard flag, a kept selection is shown and the method returns
		// early.
		if (listModel.contains(oldSelection)) {
			mediaList.setSelectedValue(oldSelection, true);
			if (flag == 0) {
				showItem(getSelectedItem());
				return;
			}
		}
		if (!listModel.isEmpty()) {
			mediaList.setSelectedIndex(0);
		}
		showItem(getSelectedItem());
	}

	private void clearCollection() {
		// The field is set to null first so refreshList shows the empty state before the title is
		// reset.
		collection = null;
		refreshList();
		updateTitle("");
	}

	public void onCollectionEntryRemoved(CloudLayer entry) {
		// Compares by identity, so only removal of the exact collection being shown clears the
		// dialog.
		if (collection == entry) {
			clearCollection();
		}
	}

	@Override
	public boolean onKeyPressed(KeyEvent evt) {
		switch (evt.getKeyCode()) {
			// Delete removes the selected item only on KEY_PRESSED (401). It then falls through to
			// the arrow-key cases. Every path returns true.
			case 127: {
				if (evt.getID() == 401) {
					removeSelected();
				}
			}
			case 37:
			case 38:
			case 39:
			case 40: {
				return true;
			}
		}
		return true;
	}

	public void setCollection(MediaCollection collection) {
		// Shows the dialog before loading, then resets state through clearCollection. The argument
		// must be non-null because isEditable is called on it, and that call decides whether drops
		// are accepted.
		if (!isVisible()) {
			setVisible(true);
		}
		clearCollection();
		this.collection = collection;
		refreshList();
		setDropEnabled(this.collection.isEditable());
		toFront();
	}

	@Override
	public void setVisible(boolean visible) {
		int flag = DebugFlags.controlFlag();
		// Registers this dialog for key events while it is shown and unregisters it when hidden.
		// With a zero control flag, the handler is removed again right after being added.
		if (visible) {
			AppState.getInstance().addKeyHandler((KeyHandler) this);
			if (flag == 0) {
				AppState.getInstance().removeKeyHandler((KeyHandler) this);
			}
		} else {
			AppState.getInstance().removeKeyHandler((KeyHandler) this);
		}
		super.setVisible(visible);
	}

	@Override
	public void handleEvent(ItemEvent2 evt) {
		switch (evt.getType()) {
			// Only ITEM_DELETED is handled; it empties the dialog.
			case ITEM_DELETED: {
				clearCollection();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onSelectionEvent(SelectionEvent evt) {
		int flag = DebugFlags.guardFlag();
		switch (evt.getKind()) {
			case SELECTION_CHANGED: {
				MediaCollection newSelection = null;
				Set selected = evt.getSelection();
				// Only a selection of exactly one item that is a MediaCollection counts. Any other
				// selection leaves newSelection null.
				if (!Checks.isEmpty((Collection) selected) && selected.size() == 1) {
					CloudLayer first = (CloudLayer) Checks.first(selected);
					newSelection = (first instanceof MediaCollection) ? (MediaCollection) first : null;
				}
				if (newSelection != null) {
					importButton.setEnabled(true);
					removeButton.setEnabled(true);
					// The buttons are enabled. The collection is switched only while the dialog is
					// showing and the selection differs from the current one.
					if (!isShowing() || collection == newSelection) {
						break;
					}
					setCollection(newSelection);
					if (flag == 0) {
						break;
					}
				}
				// Reached for other selections, and after a switch when the flag is nonzero. A
				// visible dialog then disables its buttons, resets its title, clears its
				// collection and is disposed.
				if (isVisible()) {
					importButton.setEnabled(false);
					removeButton.setEnabled(false);
					updateTitle("");
					if (!isVisible()) {
						return;
					}
					clearCollection();
					dispose();
				}
				break;
			}
			default:
				break;
		}
	}

	static {
		// Strings are stored in two packed tables of length-prefixed, XOR-masked segments
		final String[] cuts = new String[83];
		int fanIdx = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u001a';
		int position = -1;
		int key = 34;
		boolean lastTable = false;
		// Each pass decodes one segment, and the char after a segment gives the next segment's
		// length. When a table is used up, the loop moves once to the second table with its own
		// key and starting length, then stops.
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 105;
						break;
				}
				// Each char is XORed with the table key combined with a mask that cycles every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			// Interned so equal strings across the table share one instance.
			cuts[fanIdx++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastTable) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '*';
			position = -1;
			key = 1;
			lastTable = true;
		}
		// The card names and file filter are built from the table only after the whole table is
		// filled.
		strings = cuts;
		EMPTY_CARD = strings[42];
		IMAGE_CARD = strings[21];
		VIDEO_CARD = strings[68];
		mediaFilter = new FileNameExtensionFilter(strings[78],
				strings[10],
				strings[47],
				strings[44],
				strings[51],
				strings[54],
				strings[66]);
	}
}
