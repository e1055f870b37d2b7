package unnamed;

import java.util.Locale;

import app.core.Style2;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class RenderContext
{
	/**
	 * A view that can be picked in and drawn again.
	 */
	public interface View
	{
		ColorTable pickAt(int x, int y, Style2 style, boolean postId, boolean writeEmission, int candidateLimit, boolean allowSurfacePoint);

		/** Draws the view again. */
		default void redraw()
		{
			// Views that are not AWT components have nothing to repaint here, so they must
			// override this to be drawn again.
			if (this instanceof java.awt.Component c)
			{
				c.repaint();
			}
		}
	}

	private final Canvas3D canvas;
	private View view;
	private Camera camera;
	private boolean active = true;
	private String renderKey = "";
	private Locale locale = Locale.getDefault();
	private double zoom = 1.0;
	private double focusDistance = 1.0;

	public RenderContext(Canvas3D canvas)
	{
		this.canvas = canvas;
	}

	public Canvas3D getCanvas()
	{
		return canvas;
	}

	/**
	 * Image plate to virtual world; the identity while there is no canvas or the canvas is not
	 * attached to a Java 3D View.
	 */
	public Transform3D getTransform()
	{
		Transform3D t = new Transform3D();
		if (canvas != null && canvas.getView() != null)
		{
			canvas.getImagePlateToVworld(t);
		}
		return t;
	}

	/**
	 * The centre eye in world coordinates; the origin without a canvas attached to a view.
	 */
	public Point3d getPosition()
	{
		Point3d eye = new Point3d();
		if (canvas != null && canvas.getView() != null)
		{
			canvas.getCenterEyeInImagePlate(eye);
			getTransform().transform(eye);
		}
		return eye;
	}

	/**
	 * A unit vector from the eye through the pixel, in world coordinates; (0, 0, -1) without a
	 * canvas attached to a view.
	 */
	public Vector3d directionAt(int x, int y, Object environment)
	{
		Vector3d dir = new Vector3d(0, 0, -1);
		if (canvas != null && canvas.getView() != null)
		{
			Point3d pixel = new Point3d();
			canvas.getPixelLocationInImagePlate(x, y, pixel);
			getTransform().transform(pixel);
			dir.sub(pixel, getPosition());
			// A pixel lying at the eye gives a zero vector, which normalize would turn into NaN.
			if (dir.lengthSquared() > 0)
			{
				dir.normalize();
			}
		}
		return dir;
	}

	public Vector3d getViewDirection()
	{
		if (canvas == null)
		{
			return new Vector3d(0, 0, -1);
		}
		// The centre pixel by integer division, e.g. a width of 801 gives x = 400.
		return directionAt(canvas.getWidth() / 2, canvas.getHeight() / 2, null);
	}

	public double getFocusDistance()
	{
		return focusDistance;
	}

	public void setFocusDistance(double focusDistance)
	{
		this.focusDistance = focusDistance;
	}

	/**
	 * The group's origin in world coordinates, as its matrix places it; the origin itself without
	 * a group or matrix.
	 */
	public Point3d resolve(Group2 group)
	{
		Point3d origin = new Point3d();
		if (group != null && group.getMatrix() != null)
		{
			group.getMatrix().transform(origin);
		}
		return origin;
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	/** The panel that shows the view, null when the view is not drawn in one. */
	public DebugFlags getFocus()
	{
		return view instanceof DebugFlags panel ? panel : null;
	}

	public Camera getCamera()
	{
		return camera;
	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public String getRenderKey()
	{
		return renderKey;
	}

	public void setRenderKey(String renderKey)
	{
		this.renderKey = renderKey;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public double getZoom()
	{
		return zoom;
	}

	public void setZoom(double zoom)
	{
		this.zoom = zoom;
	}

	/**
	 * The colour a shape of the base colour is drawn with in the role: brighter when hovered, selected or as the
	 * selected vertex; the base colour (grey without one) otherwise.
	 */
	public static java.awt.Color colorFor(ColorRole role, String key, java.awt.Color base, Integer index,
			RenderContext context)
	{
		java.awt.Color color = base != null ? base : java.awt.Color.GRAY;
		if (role == null || role == ColorRole.UNSELECTED)
		{
			return color;
		}
		// brighter() divides each component by 0.7, capped at 255: GRAY (128) becomes 182 when
		// hovered or selected and 255 as the selected vertex.
		return role == ColorRole.SELECTED_VERTEX ? color.brighter().brighter() : color.brighter();
	}

	/** The material a shape is lit with in the role: its diffuse colour from {@link #colorFor}. */
	public static org.jogamp.java3d.Material materialFor(ColorRole role, boolean emissive, String key, java.awt.Color base,
			RenderContext context)
	{
		// A null base is light grey here, while colorFor alone falls back to grey.
		java.awt.Color c = colorFor(role, key, base != null ? base : java.awt.Color.LIGHT_GRAY, null, context);
		org.jogamp.vecmath.Color3f color = new org.jogamp.vecmath.Color3f(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f);
		org.jogamp.vecmath.Color3f black = new org.jogamp.vecmath.Color3f(0f, 0f, 0f);
		// Ambient black, emissive the colour only when asked, diffuse the colour, white specular,
		// shininess 64 on Java 3D's 1 to 128 scale.
		return new org.jogamp.java3d.Material(black, emissive ? color : black, color,
				new org.jogamp.vecmath.Color3f(1f, 1f, 1f), 64f);
	}

	/**
	 * The appearance of a shape of the colour in the role: its material and colour, lines twice as wide while
	 * selected or hovered, half transparent when {@code translucent}.
	 */
	public static org.jogamp.java3d.Appearance appearanceFor(ColorRole role, String key, String label,
			boolean translucent, Integer index, java.awt.Color base, RenderContext context, boolean lit)
	{
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		java.awt.Color c = colorFor(role, key, base, index, context);
		// Components go from 0..255 to 0..1, e.g. 182 becomes about 0.714.
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(new org.jogamp.vecmath.Color3f(
				c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f), org.jogamp.java3d.ColoringAttributes.SHADE_GOURAUD));
		if (lit)
		{
			// With a material, Java 3D lights the shape by it and the colouring colour only
			// applies unlit; for a null base these differ (light grey lit, grey unlit).
			appearance.setMaterial(materialFor(role, false, key, base, context));
		}
		// SELECTED_VERTEX is not counted, so its lines stay 1.5 wide though its colour is the
		// brightest.
		boolean strong = role == ColorRole.SELECTED || role == ColorRole.HOVERED;
		// Antialiased solid lines, 3 pixels wide when strong, else 1.5.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(strong ? 3.0f : 1.5f,
				org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		if (translucent)
		{
			// Half transparent, blended with Java 3D's best-quality method.
			appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
					org.jogamp.java3d.TransparencyAttributes.NICEST, 0.5f));
		}
		return appearance;
	}

	/** The pixel where the point of the scene shows. */
	public org.jogamp.vecmath.Point2d toPoint(Point3d point)
	{
		// Without a canvas attached to a view, the scene's x and y are returned unprojected.
		if (canvas == null || canvas.getView() == null)
		{
			return new org.jogamp.vecmath.Point2d(point.x, point.y);
		}
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		Point3d onPlate = new Point3d(point);
		toPlate.transform(onPlate);
		org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
		canvas.getPixelLocationFromImagePlate(onPlate, pixel);
		return pixel;
	}

	/** The point of the scene under the mouse, at the focus distance along its ray; null before the mouse moved. */
	public Object pick(Object filter)
	{
		java.awt.geom.Point2D mouse = camera != null ? camera.getPoint() : null;
		if (mouse == null)
		{
			return null;
		}
		Vector3d dir = directionAt((int) mouse.getX(), (int) mouse.getY(), filter);
		Point3d p = getPosition();
		// p = eye + focusDistance × direction; at focus distance 1 the point lies one unit from
		// the eye.
		p.scaleAdd(focusDistance, dir, p);
		return p;
	}

	/** The view that casts rays for the group: this context. */
	public RenderContext getView(Group2 group)
	{
		return this;
	}

	/**
	 * The ray through the pixel (x + dx, y + dy) in the group's coordinates: its start at the eye and a point one
	 * focus distance along it, with its direction in both vectors.
	 */
	public void computeRay(int x, int y, int dx, int dy, Group2 group, Point3d near, Point3d far, Vector3d dirNear,
			Vector3d dirFar)
	{
		Vector3d dir = directionAt(x + dx, y + dy, group);
		Point3d eye = getPosition();
		Point3d end = new Point3d();
		end.scaleAdd(focusDistance, dir, eye);
		// The ray is built in world coordinates and both ends are moved into the group; the
		// direction is taken again from the moved ends so the group's rotation and scale apply to
		// it.
		near.set(Collection2.toLocal(eye, group));
		far.set(Collection2.toLocal(end, group));
		// Normalised, so a scaled group changes the far point's distance but not the direction's
		// length.
		Vector3d local = new Vector3d();
		local.sub(far, near);
		if (local.lengthSquared() > 0)
		{
			local.normalize();
		}
		dirNear.set(local);
		dirFar.set(local);
	}

	/** The view direction, the eye and its up vector, in the group's coordinates. */
	public void toEye(Vector3d direction, Point3d eye, Vector3d up, Group2 group)
	{
		Point3d from = getPosition();
		Point3d to = new Point3d();
		// A point one unit along the view direction, moved with the eye so the direction can be
		// taken in the group's coordinates.
		to.add(from, getViewDirection());
		Point3d localFrom = Collection2.toLocal(from, group);
		Point3d localTo = Collection2.toLocal(to, group);
		eye.set(localFrom);
		direction.sub(localTo, localFrom);
		if (direction.lengthSquared() > 0)
		{
			direction.normalize();
		}
		// Without a camera, +Y is up.
		Vector3d cameraUp = camera != null ? camera.getUp() : new Vector3d(0, 1, 0);
		Point3d upTo = new Point3d();
		// Up is moved as a point beside the eye and the moved eye subtracted, so the group's
		// translation cancels out.
		upTo.add(from, cameraUp);
		up.sub(Collection2.toLocal(upTo, group), localFrom);
		if (up.lengthSquared() > 0)
		{
			up.normalize();
		}
	}

	/** The colour of the role, as {@link #colorFor} gives it. */
	public static java.awt.Color resolveColor(ColorRole role, String key, java.awt.Color base, Integer index,
			RenderContext context)
	{
		return colorFor(role, key, base, index, context);
	}

	/** The point of the scene under the mouse, as {@link #pick} finds it; null before the mouse moved. */
	public Point3d pickPoint(Object filter)
	{
		Object p = pick(filter);
		return p instanceof Point3d point ? point : null;
	}
}
