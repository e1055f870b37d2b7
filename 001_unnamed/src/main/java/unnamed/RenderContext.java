package unnamed;

import java.util.Locale;

import app.core.Style2;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class RenderContext
{
	public interface View
	{
		ColorTable pickAt(int x, int y, Style2 style, boolean postId, boolean writeEmission, int candidateLimit, boolean allowSurfacePoint);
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

	public Transform3D getTransform()
	{
		Transform3D t = new Transform3D();
		if (canvas != null && canvas.getView() != null)
		{
			canvas.getImagePlateToVworld(t);
		}
		return t;
	}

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

	public Vector3d directionAt(int x, int y, Object environment)
	{
		Vector3d dir = new Vector3d(0, 0, -1);
		if (canvas != null && canvas.getView() != null)
		{
			Point3d pixel = new Point3d();
			canvas.getPixelLocationInImagePlate(x, y, pixel);
			getTransform().transform(pixel);
			dir.sub(pixel, getPosition());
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
}
