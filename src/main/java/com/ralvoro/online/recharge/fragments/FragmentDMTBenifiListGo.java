/*
 * Drives a money-transfer screen with three tabs: the sender's saved beneficiaries, a form to add
 * a beneficiary, and the sender's transaction history. Every server call is an HTTP GET whose URL
 * is built by replacing angle-bracket placeholders with the agent mobile and PIN from AppUtils,
 * the sender mobile stored under valimob in default preferences, and form values. Requests run on
 * a new Thread, an AsyncTask or the serial executor, and their replies come back on the UI thread
 * through a Handler or onPostExecute. There each reply is wrapped in brackets, parsed with
 * org.json and turned into toasts, dialogs or list rows. Adding or deleting a beneficiary may open
 * an OTP dialog; OTP submission, verification and transfers all end by calling
 * doRequestValidateLimit to reload the limit and beneficiary list. The bank list is cached in the
 * static AppUtils.allbanklistgo, whose first entry is always a Select placeholder.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.BankAdapterGo;
import com.ralvoro.online.recharge.model.BankBeanGo;
import com.ralvoro.online.recharge.model.BenBeanGo;
import com.ralvoro.online.recharge.model.DMTTransBeanGo;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the money-transfer screen; all network work is started from its view callbacks and
 * the list adapters, and every reply handler touches its views, so it assumes the view built in
 * onCreateView is still in place when replies arrive.
 */
public class FragmentDMTBenifiListGo extends BaseFragment {

	/**
	 * Adapter over transbeanlist; a new instance is bound each time the transactions tab is opened
	 * and again when its reply has been parsed.
	 */
	private TransAdapter adaptertrans;
	/**
	 * Adapter over benbeanlist; doRequestValidateLimit replaces it after every ValidateCustomer
	 * reply.
	 */
	private BenAdapter adapterbb;
	private ListView lvbenilist,lvtranslist;
	private Button dmtbtnsubmitaddbb,dmtbtnverify;
	private LinearLayout linlayifsc;
	private EditText dmtedtmobilenoaddbb,dmtedtaccnobb,dmtedtaccnamebb,dmtedtifscbb;
	private ScrollView scrollViewaddbene;	
	private TextView txtlinerechargebb,txtlinestvbb,txtlinetrbb,textlimitshow,textuserbalance;
	/**
	 * One result line per part of a split transfer; the proceed button clears it before queuing
	 * parts, each part's reply appends to it, and the last part's reply prints all of it.
	 */
	private List<String> splitlist=new ArrayList<String>();
	/**
	 * Beneficiaries of the current sender; cleared at the start of every ValidateCustomer reply
	 * and refilled from its nested beneficiary array, so a failed reload leaves the list empty.
	 */
	private List<BenBeanGo> benbeanlist=new ArrayList<BenBeanGo>();
	/**
	 * Transaction rows for the history tab; cleared before each TransactionList reply is parsed,
	 * so repeated loads never append to an earlier result.
	 */
	private List<DMTTransBeanGo> transbeanlist=new ArrayList<DMTTransBeanGo>();
	
	/**
	 * Bank picker whose positions index AppUtils.allbanklistgo directly, position 0 being the
	 * Select placeholder.
	 */
	private Spinner spinbank;
	
	/**
	 * The OTP dialog currently on screen, or null; showOTPdialog replaces it, and both of its
	 * buttons dismiss it and set this back to null.
	 */
	private Dialog viewDialog112 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View view = inflater.inflate(R.layout.frgmntdmtbenlistgo, container, false);

		AppUtils.position = 20;

		lvbenilist=(ListView)view.findViewById(R.id.lvbenilist);
		lvtranslist=(ListView)view.findViewById(R.id.lvtranslist);
		textlimitshow=(TextView)view.findViewById(R.id.textlimitshow);
		
		LinearLayout linlayhrzrechargebb=(LinearLayout)view.findViewById(R.id.linlayhrzrechargebb);
		LinearLayout linlayhrzstvbb=(LinearLayout)view.findViewById(R.id.linlayhrzstvbb);
		LinearLayout linlayhrztrbb=(LinearLayout)view.findViewById(R.id.linlayhrztrbb);
		txtlinerechargebb=(TextView)view.findViewById(R.id.txtlinerechargebb);
		txtlinestvbb=(TextView)view.findViewById(R.id.txtlinestvbb);
		txtlinetrbb=(TextView)view.findViewById(R.id.txtlinetrbb);
		scrollViewaddbene=(ScrollView)view.findViewById(R.id.scrollViewaddbene);
		textuserbalance=(TextView)view.findViewById(R.id.textuserbalance);
		
        dmtedtmobilenoaddbb=(EditText)view.findViewById(R.id.dmtedtmobilenoaddbb);
		dmtedtaccnobb=(EditText)view.findViewById(R.id.dmtedtaccnobb);
		dmtedtaccnamebb=(EditText)view.findViewById(R.id.dmtedtaccnamebb);	
		dmtedtifscbb=(EditText)view.findViewById(R.id.dmtedtifscbb);	
		dmtbtnsubmitaddbb=(Button)view.findViewById(R.id.dmtbtnsubmitaddbb);
		linlayifsc=(LinearLayout)view.findViewById(R.id.linlayifsc);
		dmtbtnverify=(Button)view.findViewById(R.id.dmtbtnverify);
		spinbank=(Spinner)view.findViewById(R.id.spinbank);

		// The screen starts on the beneficiary-list tab: only that tab's underline and list are
		// visible, and the add form and transaction list are hidden.
		txtlinerechargebb.setVisibility(View.VISIBLE);
		txtlinestvbb.setVisibility(View.INVISIBLE);
		txtlinetrbb.setVisibility(View.INVISIBLE);
		lvtranslist.setVisibility(View.GONE);
		lvbenilist.setVisibility(View.VISIBLE);
		scrollViewaddbene.setVisibility(View.GONE);

		// valimob holds the sender mobile number; limitamount and the verification-charge text are
		// shown from their stored values, with defaults, until the ValidateCustomer reply replaces
		// the limit line.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String valdmob=sharedPrefsdd.getString("valimob","");
		String limtsh=sharedPrefsdd.getString("limitamount","Limit : Rs.0.0");
		String dmrvalidcharge=sharedPrefsdd.getString("DMRVerificationChargespref","DMR Verification Charges = Rs.0.0");
		textlimitshow.setText(limtsh+"\n"+dmrvalidcharge);

		// The list is bound empty first so the ListView has an adapter before the asynchronous
		// reload refills benbeanlist.
		benbeanlist.clear();
		adapterbb=new BenAdapter(getActivity(),benbeanlist);
		lvbenilist.setAdapter(adapterbb);
		adapterbb.notifyDataSetChanged();

