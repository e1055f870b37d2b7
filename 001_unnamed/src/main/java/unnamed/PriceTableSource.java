package unnamed;

/** A straight pipe segment of a fitted run, kept as a layer of the scene. */
public class PriceTableSource extends CloudLayer {
}
