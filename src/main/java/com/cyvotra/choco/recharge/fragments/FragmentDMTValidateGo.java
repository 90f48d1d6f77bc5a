/*
 * Drives the first step of a money-transfer flow: on opening it asks the gateway list endpoint
 * whether the "GO" gateway is active and stores its verification charge text, then validates a
 * 10-digit customer mobile entered by hand or picked from the phone's contacts. Each network call
 * runs on a worker thread that stores the raw body in a field and posts message 2 to a handler
 * bound to the UI thread, which parses the JSON and updates views, preferences or the fragment
 * stack. The validate response decides which screen replaces this one: beneficiary list, add
 * beneficiary, or registration. A full-screen dialog lists transactions between two picked dates,
 * and each unsuccessful row offers a status check whose answer is shown in an info dialog.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.model.DMTTransBeanNewAll;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on its own three buttons; the date fields, dialogs and list rows set up their
 * own anonymous listeners.
 */
public class FragmentDMTValidateGo extends BaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * Customer mobile to validate; it is cleared on creation and again on every resume, so
	 * returning from a later screen shows an empty field.
	 */
	private EditText dmtedtmobile;
	public Button dmtbtnproceed,dmtbtntranslist,btn_contactList;
	/**
	 * listc and nameListc are refilled together from the same contact rows, so entry n in one
	 * describes entry n in the other until listc is sorted.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Adapter over nameListc; the search box filters this adapter, so it must exist before any
	 * text is typed.
	 */
	private ArrayAdapter<String> adapterc;
	String TAG="FragmentDMTValidateGo";
	/**
	 * cnumberc holds the picked contact text from the newline on; fetchednumberc is its
	 * digits-only form, reset to empty once written to the field.
	 */
	String cnumberc="",fetchednumberc="";
	/**
	 * Both fields belong to the transaction dialog and stay null until openDialogList runs, which
	 * is why the date listeners test them for null.
	 */
	private EditText edtStartDTdmr,edtEndDTdmr;
	/**
	 * End date of the transaction search; the month is 0-based as Calendar and DatePicker give it,
	 * the day is 1-based.
	 */
	private int pYear1,pMonth1,pDay1;
	/**
	 * Start date of the transaction search, with the same ranges as the end date fields.
	 */
	private int pYear,pMonth,pDay;
	/**
	 * Indexed by day minus 1, so day 1 gives "01" and day 31 gives "31"; the two-digit form keeps
	 * the dates in yyyy-MM-dd shape.
	 */
	private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31" };
	/**
	 * Indexed directly by the 0-based month, so Calendar.MONTH 0 gives "01" and 11 gives "12".
	 */
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };
	private ListView lazyListdmr;
	/**
	 * Single list shared by reference with every TransAdapterAll built here, so clearing or
	 * filling it changes what the list view shows once notified.
	 */
	private List<DMTTransBeanNewAll> transbeanlistall=new ArrayList<DMTTransBeanNewAll>();
	private TransAdapterAll adaptertransall;
	/**
	 * Hides the host activity's tabs as soon as the fragment is created, before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
	}

	/**
	 * Inflates the layout, finds and wires the views, then starts the gateway check at once; a
	 * failure to start the request only shows a toast and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dmtvalidate, container, false);
		
		AppUtils.position=17;
		
		// Views must be found before addComponents attaches listeners to them, or the listener
		// calls would hit null buttons.
		initComponent(view);
		addComponents();
		try {
			// Runs asynchronously; the screen stays usable while it runs, and a missing or
			// inactive gateway only ends in toasts.
			checkRequestDMRStatus2();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}
		return view;
	}

	/**
	 * Clears the mobile field each time the fragment comes back, so a number from an earlier
	 * validation is not resubmitted.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			dmtedtmobile.setText("");
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the mobile field and the three buttons from the inflated layout; the phonebook
	 * button is stored as btn_contactList.
	 */
	private void initComponent(View v) {
		dmtedtmobile = (EditText) v.findViewById(R.id.dmtedtmobile);

		dmtbtnproceed=(Button) v.findViewById(R.id.dmtbtnproceed);
		dmtbtntranslist=(Button) v.findViewById(R.id.dmtbtntranslist);
		btn_contactList=(Button)v.findViewById(R.id.btn_phonebook);
		dmtedtmobile.setText("");
	}

	private void addComponents() {
		dmtbtnproceed.setOnClickListener(this);
		
		btn_contactList.setOnClickListener(this);
		dmtbtntranslist.setOnClickListener(this);
	}

	/**
	 * Sets the toolbar title to the money validation string and keeps the activity's tabs hidden
	 * for this screen.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.moneyval));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
	}

	/**
	 * The button checks are independent ifs, so each click matches at most one branch because the
	 * buttons are distinct views.
	 */
	@Override
	public void onClick(View v) {
		if (v == dmtbtntranslist) {
			openDialogList();
		}
		if (v==btn_contactList){
			FetchFromContact(dmtedtmobile);
		}
		// Validation needs exactly 10 characters and a live connection; only then is the number
		// saved and the request sent.
		if (v == dmtbtnproceed) {

			String mobile=dmtedtmobile.getText().toString();
			// Only the length is checked here, so any 10 characters pass; a 9 or 11 character
			// entry stops with a toast.
			if (mobile.length() != 10) {
				Toast.makeText(getActivity(), "Invalid Mobile Number",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(),
						"Internet Connection Not Available", Toast.LENGTH_SHORT).show();
				return;
			}

			// The entered mobile is committed under "valimob" before the request starts, so it is
			// already stored when the response handler moves to another screen.
			SharedPreferences sharedPrefs1 = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor1 = sharedPrefs1.edit();
			editor1.putString("valimob", mobile);
			editor1.commit();
			
			try {
				// First argument is the logged-in account mobile, second the customer mobile being
				// validated; doRequest puts them in separate query parameters.
				doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,mobile);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error in sending request.",
						Toast.LENGTH_LONG).show();
			}

		}
	}
	/**
	 * Builds a full-screen, cancelable dialog whose date fields both start at today, with an empty
	 * list; results load only after Submit is pressed.
	 */
	private void openDialogList() {

		Dialog recharge_sale = new Dialog(getActivity());
		recharge_sale.getWindow();
		recharge_sale.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recharge_sale.setContentView(R.layout.dmrtrans_listforvalidatescreen);
		recharge_sale.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		recharge_sale.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		recharge_sale.setCancelable(true);
   
		edtStartDTdmr = (EditText) recharge_sale.findViewById(R.id.edtStartDTdmr);

		edtEndDTdmr = (EditText) recharge_sale.findViewById(R.id.edtEndDTdmr);
		Button btnSubmitdmr = (Button) recharge_sale
				.findViewById(R.id.btnSubmitdmr);
		lazyListdmr = (ListView) recharge_sale.findViewById(R.id.lazyListdmr);
  
		// Start and end share the same initial date, so the default search covers a single day.
		Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		pYear1 = c.get(Calendar.YEAR);
		pMonth1 = c.get(Calendar.MONTH);
		pDay1 = c.get(Calendar.DAY_OF_MONTH);

		// Month indexes arrMonth directly and day indexes arrDay at day minus 1: year Y,
		// Calendar.MONTH 2 and day 5 give "Y-03-05".
		edtStartDTdmr.setText(new StringBuilder().append(pYear).append("-")
				.append(arrMonth[pMonth]).append("-")
				.append(arrDay[pDay - 1]));

		edtEndDTdmr.setText(new StringBuilder().append(pYear1).append("-")
				.append(arrMonth[pMonth1]).append("-")
				.append(arrDay[pDay1 - 1]));
		// Opens a picker seeded with the current start fields; the chosen date reaches the text
		// only through datePickerListener1.
		edtStartDTdmr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						datePickerListener1, pYear, pMonth, pDay);
				dialog.show();

			}
		});
		// Same as the start field but seeded with and written back through the end-date fields and
		// datePickerListener2.
		edtEndDTdmr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						datePickerListener2, pYear1, pMonth1, pDay1);
				dialog.show();

			}
		});
		// The shared list is emptied and a fresh adapter attached, so rows from an earlier dialog
		// do not show in this one.
		transbeanlistall.clear();
		adaptertransall = new TransAdapterAll(getActivity(), transbeanlistall);
		lazyListdmr.setAdapter(adaptertransall);
		adaptertransall.notifyDataSetChanged();

		// Reads the dates from the text fields, not from the pYear fields, so the request uses
		// whatever the fields show.
		btnSubmitdmr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startDT = edtStartDTdmr.getText().toString().trim();
				String endDT = edtEndDTdmr.getText().toString().trim();
				// The angle-bracket placeholders are replaced one by one; the gateway parameter is
				// fixed to All.
				String daily_stmt="http://api.topup.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";
				
				daily_stmt = daily_stmt.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

				daily_stmt = daily_stmt.replace("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
				// Only the two dates are URL-encoded; the account mobile and pin go in as they
				// are.
				daily_stmt = daily_stmt.replace("<dt1>", URLEncoder.encode(startDT));
				daily_stmt = daily_stmt.replace("<dt2>", URLEncoder.encode(endDT));

				try {
					// On success the response handler fills transbeanlistall and resets the
					// adapter of lazyListdmr, the list inside this dialog.
					doRequestTransAll(daily_stmt);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error in sending request.",
							Toast.LENGTH_LONG).show();
				}

			}

		});
		
		recharge_sale.show();
	}
	/**
	 * Stores the picked start date and rewrites the start field in yyyy-MM-dd form using the same
	 * month and day tables.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			pYear = selectedYear;
			pMonth = selectedMonth;
			pDay = selectedDay;

			if (edtStartDTdmr != null) {
				edtStartDTdmr.setText(new StringBuilder().append(pYear)
						.append("-").append(arrMonth[pMonth]).append("-")
						.append(arrDay[pDay - 1]));
			}
		}
	};
	/**
	 * Counterpart for the end date; it writes only the pYear1 group and the end field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			pYear1 = selectedYear;
			pMonth1 = selectedMonth;
			pDay1 = selectedDay;

			if (edtEndDTdmr != null) {
				edtEndDTdmr.setText(new StringBuilder().append(pYear1)
						.append("-").append(arrMonth[pMonth1]).append("-")
						.append(arrDay[pDay1 - 1]));
			}
		}
	};
	/**
	 * Shows a full-screen dialog listing every phone entry from the contacts provider as
	 * "name\nnumber", filtered live by the search box; a tap puts the last 10 digits of that
	 * number into the given field and closes the dialog.
	 */
	public String FetchFromContact(final EditText edt) {
		
		
		final Dialog viewDialog1123 = new Dialog(getActivity());
		viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView1123 = inflater.inflate(R.layout.contactsearch, null);
		viewDialog1123.setContentView(dialogView1123);
		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog1123.show();

		ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
		// Both lists are cleared before the query so reopening the picker does not duplicate rows.
		listc.clear();
		nameListc.clear();

		String phoneNo="",name="";
		// Queries every phone row with no projection, selection or sort order, so a contact with
		// several numbers appears once per number.
		Cursor c = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		// Each row yields a name and number; the bean goes into listc and the two-line display
		// text into nameListc, which the adapter shows.
		while (c.moveToNext()) {
			name = c.getString(c.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phoneNo = c.getString(c.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();

			contactBean.setName(name);
			contactBean.setPhoneNo(phoneNo);
			listc.add(contactBean);
			nameListc.add(name + "\n" + phoneNo);
		}
		c.close();
		adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);

		listView.setTextFilterEnabled(true);
		// Reads the tapped row's own text instead of indexing a list, so the right number is
		// picked even when the filter has hidden rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				cnumberc = ((TextView) view).getText().toString();
				
				// The display text is "name\nnumber", so cutting at the newline drops the name and
				// keeps the number with its leading newline, which trim removes next.
				cnumberc=cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc=cnumberc;
				fetchednumberc=fetchednumberc.trim();
				
				// Strips spaces, plus signs, dashes and anything else that is not a digit: "+12
				// 3456-789 012" becomes "123456789012".
				fetchednumberc=SplRemoverInt(fetchednumberc);
			
				viewDialog1123.dismiss();
				// keep only the last 10 digits (drops country code)
				if (fetchednumberc.length()>10){
					// With the 12 digits above, substring(2) keeps "3456789012"; 10 digits or
					// fewer are written unchanged.
					fetchednumberc=fetchednumberc.substring(fetchednumberc.length()-10);
				}
				edt.setText(fetchednumberc,
						TextView.BufferType.EDITABLE);
				// Reset after use so the next pick starts empty.
				fetchednumberc="";
			}
		});

		EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
		// Only onTextChanged does work; each change reruns the adapter filter on the full typed
		// text.
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				FragmentDMTValidateGo.this.adapterc.getFilter().filter(s);
			}
		});
		// The sort orders the bean list by name with compareTo, which is case-sensitive.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				public int compare(ContactBean lhs,ContactBean rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
		}
		return cnumberc;
	}
	/**
	 * Returns only the digit characters of the text, in their original order; an empty or
	 * all-symbol string gives "".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");

	}
	/**
	 * Fetches the transaction list from the given URL on a worker thread and rebuilds the dialog's
	 * list from it on the UI thread; a failed call is treated as an empty body.
	 */
	private void doRequestTransAll(final String urll) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// The Handler below is a field of this anonymous Thread, so it is created while the thread
		// object is constructed on the calling UI thread and is bound to that thread's looper;
		// handleMessage therefore runs on the UI thread where views may be touched.
		new Thread() {
			String res="";

			public void run() {
				 try{
					 res=CustomHttpClient.executeHttpGet(urll);
				 }catch(Exception e){
					 res="";
					 e.printStackTrace();
				 }
				 
				 System.out.println("res=="+res);
				
				// The message carries only what code 2 and a fixed "done" text; the body itself
				// travels through the res field of this thread object.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						// The progress dialog is dismissed before the null check so it does not
						// stay up when the fragment has been detached while the call was running.
						progressDialog.dismiss();
						// getActivity returns null once the fragment is detached; stopping here
						// keeps the toast and list code from running without a context.
						if (getActivity() == null) {
							break;
						}
						
						// Wrapping the body in brackets turns a single JSON object into a
						// one-element array, so the same loop handles it; an empty body becomes
						// "[]" and yields no rows.
						res="["+res+"]";

						// Cleared before parsing so a new search replaces, not appends to, the
						// last one.
						transbeanlistall.clear();
						if (res != null && res.length() > 0) {
							try {

								JSONArray ja1 = new JSONArray(res);

								
								for (int i1 = 0; i1 < ja1.length(); i1++) {
									JSONObject jo1 = ja1.getJSONObject(i1);

									// the transactions are an array inside "Data"
									String data=jo1.getString("Data").trim();
									// Data is read as a string and parsed again, so it must itself
									// be JSON array text; if it is not, the exception goes to the
									// outer catch.
									JSONArray ja = new JSONArray(data);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										// Each field is read in its own try so one missing key
										// leaves the rest of the row intact; a missing text field
										// becomes "NA", while Id and Amount fall back to "0".
										DMTTransBeanNewAll dtb=new DMTTransBeanNewAll();
										
										
										try{
											String Id = jo.getString("Id").trim();
											System.out.println("Id=="+Id);
											dtb.setId(Id);
										}catch(Exception e){
											System.out.println("error to get id-------------");
											dtb.setId("0");
										}
										
										try{
											String MobileNo = jo.getString("MobileNo").trim();
											dtb.setMobileNo(MobileNo);
										}catch(Exception e){
											dtb.setMobileNo("NA");
										}
										try{
											String RecipientId = jo.getString("RecipientId").trim();
											dtb.setRecipientId(RecipientId);
										}catch(Exception e){
											dtb.setRecipientId("NA");
										}
										try{
											String recipient_mobile = jo.getString("recipient_mobile").trim();
											dtb.setRecipient_mobile(recipient_mobile);
										}catch(Exception e){
											dtb.setRecipient_mobile("NA");
										}
										
										try{
											String recipient_name = jo.getString("recipient_name").trim();
											dtb.setRecipient_name(recipient_name);
										}catch(Exception e){
											dtb.setRecipient_name("NA");
										}
										try{
											String accountno = jo.getString("accountno").trim();
											dtb.setAccountno(accountno);
										}catch(Exception e){
											dtb.setAccountno("NA");
										}
										try{
											String bankName = jo.getString("bankName").trim();
											dtb.setBankName(bankName);
										}catch(Exception e){
											dtb.setBankName("NA");
										}
										
										try{
											String ifsc = jo.getString("ifsc").trim();
											dtb.setIfsc(ifsc);
										}catch(Exception e){
											dtb.setIfsc("NA");
										}
										
										try{
											String Amount = jo.getString("Amount").trim();
											System.out.println("Amount=="+Amount);
											dtb.setAmount(Amount);
										}catch(Exception e){
											System.out.println("error to get amount----------");
											dtb.setAmount("0");
										}
										
										try{
											String ServiceName = jo.getString("ServiceName").trim();
											dtb.setServiceName(ServiceName);
										}catch(Exception e){
											dtb.setServiceName("NA");
										}
										
										try{
											String MDSName = jo.getString("MDSName").trim();
											dtb.setMDSName(MDSName);
										}catch(Exception e){
											dtb.setMDSName("NA");
										}
										
										try{
											String DistName = jo.getString("DistName").trim();
											dtb.setDistName(DistName);
										}catch(Exception e){
											dtb.setDistName("NA");
										}
										
										try{
											String CreateByUserName = jo.getString("CreateByUserName").trim();
											dtb.setCreateByUserName(CreateByUserName);
										}catch(Exception e){
											dtb.setCreateByUserName("NA");
										}
										
										try{
											String CreatedDate = jo.getString("CreatedDate").trim();
											dtb.setCreatedDate(CreatedDate);
										}catch(Exception e){
											dtb.setCreatedDate("NA");
										}
										
										try{
											String RechargeId = jo.getString("RechargeId").trim();
											dtb.setRechargeId(RechargeId);
										}catch(Exception e){
											dtb.setRechargeId("NA");
										}
										try{
											String TransactionId = jo.getString("TransactionId").trim();
											dtb.setTransactionId(TransactionId);
										}catch(Exception e){
											dtb.setTransactionId("NA");
										}
										
										try{
											String BankRefrenceNo = jo.getString("BankRefrenceNo").trim();
											dtb.setBankRefrenceNo(BankRefrenceNo);
										}catch(Exception e){
											dtb.setBankRefrenceNo("NA");
										}
										
										try{
											String TransactionStatus = jo.getString("TransactionStatus").trim();
											dtb.setTransactionStatus(TransactionStatus);
										}catch(Exception e){
											dtb.setTransactionStatus("NA");
										}
										
										try{
											String recipient_id_type = jo.getString("recipient_id_type").trim();
											dtb.setRecipient_id_type(recipient_id_type);
										}catch(Exception e){
											dtb.setRecipient_id_type("NA");
										}
										// Rows are added in response order; no sorting is done.
										transbeanlistall.add(dtb);
										
									
									}
								}
								
								
								
								
							} catch (Exception e) {
								// Any error outside the per-field blocks, such as a body that is
								// not JSON or a Data value that is not an array, discards every
								// row already parsed.
								transbeanlistall.clear();
							}
						}
						// Covers an empty body, a response with no transactions and a parse
						// failure alike.
						if (transbeanlistall.size() <= 0) {
							Toast.makeText(getActivity(),
									"Data Not Available.", Toast.LENGTH_LONG)
									.show();
						}
						
						// A new adapter over the same shared list is set, so the list view
						// reflects the rows just parsed.
						adaptertransall = new TransAdapterAll(
								getActivity(), transbeanlistall);
						lazyListdmr.setAdapter(adaptertransall);
						adaptertransall.notifyDataSetChanged();
						
						break;

					}
				}
			};
		}.start();

	}
	/**
	 * Sends a status-check URL and shows the server's message in an info dialog; it follows the
	 * same worker-thread and UI-handler pattern as doRequestTransAll.
	 */
	private void doRequestCheckStatus(final String message) throws Exception {

		// ProgressDialog.show already displays the dialog; the later setMessage replaces the
		// message text.
		final ProgressDialog progressDialog = ProgressDialog.show(
				getActivity(), "Sending Request!!!", "Please Wait...");

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {
			String res="";

			public void run() {
				 try{
					 res=CustomHttpClient.executeHttpGet(message);
				 }catch(Exception e){
					 res="";
					 e.printStackTrace();
				 }
				 
				 System.out.println("res=="+res);
				
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						progressDialog.dismiss();
						if (getActivity() == null) {
							break;
						}
						// Wrapping lets a single JSON object parse as an array; an empty body
						// becomes "[]", yields no element, and so ends in an info dialog with an
						// empty message.
						res="["+res+"]";
						
						String result1="",msg1="",data1="";
						if (res != null && res.length() > 0) {
							
							try {
								// Reads Status, Message and Data from each element; with several
								// elements the last one wins.
								JSONArray ja1 = new JSONArray(res);
								for (int i = 0; i < ja1.length(); i++) {
									JSONObject jo1 = ja1.getJSONObject(i);
									result1 = jo1.getString("Status").trim();
									msg1 = jo1.getString("Message").trim();
									data1 = jo1.getString("Data").trim();
									
								}
								
								// On a "True" status the message shown comes from inside Data; any
								// other status shows the outer Message instead.
								if (result1.equalsIgnoreCase("True")) {
									String Message1="";
									try {
										// Data is wrapped the same way, so a single object parses
										// as a one-element array; its last element's Message is
										// shown.
										data1="["+data1+"]";
										JSONArray ja = new JSONArray(data1);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											 Message1 = jo.getString(
													"Message").trim();
										}
										
										getInfoDialog(Message1);
										
									} catch (Exception e) {
										Toast.makeText(getActivity(),
												"Error!!! " + e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
							
								}else {
									getInfoDialog(msg1);
								}
							} catch (Exception e) {
								// When the body cannot be parsed as JSON, or one of the three keys
								// is missing, the raw wrapped body is shown as the message.
								getInfoDialog(res);
							}
						
						}else{
							Toast.makeText(getActivity(),
									"Error to get response.", Toast.LENGTH_LONG).show();
						}
						
						break;

					}
				}
			};
		}.start();
	}
	/**
	 * Shows a non-cancelable dialog titled "Info" with a scrollable message; OK and Cancel both
	 * only dismiss it, so it never starts another action.
	 */
	private void getInfoDialog(String msg) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textview = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textview.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		// Back and outside taps do not close it; one of the two buttons must be pressed.
		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Asks the gateway list endpoint for the logged-in account and checks whether the entry named
	 * "GO" is active, storing its verification charges text for later use.
	 */
	private void checkRequestDMRStatus2() throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(
				getActivity(), "Sending Request!!!", "Please Wait...");

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {
			String res = "";

			public void run() {
				// Both placeholders are filled with replaceAll from AppUtils values set elsewhere
				// in the app.
				String parameter = new String(
						"http://api.topup.example/Recharge/MoneyTransfer.asmx/DMRGateWay?MobileNo=<mobile_number>&Pinno=<pinno>");
				parameter = parameter.replaceAll("<mobile_number>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<pinno>",
						AppUtils.RECHARGE_REQUEST_PIN);

				try {
					res = CustomHttpClient.executeHttpGet(parameter);

					System.out.println("res==" + res);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				System.out.println("res==" + res);

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						progressDialog.dismiss();
						if (getActivity() == null) {
							break;
						}
						// Starts false and is set only from a "GO" entry, so a response without
						// that entry ends in the not-active toast.
						boolean IsActive = false;
						if (res != null && res.length() > 0) {
							try {
								// Unlike the other responses this body is parsed as a JSON array
								// without wrapping, so a single object body fails and is shown in
								// the error toast.
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									String dmrgateway = jo.getString(
											"DMRGatewayName").trim();
									// Gateway names are compared ignoring case; a later "GO" entry
									// would overwrite the flag and the stored charge text.
									if (dmrgateway
											.equalsIgnoreCase("GO")){
										IsActive = jo.getBoolean("IsActive");
										String DMRVerificationCharges = jo.getString(
														"DMRVerificationCharges").trim();
										
										SharedPreferences sharedPrefs1 = PreferenceManager
										.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor editor1 = sharedPrefs1.edit();
										// Stored as display text with the "Rs." prefix already
										// added, under the key DMRVerificationChargespref.
										editor1.putString("DMRVerificationChargespref", "DMR Verification Charges = Rs."+DMRVerificationCharges);
										editor1.commit();
									
									}
								}

							} catch (Exception e) {
								IsActive = false;
								Toast.makeText(getActivity(),
										"Error!!! " + res, Toast.LENGTH_LONG)
										.show();
							}
						} else {
							IsActive = false;
							Toast.makeText(getActivity(),
									"Error to get response.", Toast.LENGTH_LONG)
									.show();
						}

						// Also shown after the error toasts above, since every failure path leaves
						// IsActive false.
						if (!IsActive) {
							Toast.makeText(getActivity(),
									"DMT 2 is not Active.", Toast.LENGTH_LONG)
									.show();
						}

						break;

					}
				}
			};
		}.start();
	}
	
	
	/**
	 * Sends the customer validation call with num as the account mobile and message as the
	 * customer mobile, then chooses the next screen from the nested JSON reply.
	 */
	private void doRequest(final String num ,final String message) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(
				getActivity(), "Sending Request!!!", "Please Wait...");

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {
			String res = "";

			public void run() {
				try {
					String parameter = new String(
							"http://api.topup.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>");
					// The account mobile, customer mobile and pin fill their placeholders; the
					// customer mobile is the 10-character value checked in onClick.
					parameter = parameter.replaceAll("<mobile_number>", num);
					parameter = parameter.replaceAll("<validation_mobileno>", message);
					parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
					res = CustomHttpClient
							.executeHttpGet(parameter);

					System.out.println("res==" + res);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				System.out.println("res==" + res);

				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						// Dismissed first so the progress dialog is not left open when the
						// fragment is detached.
						progressDialog.dismiss();
						if (getActivity() == null) {
							break;
						}
						// Empty defaults mean that any failure below ends in the final "Error to
						// get response." toast, because "" matches neither True nor False.
						String result17="",msg17="",data1="";
						
						// Here the body is wrapped only when it is non-empty; an empty body goes
						// straight to the error branch.
						if (res != null && res.length() > 0) {
							res="["+res+"]";
							try {
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									// Keys are lowercase in this reply; data is optional and
									// becomes "" when missing, while a missing status or message
									// makes the whole parse fail.
									result17 = jo.getString("status").trim();
									msg17 = jo.getString("message").trim();
									try{
										data1= jo.getString("data").trim();
									}catch(Exception e){
										data1="";
									}
									
									
								}
								
							} catch (Exception e) {
								result17="";
							}
						}else{
							result17="";
						}
						
						
						// The reply nests three levels: outer status/message/data, then data holds
						// status/data, and that inner data holds remaining_limit and beneficiary.
						if (result17.equalsIgnoreCase("True")) {
							data1="["+data1+"]";
							String result123="",data133="";
							
							try {
								// Parsing "[]" from an empty data value gives no elements, so
								// result123 stays "" and the toast with the outer message is
								// shown.
								JSONArray ja = new JSONArray(data1);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result123 = jo.getString("status").trim();
									try{
										data133= jo.getString("data").trim();
									}catch(Exception e){
										data133="";
									}
								}
							} catch (Exception e) {
								result123="";
							}
							
							
							// An inner "True" means the customer exists; "False" sends the user to
							// registration; any other value only shows the outer message.
							if (result123.equalsIgnoreCase("True")) {
								data133="["+data133+"]";
								String remaining_limit="",beneficiary="";
								try {
									
									JSONArray ja = new JSONArray(data133);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										// Both keys must be present; if either is missing both are
										// reset to "" and the exception text is shown.
										remaining_limit= jo.getString("remaining_limit").trim();
										beneficiary= jo.getString("beneficiary").trim();
									}
								} catch (Exception e) {
									remaining_limit="";
									beneficiary="";
									Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
								}
								// Stored as display text under "limitamount"; when the limit is
								// empty, the value saved by an earlier validation stays in
								// preferences.
								if (remaining_limit.length()>0){
									SharedPreferences sharedPrefs1 = PreferenceManager
											.getDefaultSharedPreferences(getActivity());
									SharedPreferences.Editor editor1 = sharedPrefs1.edit();
									editor1.putString("limitamount", "Limit : Rs."+remaining_limit);
									editor1.commit();

								}
								
								
								// beneficiary is checked only by length, so "[]" with length 2 or
								// an empty value opens the add-beneficiary screen, while any
								// longer value opens the list.
								if (beneficiary.length()>3){
									//open benlist fragment
									FragmentDMTBenifiListGo transferFragment1 = new FragmentDMTBenifiListGo();
									// Each next screen replaces the container content and is added
									// to the back stack under the HomeFragment class name, so Back
									// returns here.
									getActivity().getSupportFragmentManager().beginTransaction()
									.replace(R.id.container, transferFragment1)
									.addToBackStack(HomeFragment.class.getName())
									.commit();
								}else{
									//open add bene fragment
									FragmentDMTAddBenificeryGo transferFragment2 = new FragmentDMTAddBenificeryGo();
									getActivity().getSupportFragmentManager().beginTransaction()
									.replace(R.id.container, transferFragment2)
									.addToBackStack(HomeFragment.class.getName())
									.commit();
								}
							}else if (result123.equalsIgnoreCase("False")){
								//open registration fragment
								FragmentDMTRegistrationGo transferFragment3 = new FragmentDMTRegistrationGo();
								getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, transferFragment3)
								.addToBackStack(HomeFragment.class.getName())
								.commit();
							}else{
								Toast.makeText(getActivity(),""+msg17,Toast.LENGTH_LONG).show();
							}
							
						}else if (result17.equalsIgnoreCase("False")) {
							Toast.makeText(getActivity(),""+msg17,Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(),"Error to get response.",Toast.LENGTH_LONG).show();
						}

						
						break;

					}
				}
			};
		}.start();
	}
	
	/**
	 * Adapter that shows each transaction as one multi-line text row with a status-check icon for
	 * every row whose status is not 7.
	 */
	public class TransAdapterAll extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;
		/**
		 * Replaced in the constructor by the list passed in, so the adapter reads the caller's
		 * list itself and sees later changes to it.
		 */
		private List<DMTTransBeanNewAll> translst11 = new ArrayList<DMTTransBeanNewAll>();

		public TransAdapterAll(Context homeScreenActivity,
				List<DMTTransBeanNewAll> translst) {
			this.context = homeScreenActivity;
			translst11=translst;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return translst11.size();
		}

		/**
		 * Returns the position rather than the bean; callers needing the bean must index the list
		 * themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the row's text view and three icons so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			public TextView row00; 
			public ImageView imagechkst,imagerefund,imagecomplaint;

		}

		/**
		 * Builds or reuses a row, fills its text from the bean at position and wires the
		 * status-check icon to that bean.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A null convertView means no row can be recycled, so a new one is inflated and its
			// holder stored as the tag; otherwise the stored holder is reused.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.transrowdmt, parent,
						false);
				holder = new ViewHolder();

				holder.row00 = (TextView) convertView
						.findViewById(R.id.transTarget1);
				holder.imagechkst = (ImageView) convertView.findViewById(R.id.imagechkst);
				holder.imagerefund = (ImageView) convertView.findViewById(R.id.imagerefund);
				holder.imagecomplaint = (ImageView) convertView
						.findViewById(R.id.imagecomplaint);
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			final DMTTransBeanNewAll bb = translst11.get(position);
			final String bbstr1 = bb.getRecipient_name().toUpperCase();
			final String bbstr20 = bb.getMobileNo();
			final String bbstr2 = bb.getRecipient_mobile();
			final String bbstr3 = bb.getBankName().toUpperCase();
			final String bbstr30 = bb.getCreatedDate();
			final String bbstr4 = bb.getIfsc().toUpperCase();
			final String bbstr5 = bb.getAccountno();
			final String bbstr6 = bb.getServiceName().toUpperCase();
			final String bbstr7 = bb.getAmount();
			final String bbstr8 = bb.getRechargeId();
			final String bbstr9 = bb.getTransactionId();
			final String bnkref = bb.getBankRefrenceNo();
			final String stid = bb.getTransactionStatus();
			
			// Status codes 7, 6 and 5 map to Success, Fail and Pending; any other value, including
			// "NA", shows "Unknown".
			String finalst="Unknown";
			if (stid.equalsIgnoreCase("7")){
				finalst="Success";
			}else if(stid.equalsIgnoreCase("6")){
				finalst="Fail";
			}else if(stid.equalsIgnoreCase("5")){
				finalst="Pending";
			}
			
			final String stidff = bb.getRecipient_id_type().trim();
			// Refund and complaint icons are hidden on every row; visibility is set each time
			// because recycled rows keep their previous state.
			holder.imagecomplaint.setVisibility(View.GONE);
			holder.imagerefund.setVisibility(View.GONE);
			// Only Success rows hide the status-check icon, so Fail, Pending and Unknown rows can
			// all be rechecked.
			if (finalst.equalsIgnoreCase("Success")) {
				holder.imagechkst.setVisibility(View.GONE);
			} else {
				holder.imagechkst.setVisibility(View.VISIBLE);
			}

			// the date comes wrapped in parentheses as epoch milliseconds
			String ndt = bbstr30;
			// Taking the last "(" and ")" extracts the digits between them: "x(12345678901)y"
			// gives "12345678901"; without a valid pair the whole value is used.
			int open = bbstr30.lastIndexOf("("), close = bbstr30.lastIndexOf(")");
			if (open >= 0 && close > open) {
				ndt = bbstr30.substring(open + 1, close).trim();
			}

			// Values of 8 characters or fewer are shown as they are; longer ones are parsed as
			// milliseconds and formatted like "dd MMM yyyy HH:mm:ss" in the device's time zone.
			if (ndt.length() > 8) {
				try {
					DateFormat formatter = new SimpleDateFormat(
							"dd MMM yyyy HH:mm:ss");
					// A non-numeric value such as "NA" or an already formatted date makes
					// parseLong throw, and the catch leaves the text unchanged.
					long dtlng = Long.parseLong(ndt);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(dtlng);
					ndt = formatter.format(calendar.getTime());
				} catch (Exception e1) {
				}
			}

			// The "From" line shows the recipient_id_type value, and the account line shows the
			// account number followed by the service name in brackets.
			holder.row00.setText("" + ndt + '\n' + "From: " + stidff + '\n'
					+ "Status: " + finalst + '\n' + "Sender Mobile: " + bbstr20
					+ '\n' + "Amount: " + bbstr7 + '\n' + "Name: " + bbstr1 + '\n'
					+ "Recipient Mobile: " + bbstr2 + '\n' + "Bank: " + bbstr3
					+ " (" + bbstr4 + ")" + '\n' + "Acc: " + bbstr5 + " ("
					+ bbstr6 + ")" + '\n' + "RechargeId: " + bbstr8 + '\n'
					+ "TransactionId: " + bbstr9 + '\n' + "BankRefrenceNo: "
					+ bnkref);

		
			// Reads the ids from the bean captured for this position, so a recycled row always
			// checks the transaction it currently shows.
			holder.imagechkst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String bbstr8 = bb.getRechargeId();
					String bbstr9 = bb.getTransactionId();
					String parameter = new String(
							"http://api.topup.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>");
					
					// TransactionId and RechargeId are taken from the bean; "NA" values from a
					// failed parse are sent as they are.
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>", bbstr9);
					parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<rid>", bbstr8);
					try {
						doRequestCheckStatus(parameter);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),
								"Error in sending request.",
								Toast.LENGTH_LONG).show();
					}
				
				}
			});
		

			return convertView;
		}
	}
	
	
}
