/*
 * Runs deactivation for a key that is not a valid licence, with no server. It expects the stored
 * licence and the status to stay unchanged, and any licence returned not to be marked as
 * deactivated.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.license4j.ActivationStatus;
import com.license4j.License;
import org.junit.jupiter.api.Test;

class DeactivationWorkerTest {
	@Test
	void withoutTheLicenceServerNothingIsDeactivatedOrForgotten() {
		LicenseParser host = new LicenseParser("NOT-A-LICENSE-KEY", ProductType.MYSURVEYAPPLICATION);
		host.storeLicense("STORED");
		host.setStatus(1);
		// doInBackground is called directly on the test thread, so its result can be checked at
		// once.
		License license = new DeactivationWorker(host, null).doInBackground();
		if (license != null) {
			assertNotEquals(ActivationStatus.DEACTIVATION_COMPLETED, license.getActivationStatus());
		}
		assertEquals("STORED", host.getStoredLicense());
		assertEquals(1, host.getStatus());
	}
}
