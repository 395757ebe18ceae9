/*
 * Offers camera, album or cancel. The camera path first asks for the camera permission, then has
 * the camera app write into a new cache file shared through the FileProvider. The album path
 * copies the picked content into a new cache file. Both paths end in onActivityResult, which
 * returns the file's path once the file exists. A cancelled camera or album, or a failed copy,
 * leaves the dialog open.
 */
package com.dralalia.xldutils.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.utils.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for a photo, from the camera or the album, as a dialog. Returns RESULT_OK with the extra
 * "path": the photo as a local file.
 */
public class SelectPhotoDialog extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * The file the result will name. It is set before the camera starts and again when an album
     * picture is copied, then checked in onActivityResult.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.action_camera).setOnClickListener(this);
        findViewById(R.id.action_album).setOnClickListener(this);
        findViewById(R.id.action_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_camera) {
            // When request returns true the camera opens now; otherwise onRequestPermissionsResult
            // opens it when REQUEST_CAMERA comes back granted.
            if (PermissionManager.request(this, Manifest.permission.CAMERA, "拍照", REQUEST_CAMERA)) {
                openCamera();
            }
        } else if (id == R.id.action_album) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else {
            finish();
        }
    }

    private void openCamera() {
        photo = newPhotoFile();
        // The authority is the package name plus ".fileprovider", so it has to match the provider
        // declared for the app. The write grant lets the camera app fill the cache file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File newPhotoFile() {
        File dir = new File(getCacheDir(), "photos");
        // The result of mkdirs is ignored; when the folder already exists it just returns false.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album returns here and leaves the dialog open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            photo = newPhotoFile();
            try {
                copy(getContentResolver().openInputStream(data.getData()), photo);
            } catch (IOException e) {
                showToast("读取图片失败");
                return;
            }
        }
        // For the camera, the file exists only if the camera app wrote it; for the album, it is
        // the copy made just above.
        if (photo != null && photo.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
            finish();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1. Both streams are closed in finally,
            // even if a write fails.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
