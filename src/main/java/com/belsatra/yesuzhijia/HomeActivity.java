/*
 * Hosts the app's four-tab home screen and carries circle posts from the publish screen to the
 * upload manager and back to the square tab. onCreate builds an indicator-driven view pager whose
 * adapter creates one fragment per tab. It keeps the single SquareFragment in a field so upload
 * callbacks can drive its progress bar. A publish result in onActivityResult resets the publish
 * fields, loads the returned paths, text and mode into the UploadCircleImageManager singleton and
 * starts the upload. The manager then calls uploadProgress, uploadSuccess, uploadFailed or
 * uploadCanceled, which move to the UI thread, track uploadPercent and store or clear a cached
 * failed-post record under the circle key.
 */
package com.belsatra.yesuzhijia;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.AppConfig;
import com.example.threelibrary.model.FailedCircleBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.belsatra.yesuzhijia.receiver.UpushRecevier;
import com.belsatra.yesuzhijia.tabmain.MainFragment;
import com.belsatra.yesuzhijia.tabmain.TwoFragment;
import com.belsatra.yesuzhijia.tabmain.UserFragment;
import com.belsatra.yesuzhijia.util.NetworkUtil;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

public class HomeActivity extends MActivity implements UploadCircleImageManager.UploadFinishCallback, UploadCircleImageManager.UploadProgressCallback {
    /**
     * Static flag set true in onCreate and false in onDestroy, so other code can check whether a
     * home screen instance exists.
     */
    public static boolean HomeIsRunning = false;
    public ImageView header;
    /**
     * Index of the last selected page, written by the page change listener; 0 matches the first
     * tab shown.
     */
    private int nowPosition = 0;
    public static final int CHANGEHEADER = 1;
    /**
     * The only request code onActivityResult acts on.
     */
    public static final int REQUEST_CODE_PUBLISH = 3302;
    private final int REQUEST_CODE_CIRCLE_MSG = 3301;

    /**
     * 指示器
     */
    private FixedIndicatorView indicator;

    /**
     * ViewPager
     */
    private IndicatorViewPager indicatorViewPager;

    private View centerView;
    /**
     * Created once in onCreate and returned by the adapter for tab 2, so upload callbacks update
     * the same instance the user sees.
     */
    private SquareFragment squareFragment;
    public XimaMp3 ximaMp3;
    public long duration;
    public long position;
    private String content = "";
    private String selectTags = "";

    /**
     * Local file paths of the post being published; cleared by resetPublishData before each result
     * is read, then copied into the manager's upload list.
     */
    private List<String> mLocalPicPathList = new ArrayList<>();
    private String localvideoPath = "";
    private String cloudVideoPath = "";
    private String videoCoverPath = "";//封面网络地址
    private String localVideoCover = "";//封面本地地址
    /**
     * -1 when no publish is in progress; 1 selects the video branch in onActivityResult, any other
     * value the image branch.
     */
    private int selectMode = -1;
    private boolean mToGrowthPhotoFlag = false;
    private ObjectAnimator mCircleAnimator;
    /**
     * Delivers the delayed start message below; built at field initialisation so it exists before
     * onCreate posts to it.
     */
    private UiHandler handler = new UiHandler(this);
    /**
     * Message posted one second after onCreate to open a push notification payload.
     */
    private static final int HANDLER_CODE_DELAY_START = 5402;
    Intent serviceIntent;
    public ServiceConnection mServiceConnection;
    public AppConfig appConfig;
    public static final String start_share_ele = "start_with_share_ele";

    /**
     * Holds the activity weakly so a pending delayed message does not keep a finished activity
     * reachable; messages are dropped once it is gone.
     */
    private class UiHandler extends Handler {

        private WeakReference<HomeActivity> mOuter;

