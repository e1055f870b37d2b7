/*
 * Reports a missing-state row under LINECHECK_STATE_MISSING. The entry is hidden when the value
 * contains any non-whitespace character.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineCheckMissingState implements Entry {

	private Category state = Category.LINECHECK_STATE_MISSING;
	private String name;
	private int position;
	private int sortOrder = -1;
	private String value = "";

	public LineCheckMissingState(String name, int position, String value) {
		this.name = name;
		this.position = position;

		// Null or empty input keeps the "" default.
		if (Strings.isNotEmpty(value)) {
			this.value = value;
		}
	}

	@Override
	public Category getCategory() {
		return state;
	}

	@Override
	public boolean isHidden() {
		// Null, empty and whitespace-only values all leave the row shown.
		return Strings.isNotBlank(value);
	}

	/* (非 Javadoc)
	 * @see unnamed.Entry#getListeners()
	 */
	@Override
	public Map<String, EventListener> getListeners() {
		return new HashMap<String, EventListener>();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getCode() {
		return position;
	}
}
