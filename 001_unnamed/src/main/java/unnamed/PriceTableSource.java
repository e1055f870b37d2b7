package unnamed;

/** A straight pipe segment of a fitted run, kept as an element of the library. */
public class PriceTableSource extends ChildElement {
}
