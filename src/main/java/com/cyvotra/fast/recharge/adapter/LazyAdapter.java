/*
 * Keeps a list of stored push messages and binds each FcmMessage to a row whose text may hold
 * embedded images written as {img:name,data:base64} blocks. getView swaps each block for an inline
 * image. The image is the saved file from DSPFast/DownloadImages on external storage when one
 * exists. Otherwise it is the embedded preview with a download icon drawn over it. Tapping a
 * preview calls showProgress and then runs downloadFile on a worker thread; both use the dialog,
 * progress bar and byte counters kept in fields. Tap and long-press on a row open dialogs that
 * view, copy, delete or share the message as text, saved images or a picture of the row.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.FCMmessageActivity;
import com.cyvotra.fast.recharge.model.FcmMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The context given is cast to Activity wherever work must be posted to the UI thread, so it has
 * to be an Activity whenever an image is downloaded or fetched from a row.
 */
public class LazyAdapter extends BaseAdapter {

    private Context activity;
    private List<FcmMessage> data;
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one made from its own context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Target width in pixels for inline images. getView sets it to the screen width minus 100, so
     * 500 stays only until the first bind with images, or while that lookup throws.
     */
    private int width = 500;
    /**
     * Screen mode compared without case. "M" shows delete in the long-press dialog and refreshes
     * the list after a download; "H" and "N" hide delete.
     */
    private String adaptview = "";
    /**
     * Progress dialog made by showProgress and closed by downloadFile or showError. Only the most
     * recent one is kept.
     */
    Dialog dialog;
    /**
     * Bytes received so far and the reported length. The download thread writes them and runnables
     * posted to the UI thread read them, together with totalSize below.
     */
    int downloadedSize = 0;
    int totalSize = 0;
    /**
     * Label and bar inside the current progress dialog. showProgress assigns them and downloadFile
     * updates them.
     */
    TextView cur_val;
    ProgressBar pb;
    /**
     * Message text with images replaced by "<Image n>" lines. It is rebuilt on each row tap whose
     * message has images and read by that dialog's copy and share buttons when they are pressed.
     */
    String inp3232 = "";
    String TAG = "LazyAdapter";

