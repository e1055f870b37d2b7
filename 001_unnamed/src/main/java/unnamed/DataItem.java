package unnamed;

import java.util.List;

/** An item of the design that carries attributes of its own; also the fill styles its boxes are drawn in. */
public interface DataItem {
	/** Fill styles of a box: filled, or filled with its border drawn too. */
	int FILLED = 1;
	/**
	 * 3 & FILLED is nonzero, so a bit test for FILLED matches both styles.
	 */
	int FILLED_AND_HEDGE = 3;

	List<Attribute> getAttributes();
}
