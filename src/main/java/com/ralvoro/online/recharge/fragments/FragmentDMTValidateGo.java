/*
 * Runs the screen that checks a money-transfer customer. On creation it asks the server whether
 * the gateway named GO is active and saves that gateway's verification charge text. The user then
 * types a 10-digit mobile number or picks one from the phone contacts, and proceed sends it to the
 * server for validation. The validation reply decides which fragment replaces this one: a
 * beneficiary list, an add-beneficiary form or a registration form. A separate dialog lists past
 * transactions between two dates through TransAdapterAll, and a row's icon can start a status
 * check whose answer appears in an info dialog. Each request runs on a plain Thread and passes its
 * reply in the shared res field to a Handler that parses it on the UI thread.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.model.DMTTransBeanNewAll;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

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
 * Handles all three button clicks in onClick and tells them apart by identity against the stored
 * Button fields, so initComponent must run before addComponents.
 */
public class FragmentDMTValidateGo extends BaseFragment implements View.OnClickListener {

	public Button dmtbtntranslist;
	public Button btn_contactList;
	public Button dmtbtnproceed;
	private EditText dmtedtmobile;

	private View view;

	/**
	 * Adapter over nameListc for the contact picker. The search box filters it, and a tapped row's
	 * visible text is parsed back into a number.
	 */
	private ArrayAdapter<String> adapterc;
	/**
	 * One ContactBean per phone row read from the contacts provider. It is cleared and refilled
	 * each time the picker opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Display strings in the form name, newline, number. The item click handler relies on that
	 * newline to cut out the number part.
	 */
	private List<String> nameListc = new ArrayList<String>();
	String TAG = "FragmentDMTValidateGo";
	/**
	 * Text of the last tapped contact row from its newline onward, before the non-digits are
	 * stripped.
	 */
	String cnumberc = "";
	/**
	 * Working copy of the picked number. It is reduced to digits and to at most the last 10 of
	 * them, then reset to empty once written into the field.
	 */
	String fetchednumberc = "";

