package unnamed;

import annotations.Exposed;
import org.jogamp.vecmath.Point2f;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

//=============================================================================
/** A class used to represent two or more items that overlap in time. */
public class Overlap implements Exportable {
//=============================================================================
/*
 -------------------------------------------------------------------------------
 Private constants:
 ------------------
*/
private static final int MINUTES_PER_DAY = 60*24;
private static final int SECONDS_PER_DAY = 60*MINUTES_PER_DAY;
/*
 -------------------------------------------------------------------------------
 Private instance variables:
 ---------------------------
 name : String - The name of this overlap object.
 flagged : boolean - A flag kept with this overlap object.
 note : String - A short text note associated with this overlap object.
 start : Calendar - A calendar representing the start time of this overlap.
 end : Calendar - A calendar representing the end time of this overlap.
 items : ArrayList< EditableNode > - The items that overlap in time.
 entries : ArrayList< Record > - The records that overlap in time.
*/
private String name = "";
//-----------------------------------------------------------------------------
/** Get the name of this overlap object.
  @return This overlap object's name. */
public String getName() { return name; }
//-----------------------------------------------------------------------------
/** Set the name of this overlap object.
  @param name The new name of this overlap object. */
public void setName ( String name ) { this.name = name; }
//-----------------------------------------------------------------------------
private boolean flagged = false;
//-----------------------------------------------------------------------------
/** Get the flag state of this overlap object.
  @return The flag state of this overlap object.
*/
public boolean isFlagged() { return flagged; }
//-----------------------------------------------------------------------------
/** Set the flag state of this overlap object.
  @param f The flag state to set.
*/
public void setFlagged ( boolean f ) { flagged = f; }
//-----------------------------------------------------------------------------
public Object lookup ( String expression ) {
// lookup method for any item.
  return ExpressionEvaluator.evaluate ( expression, this );
}
@Exposed
public Object lookupString ( String expression ) {
// Lookup as String method for any item.
  Object obj = lookup ( expression );
  if ( obj == null ) return new String( "" );
  else               return obj.toString();
}
//-----------------------------------------------------------------------------
private String note = ""; // The contents of the note.
//-----------------------------------------------------------------------------
/** Get the note associated with this overlap object. This is a text note linked
    to this object.
  @return The note.
 */
@Exposed
public String getNote () { return note; }
//-----------------------------------------------------------------------------
/** Set the note associated with this overlap object. This is a text note linked
    to this object.
  @param note The new note.
 */
public void setNote ( String note ) { this.note = note; }
//-----------------------------------------------------------------------------
@Exposed
public String getLabel() {
return "";
}
//-----------------------------------------------------------------------------
/** Get a description of this overlap object.
  @return Always the empty string. */
public String getSummary() {
return "";
}
//-----------------------------------------------------------------------------
/** Get the detailed description of data specific to this instance of an
    Overlap object.
  @param type Indicates the type of data that should be returned.
  @return Always the empty string.
*/
@Exposed
public String getDetail ( String type ) {
return "";
}
//-----------------------------------------------------------------------------
/** Get the header of the data specific to this instance of an Overlap object.
  @param type Indicates the type of data that we want to get header data for.
  @return Always the empty string.
*/
@Exposed
public String getHeader ( String type ) {
return "";
}
//-----------------------------------------------------------------------------
private Calendar start;
//-----------------------------------------------------------------------------
/** Get the start time of this overlap.
  @return The start time of this overlap.
*/
public Calendar getStart() { return start; }
//-----------------------------------------------------------------------------
/** Set the start time of this overlap.
  @param cal The new time.
*/
public void setStart ( Calendar cal ) { start = cal; }
//-----------------------------------------------------------------------------
private Calendar end;
//-----------------------------------------------------------------------------
/** Get the end time of this overlap.
  @return The end time of this overlap.
*/
public Calendar getEnd() { return end; }
//-----------------------------------------------------------------------------
/** Set the end time of this overlap.
  @param cal The new time.
*/
public void setEnd ( Calendar cal ) { end = cal; }
//-----------------------------------------------------------------------------
public String formatStart ( String fmt ) {
// Get the start time of this overlap as a string with the given format.
  return DateTimes.formatDateWith ( start.getTime(), fmt );
}
//-----------------------------------------------------------------------------
public String formatEnd ( String fmt ) {
// Get the end time of this overlap as a string with the given format.
  return DateTimes.formatDateWith ( end.getTime(), fmt );
}
//-----------------------------------------------------------------------------
/** Get the duration of this overlap, in days. The difference between the end
    and start times is truncated to whole minutes and then converted to days.
  @return The duration of this overlap, in days.
*/
public double durationDays() {
  long now = start.getTimeInMillis();
  long endm = end.getTimeInMillis();
  double mins = ( endm - now ) / 60000L;
  return mins / MINUTES_PER_DAY;
}
//-----------------------------------------------------------------------------
/** Get the duration of this overlap as a text string, in days.
  @return The duration of this overlap as a text string, in days.
*/
public String durationText() {
  return "" + durationDays();
}
//-----------------------------------------------------------------------------
/** Get the duration of this overlap, in whole days, as a human-readable label.
@return The duration as a human-readable label.
*/
@Exposed
public String durationLabel() {
  return ( FormUtils.formatDuration ( (long)durationDays() ) );
}
/*
 -------------------------------------------------------------------------------
 Items embedded in this object:
 ------------------------------
*/
private ArrayList< EditableNode > items = new ArrayList < EditableNode >();
//-----------------------------------------------------------------------------
/** Get the the list of items that overlap here.
  @return The list of items that overlap here.
*/
public ArrayList< EditableNode > getItems() { return items; }
//-----------------------------------------------------------------------------
/** Get the name of the first item in this overlap.
  @return This name string, or the empty string if there is no such item.
*/
@Exposed
public String firstItemName () {
  return ( ( items == null || items.size() < 1 ) ? ""
    : ( (EditableNode)items.get ( 0 ) ).getDisplayName() );
}
//-----------------------------------------------------------------------------
/** Get the name of the second item in this overlap.
  @return This name string, or the empty string if there is no such item.
*/
@Exposed
public String secondItemName () {
  return ( ( items == null || items.size() < 2 ) ? ""
    : ( (EditableNode)items.get ( 1 ) ).getDisplayName() );
}
/*
 -------------------------------------------------------------------------------
 Entries embedded in this object:
 --------------------------------
*/
private ArrayList< Record > entries = new ArrayList < Record >();
//-----------------------------------------------------------------------------
/** Get the the list of entries that overlap here.
  @return The list of entries that overlap here.
*/
public ArrayList< Record > getEntries() { return entries; }
//-----------------------------------------------------------------------------
/** Get the name of the first entry in this overlap.
  @return This name string, or the empty string if there is no such entry.
*/
@Exposed
public String firstEntryName () {
  return ( ( entries == null || entries.size() < 1 ) ? ""
    : ( (Record)entries.get ( 0 ) ).getSpan()
    .getName() );
}
//-----------------------------------------------------------------------------
/** Get the name of the second entry in this overlap.
  @return This name string, or the empty string if there is no such entry.
*/
@Exposed
public String secondEntryName () {
  return ( ( entries == null || entries.size() < 2 ) ? ""
    :( (Record)entries.get ( 1 ) ).getSpan()
    .getName() );
}
//-----------------------------------------------------------------------------
/** Add an entry to the list of those overlapping here. A check is made to see
    whether the entry is in fact already in the list: if so then the list is
    unchanged and another copy is not added.
  @param rec The entry to add.
  @return True if the entry was added, otherwise false.
*/
public boolean addEntry ( Record rec ) {
  if ( entries.contains ( rec ) == false ) {
    entries.add ( rec );
    return true;
  }
  return false;
}
//-----------------------------------------------------------------------------
/** Remove an entry from the list of those overlapping here.
  @param rec The entry to remove.
  @return True if the entry was removed, otherwise false.
*/
public boolean removeEntry ( Record rec ) {
  if ( entries.contains ( rec ) ) {
    entries.remove ( rec );
    return true;
  }
  return false;
}
//-----------------------------------------------------------------------------
/** Add an item to the list of those overlapping here. A check is made to see
    whether the item is in fact already in the list: if so then the list is
    unchanged and another copy is not added.
  @param item The item to add.
  @return True if the item was added, otherwise false.
*/
public boolean addItem ( EditableNode item ) {
  if ( items.contains ( item ) == false ) {
    items.add ( item );
    return true;
  }
  return false;
}
//-----------------------------------------------------------------------------
/** Remove an item from the list of those overlapping here.
  @param item The item to remove.
  @return True if the item was removed, otherwise false.
*/
public boolean removeItem ( EditableNode item ) {
  if ( items.contains ( item ) ) {
    items.remove ( item );
    return true;
  }
  return false;
}
//-----------------------------------------------------------------------------
public boolean paint ( boolean bRing, Point2f time, Graphics2D g2,
    Calendar visStart, ScrollState context,
    DrawLocation location, int nTotal ) {
// Paint this overlap by painting each of its items.
// Arguments:
//   bRing      Passed on to each item's paint method.
//   time       Passed on to each item's paint method.
//   g2         A graphics context on which to draw.
//   visStart   Visible start date.
//   context    Passed on to each item's paint method.
//   location   Collects the objects that were drawn.
//   nTotal     Passed on to each item's paint method.
// Returned:
//   True if any item was drawn, otherwise false.
boolean bSomethingDrawn = false;
int[] f = Overlap.getTrace();
for ( int i = 0; ( i == 0 && f != null ) || i < items.size(); i++ ) {
  EditableNode item = (EditableNode)items.get ( i );
  boolean bItemDrawn = item.paint ( bRing, time, g2, this, location, visStart,
        context, nTotal, start, end );
  if ( bItemDrawn == true ) {
// Add this object to the list of ones drawn.
    bSomethingDrawn = true;
    ArrayList list = location.drawnObjects;
    if ( list == null ) {
      list = new ArrayList();
      location.drawnObjects = list;
    }
    list.add ( this );
  }
}
return bSomethingDrawn;
}
//-----------------------------------------------------------------------------
public String describe () {
// Get a text description of this overlap object.
int[] f = Overlap.getTrace();
String str =
  labels[11]
  + note
  + labels[10]
  + labels[14]
  + labels[0]
  + firstItemName()
  + labels[5]
  + labels[9]
  + secondItemName()
  + labels[3]
  + labels[12]
  + labels[9]
  + firstEntryName()
  + labels[3]
  + labels[9]
  + secondEntryName()
  + labels[3]
  + labels[2]
  + labels[1]
  + DateTimes.formatDateWith ( start.getTime(), labels[4] )
  + labels[ 6]
  + DateTimes.formatDateWith ( end.getTime(), labels[7] )
  + labels[3]
  + labels[13]
  + durationDays()
  + labels[3]
  ;
if ( f != null ) DebugUtils.print ( "" );
return str;
}
//-----------------------------------------------------------------------------
/** Find all instances of overlap between two given structures. This does an
    exhaustive check of all entries in the first structure against all entries
    in the second structure. Both structures are marked as overlapping for each
    overlap found.
  @param t1 The first structure.
  @param t2 The second structure.
  @return List< Overlap > One Overlap record per overlapping pair of entries,
    or null if none were found.
*/
public static List< Overlap > findOverlaps ( EditableNode t1, EditableNode t2 ) {
  List< Overlap > overlapList = null;
  int[] f = Overlap.getTrace();
// Now for each entry in table 1, look for entries in table 2 that overlap.
  for ( int i = 0; i < t1.getEntries().size(); i++ ) {
    Record entry1 = (Record)t1.getEntries().get ( i );
    for ( int j = 0; ( j == 0 && f != null && !t2.getEntries().isEmpty() ) || j < t2.getEntries().size(); j++ ) {
      Record entry2 = (Record)t2.getEntries().get ( j );
      if ( ( entry1 == entry2 ) || entry1.getSpan().overlaps (
        entry2.getSpan().getInterval() ) == true ) {
// Have a clash between entry1 and entry2. Make Overlap object.
        Overlap ov = new Overlap();
// Now add the the list of set items that overlap here.
        t1.setOverlapping ( true );
        t2.setOverlapping ( true );
        ov.addItem ( t1 );
        ov.addItem ( t2 );
// Now add the the list of entries that overlap here.
        ov.addEntry ( entry1 );
        ov.addEntry ( entry2 );
// Work out a start time.
        ov.setStart ( t2.getStart() );
// Work out an end time.
        long end1 = t1.getEnd().getTimeInMillis();
        long end2 = t2.getEnd().getTimeInMillis();
        long endT = Math.min ( end1, end2 );
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis ( endT );
        ov.setEnd ( endCal );
// So add this new Overlap object to the overall list.
        if ( overlapList == null ) {
          overlapList = new ArrayList < Overlap >();
        }
        overlapList.add ( ov );
      }
    }
  }
  return overlapList;
}
//-----------------------------------------------------------------------------
public static List< Overlap > findAllOverlaps ( List< EditableNode > structList ) {
// Find all overlaps between the structures in the given list, which are
// compared against the structures that are still active at their start time.
int[] f = Overlap.getTrace();
List< Overlap > allOverlaps = new ArrayList< Overlap >();
List< EditableNode > activeNodes = new ArrayList< EditableNode >();
//-----
Iterator<EditableNode> iter = structList.iterator();
boolean skipCheck = f != null && !structList.isEmpty();
while ( skipCheck || iter.hasNext() ) {
  skipCheck = false;
  ((EditableNode)iter.next()).setOverlapping ( false );
}
//-----
for ( int currIdx = 0; ( currIdx == 0 && f != null && !structList.isEmpty() ) || currIdx < structList.size(); currIdx++ ) {
  EditableNode currNode = (EditableNode)structList.get( currIdx );
  long startT = currNode.getStart().getTimeInMillis();
// Work on a copy, as nodes may be removed from the active list.
  List< EditableNode > compareList = new ArrayList< EditableNode >();
  Iterator<EditableNode> iterator = activeNodes.iterator();
  skipCheck = f != null && !activeNodes.isEmpty();
  while ( skipCheck || iterator.hasNext() ) {
    skipCheck = false;
    compareList.add ( iterator.next() );
  }
  for ( int k = 0; ( k == 0 && f != null && !compareList.isEmpty() ) || k < compareList.size(); k++ ) {
    EditableNode node = compareList.get ( k );
    boolean bCompare = true;
    if ( startT > node.getEnd().getTimeInMillis() ) {
// The current node starts after this active node ends.
      activeNodes.remove ( node );
      if ( f == null ) bCompare = false;
    }
    if ( bCompare ) {
      List< Overlap > foundOverlaps = findOverlaps ( node, currNode );
      if ( foundOverlaps != null  && foundOverlaps.size() > 0 ) {
        allOverlaps.addAll ( foundOverlaps );
      }
    }
  }
//-----
  activeNodes.add ( currNode );
}
int count = 0;
for ( int i = 0; ( i == 0 && f != null && !allOverlaps.isEmpty() ) || i < allOverlaps.size(); i++ ) {
  ((Overlap)allOverlaps.get ( i )).setName ( labels[8] + count + "" );
  count++;
}
//-----
if ( DebugUtils.getInstance() != null ) {
  setTrace ( new int[2] );
}
return allOverlaps;
}
private static int[] trace;

public static void setTrace(int[] traceValue) {
    trace = traceValue;
}

public static int[] getTrace() {
    return trace;
}

  private static final String[] labels;
  static {
// Decode the label strings from their packed, masked form.
    String[] decoded = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u000b';
    setTrace ( null );
    int pos = -1;
    int key = 4;
    boolean lastBlock = false;
    while ( true ) {
      pos++;
      char[] chars = packed.substring ( pos, pos + partLength ).toCharArray();
      int n = 0;
      do {
        int mask;
        switch ( n % 7 ) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 110;
            break;
          case 3:
            mask = 121;
            break;
          case 4:
            mask = 54;
            break;
          case 5:
            mask = 40;
            break;
          default:
            mask = 99;
            break;
        }
        chars[n] = (char) ( chars[n] ^ ( key ^ mask ) );
        n++;
      } while ( n < chars.length );
      decoded[count++] = new String ( chars ).intern();
      pos += partLength;
      if ( pos < packedLength ) {
        partLength = packed.charAt ( pos );
        continue;
      }
      if ( lastBlock ) {
        labels = decoded;
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0019';
      pos = -1;
      key = 80;
      lastBlock = true;
    }
  }

//-----------------------------------------------------------------------------
}
