/*
 * Runs a screen for paying a landline bill: the user picks a provider, enters the STD code, number
 * and payer details, and can fetch the current bill before paying. The bill lookup runs on a plain
 * Thread, whose Handler hands the reply back to the main thread; the reply fills the name and
 * amount fields and opens a details dialog. Proceed builds a text command that ends with the
 * stored PIN, asks for confirmation, then sends it through the Downloader AsyncTask and finally
 * switches to the recharge screen. The provider arrays are shared and read by spinner index,
 * Utility_Url passes the request from the confirm step to the task, and progressDialog must exist
 * (made in onCreateView) before Downloader runs.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;
import com.cyvotra.choco.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every handler is wired inside methodLANDLINE, which runs from onCreateView, so nothing on this
 * screen responds until the view has been inflated.
 */
public class UtilityLandlineBillFragment extends Fragment {
	//Landline Operator List
	static final String[] llProviders1 = new String[] {"BSNLLandline","AirtelLandline","IDEALANDLINE", "VODAFONELANDLINE","MTNLLANDLINE"};
	
	/**
	 * Parallel to llProviders1 and llProvidersImages: the spinner position is the index into all
	 * three, so entries must be added, removed or reordered in all three together. The code is
	 * sent as Spkey in bill lookups.
	 */
	static final String[] llProviderscode = new String[] {"BL","AL","IL","VL","ML"};
	
	/**
	 * Icons passed to CustomAdapter together with llProviders1, so index i here must show the same
	 * provider as llProviders1[i].
	 */
	static final Integer[] llProvidersImages = new Integer[] {R.drawable.bsnl,
	                   		R.drawable.airtel,
	                   		R.drawable.idea,
	                   		R.drawable.vodafone,
	                   		R.drawable.mtnl,
	};
	
	/**
	 * Row holding the STD code input; the spinner listener shows it only for the first and fifth
	 * providers.
	 */
	private LinearLayout linearstdcode;
	/**
	 * Fragment-wide non-cancelable dialog used only by Downloader; the bill lookups build their
	 * own local dialogs instead.
	 */
	ProgressDialog progressDialog;
	View view;

