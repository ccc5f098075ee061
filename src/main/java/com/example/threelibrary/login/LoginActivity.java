/*
 * Registers with EventBus in onCreate and unregisters in onDestroy, so BaseMethod results reach
 * onEvent only while the screen exists. The send and sign-in buttons check their fields before
 * calling BaseMethod. The sign-in call carries SMS_LOGIN so onEvent can pick out its answer and
 * pass the number to login, which asks the server for the user. Only a server reply with type code
 * 1 stores the user and closes the screen.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sign-in: a phone number with its SMS code, or WeChat / QQ, through the program's BaseMethod,
 * whose results come back on EventBus. A verified phone signs in on the server; the user is stored
 * as "userinfo" and the screen closes.
 */
public class LoginActivity extends DActivity {
    /** The type code submitCode posts back with the verified phone number. */
    public static final int SMS_LOGIN = 10001;
    private EditText phone, code;
    private TextView loginMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TrStatic.initToolbar(this, R.id.toolbar, true, "登录");
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        loginMsg = findViewById(R.id.login_msg);
        // Registered before any button can start a request, so no result posted afterwards is
        // missed.
        EventBus.getDefault().register(this);
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; spaces or a short number still go on to
                // sendCode.
                if (phone.length() == 0) {
                    TrStatic.Dtoast(context, "请输入手机号");
                    return;
                }
                TrStatic.baseMethod.sendCode("86", phone.getText().toString());
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.length() == 0 || code.length() == 0) {
                    TrStatic.Dtoast(context, "请输入手机号和验证码");
                    return;
                }
                // SMS_LOGIN rides along as the type code, and onEvent treats an event carrying it
                // as a verified phone.
                TrStatic.baseMethod.submitCode("86", phone.getText().toString(), code.getText().toString(), SMS_LOGIN);
            }
        });
        findViewById(R.id.we_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.baseMethod.weLogin();
            }
        });
        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.baseMethod.qqLogin();
            }
        });
    }

    /**
     * Delivered on the main thread, so the handlers can change views and show toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        // The event data is cast to String and used as the phone number.
        if (event.getTypeCode() == SMS_LOGIN) {
            login((String) event.getData());
        } else if (event.getTypeCode() == 10004) {
            // For type code 10004 the data is cast to Message; what values -1 and -2 set the
            // notice text, and any other value leaves the text unchanged.
            int what = ((Message) event.getData()).what;
            if (what == -1) loginMsg.setText("微信登录服务暂不可用");
            if (what == -2) loginMsg.setText("QQ登录服务暂不可用");
        }
    }

    /** Signs the verified phone number in on the server. */
    private void login(String phoneNumber) {
        RequestParams params = TrStatic.getParams("/login");
        // The number comes from the event, not from the text field, so it is whatever BaseMethod
        // posted.
        params.addQueryStringParameter("phone", phoneNumber);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResultBean<UserInfo> resultBean = ResultUtil.getData(result, UserInfo.class);
                // Any type code other than 1 shows the server's message and keeps the screen open
                // for another try.
                if (resultBean.getTypeCode() != 1) {
                    TrStatic.Dtoast(context, resultBean.getMsg());
                    return;
                }
                // Stored under "userinfo", the same key that SettingActivity overwrites on
                // sign-out.
                SharedPreferenceUtil.putBean(context, "userinfo", resultBean.getData());
                TrStatic.Dtoast(context, "登录成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure gets a fixed message; the server's text appears only when a
                // reply arrives.
                TrStatic.Dtoast(context, "登录失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches a screen that is being torn down; SMSDestroy
        // then runs before the base class's teardown.
        EventBus.getDefault().unregister(this);
        TrStatic.baseMethod.SMSDestroy();
        super.onDestroy();
    }
}
