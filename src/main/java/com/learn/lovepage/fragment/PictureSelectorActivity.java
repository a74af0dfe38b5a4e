/*
 * Lets a subclass offer a photo from the camera or the gallery, crops it square with uCrop, and
 * passes the result to a registered listener. The flow is: showDialog shows the chooser, and
 * onSelected sends the choice to either the camera path or the gallery path, each behind its own
 * permission check. onActivityResult hands the captured or picked Uri to cropImage, then hands
 * uCrop's answer to handleCropResult or handleCropError. onCreate must run before showDialog,
 * because it builds the dialog and the two file locations. The camera's temporary file is deleted
 * once a crop has succeeded or failed.
 */
package com.learn.lovepage.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.learn.lovepage.R;
import com.learn.lovepage.utils.AvatarUtils;
import com.learn.lovepage.utils.MFileProvider;
import com.learn.lovepage.view.PictureSelectorDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Subclasses call showDialog to start a selection and setOnPictureSelectedListener to receive the
 * cropped picture.
 */
public abstract class PictureSelectorActivity extends AppCompatActivity implements PictureSelectorDialog.OnSelectedListener {

    private PictureSelectorDialog pictureDialog;
    private OnPictureSelectedListener pictureListener;

    /**
     * This is a fixed file in the app cache, so each crop overwrites the previous result.
     */
    private Uri cropUri;
    /**
     * startCamera writes to this path, onActivityResult reads it back as the crop source, and
     * deleteTempPhoto removes it.
     */
    private String photoPath;

    /**
     * pictureDialog is only assigned in onCreate, so calling this earlier fails.
     */
    protected void showDialog() {
        pictureDialog.show(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        pictureDialog = PictureSelectorDialog.newInstance();
        pictureDialog.setOnSelectedListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSelected(View view, int position) {
        // Positions 0, 1 and 2 match the dialog rows; any other position is ignored.
        switch (position) {
            case 0:  // 相机
                requestCameraPermission();
                break;
            case 1:  // 相册
                pickFromGallery();
                break;
            case 2:  // 取消
                pictureDialog.dismiss();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array counts as a denial. Only the first entry is read because
        // requestPermissionWithRationale asks for a single permission.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            // 101 is the code that pickFromGallery passes. Once the permission is granted,
            // rerunning it passes the check and opens the gallery.
            if (requestCode == 101) {  // 请求外部读写权限
                pickFromGallery();
            } else if (requestCode == 102) {  // 请求相机拍摄权限
                requestCameraPermission();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The camera permissions go through PermissionsUtil rather than
        // onRequestPermissionsResult. On denial nothing happens and the dialog stays open.
        PermissionsUtil.requestPermission(this.getApplication(), new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                startCamera();
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {

            }
        }, permissions);
    }

    // 调用系统相机应用
    private void startCamera() {
        // The dialog is closed only once permission is in place. A denial leaves it open so the
        // user can choose again.
        pictureDialog.dismiss();

        File photoFile = new File(photoPath);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断SDK版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MFileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile));//通过FileProvider创建一个content类型的Uri
        } else {
            // Below Android N a plain file Uri can be handed to the camera app. From N on,
            // exposing file Uris in intents throws, which is why the FileProvider branch exists.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // Request code 1 is matched by case 1 in onActivityResult.
        startActivityForResult(captureIntent, 1);
    }

    // 从相册获取图片
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void pickFromGallery() {
        // READ_EXTERNAL_STORAGE only exists from Jelly Bean, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage_rationale), 101);
                return;
            }
        }
        pictureDialog.dismiss();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        // 选择图像的格式
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 0 is matched by case 0 in onActivityResult.
        startActivityForResult(pickIntent, 0);
    }

    // 用户选择图片，系统裁剪该图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the temp photo is not deleted on that path. A failed
        // crop comes back with uCrop's own result code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:  // 获取相册数据
                    // For ACTION_PICK the chosen image comes back as the intent's data Uri.
                    cropImage(data.getData());
                    break;
                case 1:  // 获取相机
                    // When EXTRA_OUTPUT is set the camera writes to that file instead of returning
                    // data, so the photo is read back from photoPath.
                    cropImage(Uri.fromFile(new File(photoPath)));
                    break;
                // UCrop.start(activity) reports back under UCrop.REQUEST_CROP.
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    public void cropImage(Uri sourceUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Quality 100 keeps the JPEG as close to lossless as the format allows. Size is limited by
        // withMaxResultSize below.
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);

        // The aspect ratio is locked to 1:1, and each side is capped at 300dp converted to pixels.
        // For example, a density of 3 gives at most 900 by 900 pixels.
        UCrop uCrop = UCrop
                .of(sourceUri, cropUri)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(AvatarUtils.dp2px(this, 300f), AvatarUtils.dp2px(this, 300f))
                .withOptions(options);

        // uCrop delivers its output to cropUri and its result to onActivityResult.
        uCrop.start(getActivity());
    }

    // 处理裁剪结果数据
    private void handleCropResult(Intent data) {
        // The camera file is no longer needed once cropping has finished, whether or not an output
        // was produced.
        deleteTempPhoto();

        final Uri resultUri = UCrop.getOutput(data);
        // The toast appears both when uCrop returns no output and when no listener has been
        // registered.
        if (null != resultUri && null != pictureListener) {
            Bitmap bitmap = null;
            // If decoding fails the bitmap stays null, but the listener is still called with the
            // Uri.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pictureListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(getActivity(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhoto();

        // uCrop puts the failure cause in the result intent. When there is none, a generic message
        // is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the camera capture is removed. Gallery sources are left alone, and the cropped file in
     * the cache stays for the listener to use.
     */
    private void deleteTempPhoto() {
        File file = new File(photoPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        // This returns true after an earlier denial. The dialog's positive button then repeats the
        // request, and the negative button only closes the dialog because its listener is null.
        if (shouldShowRequestPermissionRationale(permission)) {
            showRationaleDialog(
                    getString(R.string.permission_title_rationale),
                    rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    },
                    getString(R.string.label_ok),
                    null,
                    getString(R.string.label_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    protected void showRationaleDialog(String title, String message,
                                       DialogInterface.OnClickListener onPositiveButtonClicked,
                                       String labelPositiveButton,
                                       DialogInterface.OnClickListener onNegativeButtonClicked,
                                       String labelNegativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(labelPositiveButton, onPositiveButtonClicked);
        builder.setNegativeButton(labelNegativeButton, onNegativeButtonClicked);
        builder.show();
    }

    public void setOnPictureSelectedListener(OnPictureSelectedListener l) {
        pictureListener = l;
    }

    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fullImageUri, Bitmap avatarBitmap);
    }

    /**
     * This returns the outer instance, which serves as the Context for toasts, dialogs and uCrop,
     * including inside anonymous listeners.
     */
    private PictureSelectorActivity getActivity() {
        return PictureSelectorActivity.this;
    }
}
