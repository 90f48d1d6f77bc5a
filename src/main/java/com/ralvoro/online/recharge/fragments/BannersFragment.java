/*
 * Shows one banner at a time from the shared list AppUtils.bannerlist, lets the user step left or
 * right through it with wrap-around, and opens the current banner full screen on tap. Images are
 * read only from the RechargeApp/BannerImages folder on external storage; a banner whose file is
 * not there shows the splashicon placeholder instead. When the shared list is empty,
 * GetBannerDetails fetches it from the web service, refills the list on the UI thread and starts a
 * DownloadImages task for each missing file, which saves it into the folder. The field imgpos is
 * the index shared by all three click handlers and is reset to 0 whenever a fetch completes.
 */
package com.ralvoro.online.recharge.fragments;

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
import android.view.Window;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.model.BannerBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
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

public class BannersFragment extends BaseFragment{

    /**
     * The side views act only as left and right buttons; the centre view is the only one that ever
     * gets a banner image.
     */
    private ImageView iv_bannerleft,iv_banner,iv_bannerright;
    /**
     * Index into AppUtils.bannerlist of the banner the arrows and the full-screen dialog work
     * from; the wrap-around logic keeps it between 0 and size-1, and it is set back to 0 after a
     * failed lookup or a fresh fetch.
     */
    private int imgpos=0;
    private String TAG="BannerFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banners, container,
                false);
        AppUtils.position=14;

        iv_bannerleft=(ImageView)view.findViewById(R.id.iv_bannerleft);
        iv_banner=(ImageView)view.findViewById(R.id.iv_banner);
        iv_bannerright=(ImageView)view.findViewById(R.id.iv_bannerright);

        // With a filled list, walks it in order and shows the first banner whose image file is
        // already on disk, then stops; if no file is present, the placeholder from the last pass
        // stays.
        if(AppUtils.bannerlist.size()>0) {
            for(int i=0;i<AppUtils.bannerlist.size();i++){
                BannerBean bean = AppUtils.bannerlist.get(i);

                String imageName=bean.getImageName().trim();

                List<String> listimgnm=listValidFiles(imageName);
                if (listimgnm.size()>0){
                    // listValidFiles returned a non-empty list only if this exact name exists in
                    // the folder, so the decode reads a file that was present a moment earlier.
                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages/" +imageName);
                    iv_banner.setImageBitmap(bmp);
                    break;
                }else {

                    // Placeholder for this pass only; a later banner with a cached file overwrites
                    // it and ends the loop.
                    iv_banner.setImageResource(R.drawable.splashicon);

                }


            }
        }else{

            System.out.println("AppUtils.bannerlist.size()==="+AppUtils.bannerlist.size());

            // Nothing is in the shared list, so it is fetched; the centre view is filled later by
            // GetBannerDetails.onPostExecute.
            GetBannerDetails balanceTask = new GetBannerDetails();
            // From Honeycomb on, execute runs tasks one after another on a single thread, so the
            // thread pool is named to let this fetch run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                balanceTask.execute();
            }
        }
        // Tapping the centre banner opens a full-screen, untitled, cancelable dialog whose
        // SubsamplingScaleImageView shows the banner at imgpos so it can be zoomed and panned; all
        // four branches build the same dialog and differ only in the image source.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(AppUtils.bannerlist.size()>0){
                    try {
                        // get throws when imgpos is past the end of the list, and the catch below
                        // turns that into the placeholder dialog.
                        BannerBean bean = AppUtils.bannerlist.get(imgpos);

                        String imageName=bean.getImageName().trim();

                        List<String> listimgnm=listValidFiles(imageName);
                        if (listimgnm.size()>0){

                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages/" +imageName);
                            final Dialog dialog1 = new Dialog(getActivity());
                            dialog1.getWindow();
                            // requestWindowFeature has to come before setContentView or Android
                            // throws; the window is sized to fill the screen only after the
                            // content is set.
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.banneralertdialog);
                            dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            dialog1.setCancelable(true);

                            SubsamplingScaleImageView imgBanner = (SubsamplingScaleImageView) dialog1.findViewById(R.id.iv_bannerdialog);
                            imgBanner.setImage(ImageSource.bitmap(bmp));

                            dialog1.show();

                        }else {

                            final Dialog dialog1 = new Dialog(getActivity());
                            dialog1.getWindow();
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.banneralertdialog);
                            dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            dialog1.setCancelable(true);

                            SubsamplingScaleImageView imgBanner = (SubsamplingScaleImageView) dialog1.findViewById(R.id.iv_bannerdialog);
                            imgBanner.setImage(ImageSource.resource(R.drawable.splashicon));

                            dialog1.show();

                        }

                    }catch (Exception e){

                        // Any failure in the lookup or decode, such as an index outside a list
                        // that was refilled with fewer items, still opens the dialog, but with the
                        // placeholder.
                        final Dialog dialog1 = new Dialog(getActivity());
                        dialog1.getWindow();
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.banneralertdialog);
                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog1.setCancelable(true);

                        SubsamplingScaleImageView imgBanner = (SubsamplingScaleImageView) dialog1.findViewById(R.id.iv_bannerdialog);
                        imgBanner.setImage(ImageSource.resource(R.drawable.splashicon));

                        dialog1.show();

                    }

                }else{

                    // With no banners at all, the dialog shows only the placeholder.
                    final Dialog dialog1 = new Dialog(getActivity());
                    dialog1.getWindow();
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.banneralertdialog);
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog1.setCancelable(true);

                    SubsamplingScaleImageView imgBanner = (SubsamplingScaleImageView) dialog1.findViewById(R.id.iv_bannerdialog);
                    imgBanner.setImage(ImageSource.resource(R.drawable.splashicon));

                    dialog1.show();

                }

            }
        });

        // The left arrow steps imgpos back by one and wraps from the first banner to the last;
        // with 3 banners, starting at 0 the presses give 2, 1, 0, 2.
        iv_bannerleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.bannerlist.size()>0){


                    if(imgpos==0){
                        imgpos=AppUtils.bannerlist.size()-1;
                    }else{
                        imgpos=imgpos-1;
                    }

                    try {

                        // The position moves even when the file is not cached, so the next press
                        // continues from here while the view shows the placeholder.
                        BannerBean bean = AppUtils.bannerlist.get(imgpos);

                        String imageName=bean.getImageName().trim();

                        List<String> listimgnm=listValidFiles(imageName);
                        if (listimgnm.size()>0){
                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages/" +imageName);
                            iv_banner.setImageBitmap(bmp);
                        }else {

                            iv_banner.setImageResource(R.drawable.splashicon);

                        }

                    }catch (Exception e){

                        // On any failure the position goes back to the first banner, but the view
                        // shows the placeholder, not banner 0.
                        imgpos=0;
                        iv_banner.setImageResource(R.drawable.splashicon);

                    }


                }else{

                    imgpos=0;
                    iv_banner.setImageResource(R.drawable.splashicon);

                }
            }
        });

        // The right arrow steps forward and wraps from the last banner to the first; with 3
        // banners, starting at 0 the presses give 1, 2, 0, 1.
        iv_bannerright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.bannerlist.size()>0){

                    // Only the exact last index wraps, so an imgpos already beyond the end just
                    // grows; get then throws and the catch resets it to 0.
                    if(imgpos==AppUtils.bannerlist.size()-1){
                        imgpos=0;
                    }else{
                        imgpos=imgpos+1;
                    }

                    try {

                        BannerBean bean = AppUtils.bannerlist.get(imgpos);

                        String imageName=bean.getImageName().trim();

                        List<String> listimgnm=listValidFiles(imageName);
                        if (listimgnm.size()>0){
                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages/" +imageName);
                            iv_banner.setImageBitmap(bmp);
                        }else {

                            iv_banner.setImageResource(R.drawable.splashicon);

                        }

                    }catch (Exception e){

                        imgpos=0;
                        iv_banner.setImageResource(R.drawable.splashicon);

                    }

                }else{

                    imgpos=0;
                    iv_banner.setImageResource(R.drawable.splashicon);

                }
            }
        });

        return view;
    }

    /**
     * Reports whether a file with exactly this name is in RechargeApp/BannerImages. The returned
     * list holds the name once when the file exists and is empty otherwise, including when
     * external storage is not mounted. Callers only check its size. As a side effect the folders
     * are created.
     */
    private List<String> listValidFiles(final String filename){
        final List<String> filelis=new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain + "/RechargeApp");
            // mkdir makes one level only and returns false when the folder already exists, so the
            // parent is made first and the results are ignored.
            bonrixNewFolder.mkdir();

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/RechargeApp";
            File myNewFolder = new File(extStorageDirectory + "/BannerImages");
            myNewFolder.mkdir();


            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages");
            // The filter only collects matching names; its result is not used.
            dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {

                    // The match is exact and case-sensitive, so "A.jpg" on disk does not count for
                    // a banner named "a.jpg".
                    if(name.equals(filename)){

                        filelis.add(name);

                    }

                    return false;
                }
            });

        }
        return filelis;
    }

    /**
     * Assumes the host activity is a BaseNavigationActivity, since any other host makes the cast
     * throw; sets the title and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
                .setText(getString(R.string.banners));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Fetches the banner list over HTTP in the background, then on the UI thread replaces the
     * shared list with the active banners, shows the first one and queues downloads for images not
     * yet on disk.
     */
    private class GetBannerDetails extends AsyncTask <Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            String forecastJsonStr = null;
            try {

                String baseUrl = new String("http://service.example/ReCharge/AndroidApi.asmx/");
                // The <mobileno> and <pinnumber> placeholders are filled from the credentials held
                // in AppUtils.
                String parameter=new String("MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>");
                parameter=parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                parameter=parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                // Only the base address is logged, so the query string carrying the mobile number
                // and PIN stays out of the log.
                Log.e(TAG, "banner url : "+baseUrl);

                forecastJsonStr = CustomHttpClient
                        .executeHttpGet(baseUrl+parameter);

            } catch (Exception e) {
                // Any failure leaves the result null, which onPostExecute handles as an empty
                // list.
                Log.e(TAG, "balance_url  Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // The list is rebuilt below, so the old position may no longer name the same banner or
            // be in range.
            imgpos=0;


            Log.e(TAG, "response : "+res);

            // The list is cleared before parsing, so after a null response or a parse error it
            // holds nothing, or only the banners parsed before the error.
            AppUtils.bannerlist.clear();


            if (res != null) {
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    // The "Data" value is read as text and then parsed as a JSON array of banner
                    // objects.
                    String dataStr = jsonObj.getString("Data");
                    JSONArray jsonArray = new JSONArray(dataStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonBanner = jsonArray.getJSONObject(i);

                        BannerBean banner = new BannerBean();

                        // Each entry must have all five keys; getString throws JSONException on a
                        // missing one, which ends the loop and keeps only the banners added before
                        // it.
                        String id = jsonBanner.getString("Id").trim();
                        String bannerName = jsonBanner.getString("BannerName").trim();
                        String bannerUrl = jsonBanner.getString("BannerUrl").trim();
                        String imageName = jsonBanner.getString("ImageName").trim();
                        String isActive = jsonBanner.getString("IsActive").trim();

                        // Only entries whose IsActive text is "true" in any letter case are kept,
                        // so indexes in the shared list count active banners only.
                        if (isActive.equalsIgnoreCase("true")){

                            banner.setId(id);
                            banner.setBannerName(bannerName);
                            banner.setBannerUrl(bannerUrl);
                            banner.setImageName(imageName);
                            banner.setIsActive(isActive);
                            AppUtils.bannerlist.add(banner);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Makes sure the cache folders exist before the checks and downloads below;
            // listValidFiles and DownloadImages repeat this, so each also works on its own.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                File bonrixNewFolder = new File(extStorageDirectoryMain + "/RechargeApp");
                bonrixNewFolder.mkdir();

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/RechargeApp";
                File myNewFolder = new File(extStorageDirectory + "/BannerImages");
                myNewFolder.mkdir();
            }


            if(AppUtils.bannerlist.size()>0) {
                for(int i=0;i<AppUtils.bannerlist.size();i++){
                    BannerBean bean = AppUtils.bannerlist.get(i);

                    String imageName=bean.getImageName().trim();

                    // The download address is the server's upload folder plus the image name, and
                    // DownloadImages reuses that same name for the file on disk.
                    String imgurl=new String("http://service.example/Recharge/uploadimages/"+imageName);

                    List<String> listimgnm=listValidFiles(imageName);
                    // Only the first banner is drawn now, matching imgpos, which was just reset to
                    // 0.
                    if (i==0){

                        if (listimgnm.size()>0){
                            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages/" +imageName);
                            iv_banner.setImageBitmap(bmp);
                        }else {

                            iv_banner.setImageResource(R.drawable.splashicon);

                        }

                    }

                    // Images not yet cached are downloaded for later views.
                    if(listimgnm.size()<=0) {

                        DownloadImages mTask = new DownloadImages();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgurl);
                        } else {
                            mTask.execute(imgurl);
                        }

                    }

                }
            }else{

                iv_banner.setImageResource(R.drawable.splashicon);

            }

        }
    }


    /**
     * Downloads one image URL to a Bitmap in the background and, on the UI thread, writes it as
     * JPEG into the banner folder under the name taken from the end of the URL. Nothing is
     * displayed here; the file is picked up the next time a banner is shown.
     */
    private class DownloadImages extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         */
        String imgnm="";

        @Override
        protected Bitmap doInBackground(String... param) {
            return loadImageFromURL(param[0]);
        }

        private Bitmap loadImageFromURL(String fileUrl) {

            // Keeps the slash: ".../uploadimages/a.jpg" gives "/a.jpg", and java.io.File treats a
            // child that starts with a slash as relative to its parent, so the file still lands at
            // BannerImages/a.jpg.
            imgnm=fileUrl.substring(fileUrl.lastIndexOf("/"));

            System.out.println("imgnm=="+imgnm);

            System.out.println("imgurl=="+fileUrl);

            // The decoded copy is only printed; the request uses the URL exactly as given.
            String uu = URLDecoder.decode(fileUrl);

            System.out.println("imgurl decode=="+uu);

            Bitmap bm = null;
            try {
                URL myFileUrl = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();

                // decodeStream gives null when the data is not an image, and network errors are
                // caught below, so every failure ends in a null return.
                bm = BitmapFactory.decodeStream(is);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // A null bitmap means the download or decode failed; nothing is written, and the
            // banner keeps the placeholder until a later fetch starts a new download for the
            // still-missing file.
            if (image != null) {

                System.out.println("img size="+image.getWidth()+"x"+image.getHeight());

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                    String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                    File bonrixNewFolder = new File(extStorageDirectoryMain + "/RechargeApp");
                    bonrixNewFolder.mkdir();

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/RechargeApp";
                    File myNewFolder = new File(extStorageDirectory + "/BannerImages");
                    myNewFolder.mkdir();

                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/RechargeApp/BannerImages", imgnm);
                    // Writes only when the canonical path of the target lies under the folder; a
                    // name of "/.." resolves to RechargeApp itself and is skipped.
                    if (!isInsideFolder(myNewFolder, file)) {
                        return;
                    }
                    // An existing file of the same name is deleted and written again from scratch.
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // Always re-encoded as JPEG at quality 90, whatever the format on the
                        // server, while keeping the server's file name; a failed write is only
                        // logged.
                        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }

        /**
         * Appending the separator keeps a sibling such as BannerImagesOld from passing the prefix
         * test; if a canonical path cannot be resolved the answer is false, so nothing is written.
         */
        private boolean isInsideFolder(File dir, File file) {
            try {
                String base = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

    }
}
