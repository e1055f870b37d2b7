/*
 * buildKey and build work as a pair. buildKey folds the state, style, suffix, mode, resolved
 * colour and on-top flag into one pipe-joined string. build splits that string again and makes a
 * fresh Appearance from it, so equal keys give appearances that look the same. build reads back
 * only the state, style, colour and on-top fields, and looks up every attribute map by style name.
 */
package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

/**
 * Builds the appearances of the shapes: a key of everything that decides how a shape looks, and the appearance a key
 * stands for, made from the attributes cached under the style's name.
 */
final class AppearanceBuilder {
	private static final String SEPARATOR = "|";

	private AppearanceBuilder() {
	}

	static String buildKey(SelectionState state, String styleName, String suffix, boolean highlightSelected, String mode,
			Color solidFill, ShapeInfo view, boolean showOnTop, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines, Map<String, PointAttributes> points,
			Map<String, Material> materials) {
		// A selected or selected-vertex shape with highlighting takes the selection colour; every
		// other case, including highlighting off, takes the colour resolved from state, style,
		// fill and view.
		Color3f color = highlightSelected && (state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX)
				? AppearanceFactory2.resolveSelectedVector(state, styleName, AppearanceFactory2.selectedColor, null)
				: AppearanceFactory2.resolveColor(state, highlightSelected, styleName, solidFill, view);
		// The colour is stored as RGB hex with alpha masked off; toHexString drops leading zeros,
		// so pure blue becomes ff, which parseInt in build reads back as the same blue.
		return String.join(SEPARATOR, stateName(state), text(styleName), text(suffix), text(mode),
				Integer.toHexString(AppearanceFactory2.vectorToColor(color).getRGB() & 0xffffff), Boolean.toString(showOnTop));
	}

	static Appearance build(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines, Map<String, PointAttributes> points,
			Map<String, Material> materials, LineAttributes defaultLine, RenderingAttributes rendering, float lineWidth,
			float radius, float diameter, float shininess) {
		// The fields sit at fixed positions (0 state, 1 style, 4 colour, 5 on-top); text() strips
		// any | from the free-text fields so those positions cannot shift.
		String[] parts = key.split("\\|", -1);
		String state = parts[0];
		String style = parts[1];
		Color3f color = AppearanceFactory2.colorToVector(new Color(Integer.parseInt(parts[4], 16)));
		boolean showOnTop = Boolean.parseBoolean(parts[5]);

		Appearance appearance = new Appearance();
		Material cached = materials.get(style);
		// The cached material is deep-copied so that setting colours here leaves the shared one
		// unchanged; shininess is set only on a new material, which keeps the cached style's own
		// shininess.
		Material material = cached != null ? (Material) cached.cloneNodeComponent(true) : new Material();
		material.setDiffuseColor(color);
		// Ambient is a fifth of the diffuse colour: diffuse 1.0, 0.5, 0 gives 0.2, 0.1, 0.
		material.setAmbientColor(color.x * 0.2f, color.y * 0.2f, color.z * 0.2f);
		if (cached == null) {
			material.setShininess(shininess);
		}
		if ("hovered".equals(state)) {
			// A hovered shape also glows, with half its colour as emission.
			material.setEmissiveColor(color.x * 0.5f, color.y * 0.5f, color.z * 0.5f);
		}
		material.setLightingEnable(true);
		appearance.setMaterial(material);
		appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_GOURAUD));

		// A style without its own line attributes gets a copy of the default set to the given
		// width, which leaves the shared default unchanged.
		LineAttributes line = lines.get(style);
		if (line == null) {
			line = (LineAttributes) defaultLine.cloneNodeComponent(true);
			line.setLineWidth(lineWidth);
		}
		appearance.setLineAttributes(line);
		PointAttributes point = points.get(style);
		// Missing points use an antialiased point of the given diameter; missing polygons are
		// filled, with no culling and no offset.
		appearance.setPointAttributes(point != null ? point : new PointAttributes(diameter, true));
		PolygonAttributes polygon = polygons.get(style);
		appearance.setPolygonAttributes(polygon != null ? polygon
				: new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0.0f));
		TransparencyAttributes transparency = transparencies.get(style);
		// Without an entry for the style no transparency attributes are set.
		if (transparency != null) {
			appearance.setTransparencyAttributes(transparency);
		}
		if (showOnTop) {
			// On-top drawing copies the shared rendering attributes and turns off the depth buffer
			// with an always-pass test, so the shape shows over others; otherwise the shared
			// attributes are used as they are.
			RenderingAttributes onTop = (RenderingAttributes) rendering.cloneNodeComponent(true);
			onTop.setDepthBufferEnable(false);
			onTop.setDepthTestFunction(RenderingAttributes.ALWAYS);
			appearance.setRenderingAttributes(onTop);
		} else {
			appearance.setRenderingAttributes(rendering);
		}
		return appearance;
	}

	private static String stateName(SelectionState state) {
		if (state == SelectionState.SELECTED) {
			return "selected";
		}
		if (state == SelectionState.SELECTED_VERTEX) {
			return "vertex";
		}
		if (state == SelectionState.HOVERED) {
			return "hovered";
		}
		// Any other state, including null, maps to unselected.
		return "unselected";
	}

	private static String text(String value) {
		// Null becomes empty and every | is removed, so a|b becomes ab and the key keeps six
		// fields.
		return value == null ? "" : value.replace(SEPARATOR, "");
	}
}
