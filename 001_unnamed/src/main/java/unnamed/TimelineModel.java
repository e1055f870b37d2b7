/*
 * Keeps a list of TimeSpan objects together with one Row per span, plus an option store and the
 * AppState it was built for. setSpans replaces both lists together, keeping them index-aligned.
 * buildDocument exports a leading wrapper with no content, followed by a nested bundle holding one
 * wrapper per row. findSpansFor looks up the spans whose entries include a given task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TimelineModel {
    private KeyValueStore options = new KeyValueStore();

    public KeyValueStore getOptions() {
        return options;
    }

    /**
     * Null until the first setSpans call, so buildDocument before then exports only the leading
     * wrapper.
     */
    protected ArrayList<Row> rows = null;

    public ArrayList<Row> getRows() {
        return rows;
    }

    protected AppState source;

    public AppState getSource() {
        return source;
    }

    protected ArrayList<TimeSpan> spans = new ArrayList<TimeSpan>();

    public ArrayList<TimeSpan> getSpans() {
        return spans;
    }

    public TimelineModel(AppState source) {
        this.source = source;
    }

    public ExportBundle buildDocument() {
        Log.logger.debug(debugMessage);
        final ExportBundle result = new ExportBundle();
        {
            // The first element is a wrapper around null, placed ahead of the per-row bundles.
            NodeWrapper wrapper = new NodeWrapper(null);
            result.add(wrapper);
        }
        if(getRows() != null)
        {
            // Each row gets its own inner bundle, so the export has one nested level per row.
            for (Row row : getRows()) {
                ExportBundle inner = new ExportBundle();
                result.add(inner);
                NodeWrapper wrapper = new NodeWrapper(row);
                inner.add(wrapper);
            }
        }
        return result;
    }


    /**
     * The spans list object is reused and refilled, so a list obtained earlier from getSpans sees
     * the new content. Each Row gets this model as a back-reference. A null argument leaves both
     * rows and spans empty.
     */
    public void setSpans(List<TimeSpan> timespans) {
        if(rows != null)
            rows.clear();
        spans.clear();

        rows = new ArrayList<Row>();
        {
            if(timespans != null)
            {
                for(TimeSpan ts : timespans)
                {
                    Row row = new Row(this, ts);
                    rows.add(row);
                    spans.add(ts);
                }
            }
        }


    }


    /// <summary>
    /// Find all spans containing the supplied task
    /// </summary>
    public List<TimeSpan> findSpansFor(Item3 task)
    {
        // A null task yields null rather than an empty list; otherwise matches come back in the
        // order of spans, tested with contains, which uses equals.
        if(task == null)
            return null;
        List<TimeSpan> result = new ArrayList<TimeSpan>();
        for(int i = 0; i < spans.size(); i++)
        {
            TimeSpan ts = spans.get(i);
            if(ts.getEntries().contains(task))
            {
                result.add(ts);
            }
        }
        return result;
    }
    /**
     * Logged at debug level each time buildDocument runs.
     */
    private static final String debugMessage;


    // decodes the debug message
    static
    {
        // Each char is XORed with 9 combined with a mask that repeats every seven positions, and
        // the result is interned once at class load.
        char[] c = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 70;
                    break;
            }
            c[index] = (char) (c[index] ^ (9 ^ mask));
            index++;
        } while (index < c.length);
        debugMessage = new String(c).intern();
    }

}
