// Stand-in for ShareSDK's ShareSDK entry, written from the project's calls.
package cn.sharesdk.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new ConcurrentHashMap<>();

    /** One Platform per name ("Wechat", "QQ", ...). */
    public static Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, Platform::new);
    }
}
