/*
 * Support dialog for a license dialog; every constructor argument goes unchanged to SupportDialog.
 */
package unnamed;

public class CryptlexSupportDialog extends SupportDialog {
	private static final long serialVersionUID = 1L;

	public CryptlexSupportDialog(LicenseDialog owner, boolean fresh, String catalogId, String hardwareId, AppInfo info) {
		super(owner, fresh, catalogId, hardwareId, info);
	}
}
