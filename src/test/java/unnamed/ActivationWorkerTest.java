/*
 * Checks that activating with a key that is not one of the product's completes no activation and
 * stores no licence.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.license4j.ActivationStatus;
import com.license4j.License;
import org.junit.jupiter.api.Test;

class ActivationWorkerTest {
	@Test
	void aKeyThatIsNotTheProductsIsNeitherActivatedNorStored() {
		LicenseParser host = new LicenseParser("NOT-A-LICENSE-KEY", ProductType.MYSURVEYAPPLICATION);
		ActivationWorker worker = new ActivationWorker(host, null);
		License license = worker.doInBackground();
		// doInBackground may return null for the bad key, so the status is checked only when a
		// licence comes back.
		if (license != null) {
			assertNotEquals(ActivationStatus.ACTIVATION_COMPLETED, license.getActivationStatus());
		}
		assertNull(host.getStoredLicense());
	}
}
