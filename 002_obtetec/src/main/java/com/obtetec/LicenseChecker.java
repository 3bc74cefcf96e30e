/*
 * Decides whether this copy is licensed by reading keyed lines from license.dat in the working
 * directory. The decoded Node value is matched against each network interface's hardware address,
 * and then the decoded Expire date is checked. The result is held in one static flag shared by all
 * callers, and isLicensed only reads it. A missing, unreadable or empty file leaves the flag
 * unchanged.
 */
package com.obtetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Level;

public class LicenseChecker {
	/**
	 * Only updateLicense raises this flag, and nothing resets it before a file check. A true value
	 * from an earlier call therefore persists unless the expiry step clears it.
	 */
	private static boolean licensed = false;
	private static final java.util.logging.Logger logger = java.util.logging.Logger
			.getLogger("ObteTec");

	/**
	 * Get the current state of the licence
	 * 
	 * @return boolean: true if this copy is licensed, else false
	 */
	public static boolean isLicensed() {
		return licensed;
	}

	/**
	 * Set the licence on, or check it against the licence file
	 * 
	 * @param on
	 *            : boolean: <code>true</code> to set the licence on,
	 *            <code>false</code> to check the licence file against the
	 *            MAC addresses of this machine and the expiry date
	 */
	public static void updateLicense(boolean on) {
		if (on)
			licensed = true;
		else {
			File licenseFile = new File("license.dat");
			if (licenseFile.exists())
				if (licenseFile.canRead() && (licenseFile.length() > 0)) {
					String licensedNodeName = "";
					String expiryDay = "";
					try {
						String companyName = "";
						BufferedReader licenseReader = new BufferedReader(
								new FileReader(licenseFile));
						String licenseInformation;
						// The first token selects the key case-insensitively and the second token
						// is its value, with later duplicates overwriting earlier ones. A key line
						// with no second token throws ArrayIndexOutOfBoundsException, which is not
						// caught here.
						while ((licenseInformation = licenseReader.readLine()) != null) {
							licenseInformation = licenseInformation.replace(
									'\t', ' ');
							licenseInformation = licenseInformation.replace(
									"^\\s+", "");
							String[] nameDetails = licenseInformation.trim()
									.split("\\s+");
							if (nameDetails[0].equalsIgnoreCase("Company")) {
								companyName = nameDetails[1];
								logger.log(Level.CONFIG, "Company = "
										+ companyName);
							} else if (nameDetails[0].equalsIgnoreCase("Node")) {
								licensedNodeName = (Base64Decoder
										.decodeToString(nameDetails[1]));
								logger.log(Level.CONFIG, "Node = "
										+ licensedNodeName);
							} else if (nameDetails[0]
									.equalsIgnoreCase("Expire")) {
								expiryDay = (Base64Decoder
										.decodeToString(nameDetails[1]));
								logger.log(Level.CONFIG, "Expire = "
										+ expiryDay);
							}
						}
						licenseReader.close();
						java.net.InetAddress address;
						try {
							// The local address is only logged, but if this lookup fails the whole
							// interface scan is skipped.
							address = java.net.InetAddress.getLocalHost();
							logger.log(Level.CONFIG,
									"Current IP address : "
											+ address.getHostAddress());
							Enumeration nets = NetworkInterface
									.getNetworkInterfaces();
							while (nets.hasMoreElements()) {
								byte[] mac = ((NetworkInterface) nets
										.nextElement()).getHardwareAddress();
								// Interfaces that report no hardware address are skipped.
								if (mac == null)
									continue;
								StringBuilder sb = new StringBuilder();
								// Each byte becomes two uppercase hex digits joined by dashes; for
								// example, 10 gives 0A and −1 gives FF. The decoded node must
								// match this text exactly, including case.
								for (int i = 0; i < mac.length; i++) {
									sb.append(String
											.format("%02X%s",
													new Object[] { mac[i],
															(i < mac.length - 1) ? "-"
																	: "" }));
								}
								logger.log(Level.CONFIG,
										"Current MAC address = "
												+ sb.toString());
								if (sb.toString().equals(licensedNodeName)) {
									licensed = true;
									logger.log(Level.CONFIG, "Licensed copy");
								}
							}
						} catch (UnknownHostException ue) {
							logger.log(Level.SEVERE, "Unknown Host", ue);
						} catch (SocketException e) {
							logger.log(Level.SEVERE, "Socket", e);
						}
					} catch (IOException e1) {
						logger.log(Level.SEVERE, "", e1);
					}

					// This check runs even after a read failure. With no Expire line, expiryDay
					// stays empty, the parse fails and the flag is cleared.
					GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
					GregorianCalendar expiry = (GregorianCalendar) GregorianCalendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd MMM yyyy", Locale.ENGLISH);
					try {
						// The parsed date is midnight at the start of that day, so the copy
						// already counts as expired during the expiry day itself.
						expiry.setTime(formatter.parse(expiryDay));
						if (today.after(expiry))
							licensed = false;
					} catch (ParseException pe) {
						logger.log(Level.SEVERE, "Date parse", pe);
						licensed = false;
					}
				}
		}
	}

}
