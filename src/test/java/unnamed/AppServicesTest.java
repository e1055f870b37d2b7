/*
 * Checks AppServices: settings saved by one instance are read back by a new one over the same home
 * folder, names are made fit for files, an unvalidated licence leaves the edition a trial, and
 * projects go under the output folder until another location is set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppServicesTest {

	@Test
	void settingsSurviveSaveAndReload(@TempDir Path home) {
		AppServices services = new AppServices(home);
		services.setOutputDir(home.resolve("out").toString());
		services.setLibraryPath("/lib");
		services.setLoggingEnabled(false);
		assertTrue(services.save());
		// save writes settings.properties in the home folder, which the second instance reads.
		assertTrue(Files.exists(home.resolve("settings.properties")));

		AppServices again = new AppServices(home);
		assertEquals(home.resolve("out"), again.getOutputRoot());
		assertEquals(Path.of("/lib"), again.getLibraryPath());
		assertFalse(again.isLoggingEnabled());
		// Packaging was never set, so true comes from its default after the reload.
		assertTrue(again.isPackagingEnabled());
		// With false the build path is the build subfolder of the output folder.
		assertEquals(home.resolve("out").resolve("build"), again.resolveBuildPath(false));
	}

	@Test
	void namesAreNormalizedForFiles() {
		// Trimmed, lower-cased, accents dropped and spaces turned to underscores with the dot
		// kept: " Café Crème 1.0 " gives "cafe_creme_1.0".
		assertEquals("cafe_creme_1.0", AppServices.normalize(" Café Crème 1.0 "));
		// null gives an empty string rather than an error.
		assertEquals("", AppServices.normalize(null));
	}

	@Test
	void withoutAValidatedLicenceTheProgramStaysATrial(@TempDir Path home) {
		AppInfo stored = new AppInfo(new AppServices(home), "SOME-STORED-KEY");
		assertFalse(stored.isLicensed());
		assertFalse(stored.isValid());
		assertEquals(Edition.UNDEFINED, stored.getEdition());
		assertTrue(EditionValidator.isTrial());
		assertTrue(EditionValidator.isRestricted());
		assertFalse(EditionValidator.isBasic());
		assertFalse(DeviceType.MSCREATOR.isEnabled());
	}
	@Test
	void projectsGoToTheDefaultFolderUntilTheUserChoosesAnother(@TempDir Path home) {
		AppServices services = new AppServices(home);
		services.setOutputDir(home.resolve("out").toString());
		assertTrue(services.usesDefaultLocation(null));
		// With true the folder is created as well as returned, as the next check shows.
		assertEquals(home.resolve("out").resolve("p1"), services.resolveLocation(null, true, "p1"));
		assertTrue(Files.isDirectory(home.resolve("out").resolve("p1")));
		services.setProjectLocation("custom");
		assertFalse(services.usesDefaultLocation(null));
	}
}
