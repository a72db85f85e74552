/*
 * Stand-in for the class that holds the program's hidden strings: it decodes none. Its value is
 * the setting "encoded." + the first long in hex where one is given, else a string made from the
 * longs themselves, the same on every run.
 */
package unnamed;

/**
 * A string that the code names by a list of longs.
 */
public class EncodedString {
	public final String value;

	public EncodedString(long[] longs) {
		StringBuffer made = new StringBuffer();
		for (int i = 0; i < longs.length; i++) {
			made.append(Long.toHexString(longs[i]));
		}
		value = System.getProperty("encoded." + Long.toHexString(longs[0]), made.toString());
	}
}
