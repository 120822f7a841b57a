/*
 * Process-wide holder of the current PSAuth.
 */
package bratatix.wp.controller;

public class UserManager {

    private static final UserManager instance = new UserManager();

    private PSAuth psAuth;

    public static UserManager getInstance() {
        return instance;
    }

    synchronized public PSAuth getPsAuth() {
        // Returns null until Main's start installs an instance.
        return psAuth;
    }

    synchronized public void setPsAuth(PSAuth psAuth) {
        this.psAuth = psAuth;
    }
}
