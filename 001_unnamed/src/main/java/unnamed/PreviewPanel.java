/*
 * A preview view holding the shapes, filter, density choices and display flags it is handed.
 * Settings that change 3D content ask for a refresh through setRefreshNeeded. Text settings only
 * call repaint, because paintComponent draws the caption, subtitle, labels and footer over the
 * view. Several methods are aliases for one another: update for displayShapes, and
 * setScanTypeVisible and setDensityEnabled for setDensity.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

/** A small view of the selected shapes with a caption, labels and display options. */
public class PreviewPanel extends DebugFlags {

	/**
	 * Static and volatile, so a single value is shared by every panel, and a change made on one
	 * thread is seen on the others.
	 */
	private static volatile boolean previewShown = true;

	private final Camera camera = new Camera();
	private final Set<ScanDensity> densities = EnumSet.noneOf(ScanDensity.class);
	/**
	 * Insertion-ordered, and a shape added twice is kept once.
	 */
	private final Set<CloudLayer> shapes = new LinkedHashSet<>();
	private Group2 group;
	private CloudData filter;
	private String panelId;
	private String caption;
	private String subtitle;
	private String footer;
	private String topLabel;
	private String bottomLabel;
	private String modelName;
	/**
	 * Stays -1 until setScanIndex is called.
	 */
	private int scanIndex = -1;
	/**
	 * Boxed, so it is null until set.
	 */
	private Boolean displayFlag;
	private Alignment alignment = Alignment.TOP;
	private boolean headerVisible = true;
	private boolean legendVisible;
	private boolean axesVisible = true;
	private boolean gridVisible = true;
	private boolean toolbarVisible = true;
	private boolean measuring;
	private boolean interactive = true;
	private boolean editable;
	private boolean drawMarkers = true;
	private boolean drawViaRings = true;
	private boolean seenLayer;
	private boolean show3d = true;
	private boolean wireframe;
	private boolean autoFit = true;
	private boolean modelActive;
	private boolean selectionEnabled = true;

	public PreviewPanel(AppState state, DetailMode detailMode, boolean visible, String id) {
		super(state, false, false, Renderer.POV);
		this.detailMode = detailMode;
		this.panelId = id;
		setVisible(visible);
	}

	/** A preview in the context's window: it works on the context's application state. */
	public PreviewPanel(Context2 context, DetailMode detailMode, boolean visible, String id) {
		// A null context passes a null state on to the main constructor.
		this(context != null ? context.getState() : null, detailMode, visible, id);
	}

	/** The entries the panel adds to the popup menu of its view. */
	protected final List<MenuItem> entries = new ArrayList<>();

	/**
	 * A read-only view, not a copy: later changes to entries show through it.
	 */
	protected List<MenuItem> getEntries() {
		return Collections.unmodifiableList(entries);
	}

	/** Whether the previews are shown at all (a setting of the program). */
	public static boolean isPreviewShown() {
		return previewShown;
	}

	public static void setPreviewShown(boolean shown) {
		previewShown = shown;
	}

	/** Whether the panel shows a preview for the view; every view unless a panel says otherwise. */
	public boolean accepts(DebugFlags view) {
		// Subclasses override this to turn down particular views.
		return true;
	}

	/** The preview of the view, built into the given branch; the branch as it is unless a panel adds to it. */
	public BranchGroup createPreview(DebugFlags view, BranchGroup preview) {
		// Subclasses may add to the branch and return it.
		return preview;
	}

	public Camera getCamera() {
		return camera;
	}

	/** The 3D view the panel draws in: the panel itself. */
	public PreviewPanel getScene() {
		return this;
	}

	public CloudData getFilter() {
		return filter;
	}

	/** Shows only the points of the given data in the preview. */
	public void applyFilter(CloudData filter) {
		// A null filter is stored as given.
		this.filter = filter;
		setRefreshNeeded(true);
	}

	/** Shows the shapes of the group. */
	public void displayShapes(Set<CloudLayer> shapes, Group2 previewRoot, boolean drawShadows) {
		// The shapes are copied into this panel's own set, and a null set leaves the panel empty.
		this.shapes.clear();
		if (shapes != null) {
			this.shapes.addAll(shapes);
		}
		this.group = previewRoot;
		setRefreshNeeded(true);
	}

	/**
	 * Same as displayShapes.
	 */
	public void update(Set<CloudLayer> shapes, Group2 previewRoot, boolean drawShadows) {
		displayShapes(shapes, previewRoot, drawShadows);
	}

	public Set<CloudLayer> getShapes() {
		return Collections.unmodifiableSet(shapes);
	}

	public Group2 getGroup() {
		return group;
	}

	public void setGroup(Group2 group) {
		this.group = group;
		setRefreshNeeded(true);
	}

	/**
	 * True as soon as one shape is shown.
	 */
	public boolean isModelLoaded() {
		return !shapes.isEmpty();
	}

	public void clearModel() {
		shapes.clear();
		setRefreshNeeded(true);
	}

	/** Lets go of the shown shapes and the group. */
	public void release() {
		// Unlike clearModel, this asks for no refresh.
		shapes.clear();
		group = null;
	}

	public void resetView() {
		centerView();
	}

	public void toggleMeasuring() {
		measuring = !measuring;
		setRefreshNeeded(true);
	}

	public boolean isMeasuring() {
		return measuring;
	}