    /**
     * The list is stored by reference, so the delete action's data.remove changes the caller's
     * list as well.
     */
    public LazyAdapter(Context a, LinkedList<FcmMessage> list, String adaptview) {
        activity = a;
        data = list;
        this.adaptview = adaptview;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the FcmMessage, so code needing the message must index data
     * itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports whether a file named exactly filename sits in DSPFast/DownloadImages. The result
     * holds that bare name once, or is empty when there is no such file or external storage is not
     * mounted. As a side effect it creates DSPFast and then DownloadImages inside it, one level
     * per mkdir.
     */
    private List<String> listValidFiles(final String filename) {
        final List<String> filelis = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String extStorageDirectoryMain = Environment
                    .getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain
                    + "/DSPFast");
            // mkdir just returns false when the folder already exists, so this runs harmlessly on
            // every lookup.
            bonrixNewFolder.mkdir();

            String extStorageDirectory = Environment
                    .getExternalStorageDirectory().toString()
                    + "/DSPFast";
            File myNewFolder = new File(extStorageDirectory
                    + "/DownloadImages");
            myNewFolder.mkdir();

            String targetPath = Environment.getExternalStorageDirectory()
                    .toString() + "/DSPFast/DownloadImages";
            File f = new File(targetPath);

            // The filter collects matching names; the returned listing is not used
            f.list(new FilenameFilter() {

                // Names are compared exactly and case-sensitively, so a file "Pic.jpg" does not
                // satisfy a lookup for "pic.jpg".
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

    /**
     * Binds the message at position into a recycled or newly inflated list_row view and attaches
     * its tap and long-press listeners. Those listeners capture position and gcmMessage at bind
     * time; recycling the view replaces them on the next bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_row, null);
        }
        LinearLayout rellay_listrow = (LinearLayout) vi
                .findViewById(R.id.rellay_listrow);
        final TextView titleTV = (TextView) vi
                .findViewById(R.id.titleTxt);
        final TextView messageTV = (TextView) vi
                .findViewById(R.id.messageTxt);
        TextView dateTimeTV = (TextView) vi
                .findViewById(R.id.arrivedTime);
        TextView senderTV = (TextView) vi
                .findViewById(R.id.senderTxt);
        final FcmMessage gcmMessage = data.get(position);

        // Rows alternate backgrounds: an odd position such as 3 gets list_selectortwo, an even one
        // such as 4 gets list_selector.
        if (position % 2 == 1) {
            rellay_listrow
                    .setBackgroundResource(R.drawable.list_selectortwo);
        } else {
            rellay_listrow
                    .setBackgroundResource(R.drawable.list_selector);
        }

        final String msg = gcmMessage.getMessage();

        Log.e(TAG, "msg : " + msg);

        titleTV.setText(gcmMessage.getTitle());

        // Only text containing ",data:" goes through the image path; any other message is shown
        // exactly as stored.
        if (msg.contains(",data:")) {
            String inp = msg;
            try {
                try {
                    WindowManager manager = (WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE);
                    Display display = manager.getDefaultDisplay();
                    @SuppressWarnings("deprecation")
                    int width = display.getWidth(); // get screen width
                    // On a 1080 px wide screen this stores 980, the width that saved images are
                    // scaled to and previews are scaled toward below.
                    this.width = width - 100;

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("width screen error");
                }

                // A block looks like {img:pic.png,data:XYZ}. The name and data are cut out with
                // indexOf and lastIndexOf rather than taken from regex groups.
                String REGEX = "\\{img:.*,data:.*\\}";
                Pattern p = Pattern.compile(REGEX);
                // The matcher keeps scanning the original message string, so replacing text in inp
                // inside the loop does not disturb the search.
                Matcher m = p.matcher(inp);

                int count = 0;

                List<String> base64List = new ArrayList<String>();
                final List<String> imgnmlist = new ArrayList<String>();
                // Replace each embedded image with a numbered "__n" placeholder
                while (m.find()) {

                    final String pat = m.group();

                    // Data runs from just after the first "data:" to the last "}". For
                    // {img:pic.png,data:XYZ} that is XYZ.
                    String pat2 = pat.substring(pat.indexOf("data:") + 5,
                            pat.lastIndexOf("}"));

                    String placeholder = "__" + count;

                    // Line breaks around the placeholder put each image on its own line. replace
                    // swaps every copy of this exact block text at once.
                    inp = inp.replace(pat, '\n' + placeholder + '\n');

                    base64List.add(pat2);

                    // The name runs from after "{img:" up to the last ",data:", trimmed. For
                    // {img:pic.png,data:XYZ} that is pic.png.
                    String imgnm = pat.substring(pat.indexOf("{img:") + 5,
                            pat.lastIndexOf(",data:")).trim();

                    imgnmlist.add(imgnm);

                    count++;
                }

                // Download icon decoded once per bind and drawn over every preview whose full
                // image has not been saved.
                Bitmap mBitmap = BitmapFactory.decodeResource(
                        activity.getResources(), R.drawable.downimg);
                // The builder starts with the same text as inp, so offsets found with inp.indexOf
                // are valid span positions in the builder.
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        inp);

                // base64List and imgnmlist were filled together, so index i names the same block
                // in both lists and matches placeholder "__i".
                for (int i = 0; i < base64List.size(); i++) {

                    String imgn = imgnmlist.get(i);

                    List<String> listimgnm = listValidFiles(imgn);

                    String placeholder = "__" + i;
                    // A non-empty lookup means an earlier download already saved the full image
                    // under this name.
                    if (listimgnm.size() > 0) {
                        // Already downloaded: show the stored full image
                        String f = Environment
                                .getExternalStorageDirectory()
                                .toString()
                                + "/DSPFast/DownloadImages/" + imgn;

                        // The saved file is decoded from storage again on every bind of the row.
                        Bitmap bmp = BitmapFactory.decodeFile(f);

                        float imgwidth = bmp.getWidth();
                        float imgheight = bmp.getHeight();

                        // A float scale fits the saved image to this.width exactly: a 490x300
                        // image with width 980 gives scale 2.0 and bounds of 980x600.
                        float scale = this.width / imgwidth;
                        int wid = (int) (imgwidth * scale);
                        int hig = (int) (imgheight * scale);

                        // The drawable's bounds, not the bitmap's own size, decide how large the
                        // image is drawn inside the text.
                        Drawable img = new BitmapDrawable(bmp);
                        img.setBounds(0, 0, wid, hig);

                        // The image span covers three characters from where the placeholder
                        // starts, which is the length of placeholders "__0" to "__9".
                        builder.setSpan(new ImageSpan(img,
                                ImageSpan.ALIGN_BASELINE), inp
                                .indexOf(placeholder), inp
                                .indexOf(placeholder) + 3,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Not downloaded yet: show the embedded preview with a download icon on top
                        byte[] decodedString = Base64.decode(
                                base64List.get(i), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(
                                decodedString, 0, decodedString.length);

                        int imgwidth = decodedByte.getWidth();
                        int imgheight = decodedByte.getHeight();

                        // Integer division here. With width 980 and a 300x200 preview the scale is
                        // 3, giving a 900x600 bitmap, so the preview can end up narrower than
                        // this.width.
                        int scale = this.width / imgwidth;

                        // These offsets put the icon's top-left corner 80 px up and left of the
                        // preview's centre; for a 900x600 preview that is (370, 220).
                        int centerwidth = ((imgwidth * scale) / 2) - 80;
                        int centerheight = ((imgheight * scale) / 2) - 80;

                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                decodedByte, imgwidth * scale, imgheight * scale,
                                true);
                        // Canvas drawing needs a mutable bitmap, which createBitmap with a config
                        // gives, so the scaled preview is copied into this new one.
                        Bitmap bmOverlay = Bitmap.createBitmap(imgwidth * scale,
                                imgheight * scale, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmOverlay);
                        // The preview is drawn first and the icon after it, so the icon stays
                        // visible on top.
                        canvas.drawBitmap(scaledBitmap, 0, 0, null);
                        canvas.drawBitmap(mBitmap, centerwidth, centerheight,
                                null);

                        Drawable img = new BitmapDrawable(bmOverlay);
                        img.setBounds(0, 0, bmOverlay.getWidth(),
                                bmOverlay.getHeight());
                        builder.setSpan(new ImageSpan(img,
                                ImageSpan.ALIGN_BASELINE), inp
                                .indexOf(placeholder), inp
                                .indexOf(placeholder) + 3,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }

                }

                // Every inline image, saved or preview, gets a ClickableSpan over the same range
                // so taps reach the handler built below.
                ImageSpan[] image_spans = builder.getSpans(0,
                        builder.length(), ImageSpan.class);

                int c = 0;
                for (ImageSpan span : image_spans) {
                    // dd fixes this span's counter value. The handler uses it to pick the image
                    // name, with spans taken in the order getSpans returns them.
                    final int dd = c;
                    int start = builder.getSpanStart(span);
                    int end = builder.getSpanEnd(span);

                    ClickableSpan click_span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // The lookup is repeated at tap time, so an image saved after the row
                            // was bound is opened rather than downloaded again.
                            String imgn = imgnmlist.get(dd);
                            List<String> listimgnm = listValidFiles(imgn);

                            if (listimgnm.size() > 0) {
                                String ipath = Environment
                                        .getExternalStorageDirectory()
                                        .toString()
                                        + "/DSPFast/DownloadImages/";

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(
                                        Uri.parse("file://" + ipath
                                                + listimgnm.get(0)), "image/*");
                                activity.startActivity(intent);
                            } else {

                                // Not saved yet: with storage mounted the image is downloaded into
                                // the folder, otherwise it is only fetched and shown in a dialog.
                                String state = Environment
                                        .getExternalStorageState();
                                if (Environment.MEDIA_MOUNTED
                                        .equals(state)) {

                                    String extStorageDirectoryMain = Environment
                                            .getExternalStorageDirectory()
                                            .toString();
                                    File bonrixNewFolder = new File(
                                            extStorageDirectoryMain
                                                    + "/DSPFast");
                                    // downloadFile opens its output file directly, and
                                    // FileOutputStream does not create missing parent folders, so
                                    // both levels are made here first.
                                    bonrixNewFolder.mkdir();

                                    String extStorageDirectory = Environment
                                            .getExternalStorageDirectory()
                                            .toString()
                                            + "/DSPFast";
                                    File myNewFolder = new File(
                                            extStorageDirectory
                                                    + "/DownloadImages");
                                    myNewFolder.mkdir();

                                    // The address is the fixed upload base with the lower-cased
                                    // client code put in place of <cli>, followed by the image
                                    // name.
                                    final String imgpathurl = "http://push.vendor.example/upload/<cli>/"
                                            .replace(
                                                    "<cli>",
                                                    "DSPFASTRECHARGE"
                                                            .toLowerCase())
                                            + imgn;
                                    final String imgnnnn = imgn;

                                    // showProgress must run first, on the UI thread: it creates
                                    // the dialog, label and bar that downloadFile updates from the
                                    // worker thread.
                                    showProgress(imgpathurl, imgnnnn);

                                    // Android rejects network calls on the main thread, so the
                                    // download runs on a new thread.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            downloadFile(imgpathurl, imgnnnn);
                                        }
                                    }).start();

                                } else {
                                    final String imgpathurl = "http://push.vendor.example/upload/<cli>/"
                                            .replace(
                                                    "<cli>",
                                                    "DSPFASTRECHARGE"
                                                            .toLowerCase())
                                            + imgn;

                                    // This branch opens the connection and decodes the stream on
                                    // a background thread, then shows the image on the UI thread.
                                    URL myFileUrl = null;
                                    try {
                                        myFileUrl = new URL(imgpathurl);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    // A final local copy of the URL lets the worker thread use it.
                                    final URL imgFileUrl = myFileUrl;
                                    new Thread(new Runnable() {
                                        public void run() {
                                    try {
                                        HttpURLConnection conn = (HttpURLConnection) imgFileUrl
                                                .openConnection();
                                        conn.setDoInput(true);
                                        conn.connect();
                                        final Bitmap bmImg = BitmapFactory
                                                .decodeStream(conn
                                                        .getInputStream());
                                        ((Activity) activity).runOnUiThread(new Runnable() {
                                            public void run() {

                                        // Full-screen, dimmed, untitled dialog using the
                                        // imagefromurl layout; the bitmap is set on its ImageView
                                        // after show.
                                        Dialog viewDialog112 = new Dialog(
                                                activity);
                                        viewDialog112
                                                .getWindow()
                                                .setFlags(
                                                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                        viewDialog112
                                                .requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        LayoutInflater lin1 = (LayoutInflater) activity
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View dialogView112 = lin1.inflate(
                                                R.layout.imagefromurl, null);
                                        viewDialog112
                                                .setContentView(dialogView112);
                                        viewDialog112
                                                .getWindow()
                                                .setLayout(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                        viewDialog112.show();
                                        ImageView imagefromweb = (ImageView) dialogView112
                                                .findViewById(R.id.imagefromweb);

                                        imagefromweb.setImageBitmap(bmImg);
                                            }
                                        });

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                        }
                                    }).start();

                                    // This toast appears at once on the tapping thread while the
                                    // fetch goes on in the background.
                                    Toast.makeText(
                                            activity,
                                            "External Memory card is not available for usage.",
                                            Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    };

                    // Any click spans already in this range are removed, so each image has exactly
                    // one handler.
                    ClickableSpan[] click_spans = builder.getSpans(start, end,
                            ClickableSpan.class);

                    if (click_spans.length != 0) {
                        for (ClickableSpan c_span : click_spans) {
                            builder.removeSpan(c_span);
                        }
                    }
                    builder.setSpan(click_span, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    c++;

                }
                // LinkMovementMethod is what passes touches on the text to ClickableSpans; without
                // it taps on images do nothing.
                messageTV.setText(builder);
                messageTV.setMovementMethod(LinkMovementMethod
                        .getInstance());

            } catch (Exception e) {
                // Any failure while building the spans, such as a bad base64 payload, falls back
                // to an error line followed by the text as processed so far.
                System.out.println("error exception set image in text");
                messageTV
                        .setText("Error to encoding message.\n" + inp);
                e.printStackTrace();
            }

        } else {
            messageTV.setText(gcmMessage.getMessage());
        }

        // Concatenating with an empty string turns the date value into text whatever its type.
        dateTimeTV.setText("" + gcmMessage.getDateTime());
        senderTV.setText(gcmMessage.getSender());

        // Long-press opens the delete and share dialog. v is the row itself, which the picture
        // share draws later.
        rellay_listrow
                .setOnLongClickListener(new View.OnLongClickListener() {

                    public boolean onLongClick(final View v) {

                        final Dialog viewDialog112 = new Dialog(
                                activity);
                        viewDialog112
                                .getWindow()
                                .setFlags(
                                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        viewDialog112
                                .requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater lin1 = (LayoutInflater) activity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView112 = lin1.inflate(
                                R.layout.deletesharedialog, null);
                        viewDialog112
                                .setContentView(dialogView112);
                        viewDialog112
                                .getWindow()
                                .setLayout(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewDialog112.show();

                        ImageView imagedelete = (ImageView) dialogView112
                                .findViewById(R.id.imagedelete);
                        TextView textViewdelete = (TextView) dialogView112
                                .findViewById(R.id.textViewdelete);
                        ImageView imagewhatsapp = (ImageView) dialogView112
                                .findViewById(R.id.imagewhatsapp);
                        ImageView imagewhatsappimg = (ImageView) dialogView112
                                .findViewById(R.id.imagewhatsappimg);
                        ImageView imagewhatsappall = (ImageView) dialogView112
                                .findViewById(R.id.imagewhatsappall);

                        // Delete shows only on the "M" screen. For a mode other than M, H or N,
                        // the layout's own visibility stays unchanged.
                        if (adaptview.equalsIgnoreCase("M")) {

                            textViewdelete.setVisibility(View.VISIBLE);
                            imagedelete.setVisibility(View.VISIBLE);

                        } else if (adaptview.equalsIgnoreCase("H")) {

                            textViewdelete.setVisibility(View.GONE);
                            imagedelete.setVisibility(View.GONE);

                        } else if (adaptview.equalsIgnoreCase("N")) {

                        textViewdelete.setVisibility(View.GONE);
                        imagedelete.setVisibility(View.GONE);

                    }

                        imagedelete
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Removes the message from storage by its id, then from
                                        // the list by the position captured at bind time, then
                                        // refreshes the adapter held by FCMmessageActivity.
                                        int id = gcmMessage.getId();
                                        FCMmessageActivity.gcmMessageDataSource
                                                .deletemsg(id);

                                        data.remove(position);
                                        FCMmessageActivity.adaptermsg
                                                .notifyDataSetChanged();

                                        viewDialog112.dismiss();

                                    }
                                });

                        // Shares a picture of the whole row as drawn, text and inline images
                        // together, rather than the message data.
                        imagewhatsappall
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {

                                        // Capture the long-clicked row, not the button
                                        Bitmap b = getBitmapFromView(v);

                                        // The picture is written as a JPEG at quality 100 to one
                                        // fixed file, replacing the previous one, and then sent as
                                        // an image stream with ACTION_SEND.
                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(
                                                    "mnt/sdcard/chart.jpg");
                                            if (fos != null) {
                                                b.compress(
                                                        Bitmap.CompressFormat.JPEG,
                                                        100, fos);
                                                fos.close();
                                            }
                                        } catch (Exception e) {
                                            System.out
                                                    .println("error in cpmpress bitmap");
                                            e.printStackTrace();
                                        }
                                        v.setDrawingCacheEnabled(false);

                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);

                                        Uri photoURI = Uri
                                                .fromFile(new File("mnt/sdcard/chart.jpg"));

                                        intent.setData(photoURI);
                                        intent.setType("image/*");
                                        intent.putExtra(
                                                Intent.EXTRA_STREAM,
                                                photoURI);
                                        activity.startActivity(intent);
                                        viewDialog112.dismiss();

                                    }

                                    // For a 600x200 row this gives a 650x250 bitmap, filled with
                                    // the row's background or white, with the row drawn at offset
                                    // (25, 25).
                                    private Bitmap getBitmapFromView(View view) {
                                        // Bitmap 50px larger than the view, leaving a 25px margin on each side
                                        Bitmap returnedBitmap = Bitmap
                                                .createBitmap(
                                                        view.getWidth() + 50,
                                                        view.getHeight() + 50,
                                                        Bitmap.Config.ARGB_8888);
                                        // Bind a canvas to it
                                        Canvas canvas = new Canvas(returnedBitmap);
                                        // Get the view's background
                                        Drawable bgDrawable = view.getBackground();
                                        if (bgDrawable != null)
                                            // has background drawable, then draw it on the canvas
                                            bgDrawable.draw(canvas);
                                        else
                                            // does not have background drawable, then draw white background
                                            // on the canvas
                                            canvas.drawColor(Color.WHITE);
                                        // draw the view on the canvas
                                        canvas.translate(25, 25);
                                        view.draw(canvas);
                                        // return the bitmap
                                        return returnedBitmap;
                                    }

                                });

                        // Shares only the saved copies of the message's images; images not yet
                        // downloaded are left out.
                        imagewhatsappimg
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The message is read again here, so the share uses the
                                        // text stored in the FcmMessage.
                                        String inp3 = gcmMessage
                                                .getMessage();

                                        if (inp3.contains(",data:")) {

                                            String inp = inp3;

                                            String REGEX = "\\{img:.*,data:.*\\}";
                                            Pattern p = Pattern.compile(REGEX);
                                            String inpsl = inp;
                                            Matcher m = p
                                                    .matcher(inpsl);

                                            int count = 0;

                                            List<String> imgnmlist = new ArrayList<String>();
                                            while (m.find()) {

                                                String pat = m.group();

                                                String imgnm = pat
                                                        .substring(
                                                                pat.indexOf(
                                                                        "{img:")
                                                                        + 5,
                                                                pat.lastIndexOf(
                                                                        ",data:"))
                                                        .trim();

                                                imgnmlist
                                                        .add(imgnm);

                                                count++;
                                            }

                                            ArrayList<Uri> listimguri = new ArrayList<Uri>();

                                            for (int i = 0; i < imgnmlist
                                                    .size(); i++) {

                                                String imgn = imgnmlist
                                                        .get(i);

                                                // Each image name is looked up with the nested
                                                // helper, which yields full paths.
                                                List<String> listimgnm2 = listValidFiles(imgn);
                                                for (int j = 0; j < listimgnm2
                                                        .size(); j++) {
                                                    // The full paths are turned into file URIs,
                                                    // exactly as listValidFiles returns them.
                                                    listimguri.add(Uri
                                                            .fromFile(new File(listimgnm2
                                                                    .get(j))));
                                                }
                                            }

                                            viewDialog112.dismiss();
                                            // With no saved image at all, the user is told to
                                            // download first instead of an empty list being sent.
                                            if (listimguri.size() > 0) {
                                                // ACTION_SEND_MULTIPLE carries the URIs as an
                                                // EXTRA_STREAM list, is limited to one messaging
                                                // app's package, and is wrapped in a chooser titled
                                                // "Send Image".
                                                Intent waIntent = new Intent(
                                                        Intent.ACTION_SEND_MULTIPLE);
                                                if (waIntent != null) {
                                                    waIntent.setType("image/*");
                                                    waIntent.setPackage("com.whatsapp");
                                                    waIntent
                                                            .putParcelableArrayListExtra(
                                                                    Intent.EXTRA_STREAM,
                                                                    listimguri);

                                                    activity.startActivity(Intent
                                                            .createChooser(
                                                                    waIntent,
                                                                    "Send Image"));
                                                } else {
                                                    Toast.makeText(
                                                            activity,
                                                            "WhatsApp not Installed.",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            } else {
                                                Toast.makeText(
                                                        activity,
                                                        "First download image then you can share.",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                        } else {
                                            viewDialog112.dismiss();

                                            Toast.makeText(
                                                    activity,
                                                    "There is no any Image to Share.",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                    }

                                    // Same as the adapter's lookup, but returns full paths
                                    private List<String> listValidFiles(
                                            final String imgn) {
                                        // Same folder creation and mounted-storage check as the
                                        // adapter's lookup, so it finds nothing while storage is
                                        // unavailable.
                                        final List<String> filelis = new ArrayList<String>();
                                        String state = Environment
                                                .getExternalStorageState();
                                        if (Environment.MEDIA_MOUNTED
                                                .equals(state)) {
                                            String extStorageDirectoryMain = Environment
                                                    .getExternalStorageDirectory()
                                                    .toString();
                                            File bonrixNewFolder = new File(
                                                    extStorageDirectoryMain
                                                            + "/DSPFast");
                                            bonrixNewFolder.mkdir();

                                            String extStorageDirectory = Environment
                                                    .getExternalStorageDirectory()
                                                    .toString()
                                                    + "/DSPFast";
                                            File myNewFolder = new File(
                                                    extStorageDirectory
                                                            + "/DownloadImages");
                                            myNewFolder.mkdir();

                                            String targetPath = Environment
                                                    .getExternalStorageDirectory()
                                                    .toString()
                                                    + "/DSPFast/DownloadImages";
                                            File f = new File(targetPath);

                                            f.list(new FilenameFilter() {

                                                public boolean accept(
                                                        File dir,
                                                        String name) {

                                                    // Builds the absolute path of the match. There is at
                                                    // most one, since a folder holds each name once.
                                                    if (name.equals(imgn)) {
                                                        filelis.add(Environment
                                                                .getExternalStorageDirectory()
                                                                .toString()
                                                                + "/DSPFast/DownloadImages/"
                                                                + name);
                                                    }
                                                    return false;
                                                }
                                            });

                                        }
                                        return filelis;

                                    }

                                });

                        // Sends the message text to one messaging app, with each image block
                        // swapped for an "<Image n>" line so no base64 data goes along.
                        imagewhatsapp
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        String inp3 = gcmMessage
                                                .getMessage();

                                        if (inp3.contains(",data:")) {

                                            String REGEX = "\\{img:.*,data:.*\\}";
                                            Pattern p = Pattern.compile(REGEX);
                                            String inpsl = inp3;
                                            Matcher m = p.matcher(inpsl);

                                            int count = 0;

                                            while (m.find()) {

                                                final String pat = m.group();

                                                // Numbering starts at 0, so the first image reads
                                                // "<Image 0>".
                                                String placeholder = "<Image "
                                                        + count + ">";
                                                inpsl = inpsl.replace(pat, '\n'
                                                        + placeholder + '\n');

                                                count++;
                                            }

                                            viewDialog112.dismiss();

                                            if (inpsl.trim().length() > 0) {

                                                Intent waIntent = new Intent(
                                                        Intent.ACTION_SEND);
                                                waIntent.setType("text/plain");
                                                waIntent.setPackage("com.whatsapp");
                                                if (waIntent != null) {

                                                    waIntent.putExtra(
                                                            Intent.EXTRA_TEXT,
                                                            inpsl);

                                                    activity.startActivity(Intent
                                                            .createChooser(
                                                                    waIntent,
                                                                    "Send Message"));
                                                } else {
                                                    Toast.makeText(
                                                            activity,
                                                            "WhatsApp not Installed.",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }

                                            } else {
                                                viewDialog112.dismiss();
                                                Toast.makeText(
                                                        activity,
                                                        "There is no any text to Share.",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                        } else {
                                            // A plain message is sent unchanged when it holds
                                            // anything besides whitespace; otherwise a toast says
                                            // there is nothing to share.
                                            if (inp3.trim().length() > 0) {
                                                viewDialog112.dismiss();

                                                Intent waIntent = new Intent(
                                                        Intent.ACTION_SEND);
                                                waIntent.setType("text/plain");
                                                waIntent.setPackage("com.whatsapp");
                                                if (waIntent != null) {

                                                    waIntent.putExtra(
                                                            Intent.EXTRA_TEXT,
                                                            inp3);

                                                    activity.startActivity(Intent
                                                            .createChooser(
                                                                    waIntent,
                                                                    "Send Message"));
                                                } else {

                                                    Toast.makeText(
                                                            activity,
                                                            "WhatsApp not Installed",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            } else {
                                                viewDialog112.dismiss();
                                                Toast.makeText(
                                                        activity,
                                                        "There is no any text to Share.",
                                                        Toast.LENGTH_SHORT)
                                                        .show();

                                            }

                                        }

                                    }
                                });

                        // Returning true consumes the long-press, so it does not also fire the
                        // row's tap listener.
                        return true;
                    }
                });

        // Tap opens a dialog showing the title, time and readable text, with copy, share and close
        // buttons.
        rellay_listrow.setOnClickListener(new View.OnClickListener() {

            private List<String> fwdImageList = new ArrayList<String>();

            @Override
            public void onClick(View v) {
                final String msg = gcmMessage.getMessage();
                // Decided once per tap and captured by the buttons, choosing between the marker
                // text in inp3232 and the raw message.
                final boolean hasImages = msg.contains(",data:");

                if (hasImages) {

                    fwdImageList.clear();

                    // inp3232 is an adapter field, so it holds whatever the latest tap on any row
                    // with images built.
                    inp3232 = msg;

                    try {
                        String REGEX = "\\{img:.*,data:.*\\}";
                        Pattern p = Pattern.compile(REGEX);
                        Matcher m = p.matcher(inp3232);

                        int count = 0;
                        while (m.find()) {
                            final String pat = m.group();
                            String placeholder = "<Image " + count + ">";
                            // Each block becomes its own "<Image n>" line, the same form the text
                            // share uses.
                            inp3232 = inp3232.replace(pat, '\n' + placeholder
                                    + '\n');

                            String imgnm = pat.substring(pat.indexOf("{img:") + 5,
                                    pat.lastIndexOf(",data:")).trim();

                            String resp = "{img:" + imgnm + ",data:img." + imgnm + ".data}";

                            fwdImageList.add(resp);
                            count++;

                        }

                    } catch (Exception e) {
                        System.out
                                .println("error exception set image in text");
                        // On failure the shared text is only the error line, which the dialog,
                        // copy and share then show or send.
                        inp3232 = "Error to encoding message.";
                        e.printStackTrace();
                    }

                }

                String title = gcmMessage.getTitle();
                // A missing title, or the literal text "null", becomes empty, so the heading
                // starts with " - ".
                if (title == null || title.equalsIgnoreCase("null")) {
                    title = "";
                }

                String datetime = "" + gcmMessage.getDateTime();

                Dialog viewDialog112 = new Dialog(activity);
                viewDialog112
                        .getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater lin1 = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView112 = lin1.inflate(R.layout.alertdialog, null);
                viewDialog112.setContentView(dialogView112);
                viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                viewDialog112.show();

                // Final copy so the button listeners can dismiss this dialog.
                final Dialog viewDialog111 = viewDialog112;

                TextView adtxttitle = (TextView) dialogView112
                        .findViewById(R.id.adtxttitle);
                TextView adtxtmsg = (TextView) dialogView112
                        .findViewById(R.id.adtxtmsg);
                Button adbtncopy = (Button) dialogView112
                        .findViewById(R.id.adbtncopy);
                Button adbtnshare = (Button) dialogView112
                        .findViewById(R.id.adbtnshare);
                Button adbtnclose = (Button) dialogView112
                        .findViewById(R.id.adbtnclose);

                adtxttitle.setText("" + title + " - " + datetime);
                adtxtmsg.setText("" + (hasImages ? inp3232 : msg));

                adbtnclose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewDialog111.dismiss();

                    }
                });

                adbtncopy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the text-only ClipboardManager from android.text, whose setText
                        // stores plain text.
                        ClipboardManager manager = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        manager.setText("" + (hasImages ? inp3232 : msg));

                        viewDialog111.dismiss();

                        Toast.makeText(
                                activity,
                                "Copy text successfully.\n"
                                        + "--------------------------\n"
                                        + "Now you can Paste this text anywhere.",
                                Toast.LENGTH_LONG).show();
                    }
                });

                adbtnshare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            ClipboardManager manager = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);

                            // Share also copies the text to the clipboard, then sends it with a
                            // plain ACTION_SEND and no chooser.
                            manager.setText("" + (hasImages ? inp3232 : msg));

                            String cpymsg = "" + (hasImages ? inp3232 : msg);
                            viewDialog111.dismiss();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, cpymsg);
                            sendIntent.setType("text/plain");
                            activity.startActivity(sendIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        return vi;
    }

    /**
     * Creates the download progress dialog and stores it, its label and its bar in fields for
     * downloadFile to update. It must run on the UI thread before the download thread starts. The
     * dialog cannot be cancelled, so it stays until downloadFile or showError dismisses it.
     */
    protected void showProgress(String imgpathurl, String imgn) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setTitle("Download Progress");

        TextView text = (TextView) dialog.findViewById(R.id.tv1);
        text.setText("Downloading file... " + imgn);
        cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText("Starting download...");
        dialog.show();

        // The bar starts at 0 with the green_progress drawable; its maximum is set later by
        // downloadFile once the length is known.
        pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);
        pb.setProgressDrawable(activity.getResources().getDrawable(
                R.drawable.green_progress));

    }

    /**
     * Runs on a worker thread and streams the image at imgpathurl into
     * DSPFast/DownloadImages/fileName in 1 KB chunks, posting progress to the bar and label from
     * showProgress. On success it closes the dialog and, on the M screen, refreshes the list so
     * the row shows the saved file. Any failure deletes the partial file and reports through
     * showError.
     */
    private void downloadFile(String imgpathurl, String fileName) {

        File outputFile = null;
        try {
            // The counters are fields shared with the UI runnables, so they are reset for each
            // download.
            downloadedSize = 0;
            totalSize = 0;

            URL url = new URL(imgpathurl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            // connect
            urlConnection.connect();

            // set the path where we want to save the file
            File SDCardRoot = new File(Environment
                    .getExternalStorageDirectory().toString()
                    + "/DSPFast/DownloadImages");
            // create a new file, to save the downloaded file
            File targetFile = new File(SDCardRoot, fileName);
            // Canonical paths resolve ".." and links, so a name like "../x.jpg" resolves outside
            // DownloadImages, fails the test and goes to the IOException branch. Adding the
            // separator keeps a sibling such as DownloadImages2 from passing the prefix test.
            String basePath = SDCardRoot.getCanonicalPath();
            if (!targetFile.getCanonicalPath().startsWith(
                    basePath + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // outputFile is set only after the check passes, so the error branches delete only a
            // file inside the folder.
            outputFile = targetFile;
            FileOutputStream fileOutput = new FileOutputStream(outputFile);
            // Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();
            // this is the total size of the file which we are downloading
            totalSize = urlConnection.getContentLength();

            // create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            ((Activity) activity).runOnUiThread(new Runnable() {
                public void run() {
                    // Views may only be touched on the UI thread. getContentLength gives -1 when
                    // the response has no length header.
                    pb.setMax(totalSize);
                }
            });

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {

                fileOutput.write(buffer, 0, bufferLength);

                // Each chunk posts its own runnable, which reads downloadedSize when it runs, so
                // the label can skip intermediate values.
                downloadedSize += bufferLength;

                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        pb.setProgress(downloadedSize);
                        // Percentage from the counters: 512 received of 2048 gives 25.0, shown as
                        // 25%.
                        float per = ((float) downloadedSize / totalSize) * 100;
                        cur_val.setText("Downloaded " + downloadedSize + "KB / "
                                + totalSize + "KB (" + (int) per + "%)");
                    }
                });

            }
            // close the output stream when complete
            fileOutput.close();
            // Dialog.dismiss may be called from this worker thread; it hands the dismissal to the
            // dialog's own thread.
            dialog.dismiss();

            ((Activity) activity).runOnUiThread(new Runnable() {
                public void run() {
                    // notifyDataSetChanged makes getView run again, and its repeated file lookup
                    // then shows the full image instead of the preview.
                    if (adaptview.equalsIgnoreCase("M")) {
                        FCMmessageActivity.adaptermsg.notifyDataSetChanged();
                    }
                }
            });

        } catch (final MalformedURLException e) {
            showError("Error : " + e);
            // The partial file is removed so a later lookup does not take it for a finished
            // download.
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
            e.printStackTrace();
        } catch (final IOException e) {
            showError("Error : " + e);
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
            e.printStackTrace();
        } catch (final Exception e) {
            // Any other exception gets a hint about the internet connection along with its own
            // text.
            showError("Error : Please check your internet connection " + e);
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread to close the current progress dialog and show err as a long toast. It
     * relies on showProgress having set dialog.
     */
    void showError(final String err) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
                Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
            }
        });
    }

}
