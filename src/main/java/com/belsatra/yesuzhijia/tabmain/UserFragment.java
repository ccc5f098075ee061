/*
 * A profile tab that shows the signed-in user's name and avatar above a menu of rows that open
 * history, download, favourites, settings, sharing, rating, feedback and update screens. On first
 * lazy creation it inflates the layout, registers for EventBus events, wires every click listener
 * in initView, picks the logged-in or logged-out header and, when logged in, starts getData. Each
 * lazy resume repeats that header choice and fetch. getData replaces the shared userInfo field,
 * caches it, and posts message 1 to mHandler so that initData redraws the header. A "loginout"
 * event resets userInfo and redraws. The register call in onCreateViewLazy is paired with the
 * unregister call in onDestroyViewLazy.
 */
package com.belsatra.yesuzhijia.tabmain;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.allen.library.SuperTextView;
import com.example.JustWebViewActivity;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.history.Mp3HistoryActivity;
import com.belsatra.yesuzhijia.history.VideoHistoryActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Builds its real content only in onCreateViewLazy, so every view field below is null until then;
 * getPreviewLayout supplies the placeholder shown before that point.
 */
public class UserFragment extends LazyFragment {

    public final static String INTENT_INT_POSITION = "intent_int_position";
    public final static String INTENT_STRING_TABNAME = "intent_String_tabName";

