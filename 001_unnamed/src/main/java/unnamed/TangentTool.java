/*
 * Builds two TangentLine items from a picked sphere and a straight-line shape and adds them to the
 * model in the sphere's layer. The first option slot takes a SphereItem and the second any
 * ShapeBase, but isAcceptable refuses a shape that is not a straight line in the second slot.
 * getValue hands the geometry to the static tangentLines, then adds and rebuilds each line.
 * resolve hides the picked sphere before the base class finishes.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

import java.util.List;

import javax.swing.JToolBar;

public class TangentTool extends BaseAction {
  public TangentTool(List<MenuItem> toolbar, int style) {
    super(toolbar, style);
  }
  public TangentTool(JToolBar toolbar, int edtID) {
    super(toolbar, edtID);
  }
  public TangentTool(int edtID, List<ButtonFactory> list) {
    super(edtID, list);
  }
  @Override
  public List<ClassListHolder> createOptions() {
    return Checks.listOf(new ClassListHolder(SphereItem.class, new Messages(labels[6]), labels[3]),
                                new ClassListHolder(ShapeBase.class, new Messages(labels[9]), labels[7]));
  }
  @Override
  public Messages getIcon() {
    return new Messages(labels[5]);
  }
  @Override
  public String getName() {
    return labels[4];
  }
  @Override
  public boolean isAcceptable(Object object) {
    if(!super.isAcceptable(object)) {
      return false;
    } else if(selectedIndex == 1) {
      ShapeBase shape = (ShapeBase) object;
      if(!shape.isStraightLine()) {
        Log.logger.error(labels[1]);
        return false;
      }
    }
    return true;
  }
  @Override
  public Object getValue() {
    // Items 0 and 1 are read as sphere and shape in that order, matching the option list.
    SphereItem sphere = (SphereItem) items.get(0);
    TangentLine[] result = tangentLines(sphere, (ShapeBase) items.get(1));
    if(result == null) {
      return null;
    }
    for(TangentLine line : result) {
      line.addToModel(Entity.getCurrent(), sphere.getLayerName());
      line.rebuildAndFinish();
    }
    return result;
  }
  public static TangentLine[] tangentLines(SphereItem sphere, ShapeBase shape) {
    if(!shape.isStraightLine()) {
      Log.logger.error(labels[0]);
      return null;
    }
    TangentLine[] main = new TangentLine[2];
    Group2 sphGrp = sphere.getGroup();
    main[0] = new TangentLine(AppState.current(), sphGrp);
    main[1] = new TangentLine(AppState.current(), sphGrp);
    double r = sphere.getMargin(true);
    Point3d cen = new Point3d(shape.getEffectiveCenter());
    // The shape's centre and direction are moved into the sphere's group, so all distances are
    // measured in one frame.
    Point3d ctrl = EventHub.pointToGroup(cen, shape.getGroup(), sphGrp);
    Vector3d ctrlVec = EventHub.vectorToGroup(shape.getLineDirection(), shape.getGroup(), sphGrp);
    Point3f centerExp = sphere.getEffectiveCenter();
    Point3d centerPt = new Point3d(centerExp);
    Point3d nearest = new Point3d();
    // Both lines given to lineDistance share the shape's direction, and the result is compared
    // with the sphere's radius.
    double dist = DistanceCalculator.lineDistance(ctrl.x, ctrl.y, ctrl.z, ctrlVec.x, ctrlVec.y, ctrlVec.z,
                                                centerPt.x, centerPt.y, centerPt.z, ctrlVec.x, ctrlVec.y, ctrlVec.z, nearest);
    // A line at or beyond the radius gives an empty array rather than null, so getValue adds
    // nothing; null is returned only for a shape that is not a straight line.
    if(Math.abs(dist)>= r) {
      return new TangentLine[0];
    }
    // For r 5 and distance 3, chord is 4.
    double chord = Math.sqrt(r * r - dist * dist);
    float sign = 1;
    for(int n = 0; n < 2; n++) {
      // sign alternates between 1 and -1, so with r 5 and distance 3 the offsets are 8 and 2.
      main[n].setOffset((float) (r + sign * dist), true);
      main[n].setHalfLength((float) chord, true);
      main[n].setSphereRadius((float) r, true);
      main[n].setName(labels[8] + (n + 1) + " " + sphere.getName() + labels[2] + shape.getName(), false);
      Point3f base = new Point3f(centerExp);
      base.add(DistanceCalculator.withLength(new Vector3f(ctrlVec), sign * (float) dist));
      main[n].setBase(base, true);
      // The direction vector is negated before each setDirection call, and the next line's base is
      // then computed from the negated vector.
      ctrlVec.scale(-1.0);
      main[n].setDirection(ctrlVec);
      sign *= -1;
    }
    return main;
  }
  @Override
  protected ResultStatus resolve(Object item) {
    // The sphere is hidden with setVisible(false, true) before the base class resolves the item.
    SphereItem sphere = (SphereItem) items.get(0);
    if(sphere != null) {
      sphere.setVisible(false, true);
    }
    return super.resolve(item);
  }
  private static final String[] labels;
  static {
    // each source holds length-prefixed chunks, every chunk xor-encoded with its source's key
    String[] sources = {"", ""};
    char[] firstLengths = {'\u0019', '\f'};
    int[] keys = {119, 74};
    int[] masks = {105, 14, 42, 38, 21, 118, 99};
    String[] decoded = new String[10];
    int count = 0;
    for(int part = 0; part < sources.length; part++) {
      String source = sources[part];
      int length = firstLengths[part];
      int pos = 0;
      while(true) {
        char[] chars = source.substring(pos, pos + length).toCharArray();
        int index = 0;
        do {
          // Same scheme as RouteTool: key XOR mask at position modulo 7.
          chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
          index++;
        } while(index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += length;
        if(pos >= source.length()) {
          break;
        }
        // The char after each chunk gives the length of the next chunk.
        length = source.charAt(pos);
        pos++;
      }
    }
    labels = decoded;
  }
}
