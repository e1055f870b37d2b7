/*
 * Shelf packing: a copy of the list is sorted tallest first and laid left to right, and a new
 * shelf opens below the tallest rectangle of the row when one no longer fits. Placed rectangles
 * get their x and y changed in place; ones too big for the area go to remaining. With width 10,
 * sizes 6x4, 6x3 and 3x2 land at (0,0), (0,4) and (6,4).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RectPacker
{
	private RectPacker()
	{
	}

	public static PackResult pack(List<Rect> rects, int width, int height)
	{
		PackResult result = new PackResult();
		List<Rect> sorted = new ArrayList<>(rects);
		// List.sort is stable, so rectangles of equal height keep their input order.
		sorted.sort(Comparator.comparingInt((Rect r) -> r.height).reversed());
		int shelfY = 0;
		int shelfHeight = 0;
		int cursorX = 0;
		for (Rect rect : sorted)
		{
			if (rect.width > width || rect.height > height)
			{
				result.remaining.add(rect);
				continue;
			}
			if (cursorX + rect.width > width)
			{
				shelfY += shelfHeight;
				shelfHeight = 0;
				cursorX = 0;
			}
			if (shelfY + rect.height > height)
			{
				result.remaining.add(rect);
				continue;
			}
			rect.x = cursorX;
			rect.y = shelfY;
			cursorX += rect.width;
			shelfHeight = Math.max(shelfHeight, rect.height);
			result.placed.add(rect);
		}
		return result;
	}
}
