/*
 * Checks AppInfo with keys and licence files that do not validate: registration fails, the program
 * stays unlicensed and unactivated, an error message is set, and no serial number, licence manager
 * or feature is given.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppInfoTest {

	@Test
	void aKeyEnteredInTheLicenceDialogIsRefusedUnlessItValidates(@TempDir Path home) {
		AppInfo licence = new AppInfo(new AppServices(home), ProductType.MYSURVEYAPPLICATION, "NOT-A-LICENSE-KEY", true);
		assertFalse(licence.registerKey("ANOTHER-KEY"));
		assertFalse(licence.isLicensed());
		assertFalse(licence.isActivated());
		assertFalse(licence.getErrorMessage().isEmpty());
		assertEquals("", licence.getSerialNumber());
		assertNull(licence.getLicenseManager());
	}

	@Test
	void aLicenceFileThatDoesNotValidateLeavesTheProgramUnlicensed(@TempDir Path home) throws Exception {
		AppInfo licence = new AppInfo(new AppServices(home), ProductType.MYSURVEYAPPLICATION);
		File file = Files.writeString(home.resolve("copied.lic"), "NOT-A-LICENSE-FILE").toFile();
		licence.loadFile(file);
		assertFalse(licence.isLicensed());
		// The path of the rejected file is still recorded as the licence file path.
		assertEquals(file.getAbsolutePath(), licence.getLicenseFilePath());
		assertFalse(licence.hasMultipleModes());
	}

	@Test
	void theBatchConverterGetsNoFeatureWithoutAValidLicence(@TempDir Path home) {
		AppInfo licence = new AppInfo(new AppServices(home), ProductType.MYSURVEYAPPLICATION, "NOT-A-LICENSE-KEY", true);
		assertNull(licence.getFeature("UHD"));
		assertFalse(licence.hasFeature("UHD", 1));
		// Without a valid licence the feature is refused for a value of 1 and of 0 alike.
		assertFalse(licence.hasFeature("UHD", 0));
	}
}
