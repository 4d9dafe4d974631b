/*
 * Shows a full-screen splash that fades in, fetches an advert, and then routes the user onward.
 * onCreate starts a 1500 ms fade and posts downAdvertising 1200 ms later. The advert callbacks
 * hand over to startActivity(), which waits SPLASH_DISPLAY_LENGHT ms and then picks the next
 * screen. A first launch goes to GuideActivity, and a stored successful login triggers
 * userLoginPost with saved credentials. Anything else goes to LoginActivity. loginAgain gives
 * auto-login one retry before falling back to LoginActivity, and a tap on the advert image opens
 * its web link if the advert supplied one.
 */
package com.mivotia.arthundred.activitys;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.mivotia.arthundred.JavaBean.AdvertisingBean;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.UserLoginBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.zhoubing.preference.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ObjectAnimator, used for the fade in onCreate, exists from API 11 (Honeycomb), and this
 * annotation tells lint the class targets that level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WelcomActivity extends Activity implements View.OnClickListener {
    private HttpUtils httpUtils;
    private LinearLayout welcomLayout;
    private ImageView advImage;
    /**
     * Success code checked in both the advert reply and the login reply; the login check uses
     * equals on the constant, so a null login code counts as failure.
     */
    private static final String SUCCESS_TAG = "1";
    /**
     * Delay in milliseconds before routing: 3500 from the constructor, replaced by the advert's
     * seconds times 1000 once its image loads.
     */
    private int SPLASH_DISPLAY_LENGHT;
    /**
     * Trimmed link of the loaded advert; empty when the advert gives none.
     */
    private String advWebUrl;
    private static String FIRST_START = "firstStart_version1";// 用于标记是否为第一次启动app,默认是true
    /**
     * Counts login attempts, starting at 1 for the request made from startActivity(); loginAgain
     * uses it to bound retries.
     */
    private int loginFailCount = 1;
    /**
     * Becomes true only after an advert image has loaded with a non-empty link; onClick ignores
     * taps until then.
     */
    private boolean isClick;

    public WelcomActivity() {
        SPLASH_DISPLAY_LENGHT = 3500;
        isClick = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcom);
        httpUtils = new HttpUtils();
        welcomLayout = (LinearLayout) findViewById(R.id.welcom_layout);
        advImage = (ImageView) findViewById(R.id.welcom_AdvertisingImage);
        advImage.setOnClickListener(this);
        // Fades the whole layout from transparent to opaque; it runs independently of the advert
        // request below.
        ObjectAnimator anim = ObjectAnimator.ofFloat(welcomLayout, "alpha",
                new float[]{0f, 1f});
        anim.setDuration(1500); // 设置动画时间
        anim.start();
        // The Handler binds to the looper of the thread running onCreate, so the advert download
        // starts there 1200 ms later, while the 1500 ms fade is still running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downAdvertising(AppConstant.welcomAdvUrl);
            }
        }, 1200);
    }

    // 用保存的账号密码登录，成功后进入主页面，失败则重试
    private void userLoginPost(String defaultLoginUrl, RequestParams params) {
        httpUtils.send(HttpRequest.HttpMethod.POST, defaultLoginUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A parse exception, a null body or a code other than SUCCESS_TAG all
                            // lead to loginAgain, as does a transport failure in onFailure.
                            UserLoginBean bean = new Gson().fromJson(
                                    responseInfo.result, UserLoginBean.class);
                            if (bean != null) {
                                if (SUCCESS_TAG.equals(bean.getCode())) {
                                    // 登录成功跳转到主页面
                                    PreferencesUtils.putString(
                                            WelcomActivity.this,
                                            YMFUserHelper.YMF_USER, new Gson()
                                                    .toJson(bean.getResult()));
                                    // The user record from the reply is saved as JSON under
                                    // YMF_USER before MainActivity starts, and finish() removes
                                    // the splash from the back stack.
                                    Intent intent = new Intent(
                                            WelcomActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    loginAgain();
                                }
                            } else {
                                loginAgain();
                            }
                        } catch (Exception e) {
                            loginAgain();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loginAgain();
                    }
                });
    }

    /**
     * Builds the login form from the credentials saved in preferences; a missing entry becomes an
     * empty string rather than null.
     */
    private Map<String, String> getLoginFieldMap() {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_NAME,
                PreferencesUtils.getString(this, "loginUserInfo", ""));
        infoMap.put(YMFUserHelper.PASS_WORD,
                PreferencesUtils.getString(this, "loginUserPsw", ""));
        return infoMap;
    }

    /**
     * Bounds auto-login in the splash flow. loginFailCount starts at 1, so the first failure
     * raises it to 2 and retries once. The second failure raises it to 3 and sends the user to
     * LoginActivity, so at most two login requests are made.
     */
    public void loginAgain() {
        loginFailCount++;
        if (loginFailCount < 3) {
            userLoginPost(AppConstant.defaultLoginUrl,
                    AppConstant.requestParams(getLoginFieldMap()));
        } else {
            // 让用户重新登录
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Requests the advert JSON and, on a success code, loads its image into advImage with
     * memory-only caching. A failed request, an unparsable body, a null result or a non-success
     * code each call startActivity() directly, so the user is routed without an advert.
     */
    private void downAdvertising(String advertisingUrl) {
        httpUtils.send(HttpRequest.HttpMethod.GET, advertisingUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The TypeToken keeps the generic argument, so Gson builds ArtBaseBean
                            // with an AdvertisingBean result.
                            final ArtBaseBean<AdvertisingBean> advBean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<AdvertisingBean>>() {
                            }.getType());
                            if (null != advBean && null != advBean.getResult()) {
                                if (SUCCESS_TAG.equals(advBean.getCode().trim())) {
                                    // The image URL is pictureBaseUrl followed by the trimmed
                                    // favicon path from the advert.
                                    String downUrl = AppConstant.pictureBaseUrl + advBean.getResult().getFavicon().trim();
                                    ArtApplication.imageLoader.displayImage(downUrl, advImage, ArtApplication.optionsOnlyCacheInMemory, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                                      View view, Bitmap loadedImage) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            // The link and isClick are set only after the image
                                            // has loaded, so a tap does nothing before the advert
                                            // appears.
                                            advWebUrl = TextUtils.isEmpty(advBean.getResult().getUrl()) ? "" : advBean.getResult().getUrl().trim();
                                            if (!TextUtils.isEmpty(advWebUrl)) {
                                                isClick = true;
                                            }
                                            // This must be set before startActivity() below,
                                            // because the delay is read when the runnable is
                                            // posted. Missing or non-numeric seconds keep the
                                            // default delay.
                                            try {
                                                // For example, a sec of "5" gives a 5000 ms wait
                                                // before routing.
                                                SPLASH_DISPLAY_LENGHT = Integer
                                                        .parseInt(advBean.getResult().getSec().trim()) * 1000;
                                            } catch (Exception e) {
                                            }
                                            advImage.setVisibility(View.VISIBLE);
                                            startActivity();
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            super.onLoadingFailed(imageUri, view, failReason);
                                            // A failed image load skips the advert and routes
                                            // after the delay as it stands, since the advert's
                                            // seconds have not been applied.
                                            startActivity();
                                        }
                                    });
                                } else {
                                    startActivity();
                                }
                            } else {
                                startActivity();
                            }
                        } catch (Exception e) {
                            startActivity();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        startActivity();
                    }
                });
    }

    /**
     * Overloads the framework's startActivity(Intent); the calls with an Intent inside the
     * runnable go to the framework method, not back here.
     */
    public void startActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The user left the splash (back) while it waited: route nowhere.
                if (isFinishing()) {
                    return;
                }
                // FIRST_START reads as true when absent, so a fresh install sees the guide once;
                // the flag is cleared before GuideActivity starts so later launches skip it.
                if (PreferencesUtils.getBoolean(WelcomActivity.this,
                        FIRST_START, true)) {
                    // 第一次启动
                    PreferencesUtils.putBoolean(WelcomActivity.this,
                            FIRST_START, false);
                    startActivity(new Intent(WelcomActivity.this,
                            GuideActivity.class));
                    finish();
                } else {
                    // Auto-login runs only when "isSuccessLogin" was stored as true; the splash
                    // then stays open until userLoginPost or loginAgain finishes it.
                    if (PreferencesUtils.getBoolean(WelcomActivity.this,
                            "isSuccessLogin", false)) {
                        userLoginPost(AppConstant.defaultLoginUrl,
                                AppConstant.requestParams(getLoginFieldMap()));
                    } else {
                        startActivity(new Intent(WelcomActivity.this,
                                LoginActivity.class));
                        finish();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    @Override
    public void onClick(View v) {
        // With an empty advert link isClick stays false, so the tap does nothing.
        if (v == advImage && isClick) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(advWebUrl);
            intent.setData(content_url);
            // Opens the advert URL in whichever browser the device has.
            startActivity(intent);
        }
    }
}
