/*
 * Orders cell values numerically by parsing each as a Double, with null read as 0; for example "9"
 * sorts before "10".
 */
package unnamed;

import java.util.Comparator;

class NumericStringComparator implements Comparator<Object> {
  final TableDemo owner;
  
  NumericStringComparator(TableDemo tableDemo) { this.owner = tableDemo;  }
  
  @Override
  public int compare(Object s1, Object s2) {
    Double d1 = Double.valueOf((s1 == null) ? "0" : (String) s1);
    Double d2 = Double.valueOf((s2 == null) ? "0" : (String) s2);
    return d1.compareTo(d2);
  }
}
