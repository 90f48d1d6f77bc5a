/*
 * Records an outstanding credit or debit entry against a ten-digit mobile number, with two ways to
 * fill that number: a phone-book picker and a drill-down list of child accounts fetched from the
 * server. onCreateView binds the form and wires the buttons. OK validates the fields, builds the
 * AddOutstanding GET request, clears the form and hands the request to createConfirmDialog, which
 * calls doRequest only when CONFIRM is pressed. doRequestChild and doRequestChildTree each fetch a
 * child list on a background thread, parse it on the main thread through a Handler, and show it in
 * a dialog backed by ChildAdapter. ChildAdapter either writes a chosen number into edtaddoutmobile
 * or starts doRequestChildTree one level lower, and its RecordFilter narrows the list by a search
 * text.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.model.ChildBean;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingAddActivity extends BaseFragment {
	
	/**
	 * Contacts read by the most recent FetchFromContact call; the list is cleared and refilled on
	 * each call, then sorted by name.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Row texts for the contact list, each "name\nnumber"; the item click splits on the newline,
	 * so this format must hold.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Built in FetchFromContact over nameListc and set before the search box's TextWatcher is
	 * added, so it exists by the time typing starts.
	 */
	private ArrayAdapter<String> adapterc;
	/**
	 * Scratch values for a picked contact: cnumberc keeps the tapped number text and is what
	 * FetchFromContact returns, and fetchednumberc is reset to empty after each pick.
	 */
	private String fetchednumberc = "", cnumberc = "";

	private Button btnaddoutphbook, btnaddoutchild, btnaddoutok, btnaddoutcancel;
	private Spinner spinaddoutuser, spinaddoutcrdr;
	private EditText edtaddoutmobile, edtaddoutcommadv, edtaddoutamount,
	edtaddoutremark;
	/**
	 * Position 0 is a placeholder that the OK handler rejects, so only "CR" or "DR" reaches the
	 * request as the CrDr value.
	 */
	private final String[] crdrarray = new String[] { "Select...", "CR", "DR" };
	/**
	 * One image id per crdrarray entry, passed alongside it to CustomAdapter; the two arrays must
	 * keep the same length.
	 */
	private final Integer[] crdrarrayimage = new Integer[] { 0, 0, 0 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * Inflates the form, binds the views and installs the click handlers; nothing is sent until OK
	 * passes validation and the user confirms.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.outstandingadd, container, false);

		AppUtils.position=43;

		btnaddoutphbook = (Button) view.findViewById(R.id.btnaddoutphbook);
		btnaddoutchild = (Button) view.findViewById(R.id.btnaddoutchild);

		spinaddoutuser = (Spinner) view.findViewById(R.id.spinaddoutuser);
		spinaddoutcrdr = (Spinner) view.findViewById(R.id.spinaddoutcrdr);

		

		edtaddoutmobile = (EditText) view
				.findViewById(R.id.edtaddoutmobile);
		edtaddoutcommadv = (EditText) view
				.findViewById(R.id.edtaddoutcommadv);
		edtaddoutamount = (EditText) view
				.findViewById(R.id.edtaddoutamount);
		edtaddoutremark = (EditText) view
				.findViewById(R.id.edtaddoutremark);

		btnaddoutok = (Button) view.findViewById(R.id.btnaddoutok);
		btnaddoutcancel = (Button) view.findViewById(R.id.btnaddoutcancel);

		// The stored user type picks the starting depth of the child tree and the stored user name
		// titles the child dialog; an empty type falls through to depth 0.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String utyp11 = sharedPrefsdd.getString(
				"ut_type", "");
		final String unm11 = sharedPrefsdd.getString(
				"un_name", "");

		CustomAdapter customAdapter = new CustomAdapter(getActivity(),
				R.layout.spinner, crdrarray, crdrarrayimage);
		spinaddoutcrdr.setAdapter(customAdapter);
		// Installs an InputFilterMinMaxLength with 0 and 10 as the field's only filter; the OK
		// handler separately requires exactly 10 characters.
		edtaddoutmobile
		.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				10) });

		btnaddoutphbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(edtaddoutmobile);
			}
		});

		// Maps the user type to a depth, ignoring case: admin 4, masterdistributor 3, distributor
		// 2, dealer 1, anything else 0. ChildAdapter shows a child button on each row only while
		// the depth is above 1.
		btnaddoutchild.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				try {
					// This first request leaves UserId and UserMobileNo empty, asking for the
					// top-level children of the logged-in account.
					String parameter = new String(
							"http://mobile-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");

					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO);
					if (utyp11.toLowerCase().equalsIgnoreCase("admin")) {
						doRequestChild(parameter, 4,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);

					} else if (utyp11.toLowerCase().equalsIgnoreCase(
							"masterdistributor")) {
						doRequestChild(parameter, 3,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} else if (utyp11.toLowerCase().equalsIgnoreCase(
							"distributor")) {
						doRequestChild(parameter, 2,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} else if (utyp11.toLowerCase()
							.equalsIgnoreCase("dealer")) {
						doRequestChild(parameter, 1,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					} else {
						doRequestChild(parameter, 0,
								AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
					}

				} catch (Exception e) {
				}
			}
		});

		btnaddoutok.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				String mob = edtaddoutmobile.getText().toString().trim();
				String advcomm = edtaddoutcommadv.getText().toString()
						.trim();
				String amnt = edtaddoutamount.getText().toString().trim();
				String rmk = edtaddoutremark.getText().toString().trim();
				int crdrpos = spinaddoutcrdr.getSelectedItemPosition();
				String crdrstr = spinaddoutcrdr.getSelectedItem().toString()
						.trim();

				// Checks run in this order and stop at the first failure, each with its own toast:
				// mobile of exactly 10 characters, a CR/DR choice other than the placeholder, a
				// non-empty advance commission, and a non-empty amount. The remark is optional.
				if (mob.length() != 10) {
					Toast.makeText(getActivity(),
							"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if (crdrpos <= 0) {
					Toast.makeText(getActivity(), "Invalid CR/DR.",
							Toast.LENGTH_LONG).show();
				}else if (!(advcomm.length()>0)) {
					Toast.makeText(getActivity(),
							"Invalid Advance Commission.", Toast.LENGTH_LONG)
							.show();
				}  else if (!(amnt.length()>0)) {
					Toast.makeText(getActivity(), "Invalid Amount.",
							Toast.LENGTH_LONG).show();
				} else {

					// An empty remark is sent as "NA", so the Remark parameter always has a value.
					if (!(rmk.length() > 0)) {
						rmk = "NA";
					}

					// The confirmation text lists mobile, amount and advance commission; CR/DR and
					// the remark go into the request but not into this message.
					String mess = "Are you sure want to Add Outstanding?"
							+ "\nMobile:" + mob + "\nAmount:" + amnt
							+ "\nAdv Comm:" + advcomm;
					// <mob> is the logged-in number and <rmo> the number typed in the form. Spaces
					// in the remark are turned into underscores before encoding, so "paid in cash"
					// is sent as paid_in_cash.
					String parameter = new String(
							"http://mobile-api.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>");
					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO)
							.replaceAll("<adcm>", advcomm)
							.replaceAll("<amt>", amnt)
							.replaceAll("<cd>", crdrstr);
					// literal replace so a '$' or '\' in the remark is not read as a group reference;
					// encoded so an '&', '#' or '+' in it does not cut or change the Remark
					parameter = parameter.replace("<rmk>",
							URLEncoder.encode(rmk.replace(" ", "_"))).replaceAll("<rmo>", mob);

					// The form is cleared before the confirm dialog appears and the URL is already
					// built, so cancelling the dialog discards the entry and it has to be typed
					// again.
					spinaddoutuser.setSelection(0);
					spinaddoutcrdr.setSelection(0);

					edtaddoutmobile.setText("");
					edtaddoutcommadv.setText("");
					edtaddoutamount.setText("");
					edtaddoutremark.setText("");

					createConfirmDialog(mess, parameter);
				}
			}
		});

		// Cancel only resets the form; it sends nothing.
		btnaddoutcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinaddoutuser.setSelection(0);
				spinaddoutcrdr.setSelection(0);

				edtaddoutmobile.setText("");
				edtaddoutcommadv.setText("");
				edtaddoutamount.setText("");
				edtaddoutremark.setText("");
			}
		});

		return view;
	}

	/**
	 * Lists every phone number from the device contacts in a full-screen dialog with a search box;
	 * tapping a row writes the last 10 digits of that number into edt. The dialog works
	 * asynchronously, so the returned cnumberc is whatever it held before any row is tapped.
	 * Querying contacts throws a SecurityException unless the contacts permission has been
	 * granted.
	 */
	public String FetchFromContact(final EditText edt) {

		final Dialog viewDialog1123 = new Dialog(getActivity());

		viewDialog1123.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater lin1123 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView1123 = lin1123
				.inflate(R.layout.contactsearch, null);

		viewDialog1123.setContentView(dialogView1123);

		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		viewDialog1123.show();

		ListView listView = (ListView) dialogView1123
				.findViewById(R.id.ListView01);

		// Both lists are cleared so that opening the picker again does not duplicate rows.
		listc.clear();
		nameListc.clear();

		// Queries the phone-number table, so a contact with two numbers gives two rows.
		Cursor cursor = getActivity().getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor.getString(cursor
					.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(name);
			contactBean.setPhoneNo(number);
			listc.add(contactBean);
			nameListc.add(name + "\n" + number);

		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(getActivity(),
				R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the tapped row's own text rather than indexing nameListc, so the right
				// number is taken even after the search filter has changed row positions.
				cnumberc = ((TextView) view).getText().toString();

				// Keeps everything from the newline onward; each row is built as name + "\n" +
				// number, so a newline is always present.
				cnumberc = cnumberc.substring(
						cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// Example: the row "Home\n+91 98765 43210" gives "+91 98765 43210" after trim,
				// "919876543210" after stripping non-digits, and then "9876543210" below.
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog1123.dismiss();

				// Longer numbers keep only their last 10 digits, which drops a leading prefix.
				// Shorter numbers are set as they are and fail the OK check unless they have
				// exactly 10 characters.
				if(fetchednumberc.length()>10)
				{
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				edt.setText(fetchednumberc,BufferType.EDITABLE);

				fetchednumberc = "";

			}
		});

		EditText inputSearch = (EditText) dialogView1123
				.findViewById(R.id.EditText01);

		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			// Passes each typed change to the ArrayAdapter's own filter over the row texts; the
			// filtering finishes asynchronously.
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// When user changed the Text
				adapterc.getFilter().filter(cs);

			}
		});

		// Sorts listc by name; the list on screen is drawn from nameListc, which keeps the order
		// the cursor returned.
		if (listc != null && listc.size() != 0) {
			// Sort the List
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean contact1,
						ContactBean contact2) {
					return contact1.getName().compareTo(
							contact2.getName());
				}
			});
		}

		return cnumberc;
	}
	/**
	 * Removes every character that is not a decimal digit, so "+91-98765" becomes "9198765".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}
	/**
	 * Requires the host activity to be a BaseNavigationActivity; it sets the screen title and
	 * hides both tab bars while this screen is shown.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
		.setText(getString(R.string.addoutstanding));
		((BaseNavigationActivity) getActivity()).getTabs()
		.setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1()
		.setVisibility(View.GONE);
	}

	/**
	 * Fetches the first level of the child tree for the logged-in account. message is the full
	 * request URL, usertyp is the depth handed to ChildAdapter, and mobileNo and unm11 only title
	 * the dialog. The network call runs on a new thread and the result is handled on the main
	 * thread.
	 */
	private void doRequestChild(final String message, final int usertyp,
			final String mobileNo, final String unm11) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
				R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			// Written by the worker thread and read by the handler after sendMessage; an exception
			// leaves it empty, which leads to the "Child not available." dialog.
			String res = "";

			public void run() {
				try {

					res = CustomHttpClient.executeHttpGet(message);

				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}

				// Only what = 2 is checked by the handler; the bundle text is never read.
				Message m = Message.obtain();
				m.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				m.setData(bundle);
				messageHandler.sendMessage(m);
			}

			// Created in a field initializer, so it is built when the Thread object is constructed
			// on the calling main thread and binds to that thread's looper. handleMessage
			// therefore runs on the UI thread, where dialogs can be shown.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						// The fragment may have been detached while the request ran; without this
						// check getActivity() would be null when the dialog is built.
						if (getActivity() == null)
							break;
						String result = "", data = "";

						List<ChildBean> detaillist = new ArrayList<ChildBean>();

						if (res != null && !res.equals("")) {
							try {
								// The brackets let a single JSON object be parsed as an array; if
								// several objects arrive, the last one's Status and Data win.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result = jo.getString("Status").trim();
									data = jo.getString("Data").trim();
								}

								// Data holds a JSON array encoded as a string, so it is parsed a
								// second time. Example: {"Status":"True","Data":"[{...},{...}]"}
								// gives two ChildBean rows.
								if (result.equalsIgnoreCase("True")) {

									detaillist.clear();
									JSONArray ja1 = new JSONArray(data);
									for (int i = 0; i < ja1.length(); i++) {

										JSONObject jo = ja1.getJSONObject(i);
										ChildBean mcc = new ChildBean();
										mcc.setUserId(jo.getString("UserId")
												.trim());
										mcc.setUserName(jo.getString(
												"UserName").trim());
										mcc.setFirstName(jo.getString(
												"FirstName").trim());
										mcc.setLastName(jo.getString(
												"LastName").trim());
										mcc.setMobileNo(jo.getString(
												"MobileNo").trim());
										// A missing Balance shows "0" instead of dropping the row;
										// any other missing field throws to the outer catch and
										// empties the whole list.
										try {
											mcc.setBalance(jo.getString(
													"Balance").trim());
										} catch (Exception e) {
											mcc.setBalance("0");
										}

										detaillist.add(mcc);
									}
								} else {
									detaillist.clear();
								}

							} catch (Exception e) {
								detaillist.clear();
							}
						} else {
							detaillist.clear();
						}

						if (detaillist.size() > 0) {
							final Dialog viewDialog1123 = new Dialog(
									getActivity());

							viewDialog1123.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);

							viewDialog1123
							.requestWindowFeature(Window.FEATURE_NO_TITLE);

							LayoutInflater lin1 = (LayoutInflater) getActivity()
									.getSystemService(
											Context.LAYOUT_INFLATER_SERVICE);

							View dialogView1123 = lin1.inflate(
									R.layout.contactsearchh, null);

							viewDialog1123.setContentView(dialogView1123);

							viewDialog1123.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							viewDialog1123.show();

							TextView texttitle110 = (TextView) dialogView1123
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) dialogView1123
									.findViewById(R.id.EditText01);

							Button rechbtnhghtariff = (Button) dialogView1123
									.findViewById(R.id.rechbtnhghtariff);

							ListView listView33 = (ListView) dialogView1123
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							texttitle110.setText(mobileNo + " - " + unm11);
							// The same list is passed as both the shown list and the full list;
							// RecordFilter later replaces the shown one and always filters against
							// the full one.
							final ChildAdapter adapterChild = new ChildAdapter(
									getActivity(), detaillist, detaillist, viewDialog1123,usertyp);
							listView33.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							// The search runs only when this button is pressed, not while typing.
							// An empty box sends "-", which RecordFilter treats as "show
							// everything".
							rechbtnhghtariff
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String fil = EditText01.getText()
											.toString().trim();
									if (!(fil.length() > 0)) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(
												fil);
									}
								}
							});
						} else {
							// Also reached on network failure, a status other than True, or
							// malformed JSON.
							getInfoDialog("Child not available.");
						}

						break;
					}
				}
			};
		};
		t.start();
	}

	/**
	 * Same flow as doRequestChild, but builds the URL here with the tapped child's UserId and
	 * mobile, so the server returns that child's own children. The caller has already lowered
	 * usertyp by one, and mmm and unm title the dialog.
	 */
	private void doRequestChildTree(final int usertyp, final String idd,
			final String mmm, final String unm) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
				R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			String res = "";

			public void run() {
				try {
					String parameter = new String(
							"http://mobile-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");

					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter = parameter.replaceAll("<uid>", idd);
					parameter = parameter.replaceAll("<umob>", mmm);
					res = CustomHttpClient.executeHttpGet(parameter);

				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}

				Message m = Message.obtain();
				m.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				m.setData(bundle);
				messageHandler.sendMessage(m);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						if (getActivity() == null)
							break;
						String result = "", data = "";

						List<ChildBean> detaillist = new ArrayList<ChildBean>();

						if (res != null && !res.equals("")) {
							try {
								// Same parsing as doRequestChild: wrap in brackets, keep the last
								// Status and Data, then parse Data as an array of children.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result = jo.getString("Status").trim();
									data = jo.getString("Data").trim();
								}

								if (result.equalsIgnoreCase("True")) {

									detaillist.clear();
									JSONArray ja1 = new JSONArray(data);
									for (int i = 0; i < ja1.length(); i++) {

										JSONObject jo = ja1.getJSONObject(i);
										ChildBean mcc = new ChildBean();
										mcc.setUserId(jo.getString("UserId")
												.trim());
										mcc.setUserName(jo.getString(
												"UserName").trim());
										mcc.setFirstName(jo.getString(
												"FirstName").trim());
										mcc.setLastName(jo.getString(
												"LastName").trim());
										mcc.setMobileNo(jo.getString(
												"MobileNo").trim());
										try {
											mcc.setBalance(jo.getString(
													"Balance").trim());
										} catch (Exception e) {
											mcc.setBalance("0");
										}

										detaillist.add(mcc);
									}
								} else {
									detaillist.clear();
								}

							} catch (Exception e) {
								detaillist.clear();
							}
						} else {
							detaillist.clear();
						}

						if (detaillist.size() > 0) {
							final Dialog viewDialog1123 = new Dialog(
									getActivity());

							viewDialog1123.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);

							viewDialog1123
							.requestWindowFeature(Window.FEATURE_NO_TITLE);

							LayoutInflater lin1 = (LayoutInflater) getActivity()
									.getSystemService(
											Context.LAYOUT_INFLATER_SERVICE);

							View dialogView1123 = lin1.inflate(
									R.layout.contactsearchh, null);

							viewDialog1123.setContentView(dialogView1123);

							viewDialog1123.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							viewDialog1123.show();

							TextView texttitle110 = (TextView) dialogView1123
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) dialogView1123
									.findViewById(R.id.EditText01);

							Button rechbtnhghtariff = (Button) dialogView1123
									.findViewById(R.id.rechbtnhghtariff);

							ListView listView33 = (ListView) dialogView1123
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							// The title names the parent whose children are listed.
							texttitle110.setText(mmm + " - " + unm);
							final ChildAdapter adapterChild = new ChildAdapter(
									getActivity(), detaillist, detaillist, viewDialog1123,usertyp);
							listView33.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							rechbtnhghtariff
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String fil = EditText01.getText()
											.toString().trim();
									if (!(fil.length() > 0)) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(
												fil);
									}
								}
							});
						} else {
							getInfoDialog("Child not available.");
						}

						break;
					}
				}
			};
		};
		t.start();
	}

	/**
	 * Sends the confirmed AddOutstanding request and shows the server's Message in an info dialog,
	 * using the same thread-and-handler pattern as doRequestChild.
	 */
	private void doRequest(final String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
				R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			String res = "";

			public void run() {
				try {
					// On an exception res keeps its initial "", which parses as an empty array and
					// leads to an info dialog with an empty message.
					res = CustomHttpClient.executeHttpGet(message);

				} catch (Exception e) {
					e.printStackTrace();
				}

				Message m = Message.obtain();
				m.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				m.setData(bundle);
				messageHandler.sendMessage(m);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						if (getActivity() == null)
							break;
						String msg1 = "";
						res = "[" + res + "]";
						try {

							JSONArray ja = new JSONArray(res);
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								msg1 = jo.getString("Message").trim();
							}
						} catch (Exception e) {
							// A parse failure shows the exception text, so the user sees something
							// even when the reply is not JSON.
							msg1 = e.getMessage();
						}
						getInfoDialog(msg1);

						break;
					}
				}
			};
		};

		t.start();

	}

	/**
	 * Shows the summary in a dialog that cannot be cancelled by back or outside taps; only CONFIRM
	 * passes url to doRequest, and either button closes the dialog.
	 */
	@SuppressWarnings("deprecation")
	private void createConfirmDialog(String message, final String url) {
		final Dialog dialog2 = new Dialog(getActivity());
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);

		title.setText("Confirm Details");

		// Builds one asterisk per PIN character; a four-character PIN becomes "****".
		String maskedPw = "";
		for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw += "*";
		}

		// Masks the PIN wherever it follows a space in the text. The summary built in onCreateView
		// does not contain the PIN, so it normally shows unchanged.
		message = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN,
				" " + maskedPw);

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}

	/**
	 * Shows a notice titled "Info" that cannot be cancelled by back or outside taps; both buttons
	 * only dismiss it, and scrolling lets a long server message be read in full.
	 */
	@SuppressWarnings("deprecation")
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

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}

	/**
	 * Backs the child list dialog. items is the list shown and can be swapped by RecordFilter,
	 * items22 is the full list the filter searches, and usertyp is the current depth that controls
	 * the child button.
	 */
	public class ChildAdapter extends BaseAdapter {

		private Context activity;
		private List<ChildBean> items, items22;
		private LayoutInflater inflater;
		private Filter fRecords;
		private Dialog viewDialog112344;
		private int usertyp;

		public ChildAdapter(Context a, List<ChildBean> ppl, List<ChildBean> ppl2,
				Dialog viewDialog1123, int usertyp22) {
			activity = a;
			items = ppl;
			usertyp = usertyp22;
			items22 = ppl2;
			viewDialog112344 = viewDialog1123;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Counts the shown list, so the row count drops after filtering.
		 */
		public int getCount() {
			return items.size();
		}

		/**
		 * getView reads rows straight from items, so neither this method nor getItemId is used for
		 * display here.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Created lazily and kept, so every search reuses one RecordFilter.
		 */
		public Filter getFilter() {

			if (fRecords == null) {

				fRecords = new RecordFilter();
			}

			return fRecords;

		}

		/**
		 * Reuses convertView but sets the text, visibility and both listeners on every call, so a
		 * recycled row never keeps another child's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.childtreelistrow, null);
			}

			TextView spinnerTarget11 = (TextView) vi
					.findViewById(R.id.spinnerTarget1);
			Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
			Button btnchild = (Button) vi.findViewById(R.id.btnchild);

			final ChildBean vmp = items.get(position);

			btntransfer.setText("SELECT");

			String nmm = vmp.getUserName() + " ("
					+ vmp.getFirstName() + " "
					+ vmp.getLastName() + ")";

			// Three lines: "username (first last)", mobile number, balance.
			spinnerTarget11.setText(nmm + "\n" + vmp.getMobileNo() + "\n"
					+ (vmp.getBalance()));

			// Example: a dealer starts at depth 1 and sees no child button; an admin starts at 4,
			// sees it at 4, 3 and 2, and at 1 it is hidden.
			if(usertyp>1)
			{
				btnchild.setVisibility(View.VISIBLE);
			}
			else
			{
				btnchild.setVisibility(View.GONE);
			}
			
			// SELECT copies the child's mobile number into the form and closes the list; the rest
			// of the form still has to be filled in before OK.
			btntransfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String mmm = vmp.getMobileNo();

					try {
						edtaddoutmobile.setText("" + mmm);
					} catch (Exception e) {
					}
					viewDialog112344.dismiss();
				}
			});
			
			btnchild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Lowers this adapter's depth before the next request; this dialog closes, and
					// the new dialog gets its own adapter built with the lowered value.
					usertyp = usertyp - 1;
					final String mmm = vmp.getMobileNo();
					final String idd = vmp.getUserId();
					final String unm = vmp.getUserName();
					viewDialog112344.dismiss();

					try {
						doRequestChildTree(usertyp, idd, mmm, unm);
					} catch (Exception e) {
					}
				}
			});

			return vi;
		}

		/**
		 * Following android.widget.Filter, performFiltering runs off the main thread and
		 * publishResults runs on it.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Null or "-" returns the full list. Otherwise a child matches when the search
				// text, ignoring case, appears in its user name, first name, last name or mobile
				// number; "987" matches any child whose mobile contains it.
				if (constraint != null && !constraint.equals("-")) {
					ArrayList<ChildBean> fRecords = new ArrayList<ChildBean>();
					for (ChildBean item : items22) {
						if (item.getUserName().toUpperCase()
								.contains(constraint.toString().toUpperCase())
								|| item.getFirstName()
								.toUpperCase()
								.contains(
										constraint.toString()
										.toUpperCase())
										|| item.getLastName()
										.toUpperCase()
										.contains(
												constraint.toString()
												.toUpperCase())
												|| item.getMobileNo()
												.toUpperCase()
												.contains(
														constraint.toString()
														.toUpperCase())) {
							fRecords.add(item);
						}
					}

					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					List<ChildBean> fRecords = items22;
					results.values = fRecords;
					results.count = fRecords.size();
				}
				return results;

			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Both branches swap in the results and redraw, so a search with no matches
				// empties the list rather than keeping the old rows.
				if (results.count == 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				}

				else {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();

				}

			}
		}
	}
}
