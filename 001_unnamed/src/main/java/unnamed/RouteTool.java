/*
 * Fits a sphere through points and adds it to the model. The points are either the positions of
 * picked ColorTable items or, when the static built flag is set, nodes collected while hovering.
 * Constructors create the hint and leave the tool inactive. start shows the hint and opens a fresh
 * points list; release hides the hint and drops the list, so hover collection only happens between
 * those two calls. getValue gathers the points and passes them to buildRoute, which fits a sphere,
 * may refit against a shell around the first fit, and reports the outcome through DetectionResult
 * and the progress panel.
 */
package unnamed;

import unnamed.FilterLibrary.Rule;

import org.jogamp.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteTool extends BaseAction
{
  public RouteTool()
  {
    this.hint = new HintView(this, labels[11]);
    this.withMargins = true;
    setActive(false);
  }
  public RouteTool(int edtID, List<ButtonFactory> list) {
    super(edtID, list);
    this.hint = new HintView(this, labels[6]);
    this.withMargins = true;
    setActive(false);
  }
  public RouteTool(List<MenuItem> toolbar, int style) {
    this(toolbar, style, true);
  }
  public RouteTool(List<MenuItem> toolbar, int style, boolean margin)
  {
    super(toolbar, style);
    this.hint = new HintView(this, labels[11]);
    this.withMargins = true;
    // The margin argument is what finally decides whether buildRoute performs the shell refit.
    this.withMargins = margin;
    setActive(false);
  }
  public RouteTool(JToolBar toolbar, int edtID) {
    super(toolbar, edtID);
    this.hint = new HintView(this, labels[11]);
    this.withMargins = true;
    setActive(false);
  }
  @Override
  public List<ClassListHolder> createOptions()
  {
    // The option list depends on the static built flag: four ColorTable slots when it is unset,
    // two when it is set.
    if (!built) {
      return Checks.listOf(new ClassListHolder(ColorTable.class, new Messages(labels[1]), null), new ClassListHolder(ColorTable.class, new Messages(labels[8]), null), new ClassListHolder(ColorTable.class, new Messages(labels[10]), null), new ClassListHolder(ColorTable.class, new Messages(labels[9]), null));
    }

    return Checks.listOf(new ClassListHolder(ColorTable.class, new Messages(labels[3]), null), new ClassListHolder(ColorTable.class, new Messages(labels[10]), null));
  }

  @Override
  public Messages getIcon()
  {
    return new Messages(labels[4]);
  }

  @Override
  public String getName()
  {
    return labels[2];
  }

  @Override
  public boolean isAcceptable(Object object)
  {
    if (!super.isAcceptable(object)) {
      return false;
    }
    ColorTable table = (ColorTable)object;
    Point3d point = table.getPosition();
    // Rejects a candidate whose position equals that of any item picked before selectedIndex, so
    // no two picks share a point; with selectedIndex 2, only items 0 and 1 are compared.
    for (int i = 0; i < selectedIndex; i++) {
      if (itemAt(i).getPosition().equals(point)) {
        Log.logger.error(labels[5]);
        return false;
      }
    }
    return true;
  }

  @Override
  protected boolean addItem(Task task)
  {
    if (!super.addItem(task)) {
      return false;
    }
    return true;
  }

  @Override
  protected boolean needsMouseListener()
  {
    return true;
  }

  @Override
  public void start(Object object, Function<Object, ResultStatus> callback)
  {
    super.start(object, callback);
    this.hint.show();
    // A new list per start keeps hovered nodes from an earlier run out of this one.
    this.points = new ArrayList<>();
  }

  @Override
  protected void release()
  {
    super.release();
    this.hint.hide();
    // Dropped so the collected nodes do not outlive the run.
    this.points = null;
  }

  @Override
  protected boolean onClick(ColorTable table) {
    try {
      // An exception from select is logged, and the click still counts as handled because true is
      // returned.
      select((Task) table);
    } catch (Exception exception) {
      Log.logger.error(Log.stackTrace(exception));
    }
    return true;
  }
  @Override
  protected boolean onHover(ColorTable table) {
    // Hover collection needs built set and at least one picked item; each hover appends the
    // table's node and asks its view, if any, to redraw.
    if (!built) {
      return false;
    }
    if (size2() > 0) {
      this.points.add(table.toNode());
      if (table.view != null) {
        table.view.redraw();
        return true;
      }
    }
    return true;
  }

  @Override
  public Object getValue()
  {
    Object pointList = new ArrayList();
    // With built unset, points are the positions of the picked items in pick order; otherwise the
    // nodes hovered since start are used.
    if (!built) {
      Log.logger.debug(labels[14]);
      for (int i = 0; i < size2(); i++) {
        Point3d point = itemAt(i).getPosition();
        ((List)pointList).add(new PointEntry(point));
      }
    } else {
      pointList = this.points;
    }
    pointList = buildRoute((List)pointList);
    return pointList;
  }
  private SphereItem buildRoute(List<NodeKeys> points)
  {
    // The panel is null when there is no current app state; start and stop are static and receive
    // it as is, while setIndeterminate is guarded.
    ProgressPanel progress = AppState.current() != null ? AppState.current().getProgressPanel() : null;
    ProgressPanel.start(progress, Messages.get(labels[0], new Object[0]), 0.0D);
    if (progress != null) {
      progress.setIndeterminate(true);
    }
    // Each failure path below calls runFailed and stops the progress panel before returning null,
    // so the panel is not left running.
    SphereFitter fitter = new SphereFitter();
    if (!fitter.fit(points)) {
      DetectionResult.runFailed(null);
      ProgressPanel.stop(progress);
      return null;
    }
    if (ProgressPanel.isActive(progress)) {
      DetectionResult.runFailed(null);
      ProgressPanel.stop(progress);
      return null;
    }
    // The fit values are read as centre x, y, z, then radius; a radius above Action2.maxRadius is
    // rejected.
    double[] fit = fitter.getValues();
    Point3d fitCenter = new Point3d(fit[0], fit[1], fit[2]);
    double radius = fit[3];
    if (radius > Action2.maxRadius) {
      DetectionResult.runFailed(null);
      ProgressPanel.stop(progress);
      return null;
    }
    ChildElement element = AppHolder.getCurrent();
    if (element == null) {
      DetectionResult.runFailed(null);
      ProgressPanel.stop(progress);
      return null;
    }
    Group2 group = element.getCollection();

    // The fitted centre is converted into the current element's group coordinates before the
    // sphere is built.
    Point3d center = Collection2.toLocal(fitCenter, group);
    List parts = EventHub.getLayers();

    SphereItem sphere = new SphereItem(null, group);
    sphere.setCenterInGroup(center, group, false);
    sphere.setRadius(radius, false);
    sphere.setName(labels[12], false);
    sphere.setVisible(true, false);
    sphere.rebuildAndFinish();

    // The first sphere's CSG result is stored as a property and kept for comparison with the
    // refit.
    RandomSource result = sphere.computeCsg(parts, null, false, 0);
    if (result != null) {
      sphere.setProperty(labels[13], result.toString(), false);
    }
    if (this.withMargins) {
      // For radius 10, the outer sphere gets radius 11 and the inner one 9; points inside the
      // outer sphere, with the inner one as an exclusion, form a shell around the first fit.
      SphereItem outer = new SphereItem(null, group);
      outer.setCenterInGroup(center, group, false);
      outer.setRadius(1.1D * radius, false);
      outer.rebuildAndFinish();

      SphereItem inner = new SphereItem(null, group);
      inner.setCenterInGroup(center, group, false);
      inner.setRadius(0.9D * radius, false);
      inner.rebuildAndFinish();

      List includes = new ArrayList();
      includes.add(new Rule(outer));
      List excludes = new ArrayList();
      excludes.add(new Rule(inner, IsolationMode.EXCLUDE));
      List nodes = CsgBuilder.collectPoints(includes, parts, excludes, group, 2, false, 0, null, 0, CsgNode::new, null);

      // keep only the nodes that lie outside the inner sphere
      ArrayList shell = new ArrayList();
      Iterator iterator = nodes.iterator();
      while (iterator.hasNext()) {
        NodeKeys node = (NodeKeys)iterator.next();
        if (!inner.containsPoint(node.location())) {
          shell.add(node);
        }
      }
      if (ProgressPanel.isActive(progress)) {
        DetectionResult.runFailed(null);
        ProgressPanel.stop(progress);
        return null;
      }
      // refine starts from the first fit's centre and radius; a null return leaves the first
      // sphere as the result.
      FitResult refit = SphereFitter.refine(fitCenter, radius, shell, null);
      if (refit != null) {
        double[] refitValues = refit.getValues();
        Point3d refitCenter = new Point3d(refitValues[0], refitValues[1], refitValues[2]);
        double refitRadius = refitValues[3];
        SphereItem refitted = new SphereItem(null, group);
        refitted.setCenterInGroup(refitCenter, group, false);
        refitted.setRadius(refitRadius, false);
        refitted.setName(sphere.getName(), false);
        refitted.setVisible(true, false);
        refitted.rebuildAndFinish();
        RandomSource refitResult = refitted.computeCsg(parts, null, false, 0);
        if (refitResult != null) {
          refitted.setProperty(labels[7], refitResult.toString(), false);
        }
        // the refitted sphere wins unless the first result exists and is not beaten
        if (result == null || (refitResult != null && refitResult.getRmsError() < result.getRmsError()))
          sphere = refitted;
      }
    }
    // Only the chosen sphere is added to the model; the outer, inner and losing spheres are not,
    // and success is reported with twice the sphere's margin.
    sphere.addToModel(Entity.getCurrent(), null);

    DetectionResult.runSucceeded(null, sphere.getMargin(false) * 2.0F);
    ProgressPanel.stop(progress);
    return sphere;
  }

  public ColorTable itemAt(int index)
  {
    // Returns null instead of failing when the item at index is not a ColorTable.
    Task item = items.get(index);
    return (item instanceof ColorTable) ? (ColorTable)item : null;
  }

  public int size2() {
    return items.size();
  }

  /**
   * Nodes gathered by onHover; non-null only between start and release.
   */
  List<NodeKeys> points;
  private HintView hint;
  private boolean withMargins;
  /**
   * Static, so it is shared by every instance; it switches between picked positions and hovered
   * nodes.
   */
  static boolean built = false;
  private static final String[] labels;
  static {
    // each source holds length-prefixed chunks, every chunk xor-encoded with its source's key
    String[] sources = {"", ""};
    char[] firstLengths = {'\u001a', '\u0017'};
    int[] keys = {18, 102};
    int[] masks = {58, 55, 63, 10, 17, 110, 121};
    String[] decoded = new String[15];
    int count = 0;
    for (int part = 0; part < sources.length; part++) {
      String source = sources[part];
      int length = firstLengths[part];
      int pos = 0;
      while (true) {
        char[] chars = source.substring(pos, pos + length).toCharArray();
        int index = 0;
        do {
          // Each char is XORed with its source's key combined with a mask chosen by position
          // modulo 7, so the mask pattern repeats every seven characters.
          chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += length;
        if (pos >= source.length()) {
          break;
        }
        // After each chunk, the next char gives the length of the following chunk.
        length = source.charAt(pos);
        pos++;
      }
    }
    labels = decoded;
  }
}
