/*
 * Fragment for registering a money-transfer beneficiary against a customer mobile number. It fills
 * a bank spinner from the shared AppUtils.allbanklistgo list, downloading that list when it is
 * empty, and shows the IFSC field and verify button only for banks whose is_without_ifsc flag is
 * "0". The verify button looks up branch details for an IFSC code and shows them in an info
 * dialog. Submit validates the form and sends the add request; a positive reply opens an OTP
 * dialog whose confirmation sends a second request and, on success, replaces this screen with the
 * beneficiary list. Every network call runs off the UI thread and hands its response back to a
 * Handler that runs on the UI thread.
 */
package com.cyvotra.choco.recharge.fragments;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.BankAdapterGo;
import com.cyvotra.choco.recharge.model.BankBeanGo;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTAddBenificeryGo extends BaseFragment {
	/**
	 * Form inputs, in turn: the customer mobile number, the account number, the beneficiary name,
	 * and the IFSC code that is only shown for some banks.
	 */
	private EditText dmtedtmobilenoadd,dmtedtaccno,dmtedtaccname,dmtedtifsc;
	private Spinner spinbank;
	private Button dmtbtnsubmitadd,dmtbtnverify;
	/**
	 * Row holding the IFSC input; its visibility is set together with dmtbtnverify in the spinner
	 * listener.
	 */
	private LinearLayout linlayifsc;
	private View rootView;
	/**
	 * Kept as a field so showOTPdialog can dismiss an earlier OTP dialog before it opens a new
	 * one.
	 */
	private Dialog otpDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frgmntdmtaddbenifgo, container, false);
		AppUtils.position=19;
		
		dmtedtmobilenoadd=(EditText)rootView.findViewById(R.id.dmtedtmobilenoadd);
		dmtedtaccno=(EditText)rootView.findViewById(R.id.dmtedtaccno);
		dmtedtaccname=(EditText)rootView.findViewById(R.id.dmtedtaccname);
		linlayifsc=(LinearLayout)rootView.findViewById(R.id.linlayifsc);
		dmtedtifsc=(EditText)rootView.findViewById(R.id.dmtedtifsc);
		dmtbtnsubmitadd=(Button) rootView.findViewById(R.id.dmtbtnsubmitadd);
		dmtbtnverify=(Button)rootView.findViewById(R.id.dmtbtnverify);
		spinbank=(Spinner)rootView.findViewById(R.id.spinbank);
		
		// The mobile field is pre-filled from the default shared preferences key "valimob", or
		// left empty when that key is absent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String Valimob = "";
		final String valdmob = prefs.getString("valimob", Valimob);
		dmtedtmobilenoadd.setText(valdmob);

		// The account, name and IFSC fields are cleared each time the view is built, so values
		// typed before the view was rebuilt are not kept.
		dmtedtaccno.setText("");
		dmtedtaccname.setText("");
		dmtedtifsc.setText("");
		
		// The bank list is static and shared, so once downloaded it is reused on later visits
		// without another request. When it is empty, loadBanksGo fills it and its onPostExecute
		// attaches the adapter instead.
		if(AppUtils.allbanklistgo.size()>0)
		{
			System.out.println("AppUtils.allbanklistgo.size()=="+AppUtils.allbanklistgo.size());
			BankAdapterGo adapter=new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
			spinbank.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			spinbank.setSelection(0); // Default at 0
		}
		else
		{
			loadBanksGo();
		}

		// Position 0 is the "Select" placeholder that DownloadBanksgo inserts, so it always hides
		// the IFSC row and the verify button.
		spinbank.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try
				{
					if(position!=0)
					{
						// An is_without_ifsc of "0" means the bank needs an IFSC code, so the row
						// and the verify button are shown. Any other value, including the
						// placeholder's "1", hides them.
						String bnkori=AppUtils.allbanklistgo.get(position).getIs_without_ifsc().trim();
						if(bnkori.equalsIgnoreCase("0"))
						{
							linlayifsc.setVisibility(View.VISIBLE);
							dmtbtnverify.setVisibility(View.VISIBLE);
						}
						else
						{
							linlayifsc.setVisibility(View.GONE);
							dmtbtnverify.setVisibility(View.GONE);
						}
					}
					else
					{
						linlayifsc.setVisibility(View.GONE);
						dmtbtnverify.setVisibility(View.GONE);
					}
				}
				catch(Exception ecd)
				{
					// A failed lookup, such as a position beyond the list or a null flag, falls
					// back to the hidden state, the same as the placeholder.
					linlayifsc.setVisibility(View.GONE);
					dmtbtnverify.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		dmtbtnverify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The verify flow runs on its own and does not need a bank to be selected; it only
				// checks that the trimmed code is at least five characters long. For example,
				// "ABCD" (4) is rejected and "ABCD0" (5) is sent.
				String verifyifsc=dmtedtifsc.getText().toString().trim();
				if(verifyifsc.length()<=4)
				{
					Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Each angle-bracket placeholder in the template is swapped for a real value by
				// replaceAll. Only the user-typed IFSC is URL-encoded; the mobile number and PIN
				// come from AppUtils as they are.
				String message1 = new String("http://api.moneyservice.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>");
				message1 = message1.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
				message1 = message1.replaceAll("<ifsccd>",URLEncoder.encode(verifyifsc));
				message1 = message1.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

				final String doverification=message1;
				// The progress dialog is dismissed by the handler when the response arrives, on
				// success and on failure alike.
				final ProgressDialog progDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
				progDialog.setMessage("Please Wait...");
				progDialog.show();

				new Thread() 
				{ 
					// Written by run() on the worker thread and read by the handler. Because it is
					// assigned before sendMessage, the handler always sees the final response.
					String res = "";

					// The Handler is built while the anonymous Thread object is being constructed,
					// which happens on the UI thread inside onClick. The no-argument constructor
					// ties it to that thread's Looper, so handleMessage runs on the UI thread and
					// may touch views and show Toasts.
					private Handler messageHandler = new Handler() 
					{                 
						@Override 
						public void handleMessage(Message msg) 
						{ 
							super.handleMessage(msg); 
							switch (msg.what) 
							{
							case 2:

								progDialog.dismiss(); 
								// The fragment may have been detached while the request ran; in
								// that case only the progress dialog is closed and the UI is left
								// alone.
								if (getActivity() == null)
								{
									break;
								}

								// The bank details are nested two levels deep under "Data"
								String finalData="";
								if (res != null && res.length()>0) 
								{
									// Wrapping the reply in brackets lets JSONArray parse a single
									// top-level object. The loop then sees one element, and for an
									// array reply the last element's values win.
									res="["+res+"]";
									try
									{
										JSONArray ja = new JSONArray(res);
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											String data = jo.getString("Data").trim();
											// The outer "Data" value is itself a JSON string, so
											// it is wrapped and parsed again to reach the inner
											// "Data" that holds the bank detail object.
											data="["+data+"]";
											JSONArray ja1 = new JSONArray(data);
											for (int j = 0; j < ja1.length(); j++) {
												JSONObject jo1 = ja1.getJSONObject(j);
												finalData = jo1.getString("Data").trim();
											}
										}
									}
									catch(Exception e)
									{
										finalData="";
									}
								}
								else
								{
									finalData="";
								}
								
								// A payload of five characters or fewer, or the literal text
								// "null", is treated as no answer. For example, "{}" (length 2) is
								// reported as an error.
								if(finalData==null || finalData.length()<=5 || finalData.equalsIgnoreCase("null"))
								{
									Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
								}
								else
								{
									finalData="["+finalData+"]";
									String resp="";
									try
									{
										
										JSONArray ja2 = new JSONArray(finalData);
										for (int i = 0; i < ja2.length(); i++) 
										{
											String bname="";
											String ifcc="";
											String brname="";
											String bradd="";
											String conta="";
											String otri="";
											String cityanmdis="";
											String statenm="";

											JSONObject resobj = ja2.getJSONObject(i);
											bname = resobj.getString("bank_name").trim();
											ifcc = resobj.getString("ifsc_code").trim();
											brname = resobj.getString("branch_name").trim();
											bradd = resobj.getString("branch_address").trim();
											conta = resobj.getString("branch_contact_no").trim();
											otri = resobj.getString("branch_city").trim();
											cityanmdis = resobj.getString("branch_district").trim();
											statenm = resobj.getString("branch_state_name").trim();
											
											// Only the last object in the array ends up in resp,
											// because each pass of the loop overwrites it.
											resp="BankName : "+bname+"\nIfsc Code : "+ifcc+"\nBranch Name : "+brname+"\nBranch Address : "+bradd+"\nOther Details : "+otri+" - "+cityanmdis+" - "+statenm+"\nBranch Contact : "+conta;
										}
										
									}
									catch(Exception e)
									{
										resp="";
									}
									
									// Any parse failure or missing key leaves resp empty. That
									// fails the length check and shows "Invalid Information."
									// instead of the dialog.
									if(resp.length()>5)
									{
										getInfoDialog(resp);
									}
									else
									{
										Toast.makeText(getActivity(), "Invalid Information.", Toast.LENGTH_LONG).show();
									}
								}

								break; 
							} 
						} 
					}; 
					@Override 
					public void run() { 
						try
						{
							// Any exception from the request is turned into an empty response, so
							// the handler still runs and shows the error Toast rather than leaving
							// the progress dialog open.
							res=CustomHttpClient.executeHttpGet(doverification);
						}
						catch(Exception e3x)
						{
							res="";
							e3x.printStackTrace();
						}
						System.out.println("res=="+res);
						//Message sending start.  
						Message msg = Message.obtain(); 
						// The handler only acts on what == 2; it must match the case label in
						// handleMessage, or the progress dialog is never dismissed.
						msg.what = 2; 
						String text = "done";                     
						Bundle b = new Bundle(); 
						b.putString("text", text); 
						msg.setData(b); 
						messageHandler.sendMessage(msg); 
						//Message sending end.
					} 
				}.start();
			}
		});


		dmtbtnsubmitadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty list means the download failed or has not finished, so a bank cannot be
				// chosen yet.
				if(AppUtils.allbanklistgo.size()<=0)
				{
					Toast.makeText(getActivity(), "Invalid Bank. Please check internet connection and load Bank list.", Toast.LENGTH_SHORT).show();
					return;
				}

				String mobval=dmtedtmobilenoadd.getText().toString().trim();
				String accval=dmtedtaccno.getText().toString().trim();
				String accnm=dmtedtaccname.getText().toString().trim();
				
				// Checks run in a fixed order and stop at the first failure: bank selected, mobile
				// exactly 10 characters, name at least 2, account at least 6, a non-empty bank
				// code, then the IFSC when required. For example, account "12345" (length 5) is
				// rejected.
				int bpos=spinbank.getSelectedItemPosition();
				if(bpos==0)
				{
					Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(mobval.length()!=10)
				{
					Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(accnm.length()<=1)
				{
					Toast.makeText(getActivity(), "Invalid Beneficiary Name.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(accval.length()<=5)
				{
					Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The selected spinner position indexes straight into allbanklistgo. This relies
				// on the adapter being built from the same list, in the same order, with the
				// placeholder at 0.
				String bnkori=AppUtils.allbanklistgo.get(bpos).getIs_without_ifsc().trim();
				String bnkcd=AppUtils.allbanklistgo.get(bpos).getBank_code().trim();
				
				if(bnkcd.length()<=0)
				{
					Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String message = new String("http://api.moneyservice.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>");
				message = message.replaceAll("<validation_mobileno>", mobval);
				message = message.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
				message = message.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
				message = message.replaceAll("<bname>", URLEncoder.encode(accnm));
				message = message.replaceAll("<accno>", URLEncoder.encode(accval));
				message = message.replaceAll("<bnkcd>", URLEncoder.encode(bnkcd));
				
				// The IFSC is validated and added only when the bank needs it. Otherwise the
				// placeholder becomes an empty string, so the request is sent with an empty IFSC
				// parameter.
				if(bnkori.equalsIgnoreCase("0"))
				{
					String ifsccd=dmtedtifsc.getText().toString().trim();
					if(ifsccd.length()<=4)
					{
						Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
						return;
					}
					message = message.replaceAll("<ifsccd>", URLEncoder.encode(ifsccd));
				}
				else
				{
					message = message.replaceAll("<ifsccd>", "");
				}
				
				// Only an exception thrown while starting the request is caught here; response
				// errors are reported later by doRequest's handler.
				try 
				{
					doRequest(message);							
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
				}
			}
		});
		return rootView;
	}

	/**
	 * Requires the hosting activity to be a BaseNavigationActivity, because each line casts to it.
	 * It sets the toolbar title and hides both tab bars.
	 */
	@Override
	public void setToolbarForFragment()
	{
		((BaseNavigationActivity)getActivity()).getTextViewToolBarTitle().setText(getString(R.string.addbeni));
		((BaseNavigationActivity)getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);
	}
	/**
	 * Sends the add-beneficiary request built by the submit handler, using the same worker-thread
	 * and UI-handler pattern as the IFSC check. Its reply is parsed in two layers, and only a
	 * fully positive reply moves on to showOTPdialog with the returned transaction id.
	 */
	private void doRequest(String messagex) throws Exception 
	{ 
		final ProgressDialog progDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progDialog.setMessage("Please Wait...");
		progDialog.show();

		new Thread() 
		{ 
			String res = "";

			private Handler messageHandler = new Handler() 
			{                 
				@Override 
				public void handleMessage(Message msg) 
				{ 
					super.handleMessage(msg); 
					switch (msg.what) 
					{

					case 2:
						progDialog.dismiss(); 
						if (getActivity() == null)
						{
							break;
						}

						String finalData="";
						String status="";
						String message="";
						String fnldatafin="";

						// Unlike the IFSC reply, this reply uses a lower-case "data" key, and its
						// value is a JSON string that is parsed again below.
						if (res != null && res.length()>0) 
						{
							res="["+res+"]";
							try
							{
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) 
								{
									JSONObject jo = ja.getJSONObject(i);
									String data = jo.getString("data").trim();
									finalData=data;
								}
							}
							catch(Exception e)
							{
								finalData="";
							}
						}
						else
						{
							finalData="";
						}

						// An empty raw reply is reported as a transport error. A reply that parses
						// but has no usable "data" is reported as invalid information instead.
						// Because of the wrapping above, res is empty here only when nothing came
						// back.
						if(res == null || res.length()<=0)
						{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}
						else if(finalData==null || finalData.length()<=0 || finalData.equalsIgnoreCase("null"))
						{
							Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
						}
						else
						{
							try
							{
								finalData="["+finalData+"]";
								JSONArray ja1 = new JSONArray(finalData);
								for (int i = 0; i < ja1.length(); i++) 
								{
									JSONObject jo = ja1.getJSONObject(i);
									status = jo.getString("status").trim();
									message = jo.getString("message").trim();
									fnldatafin = jo.getString("data").trim();
								}
							}
							catch(Exception e)
							{
								status="";
							}
							
							// The outer layer's status must be "True" (any case). Otherwise the
							// server's own message is shown as it is.
							if(status.equalsIgnoreCase("True"))
							{
								String status2="";
								String message2="";
								String otp_status="";
								String remarks="";
								String trans_id="";
								
								try
								{
									// The inner "data" string carries the OTP step's result:
									// status2 and otp_status must both be "1", and trans_id must
									// be longer than two characters, before the OTP dialog opens.
									fnldatafin="["+fnldatafin+"]";
									JSONArray ja2 = new JSONArray(fnldatafin);
									for (int i = 0; i < ja2.length(); i++) 
									{
										JSONObject jo2 = ja2.getJSONObject(i);
										status2 = jo2.getString("status").trim();
										message2 = jo2.getString("message").trim();
										otp_status = jo2.getString("otp_status").trim();
										remarks = jo2.getString("remarks").trim();
										trans_id = jo2.getString("trans_id").trim();
									}
								}
								catch(Exception e)
								{
									status2="";
								}
								
								if(status2.equalsIgnoreCase("1"))
								{
									if(otp_status.equalsIgnoreCase("1"))
									{
										if(trans_id.length()>2)
										{
											// The server's message and remarks are shown together,
											// and the transaction id is handed to the OTP dialog,
											// which sends it back for verification.
											Toast.makeText(getActivity(),  message2+" "+remarks, Toast.LENGTH_LONG).show();
											showOTPdialog(trans_id);
										}
										else
										{
											Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(getActivity(),  "Invalid Information", Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									Toast.makeText(getActivity(),  "Invalid Information", Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(getActivity(),  message, Toast.LENGTH_LONG).show();
							}
						}

						break; 
					} 
				} 
			}; 
			@Override 
			public void run() { 
				try
				{
					res=CustomHttpClient.executeHttpGet(messagex);
				}
				catch(Exception e3x)
				{
					res="";
					e3x.printStackTrace();
				}
				System.out.println("res=="+res);
				//Message sending start.  
				Message msg = Message.obtain(); 
				msg.what = 2; 
				String text = "done";                     
				Bundle b = new Bundle(); 
				b.putString("text", text); 
				msg.setData(b); 
				messageHandler.sendMessage(msg); 
				//Message sending end.
			} 
		}.start();
	} 
	
	/**
	 * Opens a modal OTP entry dialog for the transaction id returned by the add request.
	 * Confirming it sends the verification request through doRequestOTP.
	 */
	private void showOTPdialog(final String tranid) 
	{
		// The mobile number is read once, when the dialog opens. Edits made to the form field
		// while the dialog is showing are not used in the verification request.
		final String mobval = dmtedtmobilenoadd.getText().toString().trim();

		try
		{
			// On the first call otpDialog is still null, and the exception from dismiss is
			// swallowed. On later calls this closes any OTP dialog still showing.
			otpDialog.dismiss();
		}
		catch(Exception eno){}
		otpDialog=new Dialog(getActivity());
		otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflaterAndroid =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = layoutInflaterAndroid.inflate(R.layout.otp, null);
		otpDialog.setContentView(dialogView);
		// The dialog is not cancelable, so it can only be closed with the send or cancel buttons.
		otpDialog.setCancelable(false);
		otpDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		otpDialog.show();

		final EditText edtotp=(EditText) dialogView.findViewById(R.id.edtotp);
		Button btnotpsend=(Button) dialogView.findViewById(R.id.btnotpsend);
		Button btnotpcancel=(Button) dialogView.findViewById(R.id.btnotpcancel);

		btnotpsend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String otpval=edtotp.getText().toString().trim();
				if(otpval.length()<=0)
				{
					Toast.makeText(getActivity(), "Incorrect OTP.", Toast.LENGTH_LONG).show();
				}
				else
				{
					if(mobval.length()!=10)
					{
						Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
						return;
					}

					// The transaction id must be at least four characters here. For example, a
					// trans_id of "A123" passes and is URL-encoded into the request.
					if(tranid.length()<=3)
					{
						Toast.makeText(getActivity(), "Invalid Transaction Id.", Toast.LENGTH_SHORT).show();
						return;
					}

					String message = new String("http://api.moneyservice.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>");
					message = message.replaceAll("<validation_mobileno>", mobval);
					message = message.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					message = message.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
					message = message.replaceAll("<trid>", URLEncoder.encode(tranid));
					message = message.replaceAll("<otp>", URLEncoder.encode(otpval));
	
					// The OTP dialog is closed before the request starts; on failure the user has
					// to submit the beneficiary again to get a new OTP dialog.
					otpDialog.dismiss();
					try 
					{
						doRequestOTP(message);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		});

		btnotpcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				otpDialog.dismiss();
			}
		});
	}
	
	/**
	 * Sends the OTP verification request and parses the reply in the same bracket-wrapped way as
	 * doRequest. A "True" status navigates to the beneficiary list.
	 */
	private void doRequestOTP(String messagex) throws Exception 
	{ 
		final ProgressDialog progDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
		progDialog.setMessage("Please Wait...");
		progDialog.show();

		new Thread() 
		{ 
			String res = "";

			private Handler messageHandler = new Handler() 
			{                 
				@Override 
				public void handleMessage(Message msg) 
				{ 
					super.handleMessage(msg); 
					switch (msg.what) 
					{

					case 2:
						progDialog.dismiss(); 
						if (getActivity() == null)
						{
							break;
						}

						String finalData="";
						if (res != null && res.length()>0) 
						{
							res="["+res+"]";
							try
							{
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) 
								{
									JSONObject jo = ja.getJSONObject(i);
									String data = jo.getString("data").trim();
									finalData=data;
								}
							}
							catch(Exception e)
							{
								finalData="";
							}
						}
						else
						{
							finalData="";
						}

						// As in the IFSC check, a payload of five characters or fewer, or the
						// literal "null", counts as no answer.
						if(finalData==null || finalData.length()<=5 || finalData.equalsIgnoreCase("null"))
						{
							Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
						}
						else
						{
							finalData="["+finalData+"]";
							String status="";
							String message="";
							
							try
							{
								JSONArray ja = new JSONArray(finalData);
								for (int i = 0; i < ja.length(); i++) 
								{
									JSONObject jo = ja.getJSONObject(i);
									status = jo.getString("status").trim();
									message = jo.getString("message").trim();
								}
							}
							catch(Exception e)
							{
								status="";
							}
							
							
							// Any status other than "True" shows a generic message rather than the
							// server's text.
							if(status.equalsIgnoreCase("True"))
							{
								Toast.makeText(getActivity(),  ""+message, Toast.LENGTH_LONG).show();
								
								//beneficiery list
								FragmentDMTBenifiListGo transf=new FragmentDMTBenifiListGo();
								// The list fragment replaces this one in R.id.container. The
								// transaction is added to the back stack under HomeFragment's
								// class name, so back navigation returns to this form.
								getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, transf)
								.addToBackStack(HomeFragment.class.getName())
								.commit();
							}
							else
							{
								Toast.makeText(getActivity(),  "Invalid Information.", Toast.LENGTH_LONG).show();
							}
						}

						break; 
					} 
				} 
			}; 
			@Override 
			public void run() { 
				try
				{
					res=CustomHttpClient.executeHttpGet(messagex);
				}
				catch(Exception e3x)
				{
					res="";
					e3x.printStackTrace();
				}
				System.out.println("res=="+res);
				//Message sending start.  
				Message msg = Message.obtain(); 
				msg.what = 2; 
				String text = "done";                     
				Bundle b = new Bundle(); 
				b.putString("text", text); 
				msg.setData(b); 
				messageHandler.sendMessage(msg); 
				//Message sending end.
			} 
		}.start();
	} 

	/**
	 * Starts the bank list download. On API 11 and above it uses the thread-pool executor, so it
	 * runs in parallel rather than waiting behind other AsyncTasks on the default serial executor.
	 */
	private void loadBanksGo()
	{
		DownloadBanksgo taskbanks = new DownloadBanksgo();
		if (Build.VERSION.SDK_INT >= 11)
		{
			taskbanks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		else
		{
			taskbanks.execute();
		}
	}

	/**
	 * Downloads the bank list and rebuilds AppUtils.allbanklistgo from it, then attaches a fresh
	 * adapter to the spinner. The urls argument is not read; the URL is built from AppUtils
	 * credentials.
	 */
	public class DownloadBanksgo extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... urls) 	    
		{

			String response = "";

			try
			{
				// Any failure, including an exception inside the request, makes the result an
				// empty string, which onPostExecute reports as "Error to get response."
				String message = new String("http://api.moneyservice.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>");
				message = message.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
				message = message.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);

				String res=CustomHttpClient.executeHttpGet(message);
				response = res.toString();
			} 
			catch (Exception e) 
			{
				response = "";
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// onPostExecute runs on the UI thread; a detached fragment gets no Toasts or spinner
			// updates.
			if (getActivity() == null)
			{
				return;
			}
			String status="";
			String message="";
			String data="";
			if (result != null && result.length()>0)
			{
				result = "["+result+"]"; 
				try
				{
					JSONArray ja = new JSONArray(result);
					for (int i = 0; i < ja.length(); i++) 
					{
						JSONObject jo = ja.getJSONObject(i); 
						// This service uses capitalised keys: "Status", "Message" and "Data".
						// "Data" holds the bank array as a string, which is parsed later.
						status = jo.getString("Status").trim();
						message = jo.getString("Message").trim();
						data = jo.getString("Data").trim();
					}
				}
				catch(Exception e)
				{
					// A reply that is not valid JSON is shown to the user in full inside the
					// Toast.
					status="";
					Toast.makeText(getActivity(), "Error!!! "+result, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				status="";
				Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
			}

			if(status.equalsIgnoreCase("True"))
			{
				try
				{
					// The shared list is cleared before it is refilled, so an earlier partial list
					// is never mixed with new entries.
					AppUtils.allbanklistgo.clear();
					// Placeholder entry at position 0
					final BankBeanGo bean=new BankBeanGo();
					bean.setBank_name("Select");
					bean.setBank_id("");
					bean.setBank_code("");
					// The placeholder's flag is "1" and its bank code is empty. Selecting it
					// therefore hides the IFSC row, and submit rejects it at position 0.
					bean.setIs_without_ifsc("1");
					AppUtils.allbanklistgo.add(bean);

					// "Data" is already an array, so it is parsed as-is, without the bracket
					// wrapping used for the outer reply.
					JSONArray arr=new JSONArray(data);
					for(int p=0;p<arr.length();p++)
					{
						JSONObject objmain=arr.getJSONObject(p);

						final BankBeanGo bankBean=new BankBeanGo();

						String bankid=objmain.getString("bank_id").trim();
						String banknm=objmain.getString("bank_name").trim();
						String bankcd=objmain.getString("bank_code").trim();
						String bankis=objmain.getString("is_without_ifsc").trim();

						bankBean.setBank_name(banknm);
						bankBean.setBank_id(bankid);
						bankBean.setBank_code(bankcd);
						bankBean.setIs_without_ifsc(bankis);

						AppUtils.allbanklistgo.add(bankBean);
					}
				}
				catch(Exception eop)
				{
					// If an element fails to parse, the entries added so far are kept and the
					// adapter below is still attached, so the spinner may show only part of the
					// list.
					Toast.makeText(getActivity(), eop.getMessage(), Toast.LENGTH_LONG).show();
				}

				// The adapter is rebuilt from the refilled list and selection is reset to the
				// placeholder, which also fires the spinner listener and hides the IFSC row.
				BankAdapterGo adapter=new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
				spinbank.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spinbank.setSelection(0); // Default at 0
			}
			else if(status.equalsIgnoreCase("False"))
			{
				// A "False" status shows the server's message. Any other status, including the
				// empty one set on errors, falls through to the generic error Toast.
				Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
			}
		}
	}

	//info
	private void getInfoDialog(String mesx)
	{
		// Shows read-only text such as the branch details from the IFSC check in a full-width
		// dialog with the title "Info".
		final Dialog dialog=new Dialog(getActivity());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		TextView textViewtitleinner=(TextView) dialog.findViewById(R.id.textViewtitle1);
		TextView textViewmsginner=(TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsginner.setText(mesx);
		// The message view scrolls, so long branch addresses stay readable inside the wrap-content
		// dialog.
		textViewmsginner.setMovementMethod(new ScrollingMovementMethod());
		
		String title="Info";
		textViewtitleinner.setText(title);

		// The dialog is not cancelable, so it can only be closed with its buttons; OK and cancel
		// both just dismiss it.
		dialog.setCancelable(false);
		Button ok_btn=(Button) dialog.findViewById(R.id.BTN_OK1);
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button cancel_btn=(Button) dialog.findViewById(R.id.BTN_CANCEL1);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
