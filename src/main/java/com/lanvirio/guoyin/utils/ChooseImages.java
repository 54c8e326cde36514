/*
 * Shows a two-choice dialog for a profile photo, camera or gallery, and builds the crop request
 * that follows; results return to the activity's onActivityResult with request codes 1 for camera,
 * 2 for gallery and 3 for crop. Camera and crop both write to the same file under imagelocaldir,
 * so a crop of the camera photo reads and overwrites one file. The caller passes the returned
 * image to startPhotoZoom and reads the cropped picture from that file.
 */
package com.lanvirio.guoyin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * 选择头像：拍照或相册，再裁剪
 * Results come back to the activity's onActivityResult with request code 1 (camera), 2 (gallery)
 * and 3 (crop). The camera photo and the cropped image are both written to imagelocaldir +
 * imageName.
 */
public class ChooseImages {

    /**
     * Read from external storage once when the class loads; public and mutable, so any change
     * affects every later Uri.
     */
    public static String imagelocaldir = Environment.getExternalStorageDirectory().getPath() + "/guoyin/";

    public static String imageName = "head.png";

    public static void showPhotoDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title("设置头像")
                .items("拍照", "从相册选择")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full photo to the file instead of returning a
                            // thumbnail.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                            activity.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 2);
                        }
                    }
                })
                .show();
    }

    /**
     * Crops uri to a size x size square and writes it to imagelocaldir + imageName.
     */
    public static void startPhotoZoom(Uri uri, int size, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the picked image's content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false the crop result goes to EXTRA_OUTPUT instead of the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        activity.startActivityForResult(intent, 3);
    }

    private static Uri getImageUri() {
        File dir = new File(imagelocaldir);
        // Creates the folder first, since the camera and crop apps do not create it before
        // writing.
        dir.mkdirs();
        return Uri.fromFile(new File(dir, imageName));
    }
}
