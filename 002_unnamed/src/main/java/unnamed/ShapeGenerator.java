/*
 * Detects an elongated shape around a start point from sampled items, fitting a NoteEntry with two
 * end points, an axis and a radius. Its ends can then be pushed outward, and the shape can be
 * replaced by a ScaledMeasure polyline. generate turns a Target and its ShapeRequest into a
 * BuildContext, reports the DETECT phase through ProbeLevelReport and Dispatcher, and calls
 * detectShape, which calls detectSeedShape and then buildBestShape. buildBestShape gets candidate
 * frames from buildSpiral, which uses a direction hint or traceContours/findBoundary plus
 * collectDirections, and scores them in fitBestCandidate through solveRegions. extendEnd repeats
 * searchCut, which uses collectSamples and findCutIndex, until no further boundary is found. The
 * BuildContext carries cancellation, logging, hints and the results directory through every stage,
 * and the static flags useGridSampling and useAlternateMode are global switches read during
 * detection.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Coord2;
import geometry.Coord2C;
import geometry.Direction;
import geometry.Mode;
import geometry.Point2;
import geometry.Point2Like;
import geometry.Point2d;
import geometry.Point2f;
import geometry.Point3Like;
import geometry.VectorLike;

import model.Holder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ShapeGenerator
{

    public static final boolean ASSERTS_DISABLED = false;

    public static final boolean ASSERTS_ENABLED = true;

    public static final boolean PREFER_SOLID = false;

    /**
     * Filled once by the static initializer and read only by fixed index, as log texts, path
     * segment names and format patterns.
     */
    private static final String[] STRINGS;

    public static final double TOLERANCE_SMALL = 0.08;
    public static final double TOLERANCE_LARGE = 0.2;
    public static final double STEP_SMALL = 0.08;
    public static final double STEP_LARGE = 0.2;

    /**
     * Global switch read by createSeededShape: when true, seeds are tried at evenly spaced offsets
     * through SeedShape.build instead of being chosen from candidate frames. The static
     * initializer sets it to false.
     */
    public static boolean useGridSampling;
    /**
     * Global switch passed as computeDirect from detectSeedShape into buildBestShape, which
     * forwards it down to item counting and region solving. The static initializer sets it to
     * false.
     */
    public static boolean useAlternateMode;

    static
    {
        // decodes the string table
        String[] decoded = new String[85];
        // Next free slot in decoded; it goes up by one for each segment read, across both blobs.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the segment that starts right after pos. After each segment, the character at
        // the new pos supplies the next segment's length.
        char partLength = 6;
        // Starts at -1 because the loop pre-increments pos to skip the length character before
        // each segment.
        int pos = -1;
        // Each blob has its own key, which is combined with a position mask for every character.
        int key = 125;
        // Once the first blob runs out, the loop switches to the second blob with fresh key,
        // position and first length. When the second blob also runs out, the loop stops.
        boolean secondBlob = false;
        while (true)
        {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask repeats every 7 characters within a segment, so the same stored
                // character turns into different output depending on its position. Each character
                // is XORed with key XOR mask.
                switch (index % 7)
                {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            // Interned so that equal entries share one String instance.
            decoded[count++] = new String(chars).intern();

            // Moves pos onto the length character of the next segment. If pos is still inside the
            // blob, the loop continues with that length.
            pos += partLength;
            if (pos < blobLength)
            {
                partLength = blob.charAt(pos);
                continue;
            }

            if (secondBlob)
            {
                break;
            }

            blob = "";
            blobLength = "".length();
            partLength = 3;
            pos = -1;
            key = 74;
            secondBlob = true;
        }
        // Assigned only after both blobs are read, so STRINGS is never seen partly filled.
        STRINGS = decoded;
        useGridSampling = false;
        useAlternateMode = false;
    }

    /**
     * Runs detection for one target, then names, registers and reports the result. i is only
     * appended to the default label. The return value is the outcome text when
     * config.returnMessage is set, otherwise null. A DONE_FAIL or DONE_SUCCESS report is
     * dispatched on every path after the ONGOING one.
     */
    public static String generate(
            Target target,
            int i,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap
    )
    {
        List items = target.items;
        Coord2 targetAxisHint = target.start;
        Project project = target.project;
        boolean appendToExistingChain = target.appendToExistingChain;
        int overlapBudget = target.overlapBudget;
        Path resultsDir = target.resultsDir;
        Object configArg = target.config;
        Document3 targetDocument = target.document;
        // The overlap settings are read from RenderLayer's static fields at call time. They go to
        // the BuildContext, and again to sampleConfig when overlap is enabled.
        boolean taskLaunched = RenderLayer.overlapEnabled;
        double overlapMax = RenderLayer.overlapMax;
        double overlapMin = RenderLayer.overlapMin;

        BuildContext ctx = new BuildContext(
                target,
                taskLaunched,
                overlapMax,
                overlapMin
        );
        // The start point is stored together with its project, so later resolveStart(project)
        // calls can map it into whichever project is being detected in.
        ctx.setStart(targetAxisHint, project);
        ctx.setItems(items);

        ctx.resultsDir = resultsDir;
        ctx.lastResult = null;
        ctx.active = true;

        // Default label: a fixed prefix followed by i, for example prefix + 3 for i = 3. It is
        // replaced below when target.label is not blank.
        String label = STRINGS[34] + i;
        ctx.existingShape = null;

        ctx.lastResult = null;
        ctx.refineEnds = false;
        ctx.convertToPolyline = false;

        assert configArg instanceof ShapeRequest : STRINGS[26];
        // Any config that is not a ShapeRequest becomes null here, and the context then keeps the
        // defaults set above.
        ShapeRequest config = configArg instanceof ShapeRequest ? (ShapeRequest) configArg : null;

        if (config != null)
        {
            ctx.refineEnds = config.refineEnds;
            ctx.convertToPolyline = config.convertToPolyline;

            // Polyline conversion always runs with end refinement switched on, whatever the
            // request said about refineEnds.
            if (ctx.convertToPolyline)
            {
                ctx.refineEnds = true;
            }

            if (taskLaunched)
            {
                ctx.sampleConfig.configure(taskLaunched, overlapMax, overlapMin);
            }

            // The direction hint is copied only when present. buildSpiral then uses it as the
            // single candidate frame instead of scanning for directions.
            if (config.direction != null)
            {
                ctx.directionHint = config.direction;
                ctx.directionProject = config.directionProject;
            }

            // Start and end hints are taken only as a pair, because detectSeedShape needs both to
            // place the two ends on the fitted axis.
            if ((config.start != null) && (config.end != null))
            {
                ctx.startHint = config.start;
                ctx.endHint = config.end;
                ctx.startSource = config.startSource;
                ctx.endSource = config.endSource;
            }
        }

        // report that detection has started
        ProbeLevelReport probe = new ProbeLevelReport(target);
        probe.setPhase(Phase.DETECT);

        // A target that is already cancelled gets a DONE_FAIL report and detection is skipped.
        if (target.isCancelled())
        {
            probe.setOutcome(Outcome.DONE_FAIL);
            String failMsg = STRINGS[51];
            Dispatcher.dispatch(new Job(probe));
            return (config.returnMessage) ? failMsg : null;
        }

        // The ONGOING report is dispatched before the long detection run, so listeners see that
        // work has begun.
        probe.setOutcome(Outcome.ONGOING);
        Dispatcher.dispatch(new Job(probe));

        ctx.progressLog.log(STRINGS[75], STRINGS[28], true);
        Stopwatch renderTimer = new Stopwatch();

        // No tag events are passed. config.addToDocument decides whether the seed is added to the
        // project, and the tab string is the indentation prefix for nested log lines.
        Node2 resultShape = detectShape(ctx, null, appendToExistingChain, overlapBudget, targetDocument, templateDocumentMap, config.addToDocument, true,
                config.specialized, config.multi, config.sealed, "\t");

        ctx.progressLog.log(STRINGS[75], STRINGS[62] + Log2.formatDuration(renderTimer.elapsed()), true);

        // report how detection ended
        probe = new ProbeLevelReport(target);
        probe.setPhase(Phase.DETECT);
        String outcomeMsg;
        if (resultShape == null)
        {
            probe.setOutcome(Outcome.DONE_FAIL);
            outcomeMsg = STRINGS[82];
        }
        else
        {
            ctx.progressLog.log(STRINGS[75], STRINGS[17], true);
            renderTimer = new Stopwatch();

            // A solution is optional. When one is returned, its text is stored as a property on
            // the shape and logged.
            Object solution = resultShape.solve(ctx.getSamplers(), null, appendToExistingChain, overlapBudget);

            if (solution != null)
            {
                String solutionText = solution.toString();
                resultShape.setProperty(STRINGS[30], (Object) solutionText, false);

                ctx.progressLog.log(STRINGS[75], STRINGS[19] + solutionText, true);
            }

            ctx.progressLog.log(STRINGS[75], STRINGS[56] + Log2.formatDuration(renderTimer.elapsed()), true);

            if (!CollectionUtil.isBlank(target.label))
            {
                label = target.label;
            }

            // a seed shape's label is formatted with its size converted to inches
            if (resultShape instanceof NoteEntry)
            {
                NoteEntry mm = (NoteEntry) resultShape;
                // The seed's radius is taken as metres, converted to inches and formatted by
                // Measure.format(1). It is inserted as argument {0} into target.label used as a
                // MessageFormat pattern, so a null label gives an empty label.
                float radius = mm.getRadius(false);
                Measure diam = new Measure<>(LengthUnit.METRE, radius);

                String fmtString = (target.label != null) ? target.label : "";
                label = MessageFormat.format(fmtString, diam.convert(LengthUnit.INCH).format(1));
            }

            resultShape.setLabel(label, true);

            if ((resultShape.getProject() != null) && (resultShape.getProject().getEvents() != null))
            {
                // Listeners of the shape's project hear about the change only when the shape has a
                // project and that project has an event source.
                resultShape.getProject().getEvents().fire(ChangeType.GROUP_MODIFIED, targetDocument, false);
            }

            if (config.register)
            {
                Engine engine = Engine.instance();
                engine.register(resultShape);
            }

            // report that detection succeeded
            probe.setOutcome(Outcome.DONE_SUCCESS);
            // detectShape returns either a ScaledMeasure polyline or a NoteEntry seed, so the cast
            // in the else branch holds. A polyline reports its length and getSegments() - 1. A
            // seed reports its depth and a count of 1.
            double amount = (resultShape instanceof ScaledMeasure) ? ((ScaledMeasure) (resultShape)).getLength() : ((NoteEntry) (resultShape)).getDepth(false);
            int segmentCnt = (resultShape instanceof ScaledMeasure) ? ((ScaledMeasure) (resultShape)).getSegments() - 1 : 1;

            probe.setAmount(amount);
            probe.setCount(segmentCnt);
            probe.setResult(resultShape);
            outcomeMsg = STRINGS[58];
        }

        // Both the failure report and the success report are dispatched here.
        Dispatcher.dispatch(new Job(probe));

        Log2.logger.debug(STRINGS[39] + outcomeMsg);

        return (config.returnMessage) ? outcomeMsg : null;
    }

    /**
     * Runs the detection stages in order: find a seed, optionally refine both ends, and optionally
     * convert the seed to a refined polyline. Cancellation is checked between stages, and any
     * failure or cancellation returns null. s is the log indentation prefix, and each nested call
     * adds a tab to it.
     */
    public static Node2 detectShape(
            @NotNull BuildContext ctx,
            List<Tag> tagEvents,
            boolean appendToExistingChain,
            int overlapBudget,
            Document3 targetDocument,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            boolean createPolyhedron,
            boolean includeUncertain,
            boolean specialized,
            boolean multi,
            boolean sealed,
            @NotNull String s
    )
    {
        Stopwatch renderTimer = new Stopwatch();

        Document3 docXX = targetDocument;

        // without a target document, fall back to the document at the current location
        if (docXX == null)
        {
            // Fallback chain: current location, its record, the record's container, the
            // container's document. A null anywhere along the chain leaves both the document and
            // the project null.
            Location contextInfo = Engine.currentLocation();
            Record aspectCtx = ((contextInfo != null) ? contextInfo.getRecord() : null);
            docXX = (aspectCtx != null) && (aspectCtx.getContainer() != null) ? aspectCtx.getContainer().getDocument() : null;
        }

        Project projectXX = (docXX != null) ? docXX.getProject() : null;

        ctx.progressLog.log(STRINGS[75], s + STRINGS[49], true);
        // widthOverride -1.0 travels through buildBestShape into solveRegions, where radius -1
        // makes it try every detail level. With scanCurrent and dryRun both false, detectSeedShape
        // neither extends ends nor adds the shape to the project; those steps happen here.
        NoteEntry shapeXX = detectSeedShape(ctx, tagEvents, appendToExistingChain, overlapBudget, -1.0, false, false, docXX, templateDocumentMap,
                includeUncertain, specialized, multi, sealed, s + "\t");

        ctx.progressLog.log(STRINGS[75], s + STRINGS[24] + Log2.formatDuration(renderTimer.elapsed()), true);

        if (shapeXX == null)
        {
            return null;
        }

        if (ctx.isCancelled())
        {
            return null;
        }

        // The seed is added and announced only when requested and when the project, its contents
        // and its events are all present.
        if ((createPolyhedron) && (projectXX != null) && (projectXX.getContents() != null) && (projectXX.getEvents() != null))
        {
            projectXX.getContents().add(shapeXX, docXX, new Filter(specialized, multi, sealed), includeUncertain, -1, null);
            projectXX.getEvents().fire(ChangeType.ITEM_ADDED, targetDocument, false, shapeXX);
        }

        if (ctx.refineEnds)
        {
            renderTimer = new Stopwatch();

            // Per-end output goes under this folder. A null resultsDir makes every derived path
            // null, which turns off image output further down.
            Path probeXX = (ctx.resultsDir != null) ? ctx.resultsDir.resolve(STRINGS[29]) : null;

            // refine both ends of the shape
            for (int i = 0; i < 2; i++)
            {
                Path iterXX = (probeXX != null) ? probeXX.resolve(STRINGS[69] + i) : null;
                Path countXX = (iterXX != null) ? iterXX.resolve(STRINGS[80]) : null;
                // createPolyhedron decides whether the shape is refreshed and unlocked after each
                // step. Whether the end actually moved is not checked.
                extendEnd(i, shapeXX, tagEvents, ctx.getSamplers(), ctx.sampleConfig, appendToExistingChain, overlapBudget, createPolyhedron, countXX, ctx, s + "\t");
            }

            ctx.progressLog.log(STRINGS[75], s + STRINGS[47] + Log2.formatDuration(renderTimer.elapsed()), true);

            // Logs the refined shape's tags, width and depth.
            String outlineXX = CollectionUtil.join(shapeXX.getTags(false), " ");
            String offsetXX = CollectionUtil.formatFloat(Float.valueOf(shapeXX.getWidth(false)));
            String countYY = CollectionUtil.formatFloat(Float.valueOf(shapeXX.getDepth(false)));

            outlineXX = STRINGS[73] + outlineXX + STRINGS[18] + offsetXX + STRINGS[2] + countYY;
            ctx.progressLog.log(STRINGS[75], s + outlineXX, true);
        }

        // Without polyline conversion, the (possibly refined) seed is the result.
        if (!ctx.convertToPolyline)
        {
            return shapeXX;
        }

        if (ctx.isCancelled())
        {
            return null;
        }

        ctx.progressLog.log(STRINGS[75], s + STRINGS[48], true);
        renderTimer = new Stopwatch();

        // replace the seed shape by a polyline through its two ends
        ScaledMeasure polyXX = new ScaledMeasure(null, shapeXX.getProject());

        List pointsXX = new ArrayList();

        pointsXX.add(shapeXX.getPoint(0, false));
        pointsXX.add(shapeXX.getPoint(1, false));
        polyXX.setPoints(pointsXX, (0.5F * shapeXX.getRadius(false)));
        polyXX.finish();

        // The seed is removed from the current scene, because the polyline takes its place.
        List keepersXX = new ArrayList();
        keepersXX.add(shapeXX);

        if (AppContext.currentScene() != null)
        {
            AppContext.currentScene().apply(EventType.DELETE_ITEMS, keepersXX);
        }

        if ((projectXX != null) && (targetDocument != null) && (projectXX.getContents() != null) && (projectXX.getEvents() != null))
        {
            // The polyline keeps the seed's three filter flags, so it lands in the document under
            // the same filter.
            projectXX.getContents().add(polyXX, targetDocument, new Filter(shapeXX.getFlagA(), shapeXX.getFlagB(), shapeXX.getFlagC()), includeUncertain, -1, null);
            projectXX.getEvents().fire(ChangeType.GROUP_MODIFIED, targetDocument, false);
        }

        // An outcome of -1 means refinement failed. The polyline is then deleted from the scene
        // and null is returned.
        int outcome = Refiner.refine(ctx, polyXX, tagEvents, appendToExistingChain, overlapBudget, templateDocumentMap, true, true, true, s);

        if (outcome == -1)
        {
            List selItems = new ArrayList();
            selItems.add(polyXX);

            if (AppContext.currentScene() != null)
            {
                AppContext.currentScene().apply(EventType.DELETE_ITEMS, selItems);
            }
            polyXX = null;
        }

        if (polyXX != null)
        {
            // The polyline is unlocked and recalculated only when it survived refinement.
            polyXX.setLocked(false);
            polyXX.notifyChange(ModificationType.RECALCULATE_SHAPE, false);
        }

        return polyXX;
    }

    /**
     * Fits a seed shape around the context's start. If ctx.existingShape is set, the detected
     * geometry is written into that shape instead of a new one. Both start and end hints move the
     * ends onto the fitted axis unless scanCurrent is set. scanCurrent also extends both ends.
     * dryRun causes notifications on an existing shape, or adds a new shape to the project.
     * Returns null on failure or cancellation.
     */
    public static NoteEntry detectSeedShape(
            @NotNull BuildContext ctx,
            List<Tag> tagEvents,
            boolean appendToExistingChain,
            int overlapBudget,
            double widthOverride,
            boolean scanCurrent,
            boolean dryRun,
            Document3 targetDocument,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            boolean includeUncertain,
            boolean specialized,
            boolean multi,
            boolean sealed,
            @NotNull String s
    )
    {
        NoteEntry shapeXX = ctx.existingShape;

        Document3 docXX = targetDocument;

        // Document resolution order: the given document, then the existing shape's document, then
        // the document at the current location.
        if (docXX == null)
        {
            if (shapeXX != null && shapeXX.getDocument() != null)
            {
                docXX = shapeXX.getDocument().getDocument();
            }
            else
            {
                Location location = Engine.currentLocation();

                if (location != null)
                {
                    Record record = location.getRecord();
                    docXX = ((record != null) && (record.getContainer() != null)) ? record.getContainer().getDocument() : null;
                }
            }
        }

        Project projectXX = (docXX != null) ? docXX.getProject() : null;

        // An existing shape from a different project is rejected with a DONE_FAIL report. This
        // includes the case where no project could be resolved but the shape has one.
        if ((shapeXX != null) && (shapeXX.getProject() != projectXX))
        {
            String failureInfo = s + STRINGS[15];
            ctx.progressLog.log(STRINGS[75], failureInfo, true);
            ProbeLevelReport.launch(ctx.target, Phase.DETECT, Outcome.DONE_FAIL, null, failureInfo);
            return null;
        }

        Coord2 startXX = ctx.resolveStart(projectXX);

        // The start coordinates are logged, or a fixed text when no start resolves.
        String infoMsgXX = (startXX != null) ? CollectionUtil.join(startXX, " ") : STRINGS[37];
        String msgX = STRINGS[64] + infoMsgXX;

        ctx.progressLog.log(STRINGS[75], s + msgX, true);
        Stopwatch renderTimer = new Stopwatch();
        // widthOverride becomes buildBestShape's requestLength, which is used as the radius for
        // candidate scanning and fitting. A value of -1 lets the fitted radius win in createShape.
        NoteEntry resultXX = buildBestShape(ctx, tagEvents, appendToExistingChain, overlapBudget, projectXX, RenderLayer.seedRadius, widthOverride, useAlternateMode,
                templateDocumentMap, s + "\t");

        String durationInfo = Log2.formatDuration(renderTimer.elapsed());
        String msgY = STRINGS[42] + durationInfo;

        ctx.progressLog.log(STRINGS[75], s + msgY, true);

        if (resultXX == null)
        {
            return null;
        }

        if (ctx.isCancelled())
        {
            return null;
        }

        Coord2 startHint = ctx.resolveStartHint(projectXX);
        Coord2 endXX = ctx.resolveEndHint(projectXX);

        // Both hints are projected onto the fitted axis. For example, a start hint 3 units along
        // the axis and 4 units off it moves the first end to the axis point 3 units from the
        // anchor.
        if ((startHint != null) && (endXX != null) && (!scanCurrent))
        {
            Coord2 anchor = resultXX.getPoint(0, false);
            Mode refAxis = resultXX.getAxis(false);

            // move the ends to the hints' projections onto the shape's axis
            Frame profile = new Frame();
            // Frame with its origin at the first end and its axis along the shape. projectZ gives
            // depth along the axis, and toPoint(0, 0, d) returns the axis point at that depth.
            profile.setPosition((Tuple3d) anchor);
            profile.setAxis((VectorLike) refAxis, false);

            double startProj = profile.projectZ(startHint.x, startHint.y, startHint.z);
            double endProj = profile.projectZ(endXX.x, endXX.y, endXX.z);

            Coord2 startLocal = profile.toPoint(0.0, 0.0, startProj);
            Coord2 endLocal = profile.toPoint(0.0, 0.0, endProj);
            // Half of getRadius(false) is what setEnds receives here and in the existing-shape
            // branch below.
            double radius = 0.5D * resultXX.getRadius(false);

            resultXX.setEnds(startLocal, endLocal, radius);

            resultXX.rebuild();
            resultXX.refresh();
        }

        if (ctx.isCancelled())
        {
            return null;
        }

        // The existing shape takes over the detected ends and radius, and the new result is
        // discarded.
        if (shapeXX != null)
        {
            // an existing shape takes over the detected geometry
            shapeXX.setEnds(resultXX.getPoint(0, false), resultXX.getPoint(1, false), (0.5 * resultXX.getRadius(false)));

            shapeXX.rebuild();
            shapeXX.refresh();

            if (dryRun)
            {
                shapeXX.notifyChange(ModificationType.RECALCULATE_SHAPE, false);
                shapeXX.notifyChange(ModificationType.STRUCTURE_MODIFIED, false);
            }
        }
        else
        {
            // A new result always gets the filter, but it is added to the project only when dryRun
            // is set and the project's contents and events exist.
            Filter filter = new Filter(specialized, multi, sealed);
            resultXX.setFilter(filter);

            if (dryRun && (projectXX != null) && (projectXX.getContents() != null) && (projectXX.getEvents() != null))
            {
                projectXX.getContents().add(resultXX, docXX, filter, includeUncertain, -1, null);
                projectXX.getEvents().fire(ChangeType.ITEM_ADDED, docXX, false, resultXX);
            }
        }

        NoteEntry shapeX = (shapeXX != null) ? shapeXX : resultXX;

        // The end-extension pass below runs only for scanCurrent.
        if (!scanCurrent)
        {
            return shapeX;
        }

        renderTimer = new Stopwatch();

        NoteEntry resultY = shapeX;

        // Per-end folders are created under this path when a results directory exists.
        Path rootXX = (ctx.resultsDir != null) ? ctx.resultsDir.resolve(STRINGS[8]) : null;

        // extend both ends of the shape
        for (int i = 0; i < 2; i++)
        {
            if (ctx.isCancelled())
            {
                return null;
            }

            Path iterXX = (rootXX != null) ? rootXX.resolve(STRINGS[27] + i) : null;
            Path countXX = (iterXX != null) ? iterXX.resolve(STRINGS[36]) : null;
            extendEnd(i, resultY, tagEvents, ctx.getSamplers(), ctx.sampleConfig, appendToExistingChain, overlapBudget, dryRun, countXX, ctx, s + "\t");
        }

        durationInfo = Log2.formatDuration(renderTimer.elapsed());
        msgX = STRINGS[41] + durationInfo;
        ctx.progressLog.log(STRINGS[75], s + msgX, true);
        return resultY;
    }

    /**
     * Wraps one direction in a list and delegates to the list form.
     */
    private static List<Frame> collectDirections(
            @NotNull Direction e,
            Coord2 start,
            double leftToRight,
            double overlapBudget,
            int unused,
            boolean axialClosed,
            boolean spreadClosed
    )
    {
        List<Direction> vv = new ArrayList<>();
        vv.add(e);
        return collectDirections(vv, start, leftToRight, overlapBudget, unused, axialClosed, spreadClosed);
    }

    /**
     * Builds one candidate Frame per direction. The given non-null directions come first, then the
     * six axis directions if axialClosed, then directions from Directions.spread if spreadClosed.
     * Each frame sits leftToRight units from start along its own direction. overlapBudget is
     * passed to spread as its angle argument; callers pass PI/2 or PI/6. Null entries in source
     * are skipped.
     */
    private static List<Frame> collectDirections(
            @Nullable List<Direction> source,
            Coord2 start,
            double leftToRight,
            double overlapBudget,
            int unused,
            boolean axialClosed,
            boolean spreadClosed
    )
    {
        // Counts the non-null directions so that the copy loop runs only when at least one exists.
        int sideCount = 0;

        for (Direction direction : source)
        {
            if (direction != null)
            {
                sideCount++;
            }
        }

        List<Direction> vv = new ArrayList<>();

        if (sideCount > 0)
        {
            for (Direction pp : source)
            {
                if (pp == null)
                {
                    continue;
                }

                Directions.add(pp, vv, false);
            }
        }

        // the six axis directions
        if (axialClosed)
        {
            Directions.add(new Direction(0.0F, 0.0F, 1.0F), vv, false);
            Directions.add(new Direction(0.0F, 0.0F, -1.0F), vv, false);
            Directions.add(new Direction(-1.0F, 0.0F, 0.0F), vv, false);
            Directions.add(new Direction(1.0F, 0.0F, 0.0F), vv, false);
            Directions.add(new Direction(0.0F, -1.0F, 0.0F), vv, false);
            Directions.add(new Direction(0.0F, 1.0F, 0.0F), vv, false);
        }

        // With non-null given directions, spread directions are generated around each of them.
        // When source is empty, spread is called with no centre direction.
        if (spreadClosed)
        {
            if (!CollectionUtil.isEmpty(source))
            {
                for (Direction ff : source)
                {
                    if (ff == null)
                    {
                        continue;
                    }

                    // directions spread around the given one
                    Direction[] vx = Directions.spread(unused, ff, overlapBudget, true);

                    for (Direction vx1 : vx)
                    {
                        Directions.add(vx1, vv, true);
                    }
                }
            }
            else
            {
                Direction[] vz = Directions.spread(unused, null, overlapBudget, true);

                for (Direction fy : vz)
                {
                    Directions.add(fy, vv, true);
                }
            }
        }

        List<Frame> modes = new ArrayList<>();

        // one frame per direction, placed at the given distance from the start along it
        for (Direction target : vv)
        {
            Frame seedFrame = new Frame();
            seedFrame.setDirection(target, true);

            // createSeededShape passes 1.5 radii, so its frames sit on a sphere around the origin.
            // buildSpiral passes 0, so all of its frames sit at the centre.
            Coord2 pos = Factory.offset(start, seedFrame.getDirection(), leftToRight);
            seedFrame.setPosition((Tuple3d) pos);

            modes.add(seedFrame);
        }

        return modes;
    }

    /**
     * Pushes one end outward step by step. cap 0 moves point 0 against the shape axis, and cap 1
     * moves point 1 along it. Each round searches a window beyond the current offset, refits the
     * cut frame from the centroid of all points gathered so far, and moves the end. Rounds
     * continue while the boundary lands in the last bin of the window. Returns true only if the
     * end moved at all.
     */
    public static boolean extendEnd(
            int cap,
            @NotNull NoteEntry shape,
            List<Tag> region,
            List<Sampler> samplers,
            SampleConfig cfg,
            boolean appendToExistingChain,
            int overlapBudget,
            boolean createPolyhedron,
            Path resultsDir,
            ProgressContext progress,
            @NotNull String s
    )
    {
        Project project = shape.getProject();
        double top = shape.getWidth(false);
        // Width of the search window for each round, derived from the shape width.
        double gap = Sizing.gap(top);

        Coord2 anchor = shape.getPoint(0, false);
        Coord2 opposite = shape.getPoint(1, false);
        Mode axis = shape.getAxis(false);
        Coord2 basePoint = (cap == 0) ? anchor : opposite;
        // The cut axis always points outward from the chosen end.
        Mode cutAxis = (cap == 0) ? new Mode((-axis.x), (-axis.y), (-axis.z)) : new Mode(axis);
        Frame profile = new Frame();
        profile.setPosition((Tuple3d) basePoint);
        profile.setAxis((VectorLike) cutAxis, true);

        // Total distance moved so far from basePoint. Every new end position is measured from
        // basePoint, not from the previous end.
        double cutRatio = 0.0;
        int cutFlags = 0;
        // Round counter, passed to searchCut as cutIndex for log and file names.
        int iterLimit = 0;

        String infoPrefix = s + STRINGS[68] + cap;

        if ((progress != null) && (progress.progressLog != null))
        {
            progress.progressLog.log(STRINGS[75], infoPrefix, true);
        }

        // points gathered so far, used to refit the cut frame
        List viewport = new ArrayList();
        viewport.add(anchor);
        viewport.add(opposite);

        Stopwatch renderTimer = new Stopwatch();

        // keep going while the boundary is found in the last bin of the searched range
        while (cutFlags == 0)
        {
            if (ProgressContext.cancelled(progress))
            {
                return false;
            }

            CutResult cut = searchCut(profile, top, project, cutRatio, gap, iterLimit, region, samplers,
                    appendToExistingChain, overlapBudget, resultsDir, (progress != null) ? progress.progressLog : null, s);

            // No samples, or a boundary at the very start of the window, ends the extension.
            if (cut == null)
            {
                break;
            }

            for (Object sample : cut.samples)
            {
                viewport.add(((Sample) sample).getPoint());
            }

            Frame boost = Centroid.average(viewport);
            cutFlags = 0;

            // A cut below the last bin means the boundary was found inside this window, so this
            // round is the final one. A cut at the last bin (count - 1) means the shape may go on,
            // and the loop continues.
            if (cut.index() != (cut.count() - 1))
            {
                cutFlags = 1;
            }

            profile = new Frame(cut.shape());

            if ((boost != null) && (cut.samples != null) && (cut.samples.size() > 0))
            {
                // The refitted frame's origin is moved by basePoint's depth along the new axis, so
                // that later offsets along it start level with basePoint.
                Frame x2 = new Frame(boost);
                double proj = x2.depthOf(basePoint);
                Coord2 pos = Factory.offset(x2.getOrigin(), x2.getAxis(), proj);
                x2.setPosition((Tuple3d) pos);

                profile = x2;
            }

            // Adds this round's step from the CutResult, then places the end that total distance
            // from basePoint along the current axis.
            cutRatio += cut.step();
            Coord2 cutPos = Factory.offset(basePoint, profile.getAxis(), cutRatio);

            shape.setPoint(cap, cutPos);

            shape.rebuild();

            // Without createPolyhedron the geometry is only rebuilt; the refresh, recalculation
            // and unlock happen only with it.
            if (createPolyhedron)
            {
                shape.refresh();
                shape.notifyChange(ModificationType.RECALCULATE_SHAPE, false);
                shape.setLocked(false);
            }

            iterLimit += 1;
        }

        long elapsed = renderTimer.elapsed();
        String metric = s + STRINGS[77] + cap + STRINGS[3] + CollectionUtil.format(Double.valueOf(cutRatio), 2) + STRINGS[12] + Log2.formatDuration(elapsed);
        if (cutRatio != 0.0)
        {
            // Time per unit of extension. For example, 600 ms over a cutRatio of 3.0 logs 200 ms.
            // The cutRatio check avoids dividing by zero.
            long averageTime = (long) ((float) elapsed / (float) cutRatio);
            metric += STRINGS[65] + Log2.formatDuration(averageTime) + STRINGS[23];
        }

        if ((progress != null) && (progress.progressLog != null))
        {
            progress.progressLog.log(STRINGS[75], metric, true);
        }

        if (cutRatio != 0.0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Samples items in a tube from currentOffset to currentOffset + cutStep along the frame axis
     * and asks findCutIndex for a boundary bin. It then fits a cross-section Sample in each band
     * before the boundary. Returns null when there are no samples or when the boundary is at bin
     * 0.
     */
    private static CutResult searchCut(
            @NotNull Frame source,
            double thickness,
            Project project,
            double currentOffset,
            double cutStep,
            int cutIndex,
            List<Tag> region,
            List<Sampler> samplers,
            boolean appendToExistingChain,
            int overlapBudget,
            Path resultsDir,
            ProgressLog progress,
            @NotNull String s
    )
    {
        double samplingStep = Sizing.cell(thickness);

        Frame profile = new Frame(source);

        double step = samplingStep;

        // Window width in bins, at least RenderLayer.minFilterRadius. For example, a span of 0.5
        // with a step of 0.1 gives 5 bins.
        int requestedRadius = (int) (Sizing.span(thickness) / step);

        if (requestedRadius < RenderLayer.minFilterRadius)
        {
            requestedRadius = RenderLayer.minFilterRadius;
        }

        // Number of bins in the search window. For example, a cutStep of 1.0 with a step of 0.1
        // gives 10 bins, so the last bin index is 9.
        int iterLimit = (int) (cutStep / step);

        profile.getOrigin();
        List samples = collectSamples(profile, project, thickness, currentOffset, cutStep, region, samplers,
                appendToExistingChain, overlapBudget, samplingStep, 1);

        if (CollectionUtil.isEmpty(samples))
        {
            return null;
        }

        Frame oprofile = new Frame(profile);
        // Depths used for binning are measured from the start of the search window, not from the
        // cut frame's origin.
        Coord2 offsetBase = Factory.offset(profile.getOrigin(), profile.getAxis(), currentOffset);
        oprofile.setPosition((Tuple3d) offsetBase);

        int bestScore = findCutIndex(oprofile, thickness, cutIndex, samples, cutStep, step, samplingStep,
                requestedRadius, RenderLayer.boundaryTolerance, resultsDir, progress, s + "\t");

        // findCutIndex clamps its hits to at least 0, so 0 means the boundary sits at the window
        // start and nothing can be added.
        if (bestScore == 0)
        {
            return null;
        }

        int resolvedBest = bestScore;

        // no boundary found: the cut goes to the end of the searched range
        if (resolvedBest == -1)
        {
            resolvedBest = iterLimit - 1;
        }

        double cutLength = resolvedBest * step;

        double top = Sizing.top(thickness);
        double bottom = Sizing.bottom(thickness);
        // Six bands span the window minus two bottom margins, and only bands that start before
        // cutLength - bottom are fitted. For example, cutStep 3.5 and bottom 0.25 give bands of
        // 0.5, and a cutLength of 1.75 gives (1.75 - 0.25) / 0.5 = 3 bands. A cutLength shorter
        // than bottom gives no bands.
        double bandWidth = (cutStep - bottom - bottom) / 6;
        int numSamples = (int) ((cutLength - bottom) / bandWidth);
        List bestSamples = new ArrayList();

        // sample a cross section in each band along the cut
        for (int i = 0; i < numSamples; i++)
        {
            double bandBase = bandWidth * i;

            List points = new ArrayList();
            List indices = new ArrayList();

            for (int j = 0; j < samples.size(); j++)
            {
                Coord2 worldPos = new Coord2(((Item) samples.get(j)).getPosition());
                double distance = oprofile.depthOf(worldPos);

                // Each band takes the items whose depth lies between bandBase and bandBase +
                // bottom. These slices overlap whenever bottom exceeds bandWidth. indices keep
                // each point's position in samples.
                if ((distance > bandBase) && (distance < (bandBase + bottom)))
                {
                    double planarX = oprofile.lateralX((Point3Like) worldPos);
                    double planarY = oprofile.lateralY(worldPos);

                    points.add(new SamplePoint(planarX, planarY));
                    indices.add(Integer.valueOf(j));
                }
            }

            Frame sProfile = new Frame(oprofile);
            sProfile.setPosition((Tuple3d) Factory.offset(oprofile.getOrigin(), oprofile.getAxis(), bandBase));

            double cfRadius = RenderLayer.sampleRadius;
            String smpBase = STRINGS[52] + cutIndex + STRINGS[7] + i;

            // A band with no builder or no built sample is skipped, so bestSamples can hold fewer
            // entries than there are bands.
            SampleBuilder builder = SampleBuilder.build(sProfile, top, top, points, indices, cfRadius, thickness,
                    resultsDir, smpBase, false, null, Sizing.cell(thickness),
                    Sizing.depth(thickness), Sizing.height(thickness), RenderLayer.builderMode);

            Sample best = (builder != null) ? builder.build(0.0, 0.0) : null;

            if (best != null)
            {
                bestSamples.add(best);
            }
        }

        return new CutResult(profile, currentOffset, cutLength, step, iterLimit, resolvedBest, bestSamples);
    }

    /**
     * Builds a Region over the corpus with a cell size taken from width. Returns null for an empty
     * corpus. With imageDir set, the directory is created and two image paths and two mask paths
     * are assigned inside it.
     */
    public static Region createResult(
            Frame user,
            double radius,
            double bodyRadius,
            List<Item> corpus,
            String tag,
            double width,
            double depth,
            double height,
            Point3Like originPoint,
            boolean computeDirect,
            Path imageDir,
            double step,
            double angle
    )
    {
        if (CollectionUtil.isEmpty(corpus))
        {
            return null;
        }

        double cell = Sizing.cell(width);

        Region result = new Region(user, tag, radius, bodyRadius, cell, step, corpus);

        result.setClosed(computeDirect);
        result.configure(width, depth, height, imageDir, angle, originPoint);
        result.setCenter(originPoint);

        if (imageDir != null)
        {
            PathUtils.ensureDir(imageDir);

            String imageFile = imageDir.resolve(STRINGS[74]).toString();
            result.setImage(imageFile, 0);

            String maskFile = imageDir.resolve(STRINGS[33]).toString();
            result.setImage(maskFile, 1);

            imageFile = imageDir.resolve(STRINGS[4]).toString();
            result.setMask(imageFile, 0);

            maskFile = imageDir.resolve(STRINGS[5]).toString();
            result.setMask(maskFile, 1);
        }

        return result;
    }

    /**
     * Builds and finishes a NoteEntry with no parent between two points, using the radius given.
     */
    public static NoteEntry createShape(
            Coord2 pointA,
            Coord2 pointB,
            Project project,
            double radius
    )
    {
        NoteEntry mm = new NoteEntry(null, project);
        mm.setEnds(pointA, pointB, radius);
        mm.finish();
        return mm;
    }

    /**
     * Finds a seed shape near centroid using the direction between representative and centroid.
     * With useGridSampling, SeedShape.build is tried at five offsets along that direction and the
     * first non-null result wins. Otherwise candidate frames around a point one radius out are
     * scored by fitBestCandidate. Returns null when nothing fits.
     */
    public static NoteEntry createSeededShape(
            Coord2 centroid,
            Coord2 representative,
            double radius,
            Project project,
            Document3 targetDocument,
            @NotNull BuildContext ctx,
            List<Tag> region,
            boolean computeDirect,
            int overlapBudget,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            int cap,
            Path imageDir,
            @NotNull String s
    )
    {
        Mode m1 = Factory.direction(representative, centroid);

        Frame kx = new Frame();
        Mode m1x = Factory.direction(centroid, representative);
        kx.setAxis((VectorLike) m1x, false);
        kx.setPosition((Tuple3d) centroid);

        String xxF = "";
        String info = s + STRINGS[14] + cap + STRINGS[70]
                + CollectionUtil.join(centroid, " ");

        ctx.progressLog.log(STRINGS[75], info, true);

        NoteEntry shape = null;

        // try seeds at evenly spaced offsets along the axis
        if (useGridSampling)
        {
            // Offsets are (-halfSpan + i * step) radii. With halfSpan 5 and a step of 2, that
            // gives -5, -3, -1, 1 and 3 radii from centroid.
            double halfSpan = 5.0;
            double l = 2.0 * halfSpan;
            int steps = 5;
            double step = (l / steps);

            for (int i = 0; i < steps; i++)
            {
                Coord2 anchor = Factory.offset(centroid, m1, (-halfSpan + i * step) * radius);

                shape = SeedShape.build(anchor, m1, (Math.PI / 4.0), radius, ctx.getSamplers(),
                        region, project, targetDocument, computeDirect, overlapBudget,
                        imageDir, xxF, ctx.sampleConfig, ctx.progressLog, s);

                if (shape != null)
                {
                    break;
                }
            }
        }
        else
        {
            Coord2 origin = Factory.offset(centroid, m1, (1.0 * radius));

            Direction centroidFrontXY = new Direction(m1);
            centroidFrontXY.normalize();

            // Frames sit 1.5 radii from origin along the seed direction, the six axes, and spread
            // directions within PI/2 of the seed direction.
            List<Frame> modes = collectDirections(centroidFrontXY, origin, (1.5 * radius), (Math.PI / 2.0), 1, true, true);

            List<Frame> candidateFrames = new ArrayList<>();

            for (Frame mode : modes)
            {
                // skip frames facing against the seed direction
                if (Factory.dot((VectorLike) mode.getDirection(), (VectorLike) centroidFrontXY) < -RenderLayer.alignmentTolerance)
                {
                    continue;
                }

                candidateFrames.add(mode);
            }

            // visualRefine and alignByOrientationHint are both false here, so each frame's
            // direction is turned away from centroid and no origin point is passed to region
            // solving.
            shape = fitBestCandidate(candidateFrames, project, ctx, region, computeDirect, overlapBudget, radius, centroid, false, false, xxF, imageDir, templateDocumentMap,
                    ctx.progressLog, "\t" + s);
        }

        return shape;
    }

    /**
     * Scores each candidate frame by counting items inside a Primitive probe placed on it and
     * solving a Region from them. The region with the most points is kept, and the loop stops
     * early once one reaches RenderLayer.minOuterPoints. A shape is built from the best region's
     * axis fit only if it also meets that minimum. Returns null on cancellation or when no region
     * qualifies.
     */
    private static NoteEntry fitBestCandidate(
            List<Frame> candidateFrames,
            Project project,
            @NotNull BuildContext ctx,
            List<Tag> region,
            boolean computeDirect,
            int overlapBudget,
            double radius,
            @NotNull Coord2 center,
            boolean visualRefine,
            boolean alignByOrientationHint,
            String orientationHint,
            Path imageDir,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            ProgressLog guide,
            @NotNull String s)
    {
        List samplers = ctx.getSamplers();

        int minOuterVertices = RenderLayer.minOuterPoints;

        // Derived sizes for the probe: cellRadius is the counting density, circleRadius gives the
        // probe's cross-section, and fixedLength gives its length. Each is halved when the
        // Primitive is created.
        double cellRadius = Sizing.cell(radius);
        double fixedLength = Sizing.width(radius, visualRefine);
        double circleRadius = Sizing.top(radius);

        Path detailDir = (imageDir != null) ? imageDir.resolve(orientationHint + STRINGS[55]) : null;

        if (detailDir != null)
        {
            PathUtils.ensureDir(detailDir);
        }

        // The detail folder is cleaned on every call, before any candidate writes into it.
        PathUtils.clean(detailDir, false);

        Region bestResult = null;

        int resultIndex = -1;

        // score each candidate frame and keep the one with the most points
        for (Frame candidateFrame : candidateFrames)
        {
            if (ctx.isCancelled())
            {
                return null;
            }

            resultIndex++;

            Direction seedDirection;
            // Without the hint flag, a frame whose direction points back toward center is flipped.
            // For example, a frame 1.5 radii along +x from center with direction -x has a negative
            // dot product and is turned to +x.
            if (alignByOrientationHint)
            {
                seedDirection = candidateFrame.getDirection();
            }
            else
            {
                // flip the direction when it points against the offset from the center
                double analyticProj = Factory.dot(Factory.direction(center, candidateFrame.getLocation()), candidateFrame.getDirection());

                seedDirection = new Direction(candidateFrame.getDirection());

                if (analyticProj < 0.0)
                {
                    seedDirection.negate();
                }
            }

            String name = CollectionUtil.join(candidateFrame.getDirection(), "");
            name = STRINGS[72] + resultIndex + "" + name;

            Path frameDir = (detailDir != null) ? detailDir.resolve(name) : null;

            Frame sampleFrame = new Frame();
            sampleFrame.setDirection(seedDirection, true);
            sampleFrame.setPosition((Tuple3d) candidateFrame.getLocation());

            Primitive shape = Primitive.create(sampleFrame, project, (circleRadius / 2.0), (circleRadius / 2.0),
                    (fixedLength / 2.0));

            List shapes = new ArrayList();
            shapes.add(new Holder(shape));

            List corpus = Counter.count(shapes, samplers, region, project, computeDirect, overlapBudget, null, 0, SampledItem::new, templateDocumentMap, cellRadius, 1);

            if (ctx.isCancelled())
            {
                return null;
            }

            if (frameDir != null)
            {
                CollectionUtil.touch(frameDir, name, true);
            }

            // Only with visualRefine does center go to solveRegions as the origin point. capOK is
            // the hint flag.
            Region result = solveRegions(sampleFrame, corpus, radius, visualRefine ? center : null, alignByOrientationHint, frameDir, name);

            if (result == null)
            {
                continue;
            }

            Pair ee = result.getAxisFit();
            List eepoints = result.getPoints();
            if ((ee == null) || (eepoints == null))
            {
                continue;
            }

            Factory.direction(((Coord2[]) ee.getKey())[0], ((Coord2[]) ee.getKey())[1]);

            // Strictly more points is required to replace the best region, so ties keep the
            // earlier candidate.
            if ((bestResult == null) || (eepoints.size() > bestResult.getPoints().size()))
            {
                bestResult = result;
            }

            // Early stop. For example, with a minimum of 20 and candidates giving 12 and then 25
            // points, the second is kept and the remaining frames are never probed.
            if (bestResult.getPoints().size() >= minOuterVertices)
            {
                break;
            }
        }

        if ((bestResult != null) && (bestResult.getAxisFit() != null) && (bestResult.getPoints().size() >= minOuterVertices))
        {
            int targetRef = bestResult.getPoints().size();
            String info = s + STRINGS[61] + targetRef + STRINGS[31];

            if (guide != null)
            {
                guide.log(STRINGS[75], info, true);
            }

            // A positive radius argument wins. Otherwise, as with the -1 from detectShape, the
            // radius fitted with the axis is used.
            return createShape(((Coord2[]) bestResult.getAxisFit().getKey())[0], ((Coord2[]) bestResult.getAxisFit().getKey())[1], project,
                    (radius > 0.0) ? radius : ((Double) bestResult.getAxisFit().getValue()).doubleValue());
        }

        return null;
    }

    /**
     * Finds a plane through center from Partition.split over scanned samplers and projects the
     * items lying near that plane into 2D. It rasters them on a grid with cell size finalRadius
     * and builds an Outline from the points in the cells around the plane origin. Returns the
     * plane frame and outline, or null when scanning, splitting or collecting finds nothing. With
     * resultDir set, it also writes a JPG of the grid with the outline's major axis in green and
     * minor axis in red.
     */
    private static Pair<Frame, Outline> findBoundary(
            @NotNull Coord2 center,
            Project project,
            List<Item> corpus,
            double finalRadius,
            Path resultDir
    )
    {
        // Only items within 2% of finalRadius of the plane count. For example, finalRadius 0.5
        // allows 0.01.
        double planeMargin = (0.02 * finalRadius);
        int rounds = RenderLayer.partitionRounds;
        int segCount = 3 * rounds;

        List samplers = Scanner.scan(center, project, 100, finalRadius, corpus, segCount);

        if (samplers == null)
        {
            Log2.logger.error(STRINGS[20]);
            return null;
        }

        Partition split = Partition.split(samplers, rounds, true);

        if ((split == null) || (split.best == null))
        {
            Log2.logger.debug(STRINGS[78]);
            return null;
        }

        Frame kx = new Frame();
        kx.setPosition((Tuple3d) center);
        kx.setAxis((VectorLike) split.best, false);

        double maxU = 0.0;
        double maxV = 0.0;
        List vv = new ArrayList();

        // project the items lying close to the plane into plane coordinates
        for (Item item : corpus)
        {
            if (Math.abs(kx.projectZ(item.getX(), item.getY(), item.getZ())) > planeMargin)
            {
                continue;
            }

            double z = kx.projectX(item.getX(), item.getY(), item.getZ());
            double fX = kx.projectY(item.getX(), item.getY(), item.getZ());
            vv.add(new Point2d(z, fX));
            if (Math.abs(z) > maxU)
            {
                maxU = Math.abs(z);
            }
            if (Math.abs(fX) > maxV)
            {
                maxV = Math.abs(fX);
            }
        }

        double spanU = 2.0 * maxU;
        double spanV = 2.0 * maxV;

        // raster the projected points on a grid covering them with a margin
        Point2f gridOrigin = new Point2f(-(float) maxU - 2.0F * (float) finalRadius, -(float) maxV - 2.0F * (float) finalRadius);

        int cols = (int) Math.ceil(spanU / finalRadius) + 3;
        int rows = (int) Math.ceil(spanV / finalRadius) + 3;

        Grid grid = new Grid(gridOrigin, cols, rows, finalRadius, false);

        grid.fill(vv, 1, null, false, true);
        grid.finish();

        // cells around the one holding the plane origin
        Coord2C centerPos = grid.toGrid(0.0, 0.0);
        int reach = 1;
        // reach 1 in both grid directions keeps only cells next to the one holding the plane
        // origin, so far-off clusters in the plane are ignored.
        List cells = grid.neighbors(centerPos.x, centerPos.y, reach, reach);

        if (CollectionUtil.isEmpty(cells))
        {
            Log2.logger.debug(STRINGS[66]);
            return null;
        }

        List points = new ArrayList();

        for (Object index : cells)
        {
            List pp = (List) grid.getCells().get((Integer) index);

            if (CollectionUtil.isEmpty(pp))
            {
                continue;
            }

            for (Object cell : pp)
            {
                List ii = ((Cell) cell).getIndices();

                if (CollectionUtil.isEmpty(ii))
                {
                    continue;
                }

                for (Object integer : ii)
                {
                    // Cell indices point back into vv, the list of projected points, in corpus
                    // order after the plane filter.
                    points.add((Point2Like) vv.get(((Integer) integer).intValue()));
                }
            }
        }

        if (CollectionUtil.isEmpty(points))
        {
            Log2.logger.debug(STRINGS[57]);
            return null;
        }

        Outline outline = new Outline(points);

        if (resultDir != null)
        {
            int width = grid.getWidth();
            int height = grid.getHeight();

            BufferedImage image = grid.render(grid.getCells(), width, height, 50);

            BufferedImage canvas = new BufferedImage(width, height, image.getType());

            Graphics2D g2d = canvas.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.drawImage(image, 0, 0, width, height, null);

            Point2d fp1 = outline.getMajorStart();
            Point2d fp2 = outline.getMajorEnd();
            Coord2C gp1 = grid.toGrid(fp1.x, fp1.y);
            Coord2C gp2 = grid.toGrid(fp2.x, fp2.y);
            // Image rows grow downward, so each grid row is flipped to height - 1 - y before
            // drawing.
            Point2d gfp1 = new Point2d(gp1.x, height - 1 - gp1.y);
            Point2d gfp2 = new Point2d(gp2.x, height - 1 - gp2.y);

            Point2d cp1 = outline.getMinorStart();
            Point2d cp2 = outline.getMinorEnd();
            Coord2C gcp1 = grid.toGrid(cp1.x, cp1.y);
            Coord2C gcp2 = grid.toGrid(cp2.x, cp2.y);
            Point2d gcpp1 = new Point2d(gcp1.x, height - 1 - gcp1.y);
            Point2d gcpp2 = new Point2d(gcp2.x, height - 1 - gcp2.y);

            FeatureFlags2.drawSegment(g2d, gfp1, gfp2, Color.GREEN, null, null);
            FeatureFlags2.drawSegment(g2d, gcpp1, gcpp2, Color.RED, null, null);
            g2d.dispose();

            // The file name carries finalRadius * 1000, formatted by a pattern from STRINGS, so
            // each scan radius writes a separate image.
            String xxI = String.format(STRINGS[54], Double.valueOf(finalRadius * 1000.0));
            String yyF = ImageFormat.JPG.extension();
            Path xxFP = resultDir.resolve(STRINGS[67] + xxI + yyF);
            ImageLoader.write(canvas, xxFP, ImageFormat.JPG);
        }

        return new Pair<>(kx, outline);
    }

    /**
     * Builds a temporary NoteEntry tube of width thickness * RenderLayer.probeWidthFactor. The
     * tube starts currentOffset along the frame axis and is cutStep long. Returns the items
     * Counter.count finds in it at the given density and grid factor.
     */
    private static List<Item> collectSamples(
            Frame source,
            Project project,
            double thickness,
            double currentOffset,
            double cutStep,
            List<Tag> region,
            List<Sampler> samplers,
            boolean appendToExistingChain,
            int overlapBudget,
            double density,
            int gridFactor
    )
    {
        double width = thickness * RenderLayer.probeWidthFactor;

        Coord2 probeStart = Factory.offset(source.getOrigin(), source.getAxis(), currentOffset);
        Coord2 probeEnd = Factory.offset(probeStart, source.getAxis(), cutStep);

        NoteEntry probe = new NoteEntry(null, project);

        probe.setEnds(probeStart, probeEnd, width);
        probe.finish();

        List probes = new ArrayList();
        probes.add(new Holder(probe));

        return Counter.count(probes, samplers, region, project, appendToExistingChain, overlapBudget, null, 0, SampledItem::new, null,
                density, gridFactor);
    }

    /**
     * Bins samples by depth into two histograms over cutStep: items well inside the radius
     * (target) and items near its surface (normal). A window of filterRadius bins then slides
     * along them. Returns a bin index clamped to at least 0, or -1 when the scan ends without a
     * stop. If the window count outer is not positive, the scan does not run and -1 is returned.
     */
    private static int findCutIndex(
            @NotNull Frame oprofile,
            double thickness,
            int cap,
            @NotNull List<Item> samples,
            double cutStep,
            double samplingStepHint,
            double samplingStep,
            int filterRadius,
            double toleranceFactor,
            Path resultsDir,
            ProgressLog guide,
            @NotNull String s
    )
    {
        Stopwatch timer = new Stopwatch();

        double range = toleranceFactor * thickness;
        int numSamplePoints = (int) (cutStep / samplingStepHint);
        Histogram targetPlane = new Histogram(numSamplePoints, samplingStepHint, 0.0);
        Histogram normalPlane = new Histogram(numSamplePoints, samplingStepHint, 0.0);

        // bucket the samples by depth: well inside the radius, or near its surface
        for (Item item : samples)
        {
            Coord2 worldPos = new Coord2(item.getPosition());
            double planarX = oprofile.lateralX((Point3Like) worldPos);
            double planarY = oprofile.lateralY(worldPos);
            double distance = oprofile.depthOf(worldPos);
            // Lateral distance minus thickness. With thickness 0.1 and a range of 0.02, lateral
            // 0.05 gives -0.05 (target), 0.11 gives 0.01 (normal), and 0.13 is ignored.
            double planarRadius = Math.sqrt(planarX * planarX + planarY * planarY) - thickness;

            if (planarRadius < -range)
            {
                targetPlane.add(distance);
            }
            else if (planarRadius < range)
            {
                normalPlane.add(distance);
            }
        }

        if (guide != null)
        {
            String marker = STRINGS[45];
            String duration = Log2.formatDuration(timer.elapsed());
            guide.log(marker, s + STRINGS[6] + cap + STRINGS[79] + duration, true);
        }

        int best = -1;
        // minCount is compared with a window sum, so it is multiplied by the window width.
        // maxCount is compared with the target sum of a window.
        double minCount = filterRadius * Sizing.minCount(thickness, samplingStepHint);
        double maxCount = Sizing.maxCount(thickness, samplingStepHint);

        if (guide != null)
        {
            guide.log(STRINGS[75], STRINGS[13] + thickness + STRINGS[16] + samplingStepHint, true);
            guide.log(STRINGS[75], STRINGS[9] + minCount + STRINGS[21] + maxCount, true);
            guide.log(STRINGS[75], STRINGS[43] + filterRadius, true);
        }

        int lowCount = 0;
        int firstLow = -1;
        int outer = numSamplePoints - filterRadius;

        // slide a window of filterRadius bins along the depth axis
        timer = new Stopwatch();
        for (int iter = 0; iter < outer; iter++)
        {
            int normalSum = 0;
            int targetSum = 0;
            int lastHit = -1;

            for (int j = 0; j < filterRadius; j++)
            {
                if (iter + j < normalPlane.size())
                {
                    normalSum += normalPlane.get(iter + j);
                }
                if (iter + j < targetPlane.size())
                {
                    int count = targetPlane.get(iter + j);
                    targetSum += count;
                    if (count > 0)
                    {
                        lastHit = iter + j;
                    }
                }
            }

            // lowCount is never reset, so low windows count even when they are not consecutive.
            // firstLow keeps the earliest one.
            if (normalSum < minCount)
            {
                if (firstLow == -1)
                {
                    firstLow = iter;
                }
                lowCount++;
            }

            // too many samples inside the radius: something blocks the way
            if (targetSum > maxCount)
            {
                String marker = s + STRINGS[22] + cap + STRINGS[59] + iter + STRINGS[76] + targetSum + STRINGS[46] + maxCount
                        + "";
                if (guide != null)
                {
                    guide.log(STRINGS[75], marker, true);
                }
                // The cut falls midway between iter - 1 and the last occupied target bin in the
                // window, using integer division. For example, iter 6 and lastHit 8 give (8 + 6 -
                // 1) / 2 = 6. Without a hit in the window, the cut is iter - 1.
                best = Math.max((lastHit > -1) ? (lastHit + iter - 1) / 2 : iter - 1, 0);
                break;
            }

            // too few samples near the surface for filterRadius windows
            if (lowCount == filterRadius)
            {
                String marker = s + STRINGS[22] + cap + STRINGS[50] + iter + STRINGS[81] + normalSum + STRINGS[83] + minCount
                        + "";
                if (guide != null)
                {
                    guide.log(STRINGS[75], marker, true);
                }
                // For example, with filterRadius 3 and low windows at 4, 5 and 7, the stop happens
                // at iter 7 and the cut is 4 - 1 = 3.
                best = Math.max(firstLow - 1, 0);
                break;
            }

            // On the last window, any earlier low window still sets the cut just before firstLow.
            if ((iter == outer - 1) && (firstLow != -1))
            {
                best = Math.max(firstLow - 1, 0);
                break;
            }
        }

        if (guide != null)
        {
            String marker = STRINGS[75];
            String slice = Log2.formatDuration(timer.elapsed());
            guide.log(marker, s + STRINGS[22] + cap + STRINGS[38] + best + STRINGS[60] + slice, true);
        }

        if (resultsDir != null)
        {
            // Both histograms are saved on one shared vertical scale with the chosen bin marked,
            // so the two images can be compared.
            int maxCountB = Math.max(targetPlane.maxValue(), normalPlane.maxValue());

            String nodeStr = CollectionUtil.join(oprofile.getDirection(), "");
            Path imgPath = resultsDir.resolve(STRINGS[63] + cap + "" + nodeStr);
            targetPlane.save(numSamplePoints, maxCountB, imgPath.toString(), List.of(Integer.valueOf(best)));

            nodeStr = CollectionUtil.join(oprofile.getDirection(), "");
            imgPath = resultsDir.resolve(STRINGS[10] + cap + "" + nodeStr);
            normalPlane.save(numSamplePoints, maxCountB, imgPath.toString(), List.of(Integer.valueOf(best)));
        }

        return best;
    }

    /**
     * Runs one ShapeTask per detail level and waits for all of them. It keeps the resulting Region
     * with the most points, with ties going to the lower level index. The result is returned only
     * if its axis fit has two non-null ends that give a direction. radius -1 means every level
     * from Sizing.levelsAll(); otherwise the single level Sizing.bottom(radius) is used.
     */
    private static Region solveRegions(
            Frame root,
            List<Item> corpus,
            double radius,
            Point3Like originPoint,
            boolean capOK,
            Path resultsDir,
            String tag
    )
    {
        if (resultsDir != null)
        {
            CollectionUtil.touch(resultsDir, tag, true);
        }

        if (CollectionUtil.isEmpty(corpus))
        {
            return null;
        }

        Coord2 centroid = new Coord2(root.getOrigin());

        Mode axis = new Mode(root.getAxis());

        Frame center = new Frame();
        center.setPosition((Tuple3d) centroid);
        center.setAxis((VectorLike) axis, false);

        double targetBodyRadius = Sizing.top(radius);
        double depth = Sizing.depth(radius);
        double height = Sizing.height(radius);

        double[] settings;

        if (radius == -1.0)
        {
            settings = Sizing.levelsAll();
        }
        else
        {
            settings = new double[1];
            settings[0] = Sizing.bottom(radius);
        }

        Map<Integer, Region> detailMap = new HashMap<>();
        Map<Integer, AtomicBoolean> taskMap = new HashMap<>();

        // Every flag is created before any task starts, so the wait loop sees the full set of
        // levels.
        for (int i = 0; i < settings.length; i++)
        {
            taskMap.put(i, new AtomicBoolean(false));
        }

        // one task per detail level
        for (int i = 0; i < settings.length; i++)
        {
            double detail = settings[i];
            // Each task gets its index i and the shared maps. It is expected to store its Region
            // under i in detailMap and to set its flag.
            new ShapeTask(null, resultsDir, detail, center, targetBodyRadius, corpus, tag, radius, depth, height, originPoint,
                    capOK, taskMap, i, detailMap).execute();
        }

        // wait until every task has set its flag
        boolean allDone = false;
        // Polls every 10 ms. Each task must set its flag, even when it fails, or this loop never
        // exits. An interrupt is logged and polling continues.
        while (!allDone)
        {
            try
            {
                Thread.sleep(10L);
            }
            catch (InterruptedException ex)
            {
                Log2.logger.error(STRINGS[35]);
                Log2.logger.error(Log2.stackTrace(ex));
            }

            int pending = 0;

            for (AtomicBoolean aB : taskMap.values())
            {
                if (!aB.get())
                {
                    pending++;
                }
            }

            if (pending == 0)
            {
                allDone = true;
            }
        }

        // keep the region with the most points
        Region result = null;
        for (int i = 0; i < settings.length; i++)
        {
            Region testRegion = detailMap.get(i);
            if ((testRegion == null) || (testRegion.getPoints() == null))
            {
                continue;
            }
            if ((result != null) && (testRegion.getPoints().size() <= result.getPoints().size()))
            {
                continue;
            }
            result = testRegion;
        }

        if ((result == null) || (result.getAxisFit() == null))
        {
            return null;
        }

        Coord2 blob1 = ((Coord2[]) result.getAxisFit().getKey())[0];
        Coord2 blob2 = ((Coord2[]) result.getAxisFit().getKey())[1];

        Mode modeGuard = ((blob1 != null) && (blob2 != null)) ? Factory.direction(blob1, blob2) : null;
        return (modeGuard != null) ? result : null;
    }

    /**
     * Returns candidate frames at center. With a direction hint, the only frame is the hint mapped
     * from hintProject into project. Otherwise items within Sizing.searchRadius(radius) are
     * counted, traceContours turns them into plane normals, and those normals, the six axes and
     * spread directions within axisWidth become frames.
     */
    private static List<Frame> buildSpiral(
            Coord2 center,
            Project project,
            double radius,
            Mode directionHint,
            Project hintProject,
            double axisWidth,
            List<Sampler> samplers,
            List<Tag> region,
            boolean appendToExistingChain,
            int overlapBudget,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            Path resultDir
    )
    {
        List<Frame> pp = new ArrayList<>();
        List<Direction> frontPrior = new ArrayList<>();

        // a direction hint gives the only candidate frame
        if (directionHint != null)
        {
            Mode preference = AppContext3.orient(directionHint, hintProject, project);

            Mode x2Init = new Mode(preference);
            x2Init.normalize();

            Direction centroidX = new Direction(x2Init);

            Frame kx = new Frame();
            kx.setPosition((Tuple3d) center);
            kx.setDirection(centroidX, true);

            pp.add(kx);
            return pp;
        }

        // Cosine of 2 degrees, the alignment limit traceContours uses to treat two normals as the
        // same direction.
        double maxAngle = Math.cos(Factory.toRadians(2.0F));

        List contours = Counter.count(
                center,
                project,
                Sizing.searchRadius(radius),
                null,
                samplers,
                region,
                appendToExistingChain,
                overlapBudget,
                SampledItem::new,
                2,
                templateDocumentMap
        );

        List<Mode> outline = traceContours(radius, center, project, contours, maxAngle, resultDir);

        if (!CollectionUtil.isEmpty(outline))
        {
            for (Mode mm : outline)
            {
                Direction centroid = (mm != null) ? new Direction(mm) : null;

                if (centroid == null)
                {
                    continue;
                }

                centroid.normalize();
                frontPrior.add(centroid);
            }
        }

        // Offset 0 places every frame at center. The 2 is passed through to Directions.spread.
        pp = collectDirections(frontPrior, center, 0.0, axisWidth, 2, true, true);

        return pp;
    }

    /**
     * For each radius from Sizing.radii(radius), findBoundary is run with diameter 2 * scanRadius.
     * The outline centre's plane coordinates are turned into a direction through the plane frame.
     * A direction is added only if it is not aligned within maxAngle with one already kept.
     * Returns null for an empty corpus and a possibly empty list otherwise.
     */
    public static List<Mode> traceContours(
            double radius,
            @NotNull Coord2 center,
            Project project,
            List<Item> corpus,
            double maxAngle,
            Path resultDir
    )
    {
        if (CollectionUtil.isEmpty(corpus))
        {
            return null;
        }

        double[] radii = Sizing.radii(radius);
        List<Mode> preference = new ArrayList<>();

        for (double scanRadius : radii)
        {
            Pair<Frame, Outline> centroidData = findBoundary(center, project, corpus, 2.0 * scanRadius, resultDir);
            Frame profile = (centroidData != null) ? centroidData.getKey() : null;
            Outline line = (centroidData != null) ? centroidData.getValue() : null;

            if ((profile == null) || (line == null))
            {
                continue;
            }

            Point2 centroid = line.getCenter();
            Mode faceNormal = profile.toVector(centroid.x, centroid.y, 0.0);

            // keep only directions not aligned with one already found
            boolean sameGuard = false;

            for (Mode ref : preference)
            {
                if (Factory.isAligned(faceNormal, ref, maxAngle, true))
                {
                    sameGuard = true;
                    break;
                }
            }

            if (!sameGuard)
            {
                preference.add(faceNormal);
            }
        }
        return preference;
    }

    /**
     * Resolves the start point, logs any hints, gathers candidate frames from buildSpiral and fits
     * the best one. visualRefine and alignByOrientationHint are both true, so frame directions are
     * used as given and center is used as the origin point. A missing start or a failed fit
     * dispatches a DONE_FAIL report and returns null.
     */
    public static NoteEntry buildBestShape(
            @NotNull BuildContext ctx,
            List<Tag> tagEvents,
            boolean appendToExistingChain,
            int overlapBudget,
            Project project,
            double radius,
            double requestLength,
            boolean computeDirect,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            @NotNull String s
    )
    {
        Coord2 centroid = ctx.resolveStart(project);

        if (centroid == null)
        {
            String failureInfo = s + STRINGS[71];
            ctx.progressLog.log(STRINGS[75], failureInfo, true);
            ProbeLevelReport.launch(ctx.target, Phase.DETECT, Outcome.DONE_FAIL, null, failureInfo);
            return null;
        }

        String startToken = s + STRINGS[11];
        ctx.progressLog.log(STRINGS[75], startToken, true);

        String msg;
        if (ctx.directionHint != null)
        {
            String outlineCentroid = CollectionUtil.join(ctx.directionHint, " ");
            msg = s + STRINGS[25] + outlineCentroid;
            ctx.progressLog.log(STRINGS[75], msg, true);
        }
        if (ctx.startHint != null)
        {
            String representative = CollectionUtil.join(ctx.startHint, " ");
            msg = s + STRINGS[1] + representative;
            ctx.progressLog.log(STRINGS[75], msg, true);
        }
        if (ctx.endHint != null)
        {
            String refScale = CollectionUtil.join(ctx.endHint, " ");
            msg = s + STRINGS[53] + refScale;
            ctx.progressLog.log(STRINGS[75], msg, true);
        }

        // requestLength serves as the size for both the item search and the fit, and PI/6 is the
        // spread angle around each traced normal.
        List<Frame> xx = buildSpiral(centroid, project, requestLength, ctx.directionHint, ctx.directionProject, (Math.PI / 6.0D), ctx.getSamplers(),
                tagEvents, appendToExistingChain, overlapBudget, templateDocumentMap, ctx.resultsDir);

        msg = s + STRINGS[32];
        ctx.progressLog.log(STRINGS[75], msg, true);
        NoteEntry resultShape = fitBestCandidate(xx, project, ctx, tagEvents, appendToExistingChain, overlapBudget, requestLength, centroid, true, true,
                STRINGS[40], ctx.resultsDir, templateDocumentMap, ctx.progressLog, "\t" + s);

        if (resultShape == null)
        {
            msg = s + STRINGS[84];
            ctx.progressLog.log(STRINGS[75], msg, true);
            ProbeLevelReport.launch(ctx.target, Phase.DETECT, Outcome.DONE_FAIL, null, msg);
            return null;
        }

        String tagNotice = CollectionUtil.join(resultShape.getTags(false), " ");
        String radiusNotice = CollectionUtil.formatFloat(Float.valueOf(resultShape.getWidth(false)));
        msg = s + STRINGS[44] + tagNotice + STRINGS[0] + radiusNotice;
        ctx.progressLog.log(STRINGS[75], msg, true);

        return resultShape;
    }

    /**
     * Extends both ends using only the selection source's sampler and the selection's tags.
     * Returns false when the selection, its source or its sampler is missing, or when neither end
     * moved.
     */
    @Deprecated
    public static boolean extendEnds(
            NoteEntry shape,
            Selection sel,
            SampleConfig cfg,
            boolean appendToExistingChain,
            Map<TemplateDocument, TemplateDocument> templateDocumentMap,
            int overlapBudget,
            ProgressContext progress,
            @NotNull String s
    )
    {
        if ((sel == null) || (sel.getSource() == null) || (sel.getSource().getSampler() == null))
        {
            return false;
        }

        List samplers = new ArrayList();
        samplers.add(sel.getSource().getSampler());

        List region = sel.getTags();

        // both ends are always tried
        boolean applied = extendEnd(0, shape, region, samplers, cfg, false, 0, appendToExistingChain, null, progress, s);
        // The non-short-circuit OR keeps the first end's outcome, so the result is true if either
        // end moved.
        applied |= extendEnd(1, shape, region, samplers, cfg, false, 0, appendToExistingChain, null, progress, s);

        if (!applied)
        {
            return false;
        }

        return true;
    }
}
