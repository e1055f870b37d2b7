/*
 * Static helpers that turn text entries into lists, arrays and PropertyMap structures, keyed by
 * strings from a table that the class initializer builds. Each entry is cleaned and cut into
 * fields, and each field into a key piece and value pieces. Only fields whose key matches a chosen
 * table entry are kept. parseValueArray and parseLinkArray wrap parseValues and parseLinks.
 * buildRecord pulls four strings from a map and hands them to buildRecordFromFields, which feeds
 * them to the splitting, parseSections and parseTree helpers and gathers the results in one
 * PropertyMap. Every public method returns null for null input, except the two record builders,
 * which have no null check.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ConfigParser {

    /**
     * Filled once by the static initializer with 26 strings; every key comparison below indexes
     * into it, so it must be set before any parse method runs.
     */
    private static final String[] tokens;

    /**
     * These three constants are copied from tokens at the end of the static initializer, so they
     * can only be assigned after the table exists.
     */
    public static final String nameTag;
    public static final String valueTag;
    public static final String sectionTag;

    private ConfigParser() {}

    /**
     * Returns null for a null array and an empty list when no field matches, so callers must tell
     * these two results apart.
     */
    public static List<String> parseLinks(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        List<String> links = new ArrayList<String>();

        for( int i = 0; i < data.length; i++ ) {
            // Tabs are removed and the entry is trimmed before it is cut into fields, so tabs
            // never reach a key or a value.
            String[] fields = data[i].replace("\t", "").trim().split("");

            for( int j = 0; j < fields.length; j++ ) {
                String[] questions = fields[j].trim().split("");
                if( questions.length >= 2 ) {
                    // The first piece is the key. Every later piece is appended with no separator
                    // between them, so a value that spans several pieces is rebuilt as one string
                    // and then trimmed.
                    String key = questions[0].trim();
                    String value = questions[1];
                    if( questions.length > 2 ) {
                        for( int t = 2; t < questions.length; t++ ) {
                            value += "" + questions[t];
                        }
                    }
                    value = value.trim();
                    // For a matching key, the value gets the tokens[25] prefix and is looked up in
                    // Messages. A known key adds its message text; an unknown one adds the raw
                    // value.
                    if( tokens[10].equals(key) ) {
                        String msgKey = tokens[25] + value;
                        if( Messages.isKnown(msgKey) ) {
                            links.add(new Messages(msgKey).toString());
                        } else {
                            links.add(value);
                        }
                    }
                }
            }
        }

        return links;
    }

    /**
     * Works like parseLinks, but keeps values whose key is tokens[23] and adds them unchanged,
     * with no message lookup.
     */
    public static List<String> parseValues(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        List<String> values = new ArrayList<String>();

        for( int i = 0; i < data.length; i++ ) {
            String[] fields = data[i].replace("\t", "").trim().split("");

            for( int j = 0; j < fields.length; j++ ) {
                String[] questions = fields[j].trim().split("");
                if( questions.length >= 2 ) {
                    String key = questions[0].trim();
                    StringBuilder sb = new StringBuilder();
                    sb.append(questions[1]);
                    if( questions.length > 2 ) {
                        for( int t = 2; t < questions.length; t++ ) {
                            sb.append("" + questions[t]);
                        }
                    }
                    String value = sb.toString().trim();
                    if( tokens[23].equals(key) ) {
                        values.add(value);
                    }
                }
            }
        }

        return values;
    }

    public static String[] parseValueArray(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        List<String> list = parseValues(data);

        // The array has exactly the list's size, so an input with no matches gives a zero-length
        // array rather than null.
        String[] value = new String[list.size()];
        int i = 0;
        for( String str : list ) {
            value[i] = str.trim();
            i++;
        }

        return value;
    }

    public static String[] parseLinkArray(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        List<String> list = parseLinks(data);

        String[] value = new String[list.size()];
        int i = 0;
        for( String str : list ) {
            value[i] = str.trim();
            i++;
        }

        return value;
    }

    /**
     * Builds a name-to-integer map from entries whose fields are cut by the tokens[2] separator.
     * Only fields that split into exactly two pieces are used.
     */
    public static PropertyMap parseCounts(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        PropertyMap readCounts = new PropertyMap();

        for( int i = 0; i < data.length; i++ ) {
            String[] fields = data[i].replace("\t", "").trim().split("");

            // The name and key reset for each entry, so a name set in one entry never carries into
            // the next.
            String key = null;
            String count = null;

            for( int j = 0; j < fields.length; j++ ) {
                String[] questions = fields[j].trim().split(tokens[2]);
                if( questions.length == 2 ) {
                    key = questions[0].trim();
                    String value = questions[1].trim();
                    // A tokens[23] field records the name for a later tokens[9] field in the same
                    // entry. If the number comes first, it is stored under a null name.
                    if( key.equals(tokens[23]) ) {
                        count = value;
                    } else if( key.equals(tokens[9]) ) {
                        // Integer.parseInt throws NumberFormatException on non-numeric text, which
                        // aborts the whole parse. For example, a name field "a" followed by a
                        // number field "3" yields {a=3}.
                        readCounts.put(count, Integer.valueOf(Integer.parseInt(value)));
                    }
                }
            }
        }

        return readCounts;
    }

    /**
     * Same pairing pattern as parseCounts with different keys: a tokens[15] field sets the pending
     * key and a tokens[6] field stores its value under that key.
     */
    public static PropertyMap parsePairs(@Nullable String[] data) {
        if( data == null ) {
            return null;
        }

        PropertyMap readPairs = new PropertyMap();

        for( int i = 0; i < data.length; i++ ) {
            String[] fields = data[i].replace("\t", "").trim().split("");

            String key = null;
            String count = null;

            for( int j = 0; j < fields.length; j++ ) {
                String[] questions = fields[j].trim().split("");
                if( questions.length == 2 ) {
                    key = questions[0].trim();
                    String value = questions[1].trim();
                    // If no tokens[15] field came earlier in the entry, the value is stored under
                    // a null key.
                    if( key.equals(tokens[6]) ) {
                        readPairs.put((Object)count, (Object)value);
                    } else if( key.equals(tokens[15]) ) {
                        count = value;
                    }
                }
            }
        }

        return readPairs;
    }

    /**
     * Builds an ordered list of section maps. Each section gets its own nested member map, so
     * sections keep the order in which they appear in the text.
     */
    public static ArrayList<PropertyMap> parseSections(String sectionData) {
        if( sectionData == null ) {
            return null;
        }

        ArrayList<PropertyMap> structure = new ArrayList<PropertyMap>();
        // Newlines become spaces and tabs are removed before splitting, so line breaks inside the
        // text do not split values.
        String fileInfo = sectionData.replace("\n", " ").replace("\t", "");
        PropertyMap nodeMap = null;

        String[] lines = fileInfo.split("");

        for( int i = 0; i < lines.length; i++ ) {
            String[] fields = lines[i].split("");
            for( int j = 0; j < fields.length; j++ ) {
                String[] questions = fields[j].split("");
                String key = questions[0].trim();
                String value = null;

                if( questions.length > 1 ) {
                    value = questions[1];
                    for( int k = 2; k < questions.length; k++ ) {
                        value += "" + questions[k];
                    }
                    value = value.trim();
                }

                if( value != null ) {
                    // A tokens[13] field opens a new section. It creates an empty member map under
                    // tokens[7], appends the section to the result and stores the value under
                    // tokens[14].
                    if( key.equals(tokens[13]) ) {
                        nodeMap = new PropertyMap();
                        nodeMap.put(tokens[7], new PropertyMap());
                        structure.add(nodeMap);
                        nodeMap.put((Object)tokens[14], (Object)value);
                    } else if( key.equals(tokens[21]) ) {
                        // Each member is cut into a key and a value, and only members that have a
                        // value are added to the current section's tokens[7] map. A members field
                        // before any tokens[13] field leaves nodeMap null and throws
                        // NullPointerException.
                        String[] members = value.split("");
                        for( int k = 0; k < members.length; k++ ) {
                            String[] member = members[k].trim().split("");
                            key = member[0].trim();
                            value = null;
                            if( member.length > 1 ) {
                                value = member[1].trim();
                            }
                            if( value != null ) {
                                ((PropertyMap)nodeMap.get(tokens[7])).put((Object)key, (Object)value);
                            }
                        }
                    }
                }
            }
        }

        return structure;
    }

    /**
     * Builds a map of named nodes. Unlike parseSections, it keys each node by its value instead of
     * keeping a list, and it reads one field per line.
     */
    public static PropertyMap parseTree(String linkText) {
        if( linkText == null ) {
            return null;
        }

        PropertyMap outputMap = new PropertyMap();
        PropertyMap nodeMap = null;

        String[] lines = linkText.split("");

        for( int i = 0; i < lines.length; i++ ) {
            String[] fields = lines[i].split("");
            String key = fields[0].trim();
            String value = null;

            if( fields.length > 1 ) {
                value = fields[1];
                for( int k = 2; k < fields.length; k++ ) {
                    value += "" + fields[k];
                }
                value = value.trim();
            }

            if( value != null ) {
                // A tokens[3] line starts a node registered under its value, with an empty map
                // under tokens[18]. The tokens[12] and tokens[24] lines that follow apply to this
                // node, so they must come after it.
                if( key.equals(tokens[3]) ) {
                    nodeMap = new PropertyMap();
                    nodeMap.put(tokens[18], new PropertyMap());
                    outputMap.put(value, nodeMap);
                } else if( key.equals(tokens[12]) ) {
                    nodeMap.put((Object)tokens[19], (Object)value);
                } else if( key.equals(tokens[24]) ) {
                    // Members are cut the same way as in parseSections: one key piece and one
                    // trimmed value piece, and a member with no value is skipped.
                    String[] members = value.split("");
                    for( int k = 0; k < members.length; k++ ) {
                        String[] member = members[k].trim().split("");
                        key = member[0].trim();
                        value = null;
                        if( member.length > 1 ) {
                            value = member[1].trim();
                        }
                        if( value != null ) {
                            ((PropertyMap)nodeMap.get(tokens[7])).put((Object)key, (Object)value);
                        }
                    }
                }
            }
        }

        return outputMap;
    }

    /**
     * Each of the four fields is cast to String, so a non-String value stored under one of these
     * keys throws ClassCastException.
     */
    public static PropertyMap buildRecord(PropertyMap dataMap) {
        String new2 = (String)dataMap.get(tokens[17]);
        String block13 = (String)dataMap.get(tokens[4]);
        String original3 = (String)dataMap.get(tokens[16]);
        String changes1 = (String)dataMap.get(tokens[1]);
        return buildRecordFromFields(new2, block13, original3, changes1);
    }

    /**
     * Each argument adds at most one entry to the result, and one that CollectionUtil.isEmpty
     * reports as empty adds nothing. The first is split and stored under tokens[22], the second is
     * passed to add, the third becomes a section list under tokens[20], and the fourth a node map
     * under tokens[0].
     */
    public static PropertyMap buildRecordFromFields(String new1, String block1, String original1, String changes2) {
        PropertyMap outputMap = new PropertyMap();
        if( !CollectionUtil.isEmpty(new1) ) {
            outputMap.put(tokens[22], new1.split(""));
        }
        if( !CollectionUtil.isEmpty(block1) ) {
            outputMap.add(block1);
        }
        if( !CollectionUtil.isEmpty(original1) ) {
            ArrayList<PropertyMap> sectionList = parseSections(original1);
            outputMap.put(tokens[20], sectionList);
        }
        if( !CollectionUtil.isEmpty(changes2) ) {
            PropertyMap treeMap = parseTree(changes2);
            outputMap.put(tokens[0], treeMap);
        }
        return outputMap;
    }

    static {
        // Decodes the packed string table: two blocks of length-prefixed segments, each XOR-masked.
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment has a fixed length of 16. After it, each segment length is read from
        // the character just before that segment.
        int segmentLength = 16;
        int offset = -1;
        int key = 19;
        boolean secondBlock = false;
        while( true ) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch( index % 7 ) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 18;
                    break;
                }
                // Each character is XORed with key ^ mask, where the mask cycles with index % 7.
                // In the first block, key 19 gives 19 ^ 27 = 8 at index 0 and 19 ^ 125 = 110 at
                // index 1.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while( index < chars.length );
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if( offset < dataLength ) {
                // If data remains, the character at offset is the next segment's length. When the
                // first block runs out, the loop switches to the second block with key 72 and an
                // initial length of 11.
                segmentLength = data.charAt(offset);
                continue;
            }
            if( secondBlock ) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 11;
            offset = -1;
            key = 72;
            secondBlock = true;
        }
        // The table is assigned only after both blocks have been read, so the tags on the
        // following lines can index it.
        tokens = decoded;
        nameTag = tokens[11];
        valueTag = tokens[8];
        sectionTag = tokens[5];
    }
}
