/*
 * Checks that PresetStore reads the files in a subfolder as presets, mapping known SettingKey
 * names to their values and skipping unknown names, and that it has no presets when its folder is
 * missing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetStoreTest {

	@Test
	void readsThePresetValuesBySettingAndSkipsUnknownNames(@TempDir Path dir) throws Exception {
		Path folder = Files.createDirectories(dir.resolve("mouse"));
		Files.writeString(folder.resolve("fast.properties"),
				"MOUSE_ZOOM_SPEED=9\nMOUSE_ZOOM_CONTROL_INVERT=true\nNO_SUCH_SETTING=1\n");
		Files.writeString(folder.resolve("empty.txt"), "");

		List<Preset> presets = new PresetStore(dir).getPresets();

		assertEquals(2, presets.size());
		// The expected order puts empty.txt first; an empty file still gives a preset, one with no
		// values.
		assertEquals("empty.txt", presets.get(0).getName());
		assertTrue(presets.get(0).getValues().isEmpty());
		Preset fast = presets.get(1);
		// A preset's folder is the name of the subfolder it was read from.
		assertEquals("mouse", fast.getFolder());
		// NO_SUCH_SETTING is absent, so unknown names are dropped rather than failing the load.
		assertEquals(Map.of(SettingKey.MOUSE_ZOOM_SPEED, "9", SettingKey.MOUSE_ZOOM_CONTROL_INVERT, "true"), fast.getValues());
	}

	@Test
	void hasNoPresetsWithoutItsFolder(@TempDir Path dir) {
		assertTrue(new PresetStore(dir.resolve("missing")).getPresets().isEmpty());
	}
}
