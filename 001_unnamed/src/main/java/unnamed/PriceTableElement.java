package unnamed;

/** An element of the library that stands for a price table source. */
public class PriceTableElement extends ChildElement {
}
