/*
 * Launches the system camera, gallery picker and image cropper for an Activity; each result comes
 * back to that Activity's onActivityResult under the caller's request code. Camera and gallery
 * launches go ahead only when external storage reports MEDIA_MOUNTED. The two path helpers build
 * fixed file names under AppApplication.imageDirectory and delete any file already there. A caller
 * usually gets a path from one of them and passes it to takePhoto or cropPhoto as the output
 * target.
 */
package com.solrinex.analyse.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.solrinex.analyse.application.AppApplication;

import java.io.File;

public class PhotoPicker {
    private Activity activity;

    private String photoDir = AppApplication.imageDirectory;
    private String headPhotoFileName = "headphoto.jpg";
    private String takePhotoFileName = "takePhoto.jpg";

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the storage state equals MEDIA_MOUNTED; any other state, such as
     * removed or read-only, shows a toast and returns false.
     */
    public boolean isSdCardMounted() {
        boolean mounted = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        } else {
            ToastUtils.showToast("SD卡异常");
        }
        return mounted;
    }

    /**
     * Does nothing when savePath is null or storage is not mounted. Otherwise the camera writes
     * its image to the file at savePath through EXTRA_OUTPUT instead of returning it in the result
     * intent.
     */
    public void takePhoto(int requestCode, String savePath) {
        if (savePath != null) {
            if (isSdCardMounted()) {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(savePath);//存储图片的文件
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // Runs before the camera is launched; its own exceptions are caught inside it,
                    // so it never blocks the launch.
                    fixExifOrientation(savePath);
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 重置图片文件的 EXIF 方向信息。
     *
     * @param imagePath 图片的储存路径
     */
    private void fixExifOrientation(String imagePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // Writes the literal string "no" to the orientation tag, and saveAttributes rewrites
            // the file; a missing or unsupported file throws and is only printed.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen image comes back as a content URI in the result intent's data; when storage is
     * unmounted, only the toast appears.
     */
    public void pickPhoto(int requestCode) {
        if (isSdCardMounted()) {

            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI/* 获得图片来源 */,
                    "image/jpg");
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Writes the cropped JPEG to outPath because return-data is false, so the result intent
     * carries no bitmap; unlike the other launchers, this one is not gated on the storage check.
     */
    public void cropPhoto(Uri uri, int requestCode, double aspectx, double aspecty, int outputx, int outputy, boolean scale, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// 待裁剪的图片Uri
        intent.putExtra("crop", "true");
        // When the model string contains the checked marker, the passed aspectx is replaced; for
        // example, outputy 300 gives aspectX 300.1, while aspecty stays as passed.
        if (Build.MODEL.contains("HUAWEI")) {
            aspectx = outputy + 0.1;//华为机型上改用 outputy + 0.1 作为 aspectX
        }
        intent.putExtra("aspectX", aspectx);// 裁剪框比例
        intent.putExtra("aspectY", aspecty);
        intent.putExtra("outputX", outputx);// 输出图片大小
        intent.putExtra("outputY", outputy);
        intent.putExtra("scale", scale);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        this.activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Joins the directory and file name by plain concatenation, so imageDirectory must end with a
     * separator. Any existing file is deleted, and the result of delete is ignored.
     */
    public String headPhotoPath() {
        String path = photoDir + headPhotoFileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return path;
    }

    /**
     * Same rule as headPhotoPath, but for the camera capture file.
     */
    public String takePhotoPath() {
        String path = photoDir + takePhotoFileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return path;
    }


}
