/*
 * Downloads a bitmap on a background thread and saves a copy to external storage, then shows it on
 * the main thread. The URL comes from the ImageView's tag. The view is kept in a field between
 * doInBackground and onPostExecute, and download or save failures are only logged.
 */
package com.cyvotra.fast.recharge.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the image whose URL is the ImageView's tag, keeps a copy in DSPFast/DownloadImages
 * (where the offer list looks for it next time) and shows it in that ImageView.
 */
public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {

    private static final String TAG = "DownloadImageTask";
    /**
     * It is written in doInBackground and read in onPostExecute. AsyncTask orders those two calls,
     * so the main thread sees the value.
     */
    private ImageView imageView;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        imageView = imageViews[0];
        // The tag has to be the image URL as a String.
        String url = (String) imageView.getTag();
        Bitmap bitmap = download(url);
        if (bitmap != null) {
            // The file name is the text after the last "/", trimmed. A URL ending in
            // "/img/offer1.png" saves as "offer1.png". A copy is written only when the image
            // decoded.
            save(bitmap, url.substring(url.lastIndexOf("/") + 1).trim());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap, from a failed download or an undecodable stream, leaves the ImageView as
        // it was.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns the decoded bitmap, or null on an I/O error or when decodeStream cannot read the
     * data. The connection is disconnected in every case.
     */
    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each have their own 15000 ms (15 s) limit, so a stalled
            // server ends in an IOException rather than a hung task.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only IOException is caught here, and that includes a malformed URL.
            Log.e(TAG, "download " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void save(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DSPFast/DownloadImages");
        // Saving is skipped when the name is empty (a URL ending in "/") or when the folder is
        // missing and cannot be created.
        if (name.isEmpty() || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                // The name's extension picks the format, ignoring case: ".png" saves as PNG and
                // anything else as JPEG. The quality value is 100.
                bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "save " + name + ": " + e);
        }
    }
}
