/*
 * Exposes scene-view settings as a Surface of options: getOptions builds the item tree bound to
 * this object, getValue reads each SceneOption from the first 3D viewer found through AppState or
 * from static Viewer, Tuning and Timing settings, and setValue writes it back and then updates and
 * re-renders the scene. histoPoints and opacity live only here and shape a histogram icon on the
 * label. While enabled, startUpdates repeatedly notifies PERF and HISTO observers and redraws that
 * icon.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SceneViewOptions implements Surface {
	/**
	 * Table filled by the static block; its entries are used by index for captions, the title and
	 * the PERF format.
	 */
	private static final String[] off;
	static {
		String[] table = new String[26];
		// The second segment is written after the entries the first one produced, starting at the
		// count it returns.
		int count = decodeSegment("", 15, 111, table, 0);
		decodeSegment("", 9, 30, table, count);
		off = table;
	}

	private boolean enabled = false;
	private double opacity = 0;
	private boolean histoPoints = false;
	JLabel label = new JLabel("");
	private final ObserverRegistry observers = new ObserverRegistry();

	private void startUpdates() {
		// Observers of PERF and HISTO are told to re-read their values on each pass, so the
		// performance text and histogram stay current.
		observers.notifyObservers(SceneOption.PERF, "");
		observers.notifyObservers(SceneOption.HISTO, "");
		if (enabled) {
			refreshIcon();
			// Runs again through the scheduler only while enabled; setting enabled to false ends
			// the chain after the next pass.
			Scheduler.schedule(this::startUpdates, 1000000000L, 1000000L);
		}
	}

	private void refreshIcon() {
		// With no viewer found the icon keeps its previous image; otherwise the histogram is
		// rendered with the current histoPoints and opacity and the budget's maximum point count.
		findViewer().ifPresent(viewer -> {
			label.setIcon(new ImageIcon(viewer.getHistogram().renderImage(150, null, histoPoints, 3, opacity, 0L,
				viewer.getPointBudget().getMaxPoints(), false)));
		});
	}

	public void setEnabled(boolean val) {
		// Turning on starts the update loop at once; turning off needs no other step, since the
		// loop checks the flag before scheduling again.
		enabled = val;
		if (enabled)
			startUpdates();
	}

	@Override
	public void addObserver(AssemblyKey key, Observer observer) {
		observers.addObserver(key, observer);
	}

	@Override
	public void removeObserver(AssemblyKey key, Observer observer) {
		observers.removeObserver(key, observer);
	}

	@Override
	public String getTitle() {
		return off[6];
	}

	@Override
	public Item[] getOptions() {
		String tag = Stopwatch.getTag();
		SceneViewOptions self = this;
		LayoutBuilder layout = new LayoutBuilder(off[8], off[20], off[13]);
		String marker = tag;
		// Each item is bound to this object and a SceneOption, so reads and writes go through
		// getValue and setValue; choice items list their enum's values by name.
		Item[] items = new Item[] {
			new ChoiceItem<>(new Caption(off[12]), SceneOption.METHOD, self, CullMode::values, Enum::name, null),
			new ChoiceItem<>(new Caption(off[2]), SceneOption.WALK_METHOD, self, WalkMode::values, Enum::name, null),
			new MapItem(new Caption(off[0]), SceneOption.OLD_SORT, self),
			new MapItem(new Caption(off[24]), SceneOption.RANGE_START, self),
			new MapItem(new Caption(off[17]), SceneOption.RANGE_END, self),
			new ItemGroup(new Caption(off[4]), 0, layout, new MapItem(new Caption(off[5]), SceneOption.OVERLAP, self),
				new MapItem(new Caption(off[9]), SceneOption.INFLATE, self),
				new MapItem(new Caption(off[19]), SceneOption.GO_BEHIND, self),
				new MapItem(new Caption(off[23]), SceneOption.BY_TAN, self)),
			new MapItem(new Caption(off[25]), SceneOption.MAX_POINTS, self),
			new ItemGroup(new Caption(off[18]), 0, layout, new MapItem(new Caption(off[16]), SceneOption.HISTO_POINTS, self),
				new MapItem(new Caption(off[14]), SceneOption.HISTO_SPIKES, self)),
			new HistogramItem(this, new Caption(off[15]), SceneOption.HISTO, self),
			new ItemGroup(new Caption(off[1]), 0, layout, new MapItem(new Caption(off[3]), SceneOption.FREEZE_UPDATE, self),
				new MapItem(new Caption(off[10]), SceneOption.SHOW_FRUSTUM, self),
				new MapItem(new Caption(off[21]), SceneOption.SHOW_BB, self),
				new MapItem(new Caption(off[7]), SceneOption.COLORIZE_NODES, self)),
			new MapItem(new Caption(off[11]), SceneOption.PERF, self)};
		if (marker == null)
			Diagnostics.note("");
		return items;
	}

	@Override
	public Stream<AssemblyKey> getOptionKeys() {
		return Stream.of(SceneOption.values());
	}

	@Override
	public Object getValue(AssemblyKey key) {
		// Keys that are not SceneOptions give null here and fall through to the Surface default at
		// the end.
		SceneOption option = SceneOption.fromKey(key);
		Optional<Viewer> viewer = findViewer();
		// Without a viewer, viewer-backed options return fixed defaults, such as 10000000 for
		// MAX_POINTS, 0 for RANGE_START and 50 for RANGE_END.
		if (option != null) switch (option) {
		case METHOD:
			return viewer.map(Viewer::getCullMode)
				.orElse(CullMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
		case OLD_SORT:
			return viewer.map(Viewer::isOldSort).orElse(false);
		case FREEZE_UPDATE:
			return Viewer.freezeUpdate.get();
		case SHOW_BB:
			return viewer.isPresent() ? viewer.get().getPointBudget().isShowBounds() : false;
		case SHOW_FRUSTUM:
			return Viewer.isShowFrustum();
		case COLORIZE_NODES:
			return Viewer.isColorizeNodes();
		case WALK_METHOD:
			return viewer.map(Viewer::getWalkMode).orElse(WalkMode.DEFAULT);
		case MAX_POINTS:
			return viewer.map(Viewer::getPointBudget).map(PointBudget::getMaxPoints).orElse(10000000L);
		case RANGE_START:
			return viewer.map(Viewer::getRangeStart).orElse(0);
		case RANGE_END:
			return viewer.map(Viewer::getRangeEnd).orElse(50);
		case HISTO_POINTS:
			return histoPoints;
		case HISTO_SPIKES:
			return opacity;
		case PERF:
			double fps = viewer.map(Viewer::getFrameStats).map(DoubleSummaryStatistics::getAverage)
				.orElse(Double.NaN);
			double spf = viewer.map(Viewer::getUpdateStats).map(DoubleSummaryStatistics::getAverage)
				.orElse(Double.NaN);
			// With a render time of 0.002 the text gets 0.002 × 1000000 = 2000 and a ratio of 1000
			// / 0.002 / 1000000 = 0.5; upload time is handled the same way.
			double renderTime = Feature.getRenderTimeStats().getAverage();
			double fpsRatio = (1000.0 / renderTime) / 1_000_000;
			double uploadTime = Feature.getUploadTimeStats().getAverage();
			double spfRatio = (1000.0 / uploadTime) / 1_000_000;
			return String.format(off[22], fps, spf, renderTime * 1_000_000, fpsRatio,
				uploadTime * 1_000_000, spfRatio);
		case INFLATE:
			return Timing.getInflate();
		case OVERLAP:
			return Tuning.getOverlap();
		case BY_TAN:
			return Tuning.isByTan();
		case GO_BEHIND:
			return Tuning.getGoBehind();
		}
		return Surface.super.getValue(key);
	}

	@Override
	public boolean setValue(AssemblyKey key, Object value, boolean addToUndoStack) {
		String tag = Stopwatch.getTag();
		SceneOption option = SceneOption.fromKey(key);
		String marker = tag;
		Optional<Viewer> viewer = findViewer();
		if (option == null) {
			return false;
		}
		switch (option) {
		case GO_BEHIND:
			Tuning.setGoBehind(((Number) value).doubleValue());
			if (marker != null)
				break;
		case BY_TAN:
			Tuning.setByTan(((Boolean) value).booleanValue());
			if (marker != null)
				break;
		case HISTO_SPIKES:
			// Spike opacity is kept within 0 to 1, so 1.7 becomes 1 and -0.2 becomes 0, then the
			// icon is redrawn with it.
			opacity = Checks.clamp(((Number) value).doubleValue(), 0, 1);
			refreshIcon();
			if (marker != null)
				break;
		case HISTO_POINTS:
			histoPoints = (Boolean) value;
			refreshIcon();
			if (marker != null)
				break;
		case OVERLAP:
			Tuning.setOverlap(((Number) value).doubleValue());
			if (marker != null)
				break;
		case INFLATE:
			Timing.setInflate(((Number) value).doubleValue());
			if (marker != null)
				break;
		case OLD_SORT:
			viewer.ifPresent(v -> v.setOldSort((Boolean) value));
			if (marker != null)
				break;
		case SHOW_BB:
			if (!viewer.isPresent())
				break;
			viewer.get().getPointBudget().setShowBounds((Boolean) value);
			if (marker != null)
				break;
		case FREEZE_UPDATE:
			Viewer.freezeUpdate.set((Boolean) value);
			if (marker != null)
				break;
		case SHOW_FRUSTUM:
			Viewer.setShowFrustum((Boolean) value);
			if (marker != null)
				break;
		case COLORIZE_NODES:
			Viewer.setColorizeNodes((Boolean) value);
			if (marker != null)
				break;
		case WALK_METHOD:
			viewer.ifPresent(v -> v.setWalkMode((WalkMode) value));
			if (marker != null)
				break;
		case RANGE_START:
			int start = ((Number) value).intValue();
			viewer.ifPresent(v -> v.setRangeStart(start));
			if (marker != null)
				break;
		case RANGE_END:
			int end = ((Number) value).intValue();
			viewer.ifPresent(v -> v.setRangeEnd(end));
			if (marker != null)
				break;
		case MAX_POINTS:
			// the limit is passed on in millions, at least 1
			double vmul = ((Number) value).doubleValue() / 1_000_000;
			// For example 5000000 gives 5, which is passed on; 500000 gives 0.5 and exactly
			// 1000000 gives 1, neither above 1, so 1 is passed instead.
			if (vmul > 1) {
				AppState.getInstance()
					.ifPresent(app -> app.setPointLimit(vmul, true));
				if (marker != null)
					break;
			}
			AppState.getInstance()
				.ifPresent(app -> app.setPointLimit(1, true));
			if (marker != null)
				break;
		case METHOD:
			// Only a CullMode value with a viewer present changes the cull mode; anything else
			// leaves it unchanged.
			if (value instanceof CullMode && viewer.isPresent()) {
				viewer.get().setCullMode((CullMode) value, true);
				if (marker == null)
					return false;
			}
			break;
		default:
			return false;
		}
		// Every change that reaches here makes the viewer rebuild its scene and then request a
		// render, and reports success.
		viewer.ifPresent(Viewer::updateScene);
		viewer.ifPresent(Viewer::requestRender);
		return true;
	}

	@Override
	public EnableState getAvailability(AssemblyKey key, Object val) {
		// Every option is offered as enabled whatever its key or value.
		return EnableState.ENABLED;
	}

	private Optional<Viewer> findViewer() {
		// Looks through the 3D views for the first one whose renderer's view has a viewer;
		// returning null from the map makes the result an empty Optional.
		return AppState.getInstance().map(state -> {
			String tag = Stopwatch.getTag();
			List<?> views = state.getViews(ViewType.VIEW3D);
			String marker = tag;
			Iterator<?> iterator = views.iterator();
			// without a tag the first element is taken without checking hasNext
			boolean skipCheck = marker == null;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				Viewer viewer = ((DebugFlags) iterator.next()).getRenderer().getView().getViewer();
				if (viewer != null) {
					return viewer;
				}
			}
			return null;
		});
	}

	// decodes one segment of the string table: chunks prefixed by their length
	private static int decodeSegment(String data, int length, int key, String[] table, int count) {
		// Starting at -1 puts the first chunk at 0 with the given length; each later length is
		// read from the char right after the previous chunk.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the segment key and a mask chosen by its position in the
				// chunk.
				chars[index] ^= key ^ mask(index);
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos);
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 117;
		case 1:
			return 23;
		case 2:
			return 12;
		case 3:
			return 47;
		case 4:
			return 57;
		case 5:
			return 104;
		default:
			return 23;
		}
	}

}
