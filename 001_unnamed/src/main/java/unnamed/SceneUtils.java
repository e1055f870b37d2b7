package unnamed;

import org.jogamp.vecmath.Matrix4f;

import java.util.List;

import org.jogamp.java3d.Transform3D;

/**
 * Clase de utilidades para refrescar y aplicar configuraciones en la escena.
 */
public class SceneUtils {

	/**
	 *
	 * Refresca un objeto en el registro.
	 *
	 * @param session The session.
	 * @param item The item.
	 */
	public static void refreshObject(Session session, Command item) {
		if (session == null || item == null) {
			return;
		}
		Command target = null;
		if (item instanceof Config3 config) {
			Element3 existing = session.find(config.getId()).getElement();
			if (config instanceof CloudLayer) {
				target = Entity.createLayer((CloudLayer) config, existing, item.getMode());
			} else {
				target = Entity.create(((ChildElement) config).getElement(), existing, true, item.getMode(), true, null);
			}
		} else {
			target = item;
		}
		session.dispatch(target);
	}

	/**
	 *
	 * Elimina un objeto del registro.
	 *
	 * @param session The session.
	 * @param item The item.
	 */
	public static void removeObject(Session session, Command item) {
		if (session == null || item == null) {
			return;
		}
		List<?> items = session.getItems();
		if (items == null || !items.contains(item)) {
			return;
		}
		if (item instanceof Config3) {
			Config3 config = (Config3) item;
			session.getRegistry().removeConfig(config);
		}
		session.remove(item);
	}

	/**
	 *
	 * Aplica la transformación actual al nodo raíz.
	 *
	 * @param window The window.
	 * @param debug The debug.
	 * @param root The root.
	 */
	public static void applyTransform(MainWindow2 window, DebugFlags debug, Group2 root) {
		if (window == null || debug == null) {
			return;
		}

		AppContext context = window.getSettings();
		if (window.getController() == null || context == null) {
			return;
		}

		RenderContext canvasProfile = debug.getRenderContext();
		Transform3D view = canvasProfile.getTransform();
		Matrix4f typed = new Matrix4f();
		view.get(typed);

		Session.setTransform(typed, (float) canvasProfile.getZoom(), root);
	}
}
