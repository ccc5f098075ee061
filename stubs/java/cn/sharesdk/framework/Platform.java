// Stand-in for ShareSDK's Platform, written from the project's calls: no sign-in service is reachable.
package cn.sharesdk.framework;

import android.util.Log;

/** A sign-in and share platform by name. showUser reports onError on a background thread. */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return !db.data.isEmpty();
    }

    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    public void SSOSetting(boolean disabled) {
        Log.d("ShareSDK", name + " SSO disabled " + disabled);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        PlatformActionListener receiver = listener;
        if (receiver == null) return;
        new Thread(() -> receiver.onError(this, ACTION_USER_INFOR,
                new IllegalStateException(name + " sign-in service is not available")), "ShareSDK").start();
    }

    public PlatformDb getDb() {
        return db;
    }

    /** What a share sends; a ShareContentCustomizeCallback may change it before it goes. */
    public static class ShareParams {
        private String title, text, url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
