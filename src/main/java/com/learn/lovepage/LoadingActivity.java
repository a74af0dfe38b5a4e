/*
 * Splash screen that fetches a remote app configuration and picks the next screen from it.
 * loadAppConfig parses the GET response into AppConfig2, and its status selects a normal start
 * with an optional start-up ad, a web page, or a forced APK update. A normal start, a parse
 * failure, a network error and a cancellation all end in requestStoragePermissions, whose result
 * in either case calls jumpToHome. checkAndRequestPermissions, hasPermissions and
 * onRequestPermissionsResult share permissionCallback and permissionRequestCode to route runtime
 * permission answers.
 */
package com.learn.lovepage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.formj.ADFragment;
import com.learn.lovepage.formj.ApkUpdater;
import com.learn.lovepage.formj.AppConfig2;
import com.learn.lovepage.formj.WebViewActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity {

    LinearLayout bottomLayout;
    TextView tipText;
    FrameLayout adFrame;
    /**
     * Request code that marks, in onRequestPermissionsResult, a request started by
     * checkAndRequestPermissions.
     */
    private int permissionRequestCode = 153;
    /**
     * Callback of the latest checkAndRequestPermissions call; each new call replaces it.
     */
    private PermissionCallback permissionCallback;

    /**
     * Result hooks for checkAndRequestPermissions: onGranted receives the requested permissions,
     * and onDenied runs when any one of them is refused.
     */
    public interface PermissionCallback {
        void onGranted(String[] permissions);

        void onDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        bottomLayout = findViewById(R.id.app_bottom);
        Glide.with(this)
                .load(R.mipmap.ic_launcher)
                .circleCrop()
                .into((ImageView) findViewById(R.id.iv_icon));

        loadAppConfig();
    }



    /**
     * The delay keeps the splash visible for two seconds; finish removes it so back from
     * HomeActivity does not return here.
     */
    private void jumpToHome() {

        // 延迟两秒跳转到 HomeActivity
        bottomLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                finish();
            }
        }, 2000); // 2000 毫秒等于 2 秒

    }


    /**
     * Both branches go to jumpToHome, so home opens whether or not storage and camera access is
     * granted; the request only asks.
     */
    private void requestStoragePermissions() {
        PermissionListener callback = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] grantPermissions) {
                jumpToHome();

            }

            @Override
            public void permissionDenied(@NonNull String[] deniedPermission) {
                jumpToHome();

            }
        };
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionsUtil.requestPermission(MApp.getAppContext(), callback, permissions);
    }

    /**
     * INVISIBLE rather than GONE keeps the ad frame's layout space while hiding it until an ad is
     * added.
     */
    private void loadAppConfig() {
        tipText = findViewById(R.id.splash_tip);
        adFrame = findViewById(R.id.frame_mj);
        adFrame.setVisibility(View.INVISIBLE);

        RequestParams request = new RequestParams(getString(R.string.config_server_url) + "/api/appConfig/get?app_id=YOUR_APP_ID");
        x.http().get(request, new Callback.CommonCallback<String>() {

            @Override
            public void onFinished() {

            }
            @Override
            public void onSuccess(String result) {
                Log.e("msg", result);
                AppConfig2 config = parseAppConfig(result);
                // A response that cannot be parsed is treated as a normal start.
                if (config == null) {
                    requestStoragePermissions();
                    return;
                }
                // Status 0 is the normal start; a start_ad_status of 1 first shows an ADFragment
                // that receives the whole config under the key mj.
                if (config.getStatus().equals("0")) {
                    if (config.getStart_ad_status().equals("1")) {
                        adFrame.setVisibility(View.VISIBLE);
                        ADFragment fragment = new ADFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mj", config);
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().add(R.id.frame_mj, fragment).commit();
                        // Home is requested whenever the ad ends; if the ad asks to open its link,
                        // WebViewActivity starts at once with the ad flag, ahead of the two-second
                        // home delay.
                        fragment.setOnFinishListener(new ADFragment.OnFinishListener() {
                            @Override
                            public void onFinish(boolean jumpToUrl) {
                                requestStoragePermissions();
                                if (jumpToUrl) {
                                    Intent intent = new Intent(LoadingActivity.this, WebViewActivity.class);
                                    intent.putExtra("mj", config);
                                    intent.putExtra("ad", true);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        requestStoragePermissions();
                    }
                } else if (config.getStatus().equals("1")) {
                    Intent intent = new Intent(LoadingActivity.this, WebViewActivity.class);
                    intent.putExtra("mj", config);
                    startActivity(intent);
                    finish();
                } else if (config.getStatus().equals("2")) {
                    ApkUpdater apkUpdater = new ApkUpdater(LoadingActivity.this);
                    tipText.setVisibility(View.VISIBLE);
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    };
                    if (hasPermissions(permissions)) {
                        apkUpdater.download(config.getForce_update_url(), new ApkUpdater.ProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                tipText.setText("更新中" + progress + "%");
                            }
                        });
                    } else {
                        checkAndRequestPermissions(new PermissionCallback() {
                            @Override
                            public void onGranted(String[] grantedPermissions) {
                                apkUpdater.download(config.getForce_update_url(), new ApkUpdater.ProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                        tipText.setText("更新中" + progress + "%");
                                    }

                                });
                            }

                            @Override
                            public void onDenied() {

                            }
                        }, permissions);
                    }
                }
            }

            // A network failure falls back to the normal start, as does a cancellation below.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                requestStoragePermissions();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                requestStoragePermissions();
            }


        });
    }

    /**
     * Rewrites one invite path in the raw text before parsing, then copies eight string fields
     * from the result object. A missing key or malformed JSON throws inside the try, so the caller
     * gets null instead of a partly filled config.
     */
    private AppConfig2 parseAppConfig(String result) {
        try {
            result = result.replace("/topic/invited/?invite_code=INVITE_CODE", "/o-topic/m_register/?invite_code=INVITE_CODE");
            AppConfig2 config = new AppConfig2();
            JSONObject json = new JSONObject(result);
            JSONObject jsonResult = json.getJSONObject("result");
            config.setForce_update_url(jsonResult.getString("force_update_url"));
            config.setStatus(jsonResult.getString("status"));
            config.setWeb_url(jsonResult.getString("web_url"));
            config.setAd_status(jsonResult.getString("ad_status"));
            config.setStart_ad_img_url(jsonResult.getString("start_ad_img_url"));
            config.setStart_ad_url(jsonResult.getString("start_ad_url"));
            config.setStart_ad_status(jsonResult.getString("start_ad_status"));
            config.setAd_img_url(jsonResult.getString("ad_img_url"));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When every permission is already held, onGranted runs at once; otherwise the system dialog
     * opens and the answer arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    public void checkAndRequestPermissions(PermissionCallback callback, String... permissions) {
        permissionCallback = callback;
        if (hasPermissions(permissions)) {
            if (permissionCallback != null) {
                permissionCallback.onGranted(permissions);
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the answer is true; from API 23 on, a
     * single ungranted permission gives false, and an empty list gives true.
     */
    public boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for checkAndRequestPermissions go to the stored callback, and a refusal of any
        // permission calls onDenied.
        if (requestCode==permissionRequestCode) {
            if (allResultsGranted(grantResults)) {
                if (permissionCallback!= null) permissionCallback.onGranted(permissions);
            } else {
                if (permissionCallback!= null) permissionCallback.onDenied();
                handleDenied();
            }
        } else if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                jumpToHome();
            }
        }
    }

    /**
     * An empty array passes as all granted.
     */
    private boolean allResultsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void handleDenied() {



    }
}