        public UiHandler(HomeActivity activity) {
            mOuter = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = null;
            if ((activity = mOuter.get()) != null) {
                switch (msg.what) {
                    case HANDLER_CODE_DELAY_START:
                        // Reads the push payload from the launch intent; missing extras or a
                        // missing payload key end handling quietly.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle == null) {
                            return;
                        }
                        String upush = bundle.getString("cn.upush.android.EXTRA");
                        if (upush == null) {
                            return;
                        }
                        UpushRecevier.UpushNotificatuionOpen(HomeActivity.this, upush);
                        break;

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题

        setContentView(R.layout.activity_home);

        HomeIsRunning = true;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.Minit(this, true);

        Static.initTongji(MyApplication.app, this);

        // Plays the bundled dog sound once when the API URL contains "192", releasing the player
        // when playback completes.
        if (Static.API_URL.indexOf("192") > -1) {
            MediaPlayer dog = MediaPlayer.create(this, R.raw.dog);
            dog.setOnCompletionListener(MediaPlayer::release);
            dog.start();
        }

        // Update check runs five seconds after creation; Android 4 devices use checkUpdate2 with
        // this activity, others use checkUpdate.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TrStatic.isAndroid4()) {
                    TrStatic.checkUpdate2(true, thisActivity);
                } else {
                    TrStatic.checkUpdate(true);
                }
            }
        }, 5 * 1000);

        // Ends any statistics session still open, then starts a new one, in that order.
        TrStatic.appEndtTongjiAgin();//结束
        TrStatic.appStartTongji();//开始

        // If Beta.init throws, Bugly is initialised with the channel strategy and auto-init off,
        // then Beta.init is retried; a second failure propagates out of onCreate.
        try {
            Beta.init(getApplicationContext(), false);
        } catch (Exception e) {
            Beta.autoInit = false;
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(TrStatic.getChannel());
            Bugly.init(getApplicationContext(), Static.BuglyID, true, strategy);
            Beta.init(getApplicationContext(), false);
        }

        // Push handling waits one second after creation.
        handler.sendEmptyMessageDelayed(HANDLER_CODE_DELAY_START, 1000);

        //启用图片上传回调
        try {
            // Upload callbacks are registered only on non-Android-4 devices; an
            // ExceptionInInitializerError from the manager's static setup is caught so the screen
            // still opens, with a toast instead.
            if (!TrStatic.isAndroid4()) {
                UploadCircleImageManager.getInstance().setUploadFinishCallback(this);
                UploadCircleImageManager.getInstance().setUploadProgressCallback(this);
            }
        } catch (ExceptionInInitializerError e) {
            if (TrStatic.isAndroid4()) {
                TrStatic.toasty("你的手机系统版本太低，部分功能可能受限");
            } else {
                TrStatic.Dtoast("图片服务异常");
                Logger.e("错误", e);
                Logger.d(e);
            }
        }

        // With no connection, the network settings prompt is shown.
        if (!NetworkUtil.isConnected())
            NetworkUtil.setNetworkMethod(this);

        /** init view **/
        squareFragment = new SquareFragment();
        SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
        indicator = findViewById(R.id.tabmain_indicator);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED,
                Color.GRAY));
        // The indicator and pager are linked here, so tab taps switch pages.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        MyAdapter adapter = new MyAdapter(this.getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);

        viewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the index; nothing else reacts to page changes.
                nowPosition = position;


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //先禁止 左右滑动切换
        viewPager.setCanScroll(false);
        // A limit of 4 keeps all four tab pages alive, so squareFragment stays attached while
        // uploads report progress.
        viewPager.setOffscreenPageLimit(4);

        /**朋友们消息**/
        if (StringUtils.isEmpty(MyApplication.cacheController.getCache("friendsMessage"))) {
            friendsMessage(this);
            CacheManagerModel cacheManager = new CacheManagerModel("friendsMessage", "ok");
            MyApplication.cacheController.relace(cacheManager);
        }
    }




    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    @Subscribe
    public void onBackPressed() {
        // While music is playing, back opens the exit dialog instead of leaving.
        if (playStatus)
            setNetworkMethod(this);
        else {

            // For install type 1, statistics end and the process is killed 200 ms later, after
            // super.onBackPressed below has run.
            if (MyApplication.installType == 1) {
                TrStatic.appEndtTongji();//结束

                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 200);
            }

            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving publish state untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_PUBLISH:
                // Reset comes first because mLocalPicPathList only grows; without it, paths from
                // the previous post would be uploaded again.
                resetPublishData();
                if (data == null) {
                    showToastShort("发布失败,请稍候再试");
                    return;
                }
                // Mode defaults to 1, the video branch, when the extra is missing.
                selectMode = data.getIntExtra("publish_circle_mode", 1);
                content = data.getStringExtra("publish_pic_content");
                selectTags = data.getStringExtra("publish_circle_tags");
                mToGrowthPhotoFlag = data.getBooleanExtra("publish_circle_to_growthphoto", false);
                String selectImageList = data.getStringExtra("publish_pic_list");
                localvideoPath = data.getStringExtra("publish_video_path");//视频地址
                localVideoCover = data.getStringExtra("publish_video_cover");

                // The manager's three lists are shared singleton state, so they are emptied before
                // this post's paths are added.
                UploadCircleImageManager.getInstance().getUploadPicList().clear();
                UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
                UploadCircleImageManager.getInstance().getmPicDateList().clear();

                UploadCircleImageManager.getInstance().setContent(content);
                UploadCircleImageManager.getInstance().setSelectMode(selectMode);

                // Video mode uploads exactly two entries, the video then its cover, e.g.
                // ["/v.mp4", "/v.jpg"], and adds no dates.
                if (selectMode == 1) {
                    mLocalPicPathList.add(localvideoPath);
                    mLocalPicPathList.add(localVideoCover);
                    for (String path : mLocalPicPathList) {
                        UploadCircleImageManager.getInstance().getUploadPicList().add(path);
                    }
                } else {
                    if (selectImageList != null && !selectImageList.equals("")) {
                        // A list such as "a.jpg,b.jpg" yields two paths; the loop below pairs each
                        // with its file date at the same index in the date list.
                        String[] strarray = selectImageList.split(",");
                        for (String path : strarray) {
                            mLocalPicPathList.add(path);
                        }

                    }

                    if (mLocalPicPathList != null && mLocalPicPathList.size() != 0) {
                        for (String path : mLocalPicPathList) {
                            UploadCircleImageManager.getInstance().getUploadPicList().add(path);
                            UploadCircleImageManager.getInstance().getmPicDateList().add(getImageDate(path));
                        }
                    }
                    UploadCircleImageManager.getInstance().setSelectTags("圈子标签");
                }

                // Starts the upload; progress and outcome arrive through the callbacks at the end
                // of this class.
                UploadCircleImageManager.getInstance().upload(selectMode);

                break;

        }

    }

    /**
     * Formats the file's last-modified time as yyyy-MM-dd in the default time zone; a missing file
     * reports 0, giving the epoch date.
     */
    private String getImageDate(String path) {
        File file = new File(path);

        Date date = new Date(file.lastModified());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    // 发布 变量重置
    private void resetPublishData() {
        mLocalPicPathList.clear();
        localvideoPath = "";
        cloudVideoPath = "";
        videoCoverPath = "";
        localVideoCover = "";
        selectMode = -1;
        content = "";
        mToGrowthPhotoFlag = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        HomeIsRunning = false;
        // Install type 1 already ended statistics in onBackPressed.
        if (MyApplication.installType != 1)
            TrStatic.appEndtTongji();//结束
        super.onDestroy();
    }


    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * tabNames and tabIcons are parallel arrays indexed by tab position; the page count comes from
     * tabNames.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabNames = {"主页", "书架", "家园", "我"};
        private int[] tabIcons = {R.drawable.maintab_1_selector, R.drawable.maintab_2_selector,
                R.drawable.maintab_3_selector, R.drawable.maintab_4_selector};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only its text and icon are reset.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            Drawable topDrawable = getResources().getDrawable(tabIcons[position]);
            // setCompoundDrawables draws with the drawable's own bounds, so they are fixed at
            // 50×50 pixels here.
            topDrawable.setBounds(0, 0, 50, 50);
            textView.setCompoundDrawables(null, topDrawable, null, null);

            return textView;
        }

        /**
         * MainFragment gets no arguments; tab 2 reuses the squareFragment field rather than a new
         * instance, and positions past 3 fall back to TwoFragment.
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            if (position == 0) {
                fragment = new MainFragment();
            } else if (position == 1) {
                fragment = new TwoFragment();
                bundle.putString("intent_String_tabname", tabNames[position]);
                bundle.putInt("intent_int_index", position);
                fragment.setArguments(bundle);
            } else if (position == 2) {
                squareFragment.setArguments(bundle);
                fragment = squareFragment;
            } else if (position == 3) {
                fragment = new UserFragment();
                fragment.setArguments(bundle);
            } else {
                fragment = new TwoFragment();
                bundle.putString("intent_String_tabname", tabNames[position]);
                bundle.putInt("intent_int_index", position);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

    }

    /**
     * Builds and shows the exit prompt; the builder is kept in a field between calls.
     */
    public void setNetworkMethod(Context context) {
        if (builder != null)
            builder.setCancelable(true);
        builder = new AlertDialog.Builder(context);
        builder.setTitle("提示").setMessage("诗歌播放中，确定退出耶稣之家？")
                .setPositiveButton("回到桌面", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Back to desktop" launches the home screen, leaving this activity and
                        // playback running.
                        Intent mIntent = new Intent(Intent.ACTION_MAIN);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // 指定Activity的行为类别
                        mIntent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(mIntent);
                    }
                }).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (musicService != null)
                    stopMusicService();
                if (MyApplication.installType == 1) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                HomeActivity.this.finish();
            }
        }).show();

    }

    AlertDialog.Builder builder = null;
    public String urlKey = "";

    public void friendsMessage(Context context) {
        String string = "兄弟姐妹们，" +
                "相遇就不要分开了，软件可能有很多不足之处，我们正在不断的更新，希望得到你的支持。";
        // Touches outside cannot close the welcome dialog; its button only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle("欢迎")
                .setMessage(string)
                .setPositiveButton("阿门", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show().setCanceledOnTouchOutside(false);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == centerView) {
                Toast.makeText(getApplicationContext(), "点击了CenterView", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    };

    /**
     * 上传成功回调
     */
    @Override
    public void uploadSuccess(final SquareBean squareBean) {
        // Pushes the bar to 100 and hides it, adds the new item to the square list, clears the
        // cached failed post and the manager's failed percent, then resets the bar to 0 after 500
        // ms.
        TrStatic.Dtoast(this, "成功");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (squareFragment != null) {
                    squareFragment.updateProgressPercent(100);
                    squareFragment.setProgressVisibility(View.GONE);
                    uploadPercent = 0;
                    if (squareFragment != null)
                        squareFragment.addSquareItem(squareBean);
                    MyApplication.cacheController.relace(new CacheManagerModel(Static.getCircleKey(), ""));
                    UploadCircleImageManager.getInstance().setFailedPercent(0);

                    // The delayed reset runs after the hide above, so the next upload starts from
                    // 0.
                    GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            squareFragment.updateProgressPercent(0);
                        }
                    }, 500);
                }
            }
        });

    }

    /**
     * 上传失败回调
     */
    @Override
    public void uploadFailed() {
        // Joins the upload paths and the uploaded picture list with commas, e.g. ["a","b"] becomes
        // "a,b", and caches them with the last percent as JSON under the circle key, replacing any
        // earlier record.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> uploadPicspath = UploadCircleImageManager.getInstance().getUploadPicList();
                StringBuffer upicBuffer = new StringBuffer();
                for (int i = 0; i < uploadPicspath.size(); i++) {
                    upicBuffer.append(uploadPicspath.get(i));
                    if (i < uploadPicspath.size() - 1) {
                        upicBuffer.append(",");
                    }
                }

                List<String> qiniulist = UploadCircleImageManager.getInstance().getmQiniuPicList();
                StringBuffer qcpicBuffer = new StringBuffer();
                for (int i = 0; i < qiniulist.size(); i++) {
                    qcpicBuffer.append(qiniulist.get(i));
                    if (i < qiniulist.size() - 1) {
                        qcpicBuffer.append(",");
                    }
                }

                FailedCircleBean failedCircleBean = new FailedCircleBean();
                failedCircleBean.setUploadPicsUrl(upicBuffer.toString());
                failedCircleBean.setQiniuPicsUrl(qcpicBuffer.toString());
                failedCircleBean.setPercent(uploadPercent);
                failedCircleBean.setContent(content);
                failedCircleBean.setSelectTags(selectTags);
                // Category, kind and type are always stored as "1".
                failedCircleBean.setCids("1");
                failedCircleBean.setKids("1");
                failedCircleBean.setType("1");
                String failedcircleJson = new Gson().toJson(failedCircleBean);
                MyApplication.cacheController.relace(new CacheManagerModel(Static.getCircleKey(), failedcircleJson));

                // Swaps the progress bar for the failed-post view.
                if (squareFragment != null) {
                    squareFragment.updateProgressView(View.GONE);
                    squareFragment.setFaileCircleVisiblity(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 上传取消回调
     */
    @Override
    public void uploadCanceled() {
        // Resets the same state as a success, without adding an item: hides the bar, zeroes
        // percentages and clears the cached failed post.
        TrStatic.Dtoast(this, "取消");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        squareFragment.setProgressVisibility(View.GONE);
                        uploadPercent = 0;
                        MyApplication.cacheController.relace(new CacheManagerModel(Static.getCircleKey(), ""));
                        UploadCircleImageManager.getInstance().setFailedPercent(0);
                        squareFragment.updateProgressPercent(0);
                    }
                });
            }
        });

    }

    /**
     * Last percent reported by the manager, written only on the UI thread; saved into a failed
     * record and reset to 0 on success or cancel.
     */
    private int uploadPercent = 0;

    @Override
    public void uploadProgress(final int percent) {
        // Each progress update reshows the bar and hides any failed-post view, since a retry can
        // follow a failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPercent = percent;
                if (squareFragment != null) {
                    squareFragment.setProgressVisibility(View.VISIBLE);
                    squareFragment.setFaileCircleVisiblity(View.GONE);
                    squareFragment.updateProgressPercent(percent);
                }
            }
        });
    }
}
