package unnamed;

public class ValueEvent {
    private RecordItem source;
    private EventContext context;
    private Object value = null;

    public ValueEvent(RecordItem source, EventContext context) {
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

    public EventContext getContext() {
        return context;
    }
}
