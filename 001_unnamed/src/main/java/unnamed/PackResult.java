/*
 * Holder of two mutable rectangle lists, placed and remaining, both empty at first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PackResult
{
	public final List<Rect> placed = new ArrayList<>();
	public final List<Rect> remaining = new ArrayList<>();
}
