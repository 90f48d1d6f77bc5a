/*
 * Sends a prepaid recharge request as an HTTP GET and lists the account's recent transactions. On
 * view creation it binds views, fills the operator spinner from two arrays paired by index, and
 * starts DownloadLast259 to fetch the last-transactions text. That text is split, colour-coded and
 * shown through TansAdapter. The recharge button validates the number, operator and amount, builds
 * a request message carrying the PIN, confirms a masked copy with the user, and then runs
 * Downloader, whose reply dialog swaps in RechargeFragment. The phonebook button opens a
 * searchable contacts dialog that writes the last ten digits of the picked number into the mobile
 * field. The progress dialog and the request url are fields shared by the click handler and the
 * tasks.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.CustomAdapter;
import com.mobile.shree.balajimulti.recharge.model.ContactBean;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;
import com.mobile.shree.balajimulti.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PPrechargeFragment extends Fragment {

    @BindView(R.id.special)
    TextInputEditText special;
    @BindView(R.id.input_special)
    TextInputLayout inputSpecial;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.spinner_special_operator)
    Spinner spinnerSpecialOperator;
    @BindView(R.id.amount_special)
    TextInputEditText amountSpecial;
    @BindView(R.id.input_special_amount)
    TextInputLayout inputSpecialAmount;
    @BindView(R.id.button_specialrecharge)
    Button buttonSpecialrecharge;
    @BindView(R.id.linear_special)
    LinearLayout linearSpecial;
    CustomAdapter adapter;
    /**
     * url is built in onClick and read later by the confirm dialog's OK listener; Message holds
     * the masked text shown for confirmation and is cleared once the request is sent.
     */
    String url, Message;
    ProgressDialog progressDialog;
    /**
     * Paired by index with ppproviders; index 0 is the prompt entry and has no image, so real
     * operators start at position 1.
     */
    static final Integer[] mobileProviderArrayImagesPP = {0, R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.docomo, R.drawable.bsnl, R.drawable.reliancejio};
    /**
     * Entry 0 is a prompt, which the click handler treats as no operator chosen; the selected name
     * itself goes into the request message.
     */
    static final String[] ppproviders = {"SELECT OPERATOR", "VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "RELIANCEJIO"};
    @BindView(R.id.lvtransaction123)
    ListView lvtransaction123;
    private String TAG = PPrechargeFragment.class.getSimpleName();
    /**
     * Stores text under the "msg" argument key; nothing in this class reads it back.
     */
    public static PPrechargeFragment newInstance(String text) {

        PPrechargeFragment f = new PPrechargeFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialrecharge, container, false);
        // Must run before the spinner and list are touched, since those fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this,view);
        initComponent(view);
        adapter=new CustomAdapter(getActivity(), R.layout.spinner,ppproviders,mobileProviderArrayImagesPP );
        spinnerSpecialOperator.setAdapter(adapter);

        // Created once per view and shared with Downloader, which shows it before the request and
        // hides it after; it is not cancelable, so the user waits for the reply.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Loads the transaction list as soon as the view exists; on API 11 and later it runs on
        // the thread pool, so it doesn't queue behind other AsyncTasks on the default serial
        // executor.
        DownloadLast259 tasklst = new DownloadLast259();
        if (android.os.Build.VERSION.SDK_INT >= 11)
            tasklst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            tasklst.execute();

        return view;
    }

    @OnClick({R.id.btn_phonebook, R.id.button_specialrecharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phonebook:
                FetchFromContact(special);
                break;
            case R.id.button_specialrecharge:
                // Position 0 is the prompt entry, so sId must be at least 1 to pass.
                int sId = spinnerSpecialOperator.getSelectedItemPosition();
                Log.e(TAG,"SID : "+sId);
                // Checks run in order and stop at the first failure: the number must be exactly 10
                // characters, an operator must be chosen, and the amount must be non-empty; the
                // amount's value is not checked.
                if (special.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (amountSpecial.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (special.getText().length() == 10 && amountSpecial.getText().length() >= 0 && sId >= 0) {

                    // Fields are separated by spaces in this order: PP, operator name, number,
                    // amount, PIN, e.g. "PP AIRTEL <number> 199 <pin>".
                    String showconfirmstr = "PP " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    String URL = new String("http://sms.recharge.example:5062/SmsRechargeRequest?");
                    String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");

                    // The message is URL-encoded before substitution, so its spaces become plus
                    // signs; the registered mobile number is inserted as is.
                    parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    url = URL + parameter;

                    // Same text as the request, but the PIN is replaced by asterisks so the
                    // confirmation dialog never displays it.
                    Message = "PP " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connectivity is checked only when OK is pressed; without it
                                    // nothing is sent and the fields keep their values.
                                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Downloader taskbalvodabbbg = new Downloader();
                                        if (android.os.Build.VERSION.SDK_INT >= 11)
                                            taskbalvodabbbg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                        else
                                            taskbalvodabbbg.execute(url);

                                        // Inputs are cleared as soon as the task starts, not after
                                        // the reply, so pressing the button again fails validation
                                        // until the user retypes.
                                        special.setText("");
                                        amountSpecial.setText("");
                                        Message = "";
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }

                break;
        }
    }

    private void initComponent(View v) {

    }

    /**
     * Replaces whatever is in container id with mFragment using a left-to-right animation, and
     * records it on the back stack under its toString(); the tag argument is not used.
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }

    /**
     * Picker state reused across openings: listc holds name and number beans, nameListc the
     * displayed rows, and adapterc filters those rows.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private String cnumberc = "", fetchednumberc = "";
    private  ArrayAdapter<String>   adapterc;

    /**
     * Shows a full-screen dialog listing every phone entry, with the name and number on two lines.
     * Picking a row writes the digits into edt later, from the listener. The method returns
     * cnumberc immediately, so it returns the value left by an earlier pick, which is empty on the
     * first.
     */
    public String FetchFromContact(final EditText edt) {

        final Dialog viewDialog = new Dialog(getActivity());
        viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.contactsearch, null);
        viewDialog.setContentView(dialogView);
        viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog.show();

        ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
        // Cleared so that reopening the picker doesn't append a second copy of every contact.
        listc.clear();
        nameListc.clear();

        // Queries all columns of all phone rows with no selection or sort order, so a contact with
        // several numbers appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(number);
            listc.add(contact);

            nameListc.add(name + "\n" + number);
        }
        cursor.close();

        adapterc = new ArrayAdapter<String>(getActivity(),
                R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        /**
         * On Click event Listner of the list
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Reads the tapped row's text rather than indexing listc, because filtering shifts
                // positions; the row text is the name, a newline, then the number.
                cnumberc = ((TextView) view).getText().toString();
                // Keeps everything from the newline on, which drops the name.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Strips every non-digit, e.g. "+12 345-678 9012" becomes "123456789012".
                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog.dismiss();

                // Only the last 10 digits are kept, so "123456789012" becomes "3456789012", which
                // drops a leading country code.
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(
                            fetchednumberc.length() - 10,
                            fetchednumberc.length());

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            // Each keystroke re-filters the rows shown in the list through the ArrayAdapter's
            // built-in filter.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                adapterc.getFilter().filter(cs);
            }
        });

        // Sorts listc by name after the adapter was built from nameListc, so the rows on screen
        // keep the provider's order.
        if (listc != null && listc.size() != 0)
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(final ContactBean object1,
                                   final ContactBean object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });

        return cnumberc;
    }

    /**
     * Removes every character that isn't a decimal digit, leaving an empty string if there are
     * none.
     */
    public String SplRemoverInt(String par) {
        return par.replaceAll("[^\\d]", "");

    }

    // Sends the recharge request URL and shows the server's reply

    class Downloader extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the request and shows the shared dialog, so the screen is
         * blocked until onPostExecute.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Fetches the reply text for the single url passed to execute.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            // Hidden before the activity check, so it goes away even when the method returns
            // early.
            progressDialog.hide();
            System.out.println("------>balajimulti" + s);
            // The fragment may have been detached while the request ran; without an activity no
            // dialog can be built.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Once the reply is acknowledged, RechargeFragment replaces this
                            // screen in R.id.container, and this screen stays on the back stack.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /*
    get lastTrans
     */
    public class TansAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<String> translst11;
        /**
         * Field reused across getView calls; it only holds the holder of the row currently being
         * bound.
         */
        private ViewHolder holder;

        /**
         * Keeps the list by reference; its rows are the HTML strings built by DownloadLast259.
         */
        public TansAdapter(Context homeScreenActivity, List<String> translst) {
            context = homeScreenActivity;
            translst11 = translst;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return translst11.size();
        }

        /**
         * Returns the position, not the row string.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder tag, so findViewById runs only when a row is first
         * inflated; each row is parsed as HTML so the font colour and line-break tags take effect.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.translist, parent, false);
                holder = new ViewHolder();
                holder.row00 = (TextView) convertView.findViewById(R.id.txtrow1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.row00.setText(Html.fromHtml("" + translst11.get(position)));

            return convertView;
        }

        public class ViewHolder {
            public TextView row00;
        }
    }

                /*
                    LAST 25

                 */

    private class DownloadLast259 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String response;
            try {
                // Builds the same kind of request as a recharge, but the message is "Last25"
                // followed by the PIN. Any exception, including one from a null reply, yields an
                // empty string, so onPostExecute shows an empty list.
                String URL = new String("http://sms.recharge.example:5062/SmsRechargeRequest?");
                String message = "Last25" + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");

                parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                String res = CustomHttpClient.executeHttpGet(URL + parameter);
                response = res.toString();
                System.out.println("last25=" + response);
            } catch (Exception e) {
                response = "";
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Records are separated by "||" or "#", and "||" is turned into "#" so that both
                // split the same way. Within a record, "*" and "," both separate fields; field 0
                // is the status and fields 2, 1 and 3 are shown in that order.
                String res = result;
                String separator = "#";
                res = res.replace("||", separator);
                List<String> detaillist = new ArrayList<>();

                // A reply with no separator after the replacement, including an empty one, gives
                // an empty list.
                if (res != null && res.indexOf("#") >= 0) {
                    String[] trnxArr = res.split("#");

                    // Every piece except the last is shown, e.g. "A#B#C" lists A and B only.
                    for (int i = 0; i < trnxArr.length - 1; i++) {
                        StringBuilder sb = new StringBuilder();
                        // Rows are numbered from 1, e.g. "( 1 ). ".
                        sb.append("( " + (i + 1) + " ). ");
                        String comma = ",";
                        trnxArr[i] = trnxArr[i].replace("*", comma);
                        String[] txnItemsArr = trnxArr[i].split("\\,");

                        // Removes the "Status" label and the colons, e.g. "Status : Success"
                        // becomes "Success".
                        String stt = txnItemsArr[0].trim().replace("Status", "").replace(":", "").trim();

                        // The first matching case-insensitive substring chooses the colour:
                        // success is green, failure red, pending orange, and anything containing
                        // "time" is shown as InProcess in blue; all else is black.
                        if (stt.toLowerCase().contains("succ")) {
                            sb.append("Status : <font color=#00b200>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("fail")) {
                            sb.append("Status : <font color=#e50000>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("pend")) {
                            sb.append("Status : <font color=#ffa500>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("time")) {
                            sb.append("Status : <font color=#0000ff>" + "InProcess" + "</font>");
                        } else {
                            sb.append("Status : <font color=#000000>" + stt + "</font>");
                        }

                        // Field 6 is optional, but fields 1 to 3 are read unconditionally, so a
                        // record with fewer than 4 fields throws and the catch leaves the list
                        // unset.
                        if (txnItemsArr.length > 6)
                            sb.append("<br>" + txnItemsArr[6]);

                        sb.append("<br>" + txnItemsArr[2]);
                        sb.append(" : " + txnItemsArr[1].trim());
                        sb.append(" : " + txnItemsArr[3]);

                        detaillist.add(sb.toString());
                    }
                }


                // The view may already be unbound when the reply arrives, in which case nothing is
                // shown.
                if (lvtransaction123 != null) {
                    PPrechargeFragment.TansAdapter adapter = new PPrechargeFragment.TansAdapter(getActivity(), detaillist);
                    lvtransaction123.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
