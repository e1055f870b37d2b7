/*
 * Keeps the current licence type in one static volatile field, which starts as UNDEFINED, and
 * tells registered listeners when fireTypeChanged is called. Calling record alone changes the type
 * without telling anyone.
 */
package unnamed;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class LicenseEvents {
	private static final LicenseEvents INSTANCE = new LicenseEvents();
	private static final List<Consumer<LicenseType>> listeners = new CopyOnWriteArrayList<>();
	private static volatile LicenseType licenseType = LicenseType.UNDEFINED;

	/**
	 * Random for each instance; since the only instance is the static singleton, the id stays the
	 * same for the whole run.
	 */
	private final String id = UUID.randomUUID().toString();

	private LicenseEvents() {
	}

	public static LicenseEvents getInstance() {
		return INSTANCE;
	}

	public String getId() {
		return id;
	}

	public static LicenseType getLicenseType() {
		return licenseType;
	}

	public static void record(LicenseType type) {
		licenseType = type == null ? LicenseType.UNDEFINED : type;
	}

	public static void addListener(Consumer<LicenseType> listener) {
		listeners.add(listener);
	}

	public static void fireTypeChanged(LicenseType type) {
		record(type);
		// Listeners get the stored value, so a null type reaches them as UNDEFINED. The
		// copy-on-write list lets a listener be added while this loop runs, but this loop does not
		// see it.
		for (Consumer<LicenseType> listener : listeners) {
			listener.accept(licenseType);
		}
	}
}
