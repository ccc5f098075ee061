/*
 * Collects a post in fields while the user picks files. Each of the three pick buttons opens the
 * system picker with its own request code, onActivityResult turns each returned Uri into a local
 * file path and files it by that code, and show redraws the thumbnails from those fields. Pictures
 * and a video exclude each other, so picking one kind drops the other. submit checks the fields
 * and hands them back as result extras instead of sending anything itself.
 */
package com.example.threelibrary.circle;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Composes a square post: text with pictures from the gallery, or one video with a cover picture.
 * It returns the post to the starter (code 3302), which uploads it: publish_circle_mode 1 for a
 * video, 3 for text and pictures, and the local paths of the files.
 */
public class PublishActivity extends DActivity {
    /**
     * Request codes of the three pickers, by which onActivityResult tells which kind was picked.
     */
    private static final int PICK_PICTURES = 1;
    private static final int PICK_VIDEO = 2;
    private static final int PICK_COVER = 3;
    /**
     * Pictures past this count are dropped: with 5 kept and 12 picked, only the first 4 new ones
     * are added.
     */
    private static final int MAX_PICTURES = 9;

    private final List<String> pictures = new ArrayList<>();
    private String videoPath;
    private String coverPath;
    private EditText contentView;
    private LinearLayout picturesView;
    private TextView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, "发布动态");
        contentView = findViewById(R.id.publish_content);
        picturesView = findViewById(R.id.publish_pics);
        videoView = findViewById(R.id.publish_video);
        findViewById(R.id.pick_pic).setOnClickListener(v -> pick("image/*", PICK_PICTURES));
        findViewById(R.id.pick_video).setOnClickListener(v -> pick("video/*", PICK_VIDEO));
        findViewById(R.id.pick_cover).setOnClickListener(v -> pick("image/*", PICK_COVER));
        findViewById(R.id.publish_submit).setOnClickListener(v -> submit());
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        // Only the picture picker lets several files be chosen. Several files come back as
        // ClipData, and a single file as getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, requestCode == PICK_PICTURES);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The fallback extension is mp4 for the video picker and jpg for pictures and the
            // cover. A Uri that cannot be read is toasted and skipped, and the rest of the batch
            // is still filed.
            String path = localPath(uri, requestCode == PICK_VIDEO ? "mp4" : "jpg");
            if (path == null) {
                TrStatic.Dtoast(this, "文件读取失败");
            } else if (requestCode == PICK_PICTURES) {
                videoPath = null;
                coverPath = null;
                if (pictures.size() < MAX_PICTURES) pictures.add(path);
            } else if (requestCode == PICK_VIDEO) {
                pictures.clear();
                videoPath = path;
            } else {
                // PICK_COVER: the cover is stored on its own and shown only while a video is
                // chosen.
                coverPath = path;
            }
        }
        show();
    }

    /** The file of uri: its own path, or a copy in the cache folder of what a content Uri gives. */
    private String localPath(Uri uri, String extension) {
        // A file Uri already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String type = getContentResolver().getType(uri);
        File copy = new File(getCacheDir(), "publish_" + System.nanoTime() + "."
                + (type == null ? extension : type.substring(type.indexOf('/') + 1)));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Logger.e(e, "cannot read " + uri);
            return null;
        }
    }

    /** The picked pictures, or the video's name and its cover. */
    private void show() {
        picturesView.removeAllViews();
        // With no video, the picture list itself is shown. With a video, a fresh list holds at
        // most the cover, so adding the cover never alters pictures.
        List<String> shown = videoPath == null ? pictures : new ArrayList<String>();
        if (videoPath != null && coverPath != null) shown.add(coverPath);
        int size = DisplayUtil.dipToPix(this, 80);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, which is enough for the 80 dp thumbnails.
        options.inSampleSize = 4;
        for (String path : shown) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = DisplayUtil.dipToPix(this, 4);
            picturesView.addView(image, lp);
        }
        videoView.setVisibility(videoPath == null ? View.GONE : View.VISIBLE);
        if (videoPath != null) videoView.setText("视频：" + new File(videoPath).getName());
        findViewById(R.id.pick_cover).setVisibility(videoPath == null ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        boolean video = videoPath != null;
        if (video && coverPath == null) {
            TrStatic.Dtoast(this, "请选择视频封面");
            return;
        }
        if (!video && content.isEmpty() && pictures.isEmpty()) {
            TrStatic.Dtoast(this, "请输入内容或选择图片");
            return;
        }
        Intent data = new Intent();
        // Mode 1 is a video post and 3 is text with pictures. For a picture post the video path
        // and cover are empty strings, and the pictures travel as one comma-joined list of paths,
        // such as /c/a.jpg,/c/b.jpg.
        data.putExtra("publish_circle_mode", video ? 1 : 3);
        data.putExtra("publish_pic_content", content);
        data.putExtra("publish_circle_tags", "");
        data.putExtra("publish_circle_to_growthphoto", false);
        data.putExtra("publish_pic_list", TextUtils.join(",", pictures));
        data.putExtra("publish_video_path", video ? videoPath : "");
        data.putExtra("publish_video_cover", video ? coverPath : "");
        setResult(RESULT_OK, data);
        finish();
    }
}
