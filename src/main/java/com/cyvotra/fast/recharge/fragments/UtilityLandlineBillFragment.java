/*
 * Lets the user pay a landline bill for one of five providers, optionally filling in the customer
 * name and due amount from a bill lookup first. The spinner position indexes three parallel arrays
 * (display names, provider codes, logos), and the STD-code row is shown only for BSNL and MTNL.
 * The customer-info button picks one of two lookup URLs, runs the HTTP GET on a plain thread and
 * hands the reply to a Handler built on the click thread, which parses JSON and opens a details
 * dialog. Proceed builds a "BP ..." message, asks for confirmation, and sends it through the
 * Downloader AsyncTask, which reports the reply and then navigates to RechargeFragment.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityLandlineBillFragment extends Fragment {

    /**
     * Root of the inflated layout; it is assigned in onCreateView before methodLANDLINE runs,
     * because every view lookup there goes through it.
     */
    View view;
    /**
     * Set by the Proceed handler and read later by the confirmation dialog's OK button, so it
     * always holds the URL built by the most recent successful validation.
     */
    String Utility_Url;
    /**
     * Shared dialog used only by Downloader; the two customer-info lookups create their own local
     * ProgressDialog with the same name, which shadows this field inside those blocks.
     */
    ProgressDialog progressDialog;
    private String TAG = "UtilityLandlineBillFragment";
    /**
     * Both lists are cleared and refilled each time the contact picker opens; nameListc is the one
     * shown on screen, as "name\nnumber" strings.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private ArrayAdapter<String> adapterc;
    /**
     * Text after the newline of the last tapped contact row; it is also the value FetchFromContact
     * returns.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";
    /**
     * Parallel to llProviderscode and llProvidersImages: the spinner position indexes all three,
     * so an entry added to one must be added at the same index in the others.
     */
    static final String[] llProviders1 = new String[] {"BSNLLandline","AirtelLandline","IDEALANDLINE","VODAFONELANDLINE","MTNLLANDLINE"};
    /**
     * Sent as the Spkey parameter of the BillFetch lookup; for example position 4 selects
     * "MTNLLANDLINE" and code "ML".
     */
    static final String[] llProviderscode = new String[] {"BL","AL","IL","VL","ML"};

    /**
     * Logos handed to CustomAdapter alongside llProviders1, matched by index.
     */
    static final Integer[] llProvidersImages= {R.drawable.bsnl,R.drawable.airtel,R.drawable.idea,R.drawable.vodafone,R.drawable.mtnl};

    private LinearLayout linearstdcode;

    /**
     * Builds the fragment with the given text stored in its arguments under the key "msg".
     */
    public static UtilityLandlineBillFragment newInstance(String text) {

        UtilityLandlineBillFragment f = new UtilityLandlineBillFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters here: linearstdcode must be looked up before methodLANDLINE attaches the
     * spinner listener, because the listener touches it as soon as a selection is reported.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_landline, container, false);
        ButterKnife.bind(this, view);

        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        // Non-cancellable so the user cannot dismiss it while a Downloader request is running;
        // Downloader shows it in onPreExecute and dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        linearstdcode=(LinearLayout)view.findViewById(R.id.linearstdcode);
        addComponent();
        methodLANDLINE();
        return view;
    }
    /**
     * Wires every control of the form: the provider spinner, the phone-book picker, the
     * customer-info lookup and the Proceed button. All inputs are captured as final locals so the
     * anonymous listeners can read them long after this method returns.
     */
    private void methodLANDLINE() {
        Spinner spinnerlline=(Spinner)view.findViewById(R.id.llinespinoperator);

        // CustomAdapter receives the names and the logos together, so each spinner row pairs
        // llProviders1[i] with llProvidersImages[i].
        CustomAdapter adapter= new CustomAdapter(getActivity(), R.layout.spinner, llProviders1, llProvidersImages);
        spinnerlline.setAdapter(adapter);
        final EditText edtstdcode=(EditText)view.findViewById(R.id.edtstdcode);
        final EditText llineedtmobile=(EditText)view.findViewById(R.id.llineedtmobile);
        final EditText llineedtstdcode=(EditText)view.findViewById(R.id.llineedtstdcode);

        final EditText llineedtamount=(EditText)view.findViewById(R.id.llineedtamount);
        final EditText llineedtcustname=(EditText)view.findViewById(R.id.llineedtcustname);
        final EditText llineedtmobno=(EditText)view.findViewById(R.id.llineedtmobno);

        final Button llinebtnphbook=(Button)view.findViewById(R.id.llinebtnphbook);
        Button llinebtnproceed=(Button)view.findViewById(R.id.llinebtnproceed);
        Button llbtncustinfo=(Button)view.findViewById(R.id.llbtncustinfo);

        // Only the BSNL and MTNL entries show the STD-code row; every other provider hides it with
        // GONE, so it also takes up no layout space.
        spinnerlline.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3)
            {

                String check=llProviders1[pos];
                if(check.contains("BSNLLandline"))
                {
                    linearstdcode.setVisibility(View.VISIBLE);
                }
                else if(check.contains("MTNLLANDLINE"))
                {
                    linearstdcode.setVisibility(View.VISIBLE);
                }
                else
                {
                    linearstdcode.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The landline field gets an InputFilterMinMaxLength built with 0 and 20, and the amount
        // field one built with 0 and 8.
        llineedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 20)});
        llineedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});
        // Opens the contact picker, which writes the chosen number, reduced to at most its last 10
        // digits, into the landline field.
        llinebtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchFromContact(llineedtmobile);
            }
        });
        // Looks up the bill for the entered number. BSNL uses its own plans URL and reply shape (a
        // "records" array); every other provider goes through BillFetch, whose reply has flat
        // fields and a Status flag. Both paths end in the same dialog layout and prefill the
        // amount field.
        llbtncustinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes both llProviders1 and llProviderscode, so the provider name
                // and its Spkey code always belong to the same entry.
                int optselection=spinnerlline.getSelectedItemPosition();

                String lnlop=llProviders1[optselection];
                String llcode=llProviderscode[optselection];
                if(lnlop.contains("BSNLLandline"))
                {
                    String accno=llineedtmobile.getText().toString().trim();
                    // BSNL needs more than four characters in the landline number; for example
                    // "1234" is rejected and "12345" passes.
                    if(accno.length()<=4)
                    {
                        Toast.makeText(getActivity(),"Invalid Landline Number.",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        String stdccd=edtstdcode.getText().toString().trim();
                        // A one-character STD code is rejected; "80" is the shortest code
                        // accepted.
                        if(stdccd.length()<=1)
                        {
                            Toast.makeText(getActivity(),"Invalid STD Code.",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Full number shown in the dialog header: STD "80" and number
                            // "12345678" give "08012345678".
                            final String whlno="0"+stdccd+accno;
                            // The <mobi> and <stdcd> placeholders are replaced next; with the
                            // values above, tel becomes 12345678 and stdcode becomes 080, the zero
                            // being added here rather than typed by the user.
                            String jiourloperator="http://plans.portal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
                            jiourloperator=jiourloperator.replaceAll("<mobi>", accno);
                            jiourloperator=jiourloperator.replaceAll("<stdcd>", "0"+stdccd);
                            final String parameter22=jiourloperator;
                            // This local dialog is separate from the fragment's progressDialog
                            // field, so a lookup and a Downloader request never dismiss each
                            // other's dialogs.
                            final ProgressDialog progressDialog=new ProgressDialog(getActivity());
                            progressDialog.setIcon(R.drawable.smallicon);
                            progressDialog.setTitle("Sending Request!!!");
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();
                            // Fetch in the background, then show the result on the UI thread via the handler
                            Thread thread=new Thread(){
                                // Obtained once per lookup and reused for either outcome; resp is
                                // shared between run(), which writes it, and handleMessage, which
                                // reads it.
                                Message grpresp = Message.obtain();
                                String resp="";
                                @Override
                                public void run() {
                                    try
                                    {

                                        // Set before the network call, so even when executeHttpGet
                                        // throws, the message still carries 2 and the handler's
                                        // case 2 runs to dismiss the dialog.
                                        grpresp.what=2;

                                        resp = CustomHttpClient.executeHttpGet(parameter22);
                                        System.out.println("oper=="+resp);
                                        Bundle b=new Bundle();
                                        b.putString("text", "");
                                        grpresp.setData(b);
                                    }
                                    catch(Exception e)
                                    {
                                        Bundle b=new Bundle();
                                        b.putString("text", "");
                                        grpresp.setData(b);
                                        e.printStackTrace();
                                        // An empty resp is the failure marker that the handler
                                        // checks, turning an exception into the "Customer Info Not
                                        // Available" toast.
                                        resp="";
                                    }
                                    // Posts to the main-thread handler; this is the only way
                                    // control returns to the UI after the background request.
                                    grpmessageHandler2.sendMessage(grpresp);
                                }
                                private Handler grpmessageHandler2 = new Handler(){

                                    public void handleMessage(Message grpmsg2) {
                                        super.handleMessage(grpmsg2);

                                        switch(grpmsg2.what)
                                        {
                                            case 2:

                                                // The dialog is dismissed before the activity check,
                                                // so it closes even when the fragment has been
                                                // detached while the request was running.
                                                progressDialog.dismiss();
                                                if(getActivity()==null)
                                                    break;
                                                // An empty reply, whether from an exception or from
                                                // an empty body, skips parsing entirely and only
                                                // shows the toast.
                                                if(!resp.equalsIgnoreCase(""))
                                                {
                                                    try
                                                    {

                                                        // Wrapping turns a single JSON object reply into a
                                                        // one-element array, so the loop below runs once; a
                                                        // reply that does not parse this way ends in the
                                                        // catch and its toast.
                                                        resp="["+resp+"]";
                                                        JSONArray ja=new JSONArray(resp);

                                                        for (int i = 0; i < ja.length(); i++) {
                                                            JSONObject jo = (JSONObject) ja.get(i);
                                                            // The values are discarded, but getString throws
                                                            // JSONException when a key is missing, so a reply
                                                            // without "tel" or "operator" goes straight to the
                                                            // "not available" toast.
                                                            jo.getString("tel").trim();
                                                            jo.getString("operator").trim();
                                                            String records1=jo.getString("records").trim();
                                                            // "records" is read as a string and parsed again as
                                                            // its own JSON array; each element is one bill.
                                                            JSONArray jarr=new JSONArray(records1);
                                                            // Every record fills the name field and opens its
                                                            // own dialog, so with several records the dialogs
                                                            // stack and the amount field ends up holding the
                                                            // last record's dueAmount.
                                                            for(int i5=0;i5<jarr.length();i5++)
                                                            {
                                                                JSONObject jorr = (JSONObject) jarr.get(i5);
                                                                String customerName=jorr.getString("customerName").trim();
                                                                String dueAmount=jorr.getString("dueAmount").trim();
                                                                String dueDate=jorr.getString("dueDate").trim();



                                                                try
                                                                {
                                                                    llineedtcustname.setText(""+customerName);
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                                // Reuses the DTH customer-info layout full-screen;
                                                                // rows that have no BSNL value are hidden below
                                                                // rather than left blank.
                                                                final Dialog dialog = new Dialog( getActivity() );
                                                                dialog.getWindow();
                                                                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                                                                dialog.setContentView( R.layout.dthcustinfodialog);
                                                                dialog.getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
                                                                dialog.setCancelable( true );

                                                                TextView textcustinfottl=(TextView)dialog.findViewById(R.id.textcustinfottl);
                                                                TextView textdthoperator=(TextView)dialog.findViewById(R.id.textdthoperator);
                                                                TextView textdthcustname=(TextView)dialog.findViewById(R.id.textdthcustname);
                                                                TextView textdthstatus=(TextView)dialog.findViewById(R.id.textdthstatus);
                                                                TextView textdthmonthrech=(TextView)dialog.findViewById(R.id.textdthmonthrech);
                                                                TextView textdthbalance=(TextView)dialog.findViewById(R.id.textdthbalance);
                                                                TextView textdthplan=(TextView)dialog.findViewById(R.id.textdthplan);
                                                                TextView textdthnextrech=(TextView)dialog.findViewById(R.id.textdthnextrech);
                                                                Button textdthcustclose=(Button)dialog.findViewById(R.id.textdthcustclose);


                                                                textcustinfottl.setText("BSNL Customer Info");
                                                                textdthoperator.setText(""+whlno);
                                                                textdthcustname.setText("Name : "+customerName);
                                                                textdthstatus.setVisibility(View.GONE);
                                                                textdthnextrech.setVisibility(View.GONE);
                                                                textdthmonthrech.setText("Due Amount : "+dueAmount);
                                                                textdthbalance.setVisibility(View.GONE);
                                                                textdthplan.setText("Due Date : "+dueDate);
                                                                llineedtamount.setText(""+dueAmount.replace("\\u00a0","").replace("Rs.","").replace(" ","").trim());
                                                                textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                dialog.show();




                                                            }
                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        // Any JSON or cast failure while building the dialog
                                                        // ends here with the same message as an empty reply.
                                                        Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                };
                            };
                            thread.start();

                        }

                    }



                }
                else
                {
                    // All non-BSNL providers need an STD code of at least two characters here,
                    // checked before the number.
                    final String stdccd=edtstdcode.getText().toString().trim();
                    if(stdccd.length()<=1)
                    {
                        Toast.makeText(getActivity(),"Invalid STD Code.",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Unlike the BSNL path, any non-empty number is accepted; there is no
                        // minimum length.
                        final String mob=llineedtmobile.getText().toString().trim();
                        if(mob.length()==0)
                        {
                            Toast.makeText(getActivity(),"Invalid Landline Number.",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            String urloperator="";
                            // MTNL also needs the value in llineedtstdcode, which is sent as
                            // Field1; its toast calls this value the account number.
                            if(lnlop.contains("MTNLLANDLINE"))
                            {
                                String std=llineedtstdcode.getText().toString().trim();
                                if(std.length()==0)
                                {
                                    Toast.makeText(getActivity(),"Invalid Account Number.",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                urloperator="http://portal.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";

                                // The account is STD code plus number with no leading zero,
                                // URL-encoded; "22" and "12345678" give Account=2212345678.
                                urloperator=urloperator.replaceAll("<accno>", URLEncoder.encode(stdccd+mob));
                                urloperator=urloperator.replaceAll("<opcode>", URLEncoder.encode(llcode));
                                urloperator=urloperator.replaceAll("<opt1>", URLEncoder.encode(std));
                                urloperator=urloperator.replaceAll("<opt2>", "NA");

                            }
                            else
                            {
                                // Other providers send "NA" for both extra fields, so only Spkey
                                // and Account vary.
                                urloperator="http://portal.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";

                                urloperator=urloperator.replaceAll("<accno>", URLEncoder.encode(stdccd+mob));
                                urloperator=urloperator.replaceAll("<opcode>", URLEncoder.encode(llcode));
                                urloperator=urloperator.replaceAll("<opt1>", "NA");
                                urloperator=urloperator.replaceAll("<opt2>", "NA");
                            }

                            final String parameter22=urloperator;
                            final ProgressDialog progressDialog=new ProgressDialog(getActivity());
                            progressDialog.setIcon(R.drawable.smallicon);
                            progressDialog.setTitle("Sending Request!!!");
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();
                            // Fetch in the background, then show the result on the UI thread via the handler
                            Thread thread=new Thread(){
                                Message grpresp = Message.obtain();
                                String resp="";
                                @Override
                                public void run() {
                                    try
                                    {

                                        // Same handoff as the BSNL lookup: what is set before the
                                        // call so the handler always reaches case 2.
                                        grpresp.what=2;

                                        resp = CustomHttpClient.executeHttpGet(parameter22);
                                        System.out.println("oper=="+resp);
                                        Bundle b=new Bundle();
                                        b.putString("text", "");
                                        grpresp.setData(b);
                                    }
                                    catch(Exception e)
                                    {
                                        Bundle b=new Bundle();
                                        b.putString("text", "");
                                        grpresp.setData(b);
                                        e.printStackTrace();
                                        resp="";
                                    }
                                    grpmessageHandler2.sendMessage(grpresp);
                                }
                                private Handler grpmessageHandler2 = new Handler(){

                                    public void handleMessage(Message grpmsg2) {
                                        super.handleMessage(grpmsg2);

                                        switch(grpmsg2.what)
                                        {
                                            case 2:

                                                progressDialog.dismiss();
                                                if(getActivity()==null)
                                                    break;
                                                if(!resp.equalsIgnoreCase(""))
                                                {
                                                    try
                                                    {

                                                        // Same one-element wrapping as above; here each
                                                        // object is itself the bill and has no nested
                                                        // records.
                                                        resp="["+resp+"]";
                                                        JSONArray ja=new JSONArray(resp);

                                                        for (int i = 0; i < ja.length(); i++) {
                                                            JSONObject jo = (JSONObject) ja.get(i);

                                                            // All eight keys must be present; a missing one
                                                            // throws, and the whole reply falls to the catch and
                                                            // its toast.
                                                            final String dueamount=jo.getString("dueamount").trim();
                                                            final String duedate=jo.getString("duedate").trim();
                                                            final String customername=jo.getString("customername").trim();
                                                            final String billnumber=jo.getString("billnumber").trim();
                                                            final String billdate=jo.getString("billdate").trim();
                                                            final String billperiod=jo.getString("billperiod").trim();
                                                            final String status1=jo.getString("Status").trim();
                                                            final String ipay_errordesc=jo.getString("ipay_errordesc").trim();
                                                            // Only Status "0" counts as a found bill; any other
                                                            // value shows the service's ipay_errordesc text
                                                            // instead of the dialog.
                                                            if(status1.equalsIgnoreCase("0"))
                                                            {
                                                                final Dialog dialog = new Dialog( getActivity() );
                                                                dialog.getWindow();
                                                                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                                                                dialog.setContentView( R.layout.dthcustinfodialog);
                                                                dialog.getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
                                                                dialog.setCancelable( true );

                                                                TextView textcustinfottl=(TextView)dialog.findViewById(R.id.textcustinfottl);
                                                                TextView textdthoperator=(TextView)dialog.findViewById(R.id.textdthoperator);
                                                                TextView textdthcustname=(TextView)dialog.findViewById(R.id.textdthcustname);
                                                                TextView textdthstatus=(TextView)dialog.findViewById(R.id.textdthstatus);
                                                                TextView textdthmonthrech=(TextView)dialog.findViewById(R.id.textdthmonthrech);
                                                                TextView textdthbalance=(TextView)dialog.findViewById(R.id.textdthbalance);
                                                                TextView textdthplan=(TextView)dialog.findViewById(R.id.textdthplan);
                                                                TextView textdthnextrech=(TextView)dialog.findViewById(R.id.textdthnextrech);
                                                                Button textdthcustclose=(Button)dialog.findViewById(R.id.textdthcustclose);

                                                                // Every row of the shared layout is used here;
                                                                // next-recharge is blanked rather than hidden.
                                                                textcustinfottl.setText("Customer Info");
                                                                textdthoperator.setText("Bill No : "+billnumber);
                                                                textdthcustname.setText("Name : "+customername);
                                                                textdthstatus.setText("Bill Period : "+billperiod);
                                                                textdthnextrech.setText("");
                                                                textdthmonthrech.setText("Due Amount : "+dueamount);
                                                                textdthbalance.setText("Bill Date : "+billdate);
                                                                textdthplan.setText("Due Date : "+duedate);
                                                                // Same cleanup as the BSNL path: "Rs. 1,200" becomes
                                                                // "1,200", since commas are not removed.
                                                                llineedtamount.setText(""+dueamount.replace("\\u00a0","").replace("Rs.","").replace(" ","").trim());
                                                                textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                dialog.show();
                                                            }
                                                            else
                                                            {
                                                                // The service's own error text is shown as-is; the
                                                                // name and amount fields are left untouched in this
                                                                // case.
                                                                Toast.makeText(getActivity(), ""+ipay_errordesc, Toast.LENGTH_LONG).show();
                                                            }


                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                };
                            };
                            thread.start();

                        }

                    }

                }

            }
        });
        // Validates the form, builds the "BP" command and asks for confirmation before sending it;
        // nothing goes over the network until OK is pressed.
        llinebtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob = llineedtmobile.getText().toString().trim();
                String std = llineedtstdcode.getText().toString().trim();
                String amnt = llineedtamount.getText().toString().trim();
                String custnm = llineedtcustname.getText().toString().trim();
                String custmob = llineedtmobno.getText().toString().trim();

                int optselection=spinnerlline.getSelectedItemPosition();
                // Checks run in a fixed order, and only the first failing one produces a toast:
                // number, amount, name, contact mobile, then STD code.
                if(mob.length()==0)
                {
                    Toast.makeText(getActivity(),"Invalid Landline Number.",Toast.LENGTH_LONG).show();
                }
                else if(amnt.length()<=0)
                {
                    Toast.makeText(getActivity(),"Invalid Amount.",Toast.LENGTH_LONG).show();
                }
                else if(custnm.length()<=0)
                {
                    Toast.makeText(getActivity(),"Invalid Customer Name.",Toast.LENGTH_LONG).show();
                }
                else if(custmob.length()!=10)
                {
                    Toast.makeText(getActivity(),"Invalid Mobile No.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The STD code is required for every provider here, including those whose STD
                    // row the spinner hides.
                    String stdccd=edtstdcode.getText().toString().trim();
                    if(stdccd.length()<=1)
                    {
                        Toast.makeText(getActivity(),"Invalid STD Code.",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        String lnlop=llProviders1[optselection];
                        String showconfirmstr="";
                        if(lnlop.contains("BSNLLandline"))
                        {
                            // BSNL and MTNL both need the llineedtstdcode value, which is embedded
                            // after the first dash of the account part.
                            if(std.length()==0)
                            {
                                Toast.makeText(getActivity(),"Invalid Account Number.",Toast.LENGTH_LONG).show();
                                return;
                            }
                            // For example BSNL, STD "80", number "12345678", field "9876", name "A
                            // B", mobile "9000000000", amount "450" give "BP BSNLLandline
                            // 8012345678-9876-LLI-A_B-9000000000 450 " followed by the PIN; spaces
                            // in the name become underscores so the space-separated layout stays
                            // intact.
                            showconfirmstr="BP "+lnlop+" "+stdccd+mob+"-"+std+"-LLI-"+custnm.replace(" ", "_")+"-"+custmob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
                        }
                        else if(lnlop.contains("MTNLLANDLINE"))
                        {
                            if(std.length()==0)
                            {
                                Toast.makeText(getActivity(),"Invalid Account Number.",Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Same layout as BSNL, except that the third dash field is "NA"
                            // instead of "LLI".
                            showconfirmstr="BP "+lnlop+" "+stdccd+mob+"-"+std+"-NA-"+custnm.replace(" ", "_")+"-"+custmob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
                        }
                        else
                        {
                            // Providers without the extra field send "NA" for both dash-separated
                            // slots.
                            showconfirmstr="BP "+lnlop+" "+stdccd+mob+"-NA-NA-"+custnm.replace(" ", "_")+"-"+custmob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
                        }

                        // Only the command message is URL-encoded; the registered mobile number is
                        // appended as-is.
                        Utility_Url = "http://portal.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message="+URLEncoder.encode(showconfirmstr)+"&source=ANDROID";
                        // The form is cleared before the user answers the dialog, so CANCEL leaves
                        // empty fields and the command survives only in Utility_Url.
                        llineedtmobile.setText("");
                        edtstdcode.setText("");
                        llineedtstdcode.setText("");
                        llineedtamount.setText("");
                        llineedtcustname.setText("");
                        llineedtmobno.setText("");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Confirm Details");
                        // The confirmation shows the whole command string, PIN included, exactly
                        // as it will be sent.
                        builder.setMessage(showconfirmstr).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Downloader taskbalvodabb8i = new Downloader();

                                // From API level 11 onward plain execute() runs tasks one after
                                // another on a single background thread, so the thread-pool
                                // executor is chosen to avoid waiting behind other AsyncTasks.
                                if (Build.VERSION.SDK_INT >= 11) taskbalvodabb8i.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
                                else taskbalvodabb8i.execute(Utility_Url);
                            }
                        }).
                                setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();

                    }

                }

            }
        });
    }
    private void addComponent() {

    }
    /**
     * Swaps the fragment in container id and records it on the back stack under its toString(), so
     * Back returns here; the tag argument is not used in this method.
     */
    void replaceFragment(android.support.v4.app.Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // The animations must be set before replace() for them to apply to this transaction.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }
    /****************Contact list dialog**************************/
    public String FetchFromContact( final EditText edt)
    {


        // Opens a full-screen, searchable list of every phone contact; tapping a row writes that
        // row's digits into edt. The method returns right after showing the dialog, so its return
        // value is whatever cnumberc held from the previous pick, or "" on first use.
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater11223 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = inflater11223.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog1123.show();
        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);

        // Cleared so that reopening the picker doesn't show each contact twice.
        listc.clear();
        nameListc.clear();

        // Queries phone rows rather than contacts, so a person with two numbers appears twice,
        // once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        while (cursor.moveToNext())
        {
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(displayName);
            contact.setPhoneNo(phoneNumber);
            listc.add(contact);
            // Name and number are joined with a newline; the click handler relies on that newline
            // to split the number back out.
            nameListc.add(displayName+"\n"+phoneNumber);
        }
        cursor.close();
        // The adapter is kept in a field so the search watcher can reach its filter.
        adapterc = new ArrayAdapter<String>(getActivity(),
                R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cnumberc = ((android.widget.TextView) view).getText().toString();
                // The substring keeps the leading newline; it is removed by the trim and the digit
                // strip that follow.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Keeps only digits, for example "+91 98765-43210" becomes "919876543210".
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                // Longer numbers keep their last 10 digits, so the example above becomes
                // "9876543210"; shorter ones are left unchanged.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so that no stale digits carry over to the next pick.
                fetchednumberc="";
            }
        });
        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter's name-and-number strings as the user types, so a search can
                // match digits as well as names.
                adapterc.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The sort reorders listc only; the rows on screen come from nameListc, which keeps the
        // query's order.
        if (listc != null&&listc.size()!=0)
            Collections.sort(listc,new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean c1, ContactBean c2) {
                    int num = c1.getName().compareTo(c2.getName());
                    return num;
                }
            });
        return cnumberc;
    }
    /*****************spl char numeric only  *************************/
    public  String SplRemoverInt(String str) {
        // Removes every character that is not a decimal digit; an input with no digits returns "".
        return str.replaceAll("[^\\d]", "");
    }

    /**
     * Sends the confirmed command URL in the background and shows the reply; it relies on the
     * fragment's progressDialog field created in onCreateView.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before doInBackground starts, and not cancellable, so the
            // user waits for the reply.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Only the first URL is used; the OK button always passes exactly one.
            return Download.getText(params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before the activity check, so the spinner never stays on screen after a
            // detach.
            progressDialog.dismiss();

            System.out.println("------>recharge"+result);

            // If the fragment has been detached while the request ran, no dialog is built, because
            // there is no Context left to build it with.
            if (getActivity() == null) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // After the user reads the reply, the form is replaced by RechargeFragment;
                    // because replaceFragment adds to the back stack, Back returns to this form.
                    replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                }
            });
            builder.create().show();
        }
    }

}
