package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

import static unnamed.Checks.areEqual;
import static unnamed.Checks.isEmpty;
import static unnamed.Checks.isMissing;

@SuppressWarnings("MagicConstant")
abstract class BoundComponent<T> implements Consumer<T>, Supplier<T> {
	
	private AtomicBoolean updating = new AtomicBoolean(false);
	
	protected boolean isUpdating() {
		return updating.get();
	}
	
	protected void setUpdating(boolean value) {
		updating.set(value);
	}
	
	private JComponent widget;
	protected JComponent view;
	public static final String titleKey;
	public static final String nameKey;
	@NonNull
	protected final ItemSpec context;
	final Observer observer = this::onChanged;
	protected final MouseListener mouseListener = new BindingMouseListener(this);
	private static final String[] strings;
	
	// decodes the class's string table from two xor-masked parts of length-prefixed chunks
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int offset = -1;
		int key = 83;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 10;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart) break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0005';
			offset = -1;
			key = 35;
			lastPart = true;
		}
		strings = decoded;
		titleKey = strings[8];
		nameKey = strings[3];
	}
	
	protected ItemSpec getContext() {
		return this.context;
	}
	
	protected BoundComponent(@NonNull ItemSpec context) {
		if(context == null) throw new IllegalArgumentException(strings[6]);
		this.context = context;
	}
	
	protected abstract JComponent createComponent();
	
	String keyFor(int number) {
		return strings[10] + number;
	}
	
	protected EditorContext createHandler() {
		return new ComponentSpec();
	}
	
	protected final FormHost getMode() {
		return context.getHost();
	}
	
	protected final Attribute getKey() {
		return context.getAttribute();
	}
	
	@NonNull
	protected Messages getDisplayValue() {
		Messages value = getContext().getDisplayValue();
		if(isMissing(value, true)) return new ReportMessage(getKey().name());
		return value;
	}
	
	protected String getText() {
		Messages message = getContext().getDescription();
		if(isMissing(message, true)) {
			String translation = "";
			Attribute key;
			if((key = getKey()) instanceof BaseProperty) {
				BaseProperty bp = (BaseProperty) key;
				translation = bp.getWriteKey().getLabel();
				if(isEmpty(translation)) {
					Object value = context.getElement().getValue(bp);
					if(value == null || value.toString().isEmpty()) return bp.getKey().toString();
					translation = context.getElement().getValue(bp).toString();
				}
			}
			if(isEmpty(translation)) return getKey().name();
			return translation;
		}
		return	message.toString();
	}
	
	public JComponent getComponent() {
		if(widget == null) {
			widget = createComponent();
			ComponentWatcher listener = new ComponentWatcher(this);
			widget.addAncestorListener(listener);
			widget.addComponentListener(listener);
			updateState(null);
		}
		return widget;
	}
	
	protected abstract void applyValue(T value);
	
	public final void accept(T value) {
		push(value);
	}
	
	public final synchronized void push(T value) {
		if(isUpdating()) return;
		try {
			setUpdating(true);
			applyValue(transform(value));
		} finally {
			setUpdating(false);
		}
	}
	
	public final T get() {
		return fetchValue();
	}
	
	protected abstract T fetchValue();
	
	protected final Object readBinding() {
		return getBinding().getValue(getKey());
	}
	
	T transform(T value) {
		return value;
	}
	
	public abstract T getItem();
	
	Object toStored(T value) {
		return value;
	}
	
	protected final void commit() {
		store(getItem());
	}
	
	protected final synchronized void store(T value) {
		boolean strictException = EditorContext.isStrict();
		if(isUpdating()) return;
		try {
			setUpdating(true);
			if(getMode().accepts(value)) {
				Attribute key = getKey();
				Element2 binding = getBinding();
				if(areEqual(binding.getValue(key), value)) return;
				binding.setValue(getKey(), toStored(value), true);
				if(strictException) return;
			}
			if(getMode() == FormHost.HYPERPATH) return;
			Log.logger.error(strings[11] + context.getAttribute() +
					strings[5] + getMode() + strings[9] + value);
		} catch(Exception | Error ex) {
			Log.logger.error(Log.describe(ex, strings[7] + context.getAttribute() + strings[2]));
		} finally {
			setUpdating(false);
		}
	}
	
	protected EditMode2 getState() {
		return context.getEditMode();
	}
	
	@Deprecated
	protected void updateState(UpdateEvent state) {
		String tip = getText();
		getComponent().setToolTipText(isEmpty(tip) ? null : tip);
		getComponent().setEnabled(getState() == EditMode2.ENABLED);
	}
	
	protected void attachListener(Component comp) {
		comp.removeMouseListener(mouseListener);
		comp.addMouseListener(mouseListener);
	}
	
	protected final boolean saveBatch(BindingGroup entries) {
		Log.logger.debug(strings[1]);
		List<?> bindings = entries.getBindings();
		List<MenuItem> menuItems = new ArrayList<>();
		Iterator<?> iterator = bindings.iterator();
		while(iterator.hasNext()) {
			List<MenuItem> items = ((BoundComponent<?>) iterator.next()).getChildren();
			if(items == null) continue;
			menuItems.addAll(items);
		}
		if(menuItems.isEmpty()) return false;
		new ContextMenuPopup(ListUtil.snapshot(menuItems), entries).show();
		return true;
	}
	
	private void onChanged(Observable o, Object arg) {
		updateState(null);
	}
	
	public List<MenuItem> getChildren() {
		return new ArrayList<>(0);
	}
	
	@SuppressWarnings("MagicConstant")
	protected void copyToClipboard(int mode) {
		Object str = getBinding().getValue(getKey());
		StringSelection text = new StringSelection(String.format(strings[0], str));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, null);
	}
	
	protected boolean pasteFromClipboard() {
		String clipboardData = (String) ClipboardUtil.getClipboardData(DataFlavor.stringFlavor);
		boolean isLegacyImported = getBinding().setValue(getKey(), clipboardData, true);
		if(!isLegacyImported) Log.logger.error(strings[4]);
		return isLegacyImported;
	}
	
	public final Element2 getBinding() {
		return context.getElement();
	}
}