	/**
	 * Start and end date fields of the transaction dialog. They stay null until openDialogList
	 * runs, which is why both date listeners check for null before writing.
	 */
	private EditText edtStartDTdmr, edtEndDTdmr;
	private ListView lazyListdmr;
	/**
	 * Picker state for the start date (pYear, pMonth, pDay) and the end date (pYear1, pMonth1,
	 * pDay1). Months are 0-based as Calendar returns them, and days are 1-based.
	 */
	private int pYear, pMonth, pDay, pYear1, pMonth1, pDay1;
	/**
	 * Zero-padded day strings indexed by day minus one, so day 5 maps to arrDay[4], which is "05".
	 */
	private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31" };
	/**
	 * Zero-padded month strings indexed directly by the 0-based Calendar month, so month index 2
	 * gives "03".
	 */
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };

	/**
	 * Adapter of the transaction dialog list. A fresh instance is bound each time results arrive.
	 */
	private TransAdapterAll adaptertransall;

	/**
	 * Rows of the transaction dialog. TransAdapterAll holds this same list by reference, so
	 * clearing or filling it changes what the list shows after notifyDataSetChanged.
	 */
	private List<DMTTransBeanNewAll> transbeanlistall = new ArrayList<DMTTransBeanNewAll>();

	/**
	 * Hides the host activity's tabs. The cast assumes the host is a BaseNavigationActivity; any
	 * other host makes the cast throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
	}

	/**
	 * Inflates the layout, wires the views, then starts the gateway status check at once. The
	 * check runs in the background, so the view is returned before its result arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dmtvalidate, container, false);
		AppUtils.position = 17;
		initComponent(view);
		addComponents();
		// Only a failure while starting the request is caught here. Network and parse errors are
		// reported later by the request's handler.
		try {
			checkRequestDMRStatus2();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}
		return view;
	}
	

	/**
	 * Empties the mobile field whenever the fragment resumes, so returning from another screen
	 * starts with a blank field. Any exception is ignored.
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
	 * Looks up the views in the inflated layout. The contact button uses the btn_phonebook id.
	 */
	private void initComponent(View view) {

		dmtedtmobile = (EditText) view.findViewById(R.id.dmtedtmobile);
		
		dmtbtnproceed =(Button) view.findViewById(R.id.dmtbtnproceed);
		
		dmtbtntranslist = (Button) view.findViewById(R.id.dmtbtntranslist);
		
		btn_contactList = (Button) view.findViewById(R.id.btn_phonebook);

		dmtedtmobile.setText("");

	}

	private void addComponents() {
		dmtbtnproceed.setOnClickListener(this);
		btn_contactList.setOnClickListener(this);
		dmtbtntranslist.setOnClickListener(this);
	}

	/**
	 * Sets the toolbar title from the moneyval string and hides the host's tabs.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.moneyval));
		
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
	}

	/**
	 * Each branch is a separate if that compares the clicked view by reference with a stored
	 * button, so one click can match at most one of them.
	 */
	@Override
	public void onClick(View v) {

		if (v == dmtbtntranslist) {
			openDialogList();
		}
		if (v == btn_contactList) {
			FetchFromContact(dmtedtmobile);
		}

		if (v == dmtbtnproceed) {
			String mobile = dmtedtmobile.getText().toString();

			// Requires exactly 10 characters. A 9- or 11-character entry stops here with a toast
			// and sends nothing.
			if (mobile.length() != 10) {
				Toast.makeText(getActivity(), "Invalid Mobile Number",
						Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(),
						"Internet Connection Not Available", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Stores the number under the key valimob. commit writes it synchronously, before
				// the request starts.
				SharedPreferences sharedPrefs1 = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor1 = sharedPrefs1.edit();
				editor1.putString("valimob", mobile);
				editor1.commit();
				try {
					// The agent's own number from AppUtils goes as the first argument and the
					// entered customer number as the second.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, mobile);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error in sending request.",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Builds a full-screen transaction dialog with both dates preset to today and an empty list.
	 * Its submit button asks the server for the transactions in the chosen date range.
	 */
	private void openDialogList() {
		final Dialog listDialog = new Dialog(getActivity());
		listDialog.getWindow();
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(R.layout.dmrtrans_listforvalidatescreen);
		listDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		listDialog.setCancelable(true);

		edtStartDTdmr = (EditText) listDialog.findViewById(R.id.edtStartDTdmr);
		edtEndDTdmr = (EditText) listDialog.findViewById(R.id.edtEndDTdmr);
		Button btnSubmitdmr = (Button) listDialog.findViewById(R.id.btnSubmitdmr);
		lazyListdmr = (ListView) listDialog.findViewById(R.id.lazyListdmr);

		// Start and end are seeded from the same Calendar, so the default range is the single
		// current day.
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		pYear1 = c.get(Calendar.YEAR);
		pMonth1 = c.get(Calendar.MONTH);
		pDay1 = c.get(Calendar.DAY_OF_MONTH);

		// Formats the date as year-month-day through the padding arrays. For example, month index
		// 2 and day 7 give "03" and arrDay[6] = "07".
		edtStartDTdmr.setText(new StringBuilder().append(pYear).append("-")
				.append(arrMonth[pMonth]).append("-").append(arrDay[pDay - 1]));
		edtEndDTdmr.setText(new StringBuilder().append(pYear1).append("-")
				.append(arrMonth[pMonth1]).append("-")
				.append(arrDay[pDay1 - 1]));

		// Opens a picker at the current start values. datePickerListener1 writes the choice back
		// to pYear, pMonth, pDay and to this field.
		edtStartDTdmr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						datePickerListener1, pYear, pMonth, pDay);
				dialog.show();
			}
		});

		// Same as the start field, but uses the end-date state and datePickerListener2.
		edtEndDTdmr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						datePickerListener2, pYear1, pMonth1, pDay1);
				dialog.show();
			}
		});

		// Clears old results and binds an empty adapter, so the list is blank each time the dialog
		// opens.
		transbeanlistall.clear();
		adaptertransall = new TransAdapterAll(getActivity(),
				transbeanlistall);
		lazyListdmr.setAdapter(adaptertransall);
		adaptertransall.notifyDataSetChanged();

		btnSubmitdmr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dates are taken as whatever text the fields hold and are URL-encoded before they
				// go into the query.
				final String startDT = edtStartDTdmr.getText().toString()
						.trim();
				final String endDT = edtEndDTdmr.getText().toString().trim();

				// Placeholders in angle brackets are replaced with String.replace, which matches
				// them as literal text. The agent number and PIN come from AppUtils.
				String daily_stmt = "http://api.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";
				daily_stmt = daily_stmt.replace("<mobile_number>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				daily_stmt = daily_stmt.replace("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
				daily_stmt = daily_stmt.replace("<dt1>",
						URLEncoder.encode(startDT));
				daily_stmt = daily_stmt
						.replace("<dt2>", URLEncoder.encode(endDT));

				try {
					doRequestTransAll(daily_stmt);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		listDialog.show();
	}

	/**
	 * Shows a full-screen, searchable picker of every phone number in the device contacts; tapping
	 * a row puts its last 10 digits into edt. The dialog is asynchronous, so the value returned is
	 * read before any row can be tapped in this call.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog contactDialog = new Dialog(getActivity());
		contactDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View ff = inflater.inflate(R.layout.contactsearch, null);
		contactDialog.setContentView(ff);
		contactDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		contactDialog.show();
		final ListView listView = (ListView) ff.findViewById(R.id.ListView01);

		listc.clear();
		nameListc.clear();

		// Queries every phone row of the contacts provider with no projection, filter or sort
		// order. Each row becomes one entry, so a contact with two numbers appears twice.
		Cursor phones = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		while (phones.moveToNext()) {
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean cb = new ContactBean();
			cb.setName(name);
			cb.setPhoneNo(phoneNumber);
			listc.add(cb);
			// The newline separator is what the click handler later searches for to split the name
			// from the number.
			nameListc.add(name + "\n" + phoneNumber);
		}

		// Closes the cursor once every row has been copied into the lists.
		phones.close();

		adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow,
				nameListc);

		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		// Reads the number from the tapped row's text rather than by position. This stays correct
		// while the search filter has hidden rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the newline on. For example, "Name\n+91 98765-43210" becomes
				// "\n+91 98765-43210".
				cnumberc = cnumberc
						.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// Strips everything except digits, so the example becomes "919876543210".
				fetchednumberc = SplRemoverInt(fetchednumberc);
				contactDialog.dismiss();
				// Keeps only the last 10 digits, which removes a leading country code:
				// "919876543210" becomes "9876543210". Shorter numbers are left unchanged and are
				// then rejected by the length check on proceed.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc
							.substring(fetchednumberc.length() - 10);
				}

				edt.setText(fetchednumberc,
						TextView.BufferType.EDITABLE);

				// Reset so the next pick starts from empty.
				fetchednumberc = "";

			}
		});

		EditText inputSearch = (EditText) ff.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Filters adapterc as the user types. ArrayAdapter's filter keeps entries whose text,
			// or any space-separated word in it, starts with the typed prefix, ignoring case.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Abstract Method of TextWatcher Interface.
				adapterc.getFilter().filter(s);
			}
		});

		// Sorts listc by name using case-sensitive String.compareTo. nameListc, which the list
		// shows, is not reordered by this.
		if (listc != null) {
			if (listc.size() != 0) {
				Collections.sort(listc, new Comparator<ContactBean>() {
					@Override
					public int compare(ContactBean o1, ContactBean o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
			}
		}
		return cnumberc;
	}

	/**
	 * Removes every character that is not a digit. For example, "+91-98765 43210" gives
	 * "919876543210".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}

	/**
	 * Stores the picked start date and rewrites the start field in the same year-month-day form.
	 * The null check covers a callback that arrives before the dialog's fields exist.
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
	 * Stores the picked end date and rewrites the end field. It mirrors datePickerListener1 but
	 * uses the pYear1 set of fields.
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

	/* ******************** for translist dmr all ******************** */

	public class TransAdapterAll extends BaseAdapter {
		private Context context;
		/**
		 * The list passed in is kept as is, with no copy, so the adapter shows the fragment's
		 * transbeanlistall as it changes.
		 */
		private List<DMTTransBeanNewAll> translst11;
		private LayoutInflater inflater;

		/**
		 * A single holder field shared across rows. getView reassigns it at the start of every
		 * call, before it is used.
		 */
		private ViewHolder holder;

		public TransAdapterAll(Context homeScreenActivity,
				List<DMTTransBeanNewAll> translst) {
			context = homeScreenActivity;
			translst11 = translst;
			inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Caches a row's views in the convertView tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			public TextView row00;
			public ImageView imagechkst, imagerefund, imagecomplaint;
		}

		@Override
		public int getCount() {
			return translst11.size();
		}

		/**
		 * Returns the position number itself, not the bean at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a multi-line text summary of one transaction. It shows a status-check icon on
		 * every row that is not a success.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.transrowdmt, parent, false);

				holder = new ViewHolder();

				holder.row00 = (TextView) convertView
						.findViewById(R.id.transTarget1);

				holder.imagechkst = (ImageView) convertView
						.findViewById(R.id.imagechkst);
				holder.imagerefund = (ImageView) convertView
						.findViewById(R.id.imagerefund);
				holder.imagecomplaint = (ImageView) convertView
						.findViewById(R.id.imagecomplaint);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DMTTransBeanNewAll bb = translst11.get(position);

			String bbstr1 = bb.getRecipient_name().toUpperCase();
			String bbstr20 = bb.getMobileNo();
			String bbstr2 = bb.getRecipient_mobile();

			String bbstr3 = bb.getBankName().toUpperCase();
			String bbstr30 = bb.getCreatedDate();

			String bbstr4 = bb.getIfsc().toUpperCase();
			String bbstr5 = bb.getAccountno();
			String bbstr6 = bb.getServiceName().toUpperCase();
			String bbstr7 = bb.getAmount();

			String bbstr8 = bb.getRechargeId();
			String bbstr9 = bb.getTransactionId();
			String bnkref = bb.getBankRefrenceNo();

			// Maps the status code to a label: 7 shows as Success, 6 as Fail, 5 as Pending, and
			// anything else, including the "NA" default, as Unknown.
			String stid = bb.getTransactionStatus();
			String finalst = "";

			if (stid.equalsIgnoreCase("7")) {
				finalst = "Success";
			} else if (stid.equalsIgnoreCase("6")) {
				finalst = "Fail";
			} else if (stid.equalsIgnoreCase("5")) {
				finalst = "Pending";
			} else {
				finalst = "Unknown";
			}

			// Shown after "From:". The trim and toUpperCase calls in this method need non-null
			// strings, which the parser supplies by giving every missing field a default.
			String stidff = bb.getRecipient_id_type().trim();

			// Complaint and refund icons are always hidden. Only the status-check icon varies: it
			// is hidden for Success and shown for any other status.
			holder.imagecomplaint.setVisibility(View.GONE);
			holder.imagerefund.setVisibility(View.GONE);
			if (finalst.equalsIgnoreCase("Success")) {
				holder.imagechkst.setVisibility(View.GONE);
			} else {
				holder.imagechkst.setVisibility(View.VISIBLE);
			}

			// Dates may arrive wrapped, as in "/Date(1234567890123)/". When the last "(" comes
			// before the last ")", only the text between them is kept, so that example becomes
			// "1234567890123".
			String ndt = bbstr30;
			if (ndt.lastIndexOf("(") < ndt.lastIndexOf(")")) {
				ndt = ndt.substring(ndt.lastIndexOf("(") + 1, ndt.lastIndexOf(")"))
						.trim();
			}

			// Text longer than 8 characters is treated as epoch milliseconds and formatted as dd
			// MMM yyyy HH:mm:ss in the device time zone. If parsing fails, for example on text
			// that is already formatted, the string is shown unchanged.
			if (ndt.length() > 8) {
				try {
					DateFormat formatter = new SimpleDateFormat(
							"dd MMM yyyy HH:mm:ss");
					long dtlng = Long.parseLong(ndt);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(dtlng);
					ndt = formatter.format(calendar.getTime());
				} catch (Exception e) {
				}
			}

			// Starts from the String ndt, so each '\n' char is appended as a newline and not added
			// as a number.
			holder.row00.setText(ndt + '\n' + "From: " + stidff + '\n'
					+ "Status: " + finalst + '\n' + "Sender Mobile: "
					+ bbstr20 + '\n' + "Amount: " + bbstr7 + '\n' + "Name: "
					+ bbstr1 + '\n' + "Recipient Mobile: " + bbstr2 + '\n'
					+ "Bank: " + bbstr3 + " (" + bbstr4 + ")" + '\n' + "Acc: "
					+ bbstr5 + " (" + bbstr6 + ")" + '\n' + "RechargeId: "
					+ bbstr8 + '\n' + "TransactionId: " + bbstr9 + '\n'
					+ "BankRefrenceNo: " + bnkref);

			// A new listener is set on every bind, so a recycled icon always refers to the bean of
			// the row now shown.
			holder.imagechkst.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String bbstr81 = bb.getRechargeId();
					String bbstr91 = bb.getTransactionId();

					// Fills the status-check URL with the agent number, the PIN, and this row's
					// transaction and recharge IDs.
					String parameter = new String(
							"http://api.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>");
					parameter = parameter.replaceAll("<mobile_number>",
							AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",
							bbstr91);
					parameter = parameter.replaceAll("<pinno>",
							AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<rid>", bbstr81);

					try {
						doRequestCheckStatus(parameter);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),
								"Error in sending request.", Toast.LENGTH_LONG)
								.show();
					}

				}
			});

			return convertView;
		}
	}

	/* ******************* trans method for all ***************** */

	private void doRequestTransAll(final String urll) throws Exception {

		// Shows a progress dialog and fetches the transaction list on a background thread. It then
		// rebuilds the dialog's list on the UI thread.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {
			// Written by the worker thread and read by the handler. Sending the message happens
			// after the write, so the handler sees the final value.
			String res = "";

			public void run() {

				try {
					res = CustomHttpClient.executeHttpGet(urll);
				} catch (Exception e1) {
					res = "";
					e1.printStackTrace();
				}
				System.out.println("res==" + res);

				// Code 2 is the only one the handler acts on. The bundle's text is not read.
				Message response = Message.obtain();
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}

			// Created when the thread object is constructed inside the button click, on the UI
			// thread. The no-argument Handler therefore binds to the main looper, and
			// handleMessage may touch views.
			private Handler messageHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:

						progressDialog.dismiss();

						// Wraps the reply in brackets so that one JSON object parses as a
						// one-element array. An empty reply becomes "[]", which yields no rows and
						// leads to the "Data Not Available." toast.
						res = "[" + res + "]";

						transbeanlistall.clear();

						if (res != null && res.length() > 0) {
							try {
								JSONArray ja1 = new JSONArray(res);
								String data1 = "";
								for (int i1 = 0; i1 < ja1.length(); i1++) {
									JSONObject jo1 = ja1.getJSONObject(i1);

									// Each outer object carries a Data field that is itself JSON
									// array text, parsed in a second step.
									data1 = jo1.getString("Data").trim();

									JSONArray ja = new JSONArray(data1);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);

										DMTTransBeanNewAll dtb = new DMTTransBeanNewAll();

										// Each field is read in its own try, so a missing key only
										// defaults that field, to "NA" for text or "0" for Id and
										// Amount, and the row is still added.
										try {
											String Id = jo.getString("Id")
													.trim();

											System.out.println("Id==" + Id);

											dtb.setId(Id);
										} catch (Exception e) {
											System.out
													.println("error to get id-------------");
											dtb.setId("0");
										}

										try {
											String MobileNo = jo.getString(
													"MobileNo").trim();
											dtb.setMobileNo(MobileNo);
										} catch (Exception e) {
											dtb.setMobileNo("NA");
										}

										try {
											String RecipientId = jo.getString(
													"RecipientId").trim();
											dtb.setRecipientId(RecipientId);
										} catch (Exception e) {
											dtb.setRecipientId("NA");
										}

										try {
											String recipient_mobile = jo
													.getString(
															"recipient_mobile")
													.trim();
											dtb.setRecipient_mobile(recipient_mobile);
										} catch (Exception e) {
											dtb.setRecipient_mobile("NA");
										}

										try {
											String recipient_name = jo
													.getString("recipient_name")
													.trim();
											dtb.setRecipient_name(recipient_name);
										} catch (Exception e) {
											dtb.setRecipient_name("NA");
										}

										try {
											String accountno = jo.getString(
													"accountno").trim();
											dtb.setAccountno(accountno);
										} catch (Exception e) {
											dtb.setAccountno("NA");
										}

										try {
											String bankName = jo.getString(
													"bankName").trim();
											dtb.setBankName(bankName);
										} catch (Exception e) {
											dtb.setBankName("NA");
										}

										try {
											String ifsc = jo.getString("ifsc")
													.trim();
											dtb.setIfsc(ifsc);
										} catch (Exception e) {
											dtb.setIfsc("NA");
										}

										try {
											String Amount = jo.getString(
													"Amount").trim();

											System.out.println("Amount=="
													+ Amount);
											dtb.setAmount(Amount);
										} catch (Exception e) {
											System.out
													.println("error to get amount----------");
											dtb.setAmount("0");
										}

										try {
											String ServiceName = jo.getString(
													"ServiceName").trim();
											dtb.setServiceName(ServiceName);
										} catch (Exception e) {
											dtb.setServiceName("NA");
										}

										try {
											String MDSName = jo.getString(
													"MDSName").trim();
											dtb.setMDSName(MDSName);
										} catch (Exception e) {
											dtb.setMDSName("NA");
										}

										try {
											String DistName = jo.getString(
													"DistName").trim();
											dtb.setDistName(DistName);
										} catch (Exception e) {
											dtb.setDistName("NA");
										}

										try {
											String CreateByUserName = jo
													.getString(
															"CreateByUserName")
													.trim();
											dtb.setCreateByUserName(CreateByUserName);
										} catch (Exception e) {
											dtb.setCreateByUserName("NA");
										}

										try {
											String CreatedDate = jo.getString(
													"CreatedDate").trim();
											dtb.setCreatedDate(CreatedDate);
										} catch (Exception e) {
											dtb.setCreatedDate("NA");
										}

										try {
											String RechargeId = jo.getString(
													"RechargeId").trim();
											dtb.setRechargeId(RechargeId);
										} catch (Exception e) {
											dtb.setRechargeId("NA");
										}

										try {
											String TransactionId = jo
													.getString("TransactionId")
													.trim();
											dtb.setTransactionId(TransactionId);
										} catch (Exception e) {
											dtb.setTransactionId("NA");
										}

										try {
											String BankRefrenceNo = jo
													.getString(
															"BankRefrenceNo")
													.trim();
											dtb.setBankRefrenceNo(BankRefrenceNo);
										} catch (Exception e) {
											dtb.setBankRefrenceNo("NA");
										}

										try {
											String TransactionStatus = jo
													.getString(
															"TransactionStatus")
													.trim();
											dtb.setTransactionStatus(TransactionStatus);
										} catch (Exception e) {
											dtb.setTransactionStatus("NA");
										}

										try {
											String recipient_id_type = jo
													.getString(
															"recipient_id_type")
													.trim();
											dtb.setRecipient_id_type(recipient_id_type);
										} catch (Exception e) {
											dtb.setRecipient_id_type("NA");
										}

										transbeanlistall.add(dtb);

									}

								}
							} catch (Exception e) {
								// A failure outside the per-field tries discards every row
								// gathered so far, so the list ends either complete or empty.
								transbeanlistall.clear();
							}
						}

						// Stops if the fragment was detached while the request ran, because
						// getActivity() would then be null for the toast and the adapter.
						if (getActivity() == null) {
							break;
						}
						if (transbeanlistall.size() <= 0) {
							Toast.makeText(getActivity(), "Data Not Available.",
									Toast.LENGTH_LONG).show();
						}

						// Binds a new adapter over the refreshed shared list.
						adaptertransall = new TransAdapterAll(
								getActivity(), transbeanlistall);
						lazyListdmr.setAdapter(adaptertransall);
						adaptertransall.notifyDataSetChanged();

						break;
					}
				}
			};

		};

		thread.start();

	}

	private void doRequestCheckStatus(String message) throws Exception {

		// Sends the status-check URL built by the row click. The server's message appears in an
		// info dialog.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
				"Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			String res = "";

			public void run() {

				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e1) {
					res = "";
					e1.printStackTrace();
				}
				System.out.println("res==" + res);

				Message response = Message.obtain();
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
					
						// An empty reply becomes "[]", parses to no objects and leaves status
						// empty. It then reaches the else branch below and shows an empty message.
						res = "[" + res + "]";

						String status = "";
						String msg1 = "";
						String data1 = "";

						if (getActivity() == null) {
							break;
						}
						if (res != null && res.length() > 0) {
							try {

								JSONArray ja1 = new JSONArray(res);

								// If several objects arrive, the Status, Message and Data of the
								// last one win.
								for (int i = 0; i < ja1.length(); i++) {
									JSONObject jo1 = ja1.getJSONObject(i);

									status = jo1.getString("Status").trim();
									msg1 = jo1.getString("Message").trim();
									data1 = jo1.getString("Data").trim();
								}
								// On "True", Data is wrapped and parsed the same way as the outer
								// reply, and its Message is shown. Otherwise the outer Message is
								// shown.
								if (status.equalsIgnoreCase("True")) {
									String Message = "";
									try {
									
										data1 = "[" + data1 + "]";
										JSONArray ja = new JSONArray(data1);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											Message = jo.getString("Message")
													.trim();

										}
										getInfoDialog(Message);
									} catch (Exception e) {
										Toast.makeText(getActivity(),
												"Error!!! " + e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								} else {
									getInfoDialog(msg1);
								}
							} catch (Exception e) {
								// A reply that is not valid JSON is shown raw in the info dialog.
								getInfoDialog(res);
							}
						} else {
							Toast.makeText(getActivity(),
									"Error to get response.", Toast.LENGTH_LONG)
									.show();
						}
						break;
					}
				}
			};

		};
		thread.start();

	}

	/* ********** get info dialog ***************** */
	private void getInfoDialog(String message) {

		// Shows the message in a dialog titled Info that cannot be cancelled by Back or an outside
		// tap. OK and Cancel both just dismiss it, and long text scrolls inside the message view.
		final Dialog infoDialog = new Dialog(getActivity());
		infoDialog.getWindow();
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.customdialog);
		infoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView texttitle = (TextView) infoDialog
				.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		TextView textmsg = (TextView) infoDialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		infoDialog.setCancelable(false);

		Button buttonOK = (Button) infoDialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				infoDialog.dismiss();
			}
		});

		Button buttonCancel = (Button) infoDialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				infoDialog.dismiss();
			}
		});

		infoDialog.show();

	}

	// Reads whether the GO gateway is active and stores its verification charges.
	private void checkRequestDMRStatus2() throws Exception {

		// Unlike the other requests, this one builds its URL inside run on the worker thread. The
		// reply is parsed as a bare JSON array, without bracket wrapping.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
				"Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			String res = "";

			public void run() {

				String parameter = new String(
						"http://api.example/Recharge/MoneyTransfer.asmx/DMRGateWay?MobileNo=<mobile_number>&Pinno=<pinno>");
				parameter = parameter.replaceAll("<mobile_number>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

				try {
					res = CustomHttpClient.executeHttpGet(parameter);
					System.out.println("res==" + res);
				} catch (Exception e1) {
					res = "";
					e1.printStackTrace();
				}
				System.out.println("res==" + res);

				Message response = Message.obtain();
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}

			@SuppressWarnings("deprecation")
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
					

						// Starts false, and only an entry named GO can set it, so a reply without
						// a GO gateway ends with the not-active toast.
						boolean IsActive = false;

						if (getActivity() == null) {
							break;
						}
						if (res != null && res.length() > 0) {
							try {
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									String DMRGatewayName = jo.getString(
											"DMRGatewayName").trim();
									// Names are compared ignoring case. Every matching entry
									// overwrites IsActive and the saved charges, so the last GO
									// entry wins.
									if (DMRGatewayName.equalsIgnoreCase("GO")) {
										IsActive = jo.getBoolean("IsActive");

										String DMRVerificationCharges = jo
												.getString(
														"DMRVerificationCharges")
												.trim();

										SharedPreferences sharedPrefs1 = PreferenceManager
												.getDefaultSharedPreferences(getActivity());
										SharedPreferences.Editor editor1 = sharedPrefs1
												.edit();
										// Saves a ready-made display line. For example, charges
										// "5" become "DMR Verification Charges = Rs.5".
										editor1.putString(
												"DMRVerificationChargespref",
												"DMR Verification Charges = Rs."
														+ DMRVerificationCharges);
										editor1.commit();
									}
								}
							} catch (Exception e) {

								// A reply that is not an array, or a missing field, shows the raw
								// reply and also triggers the not-active toast below.
								IsActive = false;

								Toast.makeText(getActivity(), "Error!!! " + res,
										Toast.LENGTH_LONG).show();
							}
						} else {

							IsActive = false;

							Toast.makeText(getActivity(),
									"Error to get response.", Toast.LENGTH_LONG)
									.show();
						}

						if (!IsActive) {
							Toast.makeText(getActivity(), "DMT 2 is not Active.",
									Toast.LENGTH_LONG).show();
						}

						break;

					}
				}
			};

		};
		thread.start();

	}

	/**
	 * Validates the customer number in message for the agent in mobileNumber. The reply decides
	 * which GO fragment replaces this one.
	 */
	private void doRequest(String mobileNumber, String message) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
				"Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			String res = "";

			public void run() {
				try {
					String parameter = new String(
							"http://api.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>");
					parameter = parameter.replaceAll("<mobile_number>",
							mobileNumber);
					parameter = parameter.replaceAll("<validation_mobileno>",
							message);
					parameter = parameter.replaceAll("<pinno>",
							AppUtils.RECHARGE_REQUEST_PIN);

					res = CustomHttpClient.executeHttpGet(parameter);
					System.out.println("res==" + res);
				} catch (Exception e1) {
					res = "";
					e1.printStackTrace();
				}
				System.out.println("res==" + res);

				Message response = Message.obtain();
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						String result1 = "", msg1 = "", result12 = "", result123 = "", data133 = "";

						String data1 = "";

						// Here the bracket wrapping happens only after the length check, so an
						// empty reply goes straight to the generic error toast.
						if (res != null && res.length() > 0) {

							res = "[" + res + "]";

							try {
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									result1 = jo.getString("status").trim();
									msg1 = jo.getString("message").trim();
									// data is optional. If it is missing, data1 stays empty.
									try {
										data1 = jo.getString("data").trim();
									} catch (Exception e) {
										data1 = "";
									}
								}
							} catch (Exception e) {
								// A parse failure clears result1, which leads to the generic error
								// toast.
								result1 = "";
							}
						} else {
							result1 = "";
						}

						if (getActivity() == null) {
							break;
						}
						// The reply has two levels. The outer status says whether the call
						// succeeded, and data holds another object whose own status says whether
						// the customer is known.
						if (result1.equalsIgnoreCase("True")) {

							// Wrapping turns an empty data1 into "[]". result12 then stays empty,
							// and msg1 is shown as a toast.
							data1 = "[" + data1 + "]";

							try {
								JSONArray ja = new JSONArray(data1);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									result12 = jo.getString("status").trim();
									try {
										data133 = jo.getString("data").trim();
									} catch (Exception e) {
										data133 = "";
									}
								}
							} catch (Exception e) {
								result12 = "";
							}

							result123 = result12;
							// Same wrapping for the inner data, so a single object parses as a
							// one-element array.
							data133 = "[" + data133 + "]";

							// Inner status "True" means a known customer: the remaining limit is
							// saved and the beneficiary text picks the next screen. "False" opens
							// registration.
							if (result123.equalsIgnoreCase("True")) {
								String remaining_limit = "";
								String beneficiary = "";
								try {
									JSONArray ja = new JSONArray(data133);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);

										remaining_limit = jo.getString(
												"remaining_limit").trim();

										beneficiary = jo
												.getString("beneficiary").trim();
									}
								} catch (Exception e) {
									remaining_limit = "";
									beneficiary = "";

									Toast.makeText(getActivity(),
											 e.getMessage(),
											Toast.LENGTH_LONG).show();
								}

								// Saved only when present. For example, "25000" becomes "Limit :
								// Rs.25000"; when it is absent, the earlier limitamount value
								// stays.
								if (remaining_limit.length() > 0) {
									SharedPreferences sharedPrefs1 = PreferenceManager
											.getDefaultSharedPreferences(getActivity());
									SharedPreferences.Editor editor1 = sharedPrefs1
											.edit();
									editor1.putString("limitamount",
											"Limit : Rs." + remaining_limit);
									editor1.commit();
								}

								// Judged by raw text length. More than 3 characters, such as an
								// array holding an entry, opens the beneficiary list; "[]" or an
								// empty value opens the add-beneficiary form.
								if (beneficiary.length() > 3) {
									{
										FragmentDMTBenifiListGo transferFragment1 = new FragmentDMTBenifiListGo();
										// Replaces the container's contents and pushes the
										// transaction onto the back stack under HomeFragment's
										// class name, so Back returns to this screen.
										getActivity()
												.getSupportFragmentManager()
												.beginTransaction()
												.replace(R.id.container,
														transferFragment1)
												.addToBackStack(
														HomeFragment.class
																.getName())
												.commit();
									}
								} else {

									{
										FragmentDMTAddBenificeryGo transferFragment1 = new FragmentDMTAddBenificeryGo();
										getActivity()
												.getSupportFragmentManager()
												.beginTransaction()
												.replace(R.id.container,
														transferFragment1)
												.addToBackStack(
														HomeFragment.class
																.getName())
												.commit();
									}
								}

							} else if (result123.equalsIgnoreCase("False")) {

								{
									// An unregistered customer goes to the registration form,
									// pushed onto the back stack in the same way.
									FragmentDMTRegistrationGo transferFragment1 = new FragmentDMTRegistrationGo();
									getActivity().getSupportFragmentManager()
											.beginTransaction()
											.replace(R.id.container,
													transferFragment1)
											.addToBackStack(
													HomeFragment.class.getName())
											.commit();
								}

							} else {
								// Any other inner status shows the outer message.
								Toast.makeText(getActivity(), "" + msg1,
										Toast.LENGTH_LONG).show();
							}
						} else if (result1.equalsIgnoreCase("False")) {
							// Outer status "False" shows the server's message. Anything else,
							// including an empty or unparsable reply, shows the generic error.
							Toast.makeText(getActivity(), "" + msg1,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(),
									"Error to get response.", Toast.LENGTH_LONG)
									.show();
						}
						break;
					}
				}
			};

		};
		thread.start();

	}

}
