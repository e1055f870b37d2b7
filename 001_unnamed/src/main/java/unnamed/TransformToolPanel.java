/*
 * Shows a panel of transform buttons and runs a direction-picking tool that sets a normalized
 * direction on the inherited `transform` target. One button centres the view, and another flips
 * the current direction. Two buttons start a `PointHandler` through `AppHolder`: `activate` passes
 * the stored `anchor`, `activateAlternate` passes none, and both run a completion callback that
 * applies any `Vector3d` result. While a tool runs, `mousePressed` feeds clicked points to
 * `handler`, and `mouseDragged` turns the offset from the first point into a live direction.
 * `deactivate` clears `anchor`, `handler` and the listener, so `handler` is non-null only between
 * a start and a deactivate.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Class TransformToolPanel.
 */
public class TransformToolPanel extends ToggleField {

    /** The move button. */
    private AbstractButton moveButton;
    
    /** The second button. */
    private AbstractButton rotateButton;
    
    /** The third button. */
    private AbstractButton nullButton2;
    
    /** The fourth button. */
    private AbstractButton flipButton;

    /** The handler. */
    @Nullable
    protected BaseAction handler;
    
    /** The anchor. */
    protected Point3d anchor;
    
    /** The target. */
    protected TransformTarget target;
    
    /** The listener. */
    protected TransformListener listener;
    
    private static final String[] strings;

