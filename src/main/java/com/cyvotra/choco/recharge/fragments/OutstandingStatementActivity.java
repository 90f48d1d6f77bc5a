/*
 * Shows a downline member's outstanding statement for a stored customer id. It builds a GET query
 * from app-wide credentials, the stored id and a date range, fetches it on a background thread,
 * and parses the JSON reply on the main thread into detaillist, which CommsimpleAdapter2 binds to
 * a ListView. detaillist is the shared state: the request handler clears and refills it, while the
 * share menu, the CSV/text, Excel and PDF exporters and the per-row share buttons only read it.
 * Payment, purchase and outstanding message templates live in default SharedPreferences under
 * "paysms", "pursms" and "outsms"; nested dialogs edit them, and the row share buttons fill them
 * by literal tag replacement. Exports are written under ReportApp/ReportFolder in external storage
 * and then offered through a system share chooser.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.model.ModelClassOutstandingStatement;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A BaseFragment whose views and listeners are all wired in onCreateView; the host activity must
 * be a BaseNavigationActivity, because setToolbarForFragment casts to it.
 */
public class OutstandingStatementActivity extends BaseFragment {

	private ListView ListViewcrdr;
	private EditText edtStartDT,edtEndDT;
	private ImageView imageViewshare,imagesettingsms;
	/**
	 * Start-date picker state as Calendar reports it: month is zero-based (0 to 11) and day runs 1
	 * to 31. The start field's text and its picker both read these values.
	 */
	private int pYear,pMonth,pDay;
	/**
	 * End-date picker state, in the same ranges, kept apart so the two pickers can hold different
	 * dates.
	 */
	private int pYear1,pMonth1,pDay1;
	private Button btnSubmit;
	/**
	 * Zero-padded day strings indexed by day minus one, so day 7 maps to arrDay[6] = "07". Valid
	 * indexes are 0 to 30.
	 */
	private String[] arrDay = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"}; 
	/**
	 * Zero-padded month strings indexed directly by the zero-based Calendar month, so month index
	 * 2 maps to "03".
	 */
	private String[] arrMonth = {"01","02","03","04","05","06","07","08","09","10","11","12"};
	/**
	 * newString is the stored customer id that every request needs. newStringMobile is the stored
	 * mobile number that the chat-link shares require to be exactly ten characters long. Both are
	 * empty when nothing is stored.
	 */
	private String newString="",newStringMobile="";
	/**
	 * Entries of the last parsed reply, in reply order. The handler in doRequest clears and
	 * refills this same list object, and the adapter holds that object too, so a change here is
	 * what the rows show after the next notify.
	 */
	private List<ModelClassOutstandingStatement> detaillist=new ArrayList<ModelClassOutstandingStatement>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_outstandingst, container,
				false);
		AppUtils.position=44;
		imageViewshare=(ImageView)v.findViewById(R.id.imageViewshare);
		imagesettingsms=(ImageView)v.findViewById(R.id.imagesettingsms);
		ListViewcrdr=(ListView)v.findViewById(R.id.ListViewout);
		edtStartDT=(EditText)v.findViewById(R.id.edtStartDT);
		edtEndDT=(EditText)v.findViewById(R.id.edtEndDT);
		btnSubmit=(Button)v.findViewById(R.id.btnSubmit);

		// Both values come from default preferences written elsewhere. An empty customer id means
		// no request is sent, either here or on submit.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
		newString = sharedPrefsdd.getString(AppUtils.Outstanding_CID_PREF, "");
		newStringMobile = sharedPrefsdd.getString(AppUtils.Outstanding_MOB_PREF, "");
		if(!newString.equalsIgnoreCase(""))
		{
			// The angle-bracket placeholders in the query template are replaced one by one. This
			// first load sends empty strings for both dates, not the dates shown in the fields.
			String parameter=new String("http://statement-api.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>");
			parameter= parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
			parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
			parameter=parameter.replaceAll("<cid>",newString).replaceAll("<sdt>","").replaceAll("<edt>", "");
			// A failure while starting the request, such as showing the progress dialog, only
			// produces a toast; the list stays as it was.
			try {
				doRequest(parameter);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
			}

		}

		// Both pickers start on today's date; one Calendar reading is copied into the start state
		// and the end state.
		Calendar c = Calendar.getInstance(); 
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		pYear1 = c.get(Calendar.YEAR);
		pMonth1 = c.get(Calendar.MONTH);
		pDay1= c.get(Calendar.DAY_OF_MONTH);

		// Builds year-month-day text from the padding arrays. For example, month index 0 and day 9
		// give "<year>-01-09". The submit button later sends this text as it stands.
		edtStartDT.setText(pYear + "-" + arrMonth[pMonth] + "-" + arrDay[pDay-1]);
		edtEndDT.setText(pYear1 + "-" + arrMonth[pMonth1] + "-" + arrDay[pDay1-1]);

		edtStartDT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on the currently held start date; datePickerListener1 writes the choice
				// back into pYear, pMonth and pDay.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), datePickerListener1, pYear,pMonth, pDay);
				dialog.show();
			}
		});

		edtEndDT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), datePickerListener2, pYear1,pMonth1, pDay1);
				dialog.show();
			}
		});

		// Template manager. It lists the three stored templates, and each edit icon dismisses the
		// list before opening an editor, so only one of these dialogs is on screen at a time.
		imagesettingsms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog2 = new Dialog(getActivity());
				dialog2.getWindow();
				// requestWindowFeature must come before setContentView, or Android throws.
				// Removing the title lets the layout fill the full-screen window.
				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.outsmstampletelist);
				dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				TextView txtpaytempedit=(TextView)dialog2.findViewById(R.id.txtpaytempedit);
				TextView txtpurtempedit=(TextView)dialog2.findViewById(R.id.txtpurtempedit);
				TextView txtouttempedit=(TextView)dialog2.findViewById(R.id.txtouttempedit);

				ImageView imagepaytempedit=(ImageView)dialog2.findViewById(R.id.imagepaytempedit);
				ImageView imagepurtempedit=(ImageView)dialog2.findViewById(R.id.imagepurtempedit);
				ImageView imageouttempedit=(ImageView)dialog2.findViewById(R.id.imageouttempedit);

				Button btnadjcancel=(Button) dialog2.findViewById(R.id.btnadjcancel);

				// Not cancelable, so back presses and outside taps leave it open; only the cancel
				// button or an edit icon closes it.
				dialog2.setCancelable(false);

				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// These fallbacks are repeated wherever the templates are read, so an unsaved
				// template shows and sends the same default text everywhere.
				String paysmstmp = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
				String pursmstmp = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
				String outsmstmp = sharedPrefsdd.getString("outsms", "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>");
				txtpaytempedit.setText(paysmstmp);
				txtpurtempedit.setText(pursmstmp);
				txtouttempedit.setText(outsmstmp);

				btnadjcancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});

				imagepaytempedit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog2.dismiss();
						final Dialog dialog26 = new Dialog(getActivity());
						dialog26.getWindow();
						dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog26.setContentView(R.layout.outsmstampletedit);
						dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
						TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);

						final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);

						Button btnadjok=(Button) dialog26.findViewById(R.id.btnadjok);
						Button btnadjcanceldf=(Button) dialog26.findViewById(R.id.btnadjcanceldf);

						dialog26.setCancelable(false);

						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						String paysmstmp = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");

						texttitletemplate.setText("Payment Template");
						edtsmstemp.setText(paysmstmp);
						texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");

						btnadjcanceldf.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog26.dismiss();
							}
						});

						btnadjok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String tmpp=edtsmstemp.getText().toString().trim();
								// Trimmed text of five characters or fewer is rejected and the
								// editor stays open. Only the length is checked, not whether the
								// listed tags are present.
								if(tmpp.length()<=5){
									Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
								}else{

									SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
									Editor editor22 = sharedPrefsddhh.edit();
									editor22.putString("paysms", tmpp);
									// commit writes synchronously, so a share started right
									// afterwards reads the new template.
									editor22.commit();

									Toast.makeText(getActivity(), "Payment Template Edit Successfully.", Toast.LENGTH_LONG).show();
									dialog26.dismiss();
								}
							}
						});

						dialog26.show();

					}
				});

				// Same editor flow as the payment template, but it reads and writes "pursms" and
				// uses its own default text.
				imagepurtempedit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog2.dismiss();
						final Dialog dialog26 = new Dialog(getActivity());
						dialog26.getWindow();
						dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog26.setContentView(R.layout.outsmstampletedit);
						dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
						TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);

						final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);

						Button btnadjok=(Button) dialog26.findViewById(R.id.btnadjok);
						Button btnadjcanceldf=(Button) dialog26.findViewById(R.id.btnadjcanceldf);

						dialog26.setCancelable(false);

						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						String paysmstmp = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");

						texttitletemplate.setText("Purchase Template");
						edtsmstemp.setText(paysmstmp);
						texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");

						btnadjcanceldf.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog26.dismiss();
							}
						});

						btnadjok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String tmpp=edtsmstemp.getText().toString().trim();
								if(tmpp.length()<=5){
									Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
								}else{

									SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
									Editor editor22 = sharedPrefsddhh.edit();
									editor22.putString("pursms", tmpp);
									editor22.commit();

									Toast.makeText(getActivity(), "Purchase Template Edit Successfully.", Toast.LENGTH_LONG).show();
									dialog26.dismiss();
								}
							}
						});

						dialog26.show();
					}
				});

				// Same editor flow for "outsms"; its tag hint lists <parent> in place of <amt>.
				imageouttempedit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog2.dismiss();
						final Dialog dialog26 = new Dialog(getActivity());
						dialog26.getWindow();
						dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog26.setContentView(R.layout.outsmstampletedit);
						dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
						TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);

						final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);

						Button btnadjok=(Button) dialog26.findViewById(R.id.btnadjok);
						Button btnadjcanceldf=(Button) dialog26.findViewById(R.id.btnadjcanceldf);

						dialog26.setCancelable(false);

						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						String paysmstmp = sharedPrefsdd.getString("outsms", "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>");

						texttitletemplate.setText("Outstanding Template");
						edtsmstemp.setText(paysmstmp);
						texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <dt>, <parent> in Template.");

						btnadjcanceldf.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog26.dismiss();
							}
						});

						btnadjok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String tmpp=edtsmstemp.getText().toString().trim();
								if(tmpp.length()<=5){
									Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
								}else{

									SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
									Editor editor22 = sharedPrefsddhh.edit();
									editor22.putString("outsms", tmpp);
									editor22.commit();

									Toast.makeText(getActivity(), "Outstanding Template Edit Successfully.", Toast.LENGTH_LONG).show();
									dialog26.dismiss();
								}
							}
						});

						dialog26.show();
					}
				});

				dialog2.show();

			}
		});


		// Share menu. It opens only when detaillist has entries, which also keeps the
		// detaillist.get(0) calls below from running on an empty list.
		imageViewshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				if(detaillist.size()>0){

					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.outsharingstatement);
					dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

					TableRow tblshareexcel=(TableRow)dialog2.findViewById(R.id.tblshareexcel);
					TableRow tblsharecsv=(TableRow)dialog2.findViewById(R.id.tblsharecsv);
					TableRow tblsharetext=(TableRow)dialog2.findViewById(R.id.tblsharetext);
					TableRow tblsharepdf=(TableRow)dialog2.findViewById(R.id.tblsharepdf);
					TableRow tblsharetextoth=(TableRow)dialog2.findViewById(R.id.tblsharetextoth);
					TableRow tblsharetextwhats=(TableRow)dialog2.findViewById(R.id.tblsharetextwhats);

					dialog2.setCancelable(true);

					tblsharetextoth.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// The greeting uses the first entry's child name. The entries are
							// copied into detaillist55 first, so the message loop iterates that
							// copy.
							String childnm=detaillist.get(0).getChildUsername();
							List<ModelClassOutstandingStatement> detaillist55 = new ArrayList<ModelClassOutstandingStatement>();
							for (int j = 0; j < detaillist.size(); j++) {
								ModelClassOutstandingStatement salj = detaillist.get(j);
								detaillist55.add(salj);
							}

							String opn="",othr="";
							for (int i = 0; i < detaillist55.size(); i++) {
								ModelClassOutstandingStatement sal = detaillist55.get(i);
			
								// The date is the digits between the last '(' and the last ')',
								// parsed as epoch milliseconds. For example, "x(1000)y" gives
								// 1000, one second after the epoch, formatted in the device time
								// zone. A value without both parentheses throws here.
								String str=sal.getDateTime().trim();
								String datetime=str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
								long millisecond = Long.parseLong(datetime);
								SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
								String finaldt =  df.format(new Date(millisecond)).toString();

								// Only the first entry supplies the opening-balance block, since
								// entries keep reply order.
								if(i==0){
									opn="Opening Balance : Rs."+sal.getOpeningBal()+"\nOn Date  "+finaldt+"\n------------------------\n";
								}

								String crdr=sal.getCrDr();
								String paypur;
								// Entries whose CrDr is "cr" in any letter case are worded as
								// payments; any other value, including empty, is worded as a
								// purchase.
								if(crdr.equalsIgnoreCase("cr")){
									paypur="Payment";
								}else{
									paypur="Purchase";
								}
								othr=othr+ paypur +" of Rs."+sal.getAmount()+"\nOn Date "+finaldt+"\nTxn Type : "+sal.getBalanceTrnsType()+"\nClosing Balance : "+sal.getClosingBal()+"\n------------------------\n";

							}

							// Final layout: greeting, a separator, the opening-balance block, then
							// one block per entry with amount, date, type and closing balance.
							String fnlshrmsg="Dear "+childnm+"\n------------------------\n"+opn+othr;
							try{
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, fnlshrmsg);
								sendIntent.setType("text/plain");
								// createChooser makes the system ask for a target app each time,
								// instead of reusing a default.
								startActivity(Intent.createChooser(sendIntent,"Share using"));
							}catch(Exception e){
								e.printStackTrace();
							}

						}
					});

					tblsharetextwhats.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Only the length is tested: the stored number must be exactly ten
							// characters long, and the link then puts 91 in front of it.
							if(newStringMobile.length()!=10){
								Toast.makeText(getActivity(), "Invalid Mobile No.",Toast.LENGTH_LONG).show();
							}else{

								String childnm=detaillist.get(0).getChildUsername();
								List<ModelClassOutstandingStatement> detaillist55 = new ArrayList<ModelClassOutstandingStatement>();
								for (int j = 0; j < detaillist.size(); j++) {
									ModelClassOutstandingStatement salj = detaillist.get(j);
									detaillist55.add(salj);
								}

								String opn="",othr="";
								for (int i = 0; i < detaillist55.size(); i++) {
									ModelClassOutstandingStatement sal = detaillist55.get(i);
									
									String str=sal.getDateTime().trim();
									String datetime=str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
									long millisecond = Long.parseLong(datetime);
									SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
									String finaldt =  df.format(new Date(millisecond)).toString();

									if(i==0){
										opn="Opening Balance : Rs."+sal.getOpeningBal()+"\nOn Date  "+finaldt+"\n------------------------\n";
									}

			
									String crdr=sal.getCrDr();
									String paypur;
									if(crdr.equalsIgnoreCase("cr")){
										paypur="Payment";
									}else{
										paypur="Purchase";
									}
									othr=othr+ paypur +" of Rs."+sal.getAmount()+"\nOn Date "+finaldt+"\nTxn Type : "+sal.getBalanceTrnsType()+"\nClosing Balance : "+sal.getClosingBal()+"\n------------------------\n";

								}

								String fnlshrmsg="Dear "+childnm+"\n------------------------\n"+opn+othr;
								try{
									// The message is URL-encoded before it replaces <msg>, so
									// spaces and line breaks survive in the query. Encoding also
									// turns '<' into %3C, so message text can never form a literal
									// <mob> for the second replacement. ACTION_VIEW hands the link
									// to whichever app handles it.
									String URL=new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
									URL=URL.replaceAll("<msg>", URLEncoder.encode(fnlshrmsg)).replaceAll("<mob>", newStringMobile);
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(URL));
									startActivity(i);
								}catch(Exception e){
									e.printStackTrace();
									Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();
								}

							}
						}
					});

					tblshareexcel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Each export file name carries the current time as ddMMyyyy_hhmmss;
							// hh is the 12-hour clock with no AM/PM marker.
							SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
							String finaldt =  df.format(new Date()).toString();
							String filenm="excel"+finaldt+".xls";

							String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
							File appNewFolder = new File(extStorageDirectoryMain+"/ReportApp");
							// mkdir creates only the last path element, so ReportApp has to be
							// made before ReportFolder inside it. Each call just returns false
							// when the folder already exists.
							appNewFolder.mkdir();

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/ReportApp";
							File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
							myNewFolder.mkdir();

							// The menu closes before writing begins; each exporter opens its own
							// share chooser once the file exists.
							dialog2.dismiss();
							try {
								// Failures are only logged, so the user sees no file and no
								// chooser.
								generateExcelFile20(extStorageDirectory+"/ReportFolder/"+filenm);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

					tblsharecsv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
							String finaldt =  df.format(new Date()).toString();
							String filenm="csv"+finaldt+".csv";

							String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
							File appNewFolder = new File(extStorageDirectoryMain+"/ReportApp");
							appNewFolder.mkdir();

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/ReportApp";
							File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
							myNewFolder.mkdir();

							dialog2.dismiss();
							try {
								generateCsvFile20(extStorageDirectory+"/ReportFolder/"+filenm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// The text option writes the same comma-separated header and rows as the CSV
					// option, under a .txt name.
					tblsharetext.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
							String finaldt =  df.format(new Date()).toString();
							String filenm="text"+finaldt+".txt";

							String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
							File appNewFolder = new File(extStorageDirectoryMain+"/ReportApp");
							appNewFolder.mkdir();

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/ReportApp";
							File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
							myNewFolder.mkdir();

							dialog2.dismiss();
							try {
								generateCsvFile20(extStorageDirectory+"/ReportFolder/"+filenm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					tblsharepdf.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
							String finaldt =  df.format(new Date()).toString();
							String filenm="pdf"+finaldt+".pdf";

							String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
							File appNewFolder = new File(extStorageDirectoryMain+"/ReportApp");
							appNewFolder.mkdir();

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/ReportApp";
							File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
							myNewFolder.mkdir();

							dialog2.dismiss();
							try {
								// The PDF exporter catches its own exceptions, so this catch
								// rarely sees one.
								generatePDFFile20(extStorageDirectory+"/ReportFolder/"+filenm);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					dialog2.show();

				}else{
					Toast.makeText(getActivity(), "You can not Share. Data Not Available.", Toast.LENGTH_LONG).show();
				}

			}
		});


		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String startDT=edtStartDT.getText().toString().trim();
				String endDT=edtEndDT.getText().toString().trim();

				if(!newString.equalsIgnoreCase(""))
				{
					String parameter=new String("http://statement-api.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>");
					parameter= parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
					parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter=parameter.replaceAll("<cid>",newString).replaceAll("<sdt>",startDT).replaceAll("<edt>", endDT);
					try {
						doRequest(parameter);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
					}

				}

			} 
		});

		return v;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener1 
	= new DatePickerDialog.OnDateSetListener() {
		// Stores the picked start date and rewrites the start field in the same padded format; the
		// field update is skipped when edtStartDT is not set.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			pYear = selectedYear;
			pMonth = selectedMonth;
			pDay = selectedDay;

			if (edtStartDT != null) {
				edtStartDT.setText(pYear + "-" + arrMonth[pMonth] + "-" + arrDay[pDay-1]);
			}}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener2
	= new DatePickerDialog.OnDateSetListener() {
		// Mirror of the start listener for the end date and edtEndDT.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			pYear1 = selectedYear;
			pMonth1= selectedMonth;
			pDay1 = selectedDay;

			if (edtEndDT != null) {
				edtEndDT.setText(pYear1 + "-" + arrMonth[pMonth1] + "-" + arrDay[pDay1-1]);
			}}
	};

	/**
	 * Lays out one comma-joined text label per entry, each 50 units tall, on portrait A4 pages
	 * with a 30-unit margin. It then draws the document to filepath and offers it through a share
	 * chooser. The column header label appears only on the first page.
	 */
	private void generatePDFFile20(String filepath) {

		try {

			int s=detaillist.size();

			Document objDocument = new Document();
			objDocument.setCreator("statementapp");
			objDocument.setAuthor("statementapp");
			objDocument.setTitle("pdf");

			Page objPage = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);

			String strText="Date, Parent Username, Child Username, Txn Type, Opening Bal, Amount, Closing Bal, CR/DR, PayReq ID, PayTfr ID, Remark";
			Label objLabel = new Label(strText, 0, 0, 580, 50, Font.getHelvetica(), 14, TextAlign.LEFT);
			objPage.getElements().add(objLabel);

			// pp1 is the y position of the next entry label. It starts at 5 and each entry first
			// adds 50, so the first entry sits at 55, just below the 50-high header. When a label
			// would run past the body height, the full page is stored and a fresh page begins with
			// that entry at y 0.
			float pp1=5.0f;
			// Body height is the page height minus the top and bottom margins, in the same units
			// as the label positions.
			float bodyHeight=objPage.getDimensions().getHeight()-objPage.getDimensions().getTopMargin()-objPage.getDimensions().getBottomMargin();
			for (int i = 0; i < s; i++) {

				pp1=pp1+50f;
				if(pp1+50>bodyHeight) {
					objDocument.getPages().add(objPage);
					objPage = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);
					pp1=0;
				}
				ModelClassOutstandingStatement sal = detaillist.get(i);
				
				String str=sal.getDateTime().trim();
				long millisecond = Long.parseLong(str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")")));
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String finaldt =  df.format(new Date(millisecond)).toString();

				String strText1 = finaldt+ ", "+sal.getParentUsername() + ", "+sal.getChildUsername()+", "+sal.getBalanceTrnsType()+", "+sal.getOpeningBal()+", "+sal.getAmount()+", "+sal.getClosingBal()+", "+sal.getCrDr()+", "+sal.getPaysReqId()+", "+sal.getPayTrnsId()+", "+sal.getRemark();
				Label objLabel1 = new Label(strText1, 0, pp1, 580, 50, Font.getHelvetica(), 14, TextAlign.LEFT);
				objPage.getElements().add(objLabel1);

			}

			// The last page is added after the loop; with no entries, the document holds just the
			// header page.
			objDocument.getPages().add(objPage);
			objDocument.draw(filepath);

			File gpxfile = new File(filepath);

			if(gpxfile.exists()){
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
				intent.setType("text/*");    
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}


		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Writes a header row and then one row per entry, with fields joined by commas and no quoting,
	 * so a comma inside a value adds a column. The file is then shared. I/O errors are only
	 * logged.
	 */
	protected void generateCsvFile20(String exportFile) {
		try {

			int s=detaillist.size();

			File gpxfile = new File(exportFile);
			FileWriter writer = new FileWriter(gpxfile);

			writer.append("Date");
			writer.append(',');
			writer.append("Parent Username");
			writer.append(',');
			writer.append("Child Username");
			writer.append(',');
			writer.append("Txn Type");
			writer.append(',');
			writer.append("Opening Bal");
			writer.append(',');
			writer.append("Amount");
			writer.append(',');
			writer.append("Closing Bal");
			writer.append(',');
			writer.append("CR/DR");
			writer.append(',');
			writer.append("PayReq ID");
			writer.append(',');
			writer.append("PayTfr ID");
			writer.append(',');
			writer.append("Remark");
			writer.append('\n');

			for (int i = 0; i < s; i++) {

				ModelClassOutstandingStatement sal = detaillist.get(i);
				
				String str=sal.getDateTime().trim();
				String datetime=str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
				long millisecond = Long.parseLong(datetime);
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String finaldt =  df.format(new Date(millisecond)).toString();

				// Concatenating with "" turns a null field into the text "null" instead of
				// throwing.
				writer.append(""+finaldt);
				writer.append(',');
				writer.append(""+sal.getParentUsername());
				writer.append(',');
				writer.append(""+sal.getChildUsername());
				writer.append(',');
				writer.append(""+sal.getBalanceTrnsType());
				writer.append(',');
				writer.append(""+sal.getOpeningBal());
				writer.append(',');
				writer.append(""+sal.getAmount());
				writer.append(',');
				writer.append(""+sal.getClosingBal());
				writer.append(',');
				writer.append(""+sal.getCrDr());
				writer.append(',');
				writer.append(""+sal.getPaysReqId());
				writer.append(',');
				writer.append(""+sal.getPayTrnsId());
				writer.append(',');
				writer.append(""+sal.getRemark());
				writer.append('\n');

			}

			// The writer is closed before the existence check, so the chooser receives the
			// complete file.
			writer.flush();
			writer.close();

			if(gpxfile.exists()){
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
				intent.setType("text/*");    
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Collects the eleven header names and, for each entry, a list of eleven cell strings in the
	 * same column order as the CSV. It passes both to exportToExcel20 under the sheet name "Test".
	 */
	protected void generateExcelFile20(String filepath) throws HPSFException {

		ArrayList data = new ArrayList();
		ArrayList headers = new ArrayList();

		int s=detaillist.size();

		File file123 = new File(filepath);

		/**** headers ***/
		headers.add("Date");
		headers.add("Parent Username");
		headers.add("Child Username");
		headers.add("Txn Type");
		headers.add("Opening Bal");
		headers.add("Amount");
		headers.add("Closing Bal");
		headers.add("CR/DR");
		headers.add("PayReq ID");
		headers.add("PayTfr ID");
		headers.add("Remark");

		for (int i = 0; i < s; i++) {

			ModelClassOutstandingStatement sal = detaillist.get(i);
			
			// Same parenthesised-milliseconds date conversion as the other builders; a malformed
			// DateTime throws out of this method.
			String str=sal.getDateTime().trim();
			String datetime=str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
			long millisecond = Long.parseLong(datetime);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String finaldt =  df.format(new Date(millisecond)).toString();

			ArrayList cells = new ArrayList();
			cells.add(""+finaldt);
			cells.add(""+sal.getParentUsername());
			cells.add(""+sal.getChildUsername());
			cells.add(""+sal.getBalanceTrnsType());
			cells.add(""+sal.getOpeningBal());
			cells.add(""+sal.getAmount());
			cells.add(""+sal.getClosingBal());
			cells.add(""+sal.getCrDr());
			cells.add(""+sal.getPaysReqId());
			cells.add(""+sal.getPayTrnsId());
			cells.add(""+sal.getRemark());
			data.add(cells);
		}

		exportToExcel20("Test", headers,data,file123);

	}

	/**
	 * Builds an .xls workbook with Apache POI HSSF. Row 0 holds the headers, centred; each data
	 * list becomes the next row from row 1, with cells filled left to right. The workbook is
	 * written to outputFile and shared, and an IOException is rethrown as HPSFException, which the
	 * caller only logs.
	 */
	private void exportToExcel20(String sheetName, ArrayList headers, ArrayList data, File outputFile) throws HPSFException {

		/** Create a new Workbook and a Sheet **/
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);

		/** Keeps track of the row index **/
		int rowIdx = 0;

		/** Keeps track of the cell index **/
		short cellIdx = 0;

		/** Create the header row **/
		HSSFRow hssfHeader = sheet.createRow(rowIdx);
		// The header row takes index 0, so data rows begin at 1.
		rowIdx++;

		/** Create a cell style for the headers **/
		HSSFCellStyle cellStyle;
		cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		/** Iterate over the headers and write each value in its own cell **/
		for (Iterator iter = headers.iterator(); iter.hasNext();) {
			String header = (String) iter.next();
			// This createCell takes a short column index, hence the short counter; eleven columns
			// fit easily.
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue(header);
			cellIdx++;
		}

		/** Access the rows **/
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			/** Access a row **/
			ArrayList tempRow = (ArrayList) iter.next();
			HSSFRow hssfRow = sheet.createRow(rowIdx);
			rowIdx++;
			cellIdx = 0; // Reset the cell index to zero
			/** Access a cell **/
			for (Iterator jter = tempRow.iterator(); jter.hasNext();) {
				// Every cell must be a String or the cast fails. Values are stored as text, so
				// balances and amounts are not numeric cells.
				String value = (String) jter.next();
				HSSFCell hssfCell = hssfRow.createCell(cellIdx);
				hssfCell.setCellValue(value.toString());
				cellIdx++;
			}
		}

		/** Set the sheet name **/
		wb.setSheetName(0, sheetName);

		/** Create the actual *.xls file **/
		try {
			// The workbook is written fully and the stream closed before the file is shared.
			FileOutputStream outs = new FileOutputStream(outputFile);
			/** Write the workbook into the file output stream **/
			wb.write(outs);
			/** Close the file output stream **/
			outs.close();
			if(outputFile.exists()){
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
				intent.setType("text/*");    
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}
		} catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}

	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.outstandingstt));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	}


	/**
	 * Shows a progress dialog, runs the GET on a new thread, and posts a message with what = 2 to
	 * a Handler, which parses the reply and rebinds the list. Call this on the main thread: the
	 * Handler is created while the thread object is built, so it binds to the caller's Looper, and
	 * handleMessage touches views.
	 */
	private void doRequest(final String fnlurl) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
				"Sending Request!!!", "Please Wait...");
		Thread grpsendMsgThread = new Thread() {
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {

					case 2:

						// If the fragment is no longer attached, only the progress dialog is
						// closed and the reply is dropped.
						if(getActivity()==null){
							try{
								progressDialog.dismiss();
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
						}
						String result1="",msg1="",data1="";
						double totalrech=0;
						// Clearing first means a missing reply or any parse failure below leaves
						// the list empty rather than showing earlier entries.
						detaillist.clear();

						// res stays empty when the HTTP call threw, which skips parsing and leads
						// to the no-data toast.
						if(res!=null && !res.equals("")){
							try{
								// Wrapping the body in brackets lets a single JSON object be read
								// as a one-element array. If several objects arrive, the last
								// one's Status, Message and Data win.
								res="["+res+"]";
								JSONArray ja = new JSONArray(res);
								for(int i=0;i<ja.length();i++){
									JSONObject jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									msg1 = jo.getString("Message").trim();
									data1 = jo.getString("Data").trim();
								}

								// Data is itself a string holding the entry array, so it is parsed
								// a second time.
								if(result1.equalsIgnoreCase("True")){

									detaillist.clear();
									JSONArray ja1 = new JSONArray(data1);
									for(int i1=0;i1<ja1.length();i1++){
										JSONObject jo1 = ja1.getJSONObject(i1);
										String Id = jo1.getString("Id").trim();
										String ParentId = jo1.getString("ParentId").trim();
										String ChildId = jo1.getString("ChildId").trim();
										String ParentUsername = jo1.getString("ParentUsername").trim();
										String ChildUsername = jo1.getString("ChildUsername").trim();
										String CrDr = jo1.getString("CrDr").trim();
										String BalanceTrnsType = jo1.getString("BalanceTrnsType").trim();
										String Amount = jo1.getString("Amount").trim();
										String OpeningBal = jo1.getString("OpeningBal").trim();
										String ClosingBal = jo1.getString("ClosingBal").trim();
										String DateTime = jo1.getString("DateTime").trim();
										String PayTrnsId = jo1.getString("PayTrnsId").trim();
										String PaysReqId = jo1.getString("PaysReqId").trim();
										String Remark = jo1.getString("Remark").trim();

										String parentBankDetails="",ChildBankName="",ChildAccountNo="",TransferId="",PaymentType="",CreatedDate="";
										try{
											// PayRequestInfo is optional. A missing key, or a
											// value that is not an object string, leaves the bank
											// and transfer fields empty.
											String PayRequestInfo = jo1.getString("PayRequestInfo").trim();
											JSONObject jo2 = new JSONObject(PayRequestInfo);
											parentBankDetails = jo2.getString("parentBankDetails").trim();
											ChildBankName = jo2.getString("ChildBankName").trim();
											ChildAccountNo = jo2.getString("ChildAccountNo").trim();
											TransferId = jo2.getString("TransferId").trim();
											PaymentType = jo2.getString("PaymentType").trim();
											CreatedDate = jo2.getString("CreatedDate").trim();
										}catch(Exception e){
											parentBankDetails="";
											ChildBankName="";
											ChildAccountNo="";
											TransferId="";
											PaymentType="";
										}

										ModelClassOutstandingStatement mcc=new ModelClassOutstandingStatement();

										mcc.setId(Id);
										mcc.setParentId(ParentId);
										mcc.setChildId(ChildId);
										mcc.setParentUsername(ParentUsername);
										mcc.setChildUsername(ChildUsername);
										mcc.setCrDr(CrDr);
										mcc.setBalanceTrnsType(BalanceTrnsType);
										mcc.setAmount(Amount);
										mcc.setOpeningBal(OpeningBal);
										mcc.setClosingBal(ClosingBal);
										mcc.setDateTime(DateTime);
										mcc.setPayTrnsId(PayTrnsId);
										mcc.setPaysReqId(PaysReqId);
										mcc.setRemark(Remark);

										mcc.setParentBankDetails(parentBankDetails);
										mcc.setChildBankName(ChildBankName);
										mcc.setChildAccountNo(ChildAccountNo);
										mcc.setTransferId(TransferId);
										mcc.setPaymentType(PaymentType);
										mcc.setCreatedDate(CreatedDate);

										detaillist.add(mcc);
									}
								}else{
									detaillist.clear();
									// On a status other than "True", the server's message is shown
									// as it is and the list stays empty.
									Toast.makeText(getActivity(), ""+msg1, Toast.LENGTH_LONG).show();
								}

							}catch(Exception e){
								// Any error, including a missing key in one entry, discards every
								// entry parsed so far.
								detaillist.clear();
							}
						}

						// The empty case still falls through to binding, so the list view is
						// cleared.
						if(detaillist.size()<=0){
							Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_LONG).show();
						}

						// A new adapter over the same list object is set on every reply, and the
						// progress dialog closes only after binding.
						CommsimpleAdapter2 adapterDailyStmt = new CommsimpleAdapter2(getActivity(), detaillist);
						ListViewcrdr.setAdapter(adapterDailyStmt);
						adapterDailyStmt.notifyDataSetChanged();
						progressDialog.dismiss();

						break;
					} 
				}
			};

			public void run() {

				try {
					// The body is stored in this thread object's res field for the handler to read
					// after the message arrives.
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// create a Message object
				Message grpresp = Message.obtain();
				// set the value to the message
				grpresp.what = 2;
				// The handler never reads this bundle; it acts only on what = 2 and res.
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);

				// send the msg using Handler to the messageHandler
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Written by run on the worker thread and read by handleMessage on the main thread,
			// only after run has posted its message.
			private String res="";
		};
		grpsendMsgThread.start();
	}

	/**
	 * Shows a message in a non-cancelable info dialog; OK and Cancel both just dismiss it.
	 */
	private void getInfoDialog22(String message) {

		final Dialog dialog2 = new Dialog(getActivity());
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		TextView title =(TextView) dialog2.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView textmsg=(TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// A scrolling movement method lets long detail text scroll inside the TextView instead of
		// being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK= (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel=(Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}


	/**
	 * Row adapter for detaillist. Each row shows one entry's fields and offers a chat-link share,
	 * a system share and, when a payment request id exists, a bank details popup.
	 */
	public class CommsimpleAdapter2 extends BaseAdapter {

		private Context activity;
		private List<ModelClassOutstandingStatement> items;
		private LayoutInflater inflater;

		public CommsimpleAdapter2(Context a, List<ModelClassOutstandingStatement> detaillist) {
			this.activity = a;
			// Keeps the caller's list itself, so the rows follow detaillist after
			// notifyDataSetChanged.
			this.items = detaillist;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * getView reads items by position directly and does not go through getItem or getItemId.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			// A recycled row view is reused as is; every field and listener is set again below, so
			// nothing from the previous entry remains.
			if (convertView == null)
				vi = inflater.inflate(R.layout.outstandingstatementrow, null);

			TextView txtCreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
			TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);

			TextView txtCompayIn = (TextView) vi.findViewById(R.id.txtCompayIn);
			TextView txtCompayOut = (TextView) vi.findViewById(R.id.txtCompayOut);
			TextView txtBookingIn = (TextView) vi.findViewById(R.id.txtBookingIn);
			TextView txtSurchargeIn = (TextView) vi.findViewById(R.id.txtSurchargeIn);

			TextView txtSurchargeOut = (TextView) vi.findViewById(R.id.txtSurchargeOut);
			TextView txtPaymentIn = (TextView) vi.findViewById(R.id.txtPaymentIn);
			TextView txtPaymentOut = (TextView) vi.findViewById(R.id.txtPaymentOut);

			TextView txtRevertIn = (TextView) vi.findViewById(R.id.txtRevertIn);
			TextView txtRevertOut = (TextView) vi.findViewById(R.id.txtRevertOut);

			ImageView imageViewsharewhats=(ImageView)vi.findViewById(R.id.imageViewsharewhats);
			ImageView imageViewshareother=(ImageView)vi.findViewById(R.id.imageViewshareother);

			final ModelClassOutstandingStatement vmpMessage = items.get(position);
			
			// A DateTime without both parentheses throws here while the row is being drawn.
			String str=vmpMessage.getDateTime().trim();
			String datetime=str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
			long millisecond = Long.parseLong(datetime);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String finaldt =  df.format(new Date(millisecond)).toString();

			// The view ids do not match their content: txtOpeningBal shows the parent username,
			// txtCompayIn the child username, txtSurchargeIn the amount, and txtBookingIn the
			// opening balance. Go by these assignments when changing the row layout.
			txtCreatedDate.setText(""+finaldt);
			txtOpeningBal.setText(""+vmpMessage.getParentUsername().trim());
			txtCompayIn.setText(""+vmpMessage.getChildUsername().trim());

			txtCompayOut.setText(""+vmpMessage.getBalanceTrnsType().trim());
			txtSurchargeIn.setText(""+vmpMessage.getAmount().trim());
			txtPaymentIn.setText(""+vmpMessage.getCrDr().trim());

			String opnbal=vmpMessage.getOpeningBal().trim();
			// Any '-' in the text marks the balance Cr, otherwise Dr. For example, "-250" shows
			// "-250 (Cr)" and "250" shows "250 (Dr)".
			if(opnbal.contains("-")){
				txtBookingIn.setText(""+opnbal+" (Cr)");
			}else{
				txtBookingIn.setText(""+opnbal+" (Dr)");
			}

			String clsbal=vmpMessage.getClosingBal().trim();
			if(clsbal.contains("-")){
				txtSurchargeOut.setText(""+clsbal+" (Cr)");
			}else{
				txtSurchargeOut.setText(""+clsbal+" (Dr)");
			}

			String payreqid=vmpMessage.getPaysReqId().trim();
			// Empty values and the literal text "null" count as no id and are shown blank; the
			// click handler below applies the same test.
			if(payreqid!=null && payreqid.length()>0 && !payreqid.equalsIgnoreCase("null")){
				txtPaymentOut.setText(""+payreqid);
			}else{
				txtPaymentOut.setText("");
			}

			String paytrnsid=vmpMessage.getPayTrnsId().trim();
			if(paytrnsid!=null && paytrnsid.length()>0 && !paytrnsid.equalsIgnoreCase("null")){
				txtRevertIn.setText(""+paytrnsid);
			}else{
				txtRevertIn.setText("");
			}

			txtRevertOut.setText(""+vmpMessage.getRemark().trim());

			// Chat-link share for this row. It needs a ten-character mobile number, picks the
			// payment template for cr entries and the purchase template otherwise, and fills it
			// from this row's fields.
			imageViewsharewhats.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if(newStringMobile.length()!=10){
						Toast.makeText(getActivity(), "Invalid Mobile No.",Toast.LENGTH_LONG).show();
					}else{

						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						String paysmstmp = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
						String pursmstmp = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
						String crdr=vmpMessage.getCrDr().trim();
						
						String clsgbal=vmpMessage.getClosingBal().trim();
						String chldnm=vmpMessage.getChildUsername().trim();
						String amtt=vmpMessage.getAmount().trim();
						String strdt=vmpMessage.getDateTime().trim();
						String datetime=strdt.substring(strdt.lastIndexOf("(")+1,strdt.lastIndexOf(")"));
						long millisecond = Long.parseLong(datetime);
						SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						String finaldt5 =  df.format(new Date(millisecond)).toString();

						if(crdr.equalsIgnoreCase("cr")){

							// A stored template of five characters or fewer is refused, matching
							// the rule the editor applies when saving.
							if(paysmstmp.length()<=5){
								Toast.makeText(getActivity(), "Invalid Template.",Toast.LENGTH_LONG).show();
							}else{

								// Tags are replaced literally. For example, "Dear <child>,
								// Rs.<amt>" with child "A" and amount "50" becomes "Dear A,
								// Rs.50". <amnt> takes the closing balance and <amt> the entry
								// amount; neither tag is contained in the other, so the order of
								// replacement does not matter.
								String fnlmsg=paysmstmp.replace("<child>",chldnm).replace("<dt>",finaldt5).replace("<amnt>",clsgbal).replace("<amt>", amtt);

								try{

									String URL=new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
									// As in the statement share, encoding the message first keeps
									// its '<' characters from forming a <mob> placeholder.
									URL=URL.replaceAll("<msg>", URLEncoder.encode(fnlmsg)).replaceAll("<mob>", newStringMobile);
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(URL));
									startActivity(i);

								}catch(Exception e){
									e.printStackTrace();
									Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();
								}
							}
						}else{
							if(pursmstmp.length()<=5){
								Toast.makeText(getActivity(), "Invalid Template.",Toast.LENGTH_LONG).show();
							}else{
								String fnlmsg=pursmstmp.replace("<child>",chldnm).replace("<dt>",finaldt5).replace("<amnt>",clsgbal).replace("<amt>", amtt);
								try{
									String URL=new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
									URL=URL.replaceAll("<msg>", URLEncoder.encode(fnlmsg)).replaceAll("<mob>", newStringMobile);
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(URL));
									startActivity(i);
								}catch(Exception e){
									e.printStackTrace();
									Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();
								}
							}
						}
					}

				}
			});

			// Same template choice and filling as the chat-link share, but passed to the system
			// share chooser, with no mobile number check.
			imageViewshareother.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String paysmstmp = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
					String pursmstmp = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
					String crdr=vmpMessage.getCrDr().trim();
					
					String clsgbal=vmpMessage.getClosingBal().trim();
					String chldnm=vmpMessage.getChildUsername().trim();
					String amtt=vmpMessage.getAmount().trim();
					String strdt=vmpMessage.getDateTime().trim();
					String datetime=strdt.substring(strdt.lastIndexOf("(")+1,strdt.lastIndexOf(")"));
					long millisecond = Long.parseLong(datetime);
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String finaldt5 =  df.format(new Date(millisecond)).toString();

					if(crdr.equalsIgnoreCase("cr")){

						if(paysmstmp.length()<=5){
							Toast.makeText(getActivity(), "Invalid Template.",Toast.LENGTH_LONG).show();
						}else{

							String fnlmsg=paysmstmp.replace("<child>",chldnm).replace("<dt>",finaldt5).replace("<amnt>",clsgbal).replace("<amt>", amtt);

							try{
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, fnlmsg);
								sendIntent.setType("text/plain");
								startActivity(Intent.createChooser(sendIntent,"Share using"));
							}catch(Exception e){
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();
							}

						}
					}else{
						if(pursmstmp.length()<=5){
							Toast.makeText(getActivity(), "Invalid Template.",Toast.LENGTH_LONG).show();
						}else{

							String fnlmsg=pursmstmp.replace("<child>",chldnm).replace("<dt>",finaldt5).replace("<amnt>",clsgbal).replace("<amt>", amtt);

							try{
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT, fnlmsg);
								sendIntent.setType("text/plain");
								startActivity(Intent.createChooser(sendIntent,"Share using"));
							}catch(Exception e){
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();
							}

						}
					}

				}
			});

			// Tapping the payment request id opens an info dialog with the bank and transfer
			// details taken from PayRequestInfo; nothing happens when the id is missing.
			txtPaymentOut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String payreqid=vmpMessage.getPaysReqId().trim();
					if(payreqid!=null && payreqid.length()>0 && !payreqid.equalsIgnoreCase("null")){

						String pbnkd=vmpMessage.getParentBankDetails().trim();
						String cbnknm=vmpMessage.getChildBankName().trim();
						String caccno=vmpMessage.getChildAccountNo().trim();
						String tfrid=vmpMessage.getTransferId().trim();
						String paytyp=vmpMessage.getPaymentType().trim();
						String crdt=vmpMessage.getCreatedDate().trim();
						String finaldtcr = "";
						// CreatedDate is converted only when a ')' follows the last '('. When both
						// characters are missing, both indexes are -1 and the date stays blank
						// instead of throwing.
						if(crdt.lastIndexOf(")")>crdt.lastIndexOf("(")){
							String datetime=crdt.substring(crdt.lastIndexOf("(")+1,crdt.lastIndexOf(")"));
							long millisecond = Long.parseLong(datetime);
							SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							finaldtcr =  df.format(new Date(millisecond)).toString();
						}

						// Fields that were absent from PayRequestInfo appear here as empty values
						// after their labels.
						String fnldetail="Parent BankDetails: "+pbnkd+"\nChild BankName: "+cbnknm+"\nChild AccountNo: "+caccno+"\nTransfer Id: "+tfrid+"\nPayment Type: "+paytyp+"\nCreated Date: "+finaldtcr;

						getInfoDialog22(fnldetail);

					}

				}
			});


			return vi;
		}
	}

}
