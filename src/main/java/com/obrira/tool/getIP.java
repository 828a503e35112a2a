package com.obrira.tool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 本机的IP地址，以逗号分隔 */
public class getIP {

	public static String myIP() throws IOException {
		List<String> ips = new ArrayList<String>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
				// A 4-byte raw address is IPv4; IPv6 addresses have 16 bytes and are skipped.
				if (!ia.isLoopbackAddress() && ia.getAddress().length == 4)
					ips.add(ia.getHostAddress());
			}
		}
		if (ips.isEmpty())
			ips.add(InetAddress.getLocalHost().getHostAddress());
		StringBuilder sb = new StringBuilder();
		for (String ip : ips)
			sb.append(sb.length() == 0 ? "" : ",").append(ip);
		return sb.toString();
	}
}
