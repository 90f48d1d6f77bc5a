/*
 * Builds a form for creating a new user account, validates it, and posts it to the recharge server
 * with the command RegAc. onCreateView inflates the layout and binds the widgets through
 * initComponents, then registers click handling through addComponents. It fills the country and
 * state spinners, and each state choice loads a matching city list. The phonebook button opens a
 * searchable contact picker that writes a ten-digit number into the mobile field. The create
 * button checks the text fields and requires a city. It then sends every value from a background
 * thread, and a Handler on the UI thread shows the reply in an info dialog.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that serves as both the create-user screen's click listener and the owner of its
 * dialogs. The widget fields must be bound by initComponents before any listener or onClick code
 * touches them.
 */
public class CreatuserFragment extends BaseFragment implements OnClickListener {
	CustomAdapter adapter;
	private EditText et_username, et_firstname, et_lastname, et_mobile,
			et_email, et_address;
	private CheckBox cb_sms, cb_gprsweb, cb_gprsapp, cb_webaccess,
			cb_paytransfer, cb_paymentrevert, cb_gtalk, cb_smssend,
			cb_rechargeright;
	private Spinner sp_country, sp_state, sp_city;
	private Button btn_creteuser;
	private Button btn_contact;
	Boolean isState;
	private String selectedState = "";
	/**
	 * Display strings for the contact picker, each "name\nnumber", in cursor order; this list
	 * backs adapterc and is cleared on every picker opening.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Contact beans collected alongside nameListc from the same cursor rows; the list shown to the
	 * user comes from nameListc, not from this list.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private ArrayAdapter<String> adapterc;
	/**
	 * Scratch strings for the picked contact: cnumberc keeps the raw text from the newline onward,
	 * and fetchednumberc holds the cleaned digits until they are written to the field.
	 */
	String cnumberc = "", fetchednumberc = "";
	String TAG = "CreatuserFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment machinery adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_creatuser, container,
				false);
		AppUtils.position = 16;

		// Binding must come before addComponents and the spinner setup below, which all
		// dereference the fields set here.
		initComponents(view);
		addComponents();
		// Country and state entries come from fixed string-array resources; the city spinner gets
		// no adapter here, so it stays empty until a state is picked.
		ArrayAdapter<CharSequence> adapterCountry = ArrayAdapter
				.createFromResource(getActivity(), R.array.country,
						android.R.layout.simple_spinner_item);
		sp_country.setAdapter(adapterCountry);

		ArrayAdapter<CharSequence> adapterState = ArrayAdapter
				.createFromResource(getActivity(), R.array.state_list,
						android.R.layout.simple_spinner_item);
		sp_state.setAdapter(adapterState);
		// Maps the selected state's position to its city array; the order of the branches must
		// match the order of entries in R.array.state_list.
		sp_state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int pos, long id) {

				parent.getItemAtPosition(pos);

				// Position 0 (and any position above 35) matches no branch, so the city spinner
				// keeps whatever adapter it had, or none on first load. For example, picking
				// position 10 swaps in R.array.city_delhi.
				if (pos == 1) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(), R.array.city_ani,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 2) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(), R.array.city_ap,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 3) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_asam,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 4) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_arunachal,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 5) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_bihar,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 6) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(),
									R.array.city_Chandigarh,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 7) {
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
							.createFromResource(getActivity(), R.array.city_goa,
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
							.createFromResource(getActivity(), R.array.city_mp,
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
							.createFromResource(getActivity(), R.array.city_up,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				} else if (pos == 35) {
					ArrayAdapter<CharSequence> adapterCity = ArrayAdapter
							.createFromResource(getActivity(), R.array.city_wb,
									android.R.layout.simple_spinner_item);
					sp_city.setAdapter(adapterCity);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	/**
	 * Looks up every input widget in the inflated layout and stores it in the fragment fields that
	 * onClick later reads.
	 */
	private void initComponents(View view) {
		et_username = (EditText) view.findViewById(R.id.et_uname);
		et_firstname = (EditText) view.findViewById(R.id.et_firstname);
		et_lastname = (EditText) view.findViewById(R.id.et_lastname);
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
	 * Routes both buttons to this fragment's onClick, which tells them apart by reference
	 * comparison.
	 */
	private void addComponents() {

		btn_creteuser.setOnClickListener(this);
		btn_contact.setOnClickListener(this);

	}

	// ------------setToolbarForFragment--------------

	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.creat_user));
		((BaseNavigationActivity) getActivity()).getTabs()
				.setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(
				View.GONE);

	}

	/**
	 * Handles both buttons; the two checks are independent ifs, but a view can equal only one of
	 * the two buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_contact) {
			// Opens the contact picker, which fills et_mobile asynchronously when a row is tapped;
			// the returned string is ignored here.
			FetchFromContact(et_mobile);
		}

		if (v == btn_creteuser) {

			// Values are trimmed and captured as final locals so the background thread below can
			// read them without touching any view.
			final String userName = et_username.getText().toString().trim();
			final String firstName = et_firstname.getText().toString().trim();
			final String lastName = et_lastname.getText().toString().trim();
			final String mobileNo = et_mobile.getText().toString().trim();
			final String emailId = et_email.getText().toString().trim();
			final String address = et_address.getText().toString().trim();

			// Checks run in order and only the first failure is shown. Username, first name, last
			// name and email need at least 2 characters, the mobile number exactly 10 characters,
			// and the address at least 4. For example, "ab" passes as a username while "a" does
			// not. Only lengths are checked, so a 10-character mobile entry with letters still
			// passes.
			if (userName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Username",
						Toast.LENGTH_SHORT).show();

			} else if (firstName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Firstname",
						Toast.LENGTH_SHORT).show();
			} else if (lastName.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Lastname",
						Toast.LENGTH_SHORT).show();
			} else if (mobileNo.length() != 10) {
				// A pasted number such as "+91 1234567890" has 14 characters after trimming and is
				// rejected here; the contact picker strips it to 10 digits instead.
				Toast.makeText(getActivity(), "Invalid Mobileno",
						Toast.LENGTH_SHORT).show();
			} else if (emailId.length() <= 1) {
				Toast.makeText(getActivity(), "Invalid Email",
						Toast.LENGTH_SHORT).show();
			} else if (address.length() <= 3) {
				Toast.makeText(getActivity(), "Invalid Address",
						Toast.LENGTH_SHORT).show();
			} else {


				if (cb_sms.isChecked() == true) {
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

				
				if (cb_gprsweb.isChecked() == true) {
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

				if (cb_gprsapp.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/app-> state is--" + isState);

				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("gprs/app-> state is--" + isState);

				}
				if (cb_webaccess.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("web access-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("web access-> state is--" + isState);
				}

				
				if (cb_paytransfer.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Transfe-> state is--" + isState);
				}
				if (cb_paymentrevert.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Pay Revert-> state is--" + isState);
				}
				if (cb_gtalk.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Gtalk-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Gtalk-> state is--" + isState);
				}
				if (cb_smssend.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Sms Send-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Sms Send-> state is--" + isState);
				}
				if (cb_rechargeright.isChecked() == true) {
					isState = true;
					selectedState = Boolean.toString(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				} else {
					isState = false;
					selectedState = Boolean.toString(isState);
					System.out.println("Recharge Right-> state is--" + isState);
				}

				
				// getSelectedItem is null while no state has loaded a city list, so the request is
				// refused before any progress dialog appears.
				final Object cityItem = sp_city.getSelectedItem();
				if (cityItem == null) {
					Toast.makeText(getActivity(), "Invalid City",
							Toast.LENGTH_SHORT).show();
					return;
				}
				final String posCity = cityItem.toString();
				// Each permission flag is sent as the string "true" or "false", read directly from
				// its check box at this moment.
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

				// Shown on the UI thread before the worker starts; the handler below dismisses it
				// whatever the outcome.
				final ProgressDialog progressDialog = ProgressDialog.show(
						getActivity(), "Sending Request!!!", "Please Wait...");
				(new Thread() {
					// Created in the field initializer, which runs while onClick builds this
					// Thread on the UI thread, so the no-argument Handler binds to the main
					// Looper. handleMessage therefore runs where it may touch views and dialogs.
					private Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 2:
								String res = msg.getData().getString("text")
										.trim();
								// The fragment may have been detached while the request ran;
								// without an activity the dialog cannot be built, so the reply is
								// dropped.
								if (getActivity() != null) {
									getInfoDialog(res);
								}
								
								break;
							default:
								break;

							}
							// Runs for every message, whatever its what code, so the spinner never
							// stays up after a reply or an error.
							progressDialog.dismiss();

						}
					};

					// Runs off the UI thread. It always sends exactly one message with what set to
					// 2, carrying either the server reply or "Error" under the key "text".
					public void run() {
						Message response = Message.obtain();
						response.what = 2;

						try {

							String text = "";
							// The initial capacity of 1 only sizes the backing array; the list
							// grows to hold all 19 pairs.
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
							nameValuePairs.add(new BasicNameValuePair(
									"gprsweb", gprsWebState));
							nameValuePairs.add(new BasicNameValuePair(
									"gprsapp", gprsAppState));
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
							// Adds the stored login mobile number and PIN from AppUtils, so the
							// server can tie the new account to the current user.
							nameValuePairs.add(new BasicNameValuePair("Mob",
									AppUtils.RECHARGE_REQUEST_MOBILENO));
							nameValuePairs.add(new BasicNameValuePair("pin",
									AppUtils.RECHARGE_REQUEST_PIN));
							nameValuePairs.add(new BasicNameValuePair(
									"source", "ANDROID"));
							// Cmd selects the server operation; RegAc is the only command this
							// screen sends, alongside the fixed source tag.
							nameValuePairs.add(new BasicNameValuePair("Cmd",
									"RegAc"));

							 // Blocking network call, which is why it runs on this worker thread
							 // rather than the UI thread.
							 text = CustomHttpClient.executeHttpPost("https://recharge.example/ReCharge/APIAndroid.aspx",
										nameValuePairs);
								Log.e(TAG, "url----https://recharge.example/ReCharge/APIAndroid.aspx");
								Bundle b = new Bundle();
								b.putString("text", text);
								response.setData(b);
								
								System.out.println("url----" + response);
							

						} catch (Exception ex) {
							// Any failure, including network errors, is reported to the user as
							// the plain text "Error" rather than leaving the progress dialog open.
							String text = "Error";
							Bundle b = new Bundle();
							b.putString("text", text);
							response.setData(b);
							ex.printStackTrace();
						}
						
						// Posts the result to the main-thread handler, which builds the dialog and
						// dismisses the progress indicator.
						handler.sendMessage(response);

					}
				}).start();

			}
		}

	}

	/**
	 * Shows the server's reply in the custom dialog layout. OK dismisses it and returns to the
	 * home page through the host activity, while Cancel only dismisses it and leaves the form as
	 * filled.
	 */
	private void getInfoDialog(String msg1) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow();
		// Must be called before setContentView, because window features cannot be requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView textview = (TextView) dialog
				.findViewById(R.id.textViewtitle1);
		textview.setText("Info");
		final TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg1);
		// Lets a long server reply scroll inside the message view instead of being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		// Back-press and outside taps cannot close the dialog, so the user must choose one of the
		// two buttons.
		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; the cast assumes the host activity is a
				// BaseNavigationActivity.
				dialog.dismiss();
				((BaseNavigationActivity) getActivity()).openHomePage();

			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**----------Fetching From ContactList---------**/

	public String FetchFromContact(final EditText edt) {
		// Builds a full-screen contact picker over the form, listing one row per phone number,
		// with a search box that narrows the list. A tap writes the chosen number into edt.
		final Dialog viewDialog = new Dialog(getActivity());
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.contactsearch, null);
		viewDialog.setContentView(view);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		viewDialog.show();

		final ListView listView = (ListView) view
				.findViewById(R.id.ListView01);
		// Cleared first so that reopening the picker does not append a second copy of every
		// contact.
		listc.clear();
		nameListc.clear();

		// Queries the phone-number table, so a contact with two numbers yields two rows, each with
		// the same display name.
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		while (cursor.moveToNext()) {

			String name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(name);
			contactBean.setPhoneNo(phone);

			listc.add(contactBean);
			// The newline separates name from number; onItemClick relies on this to split the row
			// text.
			nameListc.add(name + "\n" + phone);
		}
		cursor.close();

		// The adapter shares nameListc, so the rows appear in cursor order; the later sort of
		// listc does not reorder them.
		adapterc = new ArrayAdapter<String>(getActivity(),
				R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Reads the tapped row's own text instead of indexing a list by position, so the
				// pick stays correct after the search filter has shortened the list.
				cnumberc = ((TextView) itemView).getText().toString();
				// Keeps everything from the newline on, dropping the name. Every row contains a
				// newline, so indexOf never returns -1 here.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// Example: "\n+91 12345 67890" trims to "+91 12345 67890", loses all non-digits to
				// become "911234567890" (12 digits), and the next step keeps the last 10,
				// "1234567890".
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				// Numbers with 10 or fewer digits are kept whole, so a short number passes through
				// and will then fail the exact-length check on submit.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}
				edt.setText(fetchednumberc, BufferType.EDITABLE);
				// Reset so that a stale value cannot leak into the next pick.
				fetchednumberc = "";
			}
		});

		// Each keystroke runs the adapter's built-in filter over the display strings, so typing
		// matches against both names and numbers.
		EditText inputSearch = (EditText) view.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				adapterc.getFilter().filter(cs);

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

		});

		// Sorts the beans by display name; this needs every contact to have a non-null name, since
		// compareTo is called on it.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean contact1, ContactBean contact2) {
					return contact1.getName().compareTo(contact2.getName());
				}
			});
		}
		// Returns cnumberc as it stands when the dialog opens, before any tap, so it holds the
		// previous pick's raw text or the empty string.
		return cnumberc;
	}

	/**----------Specil Remover Function---------**/

	public String SplRemoverInt(String Text) {
		// Removes every character that is not a decimal digit; an input with no digits yields the
		// empty string.
		return Text.replaceAll("[^\\d]", "");
	}

}
