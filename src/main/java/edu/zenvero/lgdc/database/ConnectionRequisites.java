package edu.zenvero.lgdc.database;

import java.text.ParseException;
import java.util.Objects;

public class ConnectionRequisites {
    /**
     * Title given to the instance that createEmpty returns.
     */
    public static final String NONE_STR = "NONE";

    private final String title;

    private final String protocol;

    private final String host;

    private final String filename;

    private final String username;

    private final String pass;

    private final String role;

    private final String driverClassName;

    public ConnectionRequisites(String title,
                                String protocol,
                                String host,
                                String filename,
                                String username,
                                String pass,
                                String role,
                                String driverClassName) {

	// Title and pass keep surrounding whitespace while the other text fields are trimmed; role
	// alone may be null, and a null in any other argument throws NullPointerException.
	this.title = Objects.requireNonNull(title);
	this.protocol = Objects.requireNonNull(protocol).trim();
	this.host = Objects.requireNonNull(host).trim();
	this.filename = Objects.requireNonNull(filename).trim();
	this.username = Objects.requireNonNull(username).trim();
	this.pass = Objects.requireNonNull(pass);
	this.role = role;
	this.driverClassName = Objects.requireNonNull(driverClassName).trim();
    }

    public ConnectionRequisites(String title,
                                String url,
                                String username,
                                String pass,
                                String role,
                                String driverClassName)
	    throws ParseException {

	this.title = Objects.requireNonNull(title);

	// parseURL trims the URL and returns parts already checked to be non-empty and free of spaces,
	// so they need no trim here; a URL without "://" or a following "/" throws ParseException.
	String[] parts = parseURL(Objects.requireNonNull(url));

	this.protocol = parts[0];
	this.host = parts[1];
	this.filename = parts[2];
	this.username = Objects.requireNonNull(username).trim();
	this.pass = Objects.requireNonNull(pass);
	this.role = role;
	this.driverClassName = Objects.requireNonNull(driverClassName).trim();

    }

    /**
     * Wraps the URL constructor so that a malformed URL surfaces as an unchecked RuntimeException
     * with the ParseException as its cause.
     */
    public static ConnectionRequisites createConnectItem(String title,
                                                         String url,
                                                         String username,
                                                         String pass,
                                                         String role,
                                                         String driverClassName) {
	try {
	    return new ConnectionRequisites(title,
					    url,
					    username,
					    pass,
					    role,
					    driverClassName);
	} catch (ParseException ex) {
	    throw new RuntimeException(ex);
	}
    }

    public String getTitle() {
	return title;
    }

    public String getProtocol() {
	return protocol;
    }

    public String getHost() {
	return host;
    }

    public String getFilename() {
	return filename;
    }

    public String getUsername() {
	return username;
    }

    public String getPass() {
	return pass;
    }

    public String getRole() {
	return role;
    }

    public String getDriverClassName() {
	return driverClassName;
    }

    public String getURL() {
	String databaseURL =  protocol + "://" + host + "/" + filename;

        String modifiers = "";
        if (protocol.contains("firebird") && role != null && !role.isEmpty())
            modifiers = "?sql_role_name=" + role;

        return databaseURL + modifiers;
    }

    private static String[] parseURL(String url)
	    throws ParseException {

	url = url.trim();

	String[] parts = new String[3];
	int pos;

	pos = url.indexOf("://");

	if (pos < 0)
	    throw new ParseException("protocol not found in url, " + url, 0);

	parts[0] = url.substring(0, pos);

	if (parts[0].length() == 0
		|| parts[0].contains(" "))
	    throw new ParseException("illegal protocol in url, " + url,
				     0);

	// The host is searched for only in the text after "://", so a slash inside the protocol is not
	// taken as the end of the host.
	url = url.substring(pos + "://".length());
	pos = url.indexOf('/');

	if (pos < 0)
	    throw new ParseException("host not found in url, " + url,
				     0);

	parts[1] = url.substring(0, pos);

	if (parts[1].length() == 0
		|| parts[1].contains(" "))
	    throw new ParseException("illegal host in url, " + url,
				     0);

	parts[2] = url.substring(pos + "/".length());

	if (parts[2].length() == 0
		|| parts[2].contains(" "))
	    throw new ParseException("illegal filename in url, " + url,
				     0);

	return parts;
    }

