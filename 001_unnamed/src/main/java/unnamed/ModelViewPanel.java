/*
 * A 3D view panel that shows the one selected shape in an orthographic view where only zoom and
 * pan are allowed, with the camera aimed at an anchor found on that shape. The selection is set by
 * showObjects or by selection events and held in selectedObject. Each change then runs the same
 * chain: refreshScene rebuilds the scene node, and in some modes adds an isolated cloud-data node.
 * Next, updateOverlayPosition gets an anchor through SelectionCheck.findCamera and applyTransform
 * points the view from in front of it. The view, display and render mode fields together choose
 * the mode key that every scene update and anchor lookup uses.
 */
package unnamed;

import app.core.Style2;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

public class ModelViewPanel
extends DebugFlags
implements ActionListener, ChangeListener3, ValueListener2, EventHandler {
   public static final String titleText;
   public static final int DEFAULT_DISPLAY_MODE = 5;
   public static final int MODE_SINGLE = 1;
   public static final int MODE_MULTI = 2;
   public static final int VIEW_MODE_DEFAULT = 1;
   public static final int VIEW_MODE_ALT = 2;
   public static final String helpText;
   public static final double SCREEN_SCALE = 0.25;
   private static final double MOVE_STEP = 10.0;
   /**
    * Window position from preferences: slot 0 is x and slot 1 is y, passed to setBounds in the
    * constructor.
    */
   private int[] bounds = new int[2];
   /**
    * Default size; the constructor overwrites width and height from preferences, using the same
    * default of 500.
    */
   private int width = 500;
   private int height = 500;
   private TransformGroup transformGroup;
   private BranchGroup branchGroup;
   private ShapeViewNode sceneNode;
   InfoPanel listener;
   private StringTable toolBarManager;
   private PanelContext controller;
   private MouseHandler mouseHandler;
   private BaseShape selectedObject = null;
   /**
    * The next three fields choose the mode key in getCurrentModeKey. The setters only store a
    * value, so a change shows up at the next refreshScene or updateOverlayPosition.
    */
   private int viewMode = 1;
   private int displayMode = 1;
   private int renderMode = 2;
   private boolean showAxes = true;
   private boolean showLabels = true;
   private boolean showHidden = false;
   private boolean showBounds = false;
   private boolean highlighted = false;
   /**
    * Switch tables from enum ordinals to case numbers, built on first use and then reused.
    */
   private static volatile int[] selectionEventOrdinals;
   private static volatile int[] stateEventOrdinals;
   private static final String[] stringTable;

   public boolean isHighlighted() {
      return this.highlighted;
   }

   /**
    * Does nothing when the value is unchanged. Otherwise it rebuilds the scene with updateScene
    * set to true and re-aims the camera, because the highlighted flag is passed to findCamera and
    * can change the anchor.
    */
   public void setHighlighted(boolean highlighted) {
      if (this.highlighted == highlighted) {
         return;
      } else {
         this.highlighted = highlighted;
         this.refreshScene(true);
         this.updateOverlayPosition();
         return;
      }
   }

   public BaseShape getSelectedObject() {
      return this.selectedObject;
   }

   public boolean isFlagEnabled() {
      return SettingsStore.flagEnabled;
   }

   public boolean isShowAxes() {
      return this.showAxes;
   }

   public boolean isShowLabels() {
      return this.showLabels;
   }

   public boolean isShowHidden() {
      return this.showHidden;
   }

   public boolean isShowBounds() {
      return this.showBounds;
   }

   public int getViewMode() {
      return this.viewMode;
   }

   public int getDisplayMode() {
      return this.displayMode;
   }

   public int getRenderMode() {
      return this.renderMode;
   }

   public void setShowAxes(boolean showAxes) {
      this.showAxes = showAxes;
   }

   public void setShowLabels(boolean showLabels) {
      this.showLabels = showLabels;
   }

   public void setShowHidden(boolean showHidden) {
      this.showHidden = showHidden;
   }

   public void setShowBounds(boolean showBounds) {
      this.showBounds = showBounds;
   }

   public void setViewMode(int viewMode) {
      this.viewMode = viewMode;
   }

   public void setDisplayMode(int displayMode) {
      this.displayMode = displayMode;
   }

   public void setRenderMode(int renderMode) {
      this.renderMode = renderMode;
   }

   public void setListener(InfoPanel listener) {
      this.listener = listener;
   }

   /**
    * Writes a static flag, so every panel reading SettingsStore.flagEnabled sees the change. The
    * controller refresh runs even when nothing is selected, and then it receives null.
    */
   public void setOverlayEnabled(boolean enabled) {
      SettingsStore.flagEnabled = enabled;
      if (this.selectedObject != null) {
         this.selectedObject.invalidate();
      }

      this.controller.refreshObject(this.selectedObject);
   }

   /**
    * False until buildLayout has created the scene node, and false while the node reports it is
    * not ready.
    */
   public boolean isSceneReady() {
      if (this.sceneNode == null) {
         return false;
      } else {
         return this.sceneNode.isReady() ? true : false;
      }
   }

   public ShapeViewNode getSceneNode() {
      return this.sceneNode;
   }

   public PanelContext getController() {
      return this.controller;
   }

   private final Camera camera = new Camera();

   /** The camera of the view; it draws with the view's render context. */
   public Camera getCamera() {
      if (this.camera.getRenderContext() == null) {
         this.camera.setRenderContext(this.getRenderContext());
      }
      return this.camera;
   }

   /** Shows the objects of the set in the group: the one object as the selected one, else none. */
   public void showObjects(Set<?> objects, Group2 group, boolean fit) {
      // Selects only when the set holds exactly one element that is a BaseShape. An empty set, a
      // null set, two elements or a non-shape element all leave nothing selected.
      Object only = objects != null && objects.size() == 1 ? objects.iterator().next() : null;
      this.selectedObject = only instanceof BaseShape ? (BaseShape)only : null;
      this.refreshScene(false);
      this.updateOverlayPosition();
      this.toolBarManager.updateState();
      if (this.listener != null) {
         this.listener.setItem(this.selectedObject);
      }

      // resetView refreshes the scene and the overlay a second time, after also restoring the
      // orthographic projection.
      if (fit) {
         this.resetView();
      }
   }

   public ModelViewPanel(PanelContext controller, AppState context, boolean buildToolbar) {
      // Rotation, selection, the header, coordinates, scale and compass are all turned off, so the
      // canvas can only be zoomed and panned.
      super(context, false, true, Renderer.VIEW3D);
      this.getCanvas().setRotationEnabled(false);
      this.getCanvas().setZoomEnabled(false);
      this.setDetachable(false);
      this.headerShown = false;
      this.setCoordinatesShown(false);
      this.setScaleShown(false);
      this.setCompassShown(false);
      this.detailMode = DetailMode.MANUAL;
      this.setTitleKey(stringTable[6]);
      StringTable.getStringTable();
      this.setHelpKey(stringTable[10]);
      this.controller = controller;
      // The window size and position come from preferences before buildLayout runs, but they are
      // applied only after it.
      PropertyMap prefs = this.getApplication().getPreferences();
      this.bounds = prefs.getAs(stringTable[7], int[].class);
      this.width = prefs.getInt(stringTable[0], 500);
      this.height = prefs.getInt(stringTable[19], 500);
      this.getCanvas().setRenderMode(RenderMode.ESON);
      this.getCanvas().setStatusVisible(false);
      this.setZoomAllowed(true);
      this.setRotationAllowed(false);
      this.setPanAllowed(true);
      this.setSelectionAllowed(false);
      this.setScreenMode(ScreenMode.CHANGE_SCREEN_SCALE);
      this.mouseHandler = new MouseHandler(this);
      // The mouse handler is registered with the shared AppState instance as well as being kept
      // here.
      AppState.getInstance().register(this.mouseHandler);
      this.buildLayout(buildToolbar);
      this.setBounds(this.bounds[0], this.bounds[1], this.width, this.height);
      this.setViewPreset(ViewPreset.BIRDS_EYE);
      // When a current marker exists, the shared string table is replaced with a three-slot array
      // whose entries are null.
      if (Marker.getCurrent() != null) {
         StringTable.setStringTable(new String[3]);
      }
   }

   private void buildLayout(boolean buildToolbar) {
      // Builds the scene graph: viewer root, then a named transform group, then a pickable branch
      // group, then the ShapeViewNode that draws the selection.
      TransformGroup canvas3dSwitch = viewer.getRootGroup();
      this.transformGroup = NodeLookup.getGroup(stringTable[15], true);
      this.transformGroup.setCapability(18);
      String[] toolBarStrings = StringTable.getStringTable();
      canvas3dSwitch.addChild(this.transformGroup);
      this.branchGroup = new BranchGroup();
      this.branchGroup.setPickable(true);
      this.branchGroup.setCapability(17);
      this.branchGroup.setCapability(13);
      this.branchGroup.setCapability(14);
      this.transformGroup.addChild(this.branchGroup);
      this.sceneNode = new ShapeViewNode();
      this.branchGroup.addChild(this.sceneNode);
      // The clip planes run from 0.01 to 1000. The screen scale of 0.25 equals SCREEN_SCALE.
      viewer.setFrontClipDistance(0.01);
      viewer.setBackClipDistance(1000.0);
      viewer.setCameraScale(SettingsStore.cameraScale, SettingsStore.cameraScale);
      viewer.setAutoFit(false);
      viewer.setProjection(ProjectionType.ORTHOGRAPHIC);
      viewer.getView().setScreenScale(0.25);
      this.getCanvas().setGridVisible(false);
      this.getCanvas().refresh();
      this.toolBarManager = new StringTable(this);
      // With a toolbar, the toolbar and the canvas go into a BorderLayout. The block is left early
      // only when the string table read at the start was null; otherwise the layout is set again
      // and the canvas is added under the later constraint. Without a toolbar, only that later
      // step runs.
      layoutDone: {
         if (buildToolbar) {
            this.setLayout(new BorderLayout());
            JToolBar toolbar = this.toolBarManager.getToolBar();
            this.add(stringTable[20], toolbar);
            this.add(stringTable[4], this.getCanvas());
            this.toolBarManager.updateState();
            if (toolBarStrings == null) {
               break layoutDone;
            }
         }

         this.setLayout(new BorderLayout());
         this.add(stringTable[11], this.getCanvas());
      }

      if (this.getStatusPanel() != null) {
         this.getStatusPanel().setVisible(false);
      }

      this.toolBarManager.updateState();
      // A temporary camera sets the initial view direction. The frame is then read back, and the
      // target is placed one unit along that direction from the eye. lookAt therefore keeps the
      // same direction while the up vector's z is forced to 1.
      Camera camera = new Camera();
      camera.setDirection(new Vector3d(1.0, 0.0, 0.0), new Vector3d(0.0, 0.0, -1.0), false, false);
      viewer.setViewTransform(camera.getTransform(), null, false);
      Point3d eye = new Point3d();
      Vector3d up = new Vector3d();
      Vector3d direction = new Vector3d();
      viewer.getViewFrame(direction, eye, up, null);
      Point3d center = new Point3d(eye);
      center.add(direction);
      up.z = 1.0;
      viewer.lookAt(eye, null, center, null, up, null, true, true);
   }

   @Override
   public ToolType getDefaultTool() {
      return ToolType.TRANSLATE;
   }

   @Override
   protected ToolType getTool(MouseState event) {
      // Translate is the tool for every non-null mouse state; a null state gives no tool.
      return event == null ? null : ToolType.TRANSLATE;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }

   /**
    * Copy, paste and cut share the same guards: a selection, a controller and flag 2 on the shape.
    * If any guard fails, the call does nothing. Copy wraps the single shape in a list.
    */
   public void copySelection() {
      if (this.selectedObject == null) {
         return;
      } else if (this.controller == null) {
         return;
      } else if (!this.selectedObject.hasFlag((byte)2)) {
         return;
      } else {
         List list = new ArrayList<>();
         list.add(this.selectedObject);
         this.controller.copy(list);
      }
   }

   public void pasteSelection() {
      if (this.selectedObject == null) {
         return;
      } else if (this.controller == null) {
         return;
      } else if (!this.selectedObject.hasFlag((byte)2)) {
         return;
      } else {
         this.controller.paste(this.selectedObject);
      }
   }

   public void cutSelection() {
      if (this.selectedObject == null) {
         return;
      } else if (this.controller == null) {
         return;
      } else if (!this.selectedObject.hasFlag((byte)2)) {
         return;
      } else {
         this.controller.cut(this.selectedObject);
      }
   }

   public void toggleSelected() {
      if (this.selectedObject == null) {
         return;
      } else {
         // Shapes that are not toggleable are left as they are without notice.
         if (this.selectedObject.isToggleable()) {
            this.selectedObject.toggle();
         }
      }
   }

   public void confirmDelete() {
      if (this.selectedObject == null) {
         return;
      } else {
         Messages message = new Messages(stringTable[5]);
         Messages title = new Messages(stringTable[2]);
         // In JOptionPane, option type 2 is OK/Cancel and an answer of 0 is OK. Only OK marks the
         // shape as deleted; Cancel or closing the dialog changes nothing.
         int answer = JOptionPane.showConfirmDialog(this, message.toString(), title.toString(), 2);
         if (answer == 0) {
            this.selectedObject.setDeleted(true);
            return;
         }
      }
   }

   public void resetView() {
      // Restores the orthographic projection, which pan and zoom tools may have altered, and then
      // runs the usual refresh chain before redrawing.
      viewer.setProjection(ProjectionType.ORTHOGRAPHIC);
      this.refreshScene(false);
      this.updateOverlayPosition();
      if (this.listener != null) {
         this.listener.setItem(this.selectedObject);
      }

      viewer.refreshView();
   }

   public void refreshWithOverlay(boolean updateScene, boolean updateOverlay) {
      this.refreshScene(updateScene);
      if (updateOverlay) {
         this.updateOverlayPosition();
      }
   }

   public void refreshScene(boolean updateScene) {
      // Each item processor of the scene manager is refreshed first, whether or not a shape is
      // selected. With no selection, the scene node is updated with null.
      viewer.getSceneManager().forEach((Consumer<ItemProcessor>) ItemProcessor::refresh);
      if (this.selectedObject != null) {
         byte matchedMode = 0;
         String modeKey = this.getCurrentModeKey();
         // The hash code narrows the choice and equals confirms it, since different strings can
         // share a hash. Any other key leaves matchedMode at 0.
         switch(modeKey.hashCode()) {
         case 1771589183:
            if (modeKey.equals(stringTable[13])) {
               matchedMode = 2;
            }
            break;
         case 1771589184:
            if (modeKey.equals(stringTable[1])) {
               matchedMode = 1;
            }
         }

         switch(matchedMode) {
         case 0:
            // Mode 0 updates the scene node and returns at once. Modes 1 and 2 may first add the
            // isolated cloud node and then reach the same update below.
            this.sceneNode.update(this.selectedObject, this.getCurrentModeKey(), this.isShowLabels(), this.isShowBounds(), this.isShowHidden(), this.isHighlighted(), updateScene);
            return;
         default:
            // Isolate the selected shape's cloud data behind it along the camera axis.
            ItemRule rule = this.selectedObject.getRule();
            if (rule != null && rule.isEnabled()) {
               Group2 cloudRoot = this.selectedObject.getGroup();
               CloudData data = this.selectedObject.getGroup().getCloudData();
               if (data != null) {
                  Camera camera = SelectionCheck.findCamera(this.selectedObject, this.getCurrentModeKey(), this.highlighted);
                  Vector3d axis = camera != null ? camera.getAxis() : null;
                  if (axis != null) {
                     // The node is shifted 100 units against the camera axis. For example, axis
                     // (0, 0, 1) gives a translation of (0, 0, -100).
                     double offset = -100.0;
                     Matrix4d transform = Coords.identity();
                     transform.setTranslation(new Vector3d(offset * axis.x, offset * axis.y, offset * axis.z));
                     String nodeMode = this.getCurrentModeKey();
                     // The node name ends with the current mode key, so each mode gets its own
                     // name.
                     RenderNode node = new RenderNode(data, transform, true, stringTable[9] + nodeMode);
                     node.setFilter(rule, IsolationMode.ISOLATE);
                     viewer.getSceneManager().getLayer(cloudRoot).addNode(node, true);
                  }
               }
            }
         }
      }

      this.sceneNode.update(this.selectedObject, this.getCurrentModeKey(), this.isShowLabels(), this.isShowBounds(), this.isShowHidden(), this.isHighlighted(), updateScene);
   }

   public void updateSceneAfterEdit() {
      // Uses the update overload without the updateScene argument. The global change notice is
      // sent only when a shape is selected.
      this.sceneNode.update(this.selectedObject, this.getCurrentModeKey(), this.isShowLabels(), this.isShowBounds(), this.isShowHidden(), this.isHighlighted());
      this.toolBarManager.updateState();
      if (this.listener != null) {
         this.listener.setItem(this.selectedObject);
      }

      if (this.selectedObject != null) {
         AppHolder.getInstance().notifyChanged(this.selectedObject);
      }

   }

   public String getCurrentModeKey() {
      // Display mode 1 picks its key from the view mode; any other display mode picks it from the
      // render mode. With the defaults (display 1, view 1) the key is slot 12. Display 2 with
      // render 1 gives slot 3.
      if (this.displayMode == 1) {
         return this.viewMode == 1 ? stringTable[12] : stringTable[16];
      } else {
         return this.renderMode == 2 ? stringTable[17] : stringTable[3];
      }
   }

   /**
    * dst is the eye and omega the point looked at; the up vector comes from the anchor's origin.
    * The look-at is computed against the shape's group. A null anchor or a null result leaves the
    * view unchanged.
    */
   private void applyTransform(Point3d dst, Point3d omega) {
      if (this.selectedObject == null) {
         return;
      } else {
         Camera anchor = SelectionCheck.findCamera(this.selectedObject, this.getCurrentModeKey(), this.isHighlighted());
         if (anchor == null) {
            return;
         } else {
            Point3d origin = anchor.getOrigin();
            Matrix4d result = viewer.computeLookAt(dst, null, omega, null, new Vector3d(origin), this.selectedObject.getGroup());
            if (result == null) {
               return;
            } else {
               viewer.setViewTransform(result, null, false);
            }
         }
      }
   }

   public void updateOverlayPosition() {
      if (this.selectedObject == null) {
         return;
      } else {
         Camera anchor = SelectionCheck.findCamera(this.selectedObject, this.getCurrentModeKey(), this.isHighlighted());
         if (anchor == null) {
            return;
         } else {
            // The target and the eye both start from the anchor centre converted to world
            // coordinates. The eye is then moved MOVE_STEP units along the world normal: centre
            // (1, 2, 3) with normal (0, 0, 1) gives an eye at (1, 2, 13).
            Point3f anchorBounds = anchor.getCenter();
            Vector3d normal = anchor.getNormal();
            Point3d anchorPoint = new Point3d(anchorBounds);
            Point3d target = Collection2.toWorld(anchorBounds, this.selectedObject.getGroup());
            Point3d handlePoint = Collection2.toWorld(anchorPoint, this.selectedObject.getGroup());
            Vector3d screenDir = Collection2.toWorld(normal, this.selectedObject.getGroup());
            handlePoint.x += MOVE_STEP * screenDir.x;
            handlePoint.y += MOVE_STEP * screenDir.y;
            handlePoint.z += MOVE_STEP * screenDir.z;
            this.applyTransform(handlePoint, new Point3d(target));
         }
      }
   }

   @Override
   public void handleEvent(ItemEvent2 msg) {
   }

   @Override
   public ColorTable pickAt(int x, int y, Style2 pickCanvas, boolean postId, boolean writeEmission, int candidateLimit, boolean allowSurfacePoint) {
      // Returns null unless selection checks are available, a scene node and a shape exist, and
      // the hit map's boolean entry is true. A hit then yields a PickRay through the picked point.
      if (!new SelectionCheck(this.viewer).isAvailable()) {
         return null;
      }
      new Point2d(x, y);
      if (this.sceneNode != null && this.selectedObject != null) {
         PropertyMap hit = this.sceneNode.pick(this.getCanvas(), x, y);
         if (!(hit != null ? hit.getBoolean(stringTable[18], false) : false)) {
            return null;
         }
         Point3d point = (Point3d)hit.get(stringTable[14]);
         Collection2.toWorld(point, this.selectedObject.getGroup());
         return new ColorTable(new PickRay(point));
      }
      return null;
   }

   @Override
   protected void finishInit() {
      super.finishInit();
      // The rest of the setup runs later on the Swing event thread, after the base class has
      // finished initialising.
      SwingUtilities.invokeLater(new DeferredInit(this));
   }

   @Override
   public void selectionChanged(SelectionEvent e) {
      SelectionChangeKind kind = e.getKind();
      // Only the kind mapped to 1 (SELECTION_CHANGED) is handled; hover, multi-selection, view and
      // undefined kinds fall to default.
      switch(getSelectionEventMap()[kind.ordinal()]) {
      case 1:
         this.selectedObject = null;
         Set items = e.getItems();
         // The selection is cleared first, so an empty set or a set of several items leaves
         // nothing selected. A single item that is not a BaseShape does the same.
         if (!Checks.isEmpty((Collection)items) && items.size() == 1) {
            CloudLayer layer = (CloudLayer)Checks.first(items);
            this.selectedObject = layer instanceof BaseShape ? (BaseShape)layer : null;
         }

         this.refreshScene(false);
         this.updateOverlayPosition();
         this.toolBarManager.updateState();
         if (this.listener != null) {
            this.listener.setItem(this.selectedObject);
         }

         this.controller.refreshViews();
         break;
      default:
         break;
      }
   }

   @Override
   public void onValueChanged(ValueEvent msg) {
      BaseShape source = msg.getSource();
      // Compares by reference, so events from any shape but the selected one are ignored.
      if (this.selectedObject != source) {
         return;
      } else {
         // Only the kind mapped to 2 (DETECTION_FINISHED) redraws the scene and re-aims the
         // camera.
         switch(getStateEventMap()[msg.getContext().ordinal()]) {
         case 2:
            this.sceneNode.update(this.selectedObject, this.getCurrentModeKey(), this.isShowLabels(), this.isShowBounds(), this.isShowHidden(), this.isHighlighted());
            this.updateOverlayPosition();
            break;
         default:
            break;
         }
      }
   }

   // Lazily built ordinal map for switching on SelectionChangeKind.
   static int[] getSelectionEventMap() {
      try {
         int[] cached = selectionEventOrdinals;
         if (cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         // A NoSuchFieldError raised while reading the cache is passed on unchanged.
         throw unwrapError(error);
      }

      // The array has one slot per enum constant. A constant missing at run time is skipped by the
      // catch, and its slot stays 0, which goes to the default case.
      int[] map = new int[SelectionChangeKind.values().length];

      try {
         map[SelectionChangeKind.HOVER_CHANGED.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[SelectionChangeKind.MULTI_SELECTION.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[SelectionChangeKind.MULTI_SELECTION_LIGHT.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[SelectionChangeKind.SELECTION_CHANGED.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[SelectionChangeKind.UNDEFINED.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[SelectionChangeKind.VIEW_CHANGED.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      selectionEventOrdinals = map;
      return map;
   }

   // Lazily built ordinal map for switching on DetectionState.
   static int[] getStateEventMap() {
      try {
         int[] cached = stateEventOrdinals;
         if (cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw unwrapError(error);
      }

      // Same scheme as the selection map: unassigned slots stay 0 and go to the default case.
      int[] map = new int[DetectionState.values().length];

      try {
         map[DetectionState.DETECTION_FINISHED.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[DetectionState.DETECTION_STARTING.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[DetectionState.UNDEFINED.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      stateEventOrdinals = map;
      return map;
   }

   private static NoSuchFieldError unwrapError(NoSuchFieldError error) {
      return error;
   }

   // Decodes the packed string table.
   static {
      String[] table = new String[21];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = 20;
      int offset = -1;
      int key = 11;
      boolean secondPart = false;

      // Each segment is XOR-ed character by character with a mask that cycles every seven
      // positions, combined with the pass key. The result is interned into the next table slot,
      // and the character after a segment gives the next segment's length.
      while(true) {
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch(pos % 7) {
            case 0:
               mask = 61;
               break;
            case 1:
               mask = 85;
               break;
            case 2:
               mask = 20;
               break;
            case 3:
               mask = 65;
               break;
            case 4:
               mask = 110;
               break;
            case 5:
               mask = 34;
               break;
            default:
               mask = 82;
               break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         table[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset < packedLength) {
            segmentLength = packed.charAt(offset);
            continue;
         }

         // After the first source ends, a second pass starts with its own key and first segment
         // length. The loop stops when the second source ends.
         if (secondPart) {
            break;
         }

         secondPart = true;
         packed = "";
         packedLength = "".length();
         segmentLength = 21;
         offset = -1;
         key = 123;
      }

      stringTable = table;
      // The public title and help texts are read from the finished table; slot 10 is also the help
      // key set in the constructor.
      titleText = stringTable[8];
      helpText = stringTable[10];
   }
}
