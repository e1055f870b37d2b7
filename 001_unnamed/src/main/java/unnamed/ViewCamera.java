/*
 * Holds a camera's view transform and display options, and fits the view to the scene bounds.
 * fitView places the eye on the +z side of the bounds' center, far enough for the bounding sphere
 * to fill the view angle, and passes that distance to the render context as its focus distance.
 * getViewTransform returns a copy, so callers can't change the stored transform in place.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class ViewCamera
{
	private final RenderContext renderContext;
	private final Transform3D viewTransform = new Transform3D();
	private BoundingBox sceneBounds = new BoundingBox();
	/**
	 * View angle in radians, π/4 unless set.
	 */
	private double fieldOfView = Math.PI / 4;
	private RenderMode renderMode;
	private boolean drawDcodes = true;
	private Renderer viewType = Renderer.VIEW3D;

	public ViewCamera(RenderContext renderContext)
	{
		this.renderContext = renderContext;
	}

	public RenderContext getRenderContext()
	{
		return renderContext;
	}

	public Transform3D getViewTransform()
	{
		return new Transform3D(viewTransform);
	}

	public void setSceneBounds(BoundingBox sceneBounds)
	{
		this.sceneBounds = sceneBounds;
	}

	public void setFieldOfView(double fieldOfView)
	{
		this.fieldOfView = fieldOfView;
	}

	public void fitView()
	{
		// Without valid bounds the view falls back to identity and the focus distance stays as it
		// was.
		if (!BoundingBox.isValid(sceneBounds))
		{
			viewTransform.setIdentity();
			return;
		}
		Point3d center = sceneBounds.getCenter();
		// The 1e-6 floor keeps the distance above zero for a scene that is a single point.
		double radius = Math.max(sceneBounds.getRadius(), 1e-6);
		// The radius fills half the view angle: with π/4 and radius 1, distance = 1/tan(π/8) ≈
		// 2.414.
		double distance = radius / Math.tan(fieldOfView / 2);
		Point3d eye = new Point3d(center.x, center.y, center.z + distance);
		viewTransform.lookAt(eye, center, new Vector3d(0, 1, 0));
		// lookAt builds the world-to-eye matrix; inverting it stores the eye placement in world
		// coordinates instead.
		viewTransform.invert();
		if (renderContext != null)
		{
			renderContext.setFocusDistance(distance);
		}
	}

	/**
	 * Returns this same object, not a copy.
	 */
	public ViewCamera getSettings()
	{
		return this;
	}

	public Renderer getViewType()
	{
		return viewType;
	}

	public void setViewType(Renderer viewType)
	{
		this.viewType = viewType;
	}

	public RenderMode getRenderMode()
	{
		return renderMode;
	}

	public void setRenderMode(RenderMode renderMode)
	{
		this.renderMode = renderMode;
	}

	public boolean isDrawDcodes()
	{
		return drawDcodes;
	}

	public void setDrawDcodes(boolean drawDcodes)
	{
		this.drawDcodes = drawDcodes;
	}

	/** The canvas of the view when it shows the scene's shapes; null when it is drawn elsewhere. */
	public ShapeInfo getShape()
	{
		return renderContext != null && renderContext.getCanvas() instanceof ShapeInfo shape ? shape : null;
	}
}
