/*
 * Builds the create-user form screen: it inflates the layout, binds the fields, fills the country
 * and state spinners, and swaps the city list whenever a state is picked. On the create button,
 * onClick validates the trimmed text fields and the city choice. It then posts the form, the
 * permission checkbox flags and two values held in AppUtils on a background thread, and shows the
 * reply in an info dialog through a Handler on the UI thread. The phonebook button opens a
 * searchable contacts dialog that writes the last ten digits of the tapped number into the mobile
 * field. initComponents must run before addComponents and before any listener fires, because every
 * handler reads the view fields it assigns.
 */
package com.cyvotra.fast.recharge.fragments;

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
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own click listener for both buttons, and onClick tells them apart by
 * comparing view identity.
 */
public class CreatuserFragment extends BaseFragment implements
		View.OnClickListener {

	CustomAdapter adapter;
	/**
	 * Adapter for the contact dialog's list, created anew on each FetchFromContact call; the
	 * search box's text watcher reads this field to filter the list.
	 */
	private ArrayAdapter<String> adapterc;
	private EditText et_username, et_firstname, et_lastname, et_mobile,
			et_email, et_address;
	private CheckBox cb_sms, cb_gprsweb, cb_gprsapp, cb_webaccess,
			cb_paytransfer, cb_paymentrevert, cb_gtalk, cb_smssend,
			cb_rechargeright;
	private Spinner sp_country, sp_state, sp_city;
	private Button btn_creteuser, btn_contact;
	/**
	 * Scratch values rewritten by every permission branch in onClick, so afterwards they hold only
	 * the recharge-right checkbox's state; the posted flags are read from the checkboxes again
	 * instead.
	 */
	Boolean isState;
	private String selectedState = "";

	// CONTACTS
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * One ContactBean per phone row, cleared and refilled in step with nameListc each time the
	 * contact dialog opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Holds the text of the last tapped contact row from its newline onward; FetchFromContact
	 * returns this field.
	 */
	String cnumberc = "";
	/**
	 * Working copy of the tapped number, reduced to digits and at most ten characters, then reset
	 * to empty after it is written to the target field.
	 */
	String fetchednumberc = "";
	String TAG = "CreatuserFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_creatuser, container,
				false);
		AppUtils.position = 16;
		// Binds the views first, because addComponents calls setOnClickListener on the button
		// fields, which would still be null without this step.
		initComponents(view);
		addComponents();
		// The country spinner is only filled here; onClick never reads its selection, so the
		// country is not posted.
		ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter
				.createFromResource(getActivity(), R.array.country,
						android.R.layout.simple_spinner_item);
		sp_country.setAdapter(adapterCountry);

		ArrayAdapter<CharSequence> adapterState = ArrayAdapter
				.createFromResource(getActivity(), R.array.state_list,
						android.R.layout.simple_spinner_item);
		sp_state.setAdapter(adapterState);

		// Until this listener sets a city adapter the city spinner has none, so getSelectedItem
		// returns null and onClick rejects the form with "Invalid City".
		sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				parent.getItemAtPosition(pos);

				// Positions 1 to 35 each map to one city array in the order of R.array.state_list,
				// so reordering that array means reordering these branches. Position 0, or any
				// position above 35, leaves the current city list in place. For example, picking
				// the entry at position 2 loads R.array.city_ap.
				if (pos == 1) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_ani,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 2) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_ap,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 3) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_asam,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 4) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_arunachal,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 5) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_bihar,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 6) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_Chandigarh,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

				else if (pos == 7) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_chatisgadh,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 8) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_dadra_haveli,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 9) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_diu_daman,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 10) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_delhi,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 11) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_goa,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 12) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_gujarat,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 13) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_hariyana,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 14) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_hp,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 15) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_jk,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 16) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_jahrkhand,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 17) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_karnataka,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 18) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_karela,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 19) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_lakshdweep,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 20) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_mp,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 21) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_maharastra,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 22) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_manipur,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 23) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_meghalaya,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 24) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_mizoram,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 25) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_nagaland,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 26) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_orissa,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 27) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_punjab,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 28) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_pondichery,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 29) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_raj,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 30) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_sikkim,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 31) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_tamilnadu,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 32) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_tripura,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 33) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_uttranchal,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 34) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_up,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 35) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_wb,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}
			}

			// Nothing is selected: the city adapter is left as it was.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		return view;
	}

	/**
	 * Looks up every input view in the inflated layout and stores it in a field for onClick and
	 * the listeners.
	 */
	private void initComponents(View view) {
		// initialising edittext
		et_username = (EditText) view.findViewById(R.id.et_uname);
		et_firstname = (EditText) view.findViewById(R.id.et_firstname);
		et_lastname = (EditText) view.findViewById(R.id.et_lastname);
		// The mobile field is also the field that the contact picker fills.
		et_mobile = (EditText) view.findViewById(R.id.customer);
		et_email = (EditText) view.findViewById(R.id.et_email);
		et_address = (EditText) view.findViewById(R.id.et_address);

		// initialising checkbox
		cb_sms = (CheckBox) view.findViewById(R.id.chbSms);
		cb_gprsweb = (CheckBox) view.findViewById(R.id.chbGprsWeb);
		cb_gprsapp = (CheckBox) view.findViewById(R.id.chbGprsWeb);
		cb_webaccess = (CheckBox) view.findViewById(R.id.chkbxWebAccess);
		cb_paytransfer = (CheckBox) view.findViewById(R.id.chkbxPayTransfer);
		cb_paymentrevert = (CheckBox) view.findViewById(R.id.chkbxPayRevert);
		cb_gtalk = (CheckBox) view.findViewById(R.id.chkbxGtalk);
		cb_smssend = (CheckBox) view.findViewById(R.id.chkbxSmsSend);
		cb_rechargeright = (CheckBox) view.findViewById(R.id.chkbxRechargeRight);

		// initialising spinner
		sp_country = (Spinner) view.findViewById(R.id.spinner_country);
		sp_state = (Spinner) view.findViewById(R.id.spinner_state);
		sp_city = (Spinner) view.findViewById(R.id.spinner_city);

		// initialising button
		btn_creteuser = (Button) view.findViewById(R.id.btn_createuser);
		btn_contact = (Button) view.findViewById(R.id.btn_phonebook);
	}

	/**
	 * Registers this fragment as the click handler for the create and phonebook buttons.
	 */
	private void addComponents() {
		btn_creteuser.setOnClickListener(this);
		btn_contact.setOnClickListener(this);
	}

	/**
	 * Casts the host to BaseNavigationActivity, so hosting this fragment in any other activity
	 * throws ClassCastException. It sets the toolbar title and hides both tab bars for this
	 * screen.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(
				getString(R.string.creat_user));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Two independent checks; a view is at most one of the buttons, so at most one branch runs
		// per click.
		if (v == btn_contact) {

			FetchFromContact(et_mobile);
		}
		if (v == btn_creteuser) {

			// Trimming means surrounding spaces do not count toward the length checks, e.g. "  a "
			// becomes "a", length 1, and is rejected as an invalid username.
			final String userName = et_username.getText().toString().trim();
			final String firstName = et_firstname.getText().toString().trim();
			final String lastName = et_lastname.getText().toString().trim();
			final String mobileNo = et_mobile.getText().toString().trim();
			final String emailId = et_email.getText().toString().trim();
			final String address = et_address.getText().toString().trim();

			// The first failing check shows a toast and returns, so the order decides which
			// message appears. Username, first and last name need at least 2 characters, email at
			// least 2, and address at least 4. None of the fields' contents are otherwise checked.
			if (userName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Username",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (firstName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Firstname",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (lastName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Lastname",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (mobileNo.length() != 10) {
				// The length must be exactly 10 characters of any kind, e.g. "98765 43210" is 11
				// and fails. The contact picker supplies bare ten-digit values.
				Toast.makeText(getActivity(), "Invalid Mobileno",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (emailId.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Email",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (address.length() <= 3) {
				Toast.makeText(getActivity(), "Invalid Address",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else if (sp_city.getSelectedItem() == null) {
				Toast.makeText(getActivity(), "Invalid City",
						Toast.LENGTH_SHORT).show();
				return;
			}

			else {

				// These branches only set scratch fields and print to stdout; the values actually
				// posted are recomputed below directly from the checkboxes.
				if (cb_sms.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("sms-> state is--" + isState);
					System.out.println("sms-> selectedState  is--"
							+ selectedState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("sms-> selectedState is--" + isState);
					System.out.println("sms-> selectedState  is--"
							+ selectedState);
				}
				if (cb_gprsweb.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/web-> state is--" + isState);
					System.out.println("sms-> selectedState  is--"
							+ selectedState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/web-> state is--" + isState);
					System.out.println("sms-> selectedState  is--"
							+ selectedState);
				}
				if (cb_gprsapp.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/app-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/app-> state is--" + isState);
				}
				if (cb_webaccess.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("web access-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("web access-> state is--" + isState);
				}
				if (cb_paytransfer.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				}
				if (cb_paymentrevert.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				}
				if (cb_gtalk.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Gtalk-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Gtalk-> state is--" + isState);
				}
				if (cb_smssend.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Sms Send-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Sms Send-> state is--" + isState);
				}
				if (cb_rechargeright.isChecked()) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				}

				// The city check above ensures getSelectedItem is not null here.
				final String posCity = sp_city.getSelectedItem().toString();
				// Boolean.toString gives the literal strings "true" or "false" that are sent as
				// each permission flag.
				final String smsState = Boolean.toString(cb_sms.isChecked());
				final String gprsWebState = Boolean.toString(cb_gprsweb.isChecked());
				final String gprsAppState = Boolean.toString(cb_gprsapp.isChecked());
				final String webAccessState = Boolean.toString(cb_webaccess.isChecked());
				final String payTransferState = Boolean.toString(cb_paytransfer.isChecked());
				final String payRevertState = Boolean.toString(cb_paymentrevert.isChecked());
				final String gtalkState = Boolean.toString(cb_gtalk.isChecked());
				final String smsSendState = Boolean.toString(cb_smssend.isChecked());
				final String rechargeRightState = Boolean.toString(cb_rechargeright.isChecked());
				System.out.println("selected city is----> " + posCity);

				// Shown on the UI thread before the worker starts; the handler dismisses it when
				// the worker's message arrives.
				final ProgressDialog progressDialog = ProgressDialog.show(
						getActivity(), "Sending Request!!!", "Please Wait...");

				// The form values are final locals so the anonymous thread can capture them after
				// onClick returns.
				new Thread() {
					// shows the server response on the UI thread
					private Handler messageHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							// Only code 2 is handled, and run always sends code 2, both on success
							// and on failure.
							case 2:
								// handle the network response
								String res = msg.getData().getString("text")
										.trim();
								// getActivity is null if the fragment was detached while the
								// request was running; the dialog is then skipped, but the
								// progress dialog is still dismissed below.
								if (getActivity() != null) {
									getInfoDialog(res);
								}
								break;
							}
							// Placed outside the switch so the progress dialog closes for any
							// message code.
							progressDialog.dismiss();
						}
					};

					@Override
					public void run() {

						String text;
						// Message.obtain takes a message from the platform pool instead of
						// allocating a new one.
						Message response = Message.obtain();
						response.what = 2;

						try {
							// send data
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);
							nameValuePairs.add(new BasicNameValuePair(
									"username", userName));
							nameValuePairs.add(new BasicNameValuePair(
									"firstname", firstName));
							nameValuePairs.add(new BasicNameValuePair(
									"lastname", lastName));
							nameValuePairs.add(new BasicNameValuePair(
									"mobileno", mobileNo));
							nameValuePairs.add(new BasicNameValuePair(
									"emailid", emailId));
							nameValuePairs.add(new BasicNameValuePair(
									"address", address));
							nameValuePairs.add(new BasicNameValuePair("city",
									posCity));
							nameValuePairs.add(new BasicNameValuePair("sms",
									smsState));
							nameValuePairs.add(new BasicNameValuePair("gprsweb",
									gprsWebState));
							nameValuePairs.add(new BasicNameValuePair("gprsapp",
									gprsAppState));
							nameValuePairs.add(new BasicNameValuePair(
									"webaccess", webAccessState));
							nameValuePairs.add(new BasicNameValuePair(
									"paytransfer", payTransferState));
							nameValuePairs.add(new BasicNameValuePair(
									"payrevert", payRevertState));
							nameValuePairs.add(new BasicNameValuePair("gtalk",
									gtalkState));
							nameValuePairs.add(new BasicNameValuePair(
									"smssend", smsSendState));
							nameValuePairs.add(new BasicNameValuePair(
									"rechargeright", rechargeRightState));
							// Adds the AppUtils mobile number and pin fields, the fixed source
							// "ANDROID" and the fixed Cmd value "RegAc" after the form fields.
							nameValuePairs.add(new BasicNameValuePair("Mob",
									AppUtils.RECHARGE_REQUEST_MOBILENO));
							nameValuePairs.add(new BasicNameValuePair("pin",
									AppUtils.RECHARGE_REQUEST_PIN));
							nameValuePairs.add(new BasicNameValuePair("source",
									"ANDROID"));
							nameValuePairs.add(new BasicNameValuePair("Cmd",
									"RegAc"));
							// http post
							text = CustomHttpClient.executeHttpPost(
									"https://sell.recharge.example/ReCharge/APIAndroid.aspx",
									nameValuePairs);
							Log.e(TAG, "url----https://sell.recharge.example/ReCharge/APIAndroid.aspx");
							// The reply text travels to the handler in a Bundle under the key
							// "text", which handleMessage reads back and trims.
							Bundle bundle = new Bundle();
							bundle.putString("text", text);
							response.setData(bundle);

							System.out.println("url----" + response);
						} catch (Exception ex) {

							// Any exception from building or posting the request turns into the
							// reply "Error", which the same info dialog shows.
							text = "Error";
							Bundle bundle = new Bundle();
							bundle.putString("text", text);
							response.setData(bundle);
							ex.printStackTrace();
						}

						// Sent on both paths, so the handler runs and the progress dialog is
						// dismissed whether the post succeeded or failed.
						messageHandler.sendMessage(response);
					}

				}.start();

			}

		}

	}

	/**
	 * Shows the server reply in a custom dialog that is not cancelable, so back or an outside tap
	 * does nothing. OK closes it and asks the host activity to open its home page; Cancel only
	 * closes it and leaves the form as filled.
	 */
	private void getInfoDialog(String message) {

		final Dialog infoDialog = new Dialog(getActivity());
		infoDialog.getWindow();
		// requestWindowFeature must come before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.customdialog);
		// Applied after the content view is set, to stretch the dialog to the full screen width.
		infoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final TextView textView3 = (TextView) infoDialog
				.findViewById(R.id.textViewtitle1);
		textView3.setText("Info");
		final TextView textServicemsg = (TextView) infoDialog
				.findViewById(R.id.textViewmsg1);
		textServicemsg.setText(message);
		// Lets a long reply scroll inside the message TextView instead of being cut off.
		textServicemsg.setMovementMethod(new ScrollingMovementMethod());

		infoDialog.setCancelable(false);

		final Button buttonOK = (Button) infoDialog
				.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				infoDialog.dismiss();
				((BaseNavigationActivity) getActivity()).openHomePage();
			}
		});

		final Button buttonCancel = (Button) infoDialog
				.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                infoDialog.dismiss();
            }
		});

		infoDialog.show();

	}

	// CONTACT START

	public String FetchFromContact(final EditText edt) {
		// Opens a full-screen dialog listing every row of the phone-number table, so a contact
		// with two numbers appears twice. The query needs the READ_CONTACTS permission, without
		// which the content resolver throws SecurityException. The dialog is non-blocking, so the
		// method returns before the user taps a row.
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim the background
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.contactsearch, null);
		dialog.setContentView(v);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.show();
		ListView contactListView = (ListView) v.findViewById(R.id.ListView01);
		// Both lists are cleared so that reopening the dialog does not append a second copy of
		// every contact.
		listc.clear();
		nameListc.clear();

		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		// moveToNext returns false after the last row, so an empty phonebook yields an empty list.
		while (cursor.moveToNext()) {
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phoneNumber);
			listc.add(contact);

			// Each row's text is the name, a newline, then the number; the click handler splits on
			// this newline to recover the number.
			nameListc.add(name + "\n" + phoneNumber);

		}

		// done with the cursor
		cursor.close();

		// ArrayAdapter's default filter matches case-insensitively on the start of the row text or
		// the start of any space-separated word in it, so typing part of a name or number prefix
		// narrows the list.
		adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow,
				nameListc); // here we attach listadapter to be displayed on
							// listview

		contactListView.setAdapter(adapterc);

		contactListView.setTextFilterEnabled(true);

		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The row layout's view is a TextView holding the "name\nnumber" string built
				// above.
				cnumberc = ((TextView) itemView).getText().toString();
				// Rows built above always contain the newline. The substring keeps it together
				// with the number, and the following trim removes it.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// Strips every non-digit, e.g. "+91 98765-43210" becomes "919876543210", 12
				// digits.
				fetchednumberc = SplRemoverInt(fetchednumberc);

				dialog.dismiss();
				// Longer numbers keep only their last ten digits, so "919876543210" becomes
				// "9876543210" and passes the mobile check. Shorter numbers are written unchanged
				// and will fail that check.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}

				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);

				// Cleared so the next pick starts from an empty value.
				fetchednumberc = "";
			}
		});

		EditText contactTxt = (EditText) v.findViewById(R.id.EditText01);

		// Only onTextChanged acts: each edit re-runs the adapter filter with the whole current
		// query, and the filter updates the list asynchronously.
		contactTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapterc.getFilter().filter(s);
			}
		});

		// Sorts listc by name with case-sensitive compareTo, so upper-case names come before
		// lower-case ones; the rows shown come from nameListc, which is left in cursor order.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean object1, ContactBean object2) {
					return object1.getName().compareTo(object2.getName());
				}
			});

		}

		// Because the dialog does not block, this is the value left by an earlier pick, or empty
		// the first time; onClick ignores the return value.
		return cnumberc;
	}

	/**
	 * Removes every character that is not a decimal digit, e.g. "+91 (98) 765" becomes "9198765";
	 * an input with no digits gives an empty string.
	 */
	public String SplRemoverInt(String p) {
		return p.replaceAll("[^\\d]", "");
	}
}
