/*
 * Lets the user pay a piped-gas bill, either by sending a payment request or by first looking up
 * the bill for a consumer number. Three parallel arrays indexed by spinner position tie each
 * provider's display name to its icon and to the code sent to the bill-info service. Pressing
 * proceed checks the fields and builds a space-separated "BP" message and request URL, then asks
 * for confirmation. On OK, the Downloader task sends the URL and shows the reply. Customer info
 * runs a plain thread whose Handler parses the JSON reply on the UI thread and shows one dialog
 * per bill record. A contact picker fills the consumer number with the last ten digits of a chosen
 * phone entry.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

public class UtilityGASFragment extends Fragment {

	private String TAG = "UtilitygasbillsFragment";

	/**
	 * Spinner positions index this array, eleProviders1info and eleProvidersImages alike, so all
	 * three must keep the same length (ten) and the same order.
	 */
	static final String[] eleProviders1 = new String[]{"ADANIGAS","GujaratGascompanyLimited","VadodaraGasLimited","SabarmatiGasLimited","MahanagarGasLimited","IndraprasthGasLimited","HaryanaCitygas","SitiEnergy","TripuraNaturalGasCompanyLtd","UniqueCentralPipedGasesPvtLtd"};

	/**
	 * The entry at the selected position is URL-encoded into the operator part of the
	 * customer-info request; it is never shown to the user.
	 */
	static final String[] eleProviders1info = new String[]{"ADGL","GJGL","VDGL","SBGL","MHGL","IPGL","HCGL","SIGL","TNGL","UCPG"};

	static final Integer[] eleProvidersImages = new Integer[]{R.drawable.adani,
		R.drawable.ggas, R.drawable.vadogas, R.drawable.sabarmatigas, R.drawable.mgas,R.drawable.igl,R.drawable.hcg,R.drawable.sitigas,R.drawable.tngcl,R.drawable.ucpgl};

	private Spinner elespinoperator;
	private EditText eleedtmobile,eleedtcycle,eleedtunit,eleedtamount,eleedtusermobile,eleedtusername;
	/**
	 * Set only when proceed is pressed, and then used to pick the provider name that goes into the
	 * message.
	 */
	private	int optselection; 
	private ArrayAdapter<String> adapterc;
	/**
	 * Filled by the proceed handler; Utility_Urlgg is read later by the confirm dialog's OK
	 * callback, so it must be assigned before the dialog is shown.
	 */
	private	String mob,opp,amnt,username,usermob,unitb,cycleb,
			Utility_Urlgg;
	/**
	 * Shared with Downloader, which shows it in onPreExecute and dismisses it in onPostExecute;
	 * gasCustinfo uses its own local dialog instead.
	 */
	ProgressDialog progressDialog;
	View view;

	/**
	 * listc and nameListc are rebuilt on every FetchFromContact call; cnumberc and fetchednumberc
	 * hold the text of the row picked last.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private String cnumberc = "";
	private String fetchednumberc = "";

	/**
	 * Stores the text in the arguments under "msg"; nothing in this class reads it back.
	 */
	public static UtilityGASFragment newInstance(String text) {

		UtilityGASFragment f = new UtilityGASFragment();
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

		view = inflater.inflate(R.layout.fragment_electricity, container, false);


		ButterKnife.bind(this,view);
		
        Log.e(TAG,AppUtils.RECHARGE_REQUEST_MOBILENO);

		// Must be created before any Downloader can run, because onPreExecute calls show() on this
		// field without a null check.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);

		addComponent();
		methodELE();
		return view;
	}

	/**
	 * Finds the views, attaches the provider adapter and wires the spinner and the three buttons;
	 * it relies on view having been set by onCreateView.
	 */
	private void methodELE() {
		elespinoperator = (Spinner) view.findViewById(R.id.elespinoperator);
		CustomAdapter adapter = new CustomAdapter(getActivity(),R.layout.spinner, eleProviders1,eleProvidersImages);
		elespinoperator.setAdapter(adapter);

		eleedtmobile = (EditText) view.findViewById(R.id.eleedtmobile);
		LinearLayout linearcity = (LinearLayout) view.findViewById(R.id.linearcity);
		Spinner spinner = (Spinner) view.findViewById(R.id.elespincity);
		// The city row is hidden here, and the selection listener keeps it hidden for every
		// provider.
		linearcity.setVisibility(View.GONE);

		LinearLayout linearcycle = (LinearLayout) view.findViewById(R.id.linearcycle);
		eleedtcycle = (EditText) view.findViewById(R.id.eleedtcycle);

		LinearLayout linearbillunit = (LinearLayout) view.findViewById(R.id.linearbillunit);
		eleedtunit = (EditText) view.findViewById(R.id.eleedtunit);

		eleedtamount = (EditText) view.findViewById(R.id.eleedtamount);
		eleedtusername = (EditText) view.findViewById(R.id.eleedtusername);
		eleedtusermobile = (EditText) view.findViewById(R.id.eleedtusermobile);
		Button elebtnphbook = (Button) view.findViewById(R.id.elebtnphbook);
		Button elebtnproceed = (Button) view.findViewById(R.id.elebtnproceed);
		Button elebtncustinfo = (Button) view.findViewById(R.id.elebtncustinfo);

		eleedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,8)});


		elespinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

				// arg2 is a valid index into eleProviders1 because the adapter was built from this
				// same array.
				String opp = eleProviders1[arg2];

				eleedtmobile.setHint("Consumer No");

				// Only this provider uses a second field, relabelled "Bill Group"; for every other
				// provider both optional rows are hidden, and proceed sends "NA" in that slot.
				if (opp.equalsIgnoreCase("MahanagarGasLimited")) {
					linearcity.setVisibility(View.GONE);

					linearcycle.setVisibility(View.VISIBLE);
					eleedtcycle.setHint("Bill Group");

					linearbillunit.setVisibility(View.GONE);
				}
				else {
					linearcity.setVisibility(View.GONE);

					linearcycle.setVisibility(View.GONE);

					linearbillunit.setVisibility(View.GONE);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		

		elebtnphbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				FetchFromContact(eleedtmobile);
			}
		});

		elebtncustinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String accno = eleedtmobile.getText().toString().trim();
				// An empty number stops the lookup with a toast; no request is sent.
				if (accno.length()<=0) {
					Toast.makeText(getActivity(), "Invalid Account/Service No.", Toast.LENGTH_LONG).show();
				}else {

					int loptselection = elespinoperator.getSelectedItemPosition();
					gasCustinfo(accno, loptselection);
				}
			}
		});
		elebtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Spaces become underscores because showconfirmstr separates its fields with
				// spaces; for example, "ab cd" is sent as "ab_cd".
				username = eleedtusername.getText().toString().trim().replace(" ", "_");
				usermob = eleedtusermobile.getText().toString().trim();

				mob = eleedtmobile.getText().toString().trim();
				amnt = eleedtamount.getText().toString().trim();

				optselection = elespinoperator.getSelectedItemPosition();

				// Checks run in order and the first empty field shows its toast and stops; the
				// amount is not checked to be numeric here.
				if (mob.length()<=0) {
					Toast.makeText(getActivity(), "Invalid Number.", Toast.LENGTH_LONG).show();
				}
				else if (username.length()<=0) {
					Toast.makeText(getActivity(), "Invalid Customer Name.", Toast.LENGTH_LONG).show();
				}
				else if (usermob.length()<=0) {
					Toast.makeText(getActivity(), "Invalid Customer Mobile.", Toast.LENGTH_LONG).show();
				}
				else if (amnt.length()<=0) {
					Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else {

					opp = eleProviders1[optselection];

					String mmsg,showconfirmstr;


					// The provider with a bill group also needs that field filled in; if it is
					// empty, the method returns before any message or dialog is built.
					if (opp.equalsIgnoreCase("MahanagarGasLimited")) {

						cycleb = eleedtcycle.getText().toString().trim();

						if (cycleb.length()<=0) {
							Toast.makeText(getActivity(), "Invalid Bill Group.", Toast.LENGTH_LONG).show();
							return;
						}
						// The hyphen-joined fields are consumer number, bill group, "NA", name and
						// mobile; for example, mob "123", cycle "7", name "ab" and mobile "999"
						// give "123-7-NA-ab-999".
						mmsg = mob+"-"+cycleb+"-NA-"+username+"-"+usermob;
						Log.e(TAG, "mmsg  "+mmsg);
						// The result reads "BP <provider> <mmsg> <amount> <pin>", and the same
						// text is shown in the confirm dialog.
						showconfirmstr = "BP "+opp+" "+mmsg+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
					}
					else {
						mmsg = mob+"-NA-NA-"+username+"-"+usermob;
						Log.e(TAG, "mmsg  "+mmsg);
						showconfirmstr = "BP "+opp+" "+mmsg+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
					}
					// The number and amount are cleared before the user confirms, so pressing
					// CANCEL also leaves them empty.
					eleedtmobile.setText("");
					eleedtamount.setText("");

					// The message is URL-encoded so its spaces and hyphens survive inside the
					// query parameter; the single-argument encode uses the platform default
					// charset.
					Utility_Urlgg = "https://sell.billpay.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message="+URLEncoder.encode(showconfirmstr)+"&source=ANDROID";

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Confirm Details");
					builder.setMessage(showconfirmstr)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Downloader taskbalvodabb2w = new Downloader();
							// From Honeycomb on, plain execute() runs tasks one at a time, so the
							// thread-pool executor lets this request run alongside other tasks.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								taskbalvodabb2w.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Utility_Urlgg});
							}
							else {
								taskbalvodabb2w.execute(new String[]{Utility_Urlgg});
							}
						}
					})
					.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	/**
	 * Builds the bill-info URL for the given account and provider position, fetches it off the
	 * main thread and shows the result.
	 */
	private void gasCustinfo(String accno,int loptselection) {

		String selectedinfoele = eleProviders1info[loptselection];
		// The two placeholders are replaced with URL-encoded values; the %7C sequences already in
		// the template stay as they are.
		String urloperator = "https://submplan.sell.billpay.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>"								
				.replaceAll("<mobi>", URLEncoder.encode(accno))
				.replaceAll("<optr>", URLEncoder.encode(selectedinfoele));

		final String parameter22 = urloperator;
		// This local dialog hides the field of the same name; the handler below closes this one.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// The Handler is a field initializer of this anonymous Thread, so it is built on the
		// calling UI thread and bound to its Looper; handleMessage therefore runs on the UI thread
		// even though run() does not.
		new Thread() {

			String resp="";
			Message grpresp = Message.obtain();

			@Override
			public void run() {
				try {

					// what is set to 2 so that the handler's only switch case matches.
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(parameter22);
					System.out.println("oper=="+resp);

				    Bundle b = new Bundle();
					// The handler reads resp directly, so this bundle's empty "text" is not used.
					b.putString("text", "");
					grpresp.setData(b);
				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					// Resetting resp to empty on any failure makes the handler show "Customer Info
					// Not Available".
					resp="";
				}
					// The message is sent after both success and failure, so the progress dialog
					// is always dismissed.
					grpmessageHandler2.sendMessage(grpresp);
				}

				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);

						switch (grpmsg2.what) {
						case 2:
							// The dialog is dismissed before the activity check, so it closes even
							// if the fragment has been detached; in that case nothing else
							// happens.
							progressDialog.dismiss();
							if(getActivity()==null)
								break;
							if(!resp.equalsIgnoreCase("")){
								try{
									// The service returns a single object; wrap it so it parses as an array
									resp = "[" + resp + "]";
									JSONArray ja = new JSONArray(resp);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);

										String tel1 = jo.getString("tel").trim();
										String operator1 = jo.getString("operator").trim();
										String records1 = jo.getString("records").trim();
										String status1 = jo.getString("status").trim();

										// The "records" value is a string holding a JSON array, so
										// it is parsed a second time below; any status other than
										// "1" shows the not-available toast.
										if(status1.equalsIgnoreCase("1")){

											JSONArray jarr = new JSONArray(records1);
											for (int i5 = 0; i5 < jarr.length(); i5++) {
												JSONObject jorr = jarr.getJSONObject(i5);

												// "Billamount" is shown as Bill Amount, "Billdate"
												// (held in planname1) as Bill Date, and "Duedate"
												// (held in NextRechargeDate1) as Due Date.
												String Balance1 = jorr.getString("Billamount").trim();
												String customerName1 = jorr.getString("CustomerName").trim();
												String NextRechargeDate1 = jorr.getString("Duedate").trim();
												String planname1 = jorr.getString("Billdate").trim();
												 // A new full-screen dialog is created for each
												 // record, so several records stack several dialogs
												 // on top of each other.
												 final Dialog dialog = new Dialog(getActivity());
												 dialog.getWindow();
												 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												 dialog.setContentView(R.layout.dthcustinfodialog);
												 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
												 dialog.setCancelable(true);
												
												 TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
												 TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
												 TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
												 TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
												 TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
												 TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
												 TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
												 TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
												 Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);
												
												 textcustinfottl.setText("GAS Customer Info");
												 textdthoperator.setText(tel1+" - "+operator1);
												 textdthcustname.setText("Name : "+customerName1);
												 textdthstatus.setText("");
												 textdthmonthrech.setText("Bill Amount : "+Balance1.replace("\\u00a0", ""));
												 textdthbalance.setText("Bill Date : "+planname1);
												 textdthplan.setText("Due Date : "+NextRechargeDate1);
												 textdthnextrech.setText("");
												
												 textdthcustclose.setOnClickListener(new OnClickListener() {
												
												 @Override
												 public void onClick(View v) {
												
												 dialog.dismiss();
												 }
												 });
												
												 dialog.show();
											}
										}
										else{
											Toast.makeText(getActivity(),"Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
								}
								catch(Exception e){
									e.printStackTrace();
									Toast.makeText(getActivity(),"Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getActivity(),"Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
							break;
						}
					}
				};
			}.start();

	}

	private void addComponent() {

	}

	/**
	 * Replaces the container's content with a left-side enter animation and puts it on the back
	 * stack under the fragment's toString(), so Back returns to this screen.
	 */
	void replaceFragment(Fragment mFragment, int id, String tag) {
		FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		mTransaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
		mTransaction.replace(id, mFragment);
		mTransaction.addToBackStack(mFragment.toString()); 
		mTransaction.commit();
	}

	/**
	 * Shows a full-screen, searchable list of every phone entry in the contacts provider; picking
	 * one writes its last ten digits into edt.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog viewDialog1123 = new Dialog(getActivity());
		viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1123 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView1123;
		dialogView1123 = inflater1123.inflate(R.layout.contactsearch,
				null);
		viewDialog1123.setContentView(dialogView1123);
		viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewDialog1123.show();

		
		ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);

		// Clearing first stops entries from being duplicated when the picker is opened again.
		listc.clear();
		nameListc.clear();

		// One row is returned per phone number, so a contact with two numbers shows up twice.
		Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext())
		{
			String name = cursor.getString(cursor
					.getColumnIndex(Phone.DISPLAY_NAME));
			String phone = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phone);

			listc.add(contact);
			// create a new class object with the 2 strings set to name and phone

			nameListc.add(name + "\n" + phone);
			// add the string (name + "\n" + phone) to the array adapter that is attached to the list
		}

		cursor.close();

		adapterc = new ArrayAdapter<String>(getActivity(),
				R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);

		listView.setTextFilterEnabled(true);

		// set a OnItemClickListener to the ListView
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cnumberc = ((TextView)view).getText().toString();
				


				// The row text is "name\nphone", so this keeps everything from the newline on; for
				// example, "\n+00 12345 67890" trims and strips to "001234567890".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);

				viewDialog1123.dismiss();

				// Longer results keep only their last ten digits, so "001234567890" becomes
				// "1234567890"; shorter ones are left unchanged.
				if (fetchednumberc.length()>10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length()-10);
				}

				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});

		final EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {
				// Every keystroke runs the ArrayAdapter's built-in prefix filter over the
				// "name\nphone" strings.
				adapterc.getFilter().filter(s);
			}
		});

		if (listc != null) {
			if (listc.size() != 0) 
			{
				// Orders listc by name with String.compareTo, which is case-sensitive, so
				// uppercase initials come before lowercase ones.
				Collections.sort(listc,new Comparator<ContactBean>() {
					@Override
					public int compare(ContactBean contact1,
							ContactBean contact2) {
						int num = contact1.getName().compareTo(contact2.getName());
						return num;
					}
				});
			}
		}
		return cnumberc;
	}

	/**
	 * Removes every non-digit character; text with no digits gives an empty string.
	 */
	public String SplRemoverInt(String text)
	{
		String result = text.replaceAll("[^\\d]", "");
		return result;
	}

	/**
	 * Sends the confirmed payment URL in the background and then shows the server's reply in an
	 * "Info" dialog.
	 */
	class Downloader extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the Utility_Urlgg value captured when OK was pressed.
			return Download.getText(params[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			progressDialog.dismiss();

			System.out.println("------>recharge" + s);
			// If the fragment has been detached, no dialog is shown because there is no activity
			// to build it on.
			if (getActivity() == null) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Info");
			builder.setMessage(s)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					// Acknowledging the reply replaces this screen with RechargeFragment in
					// R.id.container.
					replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
