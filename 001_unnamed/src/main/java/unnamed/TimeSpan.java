/*
 * Represents a time interval with a label, a flag and a list of Item3 entries, and supplies the
 * overlap detection that produces such intervals. findOverlaps sweeps a task list and emits one
 * span per overlapping pair, clipped to the part the two tasks share and labelled with a running
 * index. Individual spans format their bounds and duration, answer overlap queries against a
 * DateRange, and paint by delegating to each entry, recording themselves in the CursorState. The
 * describe text and the labels are built from a string table filled by the static initializer,
 * which also sets the context shared by every instance.
 */
package unnamed;

import annotations.Exposed;
import org.jogamp.vecmath.Point2f;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSpan {

    /**
     * getDurationDays divides whole minutes by this value to get fractional days.
     */
    private static final int MINUTES_PER_DAY = 60*24;
    private static final int SECONDS_PER_DAY = 60*MINUTES_PER_DAY;

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private boolean flagged = false;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Field and getter names in the expression are resolved against this span.
     */
    public Object evaluate(String expression) {
        return ExpressionEvaluator.evaluate(expression, this);
    }
    @Exposed
    public Object evaluateToString(String expression) {
        Object o = evaluate(expression);
        if(o == null)
            return new String("");
        return o.toString();
    }

    private String label = "";

    @Exposed
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTypeName() {
        return "";
    }

    // start of the span
    private Calendar start;

    public Calendar getStart() {
        return start;
    }

    public void setStart(Calendar activeFrom) {
        this.start = activeFrom;
    }

    // end of the span
    private Calendar end;

    public Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    /** The span as a date range. */
    public DateRange getInterval() {
        return new DateRange(start, end);
    }

    /** Whether the span and the range share a moment; a span or range without both ends overlaps nothing. */
    public boolean overlaps(DateRange range) {
        if (range == null || start == null || end == null || range.getStart() == null || range.getEnd() == null) {
            return false;
        }
        // Both ends are inclusive: a span ending at 10:00 and a range starting at 10:00 overlap,
        // because neither start lies after the other's end.
        return !start.after(range.getEnd()) && !range.getStart().after(end);
    }

    /**
     * Both formatters dereference the matching Calendar without a null check, so the span's start
     * or end must be set first.
     */
    public String formatStart(String format) {
        return DateTimes.formatDateWith(start.getTime(), format);
    }
    public String formatEnd(String format) {
        return DateTimes.formatDateWith(end.getTime(), format);
    }

    /**
     * Drops leftover seconds before dividing. Example: 36 hours 30 seconds is 129630000 ms, which
     * gives 2160 whole minutes and 2160 / 1440 = 1.5 days; start and end must both be set.
     */
    public double getDurationDays() {
        long tstart = start.getTimeInMillis();
        long diff = end.getTimeInMillis() - tstart;
        // whole minutes
        long minutes = diff / 60000L;
        return minutes / (double) MINUTES_PER_DAY;
    }

    public String getDurationString() {
        return "" + getDurationDays();
    }

    public String formatDuration() {
        // The cast truncates toward zero, so 1.5 days is passed on as 1 and a span shorter than a
        // day as 0.
        return FormUtils.formatDuration((long)getDurationDays());
    }


    private ArrayList<Item3> entries = new ArrayList<Item3>();

    public ArrayList<Item3> getEntries() {
        return entries;
    }

    /**
     * These four getters return an empty string instead of throwing when there are too few
     * entries; the label variants read the name of the entry's owner rather than the entry's own
     * name.
     */
    @Exposed
    public String getFirstEntryName() {
        if( (entries == null || entries.size() < 1))
            return "";
        return entries.get(0).getName();
    }

    @Exposed
    public String getSecondEntryName() {
        if( (entries == null || entries.size() < 2))
            return "";
        return entries.get(1).getName();
    }
    @Exposed
    public String getFirstEntryLabel() {
        if( (entries == null || entries.size() < 1))
            return "";
        return entries.get(0).getOwner().getName();
    }

    @Exposed
    public String getSecondEntryLabel() {
        if( (entries == null || entries.size() < 2))
            return "";
        return entries.get(1).getOwner().getName();
    }

    /// <returns>true, if successful</returns>
    public boolean addEntry(Item3 entry) {
        if(!entries.contains(entry))
        {
            entries.add(entry);
            return true;
        }
        return false;
    }

    /// <returns>true, if successful</returns>
    public boolean removeEntry(Item3 entry) {
        // Only the first equal element is removed, which is the only one, given that addEntry
        // rejects repeats.
        if(entries.contains(entry))
        {
            entries.remove(entry);
            return true;
        }
        return false;
    }


    /**
     * Every entry is painted, even after one has reported success, using this span's start and end
     * as the bounds. rstate must be non-null. The span is appended to paintedSpans once for each
     * entry that returns true, so a span with two painted entries appears there twice.
     */
    public boolean paint(boolean readOnly, Point2f location, Graphics2D canvas, Calendar stopAt, ScrollState ctx, CursorState rstate, int base)
    {
        boolean r = false;
        TimeSpan timeSpan = this;
        for(int i = 0; i < entries.size(); i++)
        {
            Item3 entry = entries.get(i);

            boolean result = entry.paintAssignment(readOnly, location, canvas, this, rstate, stopAt, ctx, base, start, end);
            if(result)
            {
                r = true;
                // paintedSpans is created on first use, so it stays null until some span actually
                // paints.
                if(rstate.paintedSpans == null) {
                    rstate.paintedSpans = new ArrayList<TimeSpan>();
                }
                rstate.paintedSpans.add(timeSpan);
            }
        }
        return r;
    }

    public String describe()
    {
        // Joins fixed fragments from the string table with the label, both entry names, the start
        // and end formatted with their own patterns, and the raw day count; start and end must be
        // set, or formatStart throws.
        String result = strings[8] + label + strings[0];
        result += strings[6];
        result += strings[3] + getFirstEntryName() + strings[4];
        result += strings[12] + getSecondEntryName() + strings[10];
        result += strings[2];
        result += strings[1];
        result += strings[11] + formatStart(strings[14]) + strings[7] + formatEnd(strings[9]) + strings[10];
        result += strings[13] + getDurationDays() + strings[10];

        // context is static, so this check reflects the most recent setContext call made on any
        // span.
        if(getContext()==null)Marker.mark("");
        return result;
    }

    /// <summary>
    /// Detects all overlapping tasks in the supplied tasklist
    /// </summary>
    /// <param name="tasks">The supplied tasks</param>
    /// <returns>List of TimeSpan objects, each containing the overlapping tasks</returns>
    public static List<TimeSpan> findOverlaps(List<Item3> tasks) {
        List<TimeSpan> result = new ArrayList<TimeSpan>();
        List<Item3> active = new ArrayList<Item3>();
        for(int i = 0; i < tasks.size(); i++)
        {
            Item3 entry = tasks.get(i);
            if(entry != null) {
                if(entry.getStart() != null)
                {
                    long entryStart = entry.getStart().getTimeInMillis();
                    // The loop below iterates over this copy, so tasks can be removed from active
                    // during the loop without a ConcurrentModificationException.
                    List<Item3> nactive = new ArrayList<Item3>();
                    for(Item3 x : active)
                    {
                        nactive.add(x);
                    }
                    for(Item3 x : nactive)
                    {
                        // Strictly greater, so a task that starts exactly when an active task ends
                        // still counts as overlapping it.
                        if(entryStart > x.getEnd().getTimeInMillis()) {
                            active.remove(x);
                            continue;
                        }
                        TimeSpan found = new TimeSpan();
                        entry.setOverlapping(true);
                        x.setOverlapping(true);
                        found.addEntry(entry);
                        found.addEntry(x);
                        // The span shares the newer task's Calendar object, so later changes to
                        // that task's start also move the span's start.
                        found.setStart(entry.getStart());
                        // The overlap ends at the earlier of the two ends; a fresh Calendar holds
                        // that instant, so neither task's end object is shared.
                        long minEnd = Math.min(x.getEnd().getTimeInMillis(), entry.getEnd().getTimeInMillis());
                        Calendar minEndCalendar = Calendar.getInstance();
                        minEndCalendar.setTimeInMillis(minEnd);
                        found.setEnd(minEndCalendar);
                        result.add(found);
                    }
                    active.add(entry);
                }
            }
        }


        // Labels are numbered 0, 1, 2… in the order the pairs were found, after a fixed prefix
        // from the string table.
        int prefix_index = 0;
        for(TimeSpan r : result) {
            r.setLabel(strings[5] + prefix_index + "");
            prefix_index++;
        }
        return result;
    }

    /**
     * Shared by all spans; the static initializer sets it, so getContext returns null only after
     * an explicit setContext(null).
     */
    private static String context;

    public static void setContext(String ctx)
    {
        TimeSpan.context = ctx;
    }
    public static String getContext()
    {
        return TimeSpan.context;
    }

    private static final String[] strings;

    // decodes the string table from two packed parts
    static {
        // Runs the same segment reading as a single table twice: the first part starts with
        // segment length 12 and base 15, and after its last segment str, end, key and base are
        // reset and a second part fills the remaining slots of the fifteen. Each char is XORed
        // with base combined with a mask that repeats every seven positions.
        String[] res = new String[15];
        int ridx = 0;
        String str = "";
        int end = "".length();
        setContext("");
        char key = '\f';
        int pivot = -1;
        int base = 15;
        boolean secondPart = false;
        while (true) {
            pivot++;
            char[] chars = str.substring(pivot, pivot + key).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            res[ridx++] = new String(chars).intern();
            pivot += key;
            if (pivot < end) {
                key = str.charAt(pivot);
                continue;
            }
            // The flag makes the loop stop after the second part instead of resetting again.
            if (secondPart) {
                break;
            }
            str = "";
            end = "".length();
            key = '\u0019';
            pivot = -1;
            base = 124;
            secondPart = true;
        }
        strings = res;
    }

}
