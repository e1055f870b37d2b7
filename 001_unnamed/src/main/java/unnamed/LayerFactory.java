/*
 * Derives storey markers for a point cloud from its key plan levels and from density statistics
 * along the vertical axis. drawMarkers builds a histogram with buildHistogram and classifies each
 * non-empty bin with classify, using how the bin's points sit relative to their item's centre, and
 * logs the result. It then gathers key plan elevations in ascending order. For each level it
 * filters the cloud in slab, storey and ceiling bands and attaches a styled rule, fitted to each
 * band's x/z footprint, under a per-level element. The static string table supplies the log
 * prefixes, style names, element names and kind names, and other entry points create or copy cloud
 * layers as imports.
 */
package unnamed;


import annotations.NonNull;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

/*
 Splits point clouds into horizontal layers.

 A vertical density histogram of the cloud is built and each bin is classified by the share of points
 lying below or above the centre of the item they belong to. The key plan levels of the group are then
 used to place slab, storey and ceiling markers between consecutive levels.
 */
public class LayerFactory
{
	public static final byte KIND_PRIMARY = 1; // Points mostly below the centre of their item.
	public static final byte KIND_SECONDARY = 2; // Points mostly above the centre of their item.
	public static final byte KIND_NONE = 0; // Mixed or empty.

	/**
	 * A count dominates only when it is strictly greater than five times the other, so 1 against 0
	 * already dominates while 5 against 1 does not.
	 */
	public static final double RATIO_LIMIT = 5.0; // Dominance threshold.

	/**
	 * Filled once by the static initializer and read only by fixed index, so the order of its 23
	 * entries is part of the contract with every log label, style, element name and kind name
	 * below.
	 */
	private static final String[] STRINGS;

