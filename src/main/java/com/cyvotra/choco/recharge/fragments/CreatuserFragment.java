/*
 * Builds a form that registers a new account with a remote service. The user enters names, mobile,
 * email and address, picks country, state and city from resource arrays, and ticks nine permission
 * check boxes. onCreateView inflates the layout, binds widgets through initComponents, wires both
 * buttons through addComponents, then fills the spinners; picking a state swaps the city spinner's
 * list. On create, onClick validates the fields in order, posts every value plus stored AppUtils
 * values on a worker thread, and hands the reply to a main-thread Handler that shows it in
 * getInfoDialog. The phonebook button runs FetchFromContact, which lists device phone numbers and
 * writes a picked one, reduced to digits, into the mobile field.
 */
package com.cyvotra.choco.recharge.fragments;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the single click listener for both buttons, so onClick tells them apart by comparing
 * the clicked view with each button field.
 */
public class CreatuserFragment extends BaseFragment implements View.OnClickListener {
	private EditText et_username, et_firstname, et_lastname, et_mobile, et_email, et_address;
	private CheckBox cb_sms, cb_gprsweb, cb_gprsapp, cb_webaccess, cb_paytransfer, cb_paymentrevert, cb_gtalk,
			cb_smssend, cb_rechargeright;
	private Spinner sp_country, sp_state, sp_city;
	private Button btn_creteuser, btn_contact;
	/**
	 * Holds the text form of isState; onClick reassigns it once per check box, so after a create
	 * attempt it reflects only the last box examined (recharge right).
	 */
	private String selectedState = "";
	/**
	 * Display rows for the contact dialog, each in the form name, newline, number; cleared and
	 * refilled every time the dialog opens.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Holds a ContactBean for each contact row, built in the same loop as nameListc and cleared at
	 * the same time.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	CustomAdapter adapter;
	private ArrayAdapter<String> adapterc;
	/**
	 * Text of the last picked contact row from its newline onward; FetchFromContact returns it.
	 */
	String cnumberc = "";
	/**
	 * Working copy of the picked number while it is trimmed, reduced to digits and cut to length;
	 * reset to an empty string once written into the field.
	 */
	String fetchednumberc = "";
	/**
	 * Boxed Boolean that stays null until the first create attempt passes validation.
	 */
	Boolean isState;
	String TAG = "CreatuserFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_creatuser, container, false);
		// Writes 16 into the shared static AppUtils.position each time the view is built; the
		// value stays until other code overwrites it.
		AppUtils.position = 16;
		// initComponents must run before addComponents and the spinner setup below, because both
		// dereference the widget fields it assigns.
		initComponents(view);
		addComponents();

