/*
 * Flags a row whose serial or talker value was already seen under the same code in the owning
 * registry, so only the later rows of a duplicate group become visible entries. Each instance
 * writes into the shared map in its owner's entries field, so the order of construction decides
 * which row counts as the duplicate.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/** 装置重複行クラス
 */
class EquipmentDuplicateCheck implements Entry {

	private Category state;
	private int position;
	private int index;
	final EquipmentRegistry owner;


	/** 重複行
	 */
	Integer duplicate;


	/**
	 * The map's put returns the previous row's position, which becomes duplicate; for example,
	 * rows 3 and 7 with code "A" and serial "S1" leave row 7 with duplicate 3, while row 3 stays
	 * null. The talker is skipped when it equals the serial so a row never collides with itself,
	 * and a serial hit takes precedence over a talker hit.
	 */
	public EquipmentDuplicateCheck(EquipmentRegistry owner, int position, String code, String serial, String talker) {
		this.owner = owner;

		state = Category.EQUIPMENTCHECK_DUPLICATED;
		index = -1;

		duplicate = null;
		this.position = position;

		Map<String, Integer> checker = owner.entries.computeIfAbsent(code, s -> new HashMap<>());
		if (Strings.isNotEmpty(serial)) {
			duplicate = checker.put(serial, position);
		}
		if (Strings.isNotEmpty(talker) && !talker.equals(serial)) {
			Integer hit = checker.put(talker, position);
			duplicate = (duplicate != null) ? duplicate : hit;
		}
	}

	@Override
	public Category getCategory() {
		return state;
	}

	@Override
	public boolean isHidden() {
		// Rows with no earlier match stay hidden.
		return (duplicate == null) ? true : false;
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
		return owner.name;
	}

	@Override
	public int getCode() {
		return position;
	}
}
