package unnamed;

import annotations.NonNull;
import org.jogamp.vecmath.Point2i;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Packs HeightGrid tiles into multiple atlas images bounded by
 * {@link #TILE_SIZE} and assigns their origins within each atlas.
 */
public class AtlasPacker
{
	/*
	 * Side length in pixels of a single atlas tile (8192 x 8192). Tiles
	 * that exceed this size in any axis are emitted on their own oversized
	 * tile.
	 */
	public static final int TILE_SIZE = 8192;

	/*
	 * Key prefix used for generated atlas group names (decoded once).
	 */
	public static final String TILE_PREFIX;

	/*
	 * Further decoded string constant.
	 */
	public static final String TITLE;

	/* Map of grouping key to list of tiles belonging to that tile.
	 */
	private Map<String, List<HeightGrid>> groupsByKey = new HashMap<>();

	/* Reverse mapping from a HeightGrid to its grouping key. */
	private Map<HeightGrid, String> keyByTile = new HashMap<>();

	/* Map of grouping key to AppearanceFactory for the resulting image file. */
	private Map<String, AppearanceFactory> imageFiles = new HashMap<>();

	/* Default tile that is always packed together with the others. */
	private HeightGrid rootTile = HeightGrid.createDefault();

	/**
	 * Retrieve the default tile.
	 *
	 * @return the default {@link HeightGrid} tile
	 */
	public HeightGrid getRootTile()
	{
		return rootTile;
	}

	/**
	 * Return the output image file associated with a packed tile.
	 *
	 * @param tile
	 *        the tile whose output image is requested
	 *
	 * @return an {@link AppearanceFactory} for the tile file, or {@code null}
	 *         if not packed
	 */
	public AppearanceFactory getImage(@NonNull HeightGrid tile)
	{
		String key = keyByTile.get(tile);
		return (key != null) ? imageFiles.get(key) : null;
	}

	/**
	 * Return the computed bounds of the tile's packed group.
	 *
	 * @param tile
	 *        tile to query
	 *
	 * @return {@link Point2i} bounds of the packed group, or {@code null} if
	 *         missing
	 */
	public Point2i getPosition(@NonNull HeightGrid tile)
	{
		return getBounds(keyByTile.get(tile));
	}

	/**
	 * Compute the bounds for a tile group.
	 *
	 * @param key
	 *        group key
	 *
	 * @return {@link Point2i} bounds or {@code null} when empty
	 */
	public Point2i getBounds(@NonNull String key)
	{
		List<HeightGrid> group = groupsByKey.get(key);
		if (group == null) {
			return null;
		}
		BoundsBuilder builder = new BoundsBuilder();
		builder.include(0.0, 0.0);
		for (HeightGrid t : group) {
			Point2i o = t.getOrigin();
			int ox = (o != null) ? o.x : 0;
			int oy = (o != null) ? o.y : 0;
			builder.include(t.getWidth() + ox, t.getHeight() + oy);
		}
		if (!BoundsBuilder.isValid(builder)) {
			return null;
		}
		return new Point2i((int)builder.getWidth(), (int)builder.getHeight());
	}

	/*
	 * Counter appended to generated group keys.
	 */
	private int nextIndex = 0;
	/*
	 * Output directory where tile files will be written.
	 */
	private Path outputDir;

	/*
	 * Entry point: pack the provided tiles into atlas tiles and assign
	 * origins.
	 *
	 * @param tiles
	 *        collection of height-grid tiles
	 *
	 * @param outputDir
	 *        directory to write output files into
	 */
	public AtlasPacker(@NonNull Collection<HeightGrid> tiles,
				@NonNull Path outputDir)
	{
		pack(tiles, outputDir);
	}

	/*
	 * Convert an array of packed {@link Rect} containers into a list of
	 * {@link HeightGrid} tiles with origins set from the packing step.
	 *
	 * @param tiles list of Rects produced by {@link RectPacker}
 	 *
 	 * @return list of {@link HeightGrid}s with origins assigned
 	 */
	private static List<HeightGrid> toTiles(List<Rect> tiles)
	{
		List<HeightGrid> result = new ArrayList<>();
		for (Rect r : tiles) {
			HeightGrid t = (HeightGrid)r.tile;
			t.setOrigin(r.x, r.y);
			result.add(t);
		}
		return result;
	}

	/**
	 * Pack tiles into one or more atlas groups, assign origins, and update
	 * the internal tile/group mappings.
	 *
	 * @param tiles input height tiles
	 *
	 * @param outputDir directory to write output files into
	 */
	public void pack(@NonNull Collection<HeightGrid> tiles,
						@NonNull Path outputDir)
	{
		/* Save output directory for image writing later */
		this.outputDir = outputDir;

		List<Rect> rects = new ArrayList<>();
		for (HeightGrid t : tiles) {
			int width = t.getWidth();
			int height = t.getHeight();
			if ((width > TILE_SIZE) || (height > TILE_SIZE)) {
				int index = nextIndex;
				String key = (strings[4] + index);
				++nextIndex;
				t.setOrigin(0, 0);
				groupsByKey.put(key, Checks.asList(t));
				keyByTile.put(t, key);
				AppearanceFactory image = AppearanceFactory.create(key, true,
					this.outputDir.resolve(key + ImageFormat.PNG).toString());
				imageFiles.put(key, image);
			}
			else {
				rects.add(new Rect(0, 0, width, height, t));
			}
		}
		rects.add(new Rect(0, 0, rootTile.getWidth(), rootTile.getHeight(),
			rootTile));
		while (true) {
			PackResult result = RectPacker.pack(rects, TILE_SIZE, TILE_SIZE);
			if (!Checks.isEmpty(result.placed)) {
				int index = nextIndex;
				String key = (strings[6] + index);
				++nextIndex;
				List<HeightGrid> group = toTiles(result.placed);
				groupsByKey.put(key, group);
				if (!Checks.isEmpty(group)) {
					for (HeightGrid t : group) {
						keyByTile.put(t, key);
					}
				}
				AppearanceFactory image = AppearanceFactory.create(key, true,
					this.outputDir.resolve(key + ImageFormat.PNG).toString());
				imageFiles.put(key, image);
			}
			rects = result.remaining;
			if (Checks.isEmpty(rects)) {
				break;
			}
		}
	}

	/*
	 * Render all packed groups to their corresponding image files.
	 *
	 * @param octInv first value passed to each tile's image conversion
	 *
	 * @param hAmp second value passed to each tile's image conversion
	 */
	public void writeImages(double octInv, double hAmp)
	{
		for (Map.Entry<String, AppearanceFactory> entry : imageFiles.entrySet()) {
			String key = (entry.getKey());
			Path path = entry.getValue().getPath();
			List<HeightGrid> group = groupsByKey.get(key);
			if (group == null) {
				continue;
			}
			Point2i bounds = getBounds(key);
			if (bounds == null) {
				continue;
			}
			BufferedImage image = renderGroup(group, bounds.x, bounds.y,
				octInv, hAmp);
			if (image == null) {
				continue;
			}
			ImageLoader.write(image, path.toFile(), ImageFormat.PNG);
		}
	}

	/*
	 * Render a group of tiles into a single BufferedImage canvas.
	 *
	 * The produced image is sized to the packed group bounds. Pixels
	 * that would fall outside the canvas are logged as errors and
	 * skipped.
	 *
	 * @param tiles tiles included in the group
	 *
	 * @param axisWidth width of the output image
	 *
	 * @param axisHeight height of the output image
	 *
	 * @param surfaceScale first value passed to each tile's image conversion
	 *
	 * @param modelScale second value passed to each tile's image conversion
	 */
	private BufferedImage renderGroup(@NonNull List<HeightGrid> tiles,
		int axisWidth, int axisHeight, double surfaceScale, double modelScale)
	{
		BufferedImage image = new BufferedImage(axisWidth, axisHeight,
			BufferedImage.TYPE_INT_RGB);
		for (HeightGrid t : tiles) {
			Point2i tileBounds = t.getOrigin();
			BufferedImage tileImage = t.toImage(surfaceScale, modelScale);
			if (tileImage == null) continue;
			for (int x = 0;
				x < tileImage.getWidth();
				++x)
			{
				if ((tileBounds.x + x) >= axisWidth) {
					Log.logger.error(strings[2] + (tileBounds.x + x) +
						strings[5] + axisWidth);
					continue;
				}
				for (int y = 0;
					y < tileImage.getHeight();
					++y)
				{
					if ((tileBounds.y + y) >= axisHeight) {
						Log.logger.error(strings[1] + (tileBounds.y + y) +
							strings[3] + axisHeight);
						continue;
					}
					image.setRGB(tileBounds.x + x,
						tileBounds.y + y,
						tileImage.getRGB(x, y));
				}
			}
		}
		return image;
	}

	/*
	 * Strings decoded once from the XOR-masked blobs below.
	 */
	private static final String[] strings;

	/*
	 * Decodes two blobs of length-prefixed chunks; each chunk is XOR-masked
	 * with the blob's key and a repeating seven-value pattern.
	 */
	static {
		String[] decoded = new String[7];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 12;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 23; break;
				case 1:
					mask = 96; break;
				case 2:
					mask = 55; break;
				case 3:
					mask = 7; break;
				case 4:
					mask = 31; break;
				case 5:
					mask = 90; break;
				default:
					mask = 80; break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '"';
			pos = -1;
			key = 127;
			secondBlob = true;
		}
		strings = decoded;
		TILE_PREFIX = strings[6];
		TITLE = strings[0];
	}
}
