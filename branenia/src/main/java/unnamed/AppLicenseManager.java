package unnamed;

import java.io.IOException;
import java.util.Map;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;

/**
 * Installs and verifies CL Buddy licences; a licence is valid only on the machine it was made
 * for, named by "machineId" in its extra map.
 */
public class AppLicenseManager extends LicenseManager {

	public AppLicenseManager(AppLicenseParam param) {
		super(param);
	}

	/**
	 * The base checks run first, so a licence they refuse never reaches the machine check.
	 */
	protected synchronized void validate(LicenseContent content) throws LicenseContentException {
		super.validate(content);
		String machineId;
		try {
			machineId = MachineId.get();
		} catch (IOException e) {
			throw new LicenseException("cannot read the machine id: " + e.getMessage());
		}
		Map extra = (Map)content.getExtra();
		// A missing extra map, a missing "machineId" entry or a different id all refuse the
		// licence, since equals with a null argument is false.
		if(extra == null || !machineId.equals(extra.get("machineId"))){
			throw new LicenseException("the license is not for machine " + machineId);
		}
	}
}
