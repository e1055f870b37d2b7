/*
 * Runs license auto-activation on a background thread; done then reads the kept License on the
 * event thread, saves its string and sets the host's status on success, and hides the dialog
 * whatever the outcome.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

class ActivationWorker extends SwingWorker
{
   License license;
   private final ProgressDialog dialog;
   final LicenseParser host;


   ActivationWorker(LicenseParser owner, ProgressDialog progressDialog)
   {
      dialog = progressDialog;
      host = owner;
   }

   protected void done()
   {
      boolean enabled = AppSettings4.isEnabled();
      if(license.getActivationStatus()==ActivationStatus.ACTIVATION_COMPLETED){
         host.storeLicense(license.getLicenseString());
         // Status ends at 3 when the license has no text or AppSettings4 is not enabled, and at 1
         // otherwise.
         if(license.getLicenseText()!=null) {
            host.setStatus(1);
            if(!enabled){
               host.setStatus(3);
            }
         } else {
            host.setStatus(3);
         }

      }
      dialog.setVisible(false);
   }

   protected License doInBackground()
   {
      license = LicenseValidator.autoActivate(host.createConfig(true), host.activationInfo);

      return license;
   }
}
