package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import app.core.ImageBuffer;

/**
 * A histogram of values in equal bins: either given as counts over a range, or made from the grey values (0-255)
 * of an image under a mask.
 */
public class Transcoder
{
	private int[] counts;
	private final double start;
	private final double end;
	private final double step;
	private long total;
	private int max;
	/**
	 * Shared by reference with the histograms made by sample.
	 */
	private Map<Byte, int[]> series;

	private final ImageBuffer source;
	private final BufferedImage mask;
	private BufferedImage transcoded;

	public Transcoder(int[] counts, double start, double end, double step, int total, int max)
	{
		this.counts = counts;
		this.start = start;
		this.end = end;
		this.step = step;
		this.total = total;
		this.max = max;
		this.source = null;
		this.mask = null;
	}

	/**
	 * @param mask    pixels that are not black take part; all pixels without a mask
	 * @param options options of the source image
	 */
	public Transcoder(ImageBuffer source, BufferedImage mask, Properties options)
	{
		this.source = source;
		this.mask = mask;
		this.start = 0.0;
		// Grey values get 256 bins of width 1 over 0 to 256.
		this.end = 256.0;
		this.step = 1.0;
	}

	/** Counts the grey values of the image under the mask (given counts are returned as they are). */
	public int[] transcode()
	{
		if (source == null)
			return counts;
		int width = source.getWidth();
		int height = source.getHeight();
		// Each call counts from scratch.
		counts = new int[256];
		total = 0;
		max = 0;
		transcoded = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// Black mask pixels are skipped; alpha is ignored. So are pixels beyond the mask's
				// size.
				if (mask != null && (x >= mask.getWidth() || y >= mask.getHeight() || (mask.getRGB(x, y) & 0xFFFFFF) == 0))
					continue;
				// Samples must lie in 0 to 1; for example 0.5 rounds to 128. A value outside 0 to
				// 255 throws on the counts array.
				int value = (int) Math.round(source.getSample(x, y) * 255.0);
				// Skipped pixels stay black in the written image.
				transcoded.getRaster().setSample(x, y, 0, value);
				counts[value]++;
				total++;
				max = Math.max(max, counts[value]);
			}
		return counts;
	}

	public int[] getCounts()
	{
		return counts;
	}

	public double getStart()
	{
		return start;
	}

	public double getEnd()
	{
		return end;
	}

	public double getStep()
	{
		return step;
	}

	public long getTotal()
	{
		return total;
	}

	public int getMax()
	{
		return max;
	}

	/** Counts of the same bins split by kind. */
	public Map<Byte, int[]> getSeries()
	{
		return series;
	}

	public void setSeries(Map<Byte, int[]> series)
	{
		this.series = series;
	}

	/**
	 * Sums each bin with its neighbours within the radius and keeps the sums that reach the threshold; the others
	 * become 0.
	 *
	 * @param relative whether the threshold is a fraction of the largest sum
	 */
	public Transcoder sample(int radius, boolean relative, double threshold)
	{
		int[] sums = new int[counts.length];
		int largest = 0;
		long sum = 0;
		for (int bin = 0; bin < counts.length; bin++) {
			// The window is clipped at the ends. With radius 1, counts [2,5,1] give sums [7,8,6].
			for (int n = Math.max(0, bin - radius); n <= Math.min(counts.length - 1, bin + radius); n++)
				sums[bin] += counts[n];
			largest = Math.max(largest, sums[bin]);
		}
		// Relative threshold 0.5 with a largest sum of 8 gives a limit of 4.
		double limit = relative ? threshold * largest : threshold;
		int kept = 0;
		for (int bin = 0; bin < sums.length; bin++) {
			if (sums[bin] < limit)
				sums[bin] = 0;
			sum += sums[bin];
			kept = Math.max(kept, sums[bin]);
		}
		// The total is clamped to int because the constructor takes one. The max is the largest
		// sum kept.
		Transcoder sampled = new Transcoder(sums, start, end, step, (int) Math.min(Integer.MAX_VALUE, sum), kept);
		sampled.series = series;
		return sampled;
	}

	/** Writes the grey values counted by {@link #transcode()}, in the format of the file's extension. */
	public boolean saveTo(String path)
	{
		// False until transcode has run on an image.
		if (transcoded == null)
			return false;
		int dot = path.lastIndexOf('.');
		// Same format rule as the slice chart: no extension gives PNG.
		String format = dot < 0 || dot < path.lastIndexOf(File.separatorChar) ? "png" : path.substring(dot + 1);
		try {
			if (ImageIO.write(transcoded, format, new File(path)) || ImageIO.write(transcoded, "png", new File(path)))
				return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
		return false;
	}

	/**
	 * Draws the counts as bars (or, with {@code points}, as dots) of the given width, {@code height} pixels high for
	 * {@code to} (the largest count when not above {@code from}), counts taken from {@code from} on, on a log scale
	 * when asked; bars are drawn with the opacity, dots opaque.
	 */
	public BufferedImage renderImage(int height, java.awt.Color color, boolean points, int barWidth, double opacity,
			long from, long to, boolean logarithmic)
	{
		// Every render counts the image again.
		int[] c = transcode();
		int bins = c == null ? 0 : c.length;
		int w = Math.max(1, barWidth);
		// The width is bins times bar width, and both sides are at least 1.
		BufferedImage image = new BufferedImage(Math.max(1, bins * w), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = image.createGraphics();
		java.awt.Color base = color != null ? color : java.awt.Color.WHITE;
		// With from 10 and to 110, top is 100, so a count of 60 reaches half height. When to is
		// not above from, max is used. Top is never below 1.
		double top = Math.max(1, (to > from ? to : max) - from);
		// log1p maps zero to zero, so empty bins stay empty on the log scale.
		double scale = logarithmic ? Math.log1p(top) : top;
		for (int i = 0; i < bins; i++) {
			double v = Math.max(0, c[i] - from);
			// Counts above the top are capped at full height.
			int h = (int) Math.round(Math.min(1.0, (logarithmic ? Math.log1p(v) : v) / scale) * height);
			if (h <= 0)
				continue;
			if (points) {
				g.setColor(base);
				// A dot is at most one bar width tall and sits at the bar's top.
				g.fillRect(i * w, height - h, w, Math.min(w, h));
			} else {
				// Opacity is clamped to 0 to 1; for example 0.5 gives alpha 128.
				int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
				g.setColor(new java.awt.Color(base.getRed(), base.getGreen(), base.getBlue(), alpha));
				g.fillRect(i * w, height - h, w, h);
			}
		}
		g.dispose();
		return image;
	}
}
