/*
 * Shows an image scaled to fit the panel with its aspect ratio kept, and draws circular markers at
 * image coordinates. A press picks the marker under the cursor, drags move it in image
 * coordinates, and the release tells the marker listeners once. The marker list is guarded by the
 * panel's monitor and read through copies, so painting and hit tests walk a snapshot.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.geom.AffineTransform;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.jogamp.vecmath.Point2f;

/**
 * Shows an image fitted into the panel, with markers at image positions; a marker can be dragged to another
 * place, and the marker listeners are told.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int MARKER_RADIUS = 5;

	private static volatile int mode;
	private static volatile int flagA;
	private static volatile int flagB;

	private final String title;
	private final String category;
	private final List<PageMarker> markers = new ArrayList<>();
	/**
	 * Copy-on-write, so listeners can be added or removed from other threads, or while a
	 * notification loop runs, without disturbing that loop.
	 */
	private final List<MarkerListener> markerListeners = new CopyOnWriteArrayList<>();
	private BufferedImage image;
	private Object project;
	/**
	 * The marker held between a press and a release; null when the press landed on no marker.
	 */
	private PageMarker dragged;

	public ImagePanel(BufferedImage image) {
		this(image, "", "");
	}

	public ImagePanel(BufferedImage image, String title, String category) {
		this(image, title, category, null);
	}

	public ImagePanel(BufferedImage image, String title, String category, Color background) {
		this.image = image;
		this.title = title;
		this.category = category;
		if (background != null) {
			setBackground(background);
		}
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragged = markerAt(e.getX(), e.getY());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragged != null) {
					dragged.setPosition(toImage(e.getX(), e.getY()));
					repaint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				ImagePanel.this.mouseMoved(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				ImagePanel.this.mouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragged != null) {
					PageMarker moved = dragged;
					// Cleared before the listeners are told, so the drag is already over when they
					// run, even if one of them throws.
					dragged = null;
					for (MarkerListener l : markerListeners) {
						l.markerMoved(moved);
					}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public static int getMode() {
		return mode;
	}

	public static int flagA() {
		return flagA;
	}

	public static int flagB() {
		return flagB;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	/** The project whose points the markers show. */
	public void setProject(Object project) {
		this.project = project;
	}

	public Object getProject() {
		return project;
	}

	public synchronized List<PageMarker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public void addMarker(PageMarker marker, boolean repaint) {
		synchronized (this) {
			markers.add(marker);
		}
		if (repaint) {
			repaint();
		}
	}

	public void addMarker(int index, PageMarker marker, boolean repaint) {
		synchronized (this) {
			// The index is clamped into 0..size: -3 inserts first, and an index past the end
			// appends.
			markers.add(Math.min(Math.max(index, 0), markers.size()), marker);
		}
		if (repaint) {
			repaint();
		}
	}

	/** Puts the marker in the given place of the list, in place of the one there. */
	public void placeMarker(int index, PageMarker marker, boolean repaint) {
		synchronized (this) {
			// An index outside the list appends the marker instead of replacing one.
			if (index >= 0 && index < markers.size()) {
				markers.set(index, marker);
			} else {
				markers.add(marker);
			}
		}
		if (repaint) {
			repaint();
		}
	}

	public void clearMarkers() {
		synchronized (this) {
			markers.clear();
		}
		repaint();
	}

	public void addMarkerListener(MarkerListener listener) {
		markerListeners.add(listener);
	}

	public void removeMarkerListener(MarkerListener listener) {
		markerListeners.remove(listener);
	}

	/** Takes off the image and the markers. */
	public void reset() {
		image = null;
		clearMarkers();
	}

	/** Called when the cursor moves over the panel; panels that track the cursor override it. */
	public void mouseMoved(MouseEvent e) {
	}

	/** Called when the panel is clicked; panels that act on clicks override it. */
	public void mouseClicked(MouseEvent e) {
	}

	/** The transform from image to panel coordinates. */
	public AffineTransform getViewTransform() {
		double s = scale();
		return AffineTransform.getScaleInstance(s, s);
	}

	private double scale() {
		// An empty or absent image gives scale 1, which keeps the divisions in toImage away from
		// zero.
		if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
			return 1;
		}
		// The smaller ratio makes the whole image fit: a 400x300 panel and an 800x400 image give
		// min(0.5, 0.75) = 0.5, so the image fills 400x200 from the top left corner.
		return Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
	}

	private Point2f toImage(int x, int y) {
		double s = scale();
		// Inverts the view scale: at scale 0.5, panel point (100, 50) becomes image point (200,
		// 100).
		return new Point2f((float) (x / s), (float) (y / s));
	}

	private PageMarker markerAt(int x, int y) {
		double s = scale();
		for (PageMarker m : getMarkers()) {
			Point2f p = m.getPosition();
			// The hit area reaches MARKER_RADIUS + 2 = 7 panel pixels from the drawn centre. Where
			// markers overlap, the first one in list order wins.
			if (p != null && Math.hypot(p.x * s - x, p.y * s - y) <= MARKER_RADIUS + 2) {
				return m;
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		// Works on a copy of the Graphics, so the hints, stroke and colour set below do not leak
		// to the caller. The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		double s = scale();
		g2.drawImage(image, 0, 0, (int) (image.getWidth() * s), (int) (image.getHeight() * s), null);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Colors.SELECTION);
		for (PageMarker m : getMarkers()) {
			Point2f p = m.getPosition();
			if (p != null) {
				// Marker positions are image coordinates, scaled to the panel here just as in the
				// hit test.
				int cx = (int) Math.round(p.x * s);
				int cy = (int) Math.round(p.y * s);
				g2.drawOval(cx - MARKER_RADIUS, cy - MARKER_RADIUS, 2 * MARKER_RADIUS, 2 * MARKER_RADIUS);
			}
		}
		g2.dispose();
	}
}