	static
	{
		// Each part of the source becomes one entry, stored in order and interned; the length of
		// the next part is read from the character that follows the current part.
		String[] decoded = new String[23];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char partLength = '\u001d';
		int position = -1;
		outer:
		while(true)
		{
			// The first phase uses key 127 and the second phase, entered once the first source is
			// exhausted, uses key 55.
			int key = 127;
			position++;
			String part = source.substring(position, position + partLength);
			int mode = -1;
			while(true)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				boolean check = chars.length > 1;
				while(true)
				{
					if(check)
					{
						if(chars.length <= index)
							break;
						check = false;
						continue;
					}
					int mask;
					// The mask cycles with the character index modulo 7, so characters seven
					// positions apart are combined with the same mask.
					switch(index % 7)
					{
						case 0:
							mask = 95;
							break;
						case 1:
							mask = 10;
							break;
						case 2:
							mask = 89;
							break;
						case 3:
							mask = 30;
							break;
						case 4:
							mask = 32;
							break;
						case 5:
							mask = 28;
							break;
						default:
							mask = 94;
							break;
					}
					// Each character is XOR-ed with key ^ mask, which depends only on the phase
					// and the index, so the transform is applied per position.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					check = true;
				}
				String value = new String(chars).intern();
				decoded[count++] = value;
				position += partLength;
				if(mode == 0)
				{
					if(position >= sourceLength)
						break outer;
					partLength = source.charAt(position);
				}
				else
				{
					if(position < sourceLength)
					{
						partLength = source.charAt(position);
						continue outer;
					}
					source = "";
					sourceLength = "".length();
					partLength = '\t';
					position = -1;
				}
				key = 55;
				position++;
				part = source.substring(position, position + partLength);
				mode = 0;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Returns null for a null layer, for invalid bounds, or when no rule can be built from the
	 * padded box and the layer's group; otherwise returns a PointCloudImport bound to that rule,
	 * refreshed before it is updated.
	 */
	public static PointCloudImport createLayer(CloudLayer cloudLayer, double buffer)
	{
		if(cloudLayer == null)
			return null;

		BoundingBox box = cloudLayer.getBounds();
		if(!BoundingBox.isValid(box))
			return null;

		box.expand(buffer); // Include padding outside the cloud extent to capture edge points near the boundary.

		ItemRule rule = ItemRule.create(box, cloudLayer.getGroup());
		if(rule == null)
			return null;

		PointCloudImport pointCloudImport = new PointCloudImport(AppState.current(), rule); // Create the new layer and relate it to the source cloud through a rule.
		pointCloudImport.refresh();
		pointCloudImport.update();
		return pointCloudImport;
	}

	/**
	 * Returns false when the probe yields nothing, without an export job, when the active dockable
	 * is no CloudHolder, without cloud data or valid bounds, or when two key plan elements share
	 * an elevation to the millimetre; otherwise returns true after processing every level,
	 * including when there are none.
	 */
	public static boolean drawMarkers(@NonNull Group2 group2)
	{
		String message = ConstraintSolver.probe();
		ExportJob exportJob = group2.getExportJob();
		if(exportJob == null)
			return false;

		// Inside this branch message is non-null, so each loop whose check flag starts as message
		// != null runs as an ordinary bounded loop, and ints[bin] > 0 || message == null reduces
		// to a non-empty test.
		if(group2.getDockable(group2.getActiveDockableId()) instanceof CloudHolder cloudHolder && message != null)
		{
			CloudData cloudData = cloudHolder.getCloudData();
			if(cloudData == null)
				return false;

			BoundingBox cloudBounds = cloudData.getBounds(true); // The global min and max boundary of the transformed point cloud.
			if(!BoundingBox.isValid(cloudBounds))
				return false;

			// Bin width, slab thickness and ceiling offset are in metres; slabs and ceilings share
			// the same 0.1 m thickness.
			double step = 0.1; // Width of histogram bin in m.
			double slabThickness = step;
			double ceilingOffset = 0.2;
			int limit = 1;

			if(limit != 0)
			{
				// Density analysis - 1D histogram along the vertical axis
				Transcoder histogram = buildHistogram(cloudData, step);
				if(histogram == null)
					return false;

				// 2.0 * step / step evaluates to 2, so the histogram is sampled with argument 2,
				// and the counts of that sample decide which bins are reported.
				int[] ints = histogram.sample((int) Math.ceil(2.0 * step / step), true, 0.6).getCounts();
				byte[] kinds = new byte[ints.length];

				// The series are the arrays set by buildHistogram under KIND_PRIMARY and
				// KIND_SECONDARY; if either is missing, every kind stays KIND_NONE and both sums
				// stay zero.
				@SuppressWarnings("unchecked") Map<Byte, int[]> series = (Map<Byte, int[]>) histogram.getSeries();
				int[] ints2 = series != null ? series.get(KIND_PRIMARY) : null;
				int[] ints3 = series != null ? series.get(KIND_SECONDARY) : null;

				// With radius 0 the neighbourhood is the bin alone, so primary and secondary are
				// that bin's own series counts.
				int radius = 0;
				int[] ints4 = new int[ints.length];
				int[] ints5 = new int[ints.length];

				// Pass 1 - classify each bin from the sums over its neighbourhood.
				int bin = 0;
				boolean check = message != null;
				while(!check || bin < ints.length)
				{
					if(ints[bin] > 0 || message == null)
					{
						// Start plus whole bins: start 12.0 m, bin 3 and step 0.1 give 12.3 m.
						double centerHeight = histogram.getStart() + bin * step;
						if(ints2 != null && ints3 != null)
						{
							int primary = 0;
							int secondary = 0;
							int neighbour = bin - radius;
							boolean checkNeighbour = message != null;
							while(!checkNeighbour || neighbour <= bin + radius)
							{
								if(neighbour >= 0 && neighbour < ints.length)
								{
									primary += ints2[neighbour];
									secondary += ints3[neighbour];
								}
								neighbour++;
								checkNeighbour = true;
							}
							// The kind is stored per bin and the sums are kept for the summary
							// pass, which reports them beside the sampled count.
							kinds[bin] = classify(primary, secondary);
							ints4[bin] += primary;
							ints5[bin] += secondary;
						}
						Log.logger.debug(Double.valueOf(centerHeight));
					}
					bin++;
					check = true;
				}

				// Pass 2 - summary of the classified bins.
				Log.logger.debug(STRINGS[11]);
				bin = 0;
				check = message != null;
				while(!check || bin < ints.length)
				{
					if(ints[bin] > 0 || message == null)
					{
						double x = histogram.getStart() + bin * step;
						String kindName = kindName(kinds[bin]);

						String format = Checks.format(Double.valueOf(x), 1);
						String[] strArr = STRINGS;
						Log.logger.debug(strArr[18] + format);
						Log.logger.debug(strArr[3] + ints[bin]);
						Log.logger.debug(strArr[5] + ints4[bin]);
						Log.logger.debug(strArr[1] + ints5[bin]);
						Log.logger.debug(strArr[0] + kindName);
					}
					bin++;
					check = true;
				}
			}

			// Collect the key plan levels in millimetres, sorted ascending, together with their names.
			List<Integer> levels = new ArrayList<>();
			List<String> names = new ArrayList<>();
			// Set when a key plan element repeats an elevation; after that the predicate returns
			// false for every later element and the method returns false.
			FlagHolder duplicate = new FlagHolder(false);
			Predicate<PlanElement> predicate = element ->
			{
				String message2 = ConstraintSolver.probe();
				if(duplicate.isSet())
					return false;

				if(element.getType() == ElementType.KEYPLAN)
				{
					// Truncated to whole millimetres, so 3.2499 m becomes 3249, and elevations
					// less than a millimetre apart can collide as duplicates.
					int elevation = (int) (1000.0 * element.getElevation());
					if(levels.contains(elevation))
					{
						duplicate.set(true);
						return false;
					}
					// insertAt records a position whose stored level exceeds the new elevation;
					// inserting the elevation and its name at the same index keeps levels
					// ascending and names aligned with them.
					int insertAt = -1;
					int index = 0;
					boolean checkIndex = message2 != null;
					while(!checkIndex || index < levels.size())
					{
						if(elevation < levels.get(index))
						{
							insertAt = index;
							if(message2 != null)
								break;
						}
						index++;
						checkIndex = true;
					}
					if(insertAt != -1)
					{
						levels.add(insertAt, Integer.valueOf(elevation));
						names.add(insertAt, element.getName());
						if(message2 != null)
							return true;
					}
					levels.add(Integer.valueOf(elevation));
					names.add(element.getName());
					return true;
				}
				return true;
			};
			exportJob.getPlanElements().traverse(predicate);
			if(duplicate.isSet())
				return false;

			// The full cloud extent in x and z selects points for every band; the fitted footprint
			// of the selected points then narrows each marker.
			Point3d boxMin = cloudBounds.getMin();
			Point3d boxMax = cloudBounds.getMax();
			double boxMinX = boxMin.x;
			double boxMinZ = boxMin.z;
			double boxMaxX = boxMax.x;
			double boxMaxZ = boxMax.z;
			double boxMaxY = boxMax.y;
			int size2 = levels.size();

			// All per-level elements share one group element, looked up by name and created under
			// the project root only if absent.
			Element3 layerGroup = group2.getLayers().findElement(STRINGS[21], false);
			if(layerGroup == null)
				layerGroup = Element3.create(AppState.current(), STRINGS[21], group2.getProject().getRoot().getRootElement(), true, true, new Date());

			int i5 = 0;
			boolean checkLevel = message != null;
			while(!checkLevel || i5 < size2)
			{
				String m = names.get(i5);
				Element3 an = Element3.create(AppState.current(), m, layerGroup, true, true, new Date());

				// Levels are in millimetres: with levels 0 and 3000, the first iteration gets minY
				// 0.0 and maxY 3.0, and the last gets maxY infinity because no higher level
				// exists.
				double n = levels.get(i5);
				double k = i5 + 1 < size2 ? levels.get(i5 + 1) : Double.POSITIVE_INFINITY;
				double minY = n / 1000.0;
				double maxY = k != Double.POSITIVE_INFINITY ? k / 1000.0 : Double.POSITIVE_INFINITY;

				// Slab at the level itself.
				ItemRule rule0 = new ItemRule(null, group2);
				// The band is centred on the level, so for level 3000 it spans 2.95 to 3.05 m
				// across the whole cloud.
				BoundingBox slabBand = new BoundingBox();
				slabBand.add(new Point3d(boxMinX, minY - 0.5 * slabThickness, boxMinZ));
				slabBand.add(new Point3d(boxMaxX, minY + 0.5 * slabThickness, boxMaxZ));
				rule0.setBounds(slabBand);
				rule0.refresh();
				List<RuleFilter> slabFilters = new ArrayList<>();
				slabFilters.add(new RuleFilter(rule0));
				List<NodeKeys> slabKeys = new ArrayList<>();
				cloudHolder.applyFilter(slabFilters, null, slabKeys, Integer.MAX_VALUE, false, 0, null, 0, () -> node -> true, null, 0, 3);
				if(!Checks.isEmpty((Collection<?>) slabKeys))
				{
					// NodeKeys are reduced to x and z, so the builder's second coordinate holds z
					// and is written back as the box's z below.
					BoundsBuilder a_bbox = new BoundsBuilder();
					Iterator<NodeKeys> iterator = slabKeys.iterator();
					boolean checkNext = message != null;
					while(!checkNext || iterator.hasNext())
					{
						NodeKeys nodeKeys = iterator.next();
						a_bbox.include(nodeKeys.getX(), nodeKeys.getZ());
						checkNext = true;
					}
					if(BoundsBuilder.isValid(a_bbox))
					{
						ItemRule rule = new ItemRule(null, group2);
						BoundingBox bounds = new BoundingBox();
						bounds.add(new Point3d(a_bbox.getMin().x, minY - 0.5 * slabThickness, a_bbox.getMin().y));
						bounds.add(new Point3d(a_bbox.getMax().x, minY + 0.5 * slabThickness, a_bbox.getMax().y));
						rule.setBounds(bounds);
						rule.refresh();
						// The style comes from the string table, and the label is attached to the
						// per-level element, which groups the slab, storey and ceiling markers of
						// one level.
						rule.setStyle(STRINGS[19], false);
						LabelAttacher label = LabelAttacher.create(rule, false, IsolationMode.NONE);
						if(label != null)
							label.attachTo(an.getNode(), null, false, false, false, true);
					}
				}

				// Volume between this slab and the ceiling below the next level.
				double storeyBottom = minY + slabThickness;
				// Below a next level the storey stops ceilingOffset under it, at 3.0 - 0.2 = 2.8
				// m; the top level runs to the cloud's maximum y instead.
				double storeyTop = maxY != Double.POSITIVE_INFINITY ? maxY - ceilingOffset : boxMaxY;
				ItemRule rule1 = new ItemRule(null, group2);
				BoundingBox volumeBand = new BoundingBox();
				// Each end is pulled in by half a slab thickness, so for level 0 with the next
				// level at 3000 the band spans 0.15 to 2.75 m and does not overlap the slab band.
				volumeBand.add(new Point3d(boxMinX, storeyBottom + 0.5 * slabThickness, boxMinZ));
				volumeBand.add(new Point3d(boxMaxX, storeyTop - 0.5 * slabThickness, boxMaxZ));
				rule1.setBounds(volumeBand);
				rule1.refresh();
				List<RuleFilter> volumeFilters = new ArrayList<>();
				volumeFilters.add(new RuleFilter(rule1));
				List<NodeKeys> volumeKeys = new ArrayList<>();
				cloudHolder.applyFilter(volumeFilters, null, volumeKeys, Integer.MAX_VALUE, false, 0, null, 0, () -> node -> true, null, 0, 3);
				if(!Checks.isEmpty((Collection<?>) volumeKeys))
				{
					BoundsBuilder a_bbox2 = new BoundsBuilder();
					Iterator<NodeKeys> iterator = volumeKeys.iterator();
					boolean checkNext = message != null;
					while(!checkNext || iterator.hasNext())
					{
						NodeKeys nodeKeys = iterator.next();
						a_bbox2.include(nodeKeys.getX(), nodeKeys.getZ());
						checkNext = true;
					}
					if(BoundsBuilder.isValid(a_bbox2))
					{
						ItemRule rule = new ItemRule(null, group2);
						BoundingBox bounds = new BoundingBox();
						bounds.add(new Point3d(a_bbox2.getMin().x, storeyBottom + 0.5 * slabThickness, a_bbox2.getMin().y));
						bounds.add(new Point3d(a_bbox2.getMax().x, storeyTop - 0.5 * slabThickness, a_bbox2.getMax().y));
						rule.setBounds(bounds);
						rule.refresh();
						rule.setStyle(STRINGS[9], false);
						LabelAttacher label = LabelAttacher.create(rule, false, IsolationMode.NONE);
						if(label != null)
							label.attachTo(an.getNode(), null, false, false, false, true);
					}
				}

				// Ceiling below the next level, if there is one.
				if(maxY != Double.POSITIVE_INFINITY)
				{
					ItemRule rule2 = new ItemRule(null, group2);
					BoundingBox ceilingBand = new BoundingBox();
					// The band is centred on storeyTop: 2.75 to 2.85 m in the same example,
					// adjoining the top of the storey band.
					ceilingBand.add(new Point3d(boxMinX, storeyTop - 0.5 * slabThickness, boxMinZ));
					ceilingBand.add(new Point3d(boxMaxX, storeyTop + 0.5 * slabThickness, boxMaxZ));
					rule2.setBounds(ceilingBand);
					rule2.refresh();
					List<RuleFilter> rule2Filters = new ArrayList<>();
					rule2Filters.add(new RuleFilter(rule2));
					List<NodeKeys> rule2Keys = new ArrayList<>();
					cloudHolder.applyFilter(rule2Filters, null, rule2Keys, Integer.MAX_VALUE, false, 0, null, 0, () -> node -> true, null, 0, 3);
					if(!Checks.isEmpty((Collection<?>) rule2Keys))
					{
						BoundsBuilder a_bbox3 = new BoundsBuilder();
						Iterator<NodeKeys> iterator = rule2Keys.iterator();
						boolean checkNext = message != null;
						while(!checkNext || iterator.hasNext())
						{
							NodeKeys nodeKeys = iterator.next();
							a_bbox3.include(nodeKeys.getX(), nodeKeys.getZ());
							checkNext = true;
						}
						if(BoundsBuilder.isValid(a_bbox3))
						{
							ItemRule rule = new ItemRule(null, group2);
							BoundingBox bounds = new BoundingBox();
							bounds.add(new Point3d(a_bbox3.getMin().x, storeyTop - 0.5 * slabThickness, a_bbox3.getMin().y));
							bounds.add(new Point3d(a_bbox3.getMax().x, storeyTop + 0.5 * slabThickness, a_bbox3.getMax().y));
							rule.setBounds(bounds);
							rule.refresh();
							rule.setStyle(STRINGS[14], false);
							LabelAttacher label = LabelAttacher.create(rule, false, IsolationMode.NONE);
							if(label != null)
								label.attachTo(an.getNode(), null, false, false, false, true);
						}
					}
				}
				// The top level keeps only its slab and storey markers, because its maxY is
				// infinite.
				i5++;
				checkLevel = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds a 1D histogram of point density along the vertical axis and returns it.
	 * Per bin, the points are also counted by whether they lie below or above the centre of their item.
	 *
	 * @param cloudData Cloud of points for this step of analysis.
	 * @param step      Step size for the bins of histogram in meters.
	 * @return A filled {@link Transcoder} along the vertical axis ( one bin per step ), or null without a node.
	 */
	private static Transcoder buildHistogram(@NonNull CloudData cloudData, double step)
	{
		BoundingBox a_bbox = cloudData.getBounds(true);
		Node3 node3 = cloudData.getNode();
		if(node3 == null)
			return null;

		Group2 group2 = cloudData.getGroup();
		ExportJob exportJob = group2 != null ? group2.getExport() : null;
		int level = cloudData.getNode().getLevel();
		int level2 = level + 2; // 2 levels deeper to sample.
		double boxMinY = a_bbox.getMin().y;

		// Number of vertical bins needed to cover the full Y range of the cloud bounding box with the given step.
		int binScale = 1 + (int) ((a_bbox.getMax().y - boxMinY) / step);
		// The upper edge rounds the span up to whole bins: a span of 3.05 m with step 0.1 gives 31
		// bins and an edge 3.1 m above the minimum.
		double binMinY = boxMinY;
		double binMaxY = binMinY + step * binScale;

		// Mutable holder for the histogram stats.
		int[] m_y_stats = {Integer.MIN_VALUE /*maxBinCount*/, 0 /*totalCount*/};

		int[] ints = new int[binScale];

		// drawMarkers reads these arrays back by the same kind keys, and they share the bin
		// indexing of ints.
		Map<Byte, int[]> series = new HashMap<>();
		int[] ints2 = new int[binScale];
		int[] ints3 = new int[binScale];
		series.put(KIND_PRIMARY, ints2);
		series.put(KIND_SECONDARY, ints3);

		// Callback to accumulate stats for each sampled point.
		Consumer<NodeKeys> consumer = (nodeKeys) ->
		{
			String message = ConstraintSolver.probe();
			double topHeight = nodeKeys.getHeight();
			// A height 0.25 m above the minimum gives 2.5, truncated to bin 2; heights below the
			// minimum give a negative index and are dropped, as are indices at or beyond the bin
			// count.
			int i = (int) ((topHeight - boxMinY) / step);
			if(i >= 0 && i < ints.length)
			{
				ints[i]++;
				// m_y_stats[0] keeps the fullest bin count and m_y_stats[1] the number of points
				// that fell in range, whether or not an item was found for them.
				if(ints[i] > m_y_stats[0])
					m_y_stats[0] = ints[i];
				m_y_stats[1]++;

				Item3 item = exportJob != null ? exportJob.find(nodeKeys.getKey()) : null;
				if(item != null)
				{
					// A point lower than its item's centre increments the primary series and
					// returns early when the probe yielded a value; a point reaching the last
					// increment counts as secondary, and points without an item only count in the
					// totals.
					if(topHeight < item.getCenter().y)
					{
						ints2[i]++;
						if(message != null)
							return;
					}
					ints3[i]++;
				}
			}
		};

		// Points are collected only from nodes whose level lies between the cloud node's level and
		// two levels deeper.
		node3.visit((node) ->
		{
			int levelIndicator = node.getLevel();
			if(levelIndicator >= level && levelIndicator <= level2)
			{
				((Node3) node).collect(consumer, true);
			}
			if(levelIndicator <= level2)
				return true;
			return false;
		});
		// Carries the counts, the covered range, the step, the in-range total and the fullest bin
		// count, with the kind series attached afterwards.
		Transcoder transcoder = new Transcoder(ints, binMinY, binMaxY, step, m_y_stats[1], m_y_stats[0]);
		transcoder.setSeries(series);
		return transcoder;
	}

	/**
	 * Collects the sampled points within half a tolerance of the given height and classifies them.
	 *
	 * @return The bounds of the collected points, widened by the node offset, and their kind; no bounds if nothing was found.
	 */
	private static Pair<BoundingBox, Byte> collectPoints(@NonNull CloudData cloudData, ExportJob exportJob, double center, double tolerance)
	{
		// Without a node, or when no point falls in the window, the pair holds null bounds and
		// KIND_NONE.
		Node3 node3 = cloudData.getNode();
		if(node3 == null)
			return new Pair<>(null, KIND_NONE);

		Collector collector = new Collector(0);
		Collector collector2 = new Collector(0);

		BoundingBox a_bbox = new BoundingBox();

		int level = cloudData.getNode().getLevel();
		int level2 = level + 2; // 2 levels deeper to sample.

		Consumer<NodeKeys> consumer = (nodeKeys) ->
		{
			String message2 = ConstraintSolver.probe();
			// The window is open on both ends: center 3.0 with tolerance 0.2 keeps heights
			// strictly between 2.9 and 3.1.
			if(Math.abs(nodeKeys.getHeight() - center) < 0.5 * tolerance)
			{
				a_bbox.include(nodeKeys);
				Item3 item = exportJob != null ? exportJob.find(nodeKeys.getKey()) : null;
				if(item != null)
				{
					// An item centre above the point counts as primary, matching the split used in
					// buildHistogram, so classify applies the same meaning here.
					if(item.getCenter().y > nodeKeys.getHeight())
					{
						collector.increment();
						if(message2 != null)
							return;
					}
					collector2.increment();
				}
			}
		};

		node3.visit((node) ->
		{
			int levelIndicator = node.getLevel();
			if(levelIndicator >= level && levelIndicator <= level2)
			{
				((Node3) node).collect(consumer, true);
			}
			if(levelIndicator <= level2)
				return true;
			return false;
		});
		if(!BoundingBox.isValid(a_bbox))
			return new Pair<>(null, KIND_NONE);

		// The bounds are extended by the offset for level2 in x and z and by zero in y.
		double m = cloudData.getOffset(level2);
		a_bbox.extend(m, 0.0, m);
		byte bVar = classify(collector.count(), collector2.count());
		return new Pair<>(a_bbox, bVar);
	}

	/**
	 * Only the two kinds have their own names; every other value, KIND_NONE included, maps to the
	 * third name.
	 */
	public static String kindName(byte kind)
	{
		return kind == KIND_PRIMARY ? STRINGS[13] : kind == KIND_SECONDARY ? STRINGS[6] : STRINGS[7];
	}

	/**
	 * Reverses kindName by prefix: null or unmatched text yields KIND_NONE, and the primary prefix
	 * is tested first, so text starting with both prefixes counts as primary.
	 */
	public static byte kindOf(String str)
	{
		if(str == null)
			return KIND_NONE;
		if(str.startsWith(STRINGS[16]))
			return KIND_PRIMARY;
		if(str.startsWith(STRINGS[15]))
			return KIND_SECONDARY;
		return KIND_NONE;
	}

	// Three-way decision using the RATIO_LIMIT dominance criterion.
	private static byte classify(int i, int i2)
	{
		// Examples: 12 and 2 give primary because 12 > 10; 6 and 2 give KIND_NONE; 0 and 3 give
		// secondary because 3 > 0.
		if(i == 0 && i2 == 0)
			return KIND_NONE;
		if(i > RATIO_LIMIT * i2)
			return KIND_PRIMARY;
		if(i2 > RATIO_LIMIT * i)
			return KIND_SECONDARY;
		return KIND_NONE;
	}

	// Builds a barrier box between each pair of consecutive layers of the same group.
	private static List<ItemRule> buildBarriers(@NonNull List<ItemRule> layers)
	{
		// Returns null for an empty list, for a single layer, or when any layer's group is a
		// different object from the first one's; otherwise each layer forms a pair with the one
		// after it in list order.
		String message = ConstraintSolver.probe();
		if(Checks.isEmpty((Collection<?>) layers))
			return null;

		Group2 group2 = layers.get(0).getGroup();
		Iterator<ItemRule> iterator = layers.iterator();
		boolean checkNext = message != null;
		while(!checkNext || iterator.hasNext())
		{
			if(iterator.next().getGroup() != group2)
				return null;
			checkNext = true;
		}

		double minSpacing = 1.0;
		int last = layers.size() - 1;
		if(last == 0)
			return null;

		List<ItemRule> barriers = new ArrayList<>();
		int i3 = 0;
		boolean check = message != null;
		while(!check || i3 < last)
		{
			ItemRule itemRule2 = layers.get(i3);
			ItemRule itemRule3 = layers.get(i3 + 1);

			BoundingBox a_bbox = itemRule2.getBounds();
			BoundingBox a_bbox2 = itemRule3.getBounds();

			Point3d lowerMinBound = a_bbox.getMin();
			Point3d lowerMaxBound = a_bbox.getMax();
			Point3d upperMinBound = a_bbox2.getMin();
			Point3d upperMaxBound = a_bbox2.getMax();

			// Only layers whose centres are at least minSpacing apart get a barrier.
			if(!(a_bbox2.getCenter().y - a_bbox.getCenter().y < minSpacing) || message == null)
			{
				BoundingBox a_bbox5 = new BoundingBox();
				// The box takes x and z from both footprints and y from the lower layer's top to
				// the upper layer's bottom: a top of 2.9 and a bottom of 3.2 give a 0.3 m tall box
				// centred at 3.05.
				a_bbox5.addPoint(lowerMinBound.x, lowerMaxBound.y, lowerMinBound.z);
				a_bbox5.addPoint(lowerMaxBound.x, lowerMaxBound.y, lowerMaxBound.z);
				a_bbox5.addPoint(upperMinBound.x, upperMinBound.y, upperMinBound.z);
				a_bbox5.addPoint(upperMaxBound.x, upperMinBound.y, upperMaxBound.z);

				// Both heights are formatted in metres to one decimal and joined by fixed strings
				// into the barrier label, which is also logged.
				String lowerText = Checks.formatLength(Double.valueOf(lowerMaxBound.y), 1, LengthUnit.METRE);
				String upperText = Checks.formatLength(Double.valueOf(upperMinBound.y), 1, LengthUnit.METRE);
				String[] strArr = STRINGS;
				String label = strArr[20] + lowerText + strArr[8] + upperText;
				Log.logger.debug(strArr[2] + label);

				// The box is placed at its centre with the default direction, so half extents in
				// each axis reproduce the combined bounds around that origin.
				Camera placement = new Camera();
				placement.setOrigin((Tuple3d) a_bbox5.getCenter());
				placement.setDirection((Vector3d) Directions.defaultDirection(), false);
				double halfZ = 0.5 * a_bbox5.getSizeZ();
				double halfX = 0.5 * a_bbox5.getSizeX();
				double halfY = 0.5 * a_bbox5.getSizeY();
				barriers.add(ItemRule.createBox(placement, group2, -halfX, -halfY, -halfZ, halfX, halfY, halfZ, label, 0.5F, false, false, false, false,
						false));
			}
			i3++;
			check = true;
		}
		return barriers;
	}

	private static CloudLayer markAsTarget(@NonNull CloudLayer cloudLayer)
	{
		// A child named from the string table is created at the root's depth and attached to the
		// layer, and the render node is refreshed so the change shows.
		Entity entity = cloudLayer.getEntity();
		cloudLayer.attach(entity.createChild(STRINGS[12], 0, entity.getRoot().getDepth(), null), null, false, false, false, true);
		RenderNode.refresh(cloudLayer);
		return cloudLayer;
	}

	public static PointCloudImport createCopyLayer(@NonNull CloudLayer source)
	{
		// The model element is used only when present and attached; otherwise the entity root
		// takes its place, and a missing root makes the method return null.
		Entity entity = source.getEntity();
		ChildElement childElement = entity.getModel(true);
		if(childElement == null || childElement.isDetached())
		{
			childElement = entity.getRoot();
		}
		if(childElement == null)
			return null;

		String a_name = source.getName();
		// The copy gets the source name plus a fixed suffix and is hidden before it is wrapped in
		// the styled layer.
		CloudLayer marked = Entity.createCopy(source, a_name + STRINGS[22]);
		marked.setVisibility(false, false);

		PointCloudImport pointCloudImport = createStyledLayer(marked, source.getLabel() + STRINGS[4], childElement);

		// The source is hidden after the import exists, and the import is registered with the
		// application holder before it is returned.
		source.setVisibility(false, true);
		AppHolder.get().register(pointCloudImport);
		return pointCloudImport;
	}

	public static PointCloudImport createStyledLayer(@NonNull CloudLayer a0, String a1, @NonNull ChildElement childElement)
	{
		// The import is named, refreshed and updated before it is attached under the given
		// element.
		PointCloudImport pointCloudImport = new PointCloudImport(AppState.current(), a0);
		pointCloudImport.setName(a1, false);
		pointCloudImport.refresh();

		pointCloudImport.update();
		pointCloudImport.attachTo(childElement, null, true, false, false, true);

		Logger logger = Log.logger;
		// The bounds of the wrapped layer and of the resulting import are logged so the two can be
		// compared.
		logger.debug(STRINGS[10] + String.valueOf(a0.getBounds()));
		logger.debug(STRINGS[17] + String.valueOf(pointCloudImport.getBounds()));
		return pointCloudImport;
	}
}
