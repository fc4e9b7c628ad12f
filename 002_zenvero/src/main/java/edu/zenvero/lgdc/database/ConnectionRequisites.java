package edu.zenvero.lgdc.database;

import java.text.ParseException;
import java.util.Objects;

/*
*
* Immutable
*/
public class ConnectionRequisites {

    /**
     * Used as the title of the placeholder built by createEmpty.
     */
    public final static String NONE_STR = "NONE";

    private final String title;
    private final String protocol;
    private final String host;
    private final String filename;
    private final String username;
    private final String pass;
    private final String role;
    private final String driverClassName;

    public ConnectionRequisites(String title, String protocol, String host, String filename,
                                    String username, String pass, String role, String driverClassName) {
        // Every field but role must be non-null or a NullPointerException is thrown; role may be
        // null, which getURL and append both handle.
        this.title    = Objects.requireNonNull(title);
        this.protocol = Objects.requireNonNull(protocol).trim();
        this.host     = Objects.requireNonNull(host).trim();
        this.filename = Objects.requireNonNull(filename).trim();
        this.username = Objects.requireNonNull(username).trim();
        this.pass     = Objects.requireNonNull(pass);
        this.role     = role;
        this.driverClassName = Objects.requireNonNull(driverClassName).trim();
    }

    public ConnectionRequisites(String title, String url,
                                    String username, String pass, String role, String driverClassName) throws ParseException {
        this.title    = Objects.requireNonNull(title);
        String[] part = parseURL(Objects.requireNonNull(url));
        this.protocol = part[0];
        this.host     = part[1];
        this.filename = part[2];
        this.username = Objects.requireNonNull(username).trim();
        this.pass     = Objects.requireNonNull(pass);
        this.role     = role;
        this.driverClassName = Objects.requireNonNull(driverClassName).trim();
    }

    public static ConnectionRequisites createConnectItem(String title, String url,
                                    String username, String pass, String role, String driverClassName) {
        try {
            // Turns the checked ParseException into an unchecked one, so callers need no try
            // block.
            return new ConnectionRequisites(title, url, username, pass, role, driverClassName);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public String getTitle   () { return title;}
    public String getProtocol() { return protocol;}
    public String getHost    () { return host;}
    public String getFilename() { return filename;}
    public String getUsername() { return username;}
    public String getPass    () { return pass;}
    public String getRole    () { return role; }
    public String getDriverClassName() { return driverClassName;}

    public String getURL() {
        String databaseURL = protocol + "://" + host + "/" + filename;
        String modifiers = "";
        if (protocol.contains("firebird"))
            if ((role != null) && !role.isEmpty()) modifiers = "?sql_role_name=" + role;
        return (databaseURL + modifiers);
    }

    private static String[] parseURL(String url) throws ParseException {
        url = url.trim();
        String[] part = new String[3];
        int pos = url.indexOf("://");
        if (pos < 0) throw new ParseException("protocol not found in url, " + url, 0);
        part[0] = url.substring(0, pos);
        if (part[0].length() == 0 || part[0].contains(" "))
            throw new ParseException("illegal protocol in url, " + url, 0);
        url = url.substring(pos + "://".length());
        pos = url.indexOf('/');
        if (pos < 0) throw new ParseException("host not found in url, " + url, 0);
        part[1] = url.substring(0, pos);
        if (part[1].length() == 0 || part[1].contains(" "))
            throw new ParseException("illegal host in url, " + url, 0);
        part[2] = url.substring(pos + 1);
        if (part[2].length() == 0 || part[2].contains(" "))
            throw new ParseException("illegal filename in url, " + url, 0);
        return part;
    }

    public boolean isEmpty() {
        // Only the host decides emptiness, which matches the empty host passed by createEmpty.
        return host.isEmpty();
    }

    public static ConnectionRequisites createEmpty() {
        String none = NONE_STR;
        return new ConnectionRequisites(none,
                                       "", "", "", "", "", "", "");
    }

    public static ConnectionRequisites parse(String connectItemAsStr) {
        assert connectItemAsStr != null;
        connectItemAsStr = connectItemAsStr.trim();
        // The format mirrors append: either title,url,user,... or
        // title,protocol,host,file,user,... .
        // A comma that append wrote inside a field has a backslash before it and splits nothing.
        String[] part = connectItemAsStr.split("(?<!\\\\),");
        // Unescaping runs after the split, so a restored comma can no longer split a field.
        for (int i = 0; i < part.length; i++) part[i] = part[i].replace("\\,", ",");
        // Text with fewer than three fields yields the empty placeholder instead of an exception.
        if (part.length < 3) return createEmpty();

        String title    = part[0].trim();
        String protocol;
        String host;
        String filename;
        String username;
        String pass;
        String role;
        String driverClassName;

        // More than six fields means the split-out form written by append; with exactly seven
        // fields, driverClassName falls back to "".
        if (part.length > 6) {
            protocol = part[1].trim();
            host     = part[2].trim();
            filename = part[3].trim();
            username = part[4].trim();
            pass     = (part.length < 6)? "" : part[5].trim();
            role     = (part.length < 7)? "" : part[6].trim();
            driverClassName = (part.length < 8)? "" : part[7].trim();
        } else {
            // The URL form is title,url,user with optional pass, role and driver. String.split
            // drops trailing empty fields, so an appended line whose role and driver are empty
            // arrives with six fields. parseURL then fails on the bare protocol, and the catch
            // reads it as the split-out form.
            try {
                String[] url = parseURL(part[1]);
                protocol = url[0];
                host     = url[1];
                filename = url[2];
                username = part[2].trim();
                pass     = (part.length < 4)? "" : part[3].trim();
                role     = (part.length < 5)? "" : part[4].trim();
                driverClassName = (part.length < 6)? "" : part[5].trim();
            } catch (ParseException pe) {
                // This fallback reads the split-out form; user and pass may be missing.
                protocol = part[1].trim();
                host     = part[2].trim();
                filename = part[3].trim();
                username = (part.length < 5)? "" : part[4].trim();
                pass     = (part.length < 6)? "" : part[5].trim();
                role     =  "";
                driverClassName =  "";
            }
        }

        // Goes through the trimming constructor, so every field is non-null here and role is never
        // null.
        return new ConnectionRequisites(title,
                                        protocol, host, filename, username, pass, role, driverClassName);
    }

    /**
     * Writes all eight fields comma-separated, so parse reads them back through the split-out
     * branch; a comma inside a field gets a backslash before it, and a null role is written as an
     * empty field.
     */
    public StringBuilder append(StringBuilder sb) {
        return
          sb.append(escape(title))   .append(',')
            .append(escape(protocol)).append(',')
            .append(escape(host))    .append(',')
            .append(escape(filename)).append(',')
            .append(escape(username)).append(',')
            .append(escape(pass))    .append(',')
            .append(role == null ? "" : escape(role)).append(',')
            .append(escape(driverClassName))
            ;
    }

    private static String escape(String field) { return field.replace(",", "\\,"); }

    @Override
    public String toString() {
        // 128 is only the starting capacity; the builder grows for longer lines.
        return append(new StringBuilder(128)).toString();
    }
}
