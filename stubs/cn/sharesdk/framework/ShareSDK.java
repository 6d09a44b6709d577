package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in service (ShareSDK 2.x style entry point). It only hands out
 * platforms by name; there is no WeChat here, see {@link Platform#showUser(String)}.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        // Nothing to set up: the stand-in talks to no service.
    }

    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