    /**
     * Empty exactly when the host is empty, which holds for createEmpty and for direct
     * construction with a blank host.
     */
    public boolean isEmpty() {
	return host.isEmpty();
    }

    /**
     * Empty strings rather than nulls let every getter and append work on this instance.
     */
    public static ConnectionRequisites createEmpty() {
	return new ConnectionRequisites(NONE_STR,
					"",
					"",
					"",
					"",
					"",
					"",
	                "");
    }

    public static ConnectionRequisites parse(String connectItemAsStr) {
	// The assert runs only with assertions enabled; otherwise a null argument fails at trim with
	// NullPointerException.
	assert connectItemAsStr != null;

	connectItemAsStr = connectItemAsStr.trim();

	// A comma that append wrote inside a field has a backslash before it and splits nothing.
	String[] parts = connectItemAsStr.split("(?<!\\\\),");
	// Escaped commas become plain commas again, so "a\,b" yields the field "a,b".
	for (int i = 0; i < parts.length; i++)
	    parts[i] = parts[i].replace("\\,", ",");

	// String.split drops trailing empty fields, so the line append writes for createEmpty,
	// "NONE,,,,,,,", yields one field and returns here; a line ending in an empty role and driver
	// arrives with 6 fields and is read by the URL-first branch below.
	if (parts.length < 3) {
	    return createEmpty();
        }

        String title, protocol, host, filename, user, pass, role, driver;

	title = parts[0].trim();

	// Three to six fields are first read as "title,url,user[,pass[,role[,driver]]]". If the URL
	// does not parse, the fields are read as "title,protocol,host,filename[,user[,pass]]", which
	// needs at least 4 fields or an index exception is thrown.
	if (parts.length <= 6) {
	    try {
	        String[] urlParts = parseURL(parts[1]);
            protocol = urlParts[0];
            host = urlParts[1];
            filename = urlParts[2];
            user = parts[2].trim();
            pass = parts.length < 4 ? "" : parts[3].trim();
            role = parts.length < 5 ? "" : parts[4].trim();
            driver = parts.length < 6 ? "" : parts[5].trim();

	    }catch(ParseException ex) {
            protocol = parts[1].trim();
            host = parts[2].trim();
            filename = parts[3].trim();
            user = parts.length < 5 ? "" : parts[4].trim();
            pass = parts.length < 6 ? "" : parts[5].trim();
            role = "";
            driver = "";
        }
	}else {
	    // Seven or more fields are read by position as
	    // title,protocol,host,filename,user,pass,role,driver, the layout append writes; fields
	    // past the eighth are ignored.
	    protocol = parts[1].trim();
	    host = parts[2].trim();
	    filename = parts[3].trim();
	    user = parts[4].trim();
	    pass = parts.length < 6 ? "" : parts[5].trim();
	    role = parts.length < 7 ? "" : parts[6].trim();
	    driver = parts.length < 8 ? "" : parts[7].trim();
        }

	// None of these values is null, so the direct constructor only trims them again.
	return new ConnectionRequisites(title,
					protocol,
					host,
					filename,
					user,
					pass,
					role,
					driver);
    }

    /**
     * Writes the same 8-field split layout that parse reads back, with a backslash before each
     * comma inside a field. A null role is written as an empty field.
     */
    public StringBuilder append(StringBuilder sb) {

	return sb.append(escape(title)).append(',')
		.append(escape(protocol)).append(',')
		.append(escape(host)).append(',')
		.append(escape(filename)).append(',')
		.append(escape(username)).append(',')
		.append(escape(pass)).append(',')
		.append(role == null ? "" : escape(role)).append(',')
		.append(escape(driverClassName));
    }

    /**
     * Prefixes each comma with a backslash, e.g. "a,b" becomes "a\,b", which the lookbehind split
     * in parse leaves unsplit.
     */
    private static String escape(String field) {
	return field.replace(",", "\\,");
    }

    @Override
    public String toString() {
	// 128 is only the builder's starting capacity; longer lines make it grow.
	return append(new StringBuilder(128)).toString();
    }

    /**
     * Tests the driver class name, whereas getURL tests the protocol, so the two checks can give
     * different answers for one instance.
     */
    public boolean isFirebird() {
       return driverClassName.contains("firebird");
    }
}
