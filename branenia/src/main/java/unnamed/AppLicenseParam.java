package unnamed;

import java.util.prefs.Preferences;

import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;

/**
 * The licensing parameters of CL Buddy: its subject, the preferences node that keeps the
 * installed licence, the maker's public certificate store and the cipher of the stored licence.
 * The public store is not shipped, so no licence can be installed or verified without it.
 */
public class AppLicenseParam extends DefaultLicenseParam {

	public AppLicenseParam() {
		// The preferences node is keyed by this class's package, so moving the class loses the
		// installed licence. Store alias, passwords and cipher password must match those the
		// licences were made with.
		super("CL Buddy",
				Preferences.userNodeForPackage(AppLicenseParam.class),
				new DefaultKeyStoreParam(AppLicenseParam.class, "publicCerts.store", "publiccert", "publicstore1", null),
				new DefaultCipherParam("licensecipher1"));
	}
}
