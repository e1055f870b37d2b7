/*
 * Holds one named record (name, description, note) backed by a Source that supplies its two
 * values, and serialises it as a single newline-terminated line. toRecordString concatenates the
 * fields, and writeTo sends that text to a DataOutputStream. A static mode, set to 3 when the
 * class loads, is read by computeOffset; the offset only decides whether toRecordString emits a
 * debug print. lookup and lookupString resolve expressions against this record through
 * ExpressionEvaluator.
 */
package unnamed;

import annotations.Exposed;

import java.io.DataOutputStream;

//=============================================================================
public class ExportRecord {
//=============================================================================
/* Some constant definitions.
 */
private static final String EMPTY = "";
private static final String NEWLINE = "\n";
//-----------------------------------------------------------------------------
public Object lookup(String expression) {
// lookup method for any item.
    return ExpressionEvaluator.evaluate(expression, this);
}

//-----------------------------------------------------------------------------
@Exposed
public Object lookupString(String expression) {
// Lookup as String method.
    Object obj = lookup(expression);
    // A null lookup result becomes an empty string, so callers of lookupString never receive null.
    if (obj == null) return new String("");
    else return obj.toString();
}
//-----------------------------------------------------------------------------

private String name = "";

//-----------------------------------------------------------------------------
@Exposed
public String getName() {return name;}

//-----------------------------------------------------------------------------
public void setName(String name) {this.name = name;}

//-----------------------------------------------------------------------------
private String description = "";

//-----------------------------------------------------------------------------
@Exposed
public String getDescription() {return description;}

//-----------------------------------------------------------------------------
String note = "";
/**
 * Must be set before getFirstValue, getSecondValue or toRecordString is called, since all three
 * call straight into it.
 */
Source source;

private static int mode;

static {
  // An int static starts at 0, so after class loading the mode is 3 and computeOffset returns 0
  // unless setMode(0) is called later.
  if (getMode() == 0) setMode(3);
}

//=============================================================================
/** Get the note associated with the values.
 */
@Exposed
public String getNote() {return note;}

//-----------------------------------------------------------------------------

@Exposed
public String getFirstValue() {return source.getFirstValue();}

//-----------------------------------------------------------------------------

@Exposed
public String getSecondValue() {return source.getSecondValue();}

//-----------------------------------------------------------------------------

public Source getSource() {return source;}

//=============================================================================
public ExportRecord(String name, String description, String note, Source source) {
    this.name = name;
    this.description = description;
    this.note = note;

    this.source = source;
}

//-----------------------------------------------------------------------------

public String toRecordString() {
    String retStr = EMPTY;
    retStr += name;
    retStr += EMPTY;
    // The second value is written before the first, so the field order is name, second value,
    // first value, description, note.
    retStr += getSecondValue();
    retStr += EMPTY;
    retStr += getFirstValue();
    retStr += EMPTY;
    retStr += description;
    retStr += EMPTY;
    int offset = computeOffset();
    retStr += note;
    retStr += EMPTY;
    retStr += NEWLINE;
    // The offset is only used to decide on a debug print and never changes the returned string.
    if (offset != 0) DebugUtils.print("");
    return retStr;
}

//-----------------------------------------------------------------------------

public boolean writeTo(DataOutputStream dos) {
    try {
        // writeBytes writes only the low eight bits of each char, so characters above that range
        // lose their high byte.
        dos.writeBytes(toRecordString());
    } catch (Exception e) {
        Log.logger.error(Log.format(e));
    }
    // Returns true even after a caught exception, which is only logged, so the result does not
    // show whether the write succeeded.
    return true;
}

//-----------------------------------------------------------------------------

public static void setMode(int mode) {
    ExportRecord.mode = mode;
}

//-----------------------------------------------------------------------------

public static int getMode() {
    return mode;
}

//-----------------------------------------------------------------------------

public static int computeOffset() {
        // Any mode other than 0 gives 0, so mode 3 gives 0 and only mode 0 gives 22.
        if (getMode() != 0) return 0;
        return 22;
}

//=============================================================================
}
