/*
 * Painter that forwards accepts and paint to the current runtime item when that item is itself a
 * Painter; otherwise accepts gives false and painting does nothing. paint returns false in every
 * case, whatever the delegate returns.
 */
package unnamed;

import java.awt.Graphics2D;

class DelegatingLayer implements Painter {
    final AppContext owner;
    DelegatingLayer(AppContext outer) {
        owner = outer;
    }
    @Override
    public boolean accepts(DebugFlags mode) {
        DataItem controller = AppRuntime.getCurrent();
        if (controller instanceof Painter) {
            return ((Painter)controller).accepts(mode);
        }
        return false;
    }
    @Override
    public boolean paint(Graphics2D g, Renderer config, DebugFlags mode) {
        DataItem controller = AppRuntime.getCurrent();
        if (controller instanceof Painter) {
            ((Painter)controller).paint(g, config, mode);
        }
        return false;
    }
}
