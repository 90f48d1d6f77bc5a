/*
 * Builds a request form whose operator spinner is filled by a blocking GET when the view is
 * created; choosing an operator runs a second GET for that operator's schemes. Picking a scheme
 * copies its amount and offer text into two fields that the submit check requires. Submit
 * validates every field in a fixed order, posts them from a background thread, and shows the
 * server's reply in an info dialog through a handler on the UI thread. Both spinners keep a
 * placeholder at index 0, and listdp and planListDTH stay index-aligned with their spinner
 * positions. Two phone-book buttons open a searchable contact list that writes the picked number
 * into a target field.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.DthPayAdapter;
import com.ralvoro.online.recharge.adapter.SimpleSpinnerAdapter;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.model.DthPayBean;
import com.ralvoro.online.recharge.model.PlanListBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DthSchemeFragment extends BaseFragment {

    /**
     * Replaced by a new adapter every time planListDTH is refilled, rather than notified of the
     * change.
     */
    private SimpleSpinnerAdapter adapter22;
    private ArrayAdapter<String> adapterc;
    private DthPayAdapter adapterop;

    private EditText edtdthmob, edtdthaddress, rechedtamount, rechedtmobilealt, rechedtpincode;
    private TextView rechedtoffername;
    private EditText edtdthname;
    private Button rechbtnphbook, rechbtnphbookalt;
    private Spinner spindthprovider, spindthscheme;
    /**
     * Contacts read on the latest phone-book open; cleared at the start of each open.
     */
    private List<ContactBean> listc = new ArrayList<>();
    /**
     * Display strings of the form name + "\n" + number; the click handler depends on that newline
     * to find the number.
     */
    private List<String> nameListc = new ArrayList<>();
    /**
     * Scratch values for a contact pick: cnumberc keeps the text from the newline on, and
     * fetchednumberc holds the digit-only number being written to the field.
     */
    String cnumberc = "", fetchednumberc = "";
    /**
     * Operator entries, where a spinner position is used directly as an index on selection and on
     * submit; index 0 is the placeholder with an empty id.
     */
    private List<DthPayBean> listdp = new ArrayList<>();
    /**
     * Scheme entries for the chosen operator, indexed by scheme-spinner position; index 0 is
     * always the placeholder whenever a fetch succeeds.
     */
    private List<PlanListBean> planListDTH = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dth_request, container, false);

        AppUtils.position = 10;

        spindthprovider = (Spinner) view.findViewById(R.id.spindthprovider);
        spindthscheme   = (Spinner) view.findViewById(R.id.spindthscheme);

        rechedtoffername    = (TextView) view.findViewById(R.id.rechedtoffername);
        rechedtamount       = (EditText) view.findViewById(R.id.rechedtamount);

        edtdthmob           = (EditText) view.findViewById(R.id.edtdthmob);
        rechbtnphbook       = (Button) view.findViewById(R.id.rechbtnphbook);
        rechedtmobilealt    = (EditText) view.findViewById(R.id.rechedtmobilealt);
        rechbtnphbookalt    = (Button) view.findViewById(R.id.rechbtnphbookalt);
        edtdthname          = (EditText) view.findViewById(R.id.edtdthname);

        edtdthaddress       = (EditText) view.findViewById(R.id.edtdthaddress);
        rechedtpincode      = (EditText) view.findViewById(R.id.rechedtpincode);


        Button BTN_DTHreq   = (Button) view.findViewById(R.id.BTN_DTHreq);


        // Both phone-book buttons share FetchFromContact and differ only in the field that
        // receives the picked number.
        rechbtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchFromContact(edtdthmob);
            }
        });

        rechbtnphbookalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchFromContact(rechedtmobilealt);
            }
        });



        /**********INITIALIZATION OF ADAPTERS**********/
        planListDTH.clear();
        // Starts the scheme spinner with only the placeholder, so position 0 means no scheme until
        // an operator is chosen.
        PlanListBean plb = new PlanListBean();
        plb.setSname("Select Scheme...");
        plb.setSamount("");
        plb.setSoffer("");
        planListDTH.add(plb);

        adapter22 = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
        spindthscheme.setAdapter(adapter22);
        spindthscheme.setSelection(0);
        rechedtamount.setText("");
        rechedtoffername.setText("");

        // Puts the operator placeholder first; the fetch below appends after it, so real operators
        // start at index 1.
        listdp.clear();
        DthPayBean dpb1 = new DthPayBean();
        dpb1.setDpid("");
        dpb1.setDpname("Select Operator...");
        listdp.add(dpb1);


        adapterop = new DthPayAdapter(getActivity(), android.R.layout.simple_spinner_item,listdp);
        spindthprovider.setAdapter(adapterop);
        adapterop.notifyDataSetChanged();
        /**********INITIALIZATION OF ADAPTERS**********/



        try {
            String URL = new String("http://api.example/ReCharge/APIAndroid.aspx");
            String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID");
            parameter = parameter.replaceAll("<pinnumber>",AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
            parameter = parameter.replaceAll("<comm>","DSM");
            System.out.println("url=="+URL);


            // The view is not returned until this reply arrives. Any exception, including one
            // raised while parsing, lands in the catch and leaves just the placeholder in the
            // spinner.
            String dthnm=CustomHttpClient.executeHttpGet(URL+parameter);
            System.out.println("dth=="+dthnm);
            // The reply is a list of "id,name" entries separated by '#'. For "11,OpA#12,OpB#end",
            // split gives three segments and the loop reads the first two.
            String [] arr = dthnm.split("#");



            // The bound stops one short, so the segment after the last '#' is never parsed.
            for(int i=0; i<(arr.length-1); i++)
            {
                // The id is the text before the first comma and the name is everything after it. A
                // segment with no comma makes indexOf return -1, substring throws, and control
                // skips to the catch.
                String idd=arr[i].substring(0, arr[i].indexOf(",")).trim();
                String nmm=arr[i].substring((arr[i].indexOf(",")+1), arr[i].length()).trim();

                DthPayBean dpb = new DthPayBean();
                dpb.setDpid(idd);
                dpb.setDpname(nmm);
                listdp.add(dpb);
            }

            // Rebuilds the adapter over the now-filled listdp so the spinner shows the appended
            // operators.
            adapterop = new DthPayAdapter(getActivity(), android.R.layout.simple_spinner_item,listdp);
            spindthprovider.setAdapter(adapterop);
            adapterop.notifyDataSetChanged();
        }
        catch(Exception e) {
            e.printStackTrace();
        }



        // Also fires on the first layout with position 0, which takes the reset branch.
        spindthprovider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read before the branch; for the placeholder this is the empty id.
                String temp=listdp.get(position).getDpid().trim();
                if(position==0) {
                    planListDTH.clear();
                    PlanListBean plb = new PlanListBean();
                    plb.setSname("Select Scheme...");
                    plb.setSamount("");
                    plb.setSoffer("");
                    planListDTH.add(plb);

                    adapter22 = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
                    spindthscheme.setAdapter(adapter22);
                    spindthscheme.setSelection(0);
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                }
                else {
                    try {
                        // Resets the list with the placeholder before fetching, so fetched schemes
                        // occupy positions 1 and up.
                        planListDTH.clear();
                        PlanListBean plb = new PlanListBean();
                        plb.setSname("Select Scheme...");
                        plb.setSamount("");
                        plb.setSoffer("");
                        planListDTH.add(plb);

                        String URL = "http://api.example/ReCharge/APIAndroid.aspx";
                        // ServiceId carries the selected operator's id, so the scheme list depends
                        // on that choice.
                        String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID");
                        parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                        parameter = parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                        parameter = parameter.replaceAll("<comm>", "DSN").replaceAll("<serviceid>", temp);
                        System.out.println("url==" + URL);


                        // Blocks inside the selection callback until the scheme reply arrives.
                        String schmenm = CustomHttpClient.executeHttpGet(URL + parameter);
                        System.out.println("dth==" + schmenm);

                        String[] arr = schmenm.split("#");

                        // Each entry is "name,amount,offer". For "Gold,350,HD pack#x", name is
                        // "Gold" and amt is "350,HD pack", and the trailing "x" is skipped by the
                        // loop bound.
                        for (int i = 0; i < (arr.length - 1); i++) {
                            String name = arr[i].substring(0, arr[i].indexOf(",")).trim();
                            String amt = arr[i].substring((arr[i].indexOf(",") + 1), arr[i].length()).trim();
                            // The split of amt needs at least two parts. "Gold,350" yields only
                            // one, so reading index 1 throws and control goes to the catch. An
                            // offer that itself contains commas keeps only its first piece:
                            // "350,HD, Sports" gives "HD".
                            String SchemeAmt[] = amt.replaceAll("", "").split(",");

                            String AmountScheme = SchemeAmt[0];
                            String OfferNameScheme = SchemeAmt[1];

                            plb = new PlanListBean();
                            plb.setSname(name);
                            plb.setSamount(AmountScheme);
                            plb.setSoffer(OfferNameScheme);
                            planListDTH.add(plb);
                        }
                    }
                    catch (Exception e) {
                        // On any failure the list is emptied entirely, placeholder included, so
                        // the scheme spinner shows no items.
                        e.printStackTrace();
                        planListDTH.clear();
                    }

                    // Runs on both the success and failure paths. It also clears amount and offer
                    // so values from a previously chosen scheme do not carry over.
                    adapter22 = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
                    spindthscheme.setAdapter(adapter22);
                    spindthscheme.setSelection(0);
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Mirrors the chosen scheme into the amount and offer fields; position 0 clears them.
        spindthscheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                }
                else {
                    // The position indexes planListDTH directly because the adapter shows that
                    // list in the same order.
                    PlanListBean plb = planListDTH.get(position);
                    String amnt=plb.getSamount();
                    String offf=plb.getSoffer();

                    // The "" + concatenation turns a null amount or offer into the text "null"
                    // instead of throwing.
                    rechedtamount.setText(""+amnt);
                    rechedtoffername.setText(""+offf);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Validates the form, then sends it on a background thread and clears it at once.
        BTN_DTHreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mob=edtdthmob.getText().toString().trim();
                String mobalt=rechedtmobilealt.getText().toString().trim();
                String amnt=rechedtamount.getText().toString().trim();
                String offr=rechedtoffername.getText().toString().trim();
                String custnm=edtdthname.getText().toString().trim();
                String addrs=edtdthaddress.getText().toString().trim();
                String pincd=rechedtpincode.getText().toString().trim();

                // Spinner positions are read here on the UI thread, before the worker starts.
                final int optselection=spindthprovider.getSelectedItemPosition();
                int schmselection=spindthscheme.getSelectedItemPosition();

                // The checks run in this order and only the first failure is reported; nothing is
                // sent unless all of them pass.
                if(optselection==0) {
                    Toast.makeText(getActivity(), "Invalid Operator.", Toast.LENGTH_LONG).show();
                }
                else if(schmselection==0) {
                    Toast.makeText(getActivity(), "Invalid Scheme.", Toast.LENGTH_LONG).show();
                }
                else if(mob.length()!=10) {
                    Toast.makeText(getActivity(), "Invalid Customer Mobile Number.", Toast.LENGTH_LONG).show();
                }
                else if(mobalt.length()!=10) {
                    Toast.makeText(getActivity(), "Invalid Customer Alternate Mobile Number.", Toast.LENGTH_LONG).show();
                }
                else if(amnt.length()<=0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                }
                else if(offr.length()<=0) {
                    Toast.makeText(getActivity(), "Invalid Offer Name.", Toast.LENGTH_LONG).show();
                }
                else if(custnm.length()<=0) {
                    Toast.makeText(getActivity(), "Invalid Customer Name.", Toast.LENGTH_LONG).show();
                }
                else if(addrs.length()<=0) {
                    Toast.makeText(getActivity(), "Invalid Address.", Toast.LENGTH_LONG).show();
                }
                else if(pincd.length()<=5) {
                    Toast.makeText(getActivity(), "Invalid Pincode.", Toast.LENGTH_LONG).show();
                }
                else {
                    // The operator id and scheme name are taken from the lists at the validated
                    // positions, so both positions are at least 1 here.
                    String opid=listdp.get(optselection).getDpid().trim();
                    String schmnm=planListDTH.get(schmselection).getSname();


                    // Shown before the worker starts and dismissed only when the handler receives
                    // the reply message.
                    final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                            "Sending Request!!!", "Please Wait...");
                    Thread checkUpdate = new Thread() {
                        public void run() {
                            // what = 2 is the only case the handler acts on.
                            final Message grpresp = Message.obtain();
                            grpresp.what = 2;
                            String grptext;
                            try {
                                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                        1);
                                nameValuePairs.add(new BasicNameValuePair("Mob",
                                        AppUtils.RECHARGE_REQUEST_MOBILENO));
                                nameValuePairs.add(new BasicNameValuePair("pin",
                                        AppUtils.RECHARGE_REQUEST_PIN));
                                nameValuePairs.add(new BasicNameValuePair("ReqMobileno",
                                        mob));
                                nameValuePairs.add(new BasicNameValuePair("AltMobileno",
                                        mobalt));
                                nameValuePairs.add(new BasicNameValuePair("Name",
                                        custnm));
                                nameValuePairs.add(new BasicNameValuePair("Address",
                                        addrs));
                                nameValuePairs.add(new BasicNameValuePair("offerddetails",
                                        offr));

                                nameValuePairs.add(new BasicNameValuePair("Amount",
                                        amnt));
                                nameValuePairs.add(new BasicNameValuePair("SchemeName",
                                        schmnm));

                                nameValuePairs.add(new BasicNameValuePair("Cmd",
                                        "DTHBook"));

                                nameValuePairs.add(new BasicNameValuePair("ServiceId",
                                        opid));
                                nameValuePairs.add(new BasicNameValuePair("source",
                                        "ANDROID"));
                                nameValuePairs.add(new BasicNameValuePair("pincode",
                                        pincd));
                                // The POST uses the locals captured above, so clearing the fields
                                // after start does not change what is sent.
                                grptext = CustomHttpClient
                                        .executeHttpPost(
                                                "http://api.example/ReCharge/APIAndroid.aspx",
                                                nameValuePairs);
                                System.out.println("url----" + grptext);
                                Bundle b = new Bundle();
                                b.putString("text", grptext);
                                grpresp.setData(b);
                            } catch (Exception ex) {
                                // Any failure becomes the reply "Error", so a message is always
                                // sent and the progress dialog is always dismissed.
                                grptext = "Error";
                                Bundle b = new Bundle();
                                b.putString("text", grptext);
                                grpresp.setData(b);
                                ex.printStackTrace();
                            }
                            messageHandler.sendMessage(grpresp);
                        }

                        // This field initializer runs when the Thread object is constructed inside
                        // onClick on the UI thread. The no-argument Handler therefore binds to
                        // that thread's Looper, and handleMessage runs where dialogs may be
                        // touched.
                        private Handler messageHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 2:
                                        progressDialog.dismiss();
                                        // getString cannot return null here, because both the try
                                        // and catch paths put "text".
                                        String res=msg.getData().getString("text").trim();
                                        // The progress dialog is dismissed first; the info dialog
                                        // is skipped if the fragment is no longer attached to an
                                        // activity.
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        getInfoDialog(res);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                    };
                    checkUpdate.start();

                    // The form is cleared as soon as the worker starts, not when the reply
                    // arrives.
                    edtdthmob.setText("");
                    rechedtmobilealt.setText("");
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                    edtdthname.setText("");
                    edtdthaddress.setText("");
                    rechedtpincode.setText("");
                    // Setting the operator back to 0 fires its listener when the selection
                    // changes, which rebuilds the scheme list with only the placeholder.
                    spindthprovider.setSelection(0);
                    spindthscheme.setSelection(0);
                }

            }
        });


        return view;

    }


    /**
     * Requires the host activity to be a BaseNavigationActivity, otherwise the cast throws. It
     * sets the title and hides both tab views.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity)getActivity()).getTextViewToolBarTitle().setText(getString(R.string.dthbook));
        ((BaseNavigationActivity)getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);
    }




    /**
     * Opens a full-screen dialog listing every phone entry, and a tap writes that number's last
     * ten digits into edt. It returns cnumberc as it stands when the dialog opens, because the
     * pick happens later in the click listener.
     */
    public String FetchFromContact(final EditText edt)
    {
        // The dialog dims what is behind it, has no title and is laid out to fill the screen.
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater li1123 = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView1123 = li1123.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        final ListView listView = (ListView)dialogView1123.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();

        // Reads one row per phone number, so a contact with two numbers is listed twice. Reading
        // contacts needs the contacts permission.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);
            listc.add(contactBean);
            nameListc.add(name + "\n" + number);
        }

        cursor.close();
        // Typing in the search box filters through ArrayAdapter's own filter over these display
        // strings.
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // For the text "X\n+00 12345-67890", the substring keeps "\n+00 12345-67890".
                // Trimming and stripping non-digits give "001234567890", and keeping the last ten
                // gives "1234567890".
                cnumberc = ((TextView) view).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                // Numbers longer than ten digits keep only their last ten; shorter ones are
                // written as they are.
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);

                // fetchednumberc is reset after each pick, while cnumberc keeps the last picked
                // text.
                fetchednumberc="";
            }
        });

        EditText inputSearch = (EditText)dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Re-filters the visible list on every keystroke.
                adapterc.getFilter().filter(s);
            }
        });

        if((listc!=null) && (listc.size()!=0)) {
            Collections.sort(listc, new Comparator<ContactBean>() {

                public int compare(ContactBean one, ContactBean other) {
                    return one.getName().compareTo(other.getName());
                }
            });
        }

        // Returns whatever cnumberc held before this dialog was used.
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit: "(012) 345" becomes "012345" and an input with
     * no digits becomes empty.
     */
    public String SplRemoverInt(String text)
    {
        return text.replaceAll("[^\\d]", "");
    }


    /**
     * Shows message in a titled, scrollable dialog, and a long reply scrolls inside the text view.
     */
    private void getInfoDialog(String message) {
	final Dialog dialog2 = new Dialog(getActivity());

	dialog2.getWindow();
	dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog2.setContentView(R.layout.customdialog);
	dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
	title.setText("Info");
	TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
	textmsg.setText(message);
	textmsg.setMovementMethod(new ScrollingMovementMethod());

	// Because the dialog cannot be cancelled, only its two buttons close it; both OK and Cancel
	// just dismiss it and do nothing else.
	dialog2.setCancelable(false);
	Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
	buttonOK.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog2.dismiss();

		}
	});
	Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
	buttonCancel.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog2.dismiss();

		}
	});

	dialog2.show();
}

}
