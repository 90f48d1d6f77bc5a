/*
 * Shows a carousel of banner images from the shared AppUtils.bannerlist, reading each picture from
 * a BannerImages folder on external storage and falling back to the splashicon drawable when a
 * file is absent. When the list is empty on view creation, GetBannerDetails fetches the banner
 * list from the server, keeps only active entries and shows the first one. It also starts a
 * DownloadImages task for every image not yet cached, and each download writes its JPEG into the
 * same folder for later views. The left and right arrows move imgpos around the list with
 * wrap-around, and tapping the centre image opens it full screen in a zoomable dialog.
 * listValidFiles is the single check for whether a banner's file is already on disk.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.BannerBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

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
import org.json.JSONObject;

public class BannersFragment extends BaseFragment {

	/**
	 * The two side views act only as previous and next buttons; every banner image is drawn into
	 * iv_banner.
	 */
	private ImageView iv_bannerleft, iv_banner, iv_bannerright;

	private String TAG = "BannerFragment";
	/**
	 * Index into AppUtils.bannerlist of the banner that the arrows and the full-screen tap work
	 * from; it is reset to 0 after a fresh fetch or any failed lookup.
	 */
	private int imgpos = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_banners, container,
				false);

		AppUtils.position = 14;

		iv_bannerleft = (ImageView) view.findViewById(R.id.iv_bannerleft);

		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);

		iv_bannerright = (ImageView) view.findViewById(R.id.iv_bannerright);

		// The list is static in AppUtils, so banners fetched on an earlier visit are reused and no
		// request is made.
		if (AppUtils.bannerlist.size() > 0) {

			// Shows the first banner whose file is already cached. For example, with three banners
			// where only the second is on disk, the splash image is set for the first, then
			// replaced by the second, and the loop stops. imgpos is not changed here.
			for (int i = 0; i < AppUtils.bannerlist.size(); i++) {
				BannerBean bb = AppUtils.bannerlist.get(i);
				String imgname = bb.getImageName().trim();
				List<String> flist = listValidFiles(imgname);
				if (flist.size() > 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/DSPFast/BannerImages/" + imgname);
					iv_banner.setImageBitmap(bitmap);
					break;
				} else {
					iv_banner.setImageResource(R.drawable.splashicon);
				}
			}

		} else {
			System.out.println("AppUtils.bannerlist.size()==="
					+ AppUtils.bannerlist.size());
			GetBannerDetails task = new GetBannerDetails();
			// THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks, which from Honeycomb
			// on would otherwise be queued on one serial thread.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}

		iv_banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every path opens the same full-screen dialog and only the image source differs.
				// It uses the cached bitmap for imgpos, or the splashicon drawable when the list
				// is empty, the file is not cached, or the lookup throws (for example when imgpos
				// is out of range after the list changed).
				if (AppUtils.bannerlist.size() > 0) {

					try {
						BannerBean bb = AppUtils.bannerlist.get(imgpos);
						String imgname = bb.getImageName().trim();
						List<String> flist = listValidFiles(imgname);
						if (flist.size() > 0) {
							Bitmap bitmap = BitmapFactory.decodeFile(Environment
									.getExternalStorageDirectory().toString()
									+ "/DSPFast/BannerImages/" + imgname);

							final Dialog dialog = new Dialog(getActivity());
							dialog.getWindow();
							// The no-title feature must be requested before setContentView or
							// Android throws; setLayout afterwards makes the dialog fill the
							// screen.
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.banneralertdialog);
							dialog.getWindow().setLayout(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							dialog.setCancelable(true);
							SubsamplingScaleImageView ivdig = (SubsamplingScaleImageView) dialog
									.findViewById(R.id.iv_bannerdialog);
							// SubsamplingScaleImageView provides pinch-zoom and panning over the
							// decoded bitmap.
							ivdig.setImage(ImageSource.bitmap(bitmap));
							dialog.show();

						} else {
							final Dialog dialog = new Dialog(getActivity());
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.banneralertdialog);
							dialog.getWindow().setLayout(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							dialog.setCancelable(true);
							SubsamplingScaleImageView ivdig = (SubsamplingScaleImageView) dialog
									.findViewById(R.id.iv_bannerdialog);
							ivdig.setImage(ImageSource
									.resource(R.drawable.splashicon));
							dialog.show();

						}
					} catch (Exception ae) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.getWindow();
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.banneralertdialog);
						dialog.getWindow().setLayout(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						dialog.setCancelable(true);
						SubsamplingScaleImageView ivdig = (SubsamplingScaleImageView) dialog
								.findViewById(R.id.iv_bannerdialog);
						ivdig.setImage(ImageSource
								.resource(R.drawable.splashicon));
						dialog.show();

					}
				} else {
					final Dialog dialog = new Dialog(getActivity());
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.banneralertdialog);
					dialog.getWindow().setLayout(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					dialog.setCancelable(true);
					SubsamplingScaleImageView ivdig = (SubsamplingScaleImageView) dialog
							.findViewById(R.id.iv_bannerdialog);
					ivdig.setImage(ImageSource.resource(R.drawable.splashicon));
					dialog.show();

				}

			}
		});

		iv_bannerleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AppUtils.bannerlist.size() > 0) {
					// Steps back with wrap-around: with three banners, imgpos 0 becomes 2 and 2
					// becomes 1.
					if (imgpos == 0) {
						imgpos = AppUtils.bannerlist.size() - 1;
					} else {
						imgpos = imgpos - 1;
					}
					try {
						BannerBean bb = AppUtils.bannerlist.get(imgpos);
						String imgname = bb.getImageName().trim();
						List<String> flist = listValidFiles(imgname);
						if (flist.size() > 0) {
							Bitmap bitmap = BitmapFactory.decodeFile(Environment
									.getExternalStorageDirectory().toString()
									+ "/DSPFast/BannerImages/" + imgname);
							iv_banner.setImageBitmap(bitmap);
						} else {
							iv_banner.setImageResource(R.drawable.splashicon);
						}
					} catch (Exception ae) {
						// Any failure, such as a null image name, sends the index back to the
						// first banner and shows the placeholder.
						imgpos = 0;
						iv_banner.setImageResource(R.drawable.splashicon);
					}

				} else {
					imgpos = 0;
					iv_banner.setImageResource(R.drawable.splashicon);
				}
			}
		});

		iv_bannerright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.bannerlist.size() > 0) {
					// Steps forward with wrap-around: with three banners, imgpos 2 becomes 0 and 0
					// becomes 1.
					if (imgpos == AppUtils.bannerlist.size() - 1) {
						imgpos = 0;
					} else {
						imgpos = imgpos + 1;
					}
					try {
						BannerBean bb = AppUtils.bannerlist.get(imgpos);
						String imgname = bb.getImageName().trim();
						List<String> flist = listValidFiles(imgname);
						if (flist.size() > 0) {
							Bitmap bitmap = BitmapFactory.decodeFile(Environment
									.getExternalStorageDirectory().toString()
									+ "/DSPFast/BannerImages/" + imgname);
							iv_banner.setImageBitmap(bitmap);
						} else {
							iv_banner.setImageResource(R.drawable.splashicon);
						}
					} catch (Exception ae) {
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

	/**
	 * Returns a list holding filename once if a file with exactly that name exists in the
	 * BannerImages folder, and an empty list otherwise. It is also empty when external storage is
	 * not mounted. The parent folder is created before the child because mkdir makes only one
	 * level; both calls do nothing when the folder already exists.
	 */
	private List<String> listValidFiles(final String filename) {
		final List<String> fileList = new ArrayList<String>();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String extStorageDirectoryMain = Environment
					.getExternalStorageDirectory().toString();
			File bonrixNewFolder = new File(extStorageDirectoryMain
					+ "/DSPFast");
			bonrixNewFolder.mkdir();

			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString() + "/DSPFast";
			File myNewFolder = new File(extStorageDirectory + "/BannerImages");
			myNewFolder.mkdir();

			final File dir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/DSPFast/BannerImages");

			// The filter is used only for its side effect of collecting the exact-name match. It
			// returns false, so list() itself yields an empty array, which is ignored. If the
			// folder cannot be read, list() returns null without calling the filter and the list
			// stays empty.
			dir.list(new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					if (name.equals(filename)) {
						fileList.add(name);
					}
					return false;
				}
			});
		}
		return fileList;
	}

	@Override
	public void setToolbarForFragment() {

		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.banners));

		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(
				View.GONE);
	}

	/**
	 * Downloads one banner image on a background thread, then on the main thread stores it as a
	 * JPEG in the BannerImages folder; it does not update any view.
	 */
	private class DownloadImages extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Set in the background step and read in onPostExecute; each task instance handles exactly
		 * one URL.
		 */
		String imgnm = "";

		@Override
		protected Bitmap doInBackground(final String... imgurls) {
			return loadImageFromURL(imgurls[0]);
		}

		private Bitmap loadImageFromURL(final String fileUrl) {
			// Keeps the last path segment together with its leading slash. For example, a URL
			// ending in "/uploadimages/a.jpg" gives "/a.jpg", which File(parent, child) joins
			// under the folder.
			imgnm = fileUrl.substring(fileUrl.lastIndexOf("/"));
			System.out.println("imgnm==" + imgnm);
			System.out.println("imgurl==" + fileUrl);
			String imgurl = URLDecoder.decode(fileUrl);
			System.out.println("imgurl decode==" + imgurl);
			Bitmap bmImg = null;
			try {
				URL myFileUrl = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();

				// decodeStream returns null when the data is not a decodable image; connection
				// errors are printed and also give null, which onPostExecute treats as nothing to
				// save.
				bmImg = BitmapFactory.decodeStream(inputStream);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception ae) {
				ae.printStackTrace();
			}
			return bmImg;
		}

		// after executing the code in the thread
		@Override
		protected void onPostExecute(final Bitmap result) {

			if (result != null) {
				System.out.println("img size=" + result.getWidth() + "x"
						+ result.getHeight());
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					String extStorageDirectoryMain = Environment
							.getExternalStorageDirectory().toString();
					File bonrixNewFolder = new File(extStorageDirectoryMain
							+ "/DSPFast");
					bonrixNewFolder.mkdir();
					String extStorageDirectory = Environment
							.getExternalStorageDirectory().toString()
							+ "/DSPFast";
					File myNewFolder = new File(extStorageDirectory
							+ "/BannerImages");
					myNewFolder.mkdir();

					File file = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/DSPFast/BannerImages", imgnm);
					// An existing file with the same name is deleted before writing, so a download
					// always replaces it.
					if (file.exists()) {
						file.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(file);
						// Quality is 90 out of 100. The saved file is JPEG whatever format the
						// server sent, and keeps the name taken from the URL.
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
	 * Fetches the banner list for the stored mobile number and PIN, then rebuilds
	 * AppUtils.bannerlist from it on the main thread.
	 */
	private class GetBannerDetails extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... value) {
			String res2 = null;
			try {

				String url_available = new String(
						"http://api.topup-portal.example/ReCharge/AndroidApi.asmx/");
				String url_type = new String(
						"MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>");
				// Fills the two placeholders in the query string with the stored PIN and mobile
				// number.
				url_type = url_type.replaceAll("<pinnumber>",
						AppUtils.RECHARGE_REQUEST_PIN);
				url_type = url_type.replaceAll("<mobileno>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				Log.e(TAG, "banner url : " + url_available);
				res2 = CustomHttpClient
						.executeHttpGet(url_available + url_type);
			} catch (Exception e) {
				Log.e(TAG, "balance_url  Error :  " + e);
				// A null result reaches onPostExecute, where parsing it throws inside the try; the
				// list then stays empty and the placeholder is shown.
				return null;
			}
			return res2;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// imgpos goes back to the first entry because the list is rebuilt from scratch.
			imgpos = 0;
			Log.e(TAG, "response : " + res);
			// The list is cleared before parsing, so a malformed response leaves only the entries
			// parsed before the error.
			AppUtils.bannerlist.clear();
			try {
				JSONObject jsonObj = new JSONObject(res);
				// The "Data" field holds the array as a JSON string, so it is parsed a second
				// time.
				String data = jsonObj.getString("Data");
				JSONArray jb = new JSONArray(data);
				for (int i = 0; i < jb.length(); i++) {
					JSONObject cc = jb.getJSONObject(i);
					BannerBean bb = new BannerBean();
					String Id = cc.getString("Id").trim();
					String BannerName = cc.getString("BannerName").trim();
					String BannerUrl = cc.getString("BannerUrl").trim();
					String ImageName = cc.getString("ImageName").trim();
					String IsActive = cc.getString("IsActive").trim();
					// Only banners whose IsActive is "true", in any letter case, enter the list;
					// the others are read and discarded.
					if(IsActive.equalsIgnoreCase("true")){
						bb.setId(Id);
						bb.setBannerName(BannerName);
						bb.setBannerUrl(BannerUrl);
						bb.setImageName(ImageName);
						bb.setIsActive(IsActive);
						AppUtils.bannerlist.add(bb);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Makes sure the folders exist before listValidFiles and the downloads use them.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String extStorageDirectoryMain = Environment
						.getExternalStorageDirectory().toString();
				File bonrixNewFolder = new File(extStorageDirectoryMain
						+ "/DSPFast");
				bonrixNewFolder.mkdir();

				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString() + "/DSPFast";
				File myNewFolder = new File(extStorageDirectory
						+ "/BannerImages");
				myNewFolder.mkdir();
			}

			if (AppUtils.bannerlist.size() > 0) {

				for (int i = 0; i < AppUtils.bannerlist.size(); i++) {
					BannerBean bb = AppUtils.bannerlist.get(i);
					String imgname = bb.getImageName().trim();
					String imgurl = new String(
							"http://api.topup-portal.example/Recharge/uploadimages/"
									+ imgname);
					List<String> flist = listValidFiles(imgname);

					// Only the first banner is drawn now, from disk if cached or as the
					// placeholder otherwise. Images still downloading are not shown until the user
					// moves with the arrows or the view is rebuilt.
					if (i == 0) {
						if (flist.size() > 0) {
							Bitmap bitmap = BitmapFactory.decodeFile(Environment
									.getExternalStorageDirectory().toString()
									+ "/DSPFast/BannerImages/" + imgname);
							iv_banner.setImageBitmap(bitmap);

						} else {

							iv_banner.setImageResource(R.drawable.splashicon);
						}
					}

					// download only images not yet stored locally
					if (flist.size() > 0) {

					} else {
						// Each missing image gets its own task; on the pool executor they run in
						// parallel, and each saves under the file name from its URL.
						DownloadImages mTask = new DownloadImages();
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							mTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, imgurl);
						} else {
							mTask.execute(imgurl);
						}
					}
				}

			} else {
				iv_banner.setImageResource(R.drawable.splashicon);
			}

		}
	}

}
