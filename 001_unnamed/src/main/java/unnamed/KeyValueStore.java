package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KeyValueStore {

  public static final String headerStart;
  public static final String keyValueSeparator;

  @Deprecated
  protected PropertyMap store;

  public KeyValueStore() {
    store = new PropertyMap();
  }

  public KeyValueStore(@Nullable KeyValueStore x) {
    if (x != null) {
      store = new PropertyMap(x.store);
    }
    else   store = null;
  }

  public void set(String key, Object o) {
    store.put(key, o);
  }
  public void setKey(String key) {
    store.putKey(key);
  }
  public void clear() {
    store.clear();
  }

  public void merge(@Nullable KeyValueStore other) {
    if (other != null) {
      store.merge(other.store);
    }
  }

  public void add(@Nullable ValueSource source) {
    if (source != null) {
      store.addSource(source);
    }
  }

  @NonNull
  public String getString(String key) {
    return getString(key, "");
  }

  public String getString(String key, String defaultValue) {
    if ((
      key != null
    )&&
    (store != null
    )) {
      if (store.containsKey(key)) {
        Object o = store.get(key);
        return o == null ? defaultValue : o.toString();
      } 
    }
    return defaultValue;
  }

  public java.util.Set<Map.Entry<Object,Object>> entrySet() {
    return store.entrySet();
  }

  @Nullable
  public Object getObject(@Nullable String key) {
    if (!store.containsKey(key)) {
      return null;
    } else {
      return store.get(key);
    }
  }

  public boolean isEmpty() {
    if (store.size() <= 0) {
      return true;
    } else {
      return false;
    }
  }

  public void loadXml(Element e) {
    store = new PropertyMap();

    NodeList nl1 = e.getElementsByTagName(strings[11]);
    if ((nl1 != null
    ) && (nl1.getLength() > 0
    )) {
      for (int i = 0; i < nl1.getLength(); i++) {
        Element subElem = (Element) nl1.item(i);
        if (subElem.getFirstChild() != null) {
          String content = subElem.getFirstChild().getNodeValue();
          
          if (content.contains(strings[7])) {
            String[] pair = content.split(strings[7], 2);              
            String value = "";            
            
            if ((pair.length > 1
            ) && (pair[1] != null)) {
              value = pair[1].trim();
            }
            set(pair[0].trim(), value);
          }
        }
      }
    }
  }

  public Element toXml(Document doc) {
    if (isEmpty()) {
      return null;
    }
    
    Element e = null;
    e = doc.createElement(strings[4]);
    for (int i = 0; i < store.size(); i++) {
      String key = (String) store.keyAt(i);
      String value = getString(key);

      Element independentNode = doc.createElement(strings[2]);
      independentNode.appendChild(doc.createTextNode(key + strings[7] + value));
      e.appendChild(independentNode);
    }

    return e;
  }

  public void writeTo(PrintWriter bw) {
    if (isEmpty()) {
      return;
    }
    
    bw.println(strings[1]);
    bw.println(this.toString());
    bw.println(strings[0]);
  }

  /**
   * Formats the entries as key/value pairs, one per line.
   *
   * @return the formatted entries
   */
  @Override
  @NonNull
  public String toString() {
    return toLines();
  }
  
  @NonNull
  public String toSeparatedString() {
    return format(new DataHandle().withSeparator(strings[6]));
  }
  
  @NonNull
  public String toLines() {
    return format(new DataHandle().withSeparator("\n"));
  }
  
  /**
   * Returns the entries formatted as key/value pairs, joined by the
   * separator of the given container.
   *
   * @param container    supplies the separator and the extra columns
   * @return the formatted entries
   */
  @NonNull
  public String format(@Nullable DataHandle container) {
    List<String> ln = new ArrayList<>();
    
    for (Map.Entry<Object, Object> entry : store.entrySet()) {
      ln.add(formatEntry((String) entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : ""));
    }
    
    collectStrings(container, ln);
    return String.join(container.getSeparator(), ln);
  }
  
  @NonNull
  private String formatEntry(@NonNull String key, @Nullable String value) {
    if (value == null) {
      value = "";
    }
    value = value.replace("\n", strings[9]); // replace line breaks inside the value
    return key + strings[12] + value;
  }

  protected boolean collectStrings(@NonNull DataHandle dh, @NonNull List<String> out) {
    Registry2 registry = dh.getRegistry();
    Element2 el2 = dh.getElement();
    
    if ((el2 == null
    ) || ( registry == null
    )) {
      return false;
    }
    
    ArrayList<String> defaultMatches = new ArrayList<>();
    ArrayList<String> modeMatches = new ArrayList<>();
    
    registry.forEach((item) -> {
      RegistryEntry entry = (RegistryEntry) item;
      addMatches(el2, defaultMatches, Registry2.resolve(entry, el2));
      addMatches(el2, modeMatches, Registry2.resolveWithMode(entry, el2, ExportMode.SECONDARY));
    }, el2);
    
    out.add(formatEntry(strings[3], String.join(strings[8], defaultMatches)));
    out.add(formatEntry(strings[10], String.join(strings[8], modeMatches)));
    
    return true;
  }

  protected void addMatches(Element2 el2, List<String> collection, LinkResult result) {
    
    if (result != null) {
      if (result.type == Attribute.ALL) {
        BaseProperty.streamAll().forEach(
          (x) -> {
            collection.add(x.describe(el2));
          }
        );
      } else {
        collection.add(result.getText());
      }
    }
  }

  public void loadString(String str) {
    store = new PropertyMap();
    parseLines(str);
  }
  
  /**
   * Parses lines of key/value pairs and stores each entry. The key is the
   * text before the first separator, the value the trimmed text after it.
   *
   * @param str the string of lines containing entries to parse
   */
  public void parseLines(String str) {    
    if (Checks.isEmpty(str)) {
      return;
    }     
    
    String[] lines = null;
    
    if (store == null) {
      store = new PropertyMap();    
    }
    
    lines = str.split("\n");

    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      
      if (line.contains(strings[7])) {
        
        String key, value;
        int firstSep = line.indexOf(strings[7]);
        key = line.substring(0, firstSep);
        value = line.length() > key.length() + strings[7].length() ? line.substring(firstSep + strings[7].length()) : "";
        store.put(key, value.trim().replace(strings[8], "\n"));
        
      }
    }
  }
  
  public void loadFrom(Reader reader) throws IOException {
    BufferedReader br = new BufferedReader(reader);
    String currentLine;
    try {
      while ((currentLine = br.readLine()) != null) {
        String[] pair = currentLine.split(strings[7]);
        
        if (pair.length >= 2) {
          set(pair[0].trim(), String.join(strings[7], Arrays.copyOfRange(pair, 1, pair.length)).trim().replace(strings[8], "\n"));
        }
      }
    } catch (IOException ex) {
      throw asIo(ex);
    }
  }

  public void putAll(KeyValueStore x) {
    store.putAll(x.store);
  }
  
  public void addAll(ValueSource x) {
    store.addSource(x);
  }
  
  public Object[] values() {
    return store.toArray();
  }

  public void reset() {
    this.store.clear();
  }

  public void forEach2(@NonNull BiConsumer<Object, Object> action) {
    this.store.map.forEach(action);
  }
  
  private static IOException asIo(IOException ex) {
    return ex;
  }
  
  private static final String[] strings;
  static {
    // decodes the packed string constants, stored in two blocks of chunks
    String[] decoded = new String[13];
    int i = 0;
    String a = "";
    int b = "".length();
    char card = '\u0013';
    int o = -1;
    int key = 104;
    boolean lastBlock = false;
    
    while (true) {
      o++;
      char[] array3 = a.substring(o, o + card).toCharArray();
      for (int j = 0; j < array3.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 19;
            break;
          case 1:
            mask = 98;
            break;
          case 2:
            mask = 88;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 97;
            break;
          case 5:
            mask = 7;
            break;
          default:
            mask = 86;
            break;
        }
        array3[j] = (char) (array3[j] ^ (key ^ mask));
      }
      
      decoded[i++] = new String(array3).intern();
      if ((o += card) < b) {
        card = a.charAt(o);
        continue;
      }
      if (lastBlock) {
        break;
      }
      a = "";
      b = "".length();
      card = '\u0004';
      o = -1;
      key = 59;
      lastBlock = true;
    }
    
    strings = decoded;
    headerStart = strings[5];
    keyValueSeparator = strings[7];
  }
  
}