	public void toggleAxes() {
		// Goes through setAxesVisible, so toggling also asks for a refresh.
		setAxesVisible(!axesVisible);
	}

	public void setDensity(ScanDensity density, boolean shown, boolean repaint) {
		if (shown) {
			densities.add(density);
		} else {
			densities.remove(density);
		}
		// Passing false lets a caller change several densities and ask for the refresh only on the
		// last change.
		if (repaint) {
			setRefreshNeeded(true);
		}
	}

	public void setScanTypeVisible(ScanDensity density, boolean shown, boolean repaint) {
		setDensity(density, shown, repaint);
	}

	/** The label shown at the top of the preview. */
	public void setLabel(String label) {
		setTopLabel(label);
	}

	public void setTooltip(String tooltip) {
		setToolTipText(tooltip);
	}

	public void setDensityEnabled(ScanDensity density, boolean enabled, boolean repaint) {
		setDensity(density, enabled, repaint);
	}

	public boolean isDensityShown(ScanDensity density) {
		return densities.contains(density);
	}

	/** The parts of the window title: the model's name, where one is shown. */
	public List<String> getTitleParts(boolean loading) {
		List<String> parts = new ArrayList<>();
		// A null or empty name gives an empty list.
		if (modelName != null && !modelName.isEmpty()) {
			parts.add(modelName);
		}
		return parts;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
		// Repaints because the alignment moves the caption, as computed in paintComponent.
		repaint();
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		repaint();
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		repaint();
	}

	public void setFooter(String footer) {
		this.footer = footer;
		repaint();
	}

	public void setTopLabel(String topLabel) {
		this.topLabel = topLabel;
		repaint();
	}

	public void setBottomLabel(String bottomLabel) {
		this.bottomLabel = bottomLabel;
		repaint();
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
		repaint();
	}

	public int getScanIndex() {
		return scanIndex;
	}

	public void setScanIndex(int scanIndex) {
		// Stored only; nothing is redrawn.
		this.scanIndex = scanIndex;
	}

	public Boolean getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(Boolean displayFlag) {
		this.displayFlag = displayFlag;
	}

	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		repaint();
	}

	public void setLegendVisible(boolean visible) {
		this.legendVisible = visible;
		repaint();
	}

	public boolean isAxesVisible() {
		return axesVisible;
	}

	public void setAxesVisible(boolean visible) {
		this.axesVisible = visible;
		setRefreshNeeded(true);
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		setRefreshNeeded(true);
	}

	public void setToolbarVisible(boolean visible) {
		// Stored only; no refresh is asked for.
		this.toolbarVisible = visible;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setDrawMarkers(boolean drawMarkers) {
		this.drawMarkers = drawMarkers;
		setRefreshNeeded(true);
	}

	public void setDrawViaRings(boolean drawViaRings) {
		this.drawViaRings = drawViaRings;
		setRefreshNeeded(true);
	}

	public void setSeenLayer(boolean seenLayer) {
		this.seenLayer = seenLayer;
		setRefreshNeeded(true);
	}

	public void setShow3d(boolean show3d) {
		this.show3d = show3d;
		setRefreshNeeded(true);
	}

	public void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
		setRefreshNeeded(true);
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setModelActive(boolean active) {
		this.modelActive = active;
	}

	public boolean isModelActive() {
		return modelActive;
	}

	public void setSelectionEnabled(boolean enabled, boolean repaint) {
		// With repaint false, the change shows on the next paint.
		this.selectionEnabled = enabled;
		if (repaint) {
			repaint();
		}
	}

	public boolean isSelectionEnabled() {
		// Both flags must be on: enabled but not interactive gives false.
		return selectionEnabled && interactive;
	}

	/** Draws the caption and labels over the view. */
	@Override
	protected void paintComponent(Graphics g) {
		// The superclass paints first, so the text lands on top of the view.
		super.paintComponent(g);
		g.setColor(Color.DARK_GRAY);
		FontMetrics fm = g.getFontMetrics();
		// The first baseline sits one ascent plus 2 px below the top.
		int y = fm.getAscent() + 2;
		// Hiding the header hides only the caption; the subtitle and labels are still drawn.
		if (headerVisible && caption != null) {
			// Centering example: width 200, text 80 gives x 60. If the text is wider than the
			// panel, for example width 100 and text 150, (−50)/2 is −25, so x is held at 4.
			int x = alignment == Alignment.CENTER ? Math.max(4, (getWidth() - fm.stringWidth(caption)) / 2) : 4;
			g.drawString(caption, x, y);
			// Lines move down only after something is drawn, so a missing caption leaves no gap.
			y += fm.getHeight();
		}
		if (subtitle != null) {
			g.drawString(subtitle, 4, y);
			y += fm.getHeight();
		}
		if (topLabel != null) {
			// The top label comes last in the header stack, so y is not advanced after it.
			g.drawString(topLabel, 4, y);
		}
		// The bottom baseline leaves the descent plus 2 px below it, so letters that hang below
		// the line stay inside the panel.
		int bottom = getHeight() - fm.getDescent() - 2;
		if (bottomLabel != null) {
			g.drawString(bottomLabel, 4, bottom);
			// The footer goes one line above the bottom label; without a bottom label it takes the
			// bottom line itself.
			bottom -= fm.getHeight();
		}
		if (footer != null) {
			g.drawString(footer, 4, bottom);
		}
	}
}
