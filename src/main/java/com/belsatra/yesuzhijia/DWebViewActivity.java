/*
 * Hosts a com.tencent.smtt WebView that opens the URL from the "webUrl" extra when it is http or
 * https, or a built-in default otherwise. The WebViewClient loads tapped links in the same view,
 * except file: links. When the page asks for a file, MyWebChromeClient stores the page's callback
 * and opens the system image picker. onActivityResult then compresses the chosen image through
 * afterChosePic and getRealFilePath and hands its file Uri back through the stored callback. A
 * page load error hides the view and shows a toast.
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

public class DWebViewActivity extends MActivity {

    private WebView dWebView;
    /**
     * Used when the "webUrl" extra is missing, empty or not http/https.
     */
    private String webUrl = "http://site.example?id=1";
    private String webTitle = "详情";
    WebViewClient webViewClient;
    public WebSettings settings;
    CommentLayout commentLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_webview);
        initFunActivity(this);
        Logger.addLogAdapter(new AndroidLogAdapter());

        if (!StringUtils.isEmpty(getIntent().getStringExtra("wetTitle")))
            webTitle = getIntent().getStringExtra("wetTitle");
        if (!StringUtils.isEmpty(getIntent().getStringExtra("webUrl"))
                && isWebUrl(getIntent().getStringExtra("webUrl")))
            webUrl = getIntent().getStringExtra("webUrl");

        dWebView = findViewById(R.id.d_webview);

        initWebView();
        dWebView.loadUrl(webUrl);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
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
    public void active_back(View v) {
        finish();

    }

    public void initWebView() {

        settings = dWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);  //设置可以访问文件
//覆盖页面----------------------------------------------------------------------------
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        dWebView.getSettings().setDomStorageEnabled(true);
        webViewClient = new WebViewClient() {
            //覆盖url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own.
                // Non-file links are loaded here by hand, and file links (in any letter case) are
                // dropped.
                if (!ContentResolver.SCHEME_FILE.equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //错误时调用
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the whole web view and shows a network-error toast.
                view.setVisibility(View.GONE);
                TrStatic.Dtoast(DWebViewActivity.this, "网络异常");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        dWebView.setWebViewClient(webViewClient);

        dWebView.setWebChromeClient(new MyWebChromeClient(){

        });
//覆盖页面--------------------------------------------------------------------------

    }

    /**
     * Built in selectImage as the compress.png target, then changed by afterChosePic to take the
     * picked image's extension.
     */
    String compressPath = "";

    /**
     * 调用系统所有图片
     *
     * @param requestCode
     */
    private void selectImage(int requestCode) {

        // Makes sure the QWB/temp folder exists under external storage and removes any earlier
        // compress.png, so that each pick starts with no old output.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File file;
        file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        compressPath = compressPath + File.separator + "compress.png";
        file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }
        //跳转再本地选图
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The request code tells onActivityResult which of the two stored callbacks the result is
        // for.
        startActivityForResult(intent, requestCode);
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The older openFileChooser overloads all end in the two-argument one, which stores
         * uploadMsg and opens the picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d("tbtbtb", "未打开页面1");
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("tbtbtb", "未打开页面2");
            openFileChooser(uploadMsg, acceptType);
        }
        //chose image bellow lollipop
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // If a single-file callback is already waiting, the new request is ignored and its
            // callback never gets a value.
            if (mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            Log.d("tbtbtb", "未打开页面0");

            //跳转再本地选图
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        /**
         * Unlike the older path, this one overwrites any waiting callback. Returning true tells
         * the WebView that a value will be delivered later through filePathCallback.
         */
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            Log.d("tbtbtb", "未打开页面3");
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

    }

    /**
     * Each callback is set when a chooser opens and is cleared once a value has been handed to it.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> mUploadCallbackAboveL;// 多文件选择的数据信息
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;//版本以下待选框
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;//版本以上待选框

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result first navigates the view to the /demo page under TrStatic.API_URL,
        // whatever request it answers.
        dWebView.loadUrl(TrStatic.API_URL + "/demo");
        // A result with no callback waiting has nothing to deliver.
        if (mUploadMessage == null && mUploadCallbackAboveL == null)
            return;
        Uri result = null;
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:

                result = afterChosePic(data);

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;

            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:

                try {
                    result = afterChosePic(data);
                    // A missing image, such as a cancelled pick or a failed compression, is
                    // reported as an empty array rather than being dropped. The catch also clears
                    // the callback if delivery throws.
                    if (result == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    } else if (mUploadCallbackAboveL != null && result != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    }

                } catch (Exception e) {
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 选择图片后，获取图片的路径
     */
    private Uri afterChosePic(Intent data) {
        File file = null;
        if (data == null) {
            return null;
        }
        String imagePath = getRealFilePath(data.getData());
        if (imagePath == null) return null;

        // The picked file's extension replaces the one in compressPath. For example, ".../a.jpg"
        // gives "jpg", so ".../QWB/temp/compress.png" becomes ".../QWB/temp/compress.jpg".
        String[] paths = imagePath.split("\\.");
        String houzhui = null;
        if (paths != null) {
            houzhui = paths[paths.length - 1];
        }
        if (houzhui != null) {
            compressPath = compressPath.split("\\.")[0] + "." + houzhui;
        }
        try {
            // A compression failure is swallowed and leaves file null, so the caller receives
            // null.
            file = FileUtils.compressFile(imagePath, compressPath);
        } catch (Exception e) {

        }

        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A path with no scheme or a file: path is used as it is. A content: Uri is looked up through
     * the media DATA column. Any other scheme, or an empty cursor, gives null.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) return null;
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
