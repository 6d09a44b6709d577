package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (a sign-in platform such as WeChat). There is no WeChat app
 * or service here, so asking for the user always reports an error to the listener.
 */
public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onError at once, on the calling thread (8 is the "user info" action).
     */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, 8, new IllegalStateException(name + " is not available"));
        }
    }

    public void removeAccount() {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }
}
