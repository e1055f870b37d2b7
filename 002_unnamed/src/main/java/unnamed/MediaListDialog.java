/*
 * A modeless Swing dialog that lists the items of one media collection and previews the selected
 * item beside the list. The preview uses a card layout that switches between an image panel, an
 * embedded JavaFX media view and an empty placeholder. Selection events from elsewhere pick the
 * collection through showFolder, which resets the dialog, fills the list model from the collection
 * and selects an item. List selection changes then reach showItem, which chooses the card and
 * passes any video to playMedia. Playback state lives in the single player field, which playMedia
 * replaces only on the JavaFX application thread.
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

public class MediaListDialog extends JDialog implements ListSelectionListener, ChangeObserver, KeyHandler, ModificationListener
{
	private static final boolean	DEBUG		= false;

	private JList<MediaItem>		list;
	private JSplitPane				splitPane;
	private JScrollPane				listScroll;
	/**
	 * Tracks whether the content pane currently holds dropTarget, so that setDropEnabled acts only
	 * on a real change. The constructor installs dropTarget while this flag stays false.
	 */
	private boolean					dropEnabled	= false;
	/**
	 * The collection being listed, or null. When it is null, refreshList empties the list and the
	 * empty card is shown.
	 */
	private MediaCollection					folder;
	private String					title		= "";
	private JPanel					rightPanel	= new JPanel();
	private JToolBar				toolBar;
	private JButton					openButton;
	private JButton					removeButton;
	private JButton					imageButton;
	private DefaultListModel<MediaItem> listModel;
	private JLabel					nameLabel;

	/**
	 * Root of the JavaFX scene. The media view's fit width and height are bound to this pane's
	 * size, so video scales with the dialog.
	 */
	BorderPane						videoPane;
	private final ImagePanel		imagePanel;
	final JFXPanel					fxPanel;
	/**
	 * The current player, or null. Only playMedia assigns a new player, and it does so on the
	 * JavaFX thread. stopPlayback nulls the field right away and disposes the old player later on
	 * that thread.
	 */
	private MediaPlayer				player;

	private final CardLayout		cardLayout;
	private final JPanel			cardPanel;
	private final MediaView			mediaView;
	/**
	 * Card names for the card layout, assigned from the string table when the static initializer
	 * finishes.
	 */
	private static final String		imageCard;
	private static final String		videoCard;
	private static final String		emptyCard;

	/**
	 * The only filter importFiles offers, because the accept-all filter is switched off there.
	 */
	static final FileNameExtensionFilter mediaFilter;
	private final DropTarget		dropTarget;

	/**
	 * Shared string table filled once by the static initializer. Card names, layout constraints,
	 * labels, icon keys and filter extensions are all indices into it.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static
	{
		// The table has room for 83 entries, and count is the next free slot.
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 7;
		int pos = -1;
		// Each pass cuts a chunk of chunkLength characters and XORs every character with the key
		// combined with a position mask. The character right after a chunk gives the next chunk's
		// length. The first pass uses key 124; the second pass uses new data, a starting length of
		// 16 and key 28.
		outer:
		while (true)
		{
			int key = 124;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int index = 0;
				do
				{
					int mask;
					// The mask depends on index modulo 7, so the same seven masks repeat along the
					// chunk.
					switch (index % 7)
					{
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 34;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				while (index < chars.length);
				// Interning makes equal entries share one canonical String instance.
				String value = new String(chars).intern();
				switch (mode)
				{
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength)
					{
						chunkLength = data.charAt(pos);
						break;
					}
					// The static finals are assigned only here, when the second pass has used up
					// its data, because each must be set exactly once.
					strings = decoded;
					emptyCard = strings[77];
					videoCard = strings[39];
					imageCard = strings[78];
					mediaFilter = new FileNameExtensionFilter(strings[19], strings[56], strings[45], strings[79],
							strings[76], strings[13], strings[58]);
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength)
					{
						chunkLength = data.charAt(pos);
						continue outer;
					}
					// Switches to the second data segment. The key and mode for that segment are
					// set after the switch statement.
					data = "";
					dataLength = "".length();
					chunkLength = 16;
					pos = -1;
					break;
				}
				key = 28;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
	}

	/**
	 * An empty info sets the translated default title, and that path returns early when the
	 * presenter state is present. Otherwise the title becomes a translated prefix followed by
	 * info.
	 */
	public void updateTitle(String info)
	{
		String[] state = PovPresenter.getState();
		if (info.equals(""))
		{
			title = Messages.translate(strings[66], "");
			if (state != null)
			{
				setTitle(title);
				return;
			}
		}
		title = Messages.translate(strings[26], "") + info;
		setTitle(title);
	}

	@SuppressWarnings("unused")
	void openFile(File file)
	{
		int index = folder.addFile(file.toPath(), false, true);
		refreshList();
		list.setSelectedIndex(index);
	}

	/**
	 * Building the JFXPanel also starts the JavaFX runtime, which Platform.runLater needs; that is
	 * why the runLater call comes after it. The scene is built in runLater, with the media view's
	 * fit sizes bound to videoPane and the aspect ratio preserved.
	 */
	public MediaListDialog(Window aOwner)
	{
		super(aOwner, Dialog.ModalityType.MODELESS);
		dropTarget = new DropHandler(this);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[64])));
		toolBar = new JToolBar(0);
		toolBar.setFloatable(false);
		openButton = createOpenButton();
		removeButton = createRemoveButton();
		imageButton = createImageButton();
		if (openButton != null)
			toolBar.add(openButton);
		if (removeButton != null)
			toolBar.add(removeButton);
		if (imageButton != null)
			toolBar.add(imageButton);
		listModel = new DefaultListModel<>();
		list = new JList<>(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		list.addListSelectionListener(this);
		list.setCellRenderer(new ItemCellRenderer());
		listScroll = new JScrollPane(list);
		imagePanel = new ImagePanel(null, "", "");
		rightPanel.setLayout(new MigLayout(strings[16], strings[48], strings[14]));
		// Orientation 1 is a horizontal split, so the list sits on the left and the preview panel
		// on the right.
		splitPane = new JSplitPane(1, listScroll, rightPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);
		listScroll.setMinimumSize(new Dimension(100, 50));
		imagePanel.setMinimumSize(new Dimension(100, 200));
		nameLabel = new JLabel(strings[0]);
		splitPane.setPreferredSize(new Dimension(700, 500));
		updateTitle("");
		getContentPane().add(strings[70], toolBar);
		getContentPane().add(splitPane);
		getContentPane().setDropTarget(dropTarget);
		pack();
		// Value 1 is HIDE_ON_CLOSE, so closing the window hides the dialog instead of disposing
		// it.
		setDefaultCloseOperation(1);
		addWindowListener(new WindowCloseListener(this));
		fxPanel = new JFXPanel();
		// player is still null here, so the view starts with no media.
		mediaView = new MediaView(player);
		videoPane = new BorderPane(mediaView);
		Platform.runLater(
				() -> {
					Scene fxScene = new Scene(videoPane);
					mediaView.fitWidthProperty().bind(videoPane.widthProperty());
					mediaView.fitHeightProperty().bind(videoPane.heightProperty());
					mediaView.setPreserveRatio(true);
					fxPanel.setScene(fxScene);
					fxPanel.addComponentListener(new ComponentResizeListener(this));
				});
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(imagePanel, imageCard);
		cardPanel.add(fxPanel, videoCard);
		JPanel emptyPanel = new JPanel(new BorderLayout());
		emptyPanel.add(new JLabel(strings[44], 0), strings[38]);
		cardPanel.add(emptyPanel, emptyCard);
		rightPanel.add(nameLabel, strings[71]);
		rightPanel.add(cardPanel, strings[6]);
		// The empty card stays visible until an item is selected.
		cardLayout.show(cardPanel, emptyCard);
	}

	private JButton createOpenButton()
	{
		// Opens the import chooser with a translated title, a start directory and a type tag;
		// importFiles adds files only for one particular tag.
		return createButton(new Messages(strings[22]), (ActionListener) (event) -> importFiles(
				Messages.translate(strings[20]), strings[67],
				strings[72]));
	}

	/**
	 * Builds an icon button through ButtonFactory and attaches the given action, so the action's
	 * tooltip and behaviour come from the caller.
	 */
	private JButton createButton(Messages aTooltipText, ActionListener aAction)
	{
		List<String> icons = ButtonFactory.toList(strings[63]);
		JButton businessBtn = ButtonFactory.create(Messages.iconSet, icons, strings[32],
				"", null, aTooltipText, 32);
		businessBtn.addActionListener(aAction);
		return businessBtn;
	}

	private JButton createRemoveButton()
	{
		List<String> icons = ButtonFactory.toList(strings[34]);
		JButton removeBtn = ButtonFactory.create(Messages.iconSet, icons, strings[53],
				"", null, new Messages(strings[57]), 32);
		// Removal goes through removeSelected, which the Delete key also uses.
		removeBtn.addActionListener((event) -> removeSelected());
		return removeBtn;
	}

	@SuppressWarnings("unused")
	private void dumpState()
	{
		System.out.println(strings[68]);
		String[] state = PovPresenter.getState();
		System.out.println(strings[7]);
		System.out.println(strings[62] + isVisible());
		System.out.println(strings[52] + fxPanel.isShowing());
		System.out.println(strings[65] + fxPanel.getParent().getClass().getSimpleName());
		System.out.println(strings[27] + fxPanel.getWidth() + "" + fxPanel.getHeight());
		System.out.println(strings[1] + fxPanel.getLocationOnScreen());
		// Walks the card panel's components to report which card is currently visible.
		Component[] components = cardPanel.getComponents();
		int index = 0;
		boolean checkBounds = state != null;
		while (!checkBounds || index < components.length)
		{
			Component c = components[index];
			if (c.isVisible())
			{
				if (c == fxPanel)
				{
					System.out.println(strings[49]);
					if (state != null)
						break;
				}
				if (c == imagePanel)
				{
					System.out.println(strings[17]);
					if (state != null)
						break;
				}
				System.out.println(strings[8]);
				if (state != null)
					break;
			}
			index++;
			checkBounds = true;
		}
		Platform.runLater(() -> {
			String[] fxState = PovPresenter.getState();
			System.out.println(strings[4]);
			if (player == null)
			{
				System.out.println(strings[15]);
				System.out.println(strings[40]
						+ (mediaView.getMediaPlayer() == null ? strings[25] : strings[9]));
			}
			if (player != null || fxState == null)
			{
				System.out.println(strings[42] + player.hashCode() + "");
				System.out.println(strings[31] + player.getStatus());
				if (player.getError() != null)
					System.out.println(strings[23] + player.getError());
				System.out.println(strings[74]
						+ (mediaView.getMediaPlayer() == null ? strings[43]
								: (strings[21] + mediaView.getMediaPlayer().hashCode())));
			}
			System.out.println(strings[28] + mediaView.isVisible());
			System.out.println(strings[73]
					+ (mediaView.getParent() != null ? mediaView.getParent().getClass().getSimpleName()
							: strings[82]));
			System.out.println(strings[55] + mediaView.getScene());
			Bounds mediaLayoutBounds = mediaView.getLayoutBounds();
			System.out.println(strings[50] + mediaLayoutBounds.getWidth() + ""
					+ mediaLayoutBounds.getHeight());
			try
			{
				// localToScreen returns null when the view is not in a showing window, and that
				// case prints the same marker as the other branch.
				Bounds screenBounds = mediaView.localToScreen(mediaLayoutBounds);
				if (screenBounds != null)
				{
					System.out.println(strings[37] + screenBounds.getMinX() + strings[10]
							+ screenBounds.getMinY());
					System.out.println(strings[46] + screenBounds.getWidth() + "" + screenBounds.getHeight());
					if (fxState == null)
						System.out.println(strings[35]);
				}
				else
				{
					System.out.println(strings[35]);
				}
			}
			catch (Exception e)
			{
				System.out.println(strings[5] + e.getMessage());
			}
			System.out.println(strings[11] + videoPane.getWidth() + "" + videoPane.getHeight());
			System.out.println(strings[60]);
		});
	}

	/**
	 * Does nothing when there is no selection (index -1) or no collection. The list index matches
	 * the collection index because refreshList fills the model directly from folder.getItems().
	 * The removed item is gone after the refresh, so the selection falls back to the first item.
	 */
	private void removeSelected()
	{
		if (list != null && list.getSelectedIndex() != -1 && folder != null)
		{
			int selectedIndex = list.getSelectedIndex();
			folder.removeItem(selectedIndex, true);
			refreshList();
		}
	}

	/**
	 * The button reloads the selected item's image into the preview. A selection that is not an
	 * image, or no selection, is ignored.
	 */
	private JButton createImageButton()
	{
		List<String> icons = ButtonFactory.toList(strings[81]);
		JButton imageBtn = ButtonFactory.create(Messages.iconSet, icons, strings[61],
				"", null, new Messages(strings[29]), 32);
		imageBtn.addActionListener((event) -> {
			if (getSelectedItem() instanceof ImageItem imageItem)
			{
				imagePanel.setImage(imageItem.getImage());
			}
		});
		return imageBtn;
	}

	/**
	 * Mode 0 is FILES_ONLY and a showDialog result of 0 is APPROVE_OPTION. Several files can be
	 * chosen, and the list is refreshed once after all of them are added rather than after each
	 * one.
	 */
	private void importFiles(String dialogTitle, String currentDir, String type)
	{
		String[] state = PovPresenter.getState();
		AppFileChooser importChooser = new AppFileChooser();
		importChooser.setCurrentDirectory(new File(currentDir));
		importChooser.setDialogTitle(dialogTitle);
		importChooser.setMultiSelectionEnabled(true);
		importChooser.setFileSelectionMode(0);
		importChooser.setAcceptAllFileFilterUsed(false);
		importChooser.addChoosableFileFilter(mediaFilter);
		if (importChooser.showDialog(this, Messages.translate(strings[18])) == 0)
		{
			List<File> files = Arrays.asList(importChooser.getSelectedFiles());
			if (type.equals(strings[30]))
			{
				int index = 0;
				boolean checkBounds = state != null;
				while (true)
				{
					if (checkBounds && index >= files.size())
					{
						refreshList();
						return;
					}
					folder.addFile(files.get(index).toPath(), false, true);
					index++;
					checkBounds = true;
				}
			}
		}
	}

	/**
	 * A video switches to the video card and clears the image. An image shows its picture.
	 * Anything else, including null, gets a translated placeholder label and the empty card. Every
	 * path ends in playMedia; for anything other than a video it passes null media, which stops
	 * the current player.
	 */
	private void showItem(MediaItem item)
	{
		String[] state = PovPresenter.getState();
		Media media = null;
		if (item instanceof VideoItem videoItem)
		{
			media = videoItem.getMedia();
			nameLabel.setText(strings[80] + videoItem.getName());
			nameLabel.setToolTipText(videoItem.getUrl().toString());
			imagePanel.setImage((BufferedImage) null);
			cardLayout.show(cardPanel, strings[33]);
		}
		else
		{
			if (item instanceof ImageItem imageItem)
			{
				nameLabel.setText(strings[47] + imageItem.getName());
				nameLabel.setToolTipText(imageItem.getUrl().toString());
				imagePanel.setImage(imageItem.getImage());
				cardLayout.show(cardPanel, strings[69]);
				if (state != null)
				{
					playMedia(media, 5);
					return;
				}
			}
			imagePanel.setImage((BufferedImage) null);
			nameLabel.setText(Messages.translate(strings[51]));
			cardLayout.show(cardPanel, strings[75]);
		}
		playMedia(media, 5);
	}

	/**
	 * A call made off the JavaFX thread re-posts itself there, so the player field changes on a
	 * single thread. The old player is stopped and disposed before a new one is created. With null
	 * media, the path ends by clearing the media view.
	 */
	private void playMedia(final Media media, final int retries)
	{
		String[] state = PovPresenter.getState();
		if (!Platform.isFxApplicationThread())
		{
			Platform.runLater(() -> playMedia(media, retries));
			return;
		}
		final String name = Thread.currentThread().getName();
		final String source = media != null ? media.getSource() : strings[24];
		log("" + name + strings[54] + source);
		if (player != null)
		{
			log("" + name + strings[36] + player.hashCode());
			player.stop();
			player.dispose();
			player = null;
		}
		if (media != null)
		{
			log("" + name + strings[2] + media.getSource());
			// newPlayer is captured so the error handler can tell whether a later call has already
			// replaced this player. Errors from a replaced player are ignored.
			final MediaPlayer newPlayer = player = new MediaPlayer(media);
			player.setOnError(() -> {
				String[] errorState = PovPresenter.getState();
				// Only react to errors of the player that is still current
				if (newPlayer == player)
				{
					System.err.println(strings[41] + player.getError());
					// Each error restarts playback with one retry fewer. Starting from 5, the
					// attempts run 4, 3, 2, 1, 0, and an error at 0 prints only the final message.
					if (retries > 0)
					{
						playMedia(media, retries - 1);
						if (errorState != null)
						{
							return;
						}
					}
					System.err.println(strings[3]);
				}
			});
			mediaView.setMediaPlayer(player);
			player.play();
			log("" + name + strings[12] + player.hashCode());
			if (state != null)
				return;
		}
		log("" + name + strings[59]);
		mediaView.setMediaPlayer(null);
	}

	/**
	 * The empty body discards its argument, so the log calls in playMedia build messages that are
	 * never written anywhere.
	 */
	private void log(String aInfo)
	{
	}

	final void stopPlayback()
	{
		// Copied into a local because the field is nulled at once, while stop and dispose run
		// later on the JavaFX thread.
		final MediaPlayer currentPlayer = player;
		if (currentPlayer != null)
		{
			Platform.runLater(() -> {
				currentPlayer.stop();
				currentPlayer.dispose();
			});
			player = null;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		// Intermediate events during a drag are skipped, so each final selection is previewed
		// once.
		if (!event.getValueIsAdjusting())
			showItem(getSelectedItem());
	}

	private MediaItem getSelectedItem()
	{
		return list.getSelectedValue();
	}

	@SuppressWarnings("unused")
	private void setDropEnabled(boolean aEnabled)
	{
		String[] state = PovPresenter.getState();
		if (aEnabled != dropEnabled)
		{
			dropEnabled = aEnabled;
			if (aEnabled)
			{
				getContentPane().setDropTarget(dropTarget);
				if (state != null)
					return;
			}
			getContentPane().setDropTarget(null);
		}
	}

	private void refreshList()
	{
		String[] state = PovPresenter.getState();
		// The old selection is captured before the model is cleared, so that the same item can be
		// reselected and scrolled into view if it survives the rebuild.
		MediaItem selectedItem = getSelectedItem();
		listModel.removeAllElements();
		if (folder == null)
		{
			showItem((MediaItem) null);
			return;
		}
		listModel.addAll(folder.getItems());
		if (listModel.contains(selectedItem))
		{
			list.setSelectedValue(selectedItem, true);
			if (state != null)
			{
				showItem(getSelectedItem());
				return;
			}
		}
		// If the old item is gone, the first item is selected. On an empty list the selection is
		// null, and showItem then shows the empty card.
		if (!listModel.isEmpty())
			list.setSelectedIndex(0);
		showItem(getSelectedItem());
	}

	/**
	 * Drops the collection, empties the list, shows the empty card and restores the default title.
	 */
	private void reset()
	{
		folder = null;
		refreshList();
		updateTitle("");
	}

	public void onNodeRemoved(CloudLayer face)
	{
		// Identity comparison, so only removal of the exact collection on display resets the
		// dialog.
		if (folder == face)
			reset();
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		// Codes 37 to 40 are the arrow keys and 127 is Delete. Every key code returns true.
		switch (event.getKeyCode())
		{
		case 37:
		case 38:
		case 39:
		case 40:
			return true;
		case 127:
			// 401 is KEY_PRESSED, so an item is removed on press only and the key release does not
			// remove a second one.
			if (event.getID() == 401)
				removeSelected();
			return true;
		default:
			return true;
		}
	}

	/**
	 * reset runs before the new collection is assigned, so the previous selection and items are
	 * cleared first. The title then shows the collection's display name, and the dialog comes to
	 * the front.
	 */
	public void showFolder(final MediaCollection aFolder)
	{
		if (!isVisible())
			setVisible(true);
		reset();
		folder = aFolder;
		refreshList();
		updateTitle(folder.getDisplayName());
		toFront();
	}

	@Override
	public void setVisible(boolean aVisible)
	{
		// Showing the dialog registers it with the key dispatcher before super.setVisible, and
		// hiding it unregisters it, so a hidden dialog receives no keys.
		String[] state = PovPresenter.getState();
		if (aVisible)
		{
			AppContext.getKeyDispatcher().addKeyHandler((KeyHandler) this);
			if (state == null)
				AppContext.getKeyDispatcher().removeKeyHandler((KeyHandler) this);
		}
		else
		{
			AppContext.getKeyDispatcher().removeKeyHandler((KeyHandler) this);
		}
		super.setVisible(aVisible);
	}

	@Override
	public void onModificationEvent(TaskConfig taskConfig)
	{
		// Only ITEM_DELETED clears the dialog; every other kind is ignored.
		ModificationType kind = taskConfig.getSettings();
		switch (kind)
		{
		case ITEM_DELETED:
			reset();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectionEvent(SelectionEvent event)
	{
		// Selecting exactly one MediaCollection enables the open and remove buttons. A showing
		// dialog then switches to that collection unless it already displays it. Any other
		// selection disables the buttons and, if the dialog is visible, resets and disposes it.
		// For example, selecting two nodes leaves selectedFolder null and closes a visible dialog.
		String[] state = PovPresenter.getState();
		SelectionEventType type = event.getType();
		switch (type)
		{
		case SELECTION_CHANGED:
		{
			MediaCollection selectedFolder = null;
			Set<CloudLayer> nodes = event.getNodes();
			// The emptiness check guards the call to first(), and the size check treats a
			// multi-node selection as no collection.
			if (!CollectionUtil.isEmpty(nodes) && nodes.size() == 1)
			{
				CloudLayer node = (CloudLayer) CollectionUtil.first(nodes);
				selectedFolder = node instanceof MediaCollection ? (MediaCollection) node : null;
			}
			if (selectedFolder != null)
			{
				openButton.setEnabled(true);
				removeButton.setEnabled(true);
				if (!isShowing() || folder == selectedFolder)
					break;
				showFolder(selectedFolder);
				if (state != null)
					break;
			}
			if (isVisible())
			{
				openButton.setEnabled(false);
				removeButton.setEnabled(false);
				updateTitle("");
				if (!isVisible())
					return;
				reset();
				dispose();
			}
			break;
		}
		default:
			break;
		}
	}
}
