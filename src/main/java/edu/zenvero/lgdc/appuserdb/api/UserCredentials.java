package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.project.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class UserCredentials {

	public static final String USER_LOGIN = "UserLogin";
	public static final String USER_PASSWORD = "UserPassword";
	public static final String GUEST_EMAIL = "GuestEmail";
	public static final String GUEST_AFF = "GuestAffiliation";
	public static final String USER_HOST = "UserHost";
	
	/**
	 * Map of credentials fields to their values
	 */
	private final Map<String, String> userCredentials = new HashMap<String, String>();
	
	/**
	 * Each file is opened only if it is non-null and is a regular file; if neither exists the call
	 * throws. The host address is added after reading, and then guest email syntax is checked.
	 */
	public void read(Application application, File guestInfoFile, File userCredsFile) throws FileNotFoundException {
		FileInputStream guestFis = null, userFis = null;
		if (guestInfoFile != null && guestInfoFile.isFile()) {			
			guestFis = new FileInputStream(guestInfoFile);
		}
		if (userCredsFile != null && userCredsFile.isFile()) {
			userFis = new FileInputStream(userCredsFile);
		}
		if (userFis == null && guestFis == null) {
			throw new RuntimeException("Connection credentials are not defined for "
					+ application.getName() + "; cannot continue...");
		}
		read(application, guestFis, userFis);
		
		userCredentials.put(USER_HOST, readMyHostInformation());
		validate();
	}
	
	public String readMyHostInformation() {
		String ipAddress = "";
		Enumeration<NetworkInterface> interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			ipAddress += "IP";
			while(interfaces.hasMoreElements())
			{
				NetworkInterface networkInterface = interfaces.nextElement();
				for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements();)
				{
					InetAddress addr = addresses.nextElement();
					// keep IPv4 addresses only, skipping loopback
					if (!addr.getHostAddress().contains(":") && !addr.getHostAddress().contains("127."))
						ipAddress+=":" + addr.getHostAddress();
				}
			}
			return ipAddress;
		} catch (SocketException e1) {
			Console.showError("Local network request of host information failed");
		}
		return ipAddress;
	}

	private void validate() {
		if (isGuest()) {
			try {
				InternetAddress email = new InternetAddress(getGuestEmail());
				email.validate();
			} catch (AddressException e) {
				Console.showError("Guest email does not pass syntax validation. Please retry");
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reads streams as either guest credentials or user credentials; guest
	 * credentials are simply the email address and an organization. User
	 * credentials are the login and the password.
	 * 
	 * If the user credentials are missing, then we default to guest access if it exists; if niether exist,
	 * then the application will not work, and a RuntimeException is thrown by this method.
	 * 
	 * @param application
	 *            The application the credentials are read for
	 * @param isGuest
	 *            The stream for the guest credentials
	 * @param isUser
	 *            The stream for the user access credentials
	 */
	private void read(Application application, InputStream isGuest, InputStream isUser) {
		// Clearing first means a re-read never keeps old entries. User entries are read before
		// guest entries, and both can be present together.
		userCredentials.clear();
		try {
			read(isUser, userCredentials, USER_LOGIN, USER_PASSWORD);
		} catch (IOException e) {
			Console.showWarn("Registered user credentials are not specified, defaulting to the guest access");
		}
		try {
			read(isGuest, userCredentials, GUEST_EMAIL, GUEST_AFF);
		} catch (IOException e) {
			Console.showWarn("Guest credentials are not available");
		}
		if (userCredentials.isEmpty()) {
			throw new RuntimeException("Neither user nor guest credentials could be found for "
					+ application.getName());
		}
	}
	
	/**
	 * Returns true if and only if the UserName is not present. Note that if
	 * validate() has been called on this, presence of one credentials fields
	 * should imply presence of the other field.
	 * 
	 * @return
	 */
	public boolean isGuest() {
		return !userCredentials.containsKey(USER_LOGIN);
	}

	/**
	 * Returns the Map containing the user credentials.
	 * 
	 * @return
	 */
	public Map<String, String> getCredentials() {
		return userCredentials;
	}

	public String getUserLogin() {
		return userCredentials.get(USER_LOGIN);
	}

	public String getUserPassword() {
		return userCredentials.get(USER_PASSWORD);
	}

	public String getGuestEmail() {
		return userCredentials.get(GUEST_EMAIL);
	}

	public String getGuestAffiliation() {
		return userCredentials.get(GUEST_AFF);
	}

	public String getUserHost() {
		return userCredentials.get(USER_HOST);
	}
	
	public void setUserHost(String ipAddress) {
		userCredentials.put(USER_HOST, ipAddress);
	}
	
	/**
	 * The host is refreshed from the local interfaces every time credentials are set.
	 */
	public void setUserCredentials(String username, String password) {
		userCredentials.put(USER_LOGIN, username);
		userCredentials.put(USER_PASSWORD, password);
		userCredentials.put(USER_HOST, readMyHostInformation());
	}

	/**
	 * Replaces all fields; null or empty arguments leave their key absent, so isGuest becomes true
	 * when the login is empty.
	 */
	public void set(String userLogin, String userPassword, String guestEmail, String guestAffiliation, String ipAddress) {
		userCredentials.clear();
		if (userLogin != null && userLogin.length()>0) {
			userCredentials.put(USER_LOGIN, userLogin);
		}
		if (userPassword != null && userPassword.length()>0) {
			userCredentials.put(USER_PASSWORD, userPassword);
		}
		if (guestEmail != null && guestEmail.length()>0) {
			userCredentials.put(GUEST_EMAIL, guestEmail);
		}
		if (guestAffiliation != null && guestAffiliation.length()>0) {
			userCredentials.put(GUEST_AFF, guestAffiliation);
		}
		if (ipAddress != null && ipAddress.length()>0) {
			userCredentials.put(USER_HOST, ipAddress);
		} 
	}
	
	/**
	 * Reads the input stream (creds resource) and adds entries in it to the
	 * info map. The first line in the stream is assigned the first key, and the
	 * second line in the stream (if present) is assigned the second key. Lines
	 * starting with '#' and empty lines are skipped.
	 * 
	 * @param is
	 * @param info
	 * @param firstLineKey
	 * @param secondLineKey
	 * @throws IOException
	 */
	private void read(InputStream is, Map<String, String> info, String firstLineKey, String secondLineKey) throws IOException {
		if (is == null) {
			return;
		}
		boolean firstItemDone = false;
		try (BufferedReader reader = 
				new BufferedReader(new InputStreamReader(is))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#")) {
					continue; // comment line
				}
				if (line.isEmpty()) { // empty line
					continue;
				}
				// At most two values are read; any lines after the second non-comment line are
				// ignored.
				if (firstItemDone) {
					info.put(secondLineKey, line);
					break;
				} else {
					info.put(firstLineKey, line);
					firstItemDone = true;
				}
			}
		}
	}

	@Override
	public String toString() {
		// Guest accounts print the affiliation and users print the login; the password never
		// appears.
		return (isGuest() ? "| Guest account: " + getGuestAffiliation()
				: "| User account: " + getUserLogin());
	}
}
