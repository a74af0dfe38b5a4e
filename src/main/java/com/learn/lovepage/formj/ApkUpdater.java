/*
 * Downloads an APK over HTTP with xUtils into a fixed file on external storage, shows progress in
 * a notification and an optional listener, then opens the package installer on it. download calls
 * showNotification before starting the request, which creates the manager and builder that
 * updateProgress and cancelNotification reuse later, so those helpers rely on that order. On
 * success the installer intent gets a FileProvider content URI on Android N and above, or a plain
 * file URI below that.
 */
package com.learn.lovepage.formj;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.learn.lovepage.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApkUpdater {

    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public ApkUpdater(Context context) {
        this.context = context;
    }


    public void download(String apkUrl, final ProgressListener listener) {
        showNotification();
        //apk存放地址
        File dir = new File(Environment.getExternalStorageDirectory() + "/MJAPP/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The install intent in onSuccess points at this path, not at the File object the callback
        // receives.
        final File apkFile = new File(Environment.getExternalStorageDirectory() + "/MJAPP/app.apk");
        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            // Converts bytes to a whole percent, e.g. current 512 of total 2048 gives 0.25 * 100 =
            // 25. When total is 0 the double division yields NaN or infinity, which the int cast
            // turns into 0 or Integer.MAX_VALUE.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //下载中不断回调
                int progress = (int) ((double) current / total * 100);

                if (listener != null) {
                    listener.onProgress(progress);
                }
                updateProgress(progress);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(File file) {
                //下载成功回调
                cancelNotification();

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    //判断是是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, AppConfig.authority + ".fileprovider", apkFile);
                    } else {
                        uri = Uri.parse("file://" + apkFile.toString());
                    }
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Lets the installer read the content URI without holding storage permission
                    // itself.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    context.startActivity(i);
                } catch (Exception e) {
                    // If the installer cannot be started, the error is only printed and the
                    // downloaded file stays in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // After success, error or cancel alike, the progress notification goes.
                cancelNotification();
            }


            @Override
            public void onStarted() {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                //下载错误回调
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Notification id 2 is shared with updateProgress and cancelNotification, so all three act on
     * the same entry. The bar starts at 0 of 100 and is determinate.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("APP更新")
                .setAutoCancel(false)
                .setTicker("APP下载中...")
                .setProgress(100, 0, false);

        notificationManager.notify(2, notificationBuilder.build());
    }

    private void cancelNotification() {
        notificationManager.cancel(2);
    }

    /**
     * Posting again under id 2 replaces the existing notification rather than adding one.
     */
    private void updateProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(2, notificationBuilder.build());
    }

    /**
     * Receives the same 0 to 100 percent as the notification on each loading callback. The
     * listener passed to download may be null.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

}
