package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the lines of an SMS text for the gateway.
 */
public class MessageEncoder {

	/**
	 * @return the Base64 form of the text's UTF-8 bytes
	 */
	public String encode(String text) {
		// Encoding to UTF-8 first keeps non-ASCII text intact. A null text throws
		// NullPointerException.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