		/** country combo */
		ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.country, android.R.layout.simple_spinner_item);
		sp_country.setAdapter(adapterCountry);

		/** state combo */
		ArrayAdapter<CharSequence> adapterState = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.state_list, android.R.layout.simple_spinner_item);
		// While the state spinner sits at position 0, no branch of the listener below matches, so
		// the city spinner has no adapter, its selected item is null, and onClick rejects the form
		// with "Invalid City".
		sp_state.setAdapter(adapterState);

		// each state position loads its own city list
		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
				// The returned item is discarded; the choice of city list rests on pos alone.
				parent.getItemAtPosition(pos);

				// Positions 1 to 35 each load one city array, so this mapping depends on the order
				// of entries in R.array.state_list; for example pos 10 loads city_delhi. Any other
				// position, including a return to 0, leaves the city list that was last loaded in
				// place.
				if (pos == 1) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_ani, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 2) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_ap, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 3) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_asam, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 4) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_arunachal, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 5) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_bihar, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 6) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_Chandigarh, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 7) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_chatisgadh, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 8) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_dadra_haveli, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 9) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_diu_daman, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 10) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_delhi, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 11) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_goa, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 12) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_gujarat, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 13) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_hariyana, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 14) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_hp, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 15) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_jk, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 16) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_jahrkhand, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 17) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_karnataka, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 18) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_karela, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 19) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_lakshdweep, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 20) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_mp, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 21) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_maharastra, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 22) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_manipur, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 23) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_meghalaya, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 24) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_mizoram, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 25) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_nagaland, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 26) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_orissa, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 27) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_punjab, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 28) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_pondichery, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 29) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_raj, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 30) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_sikkim, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 31) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_tamilnadu, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 32) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_tripura, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 33) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_uttranchal, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 34) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_up, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				} else if (pos == 35) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(getActivity(),
							R.array.city_wb, android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);

				}
			}

			// Leaves the city spinner unchanged when the selection disappears.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	/**
	 * Looks up every widget by id in fragment_creatuser; a missing id leaves its field null, and
	 * the first later call on it throws a NullPointerException.
	 */
	private void initComponents(View view) {
		et_username = (EditText) view.findViewById(R.id.et_uname);
		et_firstname = (EditText) view.findViewById(R.id.et_firstname);
		et_lastname = (EditText) view.findViewById(R.id.et_lastname);
		// The mobile field is bound to the id customer; both the contact picker and the
		// 10-character check in onClick work on this field.
		et_mobile = (EditText) view.findViewById(R.id.customer);
		et_email = (EditText) view.findViewById(R.id.et_email);
		et_address = (EditText) view.findViewById(R.id.et_address);
		cb_sms = (CheckBox) view.findViewById(R.id.chbSms);
		cb_gprsweb = (CheckBox) view.findViewById(R.id.chbGprsWeb);
		cb_gprsapp = (CheckBox) view.findViewById(R.id.chbGprsWeb);
		cb_webaccess = (CheckBox) view.findViewById(R.id.chkbxWebAccess);
		cb_paytransfer = (CheckBox) view.findViewById(R.id.chkbxPayTransfer);
		cb_paymentrevert = (CheckBox) view.findViewById(R.id.chkbxPayRevert);
		cb_gtalk = (CheckBox) view.findViewById(R.id.chkbxGtalk);
		cb_smssend = (CheckBox) view.findViewById(R.id.chkbxSmsSend);
		cb_rechargeright = (CheckBox) view.findViewById(R.id.chkbxRechargeRight);
		sp_country = (Spinner) view.findViewById(R.id.spinner_country);
		sp_state = (Spinner) view.findViewById(R.id.spinner_state);
		sp_city = (Spinner) view.findViewById(R.id.spinner_city);
		btn_creteuser = (Button) view.findViewById(R.id.btn_createuser);
		btn_contact = (Button) view.findViewById(R.id.btn_phonebook);
	}

	/**
	 * Routes both buttons to this fragment's onClick.
	 */
	private void addComponents() {
		btn_creteuser.setOnClickListener(this);
		btn_contact.setOnClickListener(this);
	}

	/**
	 * Casts the host activity to BaseNavigationActivity, so the fragment throws ClassCastException
	 * in any other host; it sets the toolbar title and hides both tab strips.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.creat_user));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The two checks are separate ifs, but a view can be only one of the buttons, so at most
		// one branch runs per click.
		if (v == btn_contact) {
			FetchFromContact(et_mobile);
		}

		if (v == btn_creteuser) {

			// Values are trimmed once and held in final locals so the worker thread below can
			// capture them after the UI has moved on.
			final String userName = et_username.getText().toString().trim();
			final String firstName = et_firstname.getText().toString().trim();
			final String lastName = et_lastname.getText().toString().trim();
			final String mobileNo = et_mobile.getText().toString().trim();
			final String emailId = et_email.getText().toString().trim();
			final String address = et_address.getText().toString().trim();

			// Checks stop at the first failure and show a toast; lengths are taken after trimming.
			// Username, first name, last name and email need at least 2 characters, the address at
			// least 4, and the mobile exactly 10 characters of any kind. For example "  ab " trims
			// to "ab" and passes, while "a" fails.
			if (userName.length() <= 1) {
				Toast.makeText(this.getActivity(), "Invalid Username", Toast.LENGTH_SHORT).show();
			} else if (firstName.length() <= 1) {
				Toast.makeText(this.getActivity(), "Invalid Firstname", Toast.LENGTH_SHORT).show();
			} else if (lastName.length() <= 1) {
				Toast.makeText(this.getActivity(), "Invalid Lastname", Toast.LENGTH_SHORT).show();
			} else if (mobileNo.length() != 10) {
				Toast.makeText(this.getActivity(), "Invalid Mobileno", Toast.LENGTH_SHORT).show();
			} else if (emailId.length() <= 1) {
				Toast.makeText(this.getActivity(), "Invalid Email", Toast.LENGTH_SHORT).show();
			} else if (address.length() <= 3) {
				Toast.makeText(this.getActivity(), "Invalid Address", Toast.LENGTH_SHORT).show();
			} else if (sp_city.getSelectedItem() == null) {
				Toast.makeText(this.getActivity(), "Invalid City", Toast.LENGTH_SHORT).show();
			} else {
				//********************************* checkbox check ********************************

				/*SMS*/
				if (cb_sms.isChecked()) {
					// Each of the nine blocks sets isState and selectedState from one box and
					// prints them; the next block overwrites both. The request below reads
					// isChecked directly rather than these fields.
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("sms-> state is--" + isState);
					System.out.println("sms-> selectedState  is--" + selectedState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("sms-> selectedState is--" + isState);
					System.out.println("sms-> selectedState  is--" + selectedState);
				}
				/*GPRS/WEB*/
				if (cb_gprsweb.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("gprs/web-> state is--" + isState);
					System.out.println("sms-> selectedState  is--" + selectedState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("gprs/web-> state is--" + isState);
					System.out.println("sms-> selectedState  is--" + selectedState);
				}
				/*GPRS/APP*/
				if (cb_gprsapp.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("gprs/app-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("gprs/app-> state is--" + isState);
				}
				/*WebAccess*/
				if (cb_webaccess.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("web access-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("web access-> state is--" + isState);
				}
				/*PayTransfer*/
				if (cb_paytransfer.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				}
				/*Pay Revert*/
				if (cb_paymentrevert.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				}
				/*GTalk*/
				if (cb_gtalk.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("Gtalk-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("Gtalk-> state is--" + isState);
				}
				/*Sms Send*/
				if (cb_smssend.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("Sms Send-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("Sms Send-> state is--" + isState);
				}
				/*Recharge Right*/
				if (cb_rechargeright.isChecked()) {
					isState = true;
					selectedState = String.valueOf(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				} else {
					isState = false;
					selectedState = String.valueOf(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				}

				// Cannot be null here, because the city branch above has already handled that
				// case.
				final String posCity = sp_city.getSelectedItem().toString();
				System.out.println("selected city is----> " + posCity);

				// The modal progress dialog is shown on the UI thread before the worker starts and
				// is dismissed by the handler once the reply message arrives.
				final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!",
						"Please Wait...");
				// The network call runs on its own thread because Android throws
				// NetworkOnMainThreadException for network access on the main thread.
				Thread grpthread = new Thread() {

					// This field initializer runs when the anonymous Thread is constructed inside
					// onClick on the UI thread, so the Handler binds to the main Looper and
					// handleMessage runs on the main thread, where dialogs may be shown.
					private Handler grpmessageHandler2 = new Handler() {

						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							// run always sets what to 2, so the default branch only dismisses the
							// progress dialog.
							switch (grpmsg2.what) {
							case 2:
								// The "text" entry is filled on both paths of run: the server
								// reply on success, or the literal "Error" after an exception.
								String res = grpmsg2.getData().getString("text").trim();
								// The fragment may have been detached while the request ran;
								// getActivity then returns null and the info dialog is skipped.
								if (getActivity() != null) {
									getInfoDialog(res);
								}

								break;
							default:
								break;
							}
							// Runs after the switch in every case, so the progress dialog never
							// stays up once a message has been handled.
							progressDialog.dismiss();
						}

					};

					@Override
					public void run() {
						// Takes a Message from the shared pool; what is set to 2 to match the
						// handler's only case.
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						String grptext;
						try {

							// Builds the form fields of the POST in insertion order; each
							// permission flag is sent as "true" or "false", read from its check
							// box when the thread runs.
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

							nameValuePairs.add(new BasicNameValuePair("username", userName));
							nameValuePairs.add(new BasicNameValuePair("firstname", firstName));
							nameValuePairs.add(new BasicNameValuePair("lastname", lastName));
							nameValuePairs.add(new BasicNameValuePair("mobileno", mobileNo));
							nameValuePairs.add(new BasicNameValuePair("emailid", emailId));
							nameValuePairs.add(new BasicNameValuePair("address", address));
							nameValuePairs.add(new BasicNameValuePair("city", posCity));
							nameValuePairs.add(new BasicNameValuePair("sms", String.valueOf(cb_sms.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("gprsweb", String.valueOf(cb_gprsweb.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("gprsapp", String.valueOf(cb_gprsapp.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("webaccess", String.valueOf(cb_webaccess.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("paytransfer", String.valueOf(cb_paytransfer.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("payrevert", String.valueOf(cb_paymentrevert.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("gtalk", String.valueOf(cb_gtalk.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("smssend", String.valueOf(cb_smssend.isChecked())));
							nameValuePairs.add(new BasicNameValuePair("rechargeright", String.valueOf(cb_rechargeright.isChecked())));

							// Adds the values stored in AppUtils.RECHARGE_REQUEST_MOBILENO and
							// AppUtils.RECHARGE_REQUEST_PIN, plus the fixed source ANDROID and the
							// Cmd value RegAc.
							nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
							nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
							nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));
							nameValuePairs.add(new BasicNameValuePair("Cmd", "RegAc"));

							// Blocks this worker thread until executeHttpPost returns its string
							// result, which becomes the message text.
							grptext = CustomHttpClient
									.executeHttpPost("http://portal.topup.example/ReCharge/APIAndroid.aspx", nameValuePairs);
							Log.e(TAG, "url----http://portal.topup.example/ReCharge/APIAndroid.aspx");

							Bundle b = new Bundle();
							b.putString("text", grptext);
							grpresp.setData(b);
							System.out.println("url----" + grpresp);

						} catch (Exception ex) {

							// Any exception, from the network or elsewhere in the try block, is
							// reduced to the literal "Error", which the user then sees in the info
							// dialog; the stack trace goes only to the log.
							grptext = "Error";
							Bundle b = new Bundle();
							b.putString("text", grptext);
							grpresp.setData(b);
							ex.printStackTrace();
						}

						// Queues the message on the main-thread handler, which shows the result
						// and dismisses the progress dialog.
						grpmessageHandler2.sendMessage(grpresp);
					}
				};
				grpthread.start();
			}
		}
	}

	/**
	 * Shows the server reply in a dialog that cannot be cancelled by back or outside touches, so
	 * the user must tap OK or Cancel. OK dismisses it and asks the host activity to open the home
	 * page; Cancel only dismisses it and leaves the form as filled.
	 */
	private void getInfoDialog(String msg) {

		final Dialog dialog2 = new Dialog(this.getActivity());
		// setup your dialog layout
		dialog2.getWindow();
		// requestWindowFeature must come before setContentView, otherwise the framework throws an
		// AndroidRuntimeException.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		// Applied after setContentView so the dialog window spans the full width and wraps its
		// height.
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView heading = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		heading.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		// Lets a long reply scroll inside the message view instead of being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		// if button is clicked, close the custom dialog and go to the home page
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				((BaseNavigationActivity) getActivity()).openHomePage();
			}

		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		// if button is clicked, close the custom dialog
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});
		dialog2.show();

	}

	// ===================Fetch From Contact==========================================================
	public String FetchFromContact(final EditText edt) {
		// ===========dialog=====================
		final Dialog viewDialog1123 = new Dialog(this.getActivity());
		// Opens a full-screen dialog with a dimmed background, containing a search box and a list
		// of every phone number on the device.
		viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory1123 = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView1123 = factory1123.inflate(R.layout.contactsearch, null);
		viewDialog1123.setContentView(dialogView1123);
		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog1123.show();

		final ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
		// Both lists are emptied first, so reopening the dialog does not duplicate earlier rows.
		listc.clear();
		nameListc.clear();

		// Queries the phone-number table, which holds one row per number, so a contact with two
		// numbers appears twice; the query needs the READ_CONTACTS permission and throws
		// SecurityException without it.
		Cursor cursor = this.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(name);
			contactBean.setPhoneNo(number);
			listc.add(contactBean);
			// The newline between name and number is the separator the click handler below relies
			// on to find the number.
			nameListc.add(name + "\n" + number);
		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		// Together with the TextWatcher below, this narrows the list to rows that match the typed
		// text through the adapter's filter.
		listView.setTextFilterEnabled(true);

		// takes the number part of the row, keeps digits only and at most the last 10
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Assumes the root of R.layout.contactrow is a TextView; the row's text is name,
				// newline, number.
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the newline and everything after it. Example: "Ann\n+1 (555) 010-2233"
				// gives "\n+1 (555) 010-2233", trim drops the newline, SplRemoverInt gives
				// "15550102233", and the length check below keeps the last 10 digits,
				// "5550102233".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog1123.dismiss();
				// Cutting to the last 10 digits drops a leading country code; shorter numbers pass
				// through unchanged and later fail the 10-character check in onClick.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				edt.setText(fetchednumberc, BufferType.EDITABLE);
				// Cleared so the next pick starts empty; cnumberc still keeps the last picked row
				// text.
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				adapterc.getFilter().filter(cs);
			}

		});
		// Sorts listc by name with String.compareTo, which is case-sensitive, so names starting
		// with capitals come first; the list view keeps showing nameListc in query order.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean contact1, ContactBean contact2) {
					return contact1.getName().compareTo(contact2.getName());
				}
			});
		}
		// The dialog is non-blocking, so this returns cnumberc as it stood when the dialog opened:
		// the previous pick's text, or an empty string before any pick. onClick ignores the
		// returned value.
		return cnumberc;
	}

	// ===============From Fetch Contact========================
	public String SplRemoverInt(String s) {
		// Removes every character that is not a digit; input without digits yields an empty
		// string.
		return s.replaceAll("[^\\d]", "");
	}
}
