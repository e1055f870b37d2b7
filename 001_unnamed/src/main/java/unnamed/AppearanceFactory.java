/*
 * Builds Java 3D appearances from a string key and caches that the caller owns and passes in.
 * buildKey turns a role, colour, render context and outline flag into a key, and stores material,
 * transparency and polygon attributes under that key. createAppearance later reads the same caches
 * with that key and adds shared line and point attributes. If buildKey was not called first for a
 * key, the appearance falls back to a grey material with no transparency or polygon attributes.
 * Instances only hold a key, a writable flag and a path.
 */
package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

public class AppearanceFactory
{
	private final String key;
	private final boolean writable;
	private final Path path;

	private AppearanceFactory(String key, boolean writable, Path path)
	{
		this.key = key;
		this.writable = writable;
		this.path = path;
	}

	public static AppearanceFactory create(String key, boolean writable, String path)
	{
		return new AppearanceFactory(key, writable, Paths.get(path));
	}

	public String getKey()
	{
		return key;
	}

	public boolean isWritable()
	{
		return writable;
	}

	public Path getPath()
	{
		return path;
	}

	/**
	 * Selected and selected-vertex roles are orange whatever the colour. Hovered brightens the
	 * given colour, or uses yellow when there is none. Any other role keeps the colour, or uses
	 * light grey when it is null.
	 */
	private static Color roleColor(ColorRole role, Color color)
	{
		if (role == ColorRole.SELECTED || role == ColorRole.SELECTED_VERTEX)
		{
			return Color.ORANGE;
		}
		if (role == ColorRole.HOVERED)
		{
			return color == null ? Color.YELLOW : color.brighter();
		}
		return color == null ? Color.LIGHT_GRAY : color;
	}

	public static String buildKey(ColorRole role, String key, String group, boolean flag, String label, Color color, RenderContext context, boolean outlined,
		Map<String, TransparencyAttributes> transparencyCache, Map<String, PolygonAttributes> polygonCache, Map<String, LineAttributes> lineCache,
		Map<String, PointAttributes> pointCache, Map<String, Material> materialCache)
	{
		// The key joins every input with '|', so two calls share cached attributes only when all
		// parts match. The colour appears as its ARGB hex, so opaque Color.RED gives "ffff0000"
		// and a change in alpha gives a different key.
		Color shown = roleColor(role, color);
		String result = role + "|" + key + "|" + group + "|" + flag + "|" + label + "|" + Integer.toHexString(shown.getRGB()) + "|"
			+ (context == null ? "" : context.getRenderKey()) + "|" + outlined;
		// computeIfAbsent means the first call for a key decides the material, and later calls
		// with the same key reuse it.
		materialCache.computeIfAbsent(result, k -> AppearanceCatalog.createMaterial(shown.getRed(), shown.getGreen(), shown.getBlue()));
		// Only translucent colours get a transparency entry. For example, alpha 128 gives a
		// transparency of 1 - 128/255 ≈ 0.498. An opaque colour leaves no entry, so
		// createAppearance sets no transparency.
		if (shown.getAlpha() < 255)
		{
			transparencyCache.computeIfAbsent(result, k -> new TransparencyAttributes(TransparencyAttributes.NICEST, 1f - shown.getAlpha() / 255f));
		}
		// An outlined key draws polygons as lines. A true flag turns off back-face culling so both
		// sides show.
		polygonCache.computeIfAbsent(result, k -> new PolygonAttributes(
			outlined ? PolygonAttributes.POLYGON_LINE : PolygonAttributes.POLYGON_FILL, flag ? PolygonAttributes.CULL_NONE : PolygonAttributes.CULL_BACK, 0f));
		return result;
	}

	public static Appearance createAppearance(String key, Map<String, TransparencyAttributes> transparencyCache, Map<String, PolygonAttributes> polygonCache,
		Map<String, LineAttributes> lineCache, Map<String, PointAttributes> pointCache, Map<String, Material> materialCache, LineAttributes lineAttributes,
		RenderingAttributes renderingAttributes, float lineWidth, float pointSize, float outlineWidth, float shininess)
	{
		Appearance appearance = new Appearance();
		// These capabilities let the transparency and polygon attributes be replaced after the
		// appearance is live.
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		Material material = materialCache.get(key);
		if (material == null)
		{
			// This is the fallback for keys that buildKey never filled. It is stored so later
			// appearances with the key share the same material.
			material = AppearanceCatalog.createMaterial(new Color3f(0.8f, 0.8f, 0.8f), shininess);
			materialCache.put(key, material);
		}
		appearance.setMaterial(material);
		TransparencyAttributes transparency = transparencyCache.get(key);
		if (transparency != null)
		{
			appearance.setTransparencyAttributes(transparency);
		}
		PolygonAttributes polygon = polygonCache.get(key);
		if (polygon != null)
		{
			appearance.setPolygonAttributes(polygon);
		}
		// The template is cloned so that setting the width never changes the caller's
		// LineAttributes. The outline width is chosen by the key's "|true" suffix, which buildKey
		// writes as its last part when outlined is true.
		LineAttributes line = lineCache.computeIfAbsent(key, k -> {
			LineAttributes l = lineAttributes != null ? (LineAttributes) lineAttributes.cloneNodeComponent(true) : new LineAttributes();
			l.setLineWidth(k.endsWith("|true") ? outlineWidth : lineWidth);
			return l;
		});
		appearance.setLineAttributes(line);
		// Point attributes are shared per key and antialiased.
		appearance.setPointAttributes(pointCache.computeIfAbsent(key, k -> new PointAttributes(pointSize, true)));
		if (renderingAttributes != null)
		{
			appearance.setRenderingAttributes(renderingAttributes);
		}
		return appearance;
	}
	/** Starts the program's clock again before the appearances of a new run are made. */
	public static void applyDefaults()
	{
		Startup.reset();
	}

	/** Gives the appearance the colour: its colouring and, when it is lit, its material's diffuse colour. */
	public static void applyColor(Appearance appearance, Color color)
	{
		// A null appearance or colour leaves everything unchanged.
		if (appearance == null || color == null)
		{
			return;
		}
		// The 0–255 channels become 0–1 floats, so 255 maps to 1.0 and 128 to about 0.502.
		org.jogamp.vecmath.Color3f c = new org.jogamp.vecmath.Color3f(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f);
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c,
				org.jogamp.java3d.ColoringAttributes.SHADE_GOURAUD));
		// Only lit appearances carry a material, so unlit ones get just the colouring.
		if (appearance.getMaterial() != null)
		{
			appearance.getMaterial().setDiffuseColor(c);
		}
	}
}
