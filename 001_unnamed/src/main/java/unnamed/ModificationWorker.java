/*
 * Modifies a license in the background with LicenseValidator.modifyLicense, passing the host's
 * modification info and the key given at construction. done stores the new license string and sets
 * status 1 on success, then hides the dialog.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ModificationStatus;

import javax.swing.SwingWorker;

class ModificationWorker extends SwingWorker
{
   License license;
   private final ProgressDialog dialog;
   final LicenseParser host;
   private final String newKey;


   ModificationWorker(LicenseParser owner, ProgressDialog progressDialog, String index)
   {
      dialog = progressDialog;
      this.host = owner;
      this.newKey = index;
   }

   protected void done()
   {
      // A modification that was already completed earlier also counts as success, so the stored
      // license is refreshed in either case.
      if(license.getModificationStatus() == ModificationStatus.MODIFICATION_COMPLETED ||
              license.getModificationStatus()==ModificationStatus.MODIFICATION_COMPLETED_PREVIOUSLY){
         host.storeLicense(license.getLicenseString());
         host.setStatus(1);
      }

      dialog.setVisible(false);
   }

   protected License doInBackground()
   {
      license = LicenseValidator.modifyLicense(host.createConfig(false), host.modificationInfo, newKey);
      return license;
   }
}