		try {
			// Loads the remaining limit and beneficiary list; it only throws if the request cannot
			// be started, and that is merely logged here.
			doRequestValidateLimit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The add form always starts with the stored sender number and empty account, name and
		// IFSC fields.
		dmtedtmobilenoaddbb.setText(valdmob);
		dmtedtaccnobb.setText("");
		dmtedtaccnamebb.setText("");
		dmtedtifscbb.setText("");

		// An earlier load may already have filled the shared bank cache, in which case the spinner
		// is bound at once; otherwise DownloadBanksgo fetches the list and binds the spinner when
		// its reply arrives.
		if(AppUtils.allbanklistgo.size()>0){

			System.out.println("AppUtils.allbanklistgo.size()=="+AppUtils.allbanklistgo.size());
			BankAdapterGo adapter = new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
			spinbank.setAdapter(adapter);
			adapter.notifyDataSetChanged();			
			spinbank.setSelection(0);

		}else{
			loadBanksGo();
		}
		
		// Shows the IFSC field and its verify button only for a real bank whose is_without_ifsc is
		// 0. Position 0 is the Select placeholder, and any error reading the entry also hides
		// them. Example: picking a bank flagged 1 hides the field, and the submit handler then
		// sends an empty IFSC.
		spinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position,long id) {

				try{				
					if(position!=0){					
						if(AppUtils.allbanklistgo.get(position).getIs_without_ifsc().trim().equalsIgnoreCase("0")){
							linlayifsc.setVisibility(View.VISIBLE);
							dmtbtnverify.setVisibility(View.VISIBLE);
						}else{
							linlayifsc.setVisibility(View.GONE);
							dmtbtnverify.setVisibility(View.GONE);
						}					
					}else{
						linlayifsc.setVisibility(View.GONE);
						dmtbtnverify.setVisibility(View.GONE);
					}
				}catch(Exception e){
					linlayifsc.setVisibility(View.GONE);
					dmtbtnverify.setVisibility(View.GONE);
				}		

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Looks up an IFSC code on the VarifyIFSC endpoint and shows the branch details in an info
		// dialog; codes of four characters or fewer are refused before any request.
		dmtbtnverify.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final String ifsc=dmtedtifscbb.getText().toString().trim();
				if(ifsc.length()<=4){	
					Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
				}else{			

					Thread t12 = null;
					Runnable runnble = null;
					// Only the IFSC is URL-encoded; the agent mobile and PIN are inserted as
					// stored.
					String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>");
					parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter=parameter.replaceAll("<ifsccd>",URLEncoder.encode(ifsc));
					parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);

					final String parameter2=parameter;
					// ProgressDialog.show already displays the dialog; it stays up until the
					// handler receives the reply message.
					final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
					progressDialog.setMessage("Please Wait...");
					progressDialog.show();
					runnble = new Runnable() {
						// Created while the Runnable is constructed on the UI thread, so this
						// Handler is bound to the main Looper and handleMessage may safely update
						// views and show toasts.
						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);

								switch (grpmsg2.what) {
								case 2:
									progressDialog.dismiss();
									String data1 = "";
									// The reply is expected as an object whose Data field is
									// itself an object with a Data field holding the branch
									// record. Each level is wrapped in brackets so a single object
									// parses as a one-element JSONArray, and the loops keep the
									// last element. Any parse failure leaves data1 empty.
									if(res!=null&&res.length()>0){
										res="["+res+"]";
										try{
											JSONArray ja = new JSONArray(res);
											for(int i=0; i < ja.length(); i++){
												JSONObject jo = ja.getJSONObject(i);   
												String data14=jo.getString("Data");
												data14=data14.trim();
												data14="["+data14+"]";	
												JSONArray ja3 = new JSONArray(data14);
												for(int i3=0; i3 < ja3.length(); i3++){
													JSONObject jo3 = ja3.getJSONObject(i3);   
													data1=jo3.getString("Data");
													data1=data1.trim();
												}
											}
										}catch(Exception e){
											data1="";
										}	
									}
									// Stops if the fragment was detached while the request ran,
									// since the toasts and dialog below need an Activity.
									if (getActivity() == null) {
										break;
									}
									// A value of five characters or fewer, or the literal text
									// null, counts as no data and gives the generic error toast.
									if(data1!=null&&data1.length()>5&&!data1.equalsIgnoreCase("null")){
										data1="["+data1+"]";
										String result123="";
										try{
											JSONArray ja = new JSONArray(data1);
											for(int i=0; i < ja.length(); i++){
												JSONObject jo = ja.getJSONObject(i);   
												String bank_name=jo.getString("bank_name");
												bank_name=bank_name.trim();
												String ifsc_code=jo.getString("ifsc_code");
												ifsc_code=ifsc_code.trim();
												String branch_name=jo.getString("branch_name");
												branch_name=branch_name.trim();
												String branch_address=jo.getString("branch_address");
												branch_address=branch_address.trim();
												String branch_contact_no=jo.getString("branch_contact_no");
												branch_contact_no=branch_contact_no.trim();
												String branch_city=jo.getString("branch_city");
												branch_city=branch_city.trim();
												String branch_district=jo.getString("branch_district");
												branch_district=branch_district.trim();
												String branch_state_name=jo.getString("branch_state_name");
												branch_state_name=branch_state_name.trim();

												// Only the last record of the array is kept; if any
												// of the eight fields is missing, getString throws
												// and the catch empties the text, which leads to the
												// Invalid Information toast.
												result123="BankName : "+bank_name+"\nIfsc Code : "+ifsc_code+"\nBranch Name : "+branch_name+"\nBranch Address : "+branch_address+"\nOther Details : "+branch_city+" - "+branch_district+" - "+branch_state_name+"\nBranch Contact : "+branch_contact_no;																											
											}
										}catch(Exception e){
											result123="";
										}
										if(result123.length()>5){
											getInfoDialog(result123);
										}else{
											Toast.makeText(getActivity(), "Invalid Information.", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
									}
									break;
								default:
									break;
								}
							}
						};
						// Written by run on the worker thread before the message is sent, then
						// read by the handler on the UI thread.
						private String res="";
						// Runs off the UI thread: performs the GET, turns any exception into an
						// empty reply, then sends what=2 to the handler; the bundled text is not
						// read by the handler.
						public void run() {

							try {
								res = CustomHttpClient.executeHttpGet(parameter2);
							} catch (Exception e) {
								res="";
								e.printStackTrace();
							}
							System.out.println("res=="+res);
							Message grpresp = Message.obtain();
							grpresp.what = 2;
							String grptext ="done" ;
							Bundle b = new Bundle();
							b.putString("text", grptext);
							grpresp.setData(b);
							grpmessageHandler2.sendMessage(grpresp);
						}
					};
					t12 = new Thread(runnble);
					t12.start();

				}				

			}

		});
		
		// Validates the add-beneficiary form in order, stopping at the first failure with a toast:
		// a bank chosen, a 10-digit mobile, a name longer than one character and an account number
		// longer than five characters. The stored valimob, not the edited mobile field, is sent as
		// MobileNumber.
		dmtbtnsubmitaddbb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty cache means the bank load never succeeded, so no bank can be resolved
				// from the spinner position.
				if(AppUtils.allbanklistgo.size()<=0){
					Toast.makeText(getActivity(), "Invalid Bank. Please check internet connection and load Bank list.", Toast.LENGTH_SHORT).show();
				}else{
					String mobval1=dmtedtmobilenoaddbb.getText().toString().trim();
					String accno=dmtedtaccnobb.getText().toString().trim();
					String accnm=dmtedtaccnamebb.getText().toString().trim();

					int bnkpos=spinbank.getSelectedItemPosition();

					if(bnkpos==0){	
						Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
					}else if(mobval1.length()!=10){
						Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					}else if(accnm.length()<=1){	
						Toast.makeText(getActivity(), "Invalid Beneficiary Name.", Toast.LENGTH_SHORT).show();
					}else if(accno.length()<=5){	
						Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					}else{

						// The selected position indexes AppUtils.allbanklistgo directly, which
						// holds because the spinner adapter is built from that same list.
						String ifscyn=AppUtils.allbanklistgo.get(bnkpos).getIs_without_ifsc().trim();
						String bnkcd=AppUtils.allbanklistgo.get(bnkpos).getBank_code().trim();
						if(bnkcd.length()<=0){
							Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
						}else{

							String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>");
							parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
							parameter=parameter.replaceAll("<validation_mobileno>",valdmob);
							parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
							parameter=parameter.replaceAll("<bname>",URLEncoder.encode(accnm));
							parameter=parameter.replaceAll("<accno>",URLEncoder.encode(accno));
							parameter=parameter.replaceAll("<bnkcd>",URLEncoder.encode(bnkcd));

							// IFSC is required only for banks flagged 0, and the early return
							// aborts without sending; for every other bank the IFSC parameter is
							// sent empty.
							if(ifscyn.equalsIgnoreCase("0")){
								final String ifsc=dmtedtifscbb.getText().toString().trim();
								if(ifsc.length()<=4){	
									Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
									return;
								}
								parameter=parameter.replaceAll("<ifsccd>",URLEncoder.encode(ifsc));
							}else{
								parameter=parameter.replaceAll("<ifsccd>","");
							}

							try {
								// The reply, handled in doRequestAddBene, may open the OTP dialog
								// that completes the registration.
								doRequestAddBene(parameter);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
							}	

						}					
					}

				}				
			}
		});

		// Add-beneficiary tab: shows the form and resets it to the stored sender number with empty
		// account fields.
		linlayhrzstvbb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtlinerechargebb.setVisibility(View.INVISIBLE);
				txtlinestvbb.setVisibility(View.VISIBLE);

				lvbenilist.setVisibility(View.GONE);
				scrollViewaddbene.setVisibility(View.VISIBLE);

				txtlinetrbb.setVisibility(View.INVISIBLE);
				lvtranslist.setVisibility(View.GONE);

				dmtedtmobilenoaddbb.setText(valdmob);
				dmtedtaccnobb.setText("");
				dmtedtaccnamebb.setText("");
				dmtedtifscbb.setText("");

			}
		});

		// Beneficiary tab: shows the list and reloads limit and beneficiaries from the server
		// every time it is chosen.
		linlayhrzrechargebb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtlinerechargebb.setVisibility(View.VISIBLE);
				txtlinestvbb.setVisibility(View.INVISIBLE);
				lvbenilist.setVisibility(View.VISIBLE);
				scrollViewaddbene.setVisibility(View.GONE);

				txtlinetrbb.setVisibility(View.INVISIBLE);
				lvtranslist.setVisibility(View.GONE);
				try {
					doRequestValidateLimit();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
				}	

			}
		});

		// Transactions tab: an empty list is bound first so stale rows disappear while
		// TransactionList is fetched.
		linlayhrztrbb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtlinerechargebb.setVisibility(View.INVISIBLE);
				txtlinestvbb.setVisibility(View.INVISIBLE);

				lvbenilist.setVisibility(View.GONE);
				scrollViewaddbene.setVisibility(View.GONE);

				txtlinetrbb.setVisibility(View.VISIBLE);
				lvtranslist.setVisibility(View.VISIBLE);	

				transbeanlist.clear();
				adaptertrans = new TransAdapter(getActivity(), transbeanlist);
				lvtranslist.setAdapter(adaptertrans);
				adaptertrans.notifyDataSetChanged();	

				try {
					doRequestTrans();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
				}

			}
		});

		// The balance loads independently; the transfer dialog later compares requested amounts
		// against the text it writes.
		balanceMethod();

		return view;
	}

	/**
	 * Casts the host to BaseNavigationActivity, so this fragment must be attached to one; sets the
	 * money-transfer title and hides both tab bars.
	 */
	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneytransfer));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	}

	/**
	 * On Honeycomb and later, executeOnExecutor with the thread pool runs the task in parallel
	 * instead of queuing it behind other AsyncTasks on the default serial executor; older
	 * platforms fall back to execute.
	 */
	private void loadBanksGo(){
		DownloadBanksgo taskbanks = new DownloadBanksgo();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			taskbanks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}else{
			taskbanks.execute(new String[] {});
		}
	}

	/**
	 * Fetches the BankList endpoint, rebuilds AppUtils.allbanklistgo with a leading Select
	 * placeholder and binds the spinner to it.
	 */
	public class DownloadBanksgo extends AsyncTask<String, Void, String>{				

		@Override
		protected String doInBackground(String... urls){
			String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>");
			String result="";
			try {		
				parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
				parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);

				String res = CustomHttpClient.executeHttpGet(parameter);
				result = res.toString();	
			} catch (Exception e) {
				result="";
				e.printStackTrace();
			}		
			return result;
		}

		@Override
		protected void onPostExecute(String result){	
			// Returns before any toast or spinner update if the fragment has been detached.
			if (getActivity() == null) {
				return;
			}
			String result1="";
			String msg1="";
			String data1="";
			// The top-level reply is an object with Status, Message and Data; a parse error shows
			// the bracketed raw reply in a toast.
			if(result!=null&&result.length()>0){
				String s="["+result+"]";	
				try{
					JSONArray ja = new JSONArray(s);
					for(int i=0; i < ja.length(); i++){
						JSONObject jo = ja.getJSONObject(i);   
						result1=jo.getString("Status");
						result1=result1.trim();
						msg1=jo.getString("Message");
						msg1=msg1.trim();
						data1=jo.getString("Data");
						data1=data1.trim();					
					}
				}catch(Exception e){	
					result1="";
					Toast.makeText(getActivity(), "Error!!! "+s, Toast.LENGTH_LONG).show();
				}
			}else{
				result1="";
				Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
			}	

			// Only a True status rebuilds the cache; False shows the server message and anything
			// else a generic error, leaving the cached list unchanged.
			if(result1.equalsIgnoreCase("True")){
				try{
					// Clearing and adding the placeholder first keeps index 0 as Select and puts
					// real banks at 1 and beyond, which the spinner listener and submit handler
					// rely on.
					AppUtils.allbanklistgo.clear();

					BankBeanGo bb1=new BankBeanGo();
					bb1.setBank_name("Select");
					bb1.setBank_id("");
					bb1.setBank_code("");
					// Flagged 1 so that the placeholder, like a bank without IFSC, keeps the IFSC
					// field hidden.
					bb1.setIs_without_ifsc("1");
					AppUtils.allbanklistgo.add(bb1);				

					// Data is a JSON array string of banks; if parsing fails partway, the banks
					// read so far stay in the cache and the spinner is still rebound below.
					JSONArray ja = new JSONArray(data1);
					for(int i=0; i < ja.length(); i++){

						JSONObject jo = ja.getJSONObject(i);	

						BankBeanGo bb = new BankBeanGo();
						String bank_id=jo.getString("bank_id");
						bank_id=bank_id.trim();
						String bank_name=jo.getString("bank_name");
						bank_name=bank_name.trim();
						String bank_code=jo.getString("bank_code");
						bank_code=bank_code.trim();
						String is_without_ifsc=jo.getString("is_without_ifsc");
						is_without_ifsc=is_without_ifsc.trim();	

						bb.setBank_name(bank_name);
						bb.setBank_id(bank_id);
						bb.setBank_code(bank_code);
						bb.setIs_without_ifsc(is_without_ifsc);
						AppUtils.allbanklistgo.add(bb);

					}
				}catch(Exception e){

					Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();	
				}

				// Rebinds the spinner to the refreshed cache and selects the placeholder.
				BankAdapterGo adapter = new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
				spinbank.setAdapter(adapter);
				adapter.notifyDataSetChanged();			
				spinbank.setSelection(0);

			}else if(result1.equalsIgnoreCase("False")){				
				Toast.makeText(getActivity(), ""+msg1, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Shows a non-cancelable OTP prompt for the server transaction id returned by the add or
	 * delete reply. The sender number is read from the add form's mobile field when the dialog
	 * opens; onCreateView and the add tab fill that field with the stored valimob. Sending checks
	 * a non-empty OTP, a 10-digit mobile and an id longer than three characters, then closes the
	 * dialog and calls doRequestOTP.
	 */
	private void showOTPdialog(final String trans_id100) {				

		final String mobval1=dmtedtmobilenoaddbb.getText().toString().trim();

		// Any previous OTP dialog is dismissed first; the try blocks absorb the
		// NullPointerException thrown when none exists.
		try{
			viewDialog112.dismiss();
		}catch(Exception e1){
		}
		try{
			viewDialog112.dismiss();
			viewDialog112 = null;
		}catch(Exception e1){
		}

		viewDialog112 = new Dialog(getActivity());

		// Dims the activity behind the dialog; requestWindowFeature must be called before
		// setContentView.
		viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView112 = inflater1.inflate(R.layout.otp, null);

		viewDialog112.setContentView(dialogView112);
		viewDialog112.setCancelable(false);

		// Full width, with the height wrapping the content.
		viewDialog112.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		viewDialog112.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		viewDialog112.show();

		final EditText edtotp=(EditText)dialogView112.findViewById(R.id.edtotp);
		Button btnotpsend=(Button)dialogView112.findViewById(R.id.btnotpsend);
		Button btnotpcancel=(Button)dialogView112.findViewById(R.id.btnotpcancel);

		btnotpsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

				String strotp=edtotp.getText().toString().trim();

				if(strotp.length()<=0){
					Toast.makeText(getActivity(), "Incorrect OTP.", Toast.LENGTH_LONG).show();
				}else if(mobval1.length()!=10){

					Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();

				}else if(trans_id100.length()<=3){

					Toast.makeText(getActivity(), "Invalid Transaction Id.", Toast.LENGTH_SHORT).show();

				}else{

					// The transaction id and OTP are URL-encoded; the mobile number is inserted as
					// typed.
					String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>");
					parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter=parameter.replaceAll("<validation_mobileno>",mobval1);
					parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
					parameter=parameter.replaceAll("<trid>",URLEncoder.encode(trans_id100));
					parameter=parameter.replaceAll("<otp>",URLEncoder.encode(strotp));

					if(viewDialog112!=null){
						viewDialog112.dismiss();
						viewDialog112 = null;
					}	
					try {
						doRequestOTP(parameter);
					} catch (Exception e) {
						e.printStackTrace();
					}	

				}			

			}
		});

		btnotpcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(viewDialog112!=null){
					viewDialog112.dismiss();
					viewDialog112 = null;
				}	
			}
		});
	}

	/**
	 * Sends VerifyOTP and reports the result. Whatever the outcome, it then clears the add form,
	 * switches to the beneficiary tab and reloads it through doRequestValidateLimit, so a newly
	 * confirmed or deleted beneficiary is reflected in the list.
	 */
	private void doRequestOTP(String message)throws Exception{
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						progressDialog.dismiss();
						String data1 = "";							
						// Expected reply: an object whose data field holds an object with status
						// and message; a True status shows the server message, anything else a
						// generic toast.
						if(res!=null&&res.length()>0){			
							res="["+res+"]";	
							try{
								JSONArray ja = new JSONArray(res);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);  
									data1=jo.getString("data");	
									data1=data1.trim();
								}			

							}catch(Exception e){
								data1 = "";
							}	
						}
						if (getActivity() == null) {
							break;
						}
						// As in the IFSC lookup, five characters or fewer or the text null count
						// as no data.
						if(data1!=null&&data1.length()>5&&!data1.equalsIgnoreCase("null")){
							data1="["+data1+"]";

							String result123="";
							String msg123="";
							try{
								JSONArray ja = new JSONArray(data1);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);   
									result123=jo.getString("status");
									result123=result123.trim();
									msg123=jo.getString("message");
									msg123=msg123.trim();
								}
							}catch(Exception e){
								result123="";
							}
							if(result123.equalsIgnoreCase("True")){

								Toast.makeText(getActivity(), ""+msg123, Toast.LENGTH_LONG).show();	
							}else{

								Toast.makeText(getActivity(), "Invalid Information.", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}	

						// The reset and reload run even after a failure or an unparseable reply.
						dmtedtaccnobb.setText("");
						dmtedtaccnamebb.setText("");
						dmtedtifscbb.setText("");

						txtlinerechargebb.setVisibility(View.VISIBLE);
						txtlinestvbb.setVisibility(View.INVISIBLE);
						lvbenilist.setVisibility(View.VISIBLE);
						scrollViewaddbene.setVisibility(View.GONE);

						txtlinetrbb.setVisibility(View.INVISIBLE);
						lvtranslist.setVisibility(View.GONE);
						try {
							doRequestValidateLimit();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
						}

						break;
					default:
						break;
					}
				}
			};
			private String res="";
			public void run() {

				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}

				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Sends AddBeneficiary and walks three nested levels of the reply: outer data, then status,
	 * message and data, then the innermost status, message, otp_status, remarks and trans_id. Only
	 * outer status True, inner status 1, otp_status 1 and a trans_id longer than two characters
	 * open the OTP dialog; a non-True outer status shows its message, every other case a generic
	 * toast.
	 */
	private void doRequestAddBene(String message)throws Exception{
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						String data1 = "";
						// Checked before parsing, so a detached fragment skips all output.
						if (getActivity() == null) {
							break;
						}
						if(res!=null&&res.length()>0){
							res="["+res+"]";
							try{
								JSONArray ja = new JSONArray(res);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);   
									data1=jo.getString("data");	
									data1=data1.trim();
								}
							}catch(Exception e){
								data1 = "";
							}
							// Any non-empty data other than the text null is accepted here, unlike
							// the five-character threshold used for OTP and IFSC replies.
							if(data1!=null&&data1.length()>0&&!data1.equalsIgnoreCase("null")){

								String Status1="";
								String Message1="";
								String fnldata="";

								try{
									data1="["+data1+"]";
									JSONArray ja7 = new JSONArray(data1);
									for(int i=0; i < ja7.length(); i++){
										JSONObject jo7 = ja7.getJSONObject(i);  
										Status1=jo7.getString("status");
										Status1=Status1.trim();
										Message1=jo7.getString("message");
										Message1=Message1.trim();
										fnldata=jo7.getString("data");
										fnldata=fnldata.trim();
									}
								}catch(Exception e){
									Status1="";
								}						
								if(Status1.equalsIgnoreCase("True")){

									String Status100="";
									String Message100="";
									String otp_status100="";
									String remarks100="";
									String trans_id100="";

									try{
										fnldata="["+fnldata+"]";
										JSONArray ja = new JSONArray(fnldata);
										for(int i=0; i < ja.length(); i++){
											JSONObject jo = ja.getJSONObject(i);   
											Status100=jo.getString("status");
											Status100=Status100.trim();
											Message100=jo.getString("message");
											Message100=Message100.trim();
											otp_status100=jo.getString("otp_status");
											otp_status100=otp_status100.trim();
											remarks100=jo.getString("remarks");
											remarks100=remarks100.trim();
											trans_id100=jo.getString("trans_id");
											trans_id100=trans_id100.trim();
										}
									}catch(Exception e){
										Status100="";
									}

									if(Status100.equalsIgnoreCase("1")){

										if(otp_status100.equalsIgnoreCase("1")){

											//Show Dialog OTP
											if(trans_id100.length()>2){
												Toast.makeText(getActivity(), Message100+" "+remarks100, Toast.LENGTH_LONG).show();
												// The OTP dialog carries trans_id into the VerifyOTP
												// request that completes the registration.
												showOTPdialog(trans_id100);
											}else{
												Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
											}

										}else{
											Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(getActivity(),"Invalid Information", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(getActivity(), Message1, Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();		
							}
						}else{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
			};
			private String res="";
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Fetches the agent balance; with several URLs only the last reply is kept, and a failure on
	 * that one blanks the result.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls){

			String response="";
			// Each URL is fetched in turn on the background thread; response is overwritten each
			// time.
			for(String url:urls){

				try {				
					String res = CustomHttpClient.executeHttpGet(url);		
					response=res.toString();
					System.out.println("bal="+response);

				} catch (Exception e) {
					response="";
					e.printStackTrace();	
				}		
			}	
			return response;
		}

		@Override
		protected void onPostExecute(String result){

			// Reply shape: Status and Data, where Data holds Balance. Only a True status updates
			// the balance text; parse errors are ignored and leave the previous text.
			if(result!=null&&!result.equals("")){

				String s="["+result+"]";

				String Status="";
				String Data1="";
				String Balance="";
				try{
					JSONArray ja = new JSONArray(s);
					for(int i=0; i < ja.length(); i++){
						JSONObject jo = ja.getJSONObject(i);   
						Status=jo.getString("Status");
						Status=Status.trim();
						Data1=jo.getString("Data");
						Data1=Data1.trim();
					}

					if(Status.equalsIgnoreCase("True")){
						Data1="["+Data1+"]";
						JSONArray ja1 = new JSONArray(Data1);
						for(int i=0; i < ja1.length(); i++){
							JSONObject jo1 = ja1.getJSONObject(i);   
							Balance=jo1.getString("Balance");	
							Balance=Balance.trim();
						}	
						textuserbalance.setText(""+Balance);
					}
				}catch(Exception e){	
				}

			}
		}
	}

	/**
	 * Builds the Balance URL from the agent mobile and PIN and runs DownloadBal on the thread pool
	 * where available; also called after each split transfer finishes.
	 */
	private void balanceMethod()
	{
		String parameter = new String("http://recharge.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		parameter=parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter=parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);	

		DownloadBal tasknews = new DownloadBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			tasknews.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {parameter});
		}else{
			tasknews.execute(new String[] {parameter});
		}	
	}

	/**
	 * Calls ValidateCustomer for the stored sender and rebuilds both the limit text and the
	 * beneficiary list from the reply. The reply nests three levels: outer status, message and
	 * data, then status and data, then remaining_limit and a beneficiary array. The adapter is
	 * recreated at the end on every path except a detached fragment, so a failed or negative reply
	 * shows an empty list.
	 */
	private void doRequestValidateLimit()throws Exception{
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						// Clearing first means a partial or failed parse never leaves
						// beneficiaries from an earlier load.
						benbeanlist.clear();
						progressDialog.dismiss();
						String result17="";
						String data1 = "";
						if (getActivity() == null) {
							break;
						}
						if(res!=null&&res.length()>0){
							res="["+res+"]";
							try{
								JSONArray ja = new JSONArray(res);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);  
									result17=jo.getString("status");	
									result17=result17.trim();
									String Message17=jo.getString("message");
									Message17=Message17.trim();
									// data is optional at this level; a missing one becomes empty,
									// which wraps to [] below, parses to no elements and leaves
									// result123 empty so nothing further runs.
									try{
										data1=jo.getString("data");
										data1=data1.trim();
									}catch(Exception e){
										data1="";
									}
								}		
							}catch(Exception e){
								result17="";
							}	
							if(result17.equalsIgnoreCase("True")){

								try{
									String result123="";
									String remaining_limit="";
									String data133="";
									data1="["+data1+"]";
									JSONArray ja = new JSONArray(data1);
									for(int i=0; i < ja.length(); i++){
										JSONObject jo = ja.getJSONObject(i);   
										result123=jo.getString("status");	
										result123=result123.trim();									
										try{
											data133=jo.getString("data");
											data133=data133.trim();
										}catch(Exception e){
											data133="";
										}
									}

									// The inner data is an object holding remaining_limit and
									// beneficiary; a parse error shows its message and blanks both
									// values.
									if(result123.equalsIgnoreCase("True")){
										data133="["+data133+"]";
										String beneficiary="";
										try{

											JSONArray ja45 = new JSONArray(data133);
											for(int i=0; i < ja45.length(); i++){
												JSONObject jo45 = ja45.getJSONObject(i);  
												remaining_limit=jo45.getString("remaining_limit");	
												remaining_limit=remaining_limit.trim();
												beneficiary=jo45.getString("beneficiary");	
												beneficiary=beneficiary.trim();
											}				

										}catch(Exception e1){
											remaining_limit="";
											beneficiary="";
											Toast.makeText(getActivity(), e1.getMessage(), Toast.LENGTH_LONG).show();
										}
										// The new limit is cached in limitamount so onCreateView
										// can show it before the next reload; the
										// verification-charge line keeps its stored text. Example:
										// remaining_limit 25000 displays Limit : Rs.25000.
										if(remaining_limit.length()>0){

											SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
											SharedPreferences.Editor editor1 = sharedPrefs1.edit();
											editor1.putString("limitamount","Limit : Rs."+remaining_limit);
											editor1.commit();		
											String dmrvalidcharge=sharedPrefs1.getString("DMRVerificationChargespref","DMR Verification Charges = Rs.0.0");
											textlimitshow.setText("Limit : Rs."+remaining_limit+"\n"+dmrvalidcharge);
										}
										// beneficiary is parsed directly as a JSON array without
										// bracket wrapping; three characters or fewer, such as [],
										// means none. Each entry must carry every listed field,
										// otherwise parsing stops there with an error toast and
										// the entries already added are kept.
										if(beneficiary.length()>3){
											try{							
												JSONArray ja1 = new JSONArray(beneficiary);
												for(int i=0; i < ja1.length(); i++){
													JSONObject jo1 = ja1.getJSONObject(i);   
													String beneficiary_id=jo1.getString("beneficiary_id");	
													beneficiary_id=beneficiary_id.trim();
													String beneficiary_name=jo1.getString("beneficiary_name");											
													beneficiary_name=beneficiary_name.trim();
													String beneficiary_account_no=jo1.getString("beneficiary_account_no");											
													beneficiary_account_no=beneficiary_account_no.trim();
													String beneficiary_ifsc_code=jo1.getString("beneficiary_ifsc_code");											
													beneficiary_ifsc_code=beneficiary_ifsc_code.trim();
													String is_active=jo1.getString("is_active");											
													is_active=is_active.trim();
													String is_verified=jo1.getString("is_verified");											
													is_verified=is_verified.trim();
													String verification_available=jo1.getString("verification_available");											
													verification_available=verification_available.trim();
													String delete_available=jo1.getString("delete_available");											
													delete_available=delete_available.trim();
													String disabled_available=jo1.getString("disabled_available");											
													disabled_available=disabled_available.trim();
													String enable_available=jo1.getString("enable_available");											
													enable_available=enable_available.trim();
													String beneficiary_bank_code=jo1.getString("beneficiary_bank_code");											
													beneficiary_bank_code=beneficiary_bank_code.trim();

													BenBeanGo bb=new BenBeanGo();
													bb.setBeneficiary_id(beneficiary_id);
													bb.setBeneficiary_bank_code(beneficiary_bank_code);
													bb.setBeneficiary_name(beneficiary_name);
													bb.setBeneficiary_account_no(beneficiary_account_no);
													bb.setBeneficiary_ifsc_code(beneficiary_ifsc_code);
													bb.setIs_active(is_active);
													bb.setIs_verified(is_verified);
													bb.setVerification_available(verification_available);
													bb.setDelete_available(delete_available);
													bb.setDisabled_available(disabled_available);
													bb.setEnable_available(enable_available);
													benbeanlist.add(bb);
												}
											}catch(Exception e){	
												Toast.makeText(getActivity(), "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
											}
										}
									}
								}catch(Exception e){
								}

							}
						}
						// Bound even when the list is empty, so a failed reload clears the rows on
						// screen.
						adapterbb=new BenAdapter(getActivity(),benbeanlist);
						lvbenilist.setAdapter(adapterbb);
						adapterbb.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			};
			private String res="";
			public void run() {

				// Preferences are read here on the worker thread, so the sender number used is the
				// one stored when the request starts.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				final String valdmob=sharedPrefs.getString("valimob","");

				String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>");
				parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valdmob);
				parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);

				try {
					res = CustomHttpClient.executeHttpGet(parameter);
					System.out.println("res=="+res);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};

		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Fetches TransactionList for the stored sender. The reply's data field is parsed directly as
	 * an array of transactions, and each field is read in its own try so a missing one becomes
	 * empty instead of dropping the row. A failure at the array level clears the whole list, and
	 * an empty result shows Data Not Available.
	 */
	private void doRequestTrans()throws Exception{
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						progressDialog.dismiss();

						// Done before parsing so a failed or repeated load never appends to an
						// earlier result.
						transbeanlist.clear();

						if(res!=null&&res.length()>0){			
							res="["+res+"]";	
							try{
								JSONArray ja = new JSONArray(res);

								for(int i=0; i < ja.length(); i++){

									JSONObject jo = ja.getJSONObject(i);  

									String data1=jo.getString("data");	
									data1=data1.trim();

									JSONArray ja1 = new JSONArray(data1);
									for(int i1=0; i1 < ja1.length(); i1++){

										JSONObject jo1 = ja1.getJSONObject(i1);	
										DMTTransBeanGo dtb=new DMTTransBeanGo();

										try{
											String accountno=jo1.getString("accountno");	
											accountno=accountno.trim();
											dtb.setAccountno(accountno);
										}catch(Exception e){
											dtb.setAccountno("");
										}

										try{
											String Amount=jo1.getString("Amount");	
											Amount=Amount.trim();
											dtb.setAmount(Amount);
										}catch(Exception e){
											dtb.setAmount("");
										}

										try{
											String bankName=jo1.getString("bankName");	
											bankName=bankName.trim();
											dtb.setBankName(bankName);
										}catch(Exception e){
											dtb.setBankName("");
										}

										try{
											String BankRefrenceNo=jo1.getString("BankRefrenceNo");	
											BankRefrenceNo=BankRefrenceNo.trim();
											dtb.setBankRefrenceNo(BankRefrenceNo);
										}catch(Exception e){
											dtb.setBankRefrenceNo("");
										}

										try{
											String CreateByUserName=jo1.getString("CreateByUserName");	
											CreateByUserName=CreateByUserName.trim();
											dtb.setCreateByUserName(CreateByUserName);
										}catch(Exception e){
											dtb.setCreateByUserName("");
										}

										try{
											String CreatedBy=jo1.getString("CreatedBy");	
											CreatedBy=CreatedBy.trim();
											dtb.setCreatedBy(CreatedBy);
										}catch(Exception e){
											dtb.setCreatedBy("");
										}

										try{
											String CreatedDate=jo1.getString("CreatedDate");	
											CreatedDate=CreatedDate.trim();
											dtb.setCreatedDate(CreatedDate);
										}catch(Exception e){
											dtb.setCreatedDate("");
										}

										try{
											String DistId=jo1.getString("DistId");	
											DistId=DistId.trim();
											dtb.setDistId(DistId);
										}catch(Exception e){
											dtb.setDistId("");
										}

										try{
											String DistName=jo1.getString("DistName");	
											DistName=DistName.trim();
											dtb.setDistName(DistName);
										}catch(Exception e){
											dtb.setDistName("");
										}

										try{
											String Id=jo1.getString("Id");	
											Id=Id.trim();
											dtb.setId(Id);
										}catch(Exception e){
											dtb.setId("");
										}

										try{
											String ifsc=jo1.getString("ifsc");	
											ifsc=ifsc.trim();
											dtb.setIfsc(ifsc);
										}catch(Exception e){
											dtb.setIfsc("");
										}

										try{
											String MdsId=jo1.getString("MdsId");	
											MdsId=MdsId.trim();
											dtb.setMdsId(MdsId);
										}catch(Exception e){
											dtb.setMdsId("");
										}

										try{
											String MDSName=jo1.getString("MDSName");	
											MDSName=MDSName.trim();
											dtb.setMDSName(MDSName);
										}catch(Exception e){
											dtb.setMDSName("");
										}

										try{
											String MobileNo=jo1.getString("MobileNo");	
											MobileNo=MobileNo.trim();
											dtb.setMobileNo(MobileNo);
										}catch(Exception e){
											dtb.setMobileNo("");
										}

										try{
											String RechargeId=jo1.getString("RechargeId");	
											RechargeId=RechargeId.trim();
											dtb.setRechargeId(RechargeId);
										}catch(Exception e){
											dtb.setRechargeId("");
										}

										try{
											String recipient_id_type=jo1.getString("recipient_id_type");	
											recipient_id_type=recipient_id_type.trim();
											dtb.setRecipient_id_type(recipient_id_type);
										}catch(Exception e){
											dtb.setRecipient_id_type("");
										}

										try{
											String recipient_mobile=jo1.getString("recipient_mobile");	
											recipient_mobile=recipient_mobile.trim();
											dtb.setRecipient_mobile(recipient_mobile);
										}catch(Exception e){
											dtb.setRecipient_mobile("");
										}

										try{
											String recipient_name=jo1.getString("recipient_name");	
											recipient_name=recipient_name.trim();
											dtb.setRecipient_name(recipient_name);
										}catch(Exception e){
											dtb.setRecipient_name("");
										}

										try{
											String RecipientId=jo1.getString("RecipientId");	
											RecipientId=RecipientId.trim();
											dtb.setRecipientId(RecipientId);
										}catch(Exception e){
											dtb.setRecipientId("");
										}

										try{
											String ServiceId=jo1.getString("ServiceId");	
											ServiceId=ServiceId.trim();
											dtb.setServiceId(ServiceId);
										}catch(Exception e){
											dtb.setServiceId("");
										}

										try{
											String ServiceName=jo1.getString("ServiceName");	
											ServiceName=ServiceName.trim();
											dtb.setServiceName(ServiceName);
										}catch(Exception e){
											dtb.setServiceName("");
										}

										try{
											String TransactionId=jo1.getString("TransactionId");	
											TransactionId=TransactionId.trim();
											dtb.setTransactionId(TransactionId);
										}catch(Exception e){
											dtb.setTransactionId("");
										}

										try{
											String TransactionStatus=jo1.getString("TransactionStatus");	
											TransactionStatus=TransactionStatus.trim();
											dtb.setTransactionStatus(TransactionStatus);
										}catch(Exception e){
											dtb.setTransactionStatus("");
										}

										// Every element of the array becomes a row, even one where
										// all fields were missing.
										transbeanlist.add(dtb);
									}		
								}	
							}catch(Exception e){
								e.printStackTrace();
								transbeanlist.clear();
							}	
						}
						// Unlike the other handlers, this check comes after parsing; only the
						// toast and adapter need the Activity.
						if (getActivity() == null) {
							break;
						}
						if(transbeanlist.size()<=0){
							Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_LONG).show();
						}
						// A new adapter is bound even when empty so stale rows disappear.
						adaptertrans = new TransAdapter(getActivity(), transbeanlist);
						lvtranslist.setAdapter(adaptertrans);
						adaptertrans.notifyDataSetChanged();	
						break;
					default:
						break;
					}
				}
			};
			private String res="";
			// The URL is built inside the try, so an error while reading preferences also yields
			// an empty reply instead of an uncaught exception.
			public void run() {
				try{									

					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					final String valdmob=sharedPrefs.getString("valimob","");

					String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileno=<validation_mobileno>");
					parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valdmob);
					parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
					res = CustomHttpClient.executeHttpGet(parameter);
				}catch(Exception e){
					res = "";
					e.printStackTrace();
				}
				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Sends StatusCheck for one transaction and shows the answer in an info dialog: Data.Message
	 * when Status is True, otherwise the top-level Message, and the bracketed raw reply when it
	 * cannot be parsed.
	 */
	private void doRequestCheckStatus(String message)throws Exception{
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						res="["+res+"]";

						String result1="";
						String msg1="";
						String data1="";

						if (getActivity() == null) {
							break;
						}
						if(res!=null&&res.length()>0){

							try{
								JSONArray ja1 = new JSONArray(res);
								for(int i=0; i < ja1.length(); i++){
									JSONObject jo1 = ja1.getJSONObject(i);   
									result1=jo1.getString("Status");
									result1=result1.trim();
									msg1=jo1.getString("Message");
									msg1=msg1.trim();
									data1=jo1.getString("Data");
									data1=data1.trim();						
								}

								// A True status reads the nested Data object; an error there, such
								// as a missing Message field, becomes a toast instead of a dialog.
								if(result1.equalsIgnoreCase("True")){
									String Message1="";
									try{
										data1="["+data1+"]";
										JSONArray ja = new JSONArray(data1);
										for(int i=0; i < ja.length(); i++){
											JSONObject jo = ja.getJSONObject(i);   
											Message1=jo.getString("Message");
											Message1=Message1.trim();
										}	

										getInfoDialog(Message1);
									}catch(Exception e){
										Toast.makeText(getActivity(), "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();	
									}
								}else{
									getInfoDialog(msg1);
								}

							}catch(Exception e){
								getInfoDialog(res);
							}
						}else{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
			};
			private String res="";
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Shows a non-cancelable dialog titled Info with scrollable text; both of its buttons only
	 * dismiss it, so nothing is reported back to the caller.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(getActivity());
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);

		dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Info");

		TextView textmsg= (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);		
		// Lets long texts, such as the multi-part transfer summary, scroll inside the message
		// view.
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}

	/**
	 * Sends BeneficiaryVerification and toasts the reply's message, or the JSON parse error text;
	 * then returns to the beneficiary tab and reloads it so the verified flag is refreshed.
	 */
	private void doRequestVarify(String message)throws Exception{
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {
					case 2:

						progressDialog.dismiss();
						String result1 = "";

						if(res!=null&&res.length()>0){
							res="["+res+"]";
							try{
								JSONArray ja = new JSONArray(res);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);    		    	
									// With bracket wrapping the loop keeps the message of the
									// single reply object.
									String message=jo.getString("message");	
									result1=message.trim();	    		    	
								}

							}catch(Exception e){
								result1 = e.getMessage();
							}	

						}else{		
							result1 = "Error to get response.";
						}
						if (getActivity() == null) {
							break;
						}
						Toast.makeText(getActivity(), result1, Toast.LENGTH_LONG).show();

						txtlinerechargebb.setVisibility(View.VISIBLE);
						txtlinestvbb.setVisibility(View.INVISIBLE);
						lvbenilist.setVisibility(View.VISIBLE);
						scrollViewaddbene.setVisibility(View.GONE);

						txtlinetrbb.setVisibility(View.INVISIBLE);
						lvtranslist.setVisibility(View.GONE);
						try {
							doRequestValidateLimit();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
						}

						break;
					default:
						break;
					}

				}
			};
			private String res="";
			public void run() {

				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}

				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Sends one part of a split transfer. message is the MoneyTransfer URL, fnlsplitmsg the
	 * total-amount header, i6 this part's zero-based index, countforloop the index of the last
	 * part and amount this part's rupees. Requests go through AsyncTask.SERIAL_EXECUTOR, so parts
	 * run one at a time in the order they were queued, and each reply is posted back through
	 * uiHandler in that same order.
	 */
	private void doRequestTransferbb(final String message,final String fnlsplitmsg,final int i6,final int countforloop,final int amount)throws Exception{

		try{
			// Created on the calling UI thread, so its posted Runnables run on the main thread.
			final Handler uiHandler = new Handler();
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
			String res0;
			try{
				res0 = CustomHttpClient.executeHttpGet(message);
			}catch(Exception e){
				e.printStackTrace();
				res0 = "";
			}
			// Copied into a final local so the posted Runnable can read it.
			final String resfnl = res0;
			uiHandler.post(new Runnable() {
			public void run() {
			String res = resfnl;

			System.out.println(i6+"==res=="+res);

			String msg122="";

			if(res!=null&&res.length()>0){
				res="["+res+"]";
				try{
					JSONArray ja = new JSONArray(res);
					for(int i=0; i < ja.length(); i++){
						JSONObject jo = ja.getJSONObject(i);   
						String msg1=jo.getString("Message");	
						msg1=msg1.trim();
						// Each part adds one line to splitlist. Example for the first of three
						// parts of 12000: 0). Transfer Amount = Rs.5000 followed by the server
						// message in brackets; a reply that cannot be parsed is appended raw
						// instead.
						msg122=i6+"). Transfer Amount = Rs."+amount+" ["+msg1+"]";
					}
				}catch(Exception e){
					msg122=i6+"). Transfer Amount = Rs."+amount+" "+res;
				}
			}else{
				msg122=i6+"). Transfer Amount = Rs."+amount+" No Response";
			}

			splitlist.add(msg122);

			// After the last part, show the collected results of all parts
			if(i6==countforloop){	
				// Because parts run serially and post in order, splitlist already holds every
				// earlier part's line when the last index arrives. The summary starts with the
				// total line and appends each part's line after a dashed separator, then limit and
				// balance are reloaded.
				String Message1=fnlsplitmsg;
				for(int i7=0;i7<splitlist.size();i7++){
					Message1=Message1+"\n----------------------------\n"+splitlist.get(i7);	
				}				
				try{
					getInfoDialog(Message1);
					try {
						doRequestValidateLimit();
						balanceMethod();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}catch(Exception es){

				}					
			}	

			}
			});
			}
			});
		}catch(Exception e){
			// Reached only if queuing the request fails; the user is told and the limit and
			// balance are still reloaded.
			System.out.println(e.getMessage());
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
			try {
				doRequestValidateLimit();
				balanceMethod();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Sends DeleteBeneficiary; the reply is read exactly like the add reply, and when otp_status
	 * is 1 the deletion is completed through the same OTP dialog and VerifyOTP call.
	 */
	private void doRequestDeletebb(String message)throws Exception{
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Runnable runnble = new Runnable() {					
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						String data1 = "";
						if (getActivity() == null) {
							break;
						}
						if(res!=null&&res.length()>0){
							res="["+res+"]";
							try{
								JSONArray ja = new JSONArray(res);
								for(int i=0; i < ja.length(); i++){
									JSONObject jo = ja.getJSONObject(i);   
									data1=jo.getString("data");	
									data1=data1.trim();
								}
							}catch(Exception e){
								data1 = "";
							}
							if(data1!=null&&data1.length()>0&&!data1.equalsIgnoreCase("null")){

								String Status1="";
								String Message1="";
								String fnldata="";

								try{
									data1="["+data1+"]";
									JSONArray ja7 = new JSONArray(data1);
									for(int i=0; i < ja7.length(); i++){
										JSONObject jo7 = ja7.getJSONObject(i);  
										Status1=jo7.getString("status");
										Status1=Status1.trim();
										Message1=jo7.getString("message");
										Message1=Message1.trim();
										fnldata=jo7.getString("data");
										fnldata=fnldata.trim();
									}
								}catch(Exception e){
									Status1="";
								}						
								if(Status1.equalsIgnoreCase("True")){

									String Status100="";
									String Message100="";
									String otp_status100="";
									String remarks100="";
									String trans_id100="";

									try{
										fnldata="["+fnldata+"]";
										JSONArray ja = new JSONArray(fnldata);
										for(int i=0; i < ja.length(); i++){
											JSONObject jo = ja.getJSONObject(i);   
											Status100=jo.getString("status");
											Status100=Status100.trim();
											Message100=jo.getString("message");
											Message100=Message100.trim();
											otp_status100=jo.getString("otp_status");
											otp_status100=otp_status100.trim();
											remarks100=jo.getString("remarks");
											remarks100=remarks100.trim();
											trans_id100=jo.getString("trans_id");
											trans_id100=trans_id100.trim();
										}
									}catch(Exception e){
										Status100="";
									}

									if(Status100.equalsIgnoreCase("1")){

										if(otp_status100.equalsIgnoreCase("1")){

											//Show Dialog OTP
											if(trans_id100.length()>2){
												Toast.makeText(getActivity(), Message100+" "+remarks100, Toast.LENGTH_LONG).show();
												showOTPdialog(trans_id100);
											}else{
												Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
											}
										}else{
											Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(getActivity(), Message1, Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();		
							}
						}else{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
			};
			private String res="";
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				System.out.println("res=="+res);
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext ="done" ;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		Thread t12 =new Thread(runnble);
		t12.start();	
	}

	/**
	 * Renders the beneficiary rows with verify, transfer and delete controls; it keeps a reference
	 * to the list it is given rather than a copy of its own. getItem and getItemId both return the
	 * position, not the bean.
	 */
	@SuppressWarnings("unused")
	public class BenAdapter extends BaseAdapter{
		private ViewHolder holder;
		private LayoutInflater inflater;
		private Context context;
		private List<BenBeanGo> translst11;
		public BenAdapter(Context homeScreenActivity,List<BenBeanGo> translst) {
			context = homeScreenActivity;
			this.translst11 = translst;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return translst11.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the ViewHolder tag; listeners are reattached on every
			// call, so a recycled row always acts on its current position.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.benelistrowgo, parent, false);			
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTarget1);
				holder.btntransfer = (Button) convertView.findViewById(R.id.btntransfer);
				holder.btnverifynew = (Button) convertView.findViewById(R.id.btnverifynew);
				holder.imagedeletebene = (ImageView) convertView.findViewById(R.id.imagedeletebene);

				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BenBeanGo bb=translst11.get(position);

			String varstr="";
			// is_verified 0 shows Verified: No with the Verify button; any other value shows Yes
			// and hides the button.
			holder.btnverifynew.setVisibility(View.GONE);
			if(bb.getIs_verified().equalsIgnoreCase("0")){
				varstr="No";
				holder.btnverifynew.setVisibility(View.VISIBLE);
			}else{
				varstr="Yes";
				holder.btnverifynew.setVisibility(View.GONE);
			}
			String accname=bb.getBeneficiary_name();
			String accno=bb.getBeneficiary_account_no();
			String ifsccd=bb.getBeneficiary_ifsc_code();
			holder.row00.setText("Varified: "+varstr+"\nName: "+accname+"\nAcc No: "+accno+"\nIFSC Code: "+ifsccd);

			// Requires a 10-digit stored sender number and a non-empty beneficiary id and account;
			// the bank code and IFSC may be empty.
			holder.btnverifynew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					BenBeanGo bb=translst11.get(position);
					String BenId2=bb.getBeneficiary_id();
					BenId2=BenId2.trim();		
					String bnkcd=bb.getBeneficiary_bank_code();
					bnkcd=bnkcd.trim();
					String AccountNo2=bb.getBeneficiary_account_no();
					AccountNo2=AccountNo2.trim();	
					String IFSC2=bb.getBeneficiary_ifsc_code();
					IFSC2=IFSC2.trim();

					String valdmob=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("valimob","");

					if(valdmob.length()!=10){
						Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_LONG).show();
					}else if(BenId2.length()<=0){
						Toast.makeText(getActivity(), "Invalid Beneficiary Id.", Toast.LENGTH_LONG).show();
					}else if(AccountNo2.length()<=0){
						Toast.makeText(getActivity(), "Invalid Account No.", Toast.LENGTH_LONG).show();
					}else{
						String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/BeneficiaryVerification?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenId=<benid>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno2>");
						parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valdmob);
						parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
						parameter=parameter.replaceAll("<pinno2>",AppUtils.RECHARGE_REQUEST_PIN);	
						parameter=parameter.replaceAll("<benid>",URLEncoder.encode(BenId2));	
						parameter=parameter.replaceAll("<bnkcd>",URLEncoder.encode(bnkcd));	
						parameter=parameter.replaceAll("<accno>",URLEncoder.encode(AccountNo2));	
						parameter=parameter.replaceAll("<ifsccd>",URLEncoder.encode(IFSC2));

						try {
							doRequestVarify(parameter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});		


			// Opens a full-screen transfer dialog for this row's beneficiary, with a charge check
			// and a proceed button that splits the amount into parts of at most 5000.
			holder.btntransfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.frgmntdmttransfergo);
					dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					dialog2.setCancelable(false);		

					TextView textbankdet=(TextView)dialog2.findViewById(R.id.textbankdet);

					final EditText dmtedtamnt=(EditText)dialog2.findViewById(R.id.dmtedtamnt);
					Button dmtbtntfrcheckcharges=(Button)dialog2.findViewById(R.id.dmtbtntfrcheckcharges);
					Button dmtbtntfrproceed=(Button)dialog2.findViewById(R.id.dmtbtntfrproceed);
					Button dmtbtntfrcancel=(Button)dialog2.findViewById(R.id.dmtbtntfrcancel);

					final RadioButton radioButtonimps=(RadioButton)dialog2.findViewById(R.id.radioButtonimps);
					RadioButton radioButtonneft=(RadioButton)dialog2.findViewById(R.id.radioButtonneft);

					BenBeanGo bb=translst11.get(position);
					final String bbstr12=bb.getBeneficiary_name();				
					final String bbstr32=bb.getBeneficiary_account_no();
					final String bnkcd=bb.getBeneficiary_bank_code().trim();
					final String bbstr42=bb.getBeneficiary_ifsc_code();
					final String bbstr52=bb.getBeneficiary_id();

					textbankdet.setText("Name: "+bbstr12+"\nAcc No: "+bbstr32+"\nIFSC Code: "+bbstr42);

					// Only whole-rupee amounts are accepted: anything Integer.parseInt rejects,
					// such as 100.50, leaves 0 and is refused. A valid amount queries DMRCharges
					// and shows the reply as Message = DMRCharge in an info dialog.
					dmtbtntfrcheckcharges.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	

							PreferenceManager.getDefaultSharedPreferences(getActivity());

							final String s=dmtedtamnt.getText().toString().trim();	
							int amtint=0;
							try{
								amtint=Integer.parseInt(s);
							}catch(Exception e){
							}

							if(amtint<=0){				
								Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
							}else{
								String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/DMRCharges?MobileNo=<mobile_number>&PinNo=<pinno>&Amount=<amt>");
								parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
								parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
								parameter=parameter.replaceAll("<amt>",""+amtint);								

								final String paraurl=parameter;
								try{
									final ProgressDialog progressDialog = new ProgressDialog(getActivity());
									progressDialog.setMessage("Please Wait...");
									progressDialog.show();
									Runnable runnble = new Runnable() {					
										private Handler grpmessageHandler2 = new Handler() {
											@Override
											public void handleMessage(Message grpmsg2) {
												super.handleMessage(grpmsg2);

												switch (grpmsg2.what) {
												case 2:
													progressDialog.dismiss();			          
													String Message1="",DMRCharge="";

													if(res!=null&&res.length()>0){
														res="["+res+"]";
														try{
															JSONArray ja = new JSONArray(res);
															for(int i=0; i < ja.length(); i++){
																JSONObject jo = ja.getJSONObject(i);    				    	
																DMRCharge=jo.getString("DMRCharge");	
																DMRCharge=DMRCharge.trim();
																Message1=jo.getString("Message");	
																Message1=Message1.trim();	

															}

														}catch(Exception e){
															// When the reply cannot be parsed, the bracketed raw
															// reply is shown with an empty charge.
															Message1=res;
															e.printStackTrace();
														}	

													}else{		
														Message1=res;
													}

													if (getActivity() == null) {
														break;
													}
													getInfoDialog(Message1+" = "+DMRCharge);

													break;
												default:
													break;
												}
											}
										};
										private String res="";
										public void run() {

											try {
												res = CustomHttpClient.executeHttpGet(paraurl);
												System.out.println("res=="+res);
											} catch (Exception e) {
												res="";
												e.printStackTrace();
											}
											Message grpresp = Message.obtain();
											grpresp.what = 2;
											String grptext ="done" ;
											Bundle b = new Bundle();
											b.putString("text", grptext);
											grpresp.setData(b);
											grpmessageHandler2.sendMessage(grpresp);
										}
									};
									Thread t12 =new Thread(runnble);
									t12.start();
								}catch(Exception we){
									we.printStackTrace();
									Toast.makeText(getActivity(), "Error to get DMR Charge.", Toast.LENGTH_LONG).show();
								}
							}							

						}
					});				

					// Starts the transfer: picks the service, checks the amount against the shown
					// balance, splits it into parts and queues one MoneyTransfer request per part.
					dmtbtntfrproceed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	

							// IMPS when its radio button is checked, otherwise NEFT.
							String impsneft="";
							if(radioButtonimps.isChecked()){		
								impsneft="IMPS";
							}else{					
								impsneft="NEFT";
							}

							// Must happen before any part is queued, since each part's reply
							// appends to splitlist and the summary prints all of it.
							splitlist.clear();

							final String s=dmtedtamnt.getText().toString().trim();	

							int amtint=0;
							try{
								amtint=Integer.parseInt(s);
							}catch(Exception e){
							}

							if(amtint<=0){				
								Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
							}else{

								// Compares against the balance text written by DownloadBal; if
								// that text is not a number, the parse throws and the comparison
								// is skipped.
								try{
									String bal=textuserbalance.getText().toString().trim();
									double balne=Double.parseDouble(bal);
									if(balne<amtint){
										Toast.makeText(getActivity(), "Your Balance is lower than Transfer Amount.", Toast.LENGTH_LONG).show();
										return;
									}
								}catch(Exception e){
								}

								// Split the amount into parts of 5000; amtint1 is the last part
								int amtint1=amtint;
								// countforloop ends as the number of full 5000 parts before the
								// last one, which is also the last part's index. Example: 12000
								// drops to 7000, then 2000, with countforloop 2, so parts 0 and 1
								// send 5000 and part 2 sends 2000. Exactly 10000 stops at 5000
								// with countforloop 1, and 5000 or less stays one part.
								int countforloop=0;
								try{

									System.out.println(amtint1+"=="+countforloop);

									if(amtint1>5000){
										amtint1=amtint1-5000;
										countforloop++;
										System.out.println(amtint1+"=="+countforloop);
										while(amtint1>5000){
											amtint1=amtint1-5000;
											countforloop++;
											System.out.println(amtint1+"=="+countforloop);
										}
									}

								}catch(Exception we){

								}


								System.out.println(amtint1+"*==*"+countforloop);

								// Header line of the final summary dialog, carrying the full
								// requested amount.
								String fnlsplitmsg="Transfer Total Amount = "+amtint;

								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
								final String valdmob=sharedPrefs.getString("valimob","");

								// The transfer dialog is closed before any request is queued.
								dialog2.dismiss();

								final ProgressDialog progressDialog = new ProgressDialog(getActivity());
								progressDialog.setMessage("Please Wait...");
								progressDialog.show();

								// Every index below countforloop sends 5000 and the last sends the
								// remainder amtint1; each call also passes countforloop so
								// doRequestTransferbb knows which reply completes the set.
								for(int i111=0;i111<=countforloop;i111++){

									if(i111==countforloop){
										String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/MoneyTransfer?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileNo=<validation_mobileno>&Amount=<amnt>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno>&RecipientId=<rcid>&Recipient_Name=<rcname>&Service=<neim>");
										// replaceAll replaces every occurrence, so this fills both
										// PinNo and PinNumber, which share the <pinno>
										// placeholder.
										parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
										parameter=parameter.replaceAll("<validation_mobileno>",valdmob);
										parameter=parameter.replaceAll("<pinno2>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<amnt>",""+amtint1);																				
										parameter=parameter.replaceAll("<accno>",URLEncoder.encode(bbstr32));	
										parameter=parameter.replaceAll("<bnkcd>",URLEncoder.encode(bnkcd));	
										parameter=parameter.replaceAll("<ifsccd>",URLEncoder.encode(bbstr42));	
										parameter=parameter.replaceAll("<rcid>",URLEncoder.encode(bbstr52));
										parameter=parameter.replaceAll("<rcname>",URLEncoder.encode(bbstr12));
										parameter=parameter.replaceAll("<neim>",URLEncoder.encode(impsneft));

										try {
											doRequestTransferbb(parameter, fnlsplitmsg,i111,countforloop,amtint1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{

										String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/MoneyTransfer?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileNo=<validation_mobileno>&Amount=<amnt>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno>&RecipientId=<rcid>&Recipient_Name=<rcname>&Service=<neim>");

										parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);
										parameter=parameter.replaceAll("<validation_mobileno>",valdmob);
										parameter=parameter.replaceAll("<pinno2>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<amnt>","5000");																	
										parameter=parameter.replaceAll("<accno>",URLEncoder.encode(bbstr32));	
										parameter=parameter.replaceAll("<bnkcd>",URLEncoder.encode(bnkcd));	
										parameter=parameter.replaceAll("<ifsccd>",URLEncoder.encode(bbstr42));	
										parameter=parameter.replaceAll("<rcid>",URLEncoder.encode(bbstr52));
										parameter=parameter.replaceAll("<rcname>",URLEncoder.encode(bbstr12));
										parameter=parameter.replaceAll("<neim>",URLEncoder.encode(impsneft));

										try {
											doRequestTransferbb(parameter, fnlsplitmsg, i111,countforloop,5000);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
								progressDialog.dismiss();

							}						

						}
					});				

					dmtbtntfrcancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							dialog2.dismiss();
						}
					});

					dialog2.show();			

				}

			});	

			// Asks for confirmation, then sends DeleteBeneficiary for this row's id with the
			// stored sender number; the confirmation stays open when validation fails.
			holder.imagedeletebene.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.customdialog);

					TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
					textViewtitle1.setText("Delete!!!");

					TextView textmsg= (TextView) dialog2.findViewById(R.id.textViewmsg1);
					textmsg.setText("Are you sure want to delete?");		
					textmsg.setMovementMethod(new ScrollingMovementMethod());

					dialog2.setCancelable(false);

					Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
					buttonOK.setText("Delete");
					buttonOK.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {

							BenBeanGo bb=translst11.get(position);
							String BenId2=bb.getBeneficiary_id();
							BenId2=BenId2.trim();	

							String valdmob=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("valimob","");

							if(valdmob.length()!=10){
								Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_LONG).show();
							}else if(BenId2.length()<=0){
								Toast.makeText(getActivity(), "Invalid Beneficiary Id.", Toast.LENGTH_LONG).show();
							}else{

								String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/DeleteBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BeneficiaryId=<rid>");
								parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valdmob);
								parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<rid>",BenId2);

								try {
									doRequestDeletebb(parameter);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog2.dismiss();
							}
						}
					});
					Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
					buttonCancel.setText("Cancel");
					buttonCancel.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							dialog2.dismiss();
						}
					});

					dialog2.show();			

				}

			});	

			return convertView;
		}
		/**
		 * Holds the row views looked up once per inflated row.
		 */
		public class ViewHolder {
			public TextView row00;
			public Button btntransfer;
			public Button btnverifynew;
			public ImageView imagedeletebene;
		}
	}

	/**
	 * Renders transaction rows with date, status, amount, recipient, bank and ids; the status
	 * image sends StatusCheck for its row.
	 */
	@SuppressWarnings("unused")
	public class TransAdapter extends BaseAdapter{
		private ViewHolder holder;
		private LayoutInflater inflater;
		private Context context;
		private List<DMTTransBeanGo> translst11;
		public TransAdapter(Context homeScreenActivity,List<DMTTransBeanGo> translst) {
			context = homeScreenActivity;
			this.translst11 = translst;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return translst11.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.transrowdmt, parent, false);			
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.transTarget1);
				holder.imagechkst = (ImageView) convertView.findViewById(R.id.imagechkst);
				holder.imagerefund = (ImageView) convertView.findViewById(R.id.imagerefund);
				holder.imagecomplaint = (ImageView) convertView.findViewById(R.id.imagecomplaint);

				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final DMTTransBeanGo bb=translst11.get(position);

			// getRecipient_name, getBankName, getIfsc and getServiceName are uppercased for
			// display; doRequestTrans fills missing fields with empty strings.
			String bbstr1=bb.getRecipient_name().toUpperCase();			
			String bbstr2=bb.getRecipient_mobile();
			String bbstr3=bb.getBankName().toUpperCase();

			String bbstr30=bb.getCreatedDate();

			String bbstr4=bb.getIfsc().toUpperCase();

			String bbstr5=bb.getAccountno();

			String bbstr6=bb.getServiceName().toUpperCase();

			String bbstr7=bb.getAmount();
			String bbstr8=bb.getRechargeId();
			String bbstr9=bb.getTransactionId();
			String bnkref=bb.getBankRefrenceNo();
			String stid=bb.getTransactionStatus();

			String finalst="";
			// TransactionStatus codes map 7 to Success, 6 to Fail and 5 to Pending; any other
			// value shows Unknown.
			if(stid.equalsIgnoreCase("7")){
				finalst="Success";
			}else if(stid.equalsIgnoreCase("6")){
				finalst="Fail";
			}else if(stid.equalsIgnoreCase("5")){
				finalst="Pending";
			}else{
				finalst="Unknown";
			}

			holder.imagerefund.setVisibility(View.GONE);
			holder.imagecomplaint.setVisibility(View.GONE);

			// The status-check image is offered only for rows that are not Success.
			if(finalst.equalsIgnoreCase("Success")){
				holder.imagechkst.setVisibility(View.GONE);
			}else{
				holder.imagechkst.setVisibility(View.VISIBLE);				
			}

			// The date is given as milliseconds inside parentheses
			String ndt=bbstr30;					
			// Keeps the text between the last ( and the last ), and when it has more than eight
			// characters parses it as epoch milliseconds and formats it as dd-MM-yyyy HH:mm:ss in
			// the device time zone. Example: (1000000000000) yields 13 digits and is formatted;
			// shorter or non-numeric text is shown as extracted.
			ndt = ndt.substring(ndt.lastIndexOf("(") + 1);
			ndt = ndt.substring(0, ndt.lastIndexOf(")"));	
			ndt=ndt.trim();
			if(ndt.length()>8){
				try{
					DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					long dtlng=Long.parseLong(ndt);
					Calendar calendar = Calendar.getInstance();        
					calendar.setTimeInMillis(dtlng);
					ndt=format.format(calendar.getTime());
				}catch(Exception e){
				}

			}

			holder.row00.setText(ndt+'\n'+"Status: "+finalst+'\n'+"Amount: "+bbstr7+'\n'+"Name: "+bbstr1+'\n'+"Mobile: "+bbstr2+'\n'+"Bank: "+bbstr3+" ("+bbstr4+")"+'\n'+"Acc: "+bbstr5+" ("+bbstr6+")"+'\n'+"RechargeId: "+bbstr8
					+'\n'+"TransactionId: "+bbstr9+'\n'+"BankRefrenceNo: "+bnkref);

			// Sends this row's RechargeId and TransactionId to StatusCheck; the reply is shown by
			// doRequestCheckStatus in an info dialog.
			holder.imagechkst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String bbstr81=bb.getRechargeId();
					String bbstr91=bb.getTransactionId();

					String parameter = new String("http://recharge.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>");

					parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",bbstr91);
					parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<rid>",bbstr81);

					try {
						doRequestCheckStatus(parameter);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
					}

				}
			});

			return convertView;
		}
		/**
		 * Holds the row views looked up once per inflated row; imagerefund and imagecomplaint are
		 * always hidden in getView.
		 */
		public class ViewHolder {
			public TextView row00;
			public ImageView imagechkst;
			public ImageView imagerefund;
			public ImageView imagecomplaint;
		}
	}

}
