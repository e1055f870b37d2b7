/*
 * Carries a RecordItem source and a DetectionState context, with a value that starts as null and
 * is set after construction.
 */
package unnamed;

public class ValueEvent {
    private RecordItem source;
    private DetectionState context;
    private Object value = null;

    public ValueEvent(RecordItem source, DetectionState context) {
        this.source = source;
        this.context = context;
    }

    public RecordItem getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public DetectionState getContext() {
        return context;
    }
}
