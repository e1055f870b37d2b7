/*
 * Runs license deactivation in the background with LicenseValidator.autoDeactivate and the host's
 * deactivation info; done clears the stored license and sets status 0 only when deactivation
 * completed.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

class DeactivationWorker extends SwingWorker
{
   License license;
   final LicenseParser host;
   private final ProgressDialog dialog;

   DeactivationWorker(LicenseParser owner, ProgressDialog progressDialog)
   {
      dialog = progressDialog;
      host = owner;
   }

   protected void done()
   {
      if (license.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED)
      {
         host.storeLicense(null);
         host.setStatus(0);
      }
      // The dialog is hidden whatever the outcome, so a failed deactivation still closes it.
      dialog.setVisible(false);
   }

   protected License doInBackground()
   {
      license = LicenseValidator.autoDeactivate(host.createConfig(false), host.deactivationInfo);

      return license;
   }
}
