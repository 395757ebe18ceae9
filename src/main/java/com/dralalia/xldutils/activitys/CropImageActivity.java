/*
 * Reads a picture path and a mode from the intent and decodes the picture shrunk by powers of two
 * until its longer side is at most 1024 pixels. In mode 1 it then cuts the centred square. The
 * confirm button on the title bar writes the bitmap as a JPEG into the cache directory and returns
 * its path. If decoding fails, the screen toasts and closes without setting a result.
 */
package com.dralalia.xldutils.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dralalia.xldutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at the file path in the extra "uri": mode 1 keeps its centred square (a
 * head), any other mode the whole picture. Confirming returns RESULT_OK with the extra "path" of
 * the cropped file.
 */
public class CropImageActivity extends TitleActivity {

    private static final int MAX_SIDE = 1024;
    private Bitmap cropped;

    @Override
    protected int setContentId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("裁剪");
        cropped = crop(getIntent().getStringExtra("uri"), getIntent().getIntExtra("mode", 0));
        if (cropped == null) {
            showToast("读取图片失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
        addRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static Bitmap crop(String path, int mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000×3000 picture gives 4000 > 1024, then 2000 > 1024, then 1000 ≤ 1024, so
        // inSampleSize is 4 and the bitmap is 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || mode != 1) {
            return bitmap;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 1000×750 bitmap gives side 750 and a square that starts at x 125, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    private void save() {
        // The time in the name gives each confirm its own file; the JPEG quality is 90.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the file even when compress throws. An IOException
                // from writing or closing shows a toast and keeps the screen open.
                out.close();
            }
        } catch (IOException e) {
            showToast("保存图片失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
