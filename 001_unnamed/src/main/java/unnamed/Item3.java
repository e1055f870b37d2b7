package unnamed;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import geometry.Position;
import org.jogamp.vecmath.Matrix4f;

import annotations.NonNull;
import annotations.Exposed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class Item3 extends Node2 implements Comparable<Item3> {

    public Command getContent() {
        return content;
    }

    public void setContent(Command content) {
        this.content = content;
    }

    public static final long SAMPLE_INTERVAL = 10L;
    /** The file type of an item's pack. */
    public static final ExtensionFilter FILE_TYPE = new ExtensionFilter("msz");

    private boolean sampling;
    private List<Matrix4f> samples;

    private Command content;

    private long startOffset = -1;
    private long endOffset = -1;

    private Assembly schedule;

    private int level = -1;
    private ArrayList<Item3> children = new ArrayList<>();

    private Item3 parent;
    private Matrix4d parentOffset;
    private Matrix4d startMatrix;
    private Matrix4d endMatrix;

    private Dependency entry;
    private ArrayList<Dependency> dependencies = new ArrayList<>();
    private ArrayList<Entry2> constraints = new ArrayList<>();
    private ArrayList<Note> notes = new ArrayList<>();

    private boolean active = true;

    private long progress = 0;

    private boolean summary;
    private PropertyMap attributes;

    private Matrix4f localTransform = new Matrix4f();
    private Matrix4f worldTransform = Coords.identityTransform();
    private PropertyMap inheritedAttributes;

    private boolean[] cacheFlags = new boolean[1];

    private Point2 constraint = new Point2();
    private Group3 group;
    private ExtraData extraData = new ExtraData();

    private static final String[] STRINGS;

    // decodes the class's string table
    static {
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0018';
        int key = 25;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            key = 49;
            position = -1;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public Item3(Node2 parent) {
        super(parent, parent.getLayoutRect());

        cacheFlags[0] = false;
    }

    public Item3(Group3 group) {
        super((Node2) null, (java.awt.Rectangle) null);
        this.group = group;
        if (group != null) {
            group.addItems(List.of(this));
        }
        cacheFlags[0] = false;
    }

    public Group3 getGroup() {
        return group;
    }

    public String getContentName() {
        return content != null ? content.getName() : "";
    }

    @Exposed
    public String getContentTypeName() {
        return content != null ? content.getTypeName() : "";
    }

    @Exposed
    public String getScheduleName() {
        return schedule != null ? schedule.getName() : "";
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<Item3> getChildren() {
        return children;
    }

    /** The topmost item above this one (itself when it has no parent); qualified, its name follows its schedule's. */
    public RootElement getRoot() {
        Item3 top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        final Item3 root = top;
        return qualified -> qualified && !root.getScheduleName().isEmpty() ? root.getScheduleName() + " / " + root.getName() : root.getName();
    }

    public void setParent(Item3 parent) {
        if (this.parent != null && this.parent.getChildren() != null) {
            this.parent.getChildren().remove(this);
        }
        this.parent = parent;
    }

    public void setParentOffset(Matrix4d parentOffset) {
        this.parentOffset = parentOffset;
    }

    public void setStartMatrix(Matrix4d startMatrix) {
        this.startMatrix = startMatrix;
    }

    public void setEndMatrix(Matrix4d endMatrix) {
        this.endMatrix = endMatrix;
    }

    public void setEntry(Dependency entry) {
        this.entry = entry;
    }

    public Dependency findDependency(String name) {
        for (Dependency d : dependencies) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    // end date is the start date plus the schedule duration
    @Override
    public Calendar getEndDate() {

        long scheduleDuration = 0;

        if (this.schedule != null) {
            scheduleDuration = this.schedule.getDuration();
        }

        long startDate = 0;

        if (start != null) {

            startDate = start.getTimeInMillis();
        }

        end.setTimeInMillis(startDate + scheduleDuration);

        return end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        updateDates();
    }

    public void addProgress(long amount) {
        this.progress += amount;
        updateDates();
    }

    public String getProgressText() {
        return FormUtils.formatDuration(progress);
    }

    public void setRelativeTransform(Matrix4f transform) {
        relativeTransform = transform;
        updatePlacement();
    }

    public void updatePlacement() {
        placement = container != null ? new Matrix4f(container.getBaseTransform()) : Coords.identityTransform();
        if (relativeTransform != null) {
            placement.mul(relativeTransform);
        }
    }

    public DateRange getDateRange() {
        return container != null ? container.getScheduleRange() : null;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    public void setAttributes(PropertyMap attributes) {
        this.attributes = attributes;
    }

    public PropertyMap getAttributes() {
        return attributes;
    }

    public void setInheritedAttributeMap(PropertyMap inheritedAttributes) {
        this.inheritedAttributes = inheritedAttributes;
    }

    public void updateDates() {

        if (getDateRange() == null) {
            return;
        }

        clearScheduleCache();
        clearSamples();

        Calendar tempDate = getStartDate();

        if (this.predecessors.size() == 0) {
            tempDate.setTimeInMillis(getDateRange().getStart().getTimeInMillis() + getProgress());
        } else {
            tempDate.setTimeInMillis(getBaseDate().getTimeInMillis() + getProgress());
        }

        Assembly schedule = getSchedule();

        if (schedule != null) {
            getEndDate().setTimeInMillis(getBaseDate().getTimeInMillis() + getProgress() + schedule.getDuration());
        }

        getSpan();

        updateStart(getStartDate());
        updateEnd(getEndDate());

        updateSpan(getSpan());
    }

    @Override
    public boolean setLayoutIndex(int layoutIndex) {

        this.layoutY = layoutIndex;

        return true;
    }

    public boolean checkDateWarnings() {

        boolean warnings = false;

        messages.clear();

        if (this.getDateRange() == null) {
            return warnings;
        }

        if (container.getViewMode() != 0) {
            return warnings;
        }

        boolean startBeforeDate = false;
        boolean endAfterDate = false;

        if (start != null && getDateRange() != null) {
            if (start.compareTo(this.getDateRange().getStart()) < 0) {
                startBeforeDate = true;
            }
        }

        if (this.getEndDate() != null && getDateRange() != null) {
            if (this.getEndDate().compareTo(this.getDateRange().getEnd()) > 0) {
                endAfterDate = true;
            }
        }

        if (startBeforeDate) {
            Date origStartDate = start.getTime();
            Date schedStartDate = this.getDateRange().getStart().getTime();

            String origStartDateText = DateTimes.formatDateWith(origStartDate, STRINGS[29]);
            String schedStartDateText = DateTimes.formatDateWith(schedStartDate, STRINGS[39]);

            String warnText = STRINGS[22] + origStartDateText + STRINGS[32] + schedStartDateText;

            messages.add(STRINGS[37], warnText);
            warnings = true;
        }

        if (endAfterDate) {
            Date origEndDate = this.getEndDate().getTime();
            Date schedEndDate = this.getDateRange().getEnd().getTime();

            String origEndDateText = DateTimes.formatDateWith(origEndDate, STRINGS[39]);
            String schedEndDateText = DateTimes.formatDateWith(schedEndDate, STRINGS[39]);

            String warnText = STRINGS[14] + origEndDateText + STRINGS[8] + schedEndDateText;

            messages.add(STRINGS[48], warnText);
            warnings = true;
        }

        return warnings;
    }

    @Override
    public boolean paintLabel(boolean output, Point2f coord, Graphics2D g, Calendar referenceDate, ScrollState state,
            CursorState cursor, int monitorWidth) {

        if (getLayoutRect() == null) {
            return false;
        }

        boolean cursorIsOnView = false;

        Color boxColor = new Color(0, 0, 200);
        Color boxBorderColor = new Color(0, 0, 200);
        Stroke boxBorderStroke = null;
        Stroke boxBorderStroke1 = new BasicStroke(2);
        Composite boxComposite = null;
        Composite boxComposite1 = null;

        AffineTransform orgAffineTransform = new AffineTransform();
        orgAffineTransform.setToIdentity();

        LayoutRect rect = getLayoutRect();

        int boxHeight = rect.height;
        int boxWidth = rect.width;
        int gap = 0;

        Color textColor;

        Color bgColor = new Color(255, 255, 255);
        Color textFileColor = new Color(0,0,0);

        if (flagged) {
            textColor = new Color(200, 100, 0);
        } else if (hasProblems()) {
            textColor = new Color(255, 0, 0);
        } else {
            textColor = new Color(0, 0, 0);
        }

        if (cursor.selectedItem == this) {
            if (enabled) {
                bgColor = new Color(200, 200, 200);
            } else {
                bgColor = new Color(200, 200, 200);
            }
        }

        Point2d point = new Point2d(30, this.layoutY);

        if (ItemNameFormatter.drawBox(output, coord, g, point, boxWidth - 30, boxHeight, DataItem.FILLED,
                bgColor, boxBorderColor, boxBorderStroke, boxBorderStroke1, boxComposite, boxComposite1)) {
            cursorIsOnView = true;

            cursor.hoveredItem = this;
            if (cursor.eventId == 500 && cursor.clickCount == 1) {
                cursor.selectedItem = this;
            }
        }

        int leftOffset = 0;

        if (output) {

            String imageFileName = "";
            int imageWidth = rect.iconSize;
            int imageHeight = imageWidth;
            String fileNameIfImageLoadingFails = STRINGS[52];

            String fileName;

            if (getDateRange() == null) {
                fileName = "";
            } else {
                if (summary) {
                    fileName = STRINGS[28];
                } else {
                    fileName = STRINGS[19];
                }

                if (((Controller2) container).isIndented()) {
                    leftOffset = 30;
                }
            }

            BufferedImage img = (fileName != null) ? IconLoader.loadImage(fileName) : null;

            if (img != null) {
                g.drawImage(img, leftOffset + gap,
                        (int) (this.layoutY + 0.5 * boxHeight - 0.5 * imageWidth), imageWidth, imageHeight, null);
            }

            String text = "" + name;
            Font font = new Font(STRINGS[26], Font.PLAIN, 14);

            float textHeight = ItemNameFormatter.textHeight(g, text, font);

            ItemNameFormatter.drawText(g, text, new Point2d(leftOffset + gap + 30,
                    this.layoutY + 0.5 * boxHeight + 0.5 * textHeight), font, false, textColor, textColor, 2.0f, .5f,
                    orgAffineTransform);
        }

        return cursorIsOnView;
    }

    public ArrayList<Dependency> getDependencies() {
        return dependencies;
    }

    public ArrayList<Entry2> getConstraints() {
        return constraints;
    }

    public ArrayList<Entry2> getEntries() {
        return constraints;
    }

    public ArrayList<Note> getNotes() {

        return notes;
    }


    @Exposed
    public String getLabel() {

        return "";
    }

    public Assembly getSchedule() {
        return schedule;
    }

    public void setSchedule(Assembly schedule) {
        this.schedule = schedule;
    }


    @Override
    public boolean paintBar(boolean output, Point2f coord, Graphics2D g, Calendar date, ScrollState state,
                            CursorState cursor, int monitorWidth) {

        if (getDateRange() == null) {
            return false;
        }

        boolean visibleOnPanel = false;

        LayoutRect rect = getLayoutRect();

        if (rect == null) {
            return false;
        }

        int width = rect.width;

        if (paintBarShape(output, coord, g, cursor, date, state, monitorWidth - width)) {
            visibleOnPanel = true;

            cursor.hoveredItem = this;
            if (cursor.eventId == 500 && cursor.clickCount == 1) {
                cursor.selectedItem = this;
            }
        }

        return visibleOnPanel;
    }

    private boolean paintBarShape(boolean output, Point2f coord, Graphics2D g, CursorState cursor,
                                  Calendar date, ScrollState state, int monitorWidth) {

        boolean cursorIsOnView = false;

        boolean isSelected = (cursor.hoveredItem == this);

        boolean isHighlighted = (cursor.selectedItem == this);

        // **** Width and height
        LayoutRect rect = getLayoutRect();
        if (rect == null) {
            return cursorIsOnView;
        }

        int boxHeight = rect.height;
        int boxWidth = rect.width;

        Color barLineColor = new Color(0, 0, 200);
        Color selectionLineColor = new Color(200, 0, 0);

        Stroke barLineStroke = null;
        Stroke selectionLineStroke = new BasicStroke(1);
        Stroke highlightedLineStroke = new BasicStroke(1);

        Stroke boxBorderStroke1;
        if (isSelected) {
            boxBorderStroke1 = new BasicStroke(4);
            selectionLineStroke = new BasicStroke(8);
        } else if (isHighlighted) {
            boxBorderStroke1 = new BasicStroke(2);
            selectionLineStroke = new BasicStroke(4);
        } else {
            boxBorderStroke1 = new BasicStroke(1);
            selectionLineStroke = new BasicStroke(2);
        }

        // **** Transparency and alpha
        Composite barComposite;
        float alpha = 0.3f;

        if (!isSelected && !isHighlighted) {
            alpha = .5f;
        } else {
            alpha = .3f;
        }

        barComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

        Composite boxComposite1 = null;

        // **** Colors
        Color barFillColor = new Color(0, 0, 255);
        Color barShadowColor = new Color(0, 0, 100);

        Color fillColor;
        Color shadowColor;

        if (enabled) {
            if (isSelected) {
                fillColor = new Color(0, 0, 255);
                shadowColor = new Color(0, 0, 100);
            } else {
                fillColor = new Color(0, 0, 200);
                shadowColor = new Color(0, 0, 100);
            }
        } else {
            if (isSelected) {
                fillColor = new Color(120, 120, 120);
                shadowColor = new Color(60, 60, 60);
            } else {
                fillColor = new Color(100, 100, 100);
                shadowColor = new Color(50, 50, 50);
            }
        }

        if (hasProblems()) {
            if (isSelected) {
                fillColor = new Color(255, 0, 0);
                shadowColor = new Color(255, 0, 0);
            } else {
                fillColor = new Color(255, 0,0);
                shadowColor = new Color(255, 0,0);
            }

            barLineColor = new Color(255, 0, 0);
        }

        // **** Bar thickness

        int pad = 10;

        int height;

        if (!isSelected && !isHighlighted) {
            height = boxHeight - 2 * pad;
        } else {
            height = (int)(1.5 * (boxHeight - 2 * pad));
        }

        int y = (int) (this.layoutY + 0.5f * boxHeight - 0.5 * height);

        double startX2 = 0;
        double endX = monitorWidth;

        double barStartX = TimeAxis.toX(start, date, state.timeScale, monitorWidth);
        double barEndX = TimeAxis.toX(getEndDate(), date, state.timeScale, monitorWidth);

        double rangeStartX = 0;
        double rangeEndX = 0;

        if (getDateRange() != null) {
            rangeStartX = TimeAxis.toX(getDateRange().getStart(), date, state.timeScale, monitorWidth);
            rangeEndX = TimeAxis.toX(getDateRange().getEnd(), date, state.timeScale, monitorWidth);
        }

        // Check if positions are on panel

        double startX = Math.max(barStartX, startX2);
        double endX2 = Math.min(barEndX, endX);

        double width = endX2 - startX;

        if (width < 0) {

            return cursorIsOnView;
        }

        double barX = boxWidth + barStartX - startX2;
        double barWidth = boxWidth + barEndX - startX2 - barX;

        double actualWidth = rangeEndX - (boxWidth + rangeStartX - startX2);

        Point2d point1 = new Point2d(barX, y);

        if (ItemNameFormatter.drawBox(output, coord, g, point1, (int) barWidth, height, DataItem.FILLED_AND_HEDGE,
                fillColor, barLineColor, barLineStroke, selectionLineStroke, barComposite,
                boxComposite1)) {
            cursorIsOnView = true;
        }

        return cursorIsOnView;
    }


    public boolean paintAssignment(boolean output, Point2f coord, Graphics2D g, TimeSpan t, CursorState cursor,
                                   Calendar startDate, ScrollState state, int monitorWidth, Calendar startDate2, Calendar endDate) {

        if (getDateRange() == null) {
            return false;
        }

        boolean isSelected = (cursor.selectedSpans != null) ? cursor.selectedSpans.contains(t) : false;


        Color barLineColor = new Color(0, 0, 0);
        Stroke barLineStroke = null;
        Stroke selectionLineStroke = (isSelected) ? new BasicStroke(3) : new BasicStroke(1);
        Composite barComposite = null;
        Composite boxComposite1 = null;

        Color barFillColor = null;


        barFillColor = (isSelected) ? new Color(250, 150, 0) : new Color(200, 100, 0);


        int gap = 10;

        LayoutRect rect = getLayoutRect();

        if (rect == null) {
            return false;
        }

        int height = rect.height;

        height = (isSelected) ? (int) (1.5 * (height - 2 * gap)) : (height - 2 * gap);

        int y = (int) (this.layoutY + 0.5f * rect.height - 0.5 * height);

        double startX = 0;
        double endX = monitorWidth - getLayoutRect().width;

        double startX2 = TimeAxis.toX(startDate2, startDate, state.timeScale, monitorWidth - getLayoutRect().width);
        double endX2 = TimeAxis.toX(endDate, startDate, state.timeScale, monitorWidth - getLayoutRect().width);

        double barStartX = startX2;
        double barEndX = endX2;

        startX = Math.max(barStartX, startX) - 0;
        endX = Math.min(barEndX, endX) - 0;

        double width = endX - startX;

        boolean cursorIsOnView = false;

        if (width < 0) {

            return cursorIsOnView;
        }

        Point2d point = new Point2d(getLayoutRect().width + barStartX - 0, y);

        if (ItemNameFormatter.drawBox(output, coord, g, point, (int) (endX2 - startX2), height, DataItem.FILLED_AND_HEDGE,
                barFillColor, barLineColor, barLineStroke, selectionLineStroke, barComposite,
                boxComposite1)) {
            cursorIsOnView = true;
        }

        return cursorIsOnView;
    }

    @Override
    public boolean writeSnapshot(DataOutputStream out) {

        if (!flagged) {
            return false;
        }

        try {
            out.writeBytes("");
        } catch (Exception ex) {
            Log.LOGGER.debug(ex.toString());
        }

        return true;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    @Exposed
    public String getTypeLabel() {

        String label = "";

        label = (summary) ? STRINGS[20] : STRINGS[35];

        return label;
    }

    public void setExpanded(boolean isExpanded) {

        if (this.content instanceof CloudLayer) {
            CloudLayer cloud = (CloudLayer)this.content;

            if (isExpanded) {
                cloud.expand();
            } else {
                cloud.collapse();
            }

            return;
        }

        if (this.content instanceof ChildElement) {
            ChildElement ve = (ChildElement)this.content;
            Element3 v = ve.getElement();

            if (isExpanded) {
                v.expand();
            } else {
                v.collapse();
            }
        }
    }

    public void clearScheduleCache() {

        if (this.schedule != null) {
            this.schedule.clearCache();
        }
    }

    @Deprecated
    public void writeLegacyData(DataOutputStream out, String format, boolean forPrint, List<Command> exclude,
                                Path projectPath) {

        clearScheduleCache();

        try {
            super.writeLegacyNodeData(out, format, forPrint, projectPath);

            String contentTypeName = (content != null) ? content.getTypeName() : "";

            out.writeUTF(contentTypeName);

            boolean hasSchedule = (schedule != null);

            out.writeBoolean(hasSchedule);

            if (schedule != null) {
                schedule.writeLegacy(out, format, forPrint, projectPath);
            }

            out.writeLong(progress);

            out.writeFloat(placement.m00);
            out.writeFloat(placement.m01);
            out.writeFloat(placement.m02);
            out.writeFloat(placement.m03);

            out.writeFloat(placement.m10);
            out.writeFloat(placement.m11);
            out.writeFloat(placement.m12);
            out.writeFloat(placement.m13);

            out.writeFloat(placement.m20);
            out.writeFloat(placement.m21);
            out.writeFloat(placement.m22);
            out.writeFloat(placement.m23);

            out.writeFloat(placement.m30);
            out.writeFloat(placement.m31);
            out.writeFloat(placement.m32);
            out.writeFloat(placement.m33);

            int n = (dependencies != null) ? dependencies.size() : 0;

            out.writeInt(n);

            if (dependencies != null && dependencies.size() > 0) {
                for (Dependency d : dependencies) {
                    d.writeLegacy(out, format, forPrint, projectPath);
                }
            }

            extraData.writeLegacy(out, format, forPrint, projectPath);

            Matrix4f t = resolveTransform(getAttributes(), content);

            hasSchedule = (t != null);

            out.writeBoolean(hasSchedule);

            if (t != null) {
                out.writeFloat(t.m00);
                out.writeFloat(t.m01);
                out.writeFloat(t.m02);
                out.writeFloat(t.m03);

                out.writeFloat(t.m10);
                out.writeFloat(t.m11);
                out.writeFloat(t.m12);
                out.writeFloat(t.m13);

                out.writeFloat(t.m20);
                out.writeFloat(t.m21);
                out.writeFloat(t.m22);
                out.writeFloat(t.m23);
            }

        } catch (Exception ex) {

        }
    }

    @Override
    public void writeData(DataOutputStream out, String format, boolean forPrint, Path projectPath)
    {
        clearScheduleCache();

        super.writeData(out, format, forPrint, projectPath);

        String format2 = ((format != null) ? format : STRINGS[30]).trim().toLowerCase();

        try {
            int scheduleID;

            scheduleID = (schedule != null) ? schedule.getId() : -1;

            out.writeInt(scheduleID);

            int contentType;

            if (STRINGS[16].equals(format) || STRINGS[49].equals(format)) {
                if (content instanceof CloudLayer) {
                    contentType = 0;

                    out.writeInt(contentType);
                } else if (content instanceof ChildElement) {
                    contentType = 1;

                    out.writeInt(contentType);
                } else if (content instanceof DebugFlags) {
                    contentType = 2;

                    out.writeInt(contentType);
                } else {
                    contentType = -1;

                    out.writeInt(contentType);
                }
            }

            long contentUID = (content != null) ? content.getUid() : 0;

            out.writeLong(contentUID);

            out.writeLong(progress);

            out.writeFloat(placement.m00);
            out.writeFloat(placement.m01);
            out.writeFloat(placement.m02);
            out.writeFloat(placement.m03);

            out.writeFloat(placement.m10);
            out.writeFloat(placement.m11);
            out.writeFloat(placement.m12);
            out.writeFloat(placement.m13);

            out.writeFloat(placement.m20);
            out.writeFloat(placement.m21);
            out.writeFloat(placement.m22);
            out.writeFloat(placement.m23);

            out.writeFloat(placement.m30);
            out.writeFloat(placement.m31);
            out.writeFloat(placement.m32);
            out.writeFloat(placement.m33);

            out.writeDouble(this.getConstraintOffset().x);
            out.writeDouble(this.getConstraintOffset().y);
            out.writeDouble(this.getConstraintOffset().z);

            if (format2.equals(STRINGS[50]) || format2.equals(STRINGS[18]) || format2.equals(STRINGS[16])
                    || format2.equals(STRINGS[49])) {
                int n = (dependencies != null) ? dependencies.size() : 0;

                out.writeInt(n);

                if (dependencies != null && dependencies.size() > 0) {
                    for (Dependency d : dependencies) {
                        d.write(out, format, forPrint, projectPath);
                    }
                }
            }

            if (format2.equals(STRINGS[18]) || format2.equals(STRINGS[16]) || format2.equals(STRINGS[49])) {
                extraData.write(out, format, forPrint, projectPath);
            }

            Matrix4f t;

            if (format2.equals(STRINGS[16]) || format2.equals(STRINGS[49])) {
                t = resolveTransform(getAttributes(), content);

                boolean hasSchedule = (t != null);

                out.writeBoolean(hasSchedule);

                if (t != null) {
                    out.writeFloat(t.m00);
                    out.writeFloat(t.m01);
                    out.writeFloat(t.m02);
                    out.writeFloat(t.m03);

                    out.writeFloat(t.m10);
                    out.writeFloat(t.m11);
                    out.writeFloat(t.m12);
                    out.writeFloat(t.m13);

                    out.writeFloat(t.m20);
                    out.writeFloat(t.m21);
                    out.writeFloat(t.m22);
                    out.writeFloat(t.m23);
                }
            }
        } catch (Exception e)
        {

        }
    }

    @Override
    public void readData(DataInputStream in, String format) {

        super.readData(in, format);

        if (in == null) {
            return;
        }

        try {

            level = in.readInt();

            if (format.equals(STRINGS[44]) || format.equals(STRINGS[51])) {
                endOffset = in.readInt();
            }

            startOffset = in.readLong();

            progress = in.readLong();

            placement.m00 = in.readFloat();
            placement.m01 = in.readFloat();
            placement.m02 = in.readFloat();
            placement.m03 = in.readFloat();

            placement.m10 = in.readFloat();
            placement.m11 = in.readFloat();
            placement.m12 = in.readFloat();
            placement.m13 = in.readFloat();

            placement.m20 = in.readFloat();
            placement.m21 = in.readFloat();
            placement.m22 = in.readFloat();
            placement.m23 = in.readFloat();

            placement.m30 = in.readFloat();
            placement.m31 = in.readFloat();
            placement.m32 = in.readFloat();
            placement.m33 = in.readFloat();

            double x = in.readDouble();
            double y = in.readDouble();
            double z = in.readDouble();

            Point2 p = new Point2(PointType.STRUCTURE, "", 0L, x, y, z, false, "", true);

            setPointer(p);

            if (format.equals(STRINGS[31]) || format.equals(STRINGS[13]) || format.equals(STRINGS[16]) ||
                    format.equals(STRINGS[49])) {
                int n = in.readInt();

                for (int i = 0; i < n; i++) {
                    Dependency d = new Dependency();

                    d.read(in, format);

                    dependencies.add(d);
                }
            }

            if (format.equals(STRINGS[18]) || format.equals(STRINGS[16]) || format.equals(STRINGS[49])) {

                extraData.read(in, format);
            }

            if (format.equals(STRINGS[16]) || format.equals(STRINGS[49])) {

                boolean hasSchedule = in.readBoolean();

                if (hasSchedule) {
                    localTransform.m00 = in.readFloat();
                    localTransform.m01 = in.readFloat();
                    localTransform.m02 = in.readFloat();
                    localTransform.m03 = in.readFloat();

                    localTransform.m10 = in.readFloat();
                    localTransform.m11 = in.readFloat();
                    localTransform.m12 = in.readFloat();
                    localTransform.m13 = in.readFloat();

                    localTransform.m20 = in.readFloat();
                    localTransform.m21 = in.readFloat();
                    localTransform.m22 = in.readFloat();
                    localTransform.m23 = in.readFloat();

                    localTransform.m30 = 0;
                    localTransform.m31 = 0;
                    localTransform.m32 = 0;
                    localTransform.m33 = 1;
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public String describe() {

        String text = "";

        text += STRINGS[27] + name + STRINGS[38];

        text = text + STRINGS[5];

        if (getEndDate() != null) {
            Calendar startDate = start;

            if (startDate != null) {
                Calendar endDate = getEndDate();

                String startDateString = DateTimes.formatDateWith(startDate.getTime(), STRINGS[7]);
                String endDateString = DateTimes.formatDateWith(endDate.getTime(), STRINGS[3]);

                text += STRINGS[40] + startDateString + STRINGS[21] + endDateString + STRINGS[46];
            }

        }

        text += STRINGS[2] + getInfo() + STRINGS[10];

        if (successors != null && successors.size() > 0) {
            text += STRINGS[47];
            for (Object successor : getSuccessors()) {
                String label = ((Node2) successor).name;
                text += STRINGS[4] + label + STRINGS[10];
            }
        }

        if (predecessors != null && predecessors.size() > 0) {
            text += STRINGS[24];
            for (Object predecessor : getPredecessors()) {
                String predecessorName = ((Node2) predecessor).name;
                text += STRINGS[11] + predecessorName + STRINGS[10];
            }
        }

        if (content != null) {
            text += STRINGS[34];
            String content = this.content.getTypeName();
            text += STRINGS[42] + content + STRINGS[10];
        }

        if (schedule != null) {
            text += STRINGS[0];
            String scheduleState = schedule.getName();
            text += STRINGS[42] + scheduleState + STRINGS[10];
        }

        text += STRINGS[54];
        String progress = FormUtils.formatDuration(this.progress);
        text += STRINGS[42] + progress + STRINGS[10];

        text += STRINGS[1];
        String constraint = this.getConstraintOffset().toString();
        text += STRINGS[42] + constraint + STRINGS[10];

        if (hasProblems()) {
            text += STRINGS[12];

            String problems = getProblems().format(STRINGS[17], true);

            text += problems;
        }

        return text;
    }

    @Override
    public List<MenuItem> queryItems(ContextMenuPopup contextMenuPopup) {

        MenuProvider app = null;

        if (AppState.getInstance() != null) {
            app = AppState.getInstance().getMenuProvider();
        }

        if (app != null) {
            ExpressionEvaluator interpreter = new ExpressionEvaluator(STRINGS[23], app);

            Object res = interpreter.evaluate(app, contextMenuPopup);

            if (res != null) {
                List<MenuItem> menuItems = (List) interpreter.getItems(contextMenuPopup);

                return menuItems;
            }
        }

        return null;
    }

    @Override
    public int compareTo(Item3 n) {
        if (start != null && n.getStartDate() != null) {
            return start.compareTo(n.getStartDate());
        }
        return 0;
    }

    public void refreshAttributes() {
        this.attributes = (content != null) ? content.getAttributes() : null;
    }

    @Override
    public String getClassLabel() {

        return STRINGS[6];
    }

    @Deprecated
    private Matrix4d computeSlotTransform(long date, boolean[] isVectorCached) {
        Matrix4d m = null;

        if (date >= end.getTimeInMillis() && date <= container.getEndDate().getTimeInMillis()) {

            int size = schedule.getNodes().size();
            m = schedule.getTransformAt(size - 1, 1.0F);
        } else if (entry != null && entry.usesSegment()) {

            Matrix4f t = FormUtils.buildSegmentTransformBetween(entry.getSegmentStart(), entry.getSegmentEnd(),
                    new Vector3d(0.0F, 0.0F, 1.0F), new Vector3d(0.0F, 1.0F, 0.0F), entry.getSegmentOffset(),
                    parent.getSchedule().getOrigin(), entry.isFixed());

            m = new Matrix4d(t);
        } else {
            m = schedule.computeTransform(getStartDate().getTimeInMillis(), date, isVectorCached);
        }

        return m;
    }

    @Deprecated
    private Matrix4d computeParentTransform(long dateInMillis, boolean[] isVectorCached) {
        if (parent == null) {
            return null;
        }

        Matrix4d m0T = new Matrix4d();

        m0T.setIdentity();

        Matrix4d mlW = parent.computeTransform(dateInMillis, isVectorCached);

        if (mlW != null) {
            m0T.mul(new Matrix4d(mlW));

        }

        return m0T;
    }

    // root items use the base transform, linked items the full chain
    private Matrix4d computeTransform(long dateInMillis, boolean[] isVectorCached) {

        Matrix4d T = null;

        if (parent == null && entry == null) {
            T = computeBaseTransform(dateInMillis, isVectorCached);
        } else {
            T = computeFullTransform(dateInMillis, isVectorCached);
        }

        return T;
    }

    private Matrix4d computeBaseTransform(long dateInMillis, boolean[] isVectorCached) {

        Matrix4d M = null;

        if (dateInMillis >= end.getTimeInMillis() && dateInMillis <= container.getEndDate().getTimeInMillis()) {
            M = schedule.getFinalTransform();
        } else {
            M = schedule.computeTransform(getStartDate().getTimeInMillis(), dateInMillis, isVectorCached);
        }

        return (M != null) ? M : Coords.identityMatrix();
    }

    @Deprecated
    private Matrix4d computeFullTransform(long dateInMillis, boolean[] isVectorCached) {

        Log.LOGGER.error(STRINGS[9]);

        Matrix4d Mp = null;
        Matrix4d Mslot = null;
        Matrix4d M1 = null;
        Matrix4d M2 = null;
        Matrix4d M4 = null;

        Matrix4f ps = null;
        Matrix4f parentSlotTransform = null;

        Matrix4f current = null;
        Matrix4f next = null;

        if (parent != null) {
            Mp = computeParentTransform(dateInMillis, isVectorCached);

            parentSlotTransform = resolveTransform(parent.getAttributes(), parent.getContent());
        }

        Mslot = computeSlotTransform(dateInMillis, isVectorCached);

        if (entry != null && entry.isAttached()) {
            next = entry.getStartTransform();
            current = entry.getEndTransform();
        }

        Matrix4d M = new Matrix4d();
        M.setIdentity();

        if (Mp != null) {
            M1 = new Matrix4d(Mp);

            if (parentSlotTransform != null) {
                M2 = new Matrix4d(parentSlotTransform);

                M2.invert();

                if (M2 != null) {
                    M1.mul(M2);
                }
            }

            if (entry != null && entry.usesSegment()) {
                new Matrix4d().setIdentity();

                M.mul(new Matrix4d(M1));
            } else {
                M.mul(new Matrix4d(M1));
            }

            if (parentSlotTransform != null) {
                M.mul(new Matrix4d(parentSlotTransform));
            }
        }

        if (entry != null && entry.isAttached()) {
            if (next != null) {
                M.mul(new Matrix4d(next));
            }
        }

        if (entry != null && !entry.isAttached()) {
            if (parentSlotTransform != null) {
                M2 = new Matrix4d(parentSlotTransform);

                M2.invert();

                M.mul(M2);
            }

            if (parentOffset != null) {
                M2 = new Matrix4d(parentOffset);

                M2.invert();

                M.mul(M2);
            }
        }

        if (entry == null || !entry.isAttached()) {
            ps = resolveTransform(inheritedAttributes, content);

            if (ps != null) {
                M.mul(new Matrix4d(ps));
            }
        }

        if (Mslot != null) {
            M4 = new Matrix4d();

            M4.setIdentity();

            if (entry != null && entry.usesSegment()) {

                Matrix4f parentSegmentTransform = FormUtils.buildSegmentTransformBetween(entry.getSegmentStart(),
                        entry.getSegmentEnd(), new Vector3d(0.0F, 0.0F, 1.0F), new Vector3d(0.0F, 1.0F, 0.0F),
                        entry.getSegmentOffset(), parent.getSchedule().getOrigin(), entry.isFixed());

                if (startMatrix != null && !entry.isFixed()) {
                    M4.mul(startMatrix);
                }

                M4.mul(new Matrix4d(parentSegmentTransform));
            } else {
                M4.mul(Mslot);
            }

            if (entry == null || entry != null && !entry.isFixed()) {
                if (endMatrix != null) {
                    M2 = new Matrix4d(endMatrix);

                    M2.invert();

                    M4.mul(M2);
                }
            }

            if (entry != null && entry.isAttached() && current != null) {
                M4.mul(new Matrix4d(current));
            }

            M.mul(new Matrix4d(M4));
        }

        return M;
    }

    private boolean updateSamples(long date) {

        int n;

        if (samples == null || (this.sampling == false)) {
            return false;
        }

        n = samples.size();

        Controller2 ts = (Controller2) this.getContainer();

        if (ts == null || ts.getStartDate() == null) {
            return false;
        }

        double m = (date - ts.getStartDate().getTimeInMillis()) / (double) SAMPLE_INTERVAL;
        double frac = m - (int) m;
        int i0, i1;

        i0 = (int) m;
        i1 = (i0 + 1);

        if (i0 < 0) {
            i0 = 0;
            i1 = 0;
            frac = 0;
        }
        if (i0 >= n) {
            i0 = n - 1;
            i1 = n - 1;
            frac = 0;
        }
        if (i1 >= n) {
            i1 = n - 1;
        }

        Matrix4f a = samples.get(i0);
        Matrix4f b = samples.get(i1);

        Matrix4d current = new Matrix4d(a);

        content.applyMatrix(current, inheritedAttributes, true, true);

        return true;
    }

    @Deprecated
    public boolean updateAt(long currentDateInMillis, long dateInMillis, DataOutputStream out, boolean writingSamples) {
        if (schedule == null || content == null) {
            return false;
        }

        if (writingSamples && (this.sampling == true)) {
            return updateSamples(dateInMillis);
        }

        updateActiveState(dateInMillis);

        Matrix4f T = computeWorldTransform(dateInMillis);

        if (out != null || writingSamples) {
            Log.LOGGER.error(STRINGS[25]);

            Matrix4f output;
            output = T != null ? T : content.getTransform();

            if (out != null) {
                try {
                    Coords.write(output, out, STRINGS[18], "");
                } catch (IOException e) {
                    Log.LOGGER.error(e.toString());
                }
            }

            if (writingSamples) {
                addSample(output);
            }
        }


        return true;
    }

    public Matrix4f computeWorldTransform(long dateInMillis) {

        Matrix4d M = computeTransform(dateInMillis, cacheFlags);

        Matrix4f T = null;

        if (entry != null &&  entry.isAttached()) {
            T = content.applyMatrix(M, inheritedAttributes, true, true);
        } else {
            if (content instanceof Config3){
                Config3 s = (Config3) content;

                ProjectEditor.applyToConfig(s, M, false);

                return T;
            }

            T = content.applyPlacement(Coords.compose(worldTransform, M), attributes, false, true, true);

        }

        return T;
    }

    private boolean isBlockedAt(long dateInMillis) {
        for (Entry2 d : constraints) {
            if (d.blocksAt(dateInMillis)) {
                return true;
            }
        }

        return false;
    }

    private void updateActiveState(long dateInMillis) {
        if(!(content instanceof Wrapper)) {
            return;
        }

        boolean blocked = isBlockedAt(dateInMillis);

        if (active == blocked) {
            ((Wrapper) content).setActive(!blocked, true);

            active = !blocked;
        }
    }

    @Deprecated
    public boolean updateDependency(long projectStart, long currentDate) {
        long date = currentDate;

        if (dependencies.size() == 0) {
            if (parent != null) {
                parent.getChildren().remove(this);

                parent = null;
                setEntry(null);
            }

            return false;
        }

        if (entry != null && entry.isActiveAt(date)) {
            return true;
        }

        if (entry != null) {
            endMatrix = computeSlotTransform(date, cacheFlags);
            inheritedAttributes = getContent().getAttributes();
        }

        for (Dependency d : dependencies) {
            if (d.isActiveAt(date)) {
                if (name.equals(STRINGS[15])) {
                    System.out.println("");
                }

                if (parent != null) {
                    parent.getChildren().remove(this);
                }

                setEntry(d);

                parent = entry.item;

                Matrix4f parentSlotTransform = resolveTransform(parent.getAttributes(), parent.getContent());
                Matrix4f parentSlotTransformInverted = new Matrix4f(parentSlotTransform);
                parentSlotTransformInverted.invert();

                parentOffset = parent.computeTransform(date, cacheFlags);
                parentOffset.mul(new Matrix4d(parentSlotTransformInverted));

                startMatrix = computeSlotTransform(date, cacheFlags);

                parent.getChildren().add(this);

                return true;
            }
        }


        if (parent != null) {
            parentOffset = null;
            startMatrix = null;
            endMatrix = computeSlotTransform(date, cacheFlags);
            inheritedAttributes = getContent().getAttributes();
        }

        parent = null;
        setEntry(null);

        return false;
    }

    public void clearSamples() {
        this.samples = null;
        this.sampling = false;
    }

    private void addSample(Matrix4f t) {
        if (samples == null) {
            samples = new ArrayList<Matrix4f>();
        }

        samples.add(t);
    }
    public void enableSampling() {
        this.sampling = true;
    }

    public void initialize(long scheduleID, String name, Assembly schedule, Command content, @NonNull PropertyMap attributes, Matrix4d transform, List<Item3> predecessors) {

        setName(name);

        setContent(content);

        setSchedule(schedule);

        setProgress(scheduleID);

        this.attributes = attributes;

        this.worldTransform = transform != null ? new Matrix4f(transform) : Coords.identityTransform();

        if (!Checks.isEmpty(predecessors)) {
            for (Object node : getPredecessors()) {
                Node2 predecessor = (Node2) node;
                if (!predecessors.contains(predecessor)) {
                    predecessor.removeSuccessor(this);
                    removePredecessor(predecessor);
                }
            }

            for (Item3 n : predecessors) {
                if (!getPredecessors().contains(n)) {
                    addPredecessor(n);
                    n.addSuccessor(this);
                }
            }

            updateDates();
        }
    }

    public void applyLayoutOption(@NonNull String option) {

        if (content == null) {
            return;
        }

        Matrix4d M = null;

        String key = option.toLowerCase();

        if (key.equals(STRINGS[33])) {
            M = Coords.identityMatrix();
        } else if (key.equals(STRINGS[53])) {
            M = getWorldMatrix();
        } else {
            return;
        }

        applyTransform(content, M, attributes);
    }

    public static void applyTransform(Command c, Matrix4d mavt, PropertyMap attributes) {

        if (c == null) {
            return;
        }

        if (c instanceof ChildElement) {
            ChildElement d = (ChildElement) c;
            boolean hasSymmetry = d.hasSymmetry();

            if (hasSymmetry) {
                d.clearSymmetry();
            }

            Matrix4d mavd = Coords.toMatrix(d.getPlacement());

            Matrix4d[] t = new Matrix4d[2];
            t[0] = mavt;
            t[1] = mavd;

            Matrix4d M = Coords.multiply(t);

            ProjectEditor.applyToElement(d, M, true);

        } else {
            c.applyPlacement(mavt, attributes, false, true, true);
        }

    }

    /** The name of the item's content, which identifies it in logs. */
    public String getKey() {
        return getContentName();
    }

    /** The turn of the item about the vertical axis in its world placement, in radians; 0 while unplaced. */
    public double getHeading() {
        return worldTransform == null ? 0.0 : Math.atan2(worldTransform.m10, worldTransform.m00);
    }

    public Matrix4d getWorldMatrix() {
        return worldTransform == null ? null : new Matrix4d(worldTransform);
    }
    public void setInheritedAttributes(@NonNull Matrix4f p) {
        this.worldTransform = p;
    }

    public Matrix4f getWorldTransform() {
        return worldTransform;
    }

    /** Places the item in the world again after its group moved: the group's transform, then the item's own. */
    public void updateWorldTransform() {
        Matrix4f local = getTransform() != null ? getTransform() : Coords.identityTransform();
        Matrix4f groupTransform = group != null ? group.getTransform() : null;
        this.worldTransform = groupTransform != null ? Coords.compose(groupTransform, local) : new Matrix4f(local);
    }

    public void setPointer(@NonNull Point2 value) {
        this.constraint = value;
    }

    /** What the item waits for: the names of the items it follows, or empty. */
    public String getCondition() {
        StringJoiner names = new StringJoiner(", ");
        for (Object node : getPredecessors()) {
            names.add(((Node2) node).getName());
        }
        return names.toString();
    }

    public boolean hasConstraint() {
        return this.constraint != null ? true : false;
    }

    @Exposed
    public String getConstraintName() {
        return constraint != null ? constraint.getName() : "";
    }

    /** The schedule that runs the item: the one holding it, else a new one made to hold it. */
    public Controller2 getController() {
        if (!(getContainer() instanceof Controller2)) {
            new Controller2(getContext(), null).addNode(this);
        }
        return (Controller2) getContainer();
    }

    /** The offset of the item from its parent, or null when it has none. */
    public Matrix4f getOffsetTransform() {
        return parentOffset != null ? new Matrix4f(parentOffset) : null;
    }

    public Point3d getConstraintOffset() {
        if (constraint == null) {
            return new Point3d();
        }

        return new Point3d(constraint.resolve(content));
    }

    public void applyLocalTransform() {

        if (this.localTransform == null) {
            return;
        }

        Log.LOGGER.debug(STRINGS[41]);

        Command c = this.getContent();

        if (c instanceof Config3){

            Config3 s = (Config3)c;

            Position position = new Position();

            this.localTransform.transform(position);

            this.attributes = s.applyPosition(s.getAttributes(), position);

        } else {
            this.attributes = new PropertyMap();

            this.attributes.put(STRINGS[36], this.localTransform);
        }

    }

    @Deprecated
    public static Matrix4f resolveTransform(PropertyMap attributes, Command content) {
        Matrix4f T = null;

        if (attributes == null) {
            return T;
        }

        if (content instanceof CloudLayer || content instanceof DebugFlags) {
            T = new Matrix4f((Matrix4f) attributes.get(STRINGS[43]));
        } else {
            Set set = attributes.entrySet();

            if (set.size() > 1) {
                Log.LOGGER.error(STRINGS[45]);
            }

            Iterator it = set.iterator();
            if (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();

                PropertyMap details = (PropertyMap) e.getValue();

                T = new Matrix4f((Matrix4f) details.get(STRINGS[36]));
            }
        }

        return T;
    }

    // An image file taken as an item: the file, the layer images kept beside it and its metadata.

    private Path file;
    private String baseName;
    private SourceItem source;
    private ImageMetadata metadata;

    /** The item that heads the item's entry: its topmost parent that is an item, else the item itself. */
    public Item3 toMaster() {
        Item3 master = this;
        for (Command p = getParentNode(); p != null; p = p.getParentNode()) {
            if (p instanceof Item3 item) {
                master = item;
            }
        }
        return master;
    }

    public Item3(Path file, String baseName) {
        super(null, file);
        this.file = file;
        String name = String.valueOf(file.getFileName());
        int dot = name.lastIndexOf('.');
        this.baseName = baseName != null ? baseName : dot > 0 ? name.substring(0, dot) : name;
    }

    public Path getPath() {
        return file;
    }

    /** Where the item stands: the translation of its world transform. */
    public Point3d getPosition() {
        return new Point3d(worldTransform.m03, worldTransform.m13, worldTransform.m23);
    }

    public String getBaseName() {
        return baseName;
    }

    public String getDisplayName() {
        return baseName != null ? baseName : getName();
    }

    public String getFileName() {
        return file != null ? String.valueOf(file.getFileName()) : null;
    }

    public Path getDirectory() {
        return file != null ? file.getParent() : null;
    }

    /** The folder, ending in a separator, that holds the given layer; the item's own folder for none. */
    public String getDirectory(Candidate kind) {
        MediaContainer media = kind != null ? getMediaContainer() : null;
        Path path = media != null ? media.getLayerPath(kind) : file;
        return path != null && path.getParent() != null ? path.getParent().toString() + java.io.File.separator : null;
    }

    public synchronized MediaContainer getMediaContainer() {
        if (source == null && file != null) {
            source = new SourceItem(file, this, false);
        }
        return source != null ? source.getMedia() : null;
    }

    public synchronized ImageMetadata getMetadata() {
        if (metadata == null && file != null) {
            metadata = new ImageMetadata(file.getParent(), baseName);
        }
        return metadata;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProperty(String key, String value) {
        setProperty(key, value, true);
    }

    public void put(String key, String value) {
        setProperty(key, value, true);
    }

    /** Whether the item's image file or folder is gone from disk. */
    public boolean isMissing() {
        return file == null || !file.toFile().exists();
    }

    /** Whether the item is a folder of images rather than one image. */
    public boolean isFolder() {
        return file != null && file.toFile().isDirectory();
    }

    /** The folder the item's results are written to: its name under the output folder. */
    public Path getOutput() {
        return OutputDirs.resolve(Path.of(OutputDirs.sanitizeName(getDisplayName())));
    }

    public boolean isHidden() {
        return file != null && file.toFile().isHidden();
    }

    /** Whether the item is flagged, for FLAGGED, or has the given layer beside it. */
    public boolean matches(Candidate kind) {
        if (Candidate.FLAGGED.equals(kind)) {
            return flagged;
        }
        MediaContainer media = getMediaContainer();
        return media != null && media.has(kind);
    }

    /** The bytes the given layers take on disk; SOURCE is the image file itself. */
    public long getSize(Candidate... kinds) {
        MediaContainer media = getMediaContainer();
        long size = 0;
        for (Candidate kind : kinds) {
            Path path = Candidate.SOURCE.equals(kind) ? file : media != null ? media.getLayerPath(kind) : null;
            if (path != null && path.toFile().isFile()) {
                size += path.toFile().length();
            }
        }
        return size;
    }

    /** An image at least as wide as UHD (3840 pixels). */
    public boolean isUhd() {
        getMediaContainer();
        return source != null && source.getWidth() >= 3840;
    }

    /** Images below UHD get the base stage only. */
    public boolean isQuick() {
        return !isUhd();
    }

    /**
     * Writes the item into the destination folder: with withSource a copy of the image file, with withConverted
     * the image in the given format (its name followed by the mode), scaled down to at most maxPixels pixels when
     * that is above zero. Existing files are only replaced with overwrite; verify reads each written file back.
     */
    public boolean process(String destination, String mode, boolean verify, boolean withSource, boolean overwrite,
            boolean withConverted, String format, java.util.function.IntConsumer progress, double maxPixels) {
        java.io.File dir = new java.io.File(destination);
        boolean done = true;
        progress.accept(0);
        try {
            dir.mkdirs();
            if (withSource) {
                java.io.File copy = new java.io.File(dir, getFileName());
                if (overwrite || !copy.exists()) {
                    java.nio.file.Files.copy(file, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    done = !verify || copy.length() == file.toFile().length();
                }
            }
            progress.accept(50);
            if (withConverted) {
                String type = format.trim().toLowerCase(java.util.Locale.ROOT);
                java.io.File out = new java.io.File(dir, baseName + mode + "." + type);
                if (overwrite || !out.exists()) {
                    BufferedImage image = javax.imageio.ImageIO.read(file.toFile());
                    if (image == null) {
                        return false;
                    }
                    double pixels = (double) image.getWidth() * image.getHeight();
                    if (maxPixels > 0 && pixels > maxPixels) {
                        double f = Math.sqrt(maxPixels / pixels);
                        int w = Math.max(1, (int) (image.getWidth() * f));
                        int h = Math.max(1, (int) (image.getHeight() * f));
                        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = scaled.createGraphics();
                        g.drawImage(image, 0, 0, w, h, null);
                        g.dispose();
                        image = scaled;
                    }
                    done &= javax.imageio.ImageIO.write(image, type, out);
                    if (verify) {
                        BufferedImage back = javax.imageio.ImageIO.read(out);
                        done &= back != null && back.getWidth() == image.getWidth() && back.getHeight() == image.getHeight();
                    }
                }
            }
        } catch (java.io.IOException e) {
            Log.LOGGER.error(e.toString());
            return false;
        }
        progress.accept(100);
        return done;
    }

    /** Whether the image still has pixels at the stage's pyramid level. */
    public boolean supports(Candidate stage) {
        int stageLevel = MediaContainer.stageLevel(stage);
        getMediaContainer();
        return stageLevel >= 0 && source != null && (source.getWidth() >> stageLevel) > 0;
    }

    private String note;
    private String description;
    private Date date;
    private boolean posed;
    protected ScanState state = ScanState.UNCONVERTED;

    public Item3(Path file) {
        this(file, null);
    }

    /**
     * Reads what is kept about the image in the properties file of its base name beside it: the pose
     * (16 numbers, row by row), note, description, date (milliseconds) and state. False when there is none.
     */
    public boolean load(ComponentInfo report, Collection2 collection, ImageSource images) {
        Path data = file != null && file.getParent() != null ? file.getParent().resolve(baseName + ".properties") : null;
        if (data == null || !data.toFile().isFile()) {
            return false;
        }
        java.util.Properties values = new java.util.Properties();
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(data)) {
            values.load(in);
            String pose = values.getProperty("pose");
            if (pose != null) {
                String[] parts = pose.trim().split("[\\s,;]+");
                float[] m = new float[16];
                for (int i = 0; i < 16; i++) {
                    m[i] = Float.parseFloat(parts[i]);
                }
                worldTransform = new Matrix4f(m);
                posed = true;
            }
            note = values.getProperty("note", note);
            description = values.getProperty("description", description);
            String time = values.getProperty("date");
            if (time != null) {
                date = new Date(Long.parseLong(time.trim()));
            }
            String stateName = values.getProperty("state");
            if (stateName != null) {
                state = ScanState.valueOf(stateName.trim());
            }
            return true;
        } catch (IOException | RuntimeException e) {
            if (report != null) {
                report.add(String.valueOf(file), e.toString());
            }
            Log.LOGGER.error("Cannot read " + data + ": " + e);
            return false;
        }
    }

    /** The pose of the image: its world transform. */
    public Matrix4d poseMatrix() {
        return worldTransform != null ? new Matrix4d(worldTransform) : Coords.identityMatrix();
    }

    public String getNote() {
        return note;
    }

    public String getDescription() {
        return description;
    }

    public ScanState getState() {
        return state;
    }

    /** The source image of the item. */
    public synchronized SourceItem getSource() {
        getMediaContainer();
        return source;
    }

    /** The date the item was taken: the loaded one, else the time the file was last changed. */
    public Date getDate() {
        if (date == null && file != null) {
            return new Date(file.toFile().lastModified());
        }
        return date;
    }

    /** Ends the reading of an entry of a coordinates file: warns when one of its two images is missing. */
    public static void release(RotationScriptEditor entry) {
        for (String path : new String[] {entry.sourcePath, entry.targetPath}) {
            if (path != null && !new java.io.File(path).isFile()) {
                Log.logger.warn("Missing image of " + entry.description + ": " + path);
            }
        }
    }

    // An item taken as an image station of a group: its number, its pair (a station may be shot twice, the
    // second image being the secondary one) and its depth layer.

    private Group2 stationGroup;
    private int stationIndex;
    private Item3 partner;
    private boolean secondary;

    /** Places the item as station {@code index} of the group; the partner is the other image of its pair. */
    public void setStation(Group2 group, int index, Item3 partner, boolean secondary) {
        this.stationGroup = group;
        this.stationIndex = index;
        this.partner = partner;
        this.secondary = secondary;
    }

    public Group2 getStationGroup() {
        return stationGroup;
    }

    public int getIndex() {
        return stationIndex;
    }

    public Item3 getPartner() {
        return partner;
    }

    public boolean isSecondary() {
        return secondary;
    }

    /** The centre of the item: its position. */
    public Point3d getCenter() {
        return getPosition();
    }

    /** Where the image was taken from: the translation of its pose. */
    public Point3d getViewPosition() {
        return getPosition();
    }

    /** Whether the pose of the image was read, so that its pixels have directions. */
    public boolean hasDirection() {
        return posed;
    }

    /** The file of the source of that kind (Z: the depth layer); with {@code existing} null when it is not on disk. */
    public Path getSource(SourceKind kind, boolean existing) {
        MediaContainer media = getMediaContainer();
        if (media == null) {
            return null;
        }
        Path path = kind == SourceKind.Z ? media.resolvePath(null, ChannelKind.DEPTH, SourceKind.ORIG)
                : media.resolvePath(null, ChannelKind.COLOR, kind);
        return !existing || java.nio.file.Files.isRegularFile(path) ? path : null;
    }
}
