package unnamed;

import de.schlichtherle.license.LicenseContentException;

/**
 * Thrown when a licence is not valid for this machine.
 */
public class LicenseException extends LicenseContentException {

	/**
	 * Extends LicenseContentException so validate can throw it as its declared type.
	 */
	public LicenseException(String message) {
		super(message);
	}
}
