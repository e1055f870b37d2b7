/*
 * Pairs a station map with the ItemValue computed for it; the result can be replaced after
 * construction.
 */
package unnamed;

class StationResult {

	ItemMap station;
	ItemValue result;

	public StationResult(ItemMap station, ItemValue result) {
		this.station = station;
		this.result = result;
	}

	public void setResult(ItemValue result) {
		this.result = result;
	}
}
