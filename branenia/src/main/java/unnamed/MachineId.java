package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The id of this machine that a licence is made for.
 */
public class MachineId {

	/**
	 * @return the hardware address of the first network interface that has one, in hex,
	 * else the host name
	 */
	public static String get() throws IOException {
		Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
		// Interfaces without a hardware address, such as loopback, are skipped. The first one with
		// an address in the platform's order wins.
		while(interfaces != null && interfaces.hasMoreElements()){
			byte[] address = ((NetworkInterface)interfaces.nextElement()).getHardwareAddress();
			if(address != null && address.length > 0){
				StringBuffer id = new StringBuffer();
				for(int i=0; i<address.length; i++){
					// Each byte gives two uppercase hex digits, so a six-byte address makes a
					// 12-character id.
					id.append(String.format("%02X", address[i]));
				}
				return id.toString();
			}
		}
		return InetAddress.getLocalHost().getHostName();
	}
}
