/*
 * Shows one asset's image in a panel, mapped through a Viewport that keeps a centre point in image
 * coordinates and a zoom factor. Loading reads the image file from the asset's base directory. It
 * then either centres on a given point, placing a red marker there, or resets the centre to the
 * middle of the image. Painting builds one transform that both the image and the marker go
 * through. Dragging pans and the wheel zooms only while interactive. When the view is not
 * interactive and autoFit is on, painting fits the whole image instead of using the stored zoom.
 */
package unnamed;

import geometry.Point2;
import geometry.Vec3;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** The plan view of a site: draws the image of an asset, panned and zoomed around a centre point. */
public class LayerGroup extends PovPresenter implements ChangeObserver {
	private static final long serialVersionUID = 1L;

	private final AppContext context;
	private final CreationMode mode;
	private final Viewport view = new Viewport();
	private String name;
	private String subtitle = "";
	private Asset root;
	private Asset node;
	private BufferedImage image;
	private PovPresenter project;
	private Point2 marker;
	private float markerWidth = 8;
	private float markerHeight = 8;
	private int selectedIndex = -1;
	private boolean interactive;
	private boolean autoFit = true;
	private boolean showGrid;
	private boolean active;
	private Command command;

	public LayerGroup(AppContext context, CreationMode mode, String name) {
		super(context, false, false, ViewType.TOP_VIEW);
		this.context = context;
		this.mode = mode;
		this.name = name;
		setBackground(Color.WHITE);
		// One adapter handles press, drag and wheel events and shares the last drag point between
		// them.
		MouseAdapter mouse = new MouseAdapter() {
			private java.awt.Point last;

			@Override
			public void mousePressed(MouseEvent e) {
				last = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (interactive && last != null) {
					// Screen movement is divided by zoom to move the centre in image units.
					// Dragging 20 pixels right at zoom 2 moves the centre 10 units left, so the
					// image follows the mouse.
					view.center.x -= (e.getX() - last.x) / view.zoom;
					view.center.y -= (e.getY() - last.y) / view.zoom;
					last = e.getPoint();
					repaint();
				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (interactive) {
					// Each upward notch multiplies zoom by 1.1 and each downward one divides by
					// it; only the sign of the rotation counts.
					view.zoom *= e.getWheelRotation() < 0 ? 1.1 : 1 / 1.1;
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	/** The centre and zoom of the plan view. */
	public final class Viewport implements PresenterView {
		private final Point2 center = new Point2();
		private double zoom = 1.0;
		private boolean activated;

		public void activate() {
			activated = true;
		}

		/**
		 * Sets zoom back to 1 and centres on the middle of the image, for example (400, 300) for
		 * an 800 by 600 image, or on the origin when there is no image.
		 */
		public void reset() {
			center.set(0, 0, 0);
			zoom = 1.0;
			if (image != null) {
				center.set(image.getWidth() / 2.0, image.getHeight() / 2.0, 0);
			}
		}

		public Point2 getCenter(Point2 target) {
			// Copies into target when one is given, else into a new point, so callers cannot move
			// the view through the result.
			Point2 result = target != null ? target : new Point2();
			result.set(center);
			return result;
		}

		@Override
		public void setCursor(java.awt.Cursor cursor) {
			LayerGroup.this.setCursor(cursor);
		}

		@Override
		public Selection getSelection() {
			return LayerGroup.this.getSelection();
		}
	}

	public Viewport getView() {
		return view;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		setToolTipText(title);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
		repaint();
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		repaint();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The command of the camera the layer shows, whose view cone the walk view draws. */
	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void setProject(PovPresenter project) {
		this.project = project;
	}

	public PovPresenter getProject() {
		return project;
	}

	public Asset getRoot() {
		return root;
	}

	public void setRoot(Asset root) {
		this.root = root;
	}

	public Asset getNode() {
		return node;
	}

	public double getScale() {
		return view.zoom;
	}

	public float getZoom() {
		return (float) view.zoom;
	}

	public ScalableGraphics2 getScalableGraphics() {
		return new ScalableGraphics2((float) view.zoom);
	}

	/** Marks the point with a mark of the size given in pixels. */
	public void paintScaled(Vec3 point, Location location, float width, float height) {
		// Copies the point, so later changes to the caller's vector do not move the mark.
		marker = new Point2(point.x, point.y, point.z);
		markerWidth = width;
		markerHeight = height;
		repaint();
	}

	/** Centres the view on the position; an extent fits the view to it, else the scale stays. False without a position. */
	public boolean centerOn(org.jogamp.vecmath.Point3d position, double extent, double scale) {
		if (position == null) {
			return false;
		}
		view.center.set(position.x, position.y, position.z);
		// Fits the extent to the shorter panel side: an extent of 200 in an 800 by 600 panel gives
		// zoom 3. With no extent, or while the panel has no size yet, the given scale is used.
		int size = Math.min(getWidth(), getHeight());
		view.zoom = extent > 0 && size > 0 ? size / extent : scale;
		return true;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		repaint();
	}

	/** Loads the image of the asset and shows it, centred on the point when one is given. */
	public void load(Asset asset, Point2 point, Location location) {
		// The first asset loaded becomes the root; later loads change only the current node.
		if (root == null) {
			root = asset;
		}
		node = asset;
		image = readImage(asset);
		if (point != null) {
			// Passing -1 keeps the current zoom, because moveTo replaces only a positive zoom.
			moveTo(point, location, -1.0);
		} else {
			view.reset();
		}
		repaint();
	}

	public void display(Asset asset, Point2 point, Location location) {
		load(asset, point, location);
	}

	public void clear() {
		node = null;
		image = null;
		marker = null;
		repaint();
	}

	/** Centres the view on the point; a positive zoom replaces the current one. */
	public void moveTo(Point2 point, Location location, double zoom) {
		view.center.set(point.x, point.y, point.z);
		marker = new Point2(point.x, point.y, point.z);
		if (zoom > 0) {
			view.zoom = zoom;
		}
		repaint();
	}

	public void setViewpoint(Point2 point, Location location, float zoom) {
		moveTo(point, location, zoom);
	}

	public void refresh() {
		if (node != null) {
			// Reads the image from disk again and keeps the centre and zoom.
			image = readImage(node);
		}
		repaintCanvas();
	}

	public void repaintCanvas() {
		revalidate();
		repaint();
	}

	private static BufferedImage readImage(Asset asset) {
		// Returns null, which leaves the view blank, in these cases: a missing or non-viewable
		// asset, a path that is not a regular file, an image ImageIO finds no reader for, or a
		// read error, which is logged.
		if (asset == null || !asset.isViewable()) {
			return null;
		}
		Path path = asset.getBaseDirectory().resolve(asset.getFileName());
		if (!Files.isRegularFile(path)) {
			return null;
		}
		try {
			return ImageIO.read(path.toFile());
		} catch (IOException e) {
			Log2.log.error(Log2.describe(e));
			return null;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draws on a copy of the graphics so the hint and colours set here do not carry over to
		// later painting; the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			double zoom = view.zoom;
			if (image != null && autoFit && !interactive) {
				// The smaller ratio makes the whole image fit: a 1000 by 500 image in a 500 by 500
				// panel gives min(0.5, 1.0) = 0.5. The stored zoom is left as it was.
				zoom = Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
			}
			AffineTransform at = new AffineTransform();
			// Maps an image point p to the panel middle plus zoom times (p minus the view centre),
			// so the view centre lands in the middle of the panel.
			at.translate(getWidth() / 2.0, getHeight() / 2.0);
			at.scale(zoom, zoom);
			at.translate(-view.center.x, -view.center.y);
			if (showGrid) {
				g2.setColor(Color.LIGHT_GRAY);
				// Grid lines are in panel pixels, starting at the top left corner and spaced 50
				// image units times zoom, never closer than 8 pixels apart. They do not move with
				// panning.
				int step = Math.max(8, (int) Math.round(50 * zoom));
				for (int x = 0; x < getWidth(); x += step) {
					g2.drawLine(x, 0, x, getHeight());
				}
				for (int y = 0; y < getHeight(); y += step) {
					g2.drawLine(0, y, getWidth(), y);
				}
			}
			if (image != null) {
				g2.drawImage(image, at, null);
			}
			if (marker != null) {
				// The marker goes through the image's transform, so it stays on its image point
				// while its size stays in pixels.
				java.awt.geom.Point2D p = at.transform(new java.awt.geom.Point2D.Double(marker.x, marker.y), null);
				g2.setColor(Color.RED);
				g2.fillOval((int) (p.getX() - markerWidth / 2), (int) (p.getY() - markerHeight / 2), (int) markerWidth, (int) markerHeight);
			}
		} finally {
			g2.dispose();
		}
	}
}
