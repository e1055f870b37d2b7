package unnamed;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector3d;

import annotations.NonNull;
import annotations.Nullable;

import filters.ItemFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ContourBuilder {
   public static final boolean DISABLED_FLAG = false;
   public static final boolean ENABLED_FLAG = true;
   public static final boolean PREVIEW_FLAG = false;
   public static boolean useMultiSampleSearch;
   public static boolean skipRecheck;
   public static final double COARSE_SPACING_RATIO = 0.08;
   public static final double COARSE_TOLERANCE_RATIO = 0.2;
   public static final double FINE_SPACING_RATIO = 0.08;
   public static final double FINE_TOLERANCE_RATIO = 0.2;
   private static final String[] STRING_TABLE;

   // Decodes the string table chunk by chunk.
   static {
      String[] decoded = new String[85];
      int count = 0;
      String encoded = "";
      int encodedLength = ""
            .length();
      char chunkLength = '\u0003';
      int position = -1;
      outer:
      while (true) {
         int key = 57;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int chunkKey = key;
            int checkDone;
            if (charCount <= 1) {
               checkDone = 0;
            } else {
               checkDone = 1;
            }
            while (true) {
               if (checkDone != 0) {
                  if (limit <= index) {
                     String value = new String(buffer).intern();
                     switch (currentMode) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              break;
                           }
                           STRING_TABLE = decoded;
                           useMultiSampleSearch = false;
                           skipRecheck = false;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(position);
                              continue outer;
                           }
                           encoded = "";
                           encodedLength = ""
                                 .length();
                           chunkLength = '&';
                           position = -1;
                           break;
                     }
                     key = 114;
                     position++;
                     chunk = encoded.substring(position, position + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkDone = 0;
                  continue;
               }
               int charKey = chunkKey;
               char[] target = buffer;
               int charIndex = index;
               while (true) {
                  char original = target[charIndex];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 23;
                        break;
                     case 1:
                        salt = 43;
                        break;
                     case 2:
                        salt = 124;
                        break;
                     case 3:
                        salt = 12;
                        break;
                     case 4:
                        salt = 32;
                        break;
                     case 5:
                        salt = 59;
                        break;
                     default:
                        salt = 21;
                        break;
                  }
                  target[charIndex] = (char) (original ^ (charKey ^ salt));
                  index++;
                  if (chunkKey != 0) {
                     checkDone = 1;
                     break;
                  }
                  charKey = chunkKey;
                  target = buffer;
                  charIndex = chunkKey;
               }
            }
         }
      }
   }

   public static String runJob(RenderJob job, int index, Map<Feature, Feature> features) {
      List layers = job.layers;
      Point3d image = job.image;
      Group2 source = job.source;
      boolean enabled = job.enabled;
      int quality = job.quality;
      Path outputPath = job.outputPath;
      Object payload = job.payload;
      Element3 target = job.target;
      int seed = RandomSource.nextSeed();
      boolean adjust = Action2.adjustEnabled;
      double adjustFirst = Action2.adjustFirst;
      double adjustSecond = Action2.adjustSecond;
      PipeBuildContext context = new PipeBuildContext(job, adjust, adjustFirst, adjustSecond);
      context.placeAt(image, source);
      context.setLayers(layers);
      context.outputPath = outputPath;
      context.lastResult = null;
      context.active = true;
      String[] table = STRING_TABLE;
      String name = table[72] + index;
      context.existingItem = null;
      context.lastResult = null;
      context.refitEnds = false;
      context.buildGroup = false;
      boolean addToGroup = true;
      assert payload instanceof JobOptions : table[11];
      JobOptions options = payload instanceof JobOptions ? (JobOptions) payload : null;
      if (options != null) {
         context.refitEnds = options.refit;
         context.buildGroup = options.makeGroup;
         if (context.buildGroup) {
            context.refitEnds = true;
         }
         if (adjust) {
            context.offsets.configure(adjust, adjustFirst, adjustSecond);
         }
         if (options.direction != null) {
            context.primaryDirection = options.direction;
            context.primaryGroup = options.directionGroup;
         }
         if (options.outerOffset != null && options.innerOffset != null) {
            context.outOffset = options.outerOffset;
            context.inOffset = options.innerOffset;
            context.outGroup = options.outerGroup;
            context.inGroup = options.innerGroup;
         }
      }

      PropagationSummary startSummary = new PropagationSummary(job);
      startSummary.setMode(Phase.DETECT);
      if (job.isInvalid()) {
         startSummary.setState(Status.DONE_FAIL);
         String status = STRING_TABLE[61];
         JobScheduler.dispatchEvent(new EffectTask(startSummary));
         return options.returnStatus ? status : null;
      }

      startSummary.setState(Status.ONGOING);
      JobScheduler.dispatchEvent(new EffectTask(startSummary));
      context.log.write(table[7], table[53], true);
      List<SceneItem> items = null;
      Stopwatch stopwatch = new Stopwatch();
      CloudLayer result = buildItemGroup(context, items, enabled, quality, target, features, options.addToScene, addToGroup,
            options.keepVisible, options.keepLocked, options.keepSelected, "\t");
      String buildElapsed = Log.formatDuration(stopwatch.elapsed());
      context.log.write(table[7], table[83] + buildElapsed, true);
      PropagationSummary resultSummary = new PropagationSummary(job);
      resultSummary.setMode(Phase.DETECT);
      String status;
      complete: {
         if (result == null) {
            resultSummary.setState(Status.DONE_FAIL);
            status = table[12];
            if (seed != 0) {
               break complete;
            }
         }

         context.log.write(table[7], table[19], true);
         Stopwatch distributionWatch = new Stopwatch();
         RandomSource distribution = result.applyDistribution(context.pointSets(), items, enabled, quality);
         if (distribution != null) {
            String distributionName = distribution.toString();
            result.setProperty(table[23], (Object) distributionName, false);
            context.log.write(table[7], table[33] + distributionName, true);
         }

         String distributionElapsed = Log.formatDuration(distributionWatch.elapsed());
         context.log.write(table[7], table[63] + distributionElapsed, true);
         if (!Checks.isBlank(job.label)) {
            name = job.label;
         }

         if (result instanceof PriceTableSource) {
            float diameter = ((PriceTableSource) result).getDiameter(false);
            BoundedValue measured = new BoundedValue<>(LengthUnit.METRE, diameter);
            name = MessageFormat.format(job.label != null ? job.label : "", measured.convertTo(LengthUnit.INCH).format(1));
         }

         result.setName(name, true);
         if (result.getGroup() != null && result.getGroup().getEvents() != null) {
            result.getGroup().getEvents().fire(ChangeType.GROUP_MODIFIED, target, false);
         }

         if (options.selectResult) {
            AppHolder.instance().select(result);
         }

         resultSummary.setState(Status.DONE_SUCCESS);
         double score = result instanceof Group ? ((Group) result).getLength() : ((PriceTableSource) result).getLength(false);
         int depth = result instanceof Group ? ((Group) result).getPointCount() - 1 : 1;
         resultSummary.setScore(score);
         resultSummary.setDepth(depth);
         resultSummary.setValue(result);
         status = STRING_TABLE[57];
      }

      JobScheduler.dispatchEvent(new EffectTask(resultSummary));
      Log.logger.debug(STRING_TABLE[66] + status);
      return options.returnStatus ? status : null;
   }

   public static CloudLayer buildItemGroup(@NonNull PipeBuildContext context, List<SceneItem> items, boolean enabled, int quality, Element3 target, Map<Feature, Feature> features, boolean addToScene, boolean addToGroup, boolean keepVisible, boolean keepLocked, boolean keepSelected, @NonNull String indent) {
      int seed = RandomSource.nextSeed();
      Stopwatch stopwatch = new Stopwatch();
      Element3 element = target;
      if (element == null) {
         Collection2 collection = AppHolder.getCurrentCollection();
         Entity entity = collection != null ? collection.getEntity() : null;
         element = entity != null && entity.getLayer() != null ? entity.getLayer().getElement() : null;
      }

      Group2 group = element != null ? element.ownerGroup() : null;
      String[] table = STRING_TABLE;
      context.log.write(table[7], indent + table[45], true);
      PriceTableSource item = buildItem(context, items, enabled, quality, -1.0, false, false, element, features, addToGroup, keepVisible, keepLocked, keepSelected, indent + "\t");
      String itemElapsed = Log.formatDuration(stopwatch.elapsed());
      context.log.write(table[7], indent + table[42] + itemElapsed, true);
      if (item == null) {
         return null;
      }
      if (context.stopRequested()) {
         return null;
      }

      if (addToScene && group != null && group.getItems() != null && group.getEvents() != null) {
         group.getItems().add(item, element, new ReadSettings(keepVisible, keepLocked, keepSelected), addToGroup, -1, null);
         group.getEvents().fireItem(ChangeType.ITEM_ADDED, target, false, item);
      }

      if (context.refitEnds) {
         Stopwatch refitWatch = new Stopwatch();
         Path refitPath = context.outputPath != null ? context.outputPath.resolve(STRING_TABLE[4]) : null;
         for (int end = 0; end < 2; end++) {
            Path endPath = refitPath != null ? refitPath.resolve(STRING_TABLE[65] + end).resolve(STRING_TABLE[8]) : null;
            fitAlongPath(end, item, items, context.pointSets(), context.offsets, enabled, quality, addToScene, endPath, context, indent + "\t");
         }

         String[] refitTable = STRING_TABLE;
         String refitElapsed = Log.formatDuration(refitWatch.elapsed());
         context.log.write(refitTable[7], indent + refitTable[3] + refitElapsed, true);
         String orientation = Checks.format(item.getOrientation(false), " ");
         String width = Checks.formatNumber(Float.valueOf(item.getWidth(false)));
         String length = Checks.formatNumber(Float.valueOf(item.getLength(false)));
         String summary = refitTable[39] + orientation + refitTable[71] + width + refitTable[59] + length;
         context.log.write(refitTable[7], indent + summary, true);
      }

      if (!context.buildGroup) {
         return item;
      }

      if (context.stopRequested()) {
         return null;
      }

      context.log.write(table[7], indent + table[16], true);
      new Stopwatch();
      Group groupItem = new Group(null, item.getGroup());
      List ends = new ArrayList<>();
      ends.add(item.getEnd(0, false));
      ends.add(item.getEnd(1, false));
      groupItem.setPath(ends, 0.5F * item.getDiameter(false));
      groupItem.finishSetup();
      List removed = new ArrayList<>();
      removed.add(item);
      if (AppState.getEditor() != null) {
         AppState.getEditor().perform(EventType2.DELETE_ITEMS, removed);
      }

      if (group != null && target != null && group.getItems() != null && group.getEvents() != null) {
         group.getItems().add(groupItem, target, new ReadSettings(item.isVisible(), item.isLocked(), item.isSelected()), addToGroup, -1, null);
         group.getEvents().fire(ChangeType.GROUP_MODIFIED, target, false);
      }

      if (RoutePlanner.generateRoutes(context, groupItem, items, enabled, quality, features, true, true, true, indent) == -1) {
         List discarded = new ArrayList<>();
         discarded.add(groupItem);
         if (AppState.getEditor() != null) {
            AppState.getEditor().perform(EventType2.DELETE_ITEMS, discarded);
         }

         groupItem = null;
      }

      if (groupItem != null) {
         groupItem.refresh(false);
         groupItem.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
      }

      return groupItem;
   }

   public static PriceTableSource buildItem(@NonNull PipeBuildContext context, List<SceneItem> items, boolean enabled, int quality, double spacing, boolean refit, boolean addToScene, Element3 target, Map<Feature, Feature> features, boolean addToGroup, boolean keepVisible, boolean keepLocked, boolean keepSelected, @NonNull String indent) {
      int seed = RandomSource.nextSeedAlt();
      PriceTableSource existing = context.existingItem;
      Element3 element = target;
      resolveElement: {
         if (element == null) {
            if (existing != null && existing.getOwnerLayer() != null) {
               element = existing.getOwnerLayer().getElement();
               if (seed == 0) {
                  break resolveElement;
               }
            }

            Collection2 collection = AppHolder.getCurrentCollection();
            if (collection != null) {
               Entity entity = collection.getEntity();
               element = entity != null && entity.getLayer() != null ? entity.getLayer().getElement() : null;
            }
         }
      }

      Group2 group = element != null ? element.ownerGroup() : null;
      if (existing != null && existing.getGroup() != group) {
         String[] table = STRING_TABLE;
         String message = indent + table[82];
         context.log.write(table[7], message, true);
         PropagationSummary.report(context.job, Phase.DETECT, Status.DONE_FAIL, null, message);
         return null;
      }

      Point3d center = context.areaCenter(group);
      String area = center != null ? Checks.format(center, " ") : STRING_TABLE[14];
      String[] table = STRING_TABLE;
      String areaMessage = table[69] + area;
      context.log.write(table[7], indent + areaMessage, true);
      Stopwatch stopwatch = new Stopwatch();
      PriceTableSource built = buildWithOffsets(context, items, enabled, quality, group, Action2.defaultSpacing, spacing, skipRecheck, features, indent + "\t");
      String elapsed = Log.formatDuration(stopwatch.elapsed());
      String elapsedMessage = table[29] + elapsed;
      context.log.write(table[7], indent + elapsedMessage, true);
      if (built == null) {
         return null;
      }
      if (context.stopRequested()) {
         return null;
      }

      Point3d start = context.startPoint(group);
      Point3d end = context.endPoint(group);
      if (start != null && end != null && !refit) {
         Point3d first = built.getEnd(0, false);
         Vector3d direction = built.getDirection(false);
         Camera frame = new Camera();
         frame.setOrigin((Tuple3d) first);
         frame.setDirection((Vector3d) direction, false);
         double startDepth = frame.depthOf(start.x, start.y, start.z);
         double endDepth = frame.depthOf(end.x, end.y, end.z);
         built.setEnds(frame.toWorld(0.0, 0.0, startDepth), frame.toWorld(0.0, 0.0, endDepth), 0.5 * built.getDiameter(false));
         built.updateGeometry();
         built.updateBounds();
      }

      if (context.stopRequested()) {
         return null;
      }

      apply: {
         if (existing != null) {
            existing.setEnds(built.getEnd(0, false), built.getEnd(1, false), 0.5 * built.getDiameter(false));
            existing.updateGeometry();
            existing.updateBounds();
            if (!addToScene) {
               break apply;
            }
            existing.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
            existing.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
            if (seed == 0) {
               break apply;
            }
         }

         ReadSettings settings = new ReadSettings(keepVisible, keepLocked, keepSelected);
         built.applySettings(settings);
         if (addToScene && group != null && group.getItems() != null && group.getEvents() != null) {
            group.getItems().add(built, element, settings, addToGroup, -1, null);
            group.getEvents().fireItem(ChangeType.ITEM_ADDED, element, false, built);
         }
      }

      PriceTableSource chosen = existing != null ? existing : built;
      if (!refit) {
         return chosen;
      }

      Stopwatch refitWatch = new Stopwatch();
      PriceTableSource refitted = chosen;
      Path refitPath = context.outputPath != null ? context.outputPath.resolve(STRING_TABLE[79]) : null;
      for (int endIndex = 0; endIndex < 2; endIndex++) {
         if (context.stopRequested()) {
            return null;
         }

         Path endPath = refitPath != null ? refitPath.resolve(STRING_TABLE[80] + endIndex).resolve(STRING_TABLE[25]) : null;
         fitAlongPath(endIndex, refitted, items, context.pointSets(), context.offsets, enabled, quality, addToScene, endPath, context, indent + "\t");
      }

      String refitElapsed = Log.formatDuration(refitWatch.elapsed());
      String[] refitTable = STRING_TABLE;
      String refitMessage = refitTable[78] + refitElapsed;
      context.log.write(refitTable[7], indent + refitMessage, true);
      return refitted;
   }

   private static List<Camera> sampleOrientations(@NonNull Vector3d normal, Point3d center, double distance, double spread, int steps, boolean addAxes, boolean addSpread) {
      List list = new ArrayList<>();
      list.add(normal);
      return sampleOrientationList(list, center, distance, spread, steps, addAxes, addSpread);
   }

   private static List<Camera> sampleOrientationList(@Nullable List<Vector3d> list, Point3d center, double distance, double spread, int steps, boolean addAxes, boolean addSpread) {
      int seed = RandomSource.nextSeed();
      int present = 0;
      for (Vector3d normal : list) {
         if (normal != null) {
            present++;
         }
      }

      List normals = new ArrayList<>();
      if (present > 0) {
         for (Vector3d normal : list) {
            if (normal == null && seed != 0) {
               continue;
            }

            OrientationUtil.addUnique(normal, normals, false);
         }
      }

      if (addAxes) {
         OrientationUtil.addUnique(new Vector3d(0.0F, 0.0F, 1.0F), normals, false);
         OrientationUtil.addUnique(new Vector3d(0.0F, 0.0F, -1.0F), normals, false);
         OrientationUtil.addUnique(new Vector3d(-1.0F, 0.0F, 0.0F), normals, false);
         OrientationUtil.addUnique(new Vector3d(1.0F, 0.0F, 0.0F), normals, false);
         OrientationUtil.addUnique(new Vector3d(0.0F, -1.0F, 0.0F), normals, false);
         OrientationUtil.addUnique(new Vector3d(0.0F, 1.0F, 0.0F), normals, false);
      }

      spreadNormals: {
         if (addSpread) {
            if (!Checks.isEmpty((Collection) list)) {
               for (Vector3d normal : list) {
                  if (normal == null && seed != 0) {
                     continue;
                  }

                  for (Vector3d spreadNormal : OrientationUtil.spread(steps, normal, spread, true)) {
                     OrientationUtil.addUnique(spreadNormal, normals, true);
                  }
               }

               if (seed != 0) {
                  break spreadNormals;
               }
            }

            // Without given normals, spread around the default orientation.
            for (Vector3d spreadNormal : OrientationUtil.spread(steps, null, spread, true)) {
               OrientationUtil.addUnique(spreadNormal, normals, true);
            }
         }
      }

      List cameras = new ArrayList<>();
      for (Object entry : normals) {
         Vector3d normal = (Vector3d) entry;
         Camera camera = new Camera();
         camera.setNormal(normal, true);
         camera.setOrigin((Tuple3d) DistanceCalculator.offset(center, camera.getNormal(), distance));
         cameras.add(camera);
      }

      return cameras;
   }

   public static boolean fitAlongPath(int end, @NonNull PriceTableSource item, List<SceneItem> items, List<PointSetBase> pointSets, PathFilter filter, boolean enabled, int quality, boolean updateShape, Path path, CancelState state, @NonNull String indent) {
      int seed = RandomSource.nextSeed();
      Group2 group = item.getGroup();
      double width = item.getWidth(false);
      double reach = MathParams.maxReach(width);
      Point3d first = item.getEnd(0, false);
      Point3d second = item.getEnd(1, false);
      Vector3d direction = item.getDirection(false);
      Point3d origin = end == 0 ? first : second;
      Vector3d outward = end == 0 ? new Vector3d(-direction.x, -direction.y, -direction.z) : new Vector3d(direction);
      Camera frame = new Camera();
      frame.setOrigin((Tuple3d) origin);
      frame.setDirection((Vector3d) outward, true);
      double length = 0.0;
      int stopped = 0;
      int step = 0;
      String[] table = STRING_TABLE;
      String message = indent + table[60] + end;
      if (state != null && state.log != null) {
         state.log.write(table[35], message, true);
      }

      List points = new ArrayList<>();
      points.add(first);
      points.add(second);
      Stopwatch stopwatch = new Stopwatch();
      // Keep extending while the cut lands on the last slice of the search window.
      while (stopped == 0) {
         if (CancelState.shouldStop(state)) {
            return false;
         }

         SearchResult result = searchSlices(frame, width, group, length, reach, step, items, pointSets, enabled, quality, path, state != null ? state.log : null, indent);
         if (result == null) {
            break;
         }

         for (Object waypoint : result.waypoints) {
            points.add(((Waypoint) waypoint).getPoint());
         }

         Camera fitted = ListCombiner.combine(points);
         stopped = result.cutIndex() != result.sliceCount() - 1 ? 1 : 0;
         frame = new Camera(result.frame());
         if (fitted != null && result.waypoints != null && result.waypoints.size() > 0) {
            Camera aligned = new Camera(fitted);
            double shift = aligned.axialDistance(origin);
            aligned.setOrigin((Tuple3d) DistanceCalculator.offset(aligned.getOrigin(), aligned.getAxis(), shift));
            frame = aligned;
         }

         length += result.length();
         item.setEnd(end, DistanceCalculator.offset(origin, frame.getAxis(), length));
         item.updateGeometry();
         if (updateShape) {
            item.updateBounds();
            item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
            item.refresh(false);
            if (seed == 0) {
               break;
            }
         }

         step++;
      }

      long elapsed = stopwatch.elapsed();
      String lengthText = Checks.formatDecimal(Double.valueOf(length), 2);
      String elapsedText = Log.formatDuration(elapsed);
      String[] summaryTable = STRING_TABLE;
      String summary = indent + summaryTable[38] + end + summaryTable[5] + lengthText + summaryTable[58] + elapsedText;
      if (length != 0.0) {
         String rate = Log.formatDuration((long) ((float) elapsed / (float) length));
         summary = summary + summaryTable[73] + rate + summaryTable[84];
      }

      if (state != null && state.log != null) {
         state.log.write(STRING_TABLE[7], summary, true);
      }

      if (length != 0.0) {
         return true;
      }

      return false;
   }

   private static SearchResult searchSlices(@NonNull Camera start, double width, Group2 group, double offset, double range, int stepIndex, List<SceneItem> items, List<PointSetBase> pointSets, boolean enabled, int quality, Path path, ComponentInfo log, @NonNull String indent) {
      double step = MathParams.stepSize(width);
      Camera frame = new Camera(start);
      double sliceSize = step;
      double searchLength = MathParams.searchLength(width);
      int seed = RandomSource.nextSeedAlt();
      int minSlices = (int) (searchLength / sliceSize);
      if (minSlices < Action2.minSliceCount) {
         minSlices = Action2.minSliceCount;
      }

      int sliceCount = (int) (range / sliceSize);
      frame.getOrigin();
      List<NodeKeys> candidates = buildCandidates(frame, group, width, offset, range, items, pointSets, enabled, quality, step, 1);
      if (Checks.isEmpty((Collection) candidates)) {
         return null;
      }

      Camera shifted = new Camera(frame);
      shifted.setOrigin((Tuple3d) DistanceCalculator.offset(frame.getOrigin(), frame.getAxis(), offset));
      int cut = computeCutIndex(shifted, width, stepIndex, candidates, range, sliceSize, step, minSlices, Action2.cutTolerance, path, log, indent + "\t");
      if (cut == 0) {
         return null;
      }

      int cutIndex = cut;
      if (cutIndex == -1) {
         cutIndex = sliceCount - 1;
      }

      double cutLength = cutIndex * sliceSize;
      double section = MathParams.sectionSize(width);
      double band = MathParams.bandWidth(width);
      double spacing = (range - band - band) / 6;
      int sections = (int) ((cutLength - band) / spacing);
      List waypoints = new ArrayList<>();
      for (int sectionIndex = 0; sectionIndex < sections; sectionIndex++) {
         double sectionStart = spacing * sectionIndex;
         List samples = new ArrayList<>();
         List indices = new ArrayList<>();
         for (int candidateIndex = 0; candidateIndex < candidates.size(); candidateIndex++) {
            Point3d position = candidates.get(candidateIndex).location();
            double along = shifted.axialDistance(position);
            if (along > sectionStart && along < sectionStart + band) {
               double x = shifted.localX((Point3d) position);
               double y = shifted.localY(position);
               samples.add(new SamplePoint(x, y));
               indices.add(Integer.valueOf(candidateIndex));
            }
         }

         Camera sectionFrame = new Camera(shifted);
         sectionFrame.setOrigin((Tuple3d) DistanceCalculator.offset(shifted.getOrigin(), shifted.getAxis(), sectionStart));
         double tolerance = Action2.segmentTolerance;
         String[] table = STRING_TABLE;
         Segment segment = Segment.fit(sectionFrame, section, section, samples, indices, tolerance, width, path, table[6] + stepIndex + table[41] + sectionIndex, false, null,
               MathParams.stepSize(width), MathParams.minSpacing(width), MathParams.maxSpacing(width), Action2.segmentParam);
         Waypoint waypoint = segment != null ? segment.waypointAt(0.0, 0.0) : null;
         if (waypoint != null) {
            waypoints.add(waypoint);
         }
      }

      return new SearchResult(frame, offset, cutLength, sliceSize, sliceCount, cutIndex, waypoints);
   }

   public static PipeProfile solveOrientation(Camera camera, double first, double second, List<NodeKeys> list, String name, double width, double minSpacing, double maxSpacing, Point3d reference, boolean flip, Path path, double extent, double tolerance) {
      if (Checks.isEmpty((Collection) list)) {
         return null;
      }

      double step = MathParams.stepSize(width);
      PipeProfile profile = new PipeProfile(camera, name, first, second, step, extent, list);
      profile.setFlip(flip);
      profile.setup(width, minSpacing, maxSpacing, path, tolerance, reference);
      profile.setReference(reference);
      if (path != null) {
         FileOps.createDirectories(path);
         String[] table = STRING_TABLE;
         profile.setOffsetFile(path.resolve(table[17]).toString(), 0);
         profile.setOffsetFile(path.resolve(table[68]).toString(), 1);
         profile.setSetFile(path.resolve(table[26]).toString(), 0);
         profile.setSetFile(path.resolve(table[48]).toString(), 1);
      }

      return profile;
   }

   public static PriceTableSource createItem(Point3d start, Point3d end, Group2 group, double width) {
      PriceTableSource item = new PriceTableSource(null, group);
      item.setEnds(start, end, width);
      item.finishSetup();
      return item;
   }

   public static PriceTableSource createSegment(Point3d start, Point3d end, double width, Group2 group, Element3 element, @NonNull PipeBuildContext context, List<SceneItem> items, boolean enabled, int quality, Map<Feature, Feature> features, int index, Path path, @NonNull String indent) {
      Vector3d direction = DistanceCalculator.between(end, start);
      Camera frame = new Camera();
      frame.setDirection((Vector3d) DistanceCalculator.between(start, end), false);
      frame.setOrigin((Tuple3d) start);
      int seed = RandomSource.nextSeedAlt();
      String name = "";
      String[] table = STRING_TABLE;
      String startText = Checks.format(start, " ");
      context.log.write(table[7], indent + table[22] + index + table[74] + startText, true);
      PriceTableSource item = null;
      if (useMultiSampleSearch) {
         double range = 5.0;
         double span = 2.0 * range;
         int samples = 5;
         double sampleStep = span / samples;
         for (int i = 0; i < samples; i++) {
            item = PointSampler.sample(DistanceCalculator.offset(start, direction, (-range + i * sampleStep) * width), direction, 0.7853981633974483, width, context.pointSets(), items, group, element, enabled, quality,
                  path, name, context.offsets, context.log, indent);
            if (item != null && seed == 0) {
               return item;
            }
         }
         return item;
      }

      Point3d probe = DistanceCalculator.offset(start, direction, 1.0 * width);
      Vector3d normal = new Vector3d(direction);
      normal.normalize();
      List<Camera> orientations = sampleOrientations(normal, probe, 1.5 * width, 1.5707963267948966, 1, true, true);
      List candidates = new ArrayList<>();
      for (Camera camera : orientations) {
         // Skip orientations pointing against the segment direction.
         if (DistanceCalculator.dot((Vector3d) camera.getNormal(), (Vector3d) normal) < -Action2.directionTolerance && seed == 0) {
            continue;
         }

         candidates.add(camera);
      }

      item = pickBestSection(candidates, group, context, items, enabled, quality, width, start, false, false, name, path, features, context.log, "\t" + indent);
      return item;
   }

   private static PriceTableSource pickBestSection(List<Camera> candidates, Group2 group, @NonNull PipeBuildContext context, List<SceneItem> items, boolean enabled, int quality, double width, @NonNull Point3d center, boolean useCenter, boolean keepNormal, String name, Path path, Map<Feature, Feature> features, ComponentInfo log, @NonNull String indent) {
      List pointSets = context.pointSets();
      int minLines = Action2.minLineCount;
      double step = MathParams.stepSize(width);
      double depth = MathParams.depth(width, useCenter);
      int seed = RandomSource.nextSeed();
      double section = MathParams.sectionSize(width);
      Path sectionPath = path != null ? path.resolve(name + STRING_TABLE[34]) : null;
      if (sectionPath != null) {
         FileOps.createDirectories(sectionPath);
      }

      FileOps.prepare(sectionPath, false);
      PipeProfile best = null;
      int index = -1;
      for (Camera candidate : candidates) {
         if (context.stopRequested()) {
            return null;
         }

         index++;
         Vector3d normal;
         orient: {
            if (keepNormal) {
               normal = candidate.getNormal();
               if (seed != 0) {
                  break orient;
               }
            }

            // Turn the normal so that it faces away from the center.
            double side = DistanceCalculator.dot(DistanceCalculator.towards(center, candidate.getCenter()), candidate.getNormal());
            normal = new Vector3d(candidate.getNormal());
            if (side < 0.0) {
               normal.negate();
            }
         }

         String normalText = Checks.format(candidate.getNormal(), "");
         String sectionName = STRING_TABLE[44] + index + "" + normalText;
         Path candidatePath = sectionPath != null ? sectionPath.resolve(sectionName) : null;
         Camera sectionFrame = new Camera();
         sectionFrame.setNormal(normal, true);
         sectionFrame.setCenter((Tuple3f) candidate.getCenter());
         ItemRule rule = ItemRule.create(sectionFrame, group, section / 2.0, section / 2.0, depth / 2.0);
         List filters = new ArrayList<>();
         filters.add(new ItemFilter(rule));
         List nodes = PathBuilder.collect(filters, pointSets, items, group, enabled, quality, null, 0, JunctionEdge::new, features, step, 1);
         if (context.stopRequested()) {
            return null;
         }

         if (candidatePath != null) {
            Checks.touch(candidatePath, sectionName, true);
         }

         PipeProfile profile = solveParallel(sectionFrame, nodes, width, useCenter ? center : null, keepNormal, candidatePath, sectionName);
         if (profile == null && seed != 0) {
            continue;
         }

         Pair line = profile.bestLine();
         List lines = profile.lines();
         if (line == null || lines == null) {
            continue;
         }

         DistanceCalculator.between(((Point3d[]) line.getKey())[0], ((Point3d[]) line.getKey())[1]);
         if (best == null || lines.size() > best.lines().size()) {
            best = profile;
         }

         if (best.lines().size() >= minLines && seed != 0) {
            break;
         }
      }

      if (best != null && best.bestLine() != null && best.lines().size() >= minLines) {
         int size = best.lines().size();
         String[] table = STRING_TABLE;
         String message = indent + table[67] + size + table[36];
         if (log != null) {
            log.write(table[7], message, true);
         }

         return createItem(((Point3d[]) best.bestLine().getKey())[0], ((Point3d[]) best.bestLine().getKey())[1], group,
               width > 0.0 ? width : ((Double) best.bestLine().getValue()).doubleValue());
      }

      return null;
   }

   private static Pair<Camera, SegmentResult> traceOutline(@NonNull Point3d center, Group2 group, List<NodeKeys> nodes, double cellSize, Path path) {
      double planeTolerance = 0.02 * cellSize;
      int seed = RandomSource.nextSeed();
      int clusterSize = Action2.clusterSize;
      int sliceCount = 3 * clusterSize;
      List slices = Outliner.slice(center, group, 100, cellSize, nodes, sliceCount);
      if (slices == null) {
         Log.logger.error(STRING_TABLE[37]);
         return null;
      }

      SnapResult snap = SnapResult.snap(slices, clusterSize, true);
      if (snap != null && snap.normal != null) {
         Camera frame = new Camera();
         frame.setOrigin((Tuple3d) center);
         frame.setDirection((Vector3d) snap.normal, false);
         double maxX = 0.0;
         double maxY = 0.0;
         List projected = new ArrayList<>();
         for (NodeKeys node : nodes) {
            // Only points close to the section plane take part.
            if (Math.abs(frame.depthOf(node.getX(), node.getY(), node.getZ())) > planeTolerance && seed != 0) {
               continue;
            }

            double x = frame.projectX(node.getX(), node.getY(), node.getZ());
            double y = frame.projectY(node.getX(), node.getY(), node.getZ());
            projected.add(new Point2d(x, y));
            if (Math.abs(x) > maxX) {
               maxX = Math.abs(x);
            }
            if (Math.abs(y) > maxY) {
               maxY = Math.abs(y);
            }
         }

         double width = 2.0 * maxX;
         double height = 2.0 * maxY;
         Point2f corner = new Point2f(-(float) maxX - 2.0F * (float) cellSize, -(float) maxY - 2.0F * (float) cellSize);
         int columns = (int) Math.ceil(width / cellSize) + 3;
         int rows = (int) Math.ceil(height / cellSize) + 3;
         Raster raster = new Raster(corner, columns, rows, cellSize, false);
         raster.fill(projected, 1, null, false, true);
         raster.cluster();
         Point2i originCell = raster.cellAt(0.0, 0.0);
         int radius = 1;
         List clusterIds = raster.clustersNear(originCell.x, originCell.y, radius, radius);
         if (Checks.isEmpty((Collection) clusterIds)) {
            Log.logger.debug(STRING_TABLE[31]);
            return null;
         }

         List outline = new ArrayList<>();
         for (Object id : clusterIds) {
            Integer clusterId = (Integer) id;
            List clusters = (List) raster.clusters().get(clusterId);
            if (Checks.isEmpty((Collection) clusters) && seed != 0) {
               continue;
            }

            for (Object cluster : clusters) {
               List indices = ((Cluster) cluster).indices();
               if (Checks.isEmpty((Collection) indices) && seed != 0) {
                  continue;
               }

               for (Object pointIndex : indices) {
                  outline.add((Point2d) projected.get(((Integer) pointIndex).intValue()));
               }
            }
         }

         if (Checks.isEmpty((Collection) outline)) {
            Log.logger.debug(STRING_TABLE[64]);
            return null;
         }

         SegmentResult fit = new SegmentResult(outline);
         if (path != null) {
            int imageWidth = raster.width();
            int imageHeight = raster.height();
            BufferedImage rendered = raster.render(raster.clusters(), imageWidth, imageHeight, 50);
            BufferedImage image = new BufferedImage(imageWidth, imageHeight, rendered.getType());
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.drawImage(rendered, 0, 0, imageWidth, imageHeight, null);
            Point2d lineStart = fit.lineStart();
            Point2d lineEnd = fit.lineEnd();
            Point2i lineStartCell = raster.cellAt(lineStart.x, lineStart.y);
            Point2i lineEndCell = raster.cellAt(lineEnd.x, lineEnd.y);
            Point2d lineStartPixel = new Point2d(lineStartCell.x, imageHeight - 1 - lineStartCell.y);
            Point2d lineEndPixel = new Point2d(lineEndCell.x, imageHeight - 1 - lineEndCell.y);
            Point2d otherStart = fit.otherStart();
            Point2d otherEnd = fit.otherEnd();
            Point2i otherStartCell = raster.cellAt(otherStart.x, otherStart.y);
            Point2i otherEndCell = raster.cellAt(otherEnd.x, otherEnd.y);
            Point2d otherStartPixel = new Point2d(otherStartCell.x, imageHeight - 1 - otherStartCell.y);
            Point2d otherEndPixel = new Point2d(otherEndCell.x, imageHeight - 1 - otherEndCell.y);
            ImageLoader.drawLine(graphics, lineStartPixel, lineEndPixel, Color.GREEN, null, null);
            ImageLoader.drawLine(graphics, otherStartPixel, otherEndPixel, Color.RED, null, null);
            graphics.dispose();
            String[] table = STRING_TABLE;
            String scale = String.format(table[51], Double.valueOf(cellSize * 1000.0));
            String extension = ImageFormat.JPG.extension();
            ImageLoader.write(image, path.resolve(table[47] + scale + extension), ImageFormat.JPG);
         }

         return new Pair(frame, fit);
      }

      Log.logger.debug(STRING_TABLE[32]);
      return null;
   }

   private static List<NodeKeys> buildCandidates(Camera frame, Group2 group, double width, double offset, double range, List<SceneItem> items, List<PointSetBase> pointSets, boolean enabled, int quality, double step, int mode) {
      double probeWidth = width * Action2.probeWidthFactor;
      Point3d from = DistanceCalculator.offset(frame.getOrigin(), frame.getAxis(), offset);
      Point3d to = DistanceCalculator.offset(from, frame.getAxis(), range);
      PriceTableSource probe = new PriceTableSource(null, group);
      probe.setEnds(from, to, probeWidth);
      probe.finishSetup();
      List filters = new ArrayList<>();
      filters.add(new ItemFilter(probe));
      return PathBuilder.collect(filters, pointSets, items, group, enabled, quality, null, 0, JunctionEdge::new, null, step, mode);
   }

   private static int computeCutIndex(@NonNull Camera frame, double width, int stepIndex, @NonNull List<NodeKeys> candidates, double range, double sliceSize, double step, int window, double toleranceFactor, Path path, ComponentInfo log, @NonNull String indent) {
      int seed = RandomSource.nextSeed();
      Stopwatch stopwatch = new Stopwatch();
      double tolerance = toleranceFactor * width;
      int sliceCount = (int) (range / sliceSize);
      TrackFilter inner = new TrackFilter(sliceCount, sliceSize, 0.0);
      TrackFilter near = new TrackFilter(sliceCount, sliceSize, 0.0);
      // Histogram the candidates along the axis by their distance from the expected radius.
      for (NodeKeys node : candidates) {
         Point3d position = node.location();
         double x = frame.localX((Point3d) position);
         double y = frame.localY(position);
         double along = frame.axialDistance(position);
         double radial = Math.sqrt(x * x + y * y) - width;
         if (radial < -tolerance) {
            inner.add(along);
            if (seed != 0) {
               continue;
            }
         }

         if (radial < tolerance) {
            near.add(along);
         }
      }

      if (log != null) {
         String[] table = STRING_TABLE;
         String elapsed = Log.formatDuration(stopwatch.elapsed());
         log.write(table[7], indent + table[75] + stepIndex + table[10] + elapsed, true);
      }

      int cutIndex = -1;
      double keepLimit = window * MathParams.keepThreshold(width, sliceSize);
      double cutLimit = MathParams.cutThreshold(width, sliceSize);
      if (log != null) {
         String[] table = STRING_TABLE;
         log.write(table[7], table[28] + width + table[77] + sliceSize, true);
         log.write(table[7], table[13] + keepLimit + table[54] + cutLimit, true);
         log.write(table[7], table[56] + window, true);
      }

      int sparseCount = 0;
      int firstSparse = -1;
      int lastStart = sliceCount - window;
      Stopwatch scanWatch = new Stopwatch();
      for (int start = 0; start < lastStart; start++) {
         int nearCount = 0;
         int innerCount = 0;
         int lastInner = -1;
         for (int offset = 0; offset < window; offset++) {
            if (start + offset < near.size()) {
               nearCount += near.count(start + offset);
            }
            if (start + offset < inner.size()) {
               int count = inner.count(start + offset);
               innerCount += count;
               if (count > 0) {
                  lastInner = start + offset;
               }
            }
         }

         if (nearCount < keepLimit) {
            if (firstSparse == -1) {
               firstSparse = start;
            }
            sparseCount++;
         }

         if (innerCount > cutLimit) {
            String[] table = STRING_TABLE;
            String message = indent + table[81] + stepIndex + table[2] + start + table[62] + innerCount + table[0] + cutLimit + "";
            if (log != null) {
               log.write(table[7], message, true);
            }
            cutIndex = Math.max(lastInner > -1 ? (lastInner + start - 1) / 2 : start - 1, 0);
            if (seed != 0) {
               break;
            }
         }

         if (sparseCount == window) {
            String[] table = STRING_TABLE;
            String message = indent + table[81] + stepIndex + table[20] + start + table[49] + nearCount + table[50] + keepLimit + "";
            if (log != null) {
               log.write(table[7], message, true);
            }
            cutIndex = Math.max(firstSparse - 1, 0);
            if (seed != 0) {
               break;
            }
         }

         if (start == lastStart - 1 && firstSparse != -1) {
            cutIndex = Math.max(firstSparse - 1, 0);
            if (seed != 0) {
               break;
            }
         }
      }

      if (log != null) {
         String[] table = STRING_TABLE;
         String elapsed = Log.formatDuration(scanWatch.elapsed());
         log.write(table[7], indent + table[81] + stepIndex + table[40] + cutIndex + table[46] + elapsed, true);
      }

      if (path != null) {
         int max = Math.max(inner.max(), near.max());
         String normalText = Checks.format(frame.getNormal(), "");
         String[] table = STRING_TABLE;
         inner.save(sliceCount, max, path.resolve(table[30] + stepIndex + "" + normalText).toString(), List.of(Integer.valueOf(cutIndex)));
         String nearNormalText = Checks.format(frame.getNormal(), "");
         near.save(sliceCount, max, path.resolve(table[52] + stepIndex + "" + nearNormalText).toString(), List.of(Integer.valueOf(cutIndex)));
      }

      return cutIndex;
   }

   private static PipeProfile solveParallel(Camera frame, List<NodeKeys> nodes, double width, Point3d reference, boolean flip, Path path, String name) {
      int seed = RandomSource.nextSeed();
      if (path != null) {
         Checks.touch(path, name, true);
      }
      if (Checks.isEmpty((Collection) nodes)) {
         return null;
      }

      Point3d origin = frame.getOrigin();
      Vector3d axis = new Vector3d(frame.getAxis());
      Camera sectionFrame = new Camera();
      sectionFrame.setOrigin((Tuple3d) origin);
      sectionFrame.setDirection((Vector3d) axis, false);
      double section = MathParams.sectionSize(width);
      double minSpacing = MathParams.minSpacing(width);
      double maxSpacing = MathParams.maxSpacing(width);
      double[] bands;
      if (width == -1.0) {
         bands = MathParams.defaultBands();
      } else {
         bands = new double[1];
         bands[0] = MathParams.bandWidth(width);
      }

      Map profiles = new HashMap<>();
      Map finished = new HashMap<>();
      for (int i = 0; i < bands.length; i++) {
         finished.put(i, new AtomicBoolean(false));
      }

      // One background task per band width; each stores its profile and sets its flag when done.
      for (int i = 0; i < bands.length; i++) {
         double band = bands[i];
         new ProfileTask(null, path, band, sectionFrame, section, nodes, name, width, minSpacing, maxSpacing, reference, flip, finished, i, profiles).execute();
      }

      boolean allDone = false;
      while (!allDone) {
         try {
            Thread.sleep(10L);
         } catch (InterruptedException ex) {
            Log.logger.error(STRING_TABLE[76]);
            Log.logger.error(Log.stackTrace(ex));
         }

         int pending = 0;
         for (Object flag : finished.values()) {
            if (!((AtomicBoolean) flag).get()) {
               pending++;
            }
         }

         if (pending == 0) {
            allDone = true;
         }
      }

      PipeProfile best = null;
      for (int i = 0; i < bands.length; i++) {
         PipeProfile profile = (PipeProfile) profiles.get(i);
         if (profile == null || profile.lines() == null && seed != 0) {
            continue;
         }
         if (best != null && profile.lines().size() <= best.lines().size()) {
            continue;
         }
         best = profile;
      }

      if (best == null || best.bestLine() == null) {
         return null;
      }

      Point3d first = ((Point3d[]) best.bestLine().getKey())[0];
      Point3d second = ((Point3d[]) best.bestLine().getKey())[1];
      return (first != null && second != null ? DistanceCalculator.between(first, second) : null) != null ? best : null;
   }

   private static List<Camera> collectNormals(Point3d center, Group2 group, double width, Vector3d override, Group2 overrideGroup, double spread, List<PointSetBase> pointSets, List<SceneItem> items, boolean enabled, int quality, Map<Feature, Feature> features, Path path) {
      int seed = RandomSource.nextSeedAlt();
      List cameras = new ArrayList<>();
      List normals = new ArrayList<>();
      if (override != null) {
         Vector3d converted = GroupTransform.convert(override, overrideGroup, group);
         Vector3d unit = new Vector3d(converted);
         unit.normalize();
         Vector3d normal = new Vector3d(unit);
         Camera camera = new Camera();
         camera.setOrigin((Tuple3d) center);
         camera.setNormal(normal, true);
         cameras.add(camera);
         if (seed == 0) {
            return cameras;
         }
      }

      double threshold = Math.cos(DistanceCalculator.toRadians(2.0F));
      List directions = findDirections(width, center, group,
            PathBuilder.collectAround(center, group, MathParams.probeRadius(width), null, pointSets, items, enabled, quality, JunctionEdge::new, 2, features), threshold, path);
      if (!Checks.isEmpty((Collection) directions)) {
         for (Object entry : directions) {
            Vector3d direction = (Vector3d) entry;
            Vector3d normal = direction != null ? new Vector3d(direction) : null;
            if (normal == null && seed == 0) {
               continue;
            }

            normal.normalize();
            normals.add(normal);
         }
      }

      cameras = sampleOrientationList(normals, center, 0.0, spread, 2, true, true);
      return cameras;
   }

   public static List<Vector3d> findDirections(double width, @NonNull Point3d center, Group2 group, List<NodeKeys> nodes, double threshold, Path path) {
      int seed = RandomSource.nextSeedAlt();
      if (Checks.isEmpty((Collection) nodes)) {
         return null;
      }

      double[] scales = MathParams.scanScales(width);
      List directions = new ArrayList<>();
      for (double scale : scales) {
         Pair outline = traceOutline(center, group, nodes, 2.0 * scale, path);
         Camera frame = outline != null ? (Camera) outline.getKey() : null;
         SegmentResult fit = outline != null ? (SegmentResult) outline.getValue() : null;
         if (frame != null && (fit != null || seed != 0)) {
            Point2d fitCenter = fit.center();
            Vector3d direction = frame.toWorldVector(fitCenter.x, fitCenter.y, 0.0);
            int duplicate = 0;
            for (Object existing : directions) {
               if (!DistanceCalculator.isSimilar(direction, (Vector3d) existing, threshold, true)) {
                  continue;
               }

               duplicate = 1;
               if (seed == 0) {
                  break;
               }
            }

            if (duplicate == 0) {
               directions.add(direction);
            }
         }
      }

      return directions;
   }

   public static PriceTableSource buildWithOffsets(@NonNull PipeBuildContext context, List<SceneItem> items, boolean enabled, int quality, Group2 group, double defaultSpacing, double spacing, boolean skipCheck, Map<Feature, Feature> features, @NonNull String indent) {
      Point3d center = context.areaCenter(group);
      if (center == null) {
         String[] table = STRING_TABLE;
         String message = indent + table[43];
         context.log.write(table[7], message, true);
         PropagationSummary.report(context.job, Phase.DETECT, Status.DONE_FAIL, null, message);
         return null;
      }

      String[] table = STRING_TABLE;
      String startMessage = indent + table[15];
      context.log.write(table[7], startMessage, true);
      if (context.primaryDirection != null) {
         String directionText = Checks.format(context.primaryDirection, " ");
         String message = indent + table[21] + directionText;
         context.log.write(table[7], message, true);
      }

      if (context.outOffset != null) {
         String offsetText = Checks.format(context.outOffset, " ");
         String message = indent + table[18] + offsetText;
         context.log.write(table[7], message, true);
      }

      if (context.inOffset != null) {
         String offsetText = Checks.format(context.inOffset, " ");
         String message = indent + table[9] + offsetText;
         context.log.write(table[7], message, true);
      }

      List<Camera> normals = collectNormals(center, group, spacing, context.primaryDirection, context.primaryGroup, 0.5235987755982988, context.pointSets(), items, enabled, quality, features, context.outputPath);
      String buildMessage = indent + table[70];
      context.log.write(table[7], buildMessage, true);
      PriceTableSource item = pickBestSection(normals, group, context, items, enabled, quality, spacing, center, true, true, table[24], context.outputPath, features, context.log, "\t" + indent);
      if (item == null) {
         String failMessage = indent + table[27];
         context.log.write(table[7], failMessage, true);
         PropagationSummary.report(context.job, Phase.DETECT, Status.DONE_FAIL, null, failMessage);
         return null;
      }

      String orientation = Checks.format(item.getOrientation(false), " ");
      String widthText = Checks.formatNumber(Float.valueOf(item.getWidth(false)));
      String resultMessage = indent + table[1] + orientation + table[55] + widthText;
      context.log.write(table[7], resultMessage, true);
      return item;
   }

   @Deprecated
   public static boolean applyToNode(PriceTableSource item, RenderNode node, PathFilter filter, boolean updateShape, Map<Feature, Feature> features, int quality, CancelState state, @NonNull String indent) {
      if (node != null && node.getSource() != null && node.getSource().getPointSet() != null) {
         List pointSets = new ArrayList<>();
         pointSets.add(node.getSource().getPointSet());
         List items = node.getItems();
         boolean firstFitted = fitAlongPath(0, item, items, pointSets, filter, false, 0, updateShape, null, state, indent);
         boolean secondFitted = fitAlongPath(1, item, items, pointSets, filter, false, 0, updateShape, null, state, indent);
         if (!firstFitted && !secondFitted) {
            return false;
         }
         return true;
      }
      return false;
   }
}
