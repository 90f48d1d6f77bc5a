/*
 * Shows one banner image at a time, with left and right arrows and a full-screen zoomable view on
 * tap, using the shared AppUtils.bannerlist and image files cached in a BannerImages folder on
 * external storage. When the list is empty at view creation, GetBannerDetails fetches the banner
 * list from the server, rebuilds the list, and starts one DownloadImages task for each banner
 * whose file is not yet cached. DownloadImages only writes files, so a downloaded banner appears
 * only the next time a click handler or view creation reads the cache. The imgpos field is the
 * shared cursor for the arrows and the tap dialog.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.model.BannerBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannersFragment extends BaseFragment {
    private ImageView iv_bannerleft, iv_banner, iv_bannerright;
    /**
     * Index into AppUtils.bannerlist of the banner that the arrows and the tap dialog work from;
     * it is reset to 0 when the list is rebuilt or a lookup fails.
     */
    private int imgpos = 0;
    private String TAG = "BannerFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_banners, container, false);
        AppUtils.position = 14;
        iv_bannerleft = (ImageView) view.findViewById(R.id.iv_bannerleft);
        iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        iv_bannerright = (ImageView) view.findViewById(R.id.iv_bannerright);


        // A non-empty list means banners were fetched earlier in the process, so no request is
        // made and only cached files are read.
        if (AppUtils.bannerlist.size() > 0) {

            // Shows the first banner, in list order, whose image file is already cached, then
            // stops; each banner without a file sets the placeholder, so the placeholder remains
            // if none are cached.
            for (int i = 0; i < AppUtils.bannerlist.size(); i++) {

                BannerBean bannerBean = AppUtils.bannerlist.get(i);
                String imageName = bannerBean.getImageName().trim();
                List<String> validFiles = listValidFiles(imageName);
                if (validFiles.size() > 0) {

                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            .toString() + "/Choco/BannerImages/" + imageName);
                    iv_banner.setImageBitmap(bmp);
                    break;
                } else {
                    iv_banner.setImageResource(R.drawable.splashicon);
                }
            }


        } else {
            System.out.println("AppUtils.bannerlist.size()===" + AppUtils.bannerlist.size());

            GetBannerDetails bannerTask = new GetBannerDetails();
            // From API 11 the thread-pool executor lets this task run alongside other AsyncTasks
            // instead of queueing behind them on the serial default executor.
            if (Build.VERSION.SDK_INT >= 11) {
                bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                bannerTask.execute();
            }
        }


        // Tapping opens a full-screen dialog with no title, holding a SubsamplingScaleImageView
        // with the banner at imgpos so it can be zoomed and panned; every path that cannot show
        // that file shows the placeholder drawable instead.
        iv_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.bannerlist.size() > 0) {

                    try {
                        // get throws if imgpos is out of range after the list changed, and the
                        // catch below falls back to the placeholder dialog.
                        BannerBean bannerBean = AppUtils.bannerlist.get(imgpos);
                        String imageName = bannerBean.getImageName().trim();
                        List<String> validFiles = listValidFiles(imageName);
                        if (validFiles.size() > 0) {

                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                    .toString() + "/Choco/BannerImages/" + imageName);
                            final Dialog builder = new Dialog(getActivity());
                            builder.getWindow();
                            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            builder.setContentView(R.layout.banneralertdialog);
                            // FILL_PARENT on both axes makes the dialog window cover the screen.
                            builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            builder.setCancelable(true);
                            SubsamplingScaleImageView iv_bannerdialog = (SubsamplingScaleImageView) builder
                                    .findViewById(R.id.iv_bannerdialog);
                            iv_bannerdialog.setImage(ImageSource.bitmap(bmp));
                            builder.show();
                        } else {

                            final Dialog builder = new Dialog(getActivity());
                            builder.getWindow();
                            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            builder.setContentView(R.layout.banneralertdialog);
                            builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            builder.setCancelable(true);
                            SubsamplingScaleImageView iv_bannerdialog = (SubsamplingScaleImageView) builder
                                    .findViewById(R.id.iv_bannerdialog);

                            iv_bannerdialog.setImage(ImageSource.resource(R.drawable.splashicon));

                            builder.show();

                        }

                    } catch (Exception e) {
                        final Dialog builder = new Dialog(getActivity());
                        builder.getWindow();
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setContentView(R.layout.banneralertdialog);
                        builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                        builder.setCancelable(true);
                        SubsamplingScaleImageView iv_bannerdialog = (SubsamplingScaleImageView) builder
                                .findViewById(R.id.iv_bannerdialog);

                        iv_bannerdialog.setImage(ImageSource.resource(R.drawable.splashicon));

                        builder.show();

                    }

                } else {

                    final Dialog builder = new Dialog(getActivity());
                    builder.getWindow();
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.banneralertdialog);
                    builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    builder.setCancelable(true);
                    SubsamplingScaleImageView iv_bannerdialog = (SubsamplingScaleImageView) builder
                            .findViewById(R.id.iv_bannerdialog);

                    iv_bannerdialog.setImage(ImageSource.resource(R.drawable.splashicon));

                    builder.show();

                }

            }
        });

        // Steps back one banner with wrap-around: with three banners, imgpos 0 becomes 2, then 1,
        // then 0.
        iv_bannerleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.bannerlist.size() > 0) {

                    if (imgpos == 0) {
                        imgpos = AppUtils.bannerlist.size() - 1;
                    } else {
                        imgpos--;
                    }

                    try {
                        BannerBean bannerBean = AppUtils.bannerlist.get(imgpos);
                        String imageName = bannerBean.getImageName().trim();
                        List<String> validFiles = listValidFiles(imageName);
                        if (validFiles.size() > 0) {

                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                    .toString() + "/Choco/BannerImages/" + imageName);
                            iv_banner.setImageBitmap(bmp);
                        } else {
                            iv_banner.setImageResource(R.drawable.splashicon);

                        }

                    } catch (Exception e) {
                        // Any failure reading the entry resets the cursor to the first banner and
                        // shows the placeholder.
                        imgpos = 0;
                        iv_banner.setImageResource(R.drawable.splashicon);
                    }
                } else {
                    imgpos = 0;
                    iv_banner.setImageResource(R.drawable.splashicon);

                }

            }
        });

        // Steps forward with wrap-around: with three banners, imgpos 2 becomes 0.
        iv_bannerright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.bannerlist.size() > 0) {

                    if (imgpos == AppUtils.bannerlist.size() - 1) {
                        imgpos = 0;
                    } else {
                        imgpos++;
                    }

                    try {
                        BannerBean bannerBean = AppUtils.bannerlist.get(imgpos);
                        String imageName = bannerBean.getImageName().trim();

                        List<String> validFiles = listValidFiles(imageName);
                        if (validFiles.size() > 0) {
                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                    .toString() + "/Choco/BannerImages/" + imageName);
                            iv_banner.setImageBitmap(bmp);
                        } else {
                            iv_banner.setImageResource(R.drawable.splashicon);

                        }

                    } catch (Exception e) {
                        imgpos = 0;
                        iv_banner.setImageResource(R.drawable.splashicon);
                    }
                } else {
                    imgpos = 0;
                    iv_banner.setImageResource(R.drawable.splashicon);

                }
            }
        });


        return view;
    }

    // Returns a list holding the file name if it exists in the banner image folder, otherwise an empty list
    private List<String> listValidFiles(final String filename) {
        // Matches are collected through the filter's side effect. accept always returns false, so
        // the array returned by dir.list is empty and unused, and a name is added only when it
        // equals filename exactly. The result therefore holds at most one entry, and it stays
        // empty when storage is not mounted or the folder cannot be listed.
        final List<String> filelis = new ArrayList<String>();


        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();

            File bonrixNewFolder = new File(extStorageDirectoryMain + "/Choco");
            // mkdir creates only the last path element, so the Choco folder is made before
            // BannerImages; neither call changes a folder that already exists.
            bonrixNewFolder.mkdir();

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Choco";

            File myNewFolder = new File(extStorageDirectory + "/BannerImages");
            myNewFolder.mkdir();
            File dir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/Choco/BannerImages");
            dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.equals(filename)) {
                        filelis.add(name);
                    }
                    return false;
                }
            });
        }

        return filelis;


    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.banners));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Fetches one banner image over HTTP on a background thread. Back on the main thread, it
     * writes the image into the cache folder as a JPEG at quality 90, replacing any file of the
     * same name.
     */
    private class DownloadImages extends AsyncTask<String, Void, Bitmap> {


        /**
         * Set in the background step and read in onPostExecute. It is the last path segment of the
         * URL including its slash, so ".../uploadimages/a.png" gives "/a.png".
         */
        String imgnm = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadImageFromURL(params[0]);


        }

        private Bitmap loadImageFromURL(String fileUrl) {

            imgnm = fileUrl.substring(fileUrl.lastIndexOf("/"));
            System.out.println("imgnm==" + imgnm);
            System.out.println("imgurl==" + fileUrl);
            String uu = URLDecoder.decode(fileUrl);
            System.out.println("imgurl decode==" + uu);
            Bitmap bm = null;
            try {
                URL myFileUrl = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode; that null, like any caught
                // exception, makes onPostExecute skip the write.
                bm = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap means the download or decoding failed, so no file is written for this
            // banner.
            if (result != null) {
                System.out.println("img size=" + result.getWidth() + "x" + result.getHeight());
                String state = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();

                    File bonrixNewFolder = new File(extStorageDirectoryMain + "/Choco");
                    bonrixNewFolder.mkdir();

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Choco";

                    File myNewFolder = new File(extStorageDirectory + "/BannerImages");
                    myNewFolder.mkdir();

                    File file = new File(Environment.getExternalStorageDirectory()
                            .toString() + "/Choco/BannerImages", imgnm);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // The bitmap is re-encoded as JPEG whatever its original format.
                        // listValidFiles matches only by name, so the name taken from the URL is
                        // what later lookups find.
                        result.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }


    /**
     * Requests the banner list on a background thread. On the main thread it then rebuilds
     * AppUtils.bannerlist, shows the first banner, and starts downloads for banners whose files
     * are missing.
     */
    private class GetBannerDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... urls) {
            /*INITIATE THE CONNECTION*/

            String forecastJsonStr = null;

            try {

                String BASE_URL = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/");
                // The placeholders in the query string are replaced with the stored PIN and mobile
                // number before the request is sent.
                String PARAMETER = new String("MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>");
                PARAMETER = PARAMETER.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                PARAMETER = PARAMETER.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                Log.e(TAG, "banner url : " + BASE_URL);
                forecastJsonStr = CustomHttpClient.executeHttpGet(BASE_URL + PARAMETER);

            } catch (Exception e) {
                Log.e(TAG, "balance_url  Error :  " + e);
                // Any failure yields null, which onPostExecute treats as no banners.
                forecastJsonStr = null;
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The cursor is reset because the list it indexes is about to be replaced.
            imgpos = 0;
            Log.e(TAG, "response : " + res);

            // Clearing before parsing means a null or unparseable reply leaves the list empty, so
            // the placeholder is shown.
            AppUtils.bannerlist.clear();

            if (res != null) {
                try {

                    JSONObject jsonObj = new JSONObject(res);
                    // The reply's Data field holds the banner array as a JSON string, so it is
                    // parsed a second time into a JSONArray.
                    String dataStr = jsonObj.getString("Data");

                    JSONArray jsb = new JSONArray(dataStr);

                    for (int i = 0; i < jsb.length(); i++) {

                        JSONObject bannerJson = jsb.getJSONObject(i);
                        BannerBean mcd = new BannerBean();
                        String Id = bannerJson.getString("Id").trim();
                        String BannerName = bannerJson.getString("BannerName").trim();
                        String BannerUrl = bannerJson.getString("BannerUrl").trim();
                        String ImageName = bannerJson.getString("ImageName").trim();
                        String IsActive = bannerJson.getString("IsActive").trim();

                        // Only entries whose IsActive reads true, in any letter case, are added. A
                        // missing field throws JSONException and stops parsing, but the entries
                        // already added are kept.
                        if (IsActive.equalsIgnoreCase("true")) {

                            mcd.setId(Id);
                            mcd.setBannerName(BannerName);
                            mcd.setBannerUrl(BannerUrl);
                            mcd.setImageName(ImageName);
                            mcd.setIsActive(IsActive);
                            AppUtils.bannerlist.add(mcd);
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            String state = Environment.getExternalStorageState();

            // Creates the cache folders, parent first, before any download tries to write into
            // them.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();

                File bonrixNewFolder = new File(extStorageDirectoryMain + "/Choco");
                bonrixNewFolder.mkdir();

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Choco";

                File myNewFolder = new File(extStorageDirectory + "/BannerImages");
                myNewFolder.mkdir();

            }

            if (AppUtils.bannerlist.size() > 0) {

                for (int i = 0; i < AppUtils.bannerlist.size(); i++) {


                    String imageName = AppUtils.bannerlist.get(i).getImageName().trim();
                    // Each image is requested from the server's upload folder by its ImageName,
                    // whose last segment DownloadImages then uses as the cached file name.
                    String bannerUrl = new String("http://api.topup-portal.example/Recharge/uploadimages/" + imageName);


                    List<String> validFiles = listValidFiles(imageName);
                    // Only the first active banner is shown here. If its file is not cached yet
                    // the placeholder shows, because the download below finishes later and does
                    // not refresh the view.
                    if (i == 0) {
                        if (validFiles.size() > 0) {

                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                    .toString() + "/Choco/BannerImages/" + imageName);
                            iv_banner.setImageBitmap(bmp);
                        } else {

                            iv_banner.setImageResource(R.drawable.splashicon);

                        }
                    }

                    // Banners that are already cached are not downloaded again, so a changed image
                    // served under an unchanged name keeps its old cached file.
                    if (validFiles.size() <= 0) {


                        DownloadImages mTask = new DownloadImages();

                        if (Build.VERSION.SDK_INT >= 11) {
                            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerUrl);
                        } else {
                            mTask.execute(bannerUrl);
                        }
                    }
                }
            } else {
                iv_banner.setImageResource(R.drawable.splashicon);

            }


        }


    }


}
