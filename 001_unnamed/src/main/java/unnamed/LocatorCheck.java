/*
 * Reports a code that LineCheckFactory cannot resolve for the given export job. The entry is
 * hidden when the lookup finds an item, and the lookup runs once in the constructor.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LocatorCheck implements Entry {

	private Category state = Category.LOCATORCHECK_NOT_FOUND;
	private String name;
	private int position;
	private int sortOrder = -1;
	private String code = "";
	private boolean found;
	private boolean enabled = true;

	/**
	 * Runs the lookup through the other constructor first, then overrides the default enabled flag
	 * with isSpid.
	 */
	public LocatorCheck(String name, int position, String code, ExportJob ejob, boolean isSpid) {
		this(name, position, code, ejob);

		this.enabled = isSpid;
	}

	public LocatorCheck(String name, int position, String code, ExportJob ejob) {
		this.name = name;
		this.position = position;

		Item3 item = null;
		// A null or empty code skips the lookup, so found stays false and the row is shown.
		if (Strings.isNotEmpty(code)) {
			this.code = code;
			item = LineCheckFactory.lookup(code, ejob);
		}
		found = (item != null) ? true : false;
	}

	@Override
	public Category getCategory() {
		return state;
	}

	@Override
	public boolean isHidden() {
		// Hidden exactly when the constructor's lookup returned an item.
		return found;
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
