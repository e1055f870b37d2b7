/*
 * Dockable panel that shows one ImagePanel, takes its tab title from that panel, and can be lifted
 * out of its dock tree and put back. startDrag or prepareDrag records the root station and the
 * location chain of the current spot, then hands the panel to its parent's drag. drop later uses
 * those saved values to return the panel to the same place, or to anywhere in the root. When an
 * item is added, the title gets a suffix taken from the item's editor.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.util.DockUtilities;
import bibliothek.util.Path;

import java.awt.BorderLayout;

import javax.swing.Icon;

/**
{@link ImagePanel} を載せるドッキング可能なパネル。
 */
public class DockPanel extends DefaultDockable implements ItemListener3 {
	private Path path;
	private ImagePanel content = null;
	/**
	 * The root station and location chain are saved when a drag starts and read by drop, so one of
	 * the drag methods must have run first.
	 */
	private DockStation root;
	private DockableProperty property;
	private String title;

	/**
	 * 取得 {@link #content} の値を返す。
	 *
	 * @return 保存されている {@link #content} の値を返す
	 */
	public ImagePanel getContent() {
		return content;
	}

	public DockPanel(Path path, Icon icon) {
		// The title starts empty and is replaced in setContent. The actions field initializer has
		// already run when the body continues, so setActionOffers receives a non-null source.
		super("");

		// 文脈メニュー
		setActionOffers(actions);
		this.path = path;
		setLayout(new BorderLayout());

		// The icon is optional; with null, no title icon is set here.
		if(icon != null) {
			setTitleIcon(icon);
		}
	}

	/** パスを返す */
	public Path getPath() {
		return path;
	}

	/**
	 * Needs a non-null panel. It is added at the BorderLayout default position (center) and its
	 * title becomes the tab title; onItemAdded relies on content being set.
	 */
	public void setContent(ImagePanel content) {
		this.content = content;

		add(content);
		setTitleText(content.getTitle());
	}

	public void startDrag() {
		// Without a parent the panel is not docked, so nothing is recorded and no drag starts.
		DockStation parent = getDockParent();
		if(null != parent) {
			root = DockUtilities.getRoot(this);
			property = DockUtilities.getPropertyChain(this);

			parent.drag(this);
		}
	}

	/**
	 * Re-docks only when the panel has no parent. It first tries the saved location chain, and if
	 * the root refuses, lets the root choose a place; the saved chain is then cleared. In both
	 * cases the panel is then brought to the front of its parent.
	 */
	public void drop() {
		if(null == getDockParent()) {
			if(!root.drop(this, property)) {
				root.drop(this);
			}
			property = null;
		}
		getDockParent().setFrontDockable(this);
	}

	/**
	 * Records the same root and chain and starts the same drag as startDrag.
	 */
	public void prepareDrag() {
		DockStation parent = getDockParent();
		if(null != parent) {
			root = DockUtilities.getRoot(this);
			property = DockUtilities.getPropertyChain(this);

			parent.drag(this);
		}
	}

//------------------------------------------------------------------------------
// ItemListener3 のための定義
//------------------------------------------------------------------------------
	@Override
	public void onItemChanged(ItemEvent3 event) {
	}

	//--------------------------------------------------

	@Override
	public void onItemAdded(ItemEvent3 event) {
		int mode = ImagePanel.getMode();
			// An item that is not an ItemLookup throws ClassCastException here.
			ItemLookup children = (ItemLookup)event.getItem();
			// Returns without changing the title when there is no lookup or no editor.
			if(children == null) return;
			RotationScriptEditor editor = children.getEditor();
			if(editor == null) return;

			String startTag = editor.getStartTag();
			String marker = editor.getMarker();
			String suffix;
			// For content whose category equals messages[0], mode 0 gives the marker and any other
			// mode gives the start tag; every other category uses the marker. For example, mode 2
			// with that category yields title + messages[1] + startTag.
			if(content.getCategory().equals(messages[0])) {
				suffix = (mode != 0) ? startTag : marker;
			} else {
				suffix = marker;
			}
			setTitleText(content.getTitle() + messages[1] + suffix);
	}
	    //--------------------------------------------------

			/** 共通の動作を定義 */
			private DefaultDockActionSource actions =
			        new DefaultDockActionSource(
				            new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));
	/**
	 * Two strings built once in the static block. Index 0 is the category compared in onItemAdded,
	 * and index 1 is the text placed between title and suffix.
	 */
	private static final String[] messages;
	static {
		// 符号化された文字列を復号する
		final String[] strings = new String[2];
		final String packed = "";
		int count = 0;
		int chunkLength = 9;
		int offset = -1;
		while(true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch(index % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 38;
					break;
				}
				chars[index] = (char)(chars[index] ^ (29 ^ mask));
			} while(++index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset >= packed.length()) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages=strings;
	}
}
