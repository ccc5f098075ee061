/*
 * A single shared instance carries one post across calls. Callers fill the upload list and set the
 * text, mode and callbacks, then call upload. upload fetches a token from /qiniuToken, uploadNext
 * sends the files one by one and appends each returned key, and publish posts the keys with the
 * text to /squarePublish. The lists stay in the instance, so a later upload call resumes with the
 * first file that has no key.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.net.Uri;
import android.text.TextUtils;

import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a square post: uploads each local file of the upload list to Qiniu with the server's
 * token, then creates the post on the server and hands it to uploadSuccess. Files already uploaded
 * (mQiniuPicList) are not sent again, so a failed post can be tried again.
 */
public class UploadCircleImageManager {

    /**
     * upload reports how it ended through these when a callback is set: uploadSuccess after the
     * server accepts the post, uploadFailed on an error answer or a failed request, and
     * uploadCanceled when a request or a file upload is cancelled.
     */
    public interface UploadFinishCallback {
        void uploadSuccess(SquareBean squareBean);

        void uploadFailed();

        void uploadCanceled();
    }

    /**
     * File uploads map onto 0 to 90 percent, and each value sent is raised to at least
     * failedPercent.
     */
    public interface UploadProgressCallback {
        void uploadProgress(int percent);
    }

    private static UploadCircleImageManager instance;
    private final UploadManager uploadManager;
    private final List<String> uploadPicList = new ArrayList<>();
    /**
     * Grows by one key per file sent, so its size is also the index of the next file to send.
     */
    private final List<String> mQiniuPicList = new ArrayList<>();
    private final List<String> mPicDateList = new ArrayList<>();
    private String content = "";
    private String selectTags = "";
    private int selectMode;
    private int failedPercent;
    private UploadFinishCallback finishCallback;
    private UploadProgressCallback progressCallback;

    private UploadCircleImageManager() {
        // form upload (whatever the size) to the server's host:port, which FixedZone takes without a scheme
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(TrStatic.API_URL).getAuthority()}))
                .useHttps(false).putThreshhold(Integer.MAX_VALUE).build());
    }

    public static synchronized UploadCircleImageManager getInstance() {
        if (instance == null) instance = new UploadCircleImageManager();
        return instance;
    }

    public void setUploadFinishCallback(UploadFinishCallback callback) {
        finishCallback = callback;
    }

    public void setUploadProgressCallback(UploadProgressCallback callback) {
        progressCallback = callback;
    }

    //local paths; with selectMode 1 the video, then its cover
    public List<String> getUploadPicList() {
        return uploadPicList;
    }

    //keys of the files already uploaded, in the order of the upload list
    public List<String> getmQiniuPicList() {
        return mQiniuPicList;
    }

    public List<String> getmPicDateList() {
        return mPicDateList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectTags(String selectTags) {
        this.selectTags = selectTags;
    }

    //the percent a retried upload starts from
    public void setFailedPercent(int failedPercent) {
        this.failedPercent = failedPercent;
    }

    /** Starts publishing; the answer comes to the callbacks on the main thread. */
    public void upload(int selectMode) {
        this.selectMode = selectMode;
        progress(0);
        // When no file is left without a key, including when the upload list is empty, no token is
        // fetched and the post goes straight to publish.
        if (mQiniuPicList.size() >= uploadPicList.size()) {
            publish();
            return;
        }
        // One token serves every file of this run; typeCode 1 marks success and data carries the
        // token.
        x.http().get(TrStatic.getParams("/qiniuToken"), new Answer() {
            @Override
            public void onSuccess(String result) {
                ResultUtil<String> token = ResultUtil.getData(result, String.class);
                if (token.getTypeCode() == 1) uploadNext(token.getData());
                else failed();
            }
        });
    }

    private void uploadNext(final String token) {
        // The completion handler below calls back here after each file, so this walks the list
        // until every file has a key.
        final int index = mQiniuPicList.size();
        if (index >= uploadPicList.size()) {
            publish();
            return;
        }
        File file = new File(uploadPicList.get(index));
        String name = file.getName();
        // Example: clip.tar.gz at index 2 gives square/<uuid>/<ms>_2.gz; a name without a dot gets
        // no extension.
        String key = "square/" + TrStatic.getUuid() + "/" + System.currentTimeMillis() + "_" + index
                + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        // The next file starts only from this handler, so a cancel or failure stops the run and
        // keeps the keys recorded so far. In the progress handler, part is the share of the file
        // done, from 0 to 1: with 3 files, half of the second gives (1 + 0.5) * 90 / 3 = 45.
        uploadManager.put(file, key, token, (uploadedKey, info, response) -> {
            if (info.isCancelled()) {
                canceled();
            } else if (!info.isOK()) {
                failed();
            } else {
                mQiniuPicList.add(uploadedKey);
                uploadNext(token);
            }
        }, new UploadOptions(null, null, false,
                (uploadingKey, part) -> progress((int) ((index + part) * 90 / uploadPicList.size())), null));
    }

    private void publish() {
        RequestParams params = TrStatic.getParams("/squarePublish");
        params.addBodyParameter("summary", content);
        // Mode 1 reads the first two keys as video and cover; other modes send every key joined by
        // commas, for example a,b for two images.
        if (selectMode == 1) {
            params.addBodyParameter("stype", "1");
            params.addBodyParameter("videoUrl", mQiniuPicList.get(0));
            params.addBodyParameter("cover", mQiniuPicList.get(1));
        } else {
            params.addBodyParameter("stype", "3");
            params.addBodyParameter("sImages", TextUtils.join(",", mQiniuPicList));
        }
        x.http().post(params, new Answer() {
            @Override
            public void onSuccess(String result) {
                ResultUtil<SquareBean> answer = ResultUtil.getData(result, SquareBean.class);
                // Only typeCode 1 counts as published; with no finish callback set, the new post
                // is passed nowhere.
                if (answer.getTypeCode() != 1) {
                    failed();
                } else if (finishCallback != null) {
                    finishCallback.uploadSuccess(answer.getData());
                }
            }
        });
    }

    private void progress(int percent) {
        // With failedPercent 40, a computed 20 is shown as 40, so a retry never shows less than
        // before.
        if (progressCallback != null) progressCallback.uploadProgress(Math.max(failedPercent, percent));
    }

    private void failed() {
        if (finishCallback != null) finishCallback.uploadFailed();
    }

    private void canceled() {
        if (finishCallback != null) finishCallback.uploadCanceled();
    }

    /**
     * Both requests share this: errors end as failed and cancellation as canceled, so each request
     * supplies only onSuccess.
     */
    private abstract class Answer implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            failed();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            canceled();
        }

        @Override
        public void onFinished() {
        }
    }
}
