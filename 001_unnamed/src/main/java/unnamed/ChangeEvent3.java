package unnamed;

import java.util.HashMap;

/** A session change event: its values under their names (the session, the groups or nodes concerned). */
public class ChangeEvent3 extends HashMap<String, Object> {
	/**
	 * Fixed serial version; the event adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
}
