/*
 * Shows a list of offers as cards and drives the flow from a card to a booking request.
 * onBindViewHolder fills each card from an OfferModel and wires two buttons. One button opens a
 * full-screen details dialog whose book button opens the quantity form. The other opens that same
 * form directly. Confirming the form posts an OFFERBOOK command on a background thread, and a
 * main-thread Handler shows the reply through getInfoDialog. The field offerModel is shared by
 * binding and every click handler, so each handler re-reads the row it needs before using it.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.fragments.DownloadImageTask;
import com.cyvotra.fast.recharge.model.OfferModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each card has a details button and a book button. Both booking paths repeat the same form and
 * request code, so a change to one must be copied to the other.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MyHolder> {
    /**
     * Backing rows, indexed by adapter position. It may be null, in which case getItemCount
     * reports zero rows.
     */
    private List<OfferModel> plist;
    /**
     * Shared by every row and listener, not tied to one card. Each bind and click assigns it, and
     * later reads see whichever row was assigned last.
     */
    private OfferModel offerModel;
    Context mContext;
    ProgressBar progressBar;
    /**
     * Last path segment of the image most recently bound, overwritten on each bind.
     */
    String imgnm;

    /**
     * Keeps the caller's list reference as is, so the caller's later edits to that list show up
     * after the adapter is notified.
     */
    public OfferAdapter(List<OfferModel> plist, Context mContext) {
        super();
        this.plist = plist;
        this.mContext = mContext;
    }

    @Override
    public OfferAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means layout params on the card's root view are not applied
        // from a parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offer_new1, null);
        MyHolder viewHolder = new MyHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final OfferAdapter.MyHolder holder, final int position) {

        // Assigns the shared field for this bind only; the click handlers below read plist again
        // by the captured position.
        offerModel = plist.get(position);
        holder.row00.setText(offerModel.getItemName());
        holder.row11.setText(offerModel.getItemDescription());
        holder.row22.setText("Rs. " +offerModel.getPrice());

        // The first character of the stored image path is dropped before it is appended to the
        // base address. For example, "~/img/a.png" becomes "/img/a.png", and imgnm becomes
        // "a.png".
        String str = offerModel.getItemImage().toString();
        String img = str.substring(1);
        imgnm = img.substring(img.lastIndexOf("/") + 1).trim();
        Log.e("Offer Adapter","offer img url :"+"http://offers-portal.example/Recharge" + img);
        // The placeholder drawable is shown until Glide finishes loading or if loading fails.
        Glide.with(mContext).load("http://offers-portal.example/Recharge" + img).placeholder(R.drawable.edtphoto).into(holder.iv_offer);

        holder.btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the row at click time, because offerModel may have been overwritten by
                // binds of other rows since this card was bound.
                offerModel = plist.get(position);
                final Dialog viewDialog = new Dialog(mContext);
                viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // requestWindowFeature has to come before setContentView, or Android rejects the
                // feature request at runtime.
                viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = layoutInflater.inflate(R.layout.offer_details, null);
                viewDialog.setContentView(dialogView);
                // setLayout is applied after the content is set so the details dialog fills the
                // screen in both directions.
                viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                viewDialog.show();
                final TextView textname = (TextView) dialogView.findViewById(R.id.textname22);
                final TextView textdisc = (TextView) dialogView.findViewById(R.id.textdisc22);
                final TextView textprice = (TextView) dialogView.findViewById(R.id.textprice22);
                final Button btnbook = (Button) dialogView.findViewById(R.id.btnbook22);
                final ImageView imageitem = (ImageView) dialogView.findViewById(R.id.imageitem22);

                Log.e("TAG","name...."+offerModel.getItemName());

                textname.setText(offerModel.getItemName());
                textdisc.setText(offerModel.getItemDescription());
                textprice.setText("Rs. " +offerModel.getPrice());

                // The same trimming as in binding is applied here. The bare file name is the key
                // used to look up the local cache folder.
                String str1 = offerModel.getItemImage();
                String imgurl1 = str1.substring(1);
                String imgnm1 = imgurl1.substring(imgurl1.lastIndexOf("/") + 1).trim();

                List<String> listimgnm = listValidFiles(imgnm1);

                // Use the cached copy when it was already downloaded, otherwise fetch it
                if (listimgnm.size() > 0) {
                    // The path built here must match the folder listValidFiles checks and creates,
                    // or a cached hit would decode a missing file and give a null bitmap.
                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/" + "DSPFast" + "/" + "DownloadImages" + "/" +imgnm1);
                    imageitem.setImageBitmap(bmp);

                }else {
                    String imageUrl = new String("http://offers-portal.example/Recharge" + imgurl1);
                    // The full image address is attached to the view as its tag before the view
                    // itself is handed to DownloadImageTask.
                    imageitem.setTag(imageUrl);
                    DownloadImageTask mTask = new DownloadImageTask();
                    // From API 11 a plain execute runs tasks one after another; the thread pool
                    // lets several image downloads run at once.
                    if (Build.VERSION.SDK_INT >= 11)
                        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageitem);
                    else
                        mTask.execute(imageitem);
                }

                btnbook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the booking form from inside the details dialog. It shadows the
                        // outer viewDialog, so the details dialog stays open beneath it.
                        final Dialog viewDialog = new Dialog(mContext);
                        viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogViewr = layoutInflater.inflate(R.layout.offer_registration, null);
                        viewDialog.setContentView(dialogViewr);
                        viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        viewDialog.show();

                        final Button btnBookOrder = (Button) viewDialog.findViewById(R.id.btnBookOrder);
                        final TextView txtPrice = (TextView) viewDialog.findViewById(R.id.txtPrice);
                        final TextView textqtymin = (TextView) viewDialog.findViewById(R.id.textqtymin);
                        final TextView txtTotalPrice = (TextView) viewDialog.findViewById(R.id.txtTotalPrice);
                        final EditText edtQty = (EditText) viewDialog.findViewById(R.id.edtQty);
                        // Reads the shared offerModel when book is pressed, not when the details
                        // dialog opened.
                        final String price = offerModel.getPrice();
                        TextView txtHeaderitem = (TextView) viewDialog.findViewById(R.id.txtHeader);
                        txtHeaderitem.setText("" + offerModel.getItemName());

                        final String prid = offerModel.getId();
                        final String prqt = offerModel.getMinQty();
                        final String prnm = offerModel.getItemName();

                        textqtymin.setText("Min Quantity : " + prqt);
                        txtPrice.setText("" + price);

                        // The quantity box starts at the minimum quantity. The listener is added
                        // only after this, so the initial total is computed by hand just below.
                        edtQty.setText(prqt);
                        try {
                            String totalqty = edtQty.getText().toString().trim();
                            int totalQtyConv = Integer.parseInt(totalqty);
                            double totalPriceConv = Double.parseDouble(price);
                            // The integer quantity is widened to double before multiplying. For
                            // example, quantity "5" at price "20.5" gives 102.5, shown as "Rs.
                            // 102.5".
                            double finalamt = totalQtyConv * totalPriceConv;
                            txtTotalPrice.setText("Rs. " + finalamt);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        edtQty.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Runs on every edit, so the total tracks the box as the user
                                // types. An empty or non-numeric quantity throws, is caught, and
                                // leaves the previous total showing.
                                try {
                                    String totalqty = edtQty.getText().toString().trim();
                                    int totalQtyConv = Integer.parseInt(totalqty);
                                    double totalPriceConv = Double.parseDouble(price);
                                    double finalamt = totalQtyConv * totalPriceConv;
                                    txtTotalPrice.setText("Rs. " + finalamt);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });

                        btnBookOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The amount sent is read back from the displayed total by
                                // stripping the "Rs." prefix. For example, "Rs. 102.5" gives
                                // "102.5".
                                final String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
                                final String prqty = edtQty.getText().toString().trim();
                                // This needs the minimum quantity to parse as an int, because this
                                // parse sits outside the try below.
                                int qt = Integer.parseInt(prqt);
                                // The checks run in order: empty quantity, then empty amount, then
                                // the quantity against the minimum.
                                if (prqty.length() <= 0) {
                                    Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                                } else if (ttlprice.length() <= 0) {
                                    Toast.makeText(mContext, "Invalid Amount.", Toast.LENGTH_LONG).show();
                                } else {
                                    // A quantity that fails to parse stays 0, so it is rejected by
                                    // the minimum check whenever the minimum is above zero.
                                    int intqty = 0;
                                    try {
                                        int qq = Integer.parseInt(prqty);
                                        intqty = qq;
                                    } catch (Exception e) {
                                    }

                                    if (intqty < qt) {
                                        Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The form closes before the request starts. The progress
                                        // dialog is what blocks further input until a reply
                                        // arrives.
                                        viewDialog.dismiss();
                                        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "Sending Request!!!", "Please Wait...");
                                        final Thread th1 = new Thread() {
                                            // This Handler is created in a field initializer,
                                            // which runs while the Thread is constructed inside
                                            // onClick on the main thread. It is therefore bound to
                                            // the main looper, so handleMessage may touch dialogs.
                                            private Handler grpmessageHandler2 = new Handler() {
                                                @Override
                                                public void handleMessage(Message grpmsg2) {
                                                    super.handleMessage(grpmsg2);
                                                    switch (grpmsg2.what) {
                                                        case 2: {
                                                            // Both the success and failure branches of run
                                                            // always put a "text" entry, so this lookup has a
                                                            // value to trim.
                                                            String res = grpmsg2.getData().getString("text").trim();
                                                            getInfoDialog(res);
                                                            break;
                                                        }
                                                        default:
                                                            break;
                                                    }
                                                    // Runs after any message, whatever its what value,
                                                    // so the progress dialog closes even on unexpected
                                                    // codes.
                                                    progressDialog.dismiss();
                                                }
                                            };

                                            @Override
                                            public void run() {
                                                // The code is always 2 here. Success and failure are
                                                // told apart only by the text carried in the bundle.
                                                Message grpresp = Message.obtain();
                                                grpresp.what = 2;

                                                String grptext = "";
                                                try {
                                                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                                                    // The sender's mobile number and pin come from
                                                    // AppUtils fields, which are read when this request
                                                    // runs.
                                                    nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                                    nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
                                                    nameValuePairs.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
                                                    nameValuePairs.add(new BasicNameValuePair("ItemId", "" + prid));
                                                    nameValuePairs.add(new BasicNameValuePair("ItemName", prnm));
                                                    nameValuePairs.add(new BasicNameValuePair("Amount", ttlprice));
                                                    nameValuePairs.add(new BasicNameValuePair("Qty",prqty));
                                                    nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));

                                                    // Runs the blocking network POST off the main
                                                    // thread. Whatever string it returns becomes the
                                                    // text later shown in the info dialog.
                                                    grptext = CustomHttpClient.executeHttpPost("http://offers-portal.example/ReCharge/AndroidApi.asmx", nameValuePairs);
                                                    System.out.println("url----" + grptext);

                                                    Bundle b = new Bundle();
                                                    b.putString("text", grptext);
                                                    grpresp.setData(b);
                                                } catch (Exception ex) {
                                                    // Any exception during the request is reported to
                                                    // the user as the literal text "Error".
                                                    grptext = "Error";
                                                    Bundle b = new Bundle();
                                                    b.putString("text", grptext);
                                                    grpresp.setData(b);
                                                    ex.printStackTrace();
                                                }
                                                // Posting to the main-looper Handler hands the
                                                // result back to the UI thread, where it is
                                                // displayed.
                                                grpmessageHandler2.sendMessage(grpresp);
                                            }
                                        };
                                        // The thread is not kept or joined. Its only output is the
                                        // single message it posts.
                                        th1.start();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        });

        // Opens the booking form directly from the card, skipping the details dialog. It reads its
        // row again by the captured position.
        holder.btn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                offerModel = plist.get(position);
                final Dialog viewDialog = new Dialog(mContext);
                viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogViewr = layoutInflater.inflate(R.layout.offer_registration, null);
                viewDialog.setContentView(dialogViewr);
                viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                viewDialog.show();

                final Button btnBookOrder = (Button) viewDialog.findViewById(R.id.btnBookOrder);
                final TextView txtPrice = (TextView) viewDialog.findViewById(R.id.txtPrice);
                final TextView textqtymin = (TextView) viewDialog.findViewById(R.id.textqtymin);
                final TextView txtTotalPrice = (TextView) viewDialog.findViewById(R.id.txtTotalPrice);
                final EditText edtQty = (EditText) viewDialog.findViewById(R.id.edtQty);
                final String price = offerModel.getPrice();
                TextView txtHeaderitem = (TextView) viewDialog.findViewById(R.id.txtHeader);
                txtHeaderitem.setText("" + offerModel.getItemName());

                final String prid = offerModel.getId();
                final String prqt = offerModel.getMinQty();
                final String prnm = offerModel.getItemName();

                textqtymin.setText("Min Quantity : " + prqt);
                txtPrice.setText("" + price);

                // As in the other path, the minimum quantity pre-fills the box and the total is
                // computed once before the watcher is attached.
                edtQty.setText(prqt);
                try {
                    String totalqty = edtQty.getText().toString().trim();
                    int totalQtyConv = Integer.parseInt(totalqty);
                    double totalPriceConv = Double.parseDouble(price);
                    double finalamt = totalQtyConv * totalPriceConv;
                    txtTotalPrice.setText("Rs. " + finalamt);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                edtQty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // This recomputes quantity times price on each edit. Parse failures keep
                        // the last total and print the stack trace.
                        try {
                            String totalqty = edtQty.getText().toString().trim();
                            int totalQtyConv = Integer.parseInt(totalqty);
                            double totalPriceConv = Double.parseDouble(price);
                            double finalamt = totalQtyConv * totalPriceConv;
                            txtTotalPrice.setText("Rs. " + finalamt);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                btnBookOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The amount is read back from the displayed total, minus its "Rs."
                        // prefix.
                        final String ttlprice = txtTotalPrice.getText().toString().replace("Rs.","").trim();
                        final String prqty = edtQty.getText().toString().trim();
                        // The minimum quantity must parse as an int, because this call is not
                        // inside a try.
                        int qt = Integer.parseInt(prqt);

                        if (prqty.length() <= 0) {
                            Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                        } else if (ttlprice.length() <= 0) {
                            Toast.makeText(mContext, "Invalid Amount.", Toast.LENGTH_LONG).show();
                        } else {
                            // An unparsable quantity falls back to 0 and then fails the minimum
                            // check.
                            int intqty = 0;
                            try {
                                int qq = Integer.parseInt(prqty);
                                intqty = qq;
                            } catch (Exception e) {
                            }

                            if (intqty < qt) {
                                Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                            } else {

                                // The form closes first, and the progress dialog then stays up
                                // until the Handler receives the reply.
                                viewDialog.dismiss();
                                final ProgressDialog progressDialog = ProgressDialog.show(mContext, "Sending Request!!!", "Please Wait...");
                                final Thread th1 = new Thread() {
                                    // Constructed on the main thread during onClick, so replies
                                    // are handled on the main looper.
                                    private Handler grpmessageHandler2 = new Handler() {
                                        @Override
                                        public void handleMessage(Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            switch (grpmsg2.what) {
                                                case 2: {
                                                    String res = grpmsg2.getData().getString("text").trim();
                                                    getInfoDialog(res);
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            progressDialog.dismiss();
                                        }
                                    };

                                    @Override
                                    public void run() {
                                        // The message code is always 2, and the reply text travels
                                        // in its bundle under "text".
                                        Message grpresp = Message.obtain();
                                        grpresp.what = 2;

                                        String grptext = "";
                                        try {
                                            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                                            nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                            nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
                                            nameValuePairs.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
                                            nameValuePairs.add(new BasicNameValuePair("ItemId", "" + prid));
                                            nameValuePairs.add(new BasicNameValuePair("ItemName", prnm));
                                            nameValuePairs.add(new BasicNameValuePair("Amount", ttlprice));
                                            nameValuePairs.add(new BasicNameValuePair("Qty",prqty));
                                            nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));

                                            // A blocking POST on this worker thread. An exception
                                            // here is caught and turned into the text "Error".
                                            grptext = CustomHttpClient.executeHttpPost("http://offers-portal.example/ReCharge/AndroidApi.asmx", nameValuePairs);
                                            System.out.println("url----" + grptext);

                                            Bundle b = new Bundle();
                                            b.putString("text", grptext);
                                            grpresp.setData(b);
                                        } catch (Exception ex) {
                                            grptext = "Error";
                                            Bundle b = new Bundle();
                                            b.putString("text", grptext);
                                            grpresp.setData(b);
                                            ex.printStackTrace();
                                        }
                                        grpmessageHandler2.sendMessage(grpresp);
                                    }
                                };
                                th1.start();
                            }
                        }


                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than read.
        return (null != plist ? plist.size() : 0);
    }

    /**
     * Holds the views of one card. Binding puts the item name in row00, the description in row11
     * and the price in row22. btn00 opens the details dialog and btn11 opens the booking form.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView row00, row11, row22;
        Button btn00, btn11;
        ImageView iv_offer;

        public MyHolder(View itemView) {
            super(itemView);

            // The view ids are looked up once per holder, so binding reuses these references
            // instead of searching the layout again.
            row00 = (TextView) itemView.findViewById(R.id.tv_mobilenum);
            row11 = (TextView) itemView.findViewById(R.id.tv_servicename);
            row22 = (TextView) itemView.findViewById(R.id.tv_seemore);
            btn00 = (Button) itemView.findViewById(R.id.btnweb);
            btn11 = (Button) itemView.findViewById(R.id.btnbook);
            iv_offer = (ImageView) itemView.findViewById(R.id.productImage);
        }
    }

    /**
     * Shows the server's reply text in a titled dialog that only a button can close.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog2 = new Dialog(mContext);
        dialog2.getWindow();
        // The feature request has to come before setContentView, or Android rejects it at runtime.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Info");
        final TextView textmsg = (TextView) dialog2
                .findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a long reply scroll inside its text view instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // Back presses and outside touches do not close this dialog; only the OK or Cancel button
        // does.
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        // Cancel does exactly what OK does: it only dismisses the dialog.
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    // Creates the download folder if needed and returns the name if that file is already cached there
    private List<String> listValidFiles(final String filename) {
        // Filled as a side effect of the filter below. It holds the file name once if present in
        // the folder, and is otherwise empty.
        final List<String> filelis = new ArrayList<String>();
        final String state = Environment.getExternalStorageState();
        // If external storage is not mounted, nothing is created and an empty list is returned,
        // which sends the caller to download the image.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain + "/" + "DSPFast");
            // mkdir makes a single level, so the parent folder is created first and the image
            // folder second. If a folder already exists, its call just returns false.
            bonrixNewFolder.mkdir();
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/" + "DSPFast";
            File myNewFolder = new File(extStorageDirectory + "/" + "DownloadImages");
            myNewFolder.mkdir();
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + "DSPFast" + "/" + "DownloadImages");
            // The filter always rejects, so the array that list returns is not used. Matches are
            // recorded only through the filelis side effect.
            dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // An exact, case-sensitive name match is required, so "A.png" does not match
                    // "a.png".
                    if (name.equals(filename)) {
                        filelis.add(name);
                    }
                    return false;
                }
            });
        }
        // The caller only checks whether this list is empty.
        return filelis;
    }

}