    private TextView textView;
    private int position;
    private String tabName;
    /**
     * Menu rows of the user page, each found by id in initView and given its click action there.
     */
    private SuperTextView setting, feedback, myVideodown, mydown, mine_app_update, mine_app_collect, share, mp3_history, video_history, user_pri, user_per, mine_app_good_reputation, mine_app_tuijian;
    /**
     * unlogin and login_ed are alternate header blocks, and exactly one of them is made visible on
     * create and on each resume.
     */
    private LinearLayout unlogin, login_ed, mylist, mycollection;
    private TextView nickname, signature;
    private CircleImageView avatar;
    private int mOffset = 0;
    private int mScrollY = 0;
    /**
     * Starts as an empty instance so initData can run before any fetch, and is replaced wholesale
     * by getData or by a logout event.
     */
    private UserInfo userInfo = new UserInfo();
    private ProgressBar progressBar;//进度条


    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Placeholder view returned before the lazy content is built; it is never attached to the
        // parent here (false).
        View view = inflater.inflate(R.layout.layout_preview, container, false);
        return view;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must come before initView, because every findViewById there looks inside this layout.
        setContentView(R.layout.activity_fragment_user);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Registered before any logout can be posted; onDestroyViewLazy unregisters it, so a
        // rebuilt view registers again cleanly.
        EventBus.getDefault().register(this);//为了在退出登录的时候刷新
        handler.sendEmptyMessageDelayed(1, 3000);
        initView();
        // The false form checks login state without any prompt, while click handlers use the true
        // form before opening login-only pages.
        if (TrStatic.iflogin(false)) {
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);
        }
        // Runs after initView because it writes into nickname, signature and avatar; with the
        // initial empty userInfo it shows the default header.
        initData();
    }


    //用于重新刷新整个界面
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Putting the constant first means an event whose message is null is ignored rather than
        // throwing.
        if ("loginout".equals(eventUtil.getMsg())) {
            // A blank UserInfo makes initData show the login prompt; the header blocks are
            // switched back only on the next onResumeLazy.
            userInfo = new UserInfo();
            initData();
        }
    }

    /**
     * Downloads a share image into the app folder and then opens the share sheet; if the download
     * fails it shares the launcher icon instead, so the sheet opens in both cases.
     */
    private void weixinShare() {
        final RequestParams params = new RequestParams("http://file.market.xiaomi.com/thumbnail/PNG/l114/AppStore/0524b5085c076998670481cd6315f14a818402284");
        final String imageName = "share.png";
        final String shareImgPath = TrStatic.PATH_QDSH + imageName;
        // The file is saved at TrStatic.PATH_QDSH + "share.png", the same string later handed to
        // doShare.
        params.setSaveFilePath(shareImgPath);
        // Keeps the exact file name, so the path passed to doShare names the downloaded file and
        // not a renamed copy.
        params.setAutoRename(false);
        x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Passes the precomputed path rather than the returned File, which relies on
                // auto-rename being off.
                doShare(shareImgPath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to a file path for the launcher icon, obtained from TrStatic under
                // the name ic_launcher.png.
                String drawAblePath = TrStatic.getDrawAblePath(getActivity(), R.mipmap.ic_launcher, "ic_launcher.png");
                doShare(drawAblePath);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.d("onCancelled");
            }

            @Override
            public void onFinished() {
                Logger.d("onFinished");
            }

            @Override
            public void onWaiting() {
                Logger.d("onWaiting");
            }

            @Override
            public void onStarted() {
                Logger.d("onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //图片下载的比例
                Log.i("JAVA", "current：" + current + "，total：" + total);
            }
        });
    }

    /**
     * Fills one OnekeyShare request in which the title link, the page link and the site link all
     * point to Static.API_URL + "/downapp", and uses shareImgPath as the local picture.
     */
    private void doShare(String shareImgPath) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle("耶稣之家--兄弟姐妹的家");
        // 标题的网络链接
        oks.setTitleUrl(Static.API_URL + "/downapp");
        // 分享文本
        oks.setText("兄弟姐妹们，我正在使用耶稣之家app，非常喜欢，介绍给你，点击下载。");
        // 图片的本地路径
        oks.setImagePath(shareImgPath);
        // 分享链接
        oks.setUrl(Static.API_URL + "/downapp");
        // 分享此内容的网站名称
        oks.setSite("耶稣之家--兄弟姐妹的家");
        // 分享此内容的网站地址
        oks.setSiteUrl(Static.API_URL + "/downapp");

        // Result callbacks are empty, so success, failure and cancel of a share are not reported
        // back to this page.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
            }
        });
        // 启动分享GUI
        oks.show(getContext());
    }

    @Override
    protected void onDestroyViewLazy() {
        // Unregisters before the view is torn down, so no logout event reaches this fragment's
        // stale views.
        EventBus.getDefault().unregister(this);//为了在退出登录的时候刷新
        super.onDestroyViewLazy();
        // Drops message 1 queued in onCreateViewLazy if the view goes away within its 3 second
        // delay.
        handler.removeMessages(1);
    }

    /**
     * 初始化布局中的控件
     */
    public void initView() {
        //head
        nickname = findViewById(R.id.nickname);
        signature = findViewById(R.id.tv_login_hint);
        avatar = findViewById(R.id.avatar);
        // Opens the profile editor only when the true-form login check passes; otherwise the click
        // ends there.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TrStatic.iflogin(true)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), InfoActivity.class);
                startActivity(intent);
            }
        });
        setting = findViewById(R.id.mine_app_setting);//设置中心
        feedback = findViewById(R.id.mine_app_feedback);//意见反馈
        video_history = findViewById(R.id.video_history);//视频录像 历史记录
        mp3_history = findViewById(R.id.mp3_history);//录音历史点击
        mydown = findViewById(R.id.mydown);//录音下载
        myVideodown = findViewById(R.id.myVideodown);//视频下载
        share = findViewById(R.id.mine_app_share);//分享好友的点击
        mine_app_collect = findViewById(R.id.mine_app_collect);//我的收藏
        mine_app_update = findViewById(R.id.mine_app_update);//检查更新
        user_per = findViewById(R.id.user_per);//使用协议
        user_pri = findViewById(R.id.user_pri);// 隐私协议
        mine_app_tuijian = findViewById(R.id.mine_app_tuijian);// 应用推荐点击事件
        // Both agreement rows are hidden, although their click listeners below are still attached.
        user_per.setVisibility(View.GONE);
        user_pri.setVisibility(View.GONE);

        login_ed = findViewById(R.id.login_ed);//已经登录的时候才显示的布局
        unlogin = findViewById(R.id.unlogin);//未登录的时候显示的布局
        unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is ignored; the call is made only for the effect of the true-form
                // login check.
                TrStatic.iflogin(true);
            }
        });
        mine_app_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CollectActivity.class);
                startActivity(intent);
            }
        });

        mydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3DownActivity.class);
                startActivity(intent);
            }
        });
        myVideodown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoDownActivity.class);
                startActivity(intent);
            }
        });
        mine_app_good_reputation = findViewById(R.id.mine_app_good_reputation);// 我要好评
        mine_app_good_reputation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String applicationid = getContext().getPackageName();
                    String marketUri = "market://details?id=" + applicationid;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(marketUri));
                    // Throws when no installed app handles market links, which lands in the catch
                    // and shows the "no app store" toast.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.d(e);
                    Static.Dtoast(getContext(), "亲，您未安装任何应用商店，无法评论。");
                }
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TrStatic.iflogin(true)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                // Started with request code 1 instead of a plain startActivity, and only after the
                // login check passes.
                startActivityForResult(intent, 1);
            }
        });

        //用户隐私点击
        user_pri.setOnClickListener(new View.OnClickListener() {//用户隐私点击
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The page address is built by TrStatic.getParams from the API base plus "/pri",
                // then handed to the web view as a string under "webUrl".
                bundle.putString("webUrl", TrStatic.getParams(TrStatic.API + "/pri").toString());
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //用户协议点击
        user_per.setOnClickListener(new View.OnClickListener() {//用户协议点击
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", TrStatic.getParams(TrStatic.API + "/per").toString());
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //应用推荐的点击事件处理
        mine_app_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "更多应用推荐");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Initial update-row state: no red dot, right text hidden and a grey version label;
        // getData switches the dot and right text on when userInfo says an update exists.
        mine_app_update.setCenterTvDrawableLeft(null);
        mine_app_update.getRightTextView().setVisibility(View.GONE);
        // Debug builds append "---22" to the label, so "1.0" reads "V.1.0---22"; release builds
        // show "V.1.0".
        if (BaseApplication.debug){
            mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()) + "---22");
        }else {
            mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
        }
        mine_app_update.setCenterTextColor(Color.GRAY);
        //检查更新
        mine_app_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses between two update checks by TrStatic.isAndroid4(); both are passed
                // false.
                if (TrStatic.isAndroid4()) {
                    TrStatic.checkUpdate2(false, getContext());
                } else {
                    TrStatic.checkUpdate(false);
                }
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Opens a QQ chat through its mqqwpa URI; with no app to handle it,
                    // startActivity throws and the catch shows the "install QQ" toast.
                    getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789")));
                    TrStatic.Dtoast(getActivity(), "已经为你跳转QQ");
                } catch (Exception e) {
                    e.printStackTrace();
                    TrStatic.Dtoast(getActivity(), "请检查是否安装QQ");
                }
            }
        });
        //分享
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinShare();
            }
        });
        mp3_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3HistoryActivity.class);
                startActivity(intent);
            }
        });
        video_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Redraws the header from userInfo; an empty nickname shows the "去登陆" prompt instead of a
     * name, and the avatar is loaded from userInfo's avatar value.
     */
    public void initData() {
        if ("".equals(userInfo.getNickname())) {
            nickname.setText("去登陆");
        } else {
            nickname.setText(userInfo.getNickname());
        }
        signature.setText(userInfo.getNickname());
        Static.setNormalImg(avatar, userInfo.getAvatar());
    }

    /**
     * 需要初始化的东西
     */
    @Override
    protected void onResumeLazy() {
        Logger.d("恢复了 frame切换不触发");
        // Repeats the create-time header choice on every resume, so a login or logout done on
        // another screen shows up when this tab returns, and fetches fresh data each time.
        if (TrStatic.iflogin(false)) {
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);
        }
        // The parent hook runs only after the header has been switched.
        super.onResumeLazy();
    }

    /**
     * Requests "/newMyinfo" with the app channel as a query parameter; the success path refreshes
     * both the header and the update row, and the error and cancel paths leave the page as it is.
     */
    public void getData() {
        RequestParams requestParams = Static.getParams(TrStatic.API + "/newMyinfo");
        requestParams.addQueryStringParameter("channel", TrStatic.getChannel());
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The answer can come after the fragment has left its screen.
                if (getContext() == null) return;
                // The reply is parsed as a list of UserInfo and its first item is taken as the
                // current user.
                ResultBean resultBean = ResultUtil.getDataList(result, UserInfo.class);
                userInfo = (UserInfo) resultBean.getDataList().get(0);
                // Caches the profile under the key "userinfo" so other screens can read it from
                // shared preferences.
                SharedPreferenceUtil.putBean(getContext(), "userinfo", userInfo);
                // 发送消息，刷新界面
                Message msg = Message.obtain();
                // The value 1 is the only one mHandler acts on; it makes initData run from the
                // handler's queue.
                msg.what = 1;
                mHandler.sendMessage(msg);
                // Null only before initView has run.
                if (mine_app_update != null) {
                    // The canUpdate flag switches on the red dot and the right text; both branches
                    // reset the version label to "V.<version>" in grey, which drops any debug
                    // suffix.
                    if (userInfo.isCanUpdate()) {
                        mine_app_update.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.red_circle));
                        mine_app_update.getRightTextView().setVisibility(View.VISIBLE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    } else {
                        mine_app_update.setCenterTvDrawableLeft(null);
                        mine_app_update.getRightTextView().setVisibility(View.GONE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment,
     * and initData runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message value is ignored.
            if (msg.what == 1) {
                initData();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
