// Stand-in for ShareSDK's OnekeyShare, written from the project's calls: it opens the system share sheet.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * show() sends the title, text and url as ACTION_SEND text through Intent.createChooser. The
 * system sheet carries text only, so the image and the site fields are not sent.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** Reports onComplete once the sheet is started, onError if nothing can show it. */
    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform("SystemShare");
        if (customizeCallback != null) customizeCallback.onShare(platform, params);
        String text = params.getText() == null ? "" : params.getText();
        if (params.getUrl() != null) text = (text + " " + params.getUrl()).trim();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            if (callback != null) callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(platform, Platform.ACTION_SHARE, e);
        }
    }
}
