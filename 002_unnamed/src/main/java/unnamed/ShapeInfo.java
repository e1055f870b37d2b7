package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Appearance;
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
	private static final double DEFAULT_FIELD_OF_VIEW = Math.PI / 4.0D;
	private static AppearanceFactory2 appearances;

	private final PovPresenter owner;
	private final String key;
	private final Matrix4d viewMatrix = new Matrix4d();
	private final Vec3 center = new Vec3();
	private boolean navigationEnabled;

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
		if (parent instanceof TransformGroup)
		{
			((TransformGroup) parent).setTransform(new Transform3D(viewMatrix));
		}
		if (notify)
		{
			repaint();
		}
	}

	public Vec3 getPoint(Vec3 reuse)
	{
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
		if (appearances == null)
		{
			appearances = new AppearanceFactory2();
		}
		return appearances;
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
}