	private String TAG = "UtilityLandlineBillFragment";
	/**
	 * Set by the Proceed handler and read later by the confirm dialog's OK button, so it holds
	 * whichever request was built most recently.
	 */
	String Utility_Url;
	/**
	 * Stores the text in the fragment arguments under "msg", which the framework keeps when it
	 * recreates the fragment.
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


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(
				R.layout.fragment_landline, container,
				false);

		ButterKnife.bind(this, view);
		Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);

		// Made here, before methodLANDLINE wires the Proceed button, because Downloader shows and
		// dismisses this dialog.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);

		// Looked up before methodLANDLINE so the spinner listener, which may fire on the first
		// layout pass, can toggle it.
		linearstdcode = (LinearLayout) view.findViewById(R.id.linearstdcode);
		addComponent();

		methodLANDLINE();

		return view;
	}



	/**
	 * Binds the spinner, input fields and three buttons. Every listener is an anonymous class that
	 * captures these final views, so the listeners read the fields at click time instead of
	 * copying them now.
	 */
	private void methodLANDLINE() {
		final Spinner spinnerlline = (Spinner) view.findViewById(R.id.llinespinoperator);
		CustomAdapter adapter = new CustomAdapter(getActivity(),R.layout.spinner, llProviders1, llProvidersImages);
		spinnerlline.setAdapter(adapter);
		
		final EditText edtstdcode = (EditText) view.findViewById(R.id.edtstdcode);
		final EditText llineedtmobile = (EditText) view.findViewById(R.id.llineedtmobile);
		final EditText llineedtstdcode = (EditText) view.findViewById(R.id.llineedtstdcode);
		final EditText llineedtamount = (EditText) view.findViewById(R.id.llineedtamount);
		final EditText llineedtcustname = (EditText) view.findViewById(R.id.llineedtcustname);
		final EditText llineedtmobno = (EditText) view.findViewById(R.id.llineedtmobno);
		
		Button llinebtnphbook = (Button) view.findViewById(R.id.llinebtnphbook);
		
		Button llinebtnproceed = (Button) view.findViewById(R.id.llinebtnproceed);
		Button llbtncustinfo = (Button) view.findViewById(R.id.llbtncustinfo);
		
		// The spinner fires onItemSelected for its initial position too, so the STD row is set
		// correctly before the user touches it.
		spinnerlline.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapter, View v, int i,
					long lng) {
				// Index 0 and index 4 show the STD row; every other provider hides it with GONE,
				// so it takes no layout space.
				String check = llProviders1[i];
				if (check.contains("BSNLLandline")) {
					linearstdcode.setVisibility(View.VISIBLE);
				} else if (check.contains("MTNLLANDLINE")) {
					linearstdcode.setVisibility(View.VISIBLE);
				} else {
					linearstdcode.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Limits are passed to InputFilterMinMaxLength as 0 to 20 for the landline number and 0 to
		// 8 for the amount; the filters replace any filters set in the layout.
		llineedtmobile.setFilters(new InputFilter[] {
				new InputFilterMinMaxLength(0, 20) });

		llineedtamount.setFilters(new InputFilter[] {
				new InputFilterMinMaxLength(0, 8) });
		
		llinebtnphbook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the contact picker, which writes the chosen number straight into the
				// landline field.
				FetchFromContact(llineedtmobile);
			}
		});

		// Fetches the current bill for the selected provider. Index 0 uses one lookup service with
		// its own reply shape; every other index uses a second service that takes Spkey, Account
		// and two extra fields.
		llbtncustinfo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The position indexes both llProviders1 and llProviderscode, so the display name
				// and Spkey code always match.
				int optselection = spinnerlline.getSelectedItemPosition();
				String lnlop = llProviders1[optselection];
				String llcode = llProviderscode[optselection];

				if (lnlop.contains("BSNLLandline")){
					final String accno = llineedtmobile.getText().toString().trim();
					
					// The first provider needs more than four characters of landline number and
					// more than one of STD code before a request is sent.
					if (accno.length() <= 4) {
						Toast.makeText(getActivity(), "Invalid Landline Number.",
								Toast.LENGTH_LONG).show();
					} else {
						String stdccd = edtstdcode.getText().toString().trim();
						if(stdccd.length() <= 1){
							Toast.makeText(getActivity(), "Invalid STD Code.",
									Toast.LENGTH_LONG).show();	
						}else{
							// Whole number shown in the dialog: STD "44" with number "2345678"
							// gives "0442345678". It is only displayed, not sent.
							final String whlno = "0"+stdccd+accno;
									// The number and the zero-prefixed STD code replace the
									// placeholders; replaceAll treats the placeholder as a regex,
									// which works here because it has no special characters.
									final String url = "http://submplan.billpay.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>"
											.replaceAll("<mobi>", accno)
											.replaceAll("<stdcd>", "0" + stdccd);
					// A new local dialog per request, which hides the fragment-wide progressDialog
					// inside this block. The Handler dismisses it.
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());		
					progressDialog.setIcon(R.drawable.smallicon);
					progressDialog.setTitle("Sending Request!!!");
					progressDialog.setMessage("Please Wait...");
					progressDialog.show();
					// The anonymous Thread is constructed inside onClick on the main thread, so
					// its field initialisers, including messageHandler, run there too. The Handler
					// is therefore tied to the main looper and may touch views, while run() does
					// the network call off the main thread.
					new Thread() {
						String resp = "";
						// One Message per thread, filled in run() and sent once at the end.
						Message grpresp = Message.obtain();
						@Override
						public void run() {
							try {

								// The code is set before the call so the Handler sees what == 2
								// whether the call succeeds or throws.
								grpresp.what = 2;

								resp = CustomHttpClient.executeHttpGet(url);
								System.out.println("oper==" + resp);

								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
							} catch (Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp = "";
							}
							// Sent in every case, so the progress dialog is always dismissed. resp
							// is written before sendMessage, which makes it visible to the
							// Handler.
							messageHandler.sendMessage(grpresp);
						}

						private Handler messageHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case 2:
									// Dismissed before the detach check, so a detached fragment
									// still loses its spinner.
									progressDialog.dismiss();
									// getActivity() returns null once the fragment is detached;
									// every later step needs a Context, so the reply is dropped.
									if (getActivity() == null) {
										break;
									}
									if (!resp.equalsIgnoreCase("")) {
										try {
											// The reply is one JSON object; wrapping it in
											// brackets lets JSONArray parse it as one element,
											// e.g. {"tel":"..."} becomes [{"tel":"..."}] with
											// length 1.
											resp = "[" + resp + "]";
											JSONArray ja = new JSONArray(resp);
											
											for (int i = 0; i < ja.length(); i++) {
		                                          JSONObject jo = ja.getJSONObject(i);
		                                          String tel = jo.getString("tel").trim();
		                                          String operator = jo.getString("operator").trim();
		                                          String records = jo.getString("records").trim();
		                                          // org.json getString returns a nested array as its
		                                          // JSON text, so the records are parsed again here
		                                          // whether the server sent an array or a string
		                                          // holding one. A missing key throws, and the outer
		                                          // catch turns that into the "not available" toast.
		                                          JSONArray jarr = new JSONArray(records);
													String Duedate = "";
													String Amount = "";
													String CustomerName = "";
												// One dialog opens per record, so several records
												// stack several dialogs; the name and amount fields
												// keep the last record's values.
												for (int j = 0; j <  jarr.length(); j++) {
													JSONObject jorr = jarr.getJSONObject(j);
													CustomerName = jorr.getString("customerName").trim();
													Amount = jorr.getString("dueAmount").trim();
													Duedate = jorr.getString("dueDate").trim();
													 try 
			                                         { 
			                                        	 llineedtcustname.setText(""+CustomerName);
				                                     }
				                                    catch(Exception e)
				                                    {
				                                    	e.printStackTrace();
				                                    }
																 // Each dialog reuses a shared customer-info layout.
																 // Rows that do not apply are hidden or blanked, and
																 // the remaining rows are relabelled.
																 final Dialog dialog = new Dialog(getActivity());
													           	 dialog.getWindow();
													           	 // Window features must be requested before
													           	 // setContentView, or the platform throws.
													           	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													           	 dialog.setContentView(R.layout.dthcustinfodialog);
													           	 // Called after setContentView so the dialog fills
													           	 // the screen rather than wrapping its content.
													           	 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
												           	  
												           	  textcustinfottl.setText("BSNL Customer Info");
												           	  textdthoperator.setText(""+whlno);
												           	  textdthcustname.setText("Name : "+CustomerName);
												           	  textdthstatus.setVisibility(View.GONE);
												           	  textdthnextrech.setVisibility(View.GONE);
												           	  textdthmonthrech.setText("Due Amount : "+Amount);
												           	  textdthbalance.setVisibility(View.GONE);
												           	  textdthplan.setText("Due Date : "+Duedate);												           	  
												           	  // Removes "Rs." and spaces so only the figure
												           	  // reaches the amount field, e.g. "Rs. 1250" becomes
												           	  // "1250"; Proceed then sends this text unchanged.
												           	  llineedtamount.setText(Amount.replace("\\u00a0", "").replace("Rs.", "").replace(" ", "").trim());
												           	
												           	  textdthcustclose.setOnClickListener(new OnClickListener() {
																    public void onClick(View v) {
																    	dialog.dismiss();
																        }
																    });
																dialog.show();
																
												}
											}

										} catch (Exception e) {
											e.printStackTrace();
											// Any JSON failure, missing key or view error in the
											// loop lands here and shows one generic message.
											Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
									}
									break;
								default:
									break;
								}
							}
						};
					}.start();
				}
						}
			}else{//Starts when BSNL Operator is not selected	
				
                   // Every provider other than the first needs more than one STD character and a
                   // non-empty number. The number has no minimum length here, unlike the first
                   // provider's branch.
                   String stdccd = edtstdcode.getText().toString().trim();
				
				   if(stdccd.length() <= 1){
						Toast.makeText(getActivity(), "Invalid STD Code.",
								Toast.LENGTH_LONG).show();	
				   }else{
									String mob = llineedtmobile.getText().toString().trim();
									if (mob.length() == 0) {
										Toast.makeText(getActivity(), "Invalid Landline Number.",
												Toast.LENGTH_LONG).show();
									} else {
										// The fifth provider also needs the account number field,
										// which is sent as Field1.
										if (lnlop.contains("MTNLLANDLINE")) {
											String std = llineedtstdcode.getText().toString().trim();
											if (std.length() == 0) {
												Toast.makeText(getActivity(), "Invalid Account Number.",
														Toast.LENGTH_LONG).show();
											} else {
												// Account is the STD code and number joined with no
												// zero added, e.g. "11" and "23456789" give
												// "1123456789". Each value is URL-encoded, and Spkey
												// is the provider code ("ML" for index 4).
												final String url = "http://new.billpay.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>"
														 .replace("<accno>",URLEncoder.encode(stdccd+mob))
														 .replace("<opcode>", URLEncoder.encode(llcode))
														 .replace("<opt1>", URLEncoder.encode(std))
														 .replace("<opt2>", "NA");
											
	   final ProgressDialog progressDialog = new ProgressDialog(getActivity());		
	   progressDialog.setIcon(R.drawable.smallicon);
	   progressDialog.setTitle("Sending Request!!!");
	   progressDialog.setMessage("Please Wait...");
	   progressDialog.show();
	   // Same main-thread Handler pattern as the first provider's lookup; only the parsing of the
	   // reply differs.
	   new Thread() {
				String resp = "";
				Message grpresp = Message.obtain();
				@Override
				public void run() {
											try {
												grpresp.what = 2;
												resp = CustomHttpClient.executeHttpGet(url);
												System.out.println("oper==" + resp);

												Bundle b = new Bundle();
												b.putString("text", "");
												grpresp.setData(b);
											} catch (Exception e) {
												Bundle b = new Bundle();
												b.putString("text", "");
												grpresp.setData(b);
												e.printStackTrace();
												resp = "";
											}
											messageHandler.sendMessage(grpresp);
											}
											private Handler messageHandler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												case 2:
													progressDialog.dismiss();
													if (getActivity() == null) {
														break;
													}
													if (!resp.equalsIgnoreCase("")) {
														try {
															// This service returns flat keys on the object
															// itself rather than a nested records array, and all
															// eight keys must be present or the catch fires.
															resp = "[" + resp + "]";
															JSONArray ja = new JSONArray(resp);
				                                              for (int i = 0; i < ja.length(); i++) {
				                                                   JSONObject jo = ja.getJSONObject(i);
				                                                   String dueamount = jo.getString("dueamount").trim();
				                                                   String duedate = jo.getString("duedate").trim();
				                                                   String customername = jo.getString("customername").trim();
				                                                   String billnumber = jo.getString("billnumber").trim();
				                                                   String billdate = jo.getString("billdate").trim();
				                                                   String billperiod = jo.getString("billperiod").trim();
				                                                  
				                                                   String status = jo.getString("Status").trim();
				                                                   String ipay_errordesc = jo.getString("ipay_errordesc").trim();
				                                                    // Status "0" is the only value treated as success;
				                                                    // any other status shows the server's ipay_errordesc
				                                                    // text and opens no dialog or field update.
				                                                    if (status.equalsIgnoreCase("0")){
																	 final Dialog dialog = new Dialog(getActivity());
														           	 dialog.getWindow();
														           	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
														           	 dialog.setContentView(R.layout.dthcustinfodialog);
														           	 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
														           	  
														           	  textcustinfottl.setText("Customer Info");
														           	  // Every row of the shared layout is used here, with
														           	  // bill number, period and date in place of the first
														           	  // branch's labels.
														           	  textdthoperator.setText("Bill No : "+billnumber);
														           	  textdthcustname.setText("Name : "+customername);
														           	  textdthstatus.setText("Bill Period : "+billperiod);
														           	  textdthnextrech.setText("");
														           	  textdthmonthrech.setText("Due Amount : "+dueamount);
														           	  textdthbalance.setText("Bill Date : "+billdate);
														           	  textdthplan.setText("Due Date : "+duedate);
														           	  // Same stripping as the first branch, so the amount
														           	  // field holds just the figure.
														           	  llineedtamount.setText(dueamount.replace("\\u00a0", "").replace("Rs.", "").replace(" ", "").trim());
														           	  textdthcustclose.setOnClickListener(new OnClickListener() {
															             public void onClick(View v) {
															             dialog.dismiss();
															                            }
															   });
															dialog.show();
				                                                    }else{
				                                                    	Toast.makeText(getActivity(),""+ipay_errordesc,Toast.LENGTH_LONG).show();
				                                                    }
				                                            }
															} catch (Exception e) {
																e.printStackTrace();
																Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
															}
														} else {
															Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
														}
														break;
													default:
														break;
													}
												}
											};
										}.start();
											}

								} else {
										// Providers at indices 1 to 3 send no extra fields, so
										// Field1 and Field2 are both "NA".
										final String url = "http://new.billpay.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>"
											 .replace("<accno>",URLEncoder.encode(stdccd+mob))
											 .replace("<opcode>", URLEncoder.encode(llcode))
											 .replace("<opt1>", "NA")
											 .replace("<opt2>", "NA");
									
										final ProgressDialog progressDialog = new ProgressDialog(getActivity());		
										progressDialog.setIcon(R.drawable.smallicon);
										progressDialog.setTitle("Sending Request!!!");
										progressDialog.setMessage("Please Wait...");
										progressDialog.show();
										
										// Identical to the fifth provider's thread except for the
										// URL it captures.
										new Thread() {
											String resp = "";
											Message grpresp = Message.obtain();
							
											@Override
											public void run() {
												try {
													grpresp.what = 2;
													resp = CustomHttpClient.executeHttpGet(url);
													System.out.println("oper==" + resp);
													Bundle b = new Bundle();
													b.putString("text", "");
													grpresp.setData(b);
												} catch (Exception e) {
													Bundle b = new Bundle();
													b.putString("text", "");
													grpresp.setData(b);
													e.printStackTrace();
													resp = "";
												}
												messageHandler.sendMessage(grpresp);
												}
						
												private Handler messageHandler = new Handler() {
						                        @Override
												public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												case 2:
													// The local progress dialog is dismissed first, as
													// in the other two lookups.
													progressDialog.dismiss();
													if (getActivity() == null) {
														break;
													}
													if (!resp.equalsIgnoreCase("")) {
														try {
															resp = "[" + resp + "]";
															JSONArray ja = new JSONArray(resp);
				                                              for (int i = 0; i < ja.length(); i++) {
				                                                   JSONObject jo = ja.getJSONObject(i);
				                                                   String dueamount = jo.getString("dueamount").trim();
				                                                   String duedate = jo.getString("duedate").trim();
				                                                   String customername = jo.getString("customername").trim();
				                                                   String billnumber = jo.getString("billnumber").trim();
				                                                   String billdate = jo.getString("billdate").trim();
				                                                   String billperiod = jo.getString("billperiod").trim();
				                                                  
				                                                   String status = jo.getString("Status").trim();
				                                                   String ipay_errordesc = jo.getString("ipay_errordesc").trim();
														           	   // Success check and dialog match the fifth
														           	   // provider's branch.
														           	   if (status.equalsIgnoreCase("0")){
														           		   final Dialog dialog = new Dialog(getActivity());
															           	 dialog.getWindow();
															           	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															           	 dialog.setContentView(R.layout.dthcustinfodialog);
															           	 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
															           	  
															           	  textcustinfottl.setText("Customer Info");
															           	  textdthoperator.setText("Bill No : "+billnumber);
															           	  textdthcustname.setText("Name : "+customername);
															           	  textdthstatus.setText("Bill Period : "+billperiod);
															           	  textdthnextrech.setText("");
															           	  textdthmonthrech.setText("Due Amount : "+dueamount);
															           	  textdthbalance.setText("Bill Date : "+billdate);
															           	  textdthplan.setText("Due Date : "+duedate);
															           	  llineedtamount.setText(dueamount.replace("\\u00a0", "").replace("Rs.", "").replace(" ", "").trim());
															           	 textdthcustclose.setOnClickListener(new OnClickListener() {
																             public void onClick(View v) {
																             dialog.dismiss();
																          }	});
															   dialog.show();
														           	   }else{
				                                                    	// Non-zero status: the server's error text is shown
				                                                    	// as is; the "" prefix only forces string
				                                                    	// conversion.
				                                                    	Toast.makeText(getActivity(),""+ipay_errordesc,Toast.LENGTH_LONG).show();
				                                                   }  
				                                           }
														} catch (Exception e) {
															e.printStackTrace();
															Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
														}
													} else {
														Toast.makeText(getActivity(),"Customer Info Not Available",Toast.LENGTH_LONG).show();
													}
													break;
												default:
													break;
												}
												}
										};
										}.start();
								}
					}
				}
			}//Ends when BSNL Operator is not selected
		}
	});
	
	
		// Checks fields in a fixed order and stops at the first failure, so the user sees one
		// toast at a time: number, amount, name, 10-digit payer mobile, then STD code.
		llinebtnproceed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mob = llineedtmobile.getText().toString().trim();
				String std = llineedtstdcode.getText().toString().trim();
				String amnt = llineedtamount.getText().toString().trim();
				String custnm = llineedtcustname.getText().toString().trim();
				String custmob = llineedtmobno.getText().toString().trim();
				int optselection = spinnerlline.getSelectedItemPosition();
			
				
				// Only emptiness is checked; length limits on this field come from the input
				// filter set earlier.
				if (mob.length() == 0) {
					Toast.makeText(getActivity(), "Invalid Landline Number.",
							Toast.LENGTH_LONG).show();
				} else if (amnt.length() <= 0) {
					Toast.makeText(getActivity(), "Invalid Amount.",
							Toast.LENGTH_LONG).show();

				} else if (custnm.length() <= 0) {
					Toast.makeText(getActivity(), "Invalid Customer Name.",
							Toast.LENGTH_LONG).show();
				} else if (custmob.length() != 10) {
					Toast.makeText(getActivity(), "Invalid Mobile No.",
							Toast.LENGTH_LONG).show();
				} else {
					// The STD code must be longer than one character for every provider, whether
					// or not its row is visible.
					String stdccd = edtstdcode.getText().toString().trim();
					if(stdccd.length() <= 1){
						Toast.makeText(getActivity(), "Invalid STD Code.",
								Toast.LENGTH_LONG).show();	
					}else{
						
			
					// Same spinner-index lookup as the lookup button, read only after validation
					// passes.
					String lnlop = llProviders1[optselection];
					
					String showconfirmstr = "";
					
					// The first and fifth providers need the account number field. The return
					// leaves onClick before the fields are cleared, so the user's input stays in
					// place.
					if (lnlop.contains("BSNLLandline")) {
					if (std.length() == 0) {
						Toast.makeText(getActivity(), "Invalid Account Number.",
								Toast.LENGTH_LONG).show();
						return;
					} else {
					// Command layout: "BP <provider> <std+number>-<account>-LLI-<name>-<mobile>
					// <amount> <PIN>", with spaces in the name turned into underscores so it stays
					// one token. For example "44", "2345678", account "9876", name "A B", mobile
					// "9000000000", amount "500" gives "BP <provider>
					// 442345678-9876-LLI-A_B-9000000000 500 <PIN>".
					showconfirmstr = "BP " + lnlop + " " + stdccd+mob + "-" + std
						+ "-LLI-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " "
						    + AppUtils.RECHARGE_REQUEST_PIN;
						Utility_Url = "http://new.billpay.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
							+ "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
				}
					} else if (lnlop.contains("MTNLLANDLINE")) {
						if (std.length() == 0) {
							Toast.makeText(getActivity(), "Invalid Account Number.",
									Toast.LENGTH_LONG).show();
							return;
						} else {
						// Same layout as the first provider's command but with "NA" in place of
						// "LLI".
						showconfirmstr = "BP " + lnlop + " " + stdccd+mob + "-" + std
							+ "-NA-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " "
							    + AppUtils.RECHARGE_REQUEST_PIN;
							Utility_Url = "http://new.billpay.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
								+ "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
					}
						} else {
							// Other providers send "NA" for both the account and the third field.
							showconfirmstr = "BP " + lnlop + " " + stdccd+mob + "-NA-NA-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " "
								    + AppUtils.RECHARGE_REQUEST_PIN;
							// The whole command goes URL-encoded in the message parameter, next to
							// the login mobile number kept in AppUtils.
							Utility_Url = "http://new.billpay.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
								+ "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
						}
					
					// Fields are cleared before the confirmation appears, so CANCEL loses the
					// input. The command text and Utility_Url are already built, so the request
					// itself is unaffected.
					llineedtmobile.setText("");
					edtstdcode.setText("");
					llineedtstdcode.setText("");
					llineedtamount.setText("");
					llineedtcustname.setText("");
					llineedtmobno.setText("");

					// The dialog shows the full command, including the PIN, as its message.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Confirm Details");
					builder.setMessage(showconfirmstr)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Downloader task = new Downloader();
									// From API 11 onward the task runs on the shared thread pool
									// so it runs alongside other AsyncTasks. Older versions fall
									// back to the plain execute.
									if (Build.VERSION.SDK_INT >= 11) {
										task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
									} else {
										task.execute(Utility_Url);
									}
								}
							}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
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
	
	
	/** Method for replace the fragment **/
	void replaceFragment(Fragment mFragment, int id, String tag) {
		// Needs an attached activity, because getActivity() supplies the support fragment manager.
		FragmentTransaction mTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		mTransaction.setCustomAnimations(R.anim.enter_from_left,
				R.anim.exit_to_right);
		mTransaction.replace(id, mFragment);
		// The back-stack entry means Back returns to this screen. The entry name is the fragment's
		// toString, and the tag argument is not applied.
		mTransaction.addToBackStack(mFragment.toString());
		mTransaction.commit();
	}

	/**
	 * Shows a full-screen contact list with a search box. Picking a row writes up to the last 10
	 * digits of its number into edt. The chosen number arrives through that callback, not through
	 * the return value.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(getActivity());

		viewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Requested before setContentView at the next steps, as the platform requires.
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.contactsearch, null);
		viewDialog.setContentView(view);
		viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		viewDialog.show();

		ListView listView = (ListView) view.findViewById(R.id.ListView01);
		// Both lists are fields, so they are emptied first; otherwise each opening of the picker
		// would append duplicate rows.
		listc.clear();
		nameListc.clear();
		// One row per phone number, so a contact with two numbers shows twice. There is no
		// projection or sort order, so rows arrive in provider order.
		final Cursor cursor = getActivity().getContentResolver().query(
				Phone.CONTENT_URI, null, null, null, null);

		/*****************************
		 * Fetching from contact
		 *********************************************/
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(Phone.DISPLAY_NAME));
			String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phone);

			listc.add(contact);

			// Each label puts the number after a newline; the click handler depends on that
			// newline to split off the number.
			nameListc.add(name + "\n" + phone);
		}
		cursor.close();

		// The adapter takes nameListc as its data, so the list shows the labels in the order the
		// cursor produced them.
		adapterc = new ArrayAdapter<String>(getActivity(),
				R.layout.contactrow, nameListc);

		listView.setAdapter(adapterc);

		// The actual narrowing is done by the search box's watcher through the adapter's own
		// filter.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row layout's root is cast to TextView, so R.layout.contactrow must be a
				// single TextView for this to work.
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the newline onward. The newline is then removed by trim,
				// leaving only the number part.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// Strips everything but digits, then keeps at most the last 10 digits. For example
				// "+00 12345 67890" becomes "001234567890", which is trimmed to "1234567890".
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}

				// Writes straight into the field the caller passed in, then resets the scratch
				// field for the next pick.
				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) view.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke; the adapter's filter rebuilds the visible rows from the
				// full list without changing nameListc.
				adapterc.getFilter().filter(s);
			}
		});
		// Sorts listc by display name once the adapter has been built; the adapter is backed by
		// nameListc, so the rows on screen keep cursor order.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {

				public int compare(ContactBean coming, ContactBean go) {
					return coming.getName().compareTo(go.getName());
				}
			});

		}
		// Returns as soon as the dialog is shown, before any row is picked, so this is the row
		// text left over from the previous pick, or "" on first use.
		return cnumberc;
	}
	
	/**
	 * Kept as a field so the search box watcher and the list share the same adapter.
	 */
	private ArrayAdapter<String> adapterc;
	/**
	 * Holds the picked row's text from the newline on. It is not reset after a pick, which is why
	 * FetchFromContact returns the previous pick.
	 */
	private String cnumberc = "";
	private String fetchednumberc = "";
	/**
	 * Contacts from the last picker opening; both lists are cleared and refilled each time the
	 * picker opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Removes every character that is not a digit, e.g. "(044) 23-45" becomes "0442345". An input
	 * with no digits gives "".
	 */
	public String SplRemoverInt(String var) {
		return var.replaceAll("[^\\d]", "");
	}
	
	/**
	 * Sends one prepared request URL and shows the server's reply text. It depends on
	 * progressDialog from onCreateView and on an attached activity when the result arrives.
	 */
	class Downloader extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so the non-cancelable dialog appears before
			// the background work starts.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the first argument is used; the caller always passes exactly Utility_Url.
			String data = Download.getText(params[0]);
			return data;
		}

		@Override
		protected void onPostExecute(String s) {
			// Dismissed before the detach check, so the dialog never stays on screen after the
			// request ends.
			progressDialog.dismiss();
			System.out.println("------>recharge" + s);
			// If the fragment was detached during the request, the reply is only printed, because
			// the dialog builder needs an activity.
			if (getActivity() == null) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Info");
			// The reply text is shown verbatim as the dialog message, whatever the server
			// returned.
			builder.setMessage(s)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// After the user acknowledges the reply, the screen switches to
							// RechargeFragment in R.id.container, with a back-stack entry.
							replaceFragment(new RechargeFragment(), R.id.container,
									RechargeFragment.class.getName());
						}
					});
			builder.create().show();

		}
	}
	
	
}
