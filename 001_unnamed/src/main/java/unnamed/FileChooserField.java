/*
 * A Swing row that pairs an editable path text field with a browse button and keeps the text and a
 * FileDeleter value in step. Typing reaches setValue through onTextChanged. Browsing reaches it
 * through setPath, and file input reaches it through setTextFromFiles and the text field. setValue
 * rewrites differing text, reconciles the type, stores the value, notifies the ChangeListeners and
 * recolours the titled border by path validity. The static loadPath and savePath methods keep
 * paths in the user Preferences node for this package.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class FileChooserField extends Box implements TextValue {
	private static final long serialVersionUID = 7274601050311952633L;

	public final JTextField textField;

	public final JButton browseButton;
	/**
	 * Holds the ChangeListeners that setValue notifies; focus listeners are registered on the text
	 * field instead.
	 */
	final EventListenerList listeners;
	/**
	 * Never replaced by null, because setValue returns early on null; getType, isPathValid and
	 * chooseFile all read it.
	 */
	@NonNull
	private transient FileDeleter value = new FileDeleter();

	private static final Preferences prefs;

	private static final String prefKey;

	/**
	 * Set while setValue writes the text field or onTextChanged calls setValue, so the change
	 * listener ignores the echo of that write.
	 */
	private final AtomicBoolean updating = new AtomicBoolean(false);

	private String title;
	private transient FileDropHandler chooserHelper;

	int columns = 2;

	/**
	 * Type of the held value; onTextChanged and accept pass it on, so edited text keeps the
	 * field's type.
	 */
	public Class<?> getType() {
		return value.getType();
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * Swing does not pass enablement on to a container's children, so both children are switched
	 * explicitly.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public FileChooserField(FileDeleter text, String tooltip, Boolean useSysChooser) {
		this("", text, tooltip, DialogMode.OPEN_ONE, null, useSysChooser);
	}

	public FileChooserField(FileDeleter text, String tooltip) {
		this("", text, tooltip, DialogMode.OPEN_ONE, null, false);
	}

	public FileChooserField(String title, FileDeleter text, String tooltip, DialogMode dialogMode,
			List<FileChooser.ExtensionFilter> fileFilters, Boolean useSysChooser) {
		this(title, text, tooltip, strings[2], dialogMode, fileFilters, useSysChooser);
	}

	/**
	 * Typing is routed to onTextChanged and the button to chooseFile, with the given filters and
	 * dialog mode captured for every click.
	 */
	public FileChooserField(String title, FileDeleter text, String tooltip, String buttonText,
			DialogMode dialogMode, List<FileChooser.ExtensionFilter> fileFilters, Boolean useSysChooser) {
		super(BoxLayout.LINE_AXIS);
		String[] formats = BaseImporter.loadFormats();
		this.title = title;
		this.textField = new JTextField();
		browseButton = new JButton(buttonText);
		listeners = new EventListenerList();
		textField.setToolTipText(tooltip);

		add(textField);
		add(browseButton);
		GuiBuilder.bindChangeListener(textField, this::onTextChanged);
		browseButton.addActionListener(e -> chooseFile(dialogMode, fileFilters, useSysChooser));
		setBorderColor(Color.gray);
		// Caps the height at 35 so the line-axis Box stretches the field only horizontally.
		textField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));

		chooserHelper = new FileDropHandler(this, GuiBuilder.createTitledLineBorder(Color.BLUE, this.title), true,
				this::setTextFromFiles);
		// Runs last because setValue needs textField, listeners and the border set up above.
		setValue(text);
		if (formats == null)
			Marker.mark("");
	}

	/**
	 * Takes only the first file and ignores an empty array or a nonexistent file. The text change
	 * then flows through onTextChanged into setValue.
	 */
	private void setTextFromFiles(File[] files) {
		if (files.length <= 0)
			return;
		File file = files[0];
		if (!file.exists())
			return;
		String str = file.getAbsolutePath();
		textField.setText(str);
	}

	/**
	 * A tooltip is left unchanged when its message is empty; the button's message is looked up by
	 * a key from the string table.
	 */
	public void updateTooltips(Messages messages) {
		Messages mainTip = messages.getPrimary();
		if (!Checks.isEmpty(mainTip, true))
			textField.setToolTipText(mainTip.toString());
		Messages buttonTip = messages.getFor(strings[4]);
		if (!Checks.isEmpty(buttonTip, true))
			browseButton.setToolTipText(buttonTip.toString());
	}

	/**
	 * The FileDeleter is built before the guard check, but it is only applied when no update is
	 * already in progress.
	 */
	private void onTextChanged(ChangeEvent e) {
		JTextField field = (JTextField) e.getSource();
		if (field == null)
			return;
		String text = field.getText();
		FileDeleter pathText = new FileDeleter(text, getType(), false);
		if (updating.get())
			return;
		updating.set(true);
		setValue(pathText);
		updating.set(false);
	}

	/**
	 * An empty value counts as valid. Otherwise the path must resolve, and a folder must also
	 * exist; a resolvable non-folder path passes without an existence check.
	 */
	private boolean isPathValid() {
		if (Checks.isEmpty(value))
			return true;
		Path path = value.resolve(false);
		if (path == null) {
			return false;
		}
		if (value.isFolder())
			return value.isExisting();
		return true;
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		textField.addFocusListener(l);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		textField.removeFocusListener(l);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/**
	 * The dialog opens at the current path if it is a directory, otherwise at its parent.
	 * do-while(false) lets break skip the rest. When nothing is chosen, the old path is passed to
	 * setPath, and setValue's equality check suppresses a notification.
	 */
	private void chooseFile(DialogMode dialogMode, List<FileChooser.ExtensionFilter> fileFilters,
			Boolean useSysChooser) {
		String[] formats = BaseImporter.loadFormats();
		Path path = value.getPath();
		File initialPath = path != null ? path.toFile() : null;
		if (initialPath != null)
			initialPath = initialPath.isDirectory() ? initialPath : initialPath.getParentFile();
		do {
			if (useSysChooser) {
				File file = FileDialogBuilder.openSingle(dialogMode, initialPath, (Messages) null);
				if (file == null)
					break;
				path = file.toPath();
				if (formats != null)
					break;
			}
			FileDialogResult res = FileDialogBuilder.openMultiple(dialogMode, initialPath, fileFilters);
			if (res.getSelection() != null) {
				path = res.getSelection().toPath();
			}
		} while (false);
		if (path != null) {
			setPath(path);
		}
	}

	/**
	 * Null is ignored. The border is refreshed even when the value is equal and no event fires.
	 */
	public void setValue(FileDeleter newValue) {
		String[] formats = BaseImporter.loadFormats();
		if (newValue == null)
			return;
		String str = newValue.toString();
		if (!updating.get() && !str.equals(textField.getText())) {
			updating.set(true);
			textField.setText(str);
			updating.set(false);
		}
		Class<?> type = newValue.getType();
		// An untyped new value adopts the current type, so a plain string keeps the field's type.
		if (type == null) {
			newValue.setType(getType());
			if (formats == null)
				value.setType(type);
		} else
			value.setType(type);
		// Compared by equals, so setting the same path twice notifies the listeners only once;
		// each event carries the old and the new value.
		if (!newValue.equals(value)) {
			ValueChangeEvent e = new ValueChangeEvent(this, value, newValue);
			value = newValue;
			ChangeListener[] changeListeners = listeners.getListeners(ChangeListener.class);
			// without the formats the first listener is notified before the bounds check
			boolean checked = formats != null;
			for (int i = 0; !checked || i < changeListeners.length; i++) {
				checked = true;
				changeListeners[i].stateChanged(e);
			}
		}
		setBorderColor(isPathValid() ? Color.gray : Color.red);
	}

	public void setPath(Path path) {
		setValue(new FileDeleter(path));
	}

	public void setBorderColor(Color color) {
		setBorder(GuiBuilder.createTitledLineBorder(color, title));
	}

	public String getText() {
		return textField.getText();
	}

	@Override
	public String get() {
		return getText();
	}

	/**
	 * Wraps the string with the current type; the text shown follows through setValue.
	 */
	@Override
	public void accept(String s) {
		setValue(new FileDeleter(s, getType()));
	}

	/**
	 * Unlike setEnabled, this keeps the text field enabled but read-only and disables only the
	 * button.
	 */
	public void setEditing(boolean editing) {
		textField.setEditable(editing);
		browseButton.setEnabled(editing);
	}

	/**
	 * Falls back in two steps: the entry under key, else the shared prefKey entry, else EventHub's
	 * home directory. Returns a Path-typed FileDeleter.
	 */
	public static FileDeleter loadPath(String key) {
		String defaultPath = prefs.get(prefKey, EventHub.current().homeDirectory());
		defaultPath = prefs.get(key, defaultPath);
		return new FileDeleter(defaultPath, Path.class);
	}

	/**
	 * A path with name elements stores its parent under prefKey, the entry that loadPath falls
	 * back to. A path without name elements, such as a root, is logged with the key instead.
	 */
	public static void savePath(String key, Path path) {
		String[] exts = BaseImporter.loadFormats();
		if (path.toFile().isDirectory()) {
			prefs.put(strings[0], path.toString());
			if (exts != null) {
				prefs.put(key, path.toString());
				return;
			}

		}
		if (path.getNameCount() > 0) {
			prefs.put(prefKey, path.getParent().toString());
		} else {
			Log.write(strings[1], path.toString(), key);
			return;
		}
		if (exts == null) {
			Log.write(strings[1], path.toString(), key);
			return;
		}
		prefs.put(key, path.toString());
	}

	private static final String[] strings;
	// Decodes the string table: each packed text holds chunks whose lengths follow each chunk.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String[] packed = { "", "" };
		for (int part = 0; part < packed.length; part++) {
			String s = packed[part];
			int len = s.length();
			int key = part == 0 ? 85 : 31;
			int chunkLength = 4;
			int pos = -1;
			do {
				pos++;
				char[] values = s.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
						case 0:
							mask = 7;
							break;
						case 1:
							mask = 77;
							break;
						case 2:
							mask = 27;
							break;
						case 3:
							mask = 37;
							break;
						case 4:
							mask = 26;
							break;
						case 5:
							mask = 36;
							break;
						default:
							mask = 90;
							break;
					}
					values[i] = (char) (values[i] ^ (key ^ mask));
					i++;
				} while (i < values.length);
				decoded[count++] = new String(values).intern();
				pos += chunkLength;
				if (pos < len)
					chunkLength = s.charAt(pos);
			} while (pos < len);
		}
		strings = decoded;
		prefKey = strings[3];
		prefs = Preferences.userNodeForPackage(FileChooserField.class);
	}

}
