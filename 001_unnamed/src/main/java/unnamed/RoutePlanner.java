/*
 * Extends a group's polyline at its two ends, adding one new segment for each accepted attempt,
 * and offers two geometric tests on pairs of lines. generateRoutes runs rounds that try the start
 * (end 0) and the last vertex (end 1). For each end it asks ContourBuilder.createSegment for a
 * candidate, then hands the candidate to routeSegment, which fits it, rewrites the group's
 * segments and dispatches a progress event. Both methods share one exclusion list. It starts with
 * the caller's items plus the group's first and last edges, and each committed extension appends
 * its new end edge so later candidates avoid it.
 */
package unnamed;


import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoutePlanner {
	// 判断两条接触线的交点是否落在两侧的阈值范围内，且不在两侧的最小距离以内
	public static boolean isBlockedByEdge(Point3d firstContact, Point3d secondContact, Vector3d firstDir, Vector3d secondDir, double lineLength, double width, double object, double contact, double walking, double width2, double lineLength2) {
		// 检查宽度和线长度是否在公差内
		if (!Tolerance.withinTolerance(lineLength, width, width2))
			return false;
		// 两个接触方向平行时没有交点
		if (DistanceCalculator.isParallel(firstDir, secondDir, walking))
			return false;

		// 求两条接触线的交点
		Point3d contactPoint = DistanceCalculator.intersect(firstContact, firstDir, secondContact, secondDir, false);
		// 阈值为线长度的倍数
		double threshold = (lineLength2 * lineLength);
		// 交点到第一条接触线的投影距离
		double a = DistanceCalculator.projectedDistance(contactPoint, firstContact, firstDir);
		// 交点到第二条接触线的投影距离
		double b = DistanceCalculator.projectedDistance(contactPoint, secondContact, secondDir);
		// 两个投影距离都小于阈值
		if (a < threshold && b < threshold) {
			// 沿第一个方向到交点的距离
			double c = DistanceCalculator.dot((Vector3d) DistanceCalculator.directionBetween(firstContact, contactPoint), firstDir);
			// 交点在第一个方向的前方且距离过近
			if (c > 0 && c < object)
				return false;
			// 沿第二个方向到交点的距离
			double d = DistanceCalculator.dot((Vector3d) DistanceCalculator.directionBetween(secondContact, contactPoint), secondDir);
			// 交点在第二个方向的前方且距离过近
			if (d > 0 && d < contact)
				return false;

			// Reached only when the lines are not parallel, both projected distances are below
			// lineLength2 * lineLength, and the crossing is not just ahead of either contact. For
			// example, lineLength 2 and lineLength2 3 give a threshold of 6, and object 1 still
			// rejects a crossing whose dot value c along firstDir is 0.5.
			return true;
		}
		else
			return false;
	}

	// 判断两条直线的交点是否落在两侧的阈值范围内
	public static boolean isBlockedByLine(Point3d setPosition, Point3d localCoord, Vector3d dirA, Vector3d dirB, double lineLength, double width, double clr, double width2, double lineLength2) {
		// 检查宽度和线长度是否在公差内
		if (!Tolerance.withinTolerance(lineLength, width, width2))
			return false;
		// 两个方向平行时没有交点
		if (DistanceCalculator.isParallel(dirA, dirB, clr))
			return false;

		// 求两条直线的交点
		Point3d intersectionPoint = DistanceCalculator.intersect(setPosition, dirA, localCoord, dirB, false);
		// 阈值为线长度的倍数
		double threshold = (lineLength2 * lineLength);
		// 交点到两条直线的投影距离
		double a = DistanceCalculator.projectedDistance(intersectionPoint, setPosition, dirA);
		// Unlike isBlockedByEdge, this test has no minimum-distance rule near either start point:
		// any crossing within the threshold of both lines counts, even one right beside
		// setPosition.
		double b = DistanceCalculator.projectedDistance(intersectionPoint, localCoord, dirB);
		// 两个投影距离都小于阈值
		if (a < threshold && b < threshold)
			return true;
		else
			return false;
	}

	/**
	 * Returns the number of counted extensions across both ends, or -1 once a stop is requested;
	 * the stop check runs before each round and before each end. The mode flag decides which ends
	 * run. With a non-zero flag, end 0 runs only when disableSlide is true and end 1 only when
	 * visited is true; with a zero flag both ends run.
	 */
	public static int generateRoutes(@NonNull PipeBuildContext context, @NonNull Group group, List<SceneItem> objects, boolean buildArrow, int pp, Map<Feature, Feature> model, boolean constructShape, boolean disableSlide, boolean visited, @NonNull String pathId) {
		// 控制流程的标志
		int value = RandomSource.modeFlag();
		// 组所在的环境
		Group2 value3 = group.getGroup();
		// 父对象的元素，没有父对象时为null
		Element3 value4 = group.getParent() != null? group.getParent().getElement(): null;
		// 一轮下来两端都没有成功时结束
		boolean value5 = false;

		float width = group.getWidth(false);

		// 复制传入的对象列表，之后再加入排除项
		List<SceneItem> value6 = new ArrayList<>();
		if(!Checks.isEmpty(objects)) {
			value6.addAll(objects);
		}

		// 第一条边和最后一条边的端点
		Point3d startPos0 = new Point3d(group.getCoordinate(0, false));
		Point3d startPos1 = new Point3d(group.getCoordinate(1, false));
		// With only two vertices the last edge is the first edge, so these stay null and only one
		// edge is excluded; a four-vertex group uses indices 2 and 3 here.
		Point3d endPos0 = group.getVertexCount() > 2 ? new Point3d(group.getCoordinate(group.getVertexCount() - 2, false)) : null;
		Point3d endPos1 = group.getVertexCount() > 2 ? new Point3d(group.getCoordinate(group.getVertexCount() - 1, false)) : null;

		// 把第一条边作为排除项
		PriceTableSource value9 = new PriceTableSource(null, value3);
		// Excluded edges are probed with a widened band, probeWidthFactor times the group width,
		// rather than the plain width.
		double value10 = Action2.probeWidthFactor * group.getWidth(false);
		value9.setEndpoints(startPos0, startPos1, value10);
		value9.finish();
		value6.add(new FilterLibrary.IsolatedItem(value9, IsolationMode.EXCLUDE));
		if(endPos0 != null && endPos1 != null) {
			// 把最后一条边作为排除项
			PriceTableSource value11 = new PriceTableSource(null, value3);
			value11.setEndpoints(endPos0, endPos1, value10);
			value11.finish();
			value6.add(new FilterLibrary.IsolatedItem(value11, IsolationMode.EXCLUDE));
		}

		// 每一端的成功次数
		int[] value13 = new int[2];
		// 成功总数
		int value15 = 0;
		// 调试输出目录
		Path value18 = context.outputPath != null? context.outputPath.resolve(labels[5]): null;
		// 尝试次数与累计耗时
		int value14 = 0;
		// value14 counts createSegment calls at either end, whether or not they produce a segment,
		// and value16 sums only the time of those calls; both appear in the closing log.
		long value16 = 0;

		// Each pass is one round over both ends; a round with no success sets value5, so the
		// following pass logs the totals and returns.
		while(true) {
			// 结束时输出统计并返回
			if(value5) {
				context.info.log(labels[1], pathId + labels[8] + value14 + labels[14] + Log.formatDuration(value16), true);
				return value15;
			}
			// 如果应该停止执行，则返回
			if(context.stopRequested()) {
				return -1;
			}
			// 本轮是否有一端成功
			boolean round = false;
			// 0为起始端，1为末端
			for(int value12 = 0; value12 < 2; value12++) {
				// 如果应该停止执行，则返回
				if(context.stopRequested()) {
					return -1;
				}
				// 标志非0时按参数跳过对应的一端
				if ((value12 == 0 && !disableSlide && value != 0) || (value12 == 1 && !visited && value != 0)) {
					continue;
				}

				// 端点及其相邻点的索引
				int value19 = (value12 == 0)? 0: group.getVertexCount() - 1;
				// Recomputed for every end because routeSegment rewrites the group's segments,
				// which can change the vertex count between ends of the same round.
				int value20 = (value12 == 0)? 1: group.getVertexCount() - 2;

				Point3d value22 = new Point3d(group.getCoordinate(value19, false));
				Point3d value23 = new Point3d(group.getCoordinate(value20, false));
				DistanceCalculator.subtract(value23, value22);
				Stopwatch value24 = new Stopwatch();
				int attempt = value13[value12] + 1;
				// One debug directory per end and attempt number, where the attempt number is that
				// end's success count plus one, so an attempt that adds nothing leaves the next
				// one with the same number; null when the context has no output path.
				Path attemptPath = (value18 != null)? value18.resolve(labels[3] + value12).resolve(labels[16] + attempt): null;

				// 在该端生成新的线段
				PriceTableSource value25 = ContourBuilder.createSegment(
						value22,
						value23,
						width,
						value3,
						value4,
						context,
						value6,
						buildArrow,
						pp,
						model,
						value12,
						attemptPath,
						pathId
				);
				long value26 = value24.elapsed();
				context.info.log(labels[7], pathId + labels[13] + value12 + labels[17] + Log.formatDuration(value26), true);
				value16 += value26;
				++value14;

				if (value25 != null) {
					context.info.log(labels[1], pathId + labels[9] + Checks.join(value25.asStrings(false), " ") + labels[11] + value12 + labels[12] + attempt, true);

					// 把新线段接到组上
					if(!routeSegment(
						context,
						group,
						value25,
						value12,
						value6,
						buildArrow,
						pp,
						constructShape,
						attemptPath,
						pathId
					)) {
						context.info.log(labels[1], pathId + labels[2], true);
						if (value != 0) {
							continue;
						}
					}

					// The per-end count drives the attempt number used for the debug paths, while
					// value15 is what the method finally returns.
					++value13[value12];
					++value15;
					round = true;
					if (value != 0) {
						continue;
					}
				}
				// 没有找到有效的线段
				context.info.log(labels[1], pathId + labels[4], true);
			}
			// This also covers a round in which the flag skipped both ends, which ends the loop
			// with the total still at 0.
			if (!round) {
				value5 = true;
			}
		}
	}

	/**
	 * Fits newPrev onto end index (0 for the start, 1 for the last vertex) and commits it to the
	 * group. It returns false when the margin computation returns null or fitAlongPath finds no
	 * fit; in both cases the group and the exclusion list are still untouched. previous is the
	 * caller's exclusion list and gains the new end edge on success.
	 */
	private static boolean routeSegment(@NonNull PipeBuildContext context, @NonNull Group group, PriceTableSource newPrev, int index, List<SceneItem> previous, boolean arrow, int offsetQ, boolean visited, Path closest, @NonNull String pathId) {
		// 计算组在该端的边距列表
		List pairs = Group.computeMargins(
				group.getSegments(false),
				index,
				new Point3d(newPrev.getMargin(0, false)),
				new Point3d(newPrev.getMargin(1, false)),
				group.getWidth(false),
				context != null ? context.info: null,
				labels[1],
				pathId + "\t");
		// 计算失败
		if(pairs == null) {
			return false;
		}
		PriceTableSource newPrevContours = new PriceTableSource(null, group.getGroup());
		// j0 is the end entry of the margin list and the other index is its neighbour; for a
		// five-entry list at end 1, j0 is 4 and the neighbour is 3.
		int j0 = (index == 0? 0: pairs.size() - 1);
		Point3f margin0 = (Point3f) pairs.get(index == 0? 1: pairs.size() - 2);
		Point3f margin1 = (Point3f) pairs.get(j0);
		// The candidate edge runs from neighbour to end at the plain group width, unlike the
		// widened probes used for exclusion.
		newPrevContours.setEndpoints(new Point3d(margin0), new Point3d(margin1), group.getWidth(false));
		newPrevContours.finish();

		Stopwatch sw = new Stopwatch();

		// Fit diagnostics go in a sub-directory of this attempt's debug path.
		closest = (closest != null)? closest.resolve(labels[15]): null;

		boolean hit = ContourBuilder.fitAlongPath(
			1,
			newPrevContours,
			previous,
			context.pointSets(),
			context.offsets,
			arrow,
			offsetQ,
			false,
			closest,
			context,
			pathId + "\t"
		);
		if (!hit)
		{
			return false;
		}

		// Only the end entry is replaced, with the fitted contour's second margin, so the fitted
		// end becomes the group's new endpoint while every other margin stays as computed.
		pairs.set(j0, newPrevContours.getMargin(1, false));
		if (context.info != null) {
			context.info.log(labels[1], pathId + labels[6] + Checks.join((Point3d) pairs.get(j0), " "), true);
			context.info.log(labels[1], pathId + labels[18] + Log.formatDuration(sw.elapsed()), true);
		}

		// Restarted so the final log times the commit, the exclusion update and the event,
		// separately from the fit time logged above.
		sw = new Stopwatch();
		group.setSegments(pairs, group.getWidth(false));
		group.finish();

		// Listeners are notified only when visited is true, and the second argument is then always
		// false.
		if (visited)
			group.fireChange(ChangeType.STRUCTURE_MODIFIED, !visited);

		// 把新的端边作为排除项
		Point3d start = new Point3d(group.getCoordinate(index == 0? 0: group.getVertexCount() - 1, false));
		// Read back after setSegments so the exclusion edge follows the committed geometry rather
		// than the candidate.
		Point3d end = new Point3d(group.getCoordinate(index == 0? 1: group.getVertexCount() - 2, false));
		PriceTableSource newContours = new PriceTableSource(null, group.getGroup());
		newContours.setEndpoints(start, end, Action2.probeWidthFactor * group.getWidth(false));
		newContours.finish();

		previous.add(new FilterLibrary.IsolatedItem(newContours, IsolationMode.EXCLUDE));

		PropagationSummary feedback = new PropagationSummary(context.job);
		feedback.setMode(Phase.DETECT);
		feedback.setState(Status.ONGOING);
		feedback.setValue(group);
		feedback.setScore(group.getWeight());
		// Depth is the segment count of the extended group.
		feedback.setDepth(group.getVertexCount() - 1);
		JobScheduler.dispatchEvent(new EffectTask(feedback));

		context.info.log(labels[1], pathId + labels[0] + (group.getVertexCount() - 1) + labels[10] + Log.formatDuration(sw.elapsed()), true);

		return true;
	}

	/**
	 * Filled once when the class loads; generateRoutes and routeSegment index it for log text and
	 * debug sub-directory names.
	 */
	private static final String[] labels;

	static {
		String[] buffer = new String[19];
		int sp = 0;
		int key0 = 89;
		String key1 = "";
		int key2 = key1.length();
		int i = -1;
		int key = 5;
		boolean second = false;
		int[] key3 = {104, 26, 20, 74, 25, 88, 69};
		while(true) {
			i++;
			char[] key5 = key1.substring(i, i + key0).toCharArray();
			int j = 0;
			do {
				key5[j] ^= key ^ key3[j % 7];
				j++;
			} while(j < key5.length);
			buffer[sp++] = new String(key5).intern();
			if((i += key0) < key2) {
				key0 = key1.charAt(i);
				continue;
			}
			if(second) {
				break;
			}
			// 第二组字符串
			key1 = "";
			key2 = key1.length();
			key0 = 6;
			i = -1;
			key = 34;
			second = true;
		}
		labels = buffer;
	}
}
