/*
 * Builds the filter menus for a 3D point-cloud view. showContextMenu collects a set-operation
 * toggle, an optional apply-at-pick-point action, a segment action, a reset action and separators,
 * then wraps them in one submenu and follows it with a separator. addMenuItems adds isolate and
 * exclude toggles for a single CloudLayer, plus a union/intersection switch when that layer
 * already has a Region in the current filter model. The handlers all act through RenderNode and
 * the current FilterLibrary.SetModel when the user picks them, and their text comes from the
 * labels table built by the static initializer.
 */
package unnamed;

import annotations.NonNull;

import app.core.Style2;


import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PopupMenuBuilder {

	/**
	 * Adds nothing when there is no selection, no cloud data or invalid bounds.
	 */
	public static void showContextMenu(@NonNull Group2 group, DebugFlags debugFlags, Point position, List<MenuItem> outItems, JFrame rootFrame) {
		if (group.getSelection() == null)
			return;
		CloudData dataContext = group.getCloudData();
		if (dataContext == null)
			return;
		BoundingBox b = dataContext.getBounds(true);
		if (!BoundingBox.isValid(b))
			return;
		List<MenuItem> filter = new ArrayList<>();
		addFilterEntries(filter);
		// A null position falls back to the current mouse position reported by debugFlags.
		Point mouse = position == null ? debugFlags.getMousePosition() : position;
		Point3d ref = null;
		ColorTable picked = debugFlags.pickAt(mouse.x, mouse.y, Style2.STANDARD, true, false, 0, true);
		if (picked != null) {
			ref = picked.getPosition();
		}
		if (ref != null) {
			// The picked point is converted to world coordinates relative to the group, and the
			// filter is applied around it with a fixed radius of 0.2.
			Point3d target = Projector.toWorld(ref, group);
			final double radius = 0.2;
			Runnable handler = () -> {
				FilterLayer layer = RenderNode.applyAt(group, b, target, radius);
				if (rootFrame != null) {
					// The information dialog appears only when a root frame exists and the filter
					// layer was not created or not applied.
					if (layer == null || !layer.isApplied()) {
						JOptionPane.showMessageDialog(rootFrame, labels[18], labels[22], JOptionPane.INFORMATION_MESSAGE);
					}
				}
			};
			filter.add(new ActionItem(new Messages(labels[19]), labels[1], handler));
		}
		filter.add(new SeparatorItem());
		if (debugFlags instanceof PreviewPanel preview) {
			addSegmentItems(preview, filter, EventHub.getSession().getProjector());
		}
		filter.add(new SeparatorItem());
		addResetItem(filter);
		if (Checks.isNullOrEmpty(filter)) {
			return;
		}
		SubMenuItem holder = MenuHelper.newSubMenu(new Messages(labels[15]), labels[1]);
		holder.addItems(filter);
		outItems.add(holder);
		outItems.add(new SeparatorItem());
	}

	public static boolean addMenuItems(@NonNull CloudLayer layer, List<MenuItem> outItems) {
		RandomSource.flagValue();
		if (!layer.isSelectable() || !EventHub.getSession().isActive(true)) {
			return false;
		}
		FilterLibrary.SetModel model = RenderNode.currentModel();
		SceneItem obj = model.find(layer);
		boolean _ok = obj instanceof FilterLibrary.Region;
		// isFilter is false only when the layer maps to a scene item that is not a Region; a
		// Region or no item both go on, and with no item the filter is null.
		boolean isFilter = !_ok && obj != null ? false : true;
		if (!isFilter) {
			return false;
		}
		FilterLibrary.Region filter = _ok ? (FilterLibrary.Region) obj : null;
		List<MenuItem> filterItems = new ArrayList<> ();
		addIsolateAction(layer, filterItems, model, filter);
		addExcludeAction(layer, filterItems, model, filter);
		if (filter != null) {
			addToggleItem(filterItems, model);
		}
		if (filterItems.isEmpty()) {
			return false;
		}
		// Every entry is forced visible before being added to the output.
		for (MenuItem entry : filterItems) {
			entry.setVisible(true);
		}
		MenuHelper.addItems(outItems, filterItems);
		return true;
	}

	private static void addIsolateAction(CloudLayer layer, List<MenuItem> outItems, FilterLibrary.SetModel model, FilterLibrary.Region filter) {
		// A FilterLayer already in EXCLUDE mode gets no isolate entry, and addExcludeAction skips
		// a layer in ISOLATE mode in the same way.
		if (layer instanceof FilterLayer f && f.getIsolationMode() == IsolationMode.EXCLUDE) {
			return;
		}
		IsolationMode currentMode = filter == null ? IsolationMode.NONE : filter.getMode();
		// The handler toggles: ISOLATE goes back to NONE, and any other mode goes to ISOLATE.
		IsolationMode nextMode = currentMode == IsolationMode.ISOLATE ? IsolationMode.NONE : IsolationMode.ISOLATE;
		String s1 = labels[8];
		Messages2.localize(s1);
		Messages title = new Messages(currentMode == IsolationMode.ISOLATE ? labels[17] : labels[13]);
		String shortTip = currentMode == IsolationMode.ISOLATE ? labels[4] : labels[6];
		Runnable handler = () -> RenderNode.setMode(layer, nextMode);
		outItems.add(new ActionItem(title, shortTip, handler));
	}

	private static void addExcludeAction(CloudLayer layer, List<MenuItem> outItems, FilterLibrary.SetModel model, FilterLibrary.Region filter) {
		if (layer instanceof FilterLayer f && f.getIsolationMode() == IsolationMode.ISOLATE) {
			return;
		}
		IsolationMode currentMode = filter == null ? IsolationMode.NONE : filter.getMode();
		// EXCLUDE goes back to NONE, and any other mode goes to EXCLUDE.
		IsolationMode nextMode = currentMode == IsolationMode.EXCLUDE ? IsolationMode.NONE : IsolationMode.EXCLUDE;
		Messages title = new Messages(currentMode == IsolationMode.EXCLUDE ? labels[5] : labels[20]);
		String shortTip = currentMode == IsolationMode.EXCLUDE ? labels[0] : labels[3];
		Runnable handler = () -> RenderNode.setMode(layer, nextMode);
		outItems.add(new ActionItem(title, shortTip, handler));
	}

	private static void addFilterEntries(List<MenuItem> outItems) {
		// The model is captured when the menu is built, so the toggle acts on that model even if
		// RenderNode's current model changes later.
		FilterLibrary.SetModel model = RenderNode.currentModel();
		// true selects UNION and false selects INTERSECTION, which matches the getter reporting
		// true exactly when the operation is UNION.
		Consumer<Boolean> onToggle = v -> model.setOperation(Boolean.TRUE.equals(v) ? SetOperation.UNION : SetOperation.INTERSECTION);
		Supplier<Boolean> getToggle = () -> model.getOperation() == SetOperation.UNION;
		ToggleBuilder toggle = ToggleBuilder.create(
				new ReportMessage(Messages.format(labels[14]) + SetOperation.UNION + Messages2.localize(labels[12]) + SetOperation.INTERSECTION),
				new ReportMessage(Messages.format(labels[9]) + SetOperation.INTERSECTION + Messages2.localize(labels[10]) + SetOperation.UNION),
				onToggle, getToggle);
		outItems.add(toggle.withStyle(ToggleStyle.NONE));
	}

	private static void addSegmentItems(PreviewPanel preview, List<MenuItem> outItems, Projector projector) {
		ActionItem segment = createSegmentItem(preview, projector);
		if (segment != null) {
			outItems.add(segment);
		}
	}

	private static void addResetItem(List<MenuItem> outItems) {
		Messages title = new Messages(labels[11]);
		// The current model is looked up when the item is picked, not when the menu is built.
		Runnable handler = () -> RenderNode.currentModel().reset();
		outItems.add(new ActionItem(title, false, labels[16], handler));
	}

	private static ActionItem createSegmentItem(PreviewPanel preview, Projector projector) {
		// Returns null when segmentation export is unsupported, so addSegmentItems adds nothing.
		if (!ExportFormat.CloudSegmentation.isSupported()) {
			return null;
		}
		FilterLibrary.SetModel model = RenderNode.currentModel();
		Runnable handler = () -> {
			try {
				Vector3d dir = new Vector3d();
				Point3d origin = new Point3d();
				// Fills the ray direction and origin from the preview camera, then places the
				// region center 10.0 along that ray.
				preview.getCamera().fillRay(dir, origin, null, projector);
				Point3d center = DistanceCalculator.computeTarget(origin, dir, 10.0);
				// The region is built from the center and the reversed ray direction.
				dir.negate();
				Bounds b = new Bounds(center, dir);
				model.add(new FilterLibrary.Region(b, projector));
			} catch (Exception ex) {
				Log.logger.error(Log.stackTraceOf(ex));
				Log.logger.error(labels[2]);
			}
		};
		return new ActionItem(new Messages(labels[7]), labels[1], handler);
	}

	private static void addToggleItem(List<MenuItem> outItems, FilterLibrary.SetModel model) {
		SetOperation active = model.getOperation();
		// The item always offers the operation that is not active, and its handler switches to it.
		SetOperation inactive = active == SetOperation.INTERSECTION ? SetOperation.UNION : SetOperation.INTERSECTION;
		String text = active + Messages2.localize(labels[21]) + inactive;
		Messages title = new Messages(text);
		Runnable handler = () -> model.setOperation(inactive);
		outItems.add(new ActionItem(title, "", handler));
	}

	private static final String[] labels;

	static {
		// Decodes two length-prefixed, XOR-masked string tables, each with its own mask.
		String[] values = new String[23];
		int index = 0;
		String key = "";
		int ordinal = key.length();
		char ch = 34;
		int phase = -1;
		int offset = -1;
		decode:
		do {
			offset++;
			String chunk = key.substring(offset, offset + ch);
			char[] buffer = chunk.toCharArray();
			int p = 0;
			int len = buffer.length;
			// The mask depends on phase, so the first table is read with 76 and the second with
			// 16.
			int mask = phase == 0 ? 16 : 76;
			do {
				buffer[p] ^= (char) (mask ^ (switch (p % 7) {
					case 0 -> 42;
					case 1 -> 119;
					case 2 -> 75;
					case 3 -> 1;
					case 4 -> 102;
					case 5 -> 67;
					case 6 -> 85;
					default -> throw new IllegalArgumentException();
				}));
				p++;
			} while (p < len);
			String decoded = new String(buffer).intern();
			switch (phase) {
			case 0 -> {
				values[index++] = decoded;
				if ((offset += ch) < ordinal) {
					ch = key.charAt(offset);
				} else {
					break decode;
				}
			}
			default -> {
				values[index++] = decoded;
				if ((offset += ch) < ordinal) {
					// When the first table runs out, the state resets to read the second key from
					// its start, with a first chunk length of 30 and phase 0; running out of the
					// second table leaves the loop through break decode.
					ch = key.charAt(offset);
				} else {
					key = "";
					ordinal = key.length();
					ch = 30;
					offset = -1;
					phase = 0;
				}
			}}
		} while (true);
		labels = values;
	}
}
