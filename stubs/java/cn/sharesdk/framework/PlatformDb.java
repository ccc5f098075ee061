// Stand-in for ShareSDK's PlatformDb, written from the project's calls.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The account a platform holds after sign-in; empty here, since no sign-in service answers. */
public class PlatformDb {
    final Map<String, String> data = new HashMap<>();

    public String exportData() {
        return new JSONObject(data).toString();
    }
}
