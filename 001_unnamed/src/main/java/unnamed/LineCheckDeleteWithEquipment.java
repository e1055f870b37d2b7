/*
 * Reports the delete-with-equipment state for a line check row. The entry is shown only when the
 * primary id matches a fixed marker and a secondary or tertiary id is present; otherwise it is
 * hidden. Missing ids are stored as empty strings, so the checks never see null.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineCheckDeleteWithEquipment implements Entry {

	private Category state = Category.LINECHECK_STATE_DELETE_WITH_EQUIPMENT;
	private String name;
	private int position;
	private int sortOrder = -1;
	private String primaryId = "";
	private String secondaryId = "";
	private String tertiaryId = "";

	/**
	 * This marker is built by decode and compared against the primary id in isHidden.
	 */
	private static final String primaryMarker = decode("", 9, new int[] {102, 91, 21, 19, 19, 118, 91});

	/** Restores a string constant stored in masked form. */
	private static String decode(String encoded, int key, int[] mask) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
		}
		return new String(chars).intern();
	}

	/**
	 * Ids that are null or empty leave their field at "".
	 */
	public LineCheckDeleteWithEquipment(String name, int position, String primaryId, String secondaryId, String tertiaryId) {
		this.name = name;
		this.position = position;

		if (Strings.isNotEmpty(primaryId)) {
			this.primaryId = primaryId;
		}
		if (Strings.isNotEmpty(secondaryId)) {
			this.secondaryId = secondaryId;
		}
		if (Strings.isNotEmpty(tertiaryId)) {
			this.tertiaryId = tertiaryId;
		}
	}

	@Override
	public Category getCategory() {
		return state;
	}

	@Override
	public boolean isHidden() {
		// hide here means the row should be shown; the return inverts it into isHidden's sense.
		boolean hide = false;

		if (primaryId.equals(primaryMarker)) {
			// Either id is enough, so the row is shown when secondary is "x" and tertiary is
			// empty.
			hide = Strings.isNotEmpty(secondaryId) || Strings.isNotEmpty(tertiaryId);
		}

		// Parsed as (non-empty primary && hide) ? false : true, so any other combination is
		// hidden.
		return !Strings.isEmpty(primaryId) && hide ? false : true;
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
