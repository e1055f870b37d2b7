/*
 * Listens to AWT events to zoom the 3D view with the mouse wheel while Ctrl is held, and to clear
 * the scene selection on a click. A zoom step changes the view's zoom, refreshes the view and
 * pushes the new centre, zoom and scaling into the camera. Clicks are told apart from drags by a
 * flag that a press resets, a drag sets and a release reads and clears. This relies on receiving
 * press, drag and release events in that order.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import geometry.Vec3;

class ZoomListener implements AWTEventListener {

    final View3D game;
    private final Format inputState;
    /**
     * True once a drag has been seen since the last press; carried from one event to the next.
     */
    private boolean dragging;

    ZoomListener(View3D game, Format inputState) {
        super();
        this.game = game;
        this.inputState = inputState;
    }

    @Override
    public void eventDispatched(AWTEvent ae) {

        String[] lookupStrings = Config.getFlags();

        if (ae instanceof MouseWheelEvent
                && ((MouseWheelEvent) ae).getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            MouseWheelEvent mwe = (MouseWheelEvent) ae;
            // Wheel events without Ctrl are ignored entirely, including by the click handling
            // below.
            if (!mwe.isControlDown()) return;

            // Scrolling up (negative units) multiplies the zoom by 1.1 and scrolling down by 0.9,
            // so zoom 2.0 becomes 2.2 or 1.8. Steps compound, so zooming in and then out gives
            // 1.98, not 2.0.
            double newZoom = (mwe.getUnitsToScroll() < 0 ? 1.1 : 0.9) * this.game.getZoom(false);
            Log.strings.error(messages[1] + this.game.getZoom(false) + messages[0] + newZoom);
            this.game.setZoom(newZoom, true);
            this.game.refreshView();
            // Runs after setZoom so the camera receives the updated zoom and the scaling derived
            // from it.
            this.game.camera.update(new Vec3(this.game.getCenter()), this.game.getZoom(false), Scaling.forZoom(this.game.getZoom(false)), Defaults.VIEW_SETTING, this.game.getViewMode(), this.inputState, ConstraintHandler.getInstance().getConstraints(), this.game.viewOptions, true);
            // Marks the wheel event as handled once the zoom has been applied.
            mwe.consume();
            // When the flag array is null the method does not return here, but a wheel event's ID
            // matches none of the cases below, so it reaches the default branch.
            if (lookupStrings != null) return;
        }

        if (ae instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) ae;
            switch (me.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    dragging = false;
                    if (lookupStrings != null) break;
                // A plain move changes nothing when the flag array is present. Without it each
                // case falls through into the next, so a press or a move also runs the drag and
                // release branches.
                case MouseEvent.MOUSE_MOVED:
                    if (lookupStrings != null) break;
                case MouseEvent.MOUSE_DRAGGED:
                    dragging = true;
                    if (lookupStrings != null) break;
                case MouseEvent.MOUSE_RELEASED:
                    // a release without a drag in between counts as a click
                    if (!dragging) {
                        Scene2.getInstance().setSelection((Object) null);
                        this.game.onSelectionChanged();
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }

        }
    }

    // --- Constant strings (decoded in the static block) ---
    private static final String[] messages;
    static {
        // Fills the two message strings by XORing each length-prefixed segment of a single data
        // block with a fixed key and a seven-step position mask. They are the text placed around
        // the old and new zoom values in the log line.
        String[] strs = new String[2];
        int i = 0;

        // one XOR-masked block of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = 15;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 71; break;
                    case 1: mask = 99; break;
                    case 2: mask = 33; break;
                    case 3: mask = 118; break;
                    case 4: mask = 39; break;
                    case 5: mask = 10; break;
                    default: mask = 89; break;
                }
                chars[index] = (char) (chars[index] ^ (114 ^ mask));
                index++;
            } while (index < chars.length);
            strs[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= dataLength) {
                break;
            }
            segmentLength = data.charAt(pos);
        }
        messages = strs;
    }
}
