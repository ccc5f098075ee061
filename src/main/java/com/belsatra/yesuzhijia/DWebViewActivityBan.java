/*
 * Shows a web page in the smtt WebView and connects the page's file-upload requests to the system
 * image picker. The title and URL come from intent extras when they are non-empty. A chooser
 * callback from MyWebChromeClient is stored in mUploadMessage or mUploadCallbackAboveL, then
 * selectImage opens the gallery. onActivityResult passes the picked image through afterChosePic
 * and getRealFilePath, which resolve and compress it. It then answers the stored callback with the
 * compressed file's URI and clears it, so the page can ask again.
 */
package com.belsatra.yesuzhijia;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.example.threelibrary.ui.custom.CommentLayout;
import com.example.threelibrary.util.FileUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class DWebViewActivityBan extends MActivity {
    private WebView dWebView;
    /**
     * Pending single-URI callback from the openFileChooser overloads; while it is non-null, new
     * requests of this kind are ignored.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser, answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String webUrl = "http://www.baidu.com";
    private String webTitle = "详情";
    /**
     * Set by selectImage to the temp directory plus compress.png; afterChosePic then swaps the
     * extension to match the picked file.
     */
    String compressPath = "";
    public WebSettings settings;
    /**
     * The two request codes tell onActivityResult which stored callback the picker result belongs
     * to.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    WebViewClient webViewClient;
    CommentLayout commentLayout = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_webview);
        initFunActivity(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Extras only replace the defaults above when they are non-empty, so a missing extra keeps
        // the default.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("wetTitle"))) {
            webTitle = getIntent().getStringExtra("wetTitle");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("webUrl"))) {
            webUrl = getIntent().getStringExtra("webUrl");
        }
        dWebView = findViewById(R.id.d_webview);
        initWebView();
        // Loaded after initWebView so the settings and clients are already in place for the first
        // page.
        dWebView.loadUrl(webUrl);
        initCommmit();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void active_back(View view) {
        finish();

    }

    /**
     * Sets up the comment bar; each submitted comment is currently just shown as a toast.
     */
    public void initCommmit() {
        commentLayout = findViewById(R.id.mComment);
        commentLayout.initWebCommentLayout(this);
        commentLayout.setOnCommentListener(new CommentLayout.OnCommentListener() {
            @Override
            public void callback(String comment) {
                TrStatic.Dtoast(thisActivity, comment);
            }
        });
    }


    public void initWebView() {
        settings = dWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        dWebView.getSettings().setDomStorageEnabled(true);

        // Returning true after loading the URL here keeps every link navigation inside this
        // WebView.
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the whole web view is hidden and a toast is shown instead of the
                // error page.
                view.setVisibility(View.GONE);
                TrStatic.Dtoast(DWebViewActivityBan.this, "网络异常");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        };

        dWebView.setWebViewClient(webViewClient);

        dWebView.setWebChromeClient(new MyWebChromeClient() {

        });
    }

    /**
     * Makes sure the temp directory exists and deletes any earlier compress.png, so a leftover
     * file is never returned. It then starts the gallery pick, whose result arrives in
     * onActivityResult under the given request code.
     */
    private void selectImage(int requestCode) {


        compressPath = Environment.getExternalStorageDirectory()
                .getPath() + "/QWB/temp";
        File f = new File(compressPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        compressPath += File.separator + "compress.png";
        File temp = new File(compressPath);
        if (temp.exists()) {
            temp.delete();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);

    }

    /**
     * All three openFileChooser overloads funnel into the two-argument one, so the pending-request
     * check there applies to each of them.
     */
    class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (mUploadMessage != null) return;
            mUploadMessage = valueCallback;
            Log.d("tbtbtb", "未打开页面0");
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);

        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {

            Log.d("tbtbtb", "未打开页面1");
            openFileChooser(valueCallback, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.d("tbtbtb", "未打开页面2");
            openFileChooser(valueCallback, acceptType);
        }


        /**
         * Replaces any pending array callback. Returning true tells the WebView that this app will
         * answer filePathCallback.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            Log.d("tbtbtb", "未打开页面3");
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);

            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each activity result reloads the demo page under TrStatic.API_URL before any callback is
        // handled.
        dWebView.loadUrl(TrStatic.API_URL + "/demo");
        // No pending callback means the result did not come from a page upload, so nothing more is
        // done.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP: {
                Uri uri = afterChosePic(intent);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
            break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP: {
                try {
                    Uri uri = afterChosePic(intent);
                    //为空移除
                    if (uri == null) {
                        // afterChosePic gives null when the intent is null, the path cannot be
                        // resolved, or compression fails. An empty array answers the page with no
                        // file, and clearing the field lets the next chooser request through.
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                        return;
                    }
                    if (mUploadCallbackAboveL != null && uri != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        mUploadCallbackAboveL = null;
                    }
                } catch (Exception e) {
                    // On an exception the callback is dropped without an answer.
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Resolves the picked URI to a file path, compresses it to compressPath using the source's
     * extension, and returns the result as a file URI. Example: source /sdcard/DCIM/a.jpg gives
     * format "jpg". Then ".../QWB/temp/compress.png" splits on "." to ".../QWB/temp/compress",
     * which becomes ".../QWB/temp/compress.jpg".
     */
    private Uri afterChosePic(Intent intent) {
        if (intent == null)
            return null;
        File after = null;
        Uri ori = intent.getData();
        String oriPath = getRealFilePath(ori);
        if (oriPath == null) return null;
        //修改格式
        String[] paths = oriPath.split("\\.");
        String format = null;
        if (paths != null) {
            format = paths[paths.length - 1];
        }
        String[] compressPaths = compressPath.split("\\.");
        if (format != null)
            compressPath = compressPaths[0] + "." + format;
        try {
            // A failed compression is swallowed, leaving after null so the method returns null.
            after = FileUtils.compressFile(oriPath, compressPath);
        } catch (Exception e) {
        }

        return after == null ? null : Uri.fromFile(after);
    }



    /**
     * A URI with no scheme or the file scheme yields its path. A content URI yields the image DATA
     * column of the first row of the query. Any other scheme, or an empty query, yields null. The
     * cursor is closed whenever it is non-null.
     */
    public String getRealFilePath(Uri uri) {
        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }



}
