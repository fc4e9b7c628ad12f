/*
 * Bundles what a user may do in one application: the role, the realtime permission, the user id
 * and the credentials used. Identity depends only on application, role and realtime flag.
 */
package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.appuserdb.constants.Application;

public class ApplicationPassport {

    private Application app;
    private UserRole role;
    private boolean realtime;
    private int userId;
    private UserCredentials userCreds;

    public ApplicationPassport(Application app, UserRole role, boolean realtimePermitted, 
            int userId, UserCredentials userCreds) {
        this.app = app;
        this.role = role;
        this.realtime = realtimePermitted;
        this.userId = userId;
        this.userCreds = userCreds;
    }

    /**
     * userId and userCreds are ignored, so two users with the same application, role and flag
     * compare equal. A null app on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ApplicationPassport)) {
            return false;
        }
        ApplicationPassport ref = (ApplicationPassport) obj;
        if (app.equals(ref.app) && role.equals(ref.role)
                && realtime == ref.realtime) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the same three fields that equals compares, so equal passports always share a
        // hash code.
        return app.hashCode() ^ role.hashCode() ^ new Boolean(realtime).hashCode();
    }

    public Application getApplication() {
        return app;
    }

    public UserRole getRole() {
        return role;
    }

    public boolean realtimePermitted() {
        return realtime;
    }
    
    public int getUserId() {
        return userId;
    }

    public UserCredentials getUserCredentials() {
        return userCreds;
    }
}
