/*
 * Iterates over nothing: hasNext always returns false and next always returns null.
 */
package unnamed;

import java.util.Iterator;

class UnitIterator implements Iterator<SampleTable> {

	final Schema owner;

	UnitIterator(Schema owner) {
		this.owner = owner;
	}

	@Override
	public SampleTable next() {
		return null;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

}
