/*
 * A 3D canvas that keeps its own camera as an eye-to-world matrix plus a centre point, and pushes
 * the matrix into the transform group above the view platform when it changes. Eye position,
 * direction, up and right are read straight from the matrix columns. lookAt, moveTo and initialize
 * all end in setViewMatrix, the only method here that writes the scene-graph transform. Appearance
 * requests go to a shared factory made on first use, or to that factory's static methods. Picking
 * casts a ray into the view's locale and wraps the closest hit.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;

public class ShapeInfo extends PointCanvas3D
{
	/**
	 * 45 degrees in radians, reported when the canvas has no view.
	 */
	private static final double DEFAULT_FIELD_OF_VIEW = Math.PI / 4.0D;
	private static AppearanceFactory2 appearances;

	private final PovPresenter owner;
	private final String key;
	/**
	 * Eye-to-world transform: column 3 holds the eye position and columns 0, 1 and 2 the right, up
	 * and backward axes, the layout getViewVectors and getEyePosition read.
	 */
	private final Matrix4d viewMatrix = new Matrix4d();
	/**
	 * The point the view aims at; changed by setViewMatrix with a target, by setCenter and by
	 * initialize.
	 */
	private final Vec3 center = new Vec3();
	private boolean navigationEnabled;
	private final Set<String> features = new HashSet<>();
	private boolean orbiting;
	private boolean animating;
	private boolean gridVisible;
	private boolean axesVisible;
	private double moveSpeed = 1.0D;
	private double turnSpeed = 1.0D;
	private double avatarHeight = 1.6D;
	private double collisionHeight = 1.6D;
	/**
	 * Copies the initial avatar height; later avatar heights reach it only through initialize.
	 */
	private float eyeHeight = (float) avatarHeight;

	public ShapeInfo(GraphicsConfiguration gc, PovPresenter owner, String key)
	{
		super(gc);
		this.owner = owner;
		this.key = key;
		viewMatrix.setIdentity();
	}

	public PovPresenter getOwner()
	{
		return owner;
	}

	public String getKey()
	{
		return key;
	}

	public String getViewKey()
	{
		View view = getView();
		// Parallel projection gets its own key, so "top" becomes "top/parallel".
		return view != null && view.getProjectionPolicy() == View.PARALLEL_PROJECTION ? key + "/parallel" : key;
	}

	public boolean isActive()
	{
		return isShowing() && navigationEnabled;
	}

	public void setNavigationEnabled(boolean enabled)
	{
		navigationEnabled = enabled;
	}

	public Matrix4d getViewMatrix()
	{
		// A copy: the camera moves only through setViewMatrix.
		return new Matrix4d(viewMatrix);
	}

	public void setViewMatrix(Matrix4d matrix, Vec3 target, boolean notify)
	{
		viewMatrix.set(matrix);
		if (target != null)
		{
			center.set(target);
		}
		View view = getView();
		ViewPlatform platform = view != null ? view.getViewPlatform() : null;
		Node parent = platform != null ? platform.getParent() : null;
		// Without a transform group above the platform, the matrix is only stored.
		if (parent instanceof TransformGroup)
		{
			((TransformGroup) parent).setTransform(new Transform3D(viewMatrix));
		}
		// notify only decides the repaint; matrix and centre change either way.
		if (notify)
		{
			repaint();
		}
	}

	public Vec3 getPoint(Vec3 reuse)
	{
		// Fills the given vector when one is supplied, sparing an allocation.
		Vec3 point = reuse != null ? reuse : new Vec3();
		point.set(center);
		return point;
	}

	public Vec3 getEyePosition()
	{
		return new Vec3(viewMatrix.m03, viewMatrix.m13, viewMatrix.m23);
	}

	public void getViewVectors(Vector3d direction, Point3d position, Vector3d up, Vector3d right)
	{
		if (direction != null)
		{
			// Java 3D views look along their negative local z, hence the negated third column.
			direction.set(-viewMatrix.m02, -viewMatrix.m12, -viewMatrix.m22);
		}
		if (position != null)
		{
			position.set(viewMatrix.m03, viewMatrix.m13, viewMatrix.m23);
		}
		if (up != null)
		{
			up.set(viewMatrix.m01, viewMatrix.m11, viewMatrix.m21);
		}
		if (right != null)
		{
			right.set(viewMatrix.m00, viewMatrix.m10, viewMatrix.m20);
		}
	}

	public double getFieldOfView()
	{
		View view = getView();
		return view != null ? view.getFieldOfView() : DEFAULT_FIELD_OF_VIEW;
	}

	public Matrix4d getViewTransform(Matrix4d reuse)
	{
		Matrix4d result = reuse != null ? reuse : new Matrix4d();
		result.set(viewMatrix);
		return result;
	}

	private static synchronized AppearanceFactory2 appearances()
	{
		// Created on first use and shared by all canvases; synchronized so racing first calls make
		// only one.
		if (appearances == null)
		{
			appearances = new AppearanceFactory2();
		}
		return appearances;
	}

	/** The appearance the shared factory makes for the request. */
	public static Appearance appearanceFor(AppearanceRequest request)
	{
		return appearances().appearanceForRequest(request);
	}

	public static Color3f styleFor(SelectionState state, boolean highlightSelected, String styleName, Color color, ShapeInfo info)
	{
		return AppearanceFactory2.resolveColor(state, highlightSelected, styleName, color, info);
	}

	public static Appearance appearanceFor(SelectionState state, String styleName, String suffix, boolean highlightSelected, String mode, Color color, ShapeInfo info, boolean showOnTop)
	{
		return appearances().getOrCreateAppearance(state, styleName, suffix, highlightSelected, mode, color, info, showOnTop);
	}

	public static Appearance createAppearance(SelectionState state, String styleName, String suffix, boolean highlightSelected, String mode, Color color, ShapeInfo info, boolean showOnTop)
	{
		return appearanceFor(state, styleName, suffix, highlightSelected, mode, color, info, showOnTop);
	}

	public static Color colorFor(SelectionState state, String styleName, Color color, Appearance appearance, ShapeInfo info)
	{
		return AppearanceFactory2.resolveSelectedColor(state, styleName, color, appearance);
	}

	public static Color resolveColor(SelectionState state, String styleName, Color color, Appearance appearance, ShapeInfo info)
	{
		return colorFor(state, styleName, color, appearance, info);
	}

	/** Draws the canvas again. */
	public void refresh()
	{
		repaint();
	}

	/** Whether the camera turns around the centre rather than around the eye. */
	public void setOrbiting(boolean orbiting)
	{
		this.orbiting = orbiting;
	}

	public void setAnimating(boolean animating)
	{
		this.animating = animating;
		// Stopping an animation repaints; starting does not.
		if (!animating)
		{
			repaint();
		}
	}

	public void setNavigationSpeeds(double moveSpeed, double turnSpeed)
	{
		this.moveSpeed = moveSpeed;
		this.turnSpeed = turnSpeed;
	}

	/** How far the view sees: the back clip distance of its view. */
	public void setViewDistance(double distance)
	{
		View view = getView();
		if (view != null)
		{
			view.setBackClipDistance(distance);
		}
	}

	public void setAvatarHeight(double height)
	{
		avatarHeight = height;
	}

	public double getDefaultEyeHeight()
	{
		return avatarHeight;
	}

	public void setCollisionHeight(double height)
	{
		collisionHeight = height;
	}

	public double getCollisionHeight()
	{
		return collisionHeight;
	}

	public void setEyeHeight(float height)
	{
		eyeHeight = height;
	}

	public float getEyeHeight()
	{
		return eyeHeight;
	}

	public void setGridVisible(boolean visible)
	{
		gridVisible = visible;
		repaint();
	}

	public void setAxesVisible(boolean visible)
	{
		axesVisible = visible;
		repaint();
	}

	public void setFeature(String key, boolean shown)
	{
		// Keys are kept in a set, so showing one twice leaves one entry and hiding an absent one
		// does nothing.
		if (shown)
		{
			features.add(key);
		}
		else
		{
			features.remove(key);
		}
	}

	public boolean hasFeature(String key)
	{
		return features.contains(key);
	}

	/** Puts the view at its start: looking down the z axis from the origin, centre and eye height reset. */
	public void initialize()
	{
		viewMatrix.setIdentity();
		center.set(0, 0, 0);
		// A value set by setEyeHeight is replaced by the avatar height.
		eyeHeight = (float) avatarHeight;
		// Sends the reset matrix through setViewMatrix so the scene transform follows and the
		// canvas repaints.
		setViewMatrix(viewMatrix, null, true);
	}

	public void setCenter(double x, double y, double z, Location location)
	{
		center.set(x, y, z);
	}

	public Vec3 getCenter(Location location)
	{
		return new Vec3(center);
	}

	/** Puts the eye at the point looking at the target, with y up. */
	public void lookAt(Vec3 eye, Location eyeLocation, Vec3 target, Location targetLocation, boolean notify, boolean keepCenter)
	{
		Transform3D look = new Transform3D();
		// Transform3D.lookAt gives a world-to-eye transform; inverting yields the eye-to-world
		// form kept in viewMatrix.
		look.lookAt(eye, target, new Vector3d(0.0D, 1.0D, 0.0D));
		look.invert();
		Matrix4d matrix = new Matrix4d();
		look.get(matrix);
		// keepCenter leaves the centre where it was; otherwise the target becomes the centre.
		setViewMatrix(matrix, keepCenter ? null : target, notify);
	}

	/** Moves the view by the step from its centre to the point, keeping its direction. */
	public void moveTo(Vec3 point, Location location)
	{
		Matrix4d matrix = getViewMatrix();
		// Moves the eye by the centre's step: centre (0,0,0) to point (2,0,1) shifts the eye by
		// (2,0,1), then the point becomes the centre.
		matrix.m03 += point.x - center.x;
		matrix.m13 += point.y - center.y;
		matrix.m23 += point.z - center.z;
		setViewMatrix(matrix, point, true);
	}

	/** Fills the view direction, the eye position and (when given) the up vector; on the location's axes when one is given. */
	public void fillBounds(Vector3d direction, Point3d position, Vector3d up, Location location)
	{
		getViewVectors(direction, position, up, null);
		if (location != null)
		{
			// One matrix maps all three; vecmath's Matrix4d adds its translation to the point but
			// not to the vectors.
			Matrix4d toSite = location.getMatrix(true);
			if (direction != null)
			{
				toSite.transform(direction);
			}
			if (position != null)
			{
				toSite.transform(position);
			}
			if (up != null)
			{
				toSite.transform(up);
			}
		}
	}

	/** The scene of the view: a ray picks the closest geometry of the view's locale. */
	public Adaptable getScene()
	{
		return (point, direction) -> {
			View view = getView();
			ViewPlatform platform = view != null ? view.getViewPlatform() : null;
			Locale locale = platform != null ? platform.getLocale() : null;
			// A missing view, platform or locale gives null instead of throwing.
			if (locale == null)
			{
				return null;
			}
			// Asks for the closest intersection point and its distance, both wrapped in the
			// result.
			PickInfo info = locale.pickClosest(PickInfo.PICK_GEOMETRY,
					PickInfo.CLOSEST_INTERSECTION_POINT | PickInfo.CLOSEST_DISTANCE,
					new org.jogamp.java3d.PickRay(new Point3d(point), direction));
			if (info == null || info.getClosestIntersectionPoint() == null)
			{
				return null;
			}
			return new Leaf(new PickResult(new Vec3(info.getClosestIntersectionPoint()), info.getClosestDistance()));
		};
	}

	/** The closest hit of the ray in the scene; reversed, the ray runs the other way. */
	public Leaf pickClosest(PickRay ray, int maxSteps, boolean reverse, int flags, boolean visibleOnly)
	{
		Vector3d direction = new Vector3d(ray.direction);
		if (reverse)
		{
			// Negates a copy, so the ray's own direction is left as it was.
			direction.negate();
		}
		return getScene().pick(ray.origin, direction);
	}
}
