/*
 * Holds the target URL, login credentials and the connect and read timeouts for one HTTP endpoint,
 * and builds the Basic Authorization header value; UdlCourier reads these getters each time it
 * opens a POST connection.
 */
package edu.zenvero.lgdc.https_udl;

import edu.zenvero.lgdc.appuserdb.api.UserCredentials;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

public class UdlCourierSettings {
    // contains the user information to process an HTTP request

    private URL url;
    private UserCredentials credentials;
    private int connectionTimeoutMs;
    private int socketTimeoutMs;


    public UdlCourierSettings(String urlStr, UserCredentials credentials, int connectionTimeoutMs, int socketTimeoutMs) {

        // A malformed URL string only prints a stack trace, so url stays null while the object is
        // still built.
        try {
            url = new URL(urlStr);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.credentials = credentials;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.socketTimeoutMs = socketTimeoutMs;
    }

    public URL getUrl() {
        return url;
    }

    public UserCredentials getCredentials() {
        return credentials;
    }

    // returns the user id and password encoded per HTTP basic access authentication
    public String getEncodedCredentials() {
        // Credentials must be non-null; login "user" with password "pw" gives "user:pw", returned
        // as "Basic dXNlcjpwdw==".
        String rawAuth = credentials.getUserLogin() + ":" + credentials.getUserPassword();
        // getBytes() uses the platform default charset.
        return "Basic " + new String(Base64.getEncoder().encode(rawAuth.getBytes()));
    }

    public int getConnectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    public int getSocketTimeoutMs() {
        return socketTimeoutMs;
    }


}
