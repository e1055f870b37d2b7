/*
 * Keeps the user's two colours and two speeds in user preferences under a "profile" node. The
 * primary and secondary adjustments live only in this object's memory. The getters read
 * preferences on each call and fall back to defaults. Each setter stores its value, then hands
 * this store to every listener in registration order, on the caller's thread.
 */
package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

/** The user's colours, colour adjustments and walking speeds; listeners hear of each change. */
public class ProfileStore {
	/**
	 * The node hangs off the package's user node, so every ProfileStore shares one set of colours
	 * and speeds, and they outlive the run.
	 */
	private static final Preferences prefs = Preferences.userNodeForPackage(ProfileStore.class).node("profile");
	private static final String PRIMARY_COLOR = "primaryColor";
	private static final String SECONDARY_COLOR = "secondaryColor";
	private static final String MOVE_SPEED = "moveSpeed";
	private static final String TURN_SPEED = "turnSpeed";
	private static final Color DEFAULT_PRIMARY = new Color(0, 102, 255);
	private static final Color DEFAULT_SECONDARY = Color.WHITE;

	/**
	 * Copy-on-write, so a listener may add or remove listeners while changed is looping; the loop
	 * keeps seeing the list as it was when it began.
	 */
	private final List<Consumer<ProfileStore>> listeners = new CopyOnWriteArrayList<>();
	private final PrimaryPresetImpl primary = new PrimaryPresetImpl();
	private final SecondaryPresetImpl secondary = new SecondaryPresetImpl();

	public void addListener(Consumer<ProfileStore> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<ProfileStore> listener) {
		listeners.remove(listener);
	}

	private void changed() {
		for (Consumer<ProfileStore> listener : listeners) {
			listener.accept(this);
		}
	}

	public Color getPrimaryColor() {
		// The alpha is kept: getRGB packs ARGB and the true flag reads the alpha byte back, so a
		// half-transparent colour returns half-transparent.
		return new Color(prefs.getInt(PRIMARY_COLOR, DEFAULT_PRIMARY.getRGB()), true);
	}

	public Color getSecondaryColor() {
		return new Color(prefs.getInt(SECONDARY_COLOR, DEFAULT_SECONDARY.getRGB()), true);
	}

	public void setColors(Color primaryColor, Color secondaryColor) {
		prefs.putInt(PRIMARY_COLOR, primaryColor.getRGB());
		prefs.putInt(SECONDARY_COLOR, secondaryColor.getRGB());
		changed();
	}

	public double getMoveSpeed() {
		return prefs.getDouble(MOVE_SPEED, 1.0);
	}

	public double getTurnSpeed() {
		return prefs.getDouble(TURN_SPEED, 1.0);
	}

	public PrimaryPreset getPrimary() {
		return primary;
	}

	/**
	 * The three numbers are copied instead of keeping the preset. Passing a fixed level therefore
	 * never leaves the store holding an object whose setters throw.
	 */
	public void setPrimary(PrimaryPreset preset) {
		primary.setRadius(preset.getRadius());
		primary.setValue(preset.getValue());
		primary.setEnabled(preset.isEnabled());
		changed();
	}

	public SecondaryPreset getSecondary() {
		return secondary;
	}

	public void setSecondary(SecondaryPreset preset) {
		secondary.setIterations(preset.getIterations());
		secondary.setThreshold(preset.getThreshold());
		secondary.setStrength(preset.getStrength());
		changed();
	}

	public void setRadius(int radius) {
		primary.setRadius(radius);
		changed();
	}

	public void setPrimaryValue(int value) {
		primary.setValue(value);
		changed();
	}

	public void setEnabled(boolean enabled) {
		primary.setEnabled(enabled);
		changed();
	}

	public void setIterations(int iterations) {
		secondary.setIterations(iterations);
		changed();
	}

	public void setThreshold(int threshold) {
		secondary.setThreshold(threshold);
		changed();
	}

	public void setStrength(int strength) {
		secondary.setStrength(strength);
		changed();
	}
}
