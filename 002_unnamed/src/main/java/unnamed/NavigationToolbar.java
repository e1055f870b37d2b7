/*
 * Builds a rounded navigation toolbar for a PovPresenter. create takes a list of NavAction values
 * and, in list order, appends one or more buttons per value, each bound to an action on the
 * presenter, the AppContext or the session. Many buttons go through bindToggle so their icon pair
 * follows a BooleanSupplier. Move-around and move-legacy entries insert a copy of the toolbar
 * filled with direction buttons, plus a PatchMode button that flips the copy's selected flag. Icon
 * file names and titles are taken from labels, which the static block fills, and icons are
 * resolved against iconDir.
 */
package unnamed;

import annotations.NotNull;

import ui.ToolButton;
import ui.MarkedMethod;
import ui.Background;
import ui.Icon;
import ui.IconFactory;
import ui.PatchMode;
import ui.ToolItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationToolbar extends MarkedMethod {

  private static final int ICON_SIZE = 30;
  private static final Path iconDir;
  /**
   * The three paints are copied into the inherited windowSize, geometry and thumbnailSize fields
   * by the first constructor.
   */
  private static final Paint fillPaint = new Color(160, 160, 160, 250);
  private static final Paint dimPaint = new Color(160, 160, 160, 150);
  private static final Paint highlightPaint = new Color(180, 180, 180, 250);
  /**
   * Factor on the vertical centring offset in getShape. It stays 0 unless create sets it to 1, so
   * copies made by cloneWithMode get a top margin of 0.
   */
  private float scale = 0;
  private Alignment alignment = Alignment.CENTER;

  /**
   * The caller supplies the alignment; scale is left at 0, so create must be used when centring
   * should take effect.
   */
  NavigationToolbar(PovPresenter presenter, Alignment alignment) {
    super(presenter);

    windowSize = fillPaint;
    geometry = highlightPaint;
    thumbnailSize = dimPaint;

    this.alignment = alignment;
  }

  /**
   * Copies the three paints and defaultIndex from source but not alignment or scale. The copy
   * therefore keeps CENTER with scale 0.
   */
  NavigationToolbar(NavigationToolbar source) {
    super(source.presenter);

    windowSize = source.windowSize;
    geometry = source.geometry;
    thumbnailSize = source.thumbnailSize;

    defaultIndex = source.defaultIndex;
  }

  @Override
  protected boolean isSelectable() {
    return false;
  }

  @Override
  protected int getEventMask() {
    return EventType2.EVT_TYPE_MOUSE_PRESSED
        .combine(new EventType2[]{EventType2.EVT_TYPE_MOUSE_RELEASED});
  }

  @Override
  public int getHeight() {
    return super.getHeight();
  }

  /**
   * Left offset is the width of the inherited application item, with 0 as the mapOrDefault
   * fallback.
   */
  private Integer getMarginLeft() {
    return CollectionUtil.mapOrDefault(application, ToolItem::getWidth, 0);
  }

  @Override
  public RoundRectangle2D getShape(Dimension dimension) {
    int h = getHeight(), w = getWidth();
    int marginLeft = getMarginLeft() + 1, marginTop = 5;
    if (alignment == Alignment.CENTER) {
      marginTop = (int) (scale * (dimension.height - h) / 2);
    }
    return new RoundRectangle2D.Double(marginLeft, marginTop, w, h, 10.0, 10.0);
  }

  /**
   * Makes a sub-toolbar for the move modes. It starts deselected, so its PatchMode button must be
   * clicked before the sub-toolbar counts as selected.
   */
  private static NavigationToolbar cloneWithMode(NavigationToolbar toolbar, NavAction type) {
    NavigationToolbar copy = new NavigationToolbar(toolbar);
    copy.setSelected(false);
    for (ToolButton b : createButtons(toolbar.presenter(), type))
      copy.addItem(b);
    return copy;
  }

  /**
   * MOVE_AROUND gives eight view buttons and ZOOM gives two move buttons. MOVE_LEGACY gives its
   * own four plus the two ZOOM buttons by falling through, six in all. Any other type yields an
   * empty list.
   */
  private static List<ToolButton> createButtons(PovPresenter presenter, NavAction type) {
    List<ToolButton> buttonL = new ArrayList<>();
    switch (type) {
      case MOVE_AROUND:
        buttonL.add(createViewButton(presenter, ViewDirection.FRONT, labels[21]));
        buttonL.add(createViewButton(presenter, ViewDirection.RIGHT, labels[28]));
        buttonL.add(createViewButton(presenter, ViewDirection.BACK, labels[11]));
        buttonL.add(createViewButton(presenter, ViewDirection.LEFT, labels[2]));
        buttonL.add(createViewButton(presenter, ViewDirection.UP, labels[34]));
        buttonL.add(createViewButton(presenter, ViewDirection.DOWN, labels[23]));
        buttonL.add(createViewButton(presenter, ViewDirection.LEFT_45, labels[1]));
        buttonL.add(createViewButton(presenter, ViewDirection.RIGHT_45, labels[42]));
        break;
      case MOVE_LEGACY:
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_RIGHT, labels[36]));
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_LEFT, labels[50]));
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_UP, labels[9]));
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_DOWN, labels[13]));
        // falls through: the legacy mode also gets forward/backward
      case ZOOM:
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_FORWARD, labels[8]));
        buttonL.add(createMoveButton(presenter, MoveDirection.MOVE_BACKWARD, labels[29]));
        break;
      default:
    }
    return buttonL;
  }

  /**
   * The same icon is used for both states. The title is labels[5] followed by the enum constant's
   * name, and a click calls presenter.moveTo with the captured direction.
   */
  private static ToolButton createViewButton(PovPresenter presenter, ViewDirection viewDir, String s) {
    Icon iconA = IconFactory.load(iconDir.resolve(s), ICON_SIZE, presenter);
    ToolButton button = new ToolButton(iconA, iconA, Color.DARK_GRAY.brighter(),
        new Messages(labels[5].concat(viewDir.name())),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> presenter.moveTo(viewDir));
    return button;
  }

  /**
   * Built like createViewButton, but the title prefix is labels[26] and a click hands the
   * presenter to the direction's own apply.
   */
  private static ToolButton createMoveButton(PovPresenter presenter, MoveDirection dir, String s) {
    Icon iconA = IconFactory.load(iconDir.resolve(s), ICON_SIZE, presenter);
    ToolButton button = new ToolButton(iconA, iconA, Color.DARK_GRAY.brighter(),
        new Messages(labels[26].concat(dir.name())),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> dir.apply(presenter));
    return button;
  }

  /**
   * scale is set to 1 here so CENTER alignment actually centres. A null list leaves the toolbar
   * empty, because addButtons returns early.
   */
  public static NavigationToolbar create(@NotNull PovPresenter presenter, List<NavAction> list,
      Alignment alignment) {
    NavigationToolbar toolbar = new NavigationToolbar(presenter, alignment);
    toolbar.scale = 1;
    addButtons(toolbar, list);
    return toolbar;
  }

  /**
   * Each list entry is handled on its own, so a duplicate entry adds its buttons again. The order
   * of the list is the order of the items on the bar. FOREIGN_STATIONS is also gated on
   * AppContext3.isForeignStationsEnabled.
   */
  private static void addButtons(NavigationToolbar toolbar, List<NavAction> list) {
    if (toolbar == null || list == null)
      return;

    for (NavAction type : list) {
      switch (type) {
        case ZOOM:
          addZoomButtons(toolbar);
          break;
        case FLY_WALK:
          addSurfaceButton(toolbar);
          break;
        case RESET_VIEW:
          addSceneButton(toolbar);
          break;
        case MOVE_LEGACY:
          addMoveLegacyButton(toolbar);
          break;
        case MOVE_AROUND:
          addMoveAroundButton(toolbar);
          break;
        case DISPLAY_POINT_CLOUD:
          addView3DButton(toolbar);
          break;
        case SWITCH_STATIONS:
          addHistoryButtons(toolbar);
          break;
        case FOREIGN_STATIONS:
          if (AppContext3.isForeignStationsEnabled())
            addStationsButton(toolbar);
          break;
        case DISPLAY_AUTOLOAD:
          addAutoloadButton(toolbar);
          break;
        case LOCALIZE_ON_2D:
          addLocateButton(toolbar);
          break;
        case SEPARATOR:
          addBackground(toolbar);
          break;
        case PROJECTION_CAMERA:
          addProjectionButton(toolbar);
          break;
        case SCREENSHOT:
          addAutoCenterButton(toolbar);
          break;
        case HUMAN_HEIGHT:
          addExportButton(toolbar);
          break;
        case DISPLAY_STATIONS:
          addLayerButton(toolbar);
          break;
        default:
          break;
      }
    }
  }

  private static void addZoomButtons(NavigationToolbar toolbar) {
    // Reuses createButtons, so the ZOOM entry adds the same forward and backward pair that the
    // legacy sub-toolbar ends with.
    List<ToolButton> list = createButtons(toolbar.presenter(), NavAction.ZOOM);
    for (ToolButton button : list)
      toolbar.addItem(button);
  }

  private static void addHistoryButtons(@NotNull NavigationToolbar toolbar) {
    // Both handlers look the presenter up at click time and do nothing when it is null.
    addButton(toolbar, labels[37], labels[10], labels[56], event -> {
      PovPresenter presenter = toolbar.presenter();
      if (presenter != null)
        presenter.resetView();
    });
    addButton(toolbar, labels[62], labels[48], labels[40], event -> {
      PovPresenter presenter = toolbar.presenter();
      if (presenter != null)
        presenter.fitView();
    });
  }

  private static void addAutoCenterButton(NavigationToolbar toolbar) {
    addButton(toolbar, labels[19], labels[27], labels[41], event -> {
      // Passes the presenter as it is at click time, without a null check.
      AppContext.instance().showView(toolbar.presenter());
    });
  }

  private static void addLocateButton(NavigationToolbar toolbar) {
    // Opens the presenter's document with both flags true, and only when a presenter and a
    // document exist.
    addButton(toolbar, labels[12], labels[38], labels[55], event -> {
      PovPresenter presenter = toolbar.presenter();
      PovDocument document = (presenter != null) ? presenter.getDocument() : null;
      if (document != null) {
        AppContext.instance().openDocument(document, true, true);
      }
    });
  }

  /**
   * Lazily creates a centred toolbar with no preset buttons when toolbar is null, then returns
   * whichever toolbar received the button so callers can chain.
   */
  public static NavigationToolbar createButton(NavigationToolbar toolbar, PovPresenter presenter, String title,
      String iconPath, String iconPathHighlight,
      Consumer<ToolEvent> task) {
    if (toolbar == null)
      toolbar = NavigationToolbar.create(presenter, null, Alignment.CENTER);
    addButton(toolbar, title, iconPath, iconPathHighlight, task);
    return toolbar;
  }

  private static void addSceneButton(NavigationToolbar toolbar) {
    // Unlike addButton, the icon names and the title here come from labels.
    Icon iconA = IconFactory.load(iconDir.resolve(labels[60]), ICON_SIZE, toolbar);
    Icon iconB = IconFactory.load(iconDir.resolve(labels[51]), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA, iconB, Color.DARK_GRAY, new Messages(labels[58]),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    // No null check: the click fails if the presenter is null at that point.
    button.setAction(event -> toolbar.presenter().toggleSceneMode());
    toolbar.addItem(button);
  }

  /**
   * iconPath and iconPathHighlight are resolved against iconDir, so callers pass names relative to
   * it. The two icons become the button's two state images.
   */
  public static void addButton(NavigationToolbar toolbar, String title, String iconPath,
      String iconPathHighlight, Consumer<ToolEvent> task) {
    Icon iconA = IconFactory.load(iconDir.resolve(iconPath), ICON_SIZE, toolbar);
    Icon iconB = IconFactory.load(iconDir.resolve(iconPathHighlight), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA, iconB, Color.DARK_GRAY, new Messages(title),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(task);
    toolbar.addItem(button);
  }

  /**
   * Takes any MarkedMethod, not just a toolbar. The SEPARATOR entry becomes a black-filled
   * Background item.
   */
  private static void addBackground(MarkedMethod target) {
    Background background = new Background();
    Color bg = Color.BLACK;
    IconFactory.fillBackground(background, bg);
    target.addItem(background);
  }

  private static void addProjectionButton(NavigationToolbar toolbar) {
    // The icon is chosen by the presenter's projection. The click flips the projection between
    // PERSPECTIVE and ORTHOGRAPHIC, and any non-perspective value becomes PERSPECTIVE.
    ToolButton button = new ToolButton(ICON_SIZE, new Messages(labels[52]));
    bindToggle(button,
        IconFactory.load(iconDir.resolve(labels[0]), ICON_SIZE, toolbar),
        IconFactory.load(iconDir.resolve(labels[31]), ICON_SIZE, toolbar),
        () -> (toolbar.presenter().getProjection() == Projection.PERSPECTIVE));
    button.setAction(event -> {
      PovPresenter presenter = toolbar.presenter();
      if (presenter.getProjection() == Projection.PERSPECTIVE) {
        presenter.setProjection(Projection.ORTHOGRAPHIC);
      } else {
        presenter.setProjection(Projection.PERSPECTIVE);
      }
    });
    toolbar.addItem(button);
  }

  /**
   * Returns without adding anything when autoload import is disabled. Otherwise the button is
   * always added, but it gets a toggle and an action only when the session has a current location
   * whose autoload layer document is flagged autoload.
   */
  private static void addAutoloadButton(NavigationToolbar toolbar) {
    if (!DeviceType.ImportAutoload.isEnabled())
      return;

    Icon iconA, iconB;
    Icon iconA2 = IconFactory.load(iconDir.resolve(labels[45]), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA2, iconA2, Color.DARK_GRAY, new Messages(labels[44]),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    Location loc = AppContext3.session().current();
    if (loc != null) {
      Document4 doc = loc.layers().find(ElementType.AutoloadFiles);
      PovPresenter pres = toolbar.presenter();
      // The bound condition and the property flipped depend on the presenter type: a WalkViewer3D
      // uses the 3D drawn state and a LayerGroup uses the map state. For any other presenter the
      // title changes but no action is set.
      if (doc != null && doc.isAutoload()) {
        button.setTitle(new Messages(labels[7]));
        iconA = iconA2;
        iconB = IconFactory.load(iconDir.resolve(labels[17]), ICON_SIZE, toolbar);
        if (pres instanceof WalkViewer3D) {
          bindToggle(button, iconB, iconA, doc::isDrawn3D);
          button.setAction(event -> {
            // The new value is the opposite of the document's current visibility in this
            // presenter, so each click toggles it.
            doc.setProperty(PropertyKind.DRAWN_IN_3D, !doc.isVisibleIn(pres), true);
          });
        } else if (pres instanceof LayerGroup) {
          bindToggle(button, iconB, iconA, doc::isDrawnInMap);
          button.setAction(event -> {
            doc.setProperty(PropertyKind.DRAWN_IN_MAP,
                !doc.isVisibleIn(pres), true);
          });
        }
      }
    }
    toolbar.addItem(button);
  }

  private static void addStationsButton(NavigationToolbar toolbar) {
    Icon iconA = IconFactory.load(iconDir.resolve(labels[14]), ICON_SIZE, toolbar),
        iconB = IconFactory.load(iconDir.resolve(labels[33]), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA, iconB, Color.DARK_GRAY, new Messages(labels[47]),
        EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> {
      // Flips scene visibility in AppContext. The toggle below reads the same isSceneOn, so the
      // icon tracks the state the click changed.
      AppContext.instance().setSceneVisible(!AppContext.instance().isSceneOn(), true);
    });
    bindToggle(button, iconA, iconB, () -> AppContext.instance().isSceneOn());
    toolbar.addItem(button);
  }

  private static void addLayerButton(NavigationToolbar toolbar) {
    // The button is added only when no loading is in progress and there is at least one layer or a
    // pending scene.
    if (AppContext.instance().isLoading()
        || (AppContext3.session().listLayers(true).isEmpty()
            && !AppContext.instance().hasPendingScene()))
      return;
    Icon iconA = IconFactory.load(iconDir.resolve(labels[18]), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA, iconA, Color.DARK_GRAY.brighter(),
        new Messages(labels[46]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> {
      PovPresenter presenter = toolbar.presenter();
      // Inverts the presenter's auto-centre flag. The toggle below is bound to the same flag via a
      // method reference captured when the toolbar is built.
      presenter.setAutoCenter(!presenter.isAutoCenter(), true);
    });
    Icon iconB = IconFactory.load(iconDir.resolve(labels[22]), ICON_SIZE, toolbar);
    bindToggle(button, iconA, iconB, toolbar.presenter()::isAutoCenter);
    toolbar.addItem(button);
  }

  private static void addView3DButton(NavigationToolbar toolbar) {
    AppContext context = AppContext.instance();
    // With no AppContext the error is logged and no button is added.
    if (context == null) {
      AppLog.logger.error(labels[57]);
      return;
    }
    // 3D counts as available if any station in the session list has a non-null point cloud; the
    // title is picked on that basis.
    boolean is3DAvailable = AppContext3.session().listStations(true).stream()
        .anyMatch(station -> station.getPointCloud() != null);
    Messages title = is3DAvailable ? new Messages(labels[63]) : new Messages(labels[49]);
    ToolButton button = new ToolButton(ICON_SIZE, title);
    Icon iconA, iconB = IconFactory.load(iconDir.resolve(labels[32]), ICON_SIZE, toolbar);
    // The click action is set whether or not 3D is available.
    button.setAction(event -> context.switchViewType(!toolbar.presenter().isView3D(), ViewType.VIEW3D));
    if (is3DAvailable) {
      iconA = IconFactory.load(iconDir.resolve(labels[24]), ICON_SIZE, toolbar);
      bindToggle(button, iconA, iconB, toolbar.presenter()::isView3D);
      toolbar.addItem(button);
    } else {
      // Without a point cloud both states show iconB, so the icon does not change with isView3D.
      bindToggle(button, iconB, iconB, toolbar.presenter()::isView3D);
      toolbar.addItem(button);
    }
  }

  private static void addSurfaceButton(NavigationToolbar toolbar) {
    // Only a WalkViewer3D presenter supports walk mode. With any other presenter an error is
    // logged and no button is added.
    if (!(toolbar.presenter() instanceof WalkViewer3D)) {
      AppLog.logger.error(labels[20]);
      return;
    }
    WalkViewer3D walk = (WalkViewer3D) toolbar.presenter();
    ToolButton button = new ToolButton(ICON_SIZE, new Messages(labels[4]));
    Icon iconB = IconFactory.load(iconDir.resolve(labels[39]), ICON_SIZE, toolbar);
    Icon iconA = IconFactory.load(iconDir.resolve(labels[53]), ICON_SIZE, toolbar);
    bindToggle(button, iconA, iconB, walk::isWalking);
    button.setAction(event -> {
      walk.toggleWalkMode();
    });
    toolbar.addItem(button);
  }

  private static void addExportButton(NavigationToolbar toolbar) {
    // Has the same WalkViewer3D requirement as addSurfaceButton; a click calls snapToGround on
    // that viewer.
    if (!(toolbar.presenter() instanceof WalkViewer3D)) {
      AppLog.logger.error(labels[15]);
      return;
    }
    WalkViewer3D walk = (WalkViewer3D) toolbar.presenter();
    Icon iconA = IconFactory.load(iconDir.resolve(labels[16]), ICON_SIZE, toolbar);
    ToolButton button = new ToolButton(iconA, iconA, Color.DARK_GRAY.brighter(),
        new Messages(labels[43]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> {
      walk.snapToGround();
    });
    toolbar.addItem(button);
  }

  /**
   * The on-icon receives (paintA, paintB) and the off-icon the same paints swapped, both driven by
   * one condition, so the two states show opposite images.
   */
  private static void bindToggle(@NotNull ToolButton button, @NotNull Paint paintA,
      @NotNull Paint paintB, @NotNull BooleanSupplier condition) {
    IconFactory.setOnIcon(button, IconFactory.toggle(paintA, paintB, condition));
    IconFactory.setOffIcon(button, IconFactory.toggle(paintB, paintA, condition));
  }

  private static void addMoveAroundButton(NavigationToolbar toolbar) {
    // The sub-toolbar is added before its PatchMode button. Each click inverts the sub-toolbar's
    // selected flag, starting from the deselected state set in cloneWithMode.
    NavigationToolbar subToolbar = NavigationToolbar.cloneWithMode(toolbar, NavAction.MOVE_AROUND);
    toolbar.addItem((ToolItem) subToolbar);
    Icon iconA = IconFactory.load(iconDir.resolve(labels[3]), ICON_SIZE, toolbar),
        iconB = IconFactory.load(iconDir.resolve(labels[59]), ICON_SIZE, toolbar);
    PatchMode button = new PatchMode(iconA, iconA, iconB, Color.DARK_GRAY.brighter(),
        new Messages(labels[54]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> subToolbar.setSelected(!subToolbar.isSelected()));
    toolbar.addItem((ToolItem) button);
  }

  private static void addMoveLegacyButton(NavigationToolbar toolbar) {
    // Same layout as addMoveAroundButton, but the sub-toolbar holds the six MOVE_LEGACY move
    // buttons.
    NavigationToolbar subToolbar = NavigationToolbar.cloneWithMode(toolbar, NavAction.MOVE_LEGACY);
    toolbar.addItem((ToolItem) subToolbar);
    Icon iconA = IconFactory.load(iconDir.resolve(labels[6]), ICON_SIZE, toolbar),
        iconB = IconFactory.load(iconDir.resolve(labels[30]), ICON_SIZE, toolbar);
    PatchMode button = new PatchMode(iconA, iconA, iconB, Color.DARK_GRAY.brighter(),
        new Messages(labels[35]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(event -> subToolbar.setSelected(!subToolbar.isSelected()));
    toolbar.addItem((ToolItem) button);
  }

  /**
   * Must stay above the static block: the block writes into this array, and static initialisers
   * run in textual order. Its 64 slots cover every index read in this class.
   */
  private static final String[] labels = new String[64];

  // Decodes the string table, then sets up the icon directory.
  static {
    // First table: base and size describe it, delta holds the length of the next entry, pos is the
    // read cursor and i is the next free slot in labels.
    String base = "";
    int size = base.length();
    char delta = (char) 17;
    int pos = -1;
    int i = 0;
    String tmp;
    do {
      pos++;
      // Reads one entry of delta characters. The character just after the entry then gives the
      // length of the following one, and the next pos++ steps over it.
      tmp = base.substring(pos, pos + delta);
      char[] chs = tmp.toCharArray();
      for (int idx = 0, rca; chs.length > idx; ++idx) {
        // Each character is combined by XOR with a key chosen by its position modulo 7 and mixed
        // with this pass's constant, so the same key pattern repeats every seven characters.
        switch (idx % 7) {
          default:
            rca = 125;
            break;
          case 0:
            rca = 8;
            break;
          case 1:
            rca = 107;
            break;
          case 2:
            rca = 21;
            break;
          case 3:
            rca = 55;
            break;
          case 4:
            rca = 73;
            break;
          case 5:
            rca = 12;
            break;
        }
        chs[idx] = (char) (chs[idx] ^ (98 ^ rca));
      }
      // Interning makes each entry the canonical String instance for its text.
      tmp = new String(chs).intern();
      labels[i++] = tmp;
      pos = pos + delta;
      if (pos < size)
        delta = base.charAt(pos);
      else {
        base = "";
        size = base.length();
        delta = 25;
        pos = -1;
        break;
      }
    } while (true);
    // Second pass: the same walk over the second table, differing only in the constant mixed into
    // the key. The two passes together must yield at most 64 entries, or labels overflows.
    do {

      pos++;
      tmp = base.substring(pos, pos + delta);
      char[] chs = tmp.toCharArray();
      for (int idx = 0, rca; chs.length > idx; ++idx) {
        switch (idx % 7) {
          default:
            rca = 125;
            break;
          case 0:
            rca = 8;
            break;
          case 1:
            rca = 107;
            break;
          case 2:
            rca = 21;
            break;
          case 3:
            rca = 55;
            break;
          case 4:
            rca = 73;
            break;
          case 5:
            rca = 12;
            break;
        }
        chs[idx] = (char) (chs[idx] ^ (28 ^ rca));
      }
      tmp = new String(chs).intern();
      labels[i++] = tmp;
      pos = pos + delta;
      if (pos < size)
        delta = base.charAt(pos);
      else
        break;
    } while (true);
    // Runs last because it reads two labels entries; every icon lookup in the class resolves
    // against this path.
    iconDir = Paths.get(labels[25], labels[61]);
  }

}