    // Decodes the two encoded string blocks; each segment is prefixed by its length.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 34;
        int pos = -1;
        int key = 108;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 17;
            pos = -1;
            key = 38;
            lastBlock = true;
        }
        strings = decoded;
    }
	
	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(TransformListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns {@code true} if the action is currently executing.
	 *
	 * @return true, if successful
	 */
	@Override
	public boolean hasHandler() {
		return handler != null;
	}

	/**
	 * Instantiates a new transform tool panel.
	 *
	 * @param messages
	 *            the messages
	 * @param displayName
	 *            the display name
	 * @param addAtCurPos
	 *            the add at cur pos
	 * @param formHost
	 *            the form host
	 * @param multiBox
	 *            the mode
	 * @param newMoveContainer
	 *            the new move container
	 */
	public TransformToolPanel(@NonNull Messages messages, boolean displayName, boolean addAtCurPos, FormHost formHost, EditMode2 multiBox,
			JPanel newMoveContainer) {

		// The base class receives a flag that is true only when `multiBox` is `EditMode2.ENABLED`,
		// together with the mode itself.
		super(messages, multiBox == EditMode2.ENABLED, formHost, multiBox, newMoveContainer);

		
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#rebuildLayout()
	 */
	@Override
	protected void rebuildLayout() {
		Marker[] discardFlag = GuiBuilder.getMarkers();
		// Each column gets an equal share of the width in percent, e.g. `columnCount` 4 gives 100
		// / 4 = 25 passed into the format string; integer division drops any remainder, so 3
		// columns get 33 each.
		String prefLabelWidth = String.format(strings[5], 100 / columnCount);
		StringBuilder prefix = new StringBuilder();

		// With the null branch taken, the first spec is appended before the loop and `count` is
		// advanced, so the loop still stops once `columnCount` specs are in place.
		int count = 0;
		if (discardFlag == null) {
			prefix.append(prefLabelWidth);
			count++;
		}
		while (count < columnCount) {
			prefix.append(prefLabelWidth);
			count++;
		}

		layoutBuilder = new LayoutBuilder(strings[14], prefix.toString(), strings[13]);
		setLayout(layoutBuilder.build());
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#initButtons()
	 */
	@Override
	protected void initButtons() {
		super.initButtons();
		// All four modes are `ENABLED` here, so every button is created.
		createButtons(buttonPanel, EditMode2.ENABLED, EditMode2.ENABLED, EditMode2.ENABLED, EditMode2.ENABLED);
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#updateButtonStates()
	 */
	@Override
	public void updateButtonStates() {
		super.updateButtonStates();

		// The four buttons share one enabled state, taken only from whether the panel mode is
		// `ENABLED`.
		boolean addForExecuted = mode == EditMode2.ENABLED;

		// Each button is null-checked because `createButtons` leaves a field unset when its mode
		// is `HIDDEN`.
		if (this.moveButton != null) {
			this.moveButton.setEnabled(addForExecuted);
		}

		if (this.rotateButton != null) {
			this.rotateButton.setEnabled(addForExecuted);
		}

		if (this.nullButton2 != null) {
			this.nullButton2.setEnabled(addForExecuted);
		}

		if (this.flipButton != null) {
			this.flipButton.setEnabled(addForExecuted);
		}
	}

	/**
	 * Creates the buttons.
	 *
	 * @param buttonsPanel
	 *            the buttons panel
	 * @param p13Mode
	 *            the p 13 mode
	 * @param vectorMode
	 *            the vector mode
	 * @param sliderMode
	 *            the slider mode
	 * @param flipMode
	 *            the flip mode
	 */
	private void createButtons(JPanel buttonsPanel, EditMode2 p13Mode, EditMode2 vectorMode, EditMode2 sliderMode, EditMode2 flipMode) {
		// With no separate button panel, the buttons go directly onto this panel.
		if (buttonsPanel == null) {
			buttonsPanel = this;
		}

		if (p13Mode != EditMode2.HIDDEN) {
			// Each button is built the same way (messages, icon names, size 16, mode, style) and
			// differs only in its action. This one runs `CenterViewAction`, the next starts
			// `activate`, the third starts `activateAlternate`, and the last calls
			// `flipDirection`.
			moveButton = ((ButtonFactory) new ButtonFactory(Messages.DEFAULT, new Messages(strings[16]),
					ButtonFactory.names(strings[8], strings[3], strings[4]), 16, p13Mode, true,
                    JButton.class).style(strings[17])
							.withAction(new CenterViewAction(this, "")))
									.build();
			buttonsPanel.add(moveButton);
		}

		if (vectorMode != EditMode2.HIDDEN) {
			rotateButton = ((ButtonFactory) new ButtonFactory(Messages.DEFAULT, new Messages(strings[15]),
					ButtonFactory.names(strings[1]), 16, vectorMode, true, JButton.class)
							.style(strings[17])
							.withAction(ButtonFactory.action(this::activate)))
									.build();
			buttonsPanel.add(rotateButton);
		}

		if (sliderMode != EditMode2.HIDDEN) {
			nullButton2 = ((ButtonFactory) new ButtonFactory(Messages.DEFAULT, new Messages(strings[10]),
					ButtonFactory.names(strings[12]), 16, sliderMode, true, JButton.class)
							.style(strings[17])
							.withAction(ButtonFactory.action(this::activateAlternate)))
									.build();
			buttonsPanel.add(nullButton2);
		}

		if (flipMode != EditMode2.HIDDEN) {
			flipButton = ((ButtonFactory) new ButtonFactory(Messages.DEFAULT, new Messages(strings[11]),
					ButtonFactory.names(strings[6]), 16, flipMode, true, JButton.class)
							.style(strings[17])
							.withAction(ButtonFactory.action(this::flipDirection)))
									.build();
			buttonsPanel.add(flipButton);
		}
	}

	/**
	 * Cancel the executing transform handler.
	 *
	 * @param worldSelectIfNull
	 *            the world select if null
	 */
	protected void cancelTool(boolean worldSelectIfNull) {
		// Cancels the tool this panel started, and also any other active `AppHolder` operation, so
		// that a new tool starts from a free state.
		Marker[] friendlyFlag = GuiBuilder.getMarkers();

		AppHolder appHolder = AppHolder.getInstance();
		
		if (handler != null) {
			// The selection is reset before the cancel, with `worldSelectIfNull` passed through to
			// `resetSelection`.
			resetSelection(worldSelectIfNull);
			appHolder.cancel(true);
			if (friendlyFlag != null) {
				return;
			}
		}

		// Reached when no handler is held, or when the markers are null; any active operation is
		// then cancelled as well.
		if (appHolder.getActive() != null) {
			appHolder.cancel(true);
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#activate()
	 */
	@Override
	public void activate() {
		// Any running tool is stopped first, so two point handlers never run at once.
		cancelTool(false);

		super.activate();

		// A fresh handler is created each time, so points from an earlier run are not carried
		// over.
		handler = new PointHandler();

		// Completion callback for the started tool. When the markers are present, a `Vector3d`
		// result is applied as the direction and reported as `SUCCESS`. Other results are logged
		// with their simple class name, or a fixed text for null, and reported as `FAILED`.
		// `finishTool` is called on both paths.
		Function<Object, ResultStatus> complete = t -> {
			Marker[] contentFlag = GuiBuilder.getMarkers();

			ResultStatus status = null;
			
			if (t instanceof Vector3d) {
				applyDirection((Vector3d) t);

				status = ResultStatus.SUCCESS;

				if (contentFlag != null) {
					finishTool();
					return status;
				}
			}

			String contentTypeName = t == null ? strings[7] : t.getClass().getSimpleName();

			Log.LOGGER.error(strings[0] + contentTypeName);
			status = ResultStatus.FAILED;

			finishTool();
			return status;
		};

		// The stored `anchor`, possibly null, is the start point given to the operation.
		AppHolder.getInstance().start(handler, anchor, complete);
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#deactivate(boolean)
	 */
	@Override
	synchronized protected void deactivate(boolean cancelTransform) {
		// The order matters: `anchor` and `handler` are cleared after the app-level cancel, so
		// later mouse events see no running tool and are rejected.
		super.deactivate(cancelTransform);

		anchor = null;
		AppHolder.getInstance().cancel(cancelTransform);
		handler = null;

		if (listener != null) {
			listener.clear();
		}
	}

	/**
	 * Flip direction.
	 */
	protected void flipDirection() {
		// The current direction is copied, so negating does not change the inherited field in
		// place; e.g. (0, 0, 1) becomes (0, 0, -1) before it is applied.
		Point3d flipped = new Point3d(direction);
		flipped.negate();
		transform(Axis.DIR3, flipped, true);
	}

	/**
	 * Apply a direction.
	 *
	 * @param v
	 *            the new direction
	 */
	protected void applyDirection(Vector3d v) {
		// A zero vector has no direction, and normalizing it would divide by zero, so it is
		// ignored. This also covers a drag that has not moved from the start point.
		if (v.lengthSquared() == 0.0) {
			return;
		}

		// The copy keeps the caller's vector unchanged. If `ScanIndex.adjust` leaves (3, 0, 4) as
		// it is, its length is 5 and the applied direction is (0.6, 0, 0.8).
		Vector3d vector2 = new Vector3d(v);
		ScanIndex.adjust(vector2);
		vector2.normalize();
		transform(Axis.DIR3, vector2, true);
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#mousePressed(unnamed.SceneNode)
	 */
	@Override
	synchronized protected boolean mousePressed(@Nullable SceneNode SceneNode) {
		Marker[] pressFlag = GuiBuilder.getMarkers();

		if (handler == null) {
			Log.LOGGER.error(strings[9]);
			if (pressFlag != null) {
				return false;
			}
		}

		// A press that misses every node, or hits one without an appearance, gives no point and is
		// refused.
		if (SceneNode == null || SceneNode.getAppearance() == null) {
			return false;
		}

		Point3d clickedPoint = SceneNode.getAppearance().getPosition();
		// The clicked world position is wrapped as a mouse-click event and passed to the handler
		// as its next selected item.
		ColorTable tppMouse = new ColorTable(clickedPoint, EventType3.MOUSE_CLICK);

		handler.select((Task) tppMouse);

		// Once the handler has all the points it needs, the tool finishes at once.
		if (handler.isFull()) {
			finishTool();
			if (pressFlag != null) {
				return true;
			}
		}

		// Only the first collected point starts the listener's preview, using the current target
		// and that point as the anchor of the drag.
		if (handler.getItems().size() == 1 && listener != null) {
			listener.setTarget(target);
			listener.setStartPoint(clickedPoint);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see unnamed.ToggleField#mouseDragged(unnamed.SceneNode)
	 */
	@Override
	protected boolean mouseDragged(@Nullable SceneNode SceneNode) {
		if (handler == null) {
			Log.LOGGER.error(strings[18]);
			return false;
		}

		// Dragging acts only while exactly one point has been collected, i.e. between the first
		// press and completion.
		if (handler.getItems().size() == 1) {
			if (SceneNode == null || SceneNode.getAppearance() == null) {
				return false;
			}

			Point3d startPoint = ((PointHandler) handler).getPoint(0);
			Point3d currentPoint = SceneNode.getAppearance().getPosition();

			if (listener != null) {
				listener.setCurrentPoint(currentPoint);
			}

			// The vector between the first picked point and the pointer becomes the live
			// direction; `applyDirection` normalizes it and ignores the zero case.
			applyDirection(DistanceCalculator.difference((Point3d) startPoint, (Point3d) currentPoint));
			return true;
		}
		return false;
	}

	/**
	 * Activate alternate.
	 */
	protected void activateAlternate() {
		// Same flow as `activate`, except that the base `activate` is not called and the operation
		// starts with no anchor.
		cancelTool(false);

		handler = new PointHandler();

		Function<Object, ResultStatus> roughWidth = d -> {
			Marker[] coder_ = GuiBuilder.getMarkers();
			ResultStatus status = null;

			if (d instanceof Vector3d) {
				// The result is copied before applying, so the object returned by the operation is
				// never modified.
				applyDirection(new Vector3d((Vector3d) d));

				status = ResultStatus.SUCCESS;

				if (coder_ != null) {
					finishTool();
					return status;
				}
			}

			String typeName = d == null ? strings[7] : d.getClass().getSimpleName();

			Log.LOGGER.error(strings[2] + typeName);
			status = ResultStatus.FAILED;

			finishTool();
			return status;
		};

		AppHolder.getInstance().start(handler, null, roughWidth);
	}

	/**
	 * Gets the target.
	 *
	 * @return the target
	 */
	public TransformTarget getTarget() {
		return target;
	}

	/**
	 * Sets the target.
	 *
	 * @param target
	 *            the new target
	 */
	public void setTarget(TransformTarget target) {
		this.target = target;
	}
}
