/*
 * Shows a downline outstanding statement for one customer id read from default shared preferences,
 * and lets the user export or share it. onCreateView wires the date fields, the template-settings
 * dialog, the share menu and the submit button. Both the initial load and the submit button build
 * a GET URL and pass it to doRequest, which fetches on a worker thread and parses the reply on the
 * UI thread into detaillist. detaillist is the shared state: the list adapter, the PDF, CSV and
 * Excel writers and every text-share path read it, so they reflect whatever the last completed
 * reply left there. Message templates stored under the keys paysms, pursms and outsms are edited
 * here, and the adapter's share icons fill paysms or pursms for a single row.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.ModelClassOutstandingStatement;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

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
 * Fragment for the statement screen. Every listener is an inner class that reads the fragment's
 * fields directly, so it sees values as later requests and date picks change them.
 */
public class OutstandingStatementActivity extends BaseFragment {

	 private ListView ListViewcrdr;
	 private ImageView imageViewshare,imagesettingsms;
	 private EditText edtStartDT,edtEndDT;
	 private Button btnSubmit;
	 
		/**
		 * Year, zero-based month and day last chosen for the start date. They seed the start
		 * DatePickerDialog so it reopens on the previous choice.
		 */
		private int pYear;
		private int pMonth;
		private int pDay;

		/**
		 * Same trio for the end date, seeding the end picker.
		 */
		private int pYear1;
		private int pMonth1;
		private int pDay1;
		/**
		 * Customer id and mobile number loaded from preferences in onCreateView. An empty customer
		 * id suppresses every request, and the mobile number must be exactly 10 characters for the
		 * direct-message share paths.
		 */
		private String newString="",newStringMobile="";
		/**
		 * Rows of the last reply. The handler in doRequest clears and refills it, and the adapter,
		 * exporters and share actions read it. The adapter holds this same list object, not a
		 * copy.
		 */
		private List<ModelClassOutstandingStatement> detaillist = new ArrayList<ModelClassOutstandingStatement>();
		/**
		 * Zero-padded day strings indexed by day minus one, so day 5 maps to arrDay[4], which is
		 * "05". The 31 entries cover every valid day of a month.
		 */
		private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07",
				"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
				"19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
				"30", "31" };
		/**
		 * Zero-padded month strings indexed directly by the zero-based month that Calendar and
		 * DatePicker use, so index 0 gives "01" and index 11 gives "12".
		 */
		private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
				"08", "09", "10", "11", "12" };
	/**
	 * Stores the picked start date and writes it into edtStartDT as year-MM-dd; month index 2 and
	 * day 5 append "-03-05" after the year. The submit button sends the text in this field, so the
	 * field, not the int fields, decides the requested range.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			pYear = selectedYear;
			pMonth = selectedMonth;
			pDay = selectedDay;
			// Only the text write is guarded; the picked values are kept even when edtStartDT is
			// null.
			if(edtStartDT!=null)
				edtStartDT.setText(new StringBuilder().append(pYear)
						.append("-").append(arrMonth[pMonth]).append("-")
						.append(arrDay[pDay-1]));
		}		
	};
   /**
    * Same as the start listener, but it fills pYear1, pMonth1, pDay1 and edtEndDT.
    */
   private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
		pYear1 = selectedYear;
		pMonth1 = selectedMonth;
		pDay1 = selectedDay;
		if(edtEndDT!=null)
			edtEndDT.setText(new StringBuilder().append(pYear1)
				.append("-").append(arrMonth[pMonth1]).append("-")
				.append(arrDay[pDay1-1]));
		}		
   };
   public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Inflates the layout and loads the saved customer id and mobile number. It fires an initial
	 * request when a customer id exists, sets both date fields to today and attaches every click
	 * listener. It returns before any network reply arrives.
	 */
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_outstandingst, container, false);
		// Stores this screen's value in the static AppUtils.position, which other code using
		// AppUtils can read.
		AppUtils.position=44;
		imageViewshare=(ImageView)view.findViewById(R.id.imageViewshare);
		imagesettingsms=(ImageView)view.findViewById(R.id.imagesettingsms);
		ListViewcrdr=(ListView)view.findViewById(R.id.ListViewout);
		edtStartDT=(EditText)view.findViewById(R.id.edtStartDT);
		edtEndDT=(EditText)view.findViewById(R.id.edtEndDT);
		btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
		
		 // Both values come from default shared preferences with "" as the fallback, so a missing
		 // key behaves like an empty id or number.
		 SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
   		  newString = sharedPrefsdd.getString(AppUtils.Outstanding_CID_PREF, "");
   		  newStringMobile = sharedPrefsdd.getString(AppUtils.Outstanding_MOB_PREF, "");
   		  // With no stored customer id, no request is sent and the list stays empty. The submit
   		  // button applies the same check, so nothing is fetched in that case.
   		  if(!newString.equalsIgnoreCase("")){
   			  // Placeholders in angle brackets are swapped with replaceAll: pin and mobile come
   			  // from AppUtils statics, and the customer id comes from preferences.
   			  String parameter = new String("http://portal.topup.example/Service/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>");
  				parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
  				parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
  				// Start and end dates are blank on this first load. The server therefore receives
  				// empty StartDate and EndDate parameters, not the current date that the fields
  				// show.
  				parameter = parameter.replaceAll("<cid>",newString).replaceAll("<sdt>","").replaceAll("<edt>","");
  				try {
  					doRequest(parameter);
  				} catch (Exception e) {
  					e.printStackTrace();
  					Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
  				}
   		  }
   		  // A single Calendar read seeds both pickers, so start and end are equal until the user
   		  // changes one.
   		  Calendar c = Calendar.getInstance();
			pYear = c.get(Calendar.YEAR);
			pMonth = c.get(Calendar.MONTH);
			pDay = c.get(Calendar.DAY_OF_MONTH);
			pYear1 = c.get(Calendar.YEAR);
			pMonth1 = c.get(Calendar.MONTH);
			pDay1 = c.get(Calendar.DAY_OF_MONTH);
			// Uses the same year-MM-dd layout the listeners produce. The -1 is needed because
			// DAY_OF_MONTH is 1-based while arrDay starts at index 0.
			edtStartDT.setText(new StringBuilder().append(pYear)
					.append("-").append(arrMonth[pMonth]).append("-")
					.append(arrDay[pDay-1]));
			edtEndDT.setText(new StringBuilder().append(pYear1)
					.append("-").append(arrMonth[pMonth1]).append("-")
					.append(arrDay[pDay1-1]));
			// Each picker opens on the last stored year, month and day for its own field.
			edtStartDT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DatePickerDialog dialog = new DatePickerDialog(
							getActivity(), datePickerListener1, pYear, pMonth, pDay);
					dialog.show();
				}
			});
			edtEndDT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DatePickerDialog dialog1 = new DatePickerDialog(
							getActivity(), datePickerListener2, pYear1, pMonth1, pDay1);
					dialog1.show();
				}
			});
			// Opens a full-screen list of the three message templates. Each edit icon closes this
			// list and opens an editor bound to one preference key.
			imagesettingsms.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final Dialog dialog2 = new Dialog(getActivity());
						dialog2.getWindow();
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog2.setContentView(R.layout.outsmstampletelist);
						dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						TextView txtpaytempedit=(TextView)dialog2.findViewById(R.id.txtpaytempedit);
						TextView txtpurtempedit=(TextView)dialog2.findViewById(R.id.txtpurtempedit);
						TextView txtouttempedit=(TextView)dialog2.findViewById(R.id.txtouttempedit);
						ImageView imagepaytempedit=(ImageView)dialog2.findViewById(R.id.imagepaytempedit);
						ImageView  imagepurtempedit=(ImageView)dialog2.findViewById(R.id.imagepurtempedit);
						ImageView imageouttempedit=(ImageView)dialog2.findViewById(R.id.imageouttempedit);
						Button btnadjcancel=(Button)dialog2.findViewById(R.id.btnadjcancel);
						// The dialog is non-cancelable, so only the cancel button or an edit icon
						// closes it.
						dialog2.setCancelable(false);
						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
				   		 // These defaults match the ones the row share icons use, so an unsaved
				   		 // template reads the same in both places. Tags such as <child> and <amt>
				   		 // are filled later by literal String.replace.
				   		 String paysmstmp  = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
				   		 String pursmstmp  = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
				   		 String outsmstmp  = sharedPrefsdd.getString("outsms", "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>");
				   		 txtpaytempedit.setText(paysmstmp);
				   		 txtpurtempedit.setText(pursmstmp);
				   		 txtouttempedit.setText(outsmstmp);
				   		btnadjcancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog2.dismiss();
							}
						});
				   	 // Editor for the payment template, saved under paysms. The purchase and
				   	 // outstanding editors below repeat this flow with the keys pursms and outsms.
				   	 imagepaytempedit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The list dialog is dismissed first, so saving or cancelling returns
							// the user to the statement screen rather than to the list.
							dialog2.dismiss();
							final Dialog dialog26 = new Dialog(getActivity());
								dialog26.getWindow();
								dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog26.setContentView(R.layout.outsmstampletedit);
								dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
								TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);
								final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);
								Button btnadjok=(Button)dialog26.findViewById(R.id.btnadjok);
								Button btnadjcanceldf=(Button)dialog26.findViewById(R.id.btnadjcanceldf);
								dialog26.setCancelable(false);
								SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						   		String paysmstmp  = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
						   		texttitletemplate.setText("Payment Template");
						   		edtsmstemp.setText(paysmstmp);
						   		// The tag list is only shown as guidance; saving does not check
						   		// that any tag is present.
						   		texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");
						   		btnadjcanceldf.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog26.dismiss();
									}
								});
						   		btnadjok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String tmpp=edtsmstemp.getText().toString().trim();
										// Text of 5 characters or fewer after trimming is
										// rejected: "Hi" fails, while "Dear <child>" passes. The
										// row share icons check the same 5-character floor again
										// before using a template.
										if(tmpp.length()<=5){
											Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
										}else{
											 SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
											 SharedPreferences.Editor editor22 = sharedPrefsddhh.edit();
											 editor22.putString("paysms", tmpp);
											 // commit writes synchronously, so the new text is in
											 // preferences before the dialog closes and the next
											 // share reads it.
											 editor22.commit();
											 Toast.makeText(getActivity(), "Payment Template Edit Successfully.", Toast.LENGTH_LONG).show();
											 dialog26.dismiss();
										}
									}
								});
						   		
							dialog26.show();
						}
					});
				   	 imagepurtempedit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog2.dismiss();
							final Dialog dialog26 = new Dialog(getActivity());
								dialog26.getWindow();
								dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog26.setContentView(R.layout.outsmstampletedit);
								dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
								TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);
								final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);
								Button btnadjok=(Button)dialog26.findViewById(R.id.btnadjok);
								Button btnadjcanceldf=(Button)dialog26.findViewById(R.id.btnadjcanceldf);
								dialog26.setCancelable(false);
								SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						   		String paysmstmp  = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
						   		texttitletemplate.setText("Purchase Template");
						   		edtsmstemp.setText(paysmstmp);
						   		texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <amt>, <dt> in Template.");
						   		btnadjcanceldf.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog26.dismiss();
									}
								});
						   		btnadjok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String tmpp=edtsmstemp.getText().toString().trim();
										if(tmpp.length()<=5){
											Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
										}else{
											 SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
											 SharedPreferences.Editor editor22 = sharedPrefsddhh.edit();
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
				   	imageouttempedit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog2.dismiss();
							final Dialog dialog26 = new Dialog(getActivity());
								dialog26.getWindow();
								dialog26.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog26.setContentView(R.layout.outsmstampletedit);
								dialog26.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								TextView texttagtitle=(TextView)dialog26.findViewById(R.id.texttagtitle);
								TextView texttitletemplate=(TextView)dialog26.findViewById(R.id.texttitletemplate);
								final EditText edtsmstemp=(EditText)dialog26.findViewById(R.id.edtsmstemp);
								Button btnadjok=(Button)dialog26.findViewById(R.id.btnadjok);
								Button btnadjcanceldf=(Button)dialog26.findViewById(R.id.btnadjcanceldf);
								dialog26.setCancelable(false);
								SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						   		// The outstanding template's default text uses a <parent> tag in
						   		// place of <amt>.
						   		String paysmstmp  = sharedPrefsdd.getString("outsms", "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>");
						   		texttitletemplate.setText("Outstanding Template");
						   		edtsmstemp.setText(paysmstmp);
						   		texttagtitle.setText("Please keep these TAGS <child>, <amnt>, <dt>, <parent> in Template.");
						   		btnadjcanceldf.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog26.dismiss();
									}
								});
						   		btnadjok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String tmpp=edtsmstemp.getText().toString().trim();
										if(tmpp.length()<=5){
											Toast.makeText(getActivity(), "Invalid Template Format.", Toast.LENGTH_LONG).show();
										}else{
											 SharedPreferences sharedPrefsddhh = PreferenceManager.getDefaultSharedPreferences(getActivity());
											 SharedPreferences.Editor editor22 = sharedPrefsddhh.edit();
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
			// Share menu for the whole statement. It opens only when the last reply produced at
			// least one row, because every option reads detaillist.get(0) or iterates over
			// detaillist.
			imageViewshare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(detaillist.size()>0){
						final Dialog dialog2 = new Dialog(getActivity());
						dialog2.getWindow();
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog2.setContentView(R.layout.outsharingstatement);
						dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						
						TableRow tblshareexcel=(TableRow)dialog2.findViewById(R.id.tblshareexcel);
						TableRow tblsharecsv=(TableRow)dialog2.findViewById(R.id.tblsharecsv);
						TableRow tblsharetext=(TableRow)dialog2.findViewById(R.id.tblsharetext);
						TableRow tblsharepdf=(TableRow)dialog2.findViewById(R.id.tblsharepdf);
						TableRow tblsharetextoth=(TableRow)dialog2.findViewById(R.id.tblsharetextoth);
						TableRow tblsharetextwhats=(TableRow)dialog2.findViewById(R.id.tblsharetextwhats);
						// Cancelable, unlike the template dialogs, so back or an outside tap
						// closes it with no action.
						dialog2.setCancelable(true);
						// Builds one plain-text message from all rows and hands it to the system
						// share chooser.
						tblsharetextoth.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The greeting uses the child name from the first row only.
								String childnm = detaillist.get(0).getChildUsername();
								// Copies the references into a new list before formatting; the
								// elements are the same objects as in detaillist.
								List<ModelClassOutstandingStatement> detaillist55 = new ArrayList<ModelClassOutstandingStatement>();
								for (int j = 0; j < detaillist.size(); j++) {
									ModelClassOutstandingStatement salj = detaillist.get(j);
									detaillist55.add(salj);
								}
								String opn="";
								String othr="";
								for (int i = 0; i < detaillist55.size(); i++) {
									ModelClassOutstandingStatement sal = detaillist55.get(i);
									String str = sal.getDateTime().trim();
									// Reads the digits between the last '(' and the last ')' as
									// epoch milliseconds. "x(86400000)x" yields 86400000 ms, one
									// day after the epoch, printed in the device's time zone. Both
									// brackets must be present with only a long between them, or
									// substring or parseLong throws.
									String datetime = str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")"));
									long millisecond = Long.parseLong(datetime);
									SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
									String finaldt = df.format(new Date(millisecond)).toString();
									// The opening balance and its date are taken from the first
									// row only.
									if(i==0)
										opn+="Opening Balance : Rs."+sal.getOpeningBal()+"\n"+"On Date  "+finaldt+"\n------------------------\n";
									// Any CrDr other than "cr" in any letter case, including an
									// empty value, is labelled Purchase.
									String crdr = sal.getCrDr();
									String paypur="";
									if(crdr.equalsIgnoreCase("cr")) paypur="Payment";
									else paypur="Purchase";
									// Each row adds its own block. For two rows, a cr of 100 and
									// then a dr of 40, the text lists "Payment of Rs.100" and then
									// "Purchase of Rs.40", each with its own closing balance.
									othr+=paypur+" of Rs."+sal.getAmount()+"\n"+"On Date "+finaldt+"\n"+"Txn Type : "+sal.getBalanceTrnsType()+"\n"
											+"Closing Balance : "+sal.getClosingBal()+"\n------------------------\n";
								}
								String fnlshrmsg="Dear "+childnm+"\n"+"------------------------\n"+opn+othr;
								try {
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_TEXT, fnlshrmsg);
									sendIntent.setType("text/plain"); 
									startActivity(Intent.createChooser(sendIntent, "Share using"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						 // Builds the same full-statement text as the option above, but opens it
						 // as a messaging deep link to the stored mobile number instead of the
						 // chooser.
						 tblsharetextwhats.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Only a mobile number of exactly 10 characters passes. It is
								// inserted right after the literal 91 that the link already holds.
								if(newStringMobile.length()!=10){
									Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_LONG).show();
								}else{
								String childnm = detaillist.get(0).getChildUsername();
								List<ModelClassOutstandingStatement> detaillist55 = new ArrayList<ModelClassOutstandingStatement>();
								for (int j = 0; j < detaillist.size(); j++) {
									ModelClassOutstandingStatement salj = detaillist.get(j);
									detaillist55.add(salj);
								}
								String opn="";
								String othr="";
								for (int i = 0; i < detaillist55.size(); i++) {
									ModelClassOutstandingStatement sal = detaillist55.get(i);
									String str = sal.getDateTime().trim();
									String datetime = str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")"));
									long millisecond = Long.parseLong(datetime);
									SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
									String finaldt = df.format(new Date(millisecond)).toString();
									if(i==0)
										opn+="Opening Balance : Rs."+sal.getOpeningBal()+"\n"+"On Date  "+finaldt+"\n------------------------\n";
									String crdr = sal.getCrDr();
									String paypur="";
									if(crdr.equalsIgnoreCase("cr")) paypur="Payment";
									else paypur="Purchase";
									othr+=paypur+" of Rs."+sal.getAmount()+"\n"+"On Date "+finaldt+"\n"+"Txn Type : "+sal.getBalanceTrnsType()+"\n"
											+"Closing Balance : "+sal.getClosingBal()+"\n------------------------\n";
								}
								String fnlshrmsg="Dear "+childnm+"\n"+"------------------------\n"+opn+othr;
									try {
										
										String URL = new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
										// The message is URL-encoded first, so newlines and spaces
										// survive in the query. URLEncoder output holds only
										// letters, digits and the characters %+-_.*, none of which
										// replaceAll's replacement syntax treats specially.
										URL=URL.replaceAll("<msg>",URLEncoder.encode(fnlshrmsg)).replaceAll("<mob>",newStringMobile);
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(URL));
										startActivity(i);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();	
									}		
								}
							}
						  });
							// Excel export: it builds a timestamped file name, makes sure the
							// folder chain exists, closes the menu, and then writes and shares the
							// file.
							tblshareexcel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The ddMMyyyy_hhmmss pattern uses the 12-hour clock at second
									// precision, so two exports in the same second get the same
									// name and the later one overwrites the file.
									SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
									String finaldt = df.format(new Date()).toString();
									String filenm = "excel" + finaldt + ".xls";
									String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
									File bonrixNewFolder = new File(extStorageDirectoryMain + "/SampleApp");
									// mkdir creates one level only, so the parent folder is made
									// before ReportFolder. Each call just returns false when its
									// folder already exists.
									bonrixNewFolder.mkdir();
									String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/SampleApp";
									File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
									myNewFolder.mkdir();
									// The menu closes before the file is written, so it is gone
									// even when writing fails; failures are only printed to the
									// log.
									dialog2.dismiss();
									try {
										generateExcelFile20(extStorageDirectory + "/ReportFolder/" + filenm);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							tblsharecsv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
									String finaldt = df.format(new Date()).toString();
									String filenm = "csv" + finaldt + ".csv";
									String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
									File bonrixNewFolder = new File(extStorageDirectoryMain + "/SampleApp");
									bonrixNewFolder.mkdir();
									String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/SampleApp";
									File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
									myNewFolder.mkdir();
									dialog2.dismiss();
									try {
										generateCsvFile20(extStorageDirectory + "/ReportFolder/" + filenm);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							// Text export writes the same comma-separated content as the CSV
							// option, under a .txt name.
							tblsharetext.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
									String finaldt = df.format(new Date()).toString();
									String filenm = "text" + finaldt + ".txt";
									String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
									File bonrixNewFolder = new File(extStorageDirectoryMain + "/SampleApp");
									bonrixNewFolder.mkdir();
									String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/SampleApp";
									File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
									myNewFolder.mkdir();
									dialog2.dismiss();
									try {
										generateCsvFile20(extStorageDirectory + "/ReportFolder/" + filenm);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							// PDF export, using the same folder and naming steps as the other file
							// options.
							tblsharepdf.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
									String finaldt = df.format(new Date()).toString();
									String filenm = "pdf" + finaldt + ".pdf";
									String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
									File bonrixNewFolder = new File(extStorageDirectoryMain + "/SampleApp");
									bonrixNewFolder.mkdir();
									String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/SampleApp";
									File myNewFolder = new File(extStorageDirectory + "/ReportFolder");
									myNewFolder.mkdir();
									dialog2.dismiss();
									try {
										generatePDFFile20(extStorageDirectory + "/ReportFolder/" + filenm);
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
				public void onClick(View arg0) {
					String startDT=edtStartDT.getText().toString().trim();
					String endDT=edtEndDT.getText().toString().trim();
				if(!newString.equalsIgnoreCase("")){
					String parameter = new String("http://portal.topup.example/Service/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>");
					parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter = parameter.replaceAll("<cid>",newString).replaceAll("<sdt>",startDT).replaceAll("<edt>",endDT);
					try {
						doRequest(parameter);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
				}
			});
		return view;
	}
	/**
	 * Lays out a header label and one label per row on A4 portrait pages, adds each filled page to
	 * the document, draws it to filepath and shares it. Any exception, including a malformed
	 * DateTime in one row, stops the export and is only logged.
	 */
	private void generatePDFFile20(String filepath) {
		try {
			int s=detaillist.size();
			Document objDocument = new Document();
			objDocument.setCreator("sampleco");
			objDocument.setAuthor("sampleco");
			objDocument.setTitle("pdf");
			Page objPage = new Page(PageSize.A4,PageOrientation.PORTRAIT, 30f);
			String strText="Date, Parent Username, Child Username, Txn Type, Opening Bal, Amount, Closing Bal, CR/DR, PayReq ID, PayTfr ID, Remark";
			Label objLabel = new Label(strText, 0, 0, 580, 50,Font.getHelvetica(), 14, TextAlign.LEFT);
			objPage.getElements().add(objLabel);
			// pp1 is the y of the last label placed. It starts at 5 and gains 50 before each row,
			// so the first data row sits at 55, one 50-high slot below the header at 0.
			float pp1=5;
			// Usable height is the page height minus the top and bottom margins the page reports.
			float bodyHeight=objPage.getDimensions().getHeight()-objPage.getDimensions().getTopMargin()-objPage.getDimensions().getBottomMargin();
			for (int i = 0; i < s; i++) {
				pp1+=50;
				// Starts a new page when the next slot would pass the body. For a body height of
				// 300, rows land at 55, 105, 155 and 205. Then pp1 becomes 255, 255+50 exceeds
				// 300, the page is stored, and that row goes to y 0 on a fresh page. Pages after
				// the first carry no header label.
				if(pp1+50>bodyHeight) {
					objDocument.getPages().add(objPage);
					objPage = new Page(PageSize.A4,PageOrientation.PORTRAIT, 30f);
					pp1=0;
				}
				ModelClassOutstandingStatement sal= detaillist.get(i);
				String str = sal.getDateTime().trim();
				long millisecond = Long.parseLong(str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")")));
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String finaldt = df.format(new Date(millisecond)).toString();
				String strText1=finaldt+", "+sal.getParentUsername()+", "+sal.getChildUsername()+", "+sal.getBalanceTrnsType()+", "+sal.getOpeningBal()+", "
				+sal.getAmount()+", "+sal.getClosingBal()+", "+sal.getCrDr()+", "+sal.getPaysReqId()+", "+sal.getPayTrnsId()+", "+sal.getRemark();
				Label objLabel1 = new Label(strText1, 0, pp1, 580, 50,Font.getHelvetica(), 14, TextAlign.LEFT);
				objPage.getElements().add(objLabel1);
			}
			
			// The last page is added after the loop because pages are only stored at a break. With
			// zero rows this still saves the header page.
			objDocument.getPages().add(objPage);
			objDocument.draw(filepath);
			// draw has written the file; the share intent is sent only when the file exists
			// afterwards.
			File gpxfile = new File(filepath);
			if (gpxfile.exists()) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(gpxfile));
				intent.setType("text/*");
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one header line and one comma-joined line per row of detaillist, then shares the
	 * file. Values are written as they are, with no quoting or escaping.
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
			// Each value goes through string concatenation, so a null getter result is written as
			// the text "null".
			for (int i = 0; i < s; i++) {
				ModelClassOutstandingStatement sal= detaillist.get(i);
				String str = sal.getDateTime().trim();
				String datetime = str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")"));
				long millisecond = Long.parseLong(datetime);
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String finaldt = df.format(new Date(millisecond)).toString();
				writer.append("" + finaldt);
				writer.append(',');
				writer.append("" + sal.getParentUsername());
				writer.append(',');
				writer.append("" + sal.getChildUsername());
				writer.append(',');
				writer.append("" + sal.getBalanceTrnsType());
				writer.append(',');
				writer.append("" + sal.getOpeningBal());
				writer.append(',');
				writer.append("" + sal.getAmount());
				writer.append(',');
				writer.append("" + sal.getClosingBal());
				writer.append(',');
				writer.append("" + sal.getCrDr());
				writer.append(',');
				writer.append("" + sal.getPaysReqId());
				writer.append(',');
				writer.append("" + sal.getPayTrnsId());
				writer.append(',');
				writer.append("" + sal.getRemark());
				writer.append('\n');
			}
			// The writer is closed before the existence check and share, so the receiving app sees
			// the complete content.
			writer.flush();
			writer.close();
			if (gpxfile.exists()) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(gpxfile));
				intent.setType("text/*");
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns detaillist into a header list and a list of string rows in the same column order as
	 * the CSV, then passes them to exportToExcel20 under the sheet name Test.
	 */
	protected void generateExcelFile20(String filePath) throws HPSFException {
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		ArrayList<String> headers = new ArrayList<String>();
		int s=detaillist.size();
		File file123 = new File(filePath);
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
			ModelClassOutstandingStatement sal= detaillist.get(i);
			String str = sal.getDateTime().trim();
			String datetime = str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")"));
			long millisecond = Long.parseLong(datetime);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String finaldt = df.format(new Date(millisecond)).toString();
			ArrayList<String> cells = new ArrayList<String>();
			cells.add("" + finaldt);
			cells.add("" + sal.getParentUsername());
			cells.add("" + sal.getChildUsername());
			cells.add("" + sal.getBalanceTrnsType());
			cells.add("" + sal.getOpeningBal());
			cells.add("" + sal.getAmount());
			cells.add("" + sal.getClosingBal());
			cells.add("" + sal.getCrDr());
			cells.add("" + sal.getPaysReqId());
			cells.add("" + sal.getPayTrnsId());
			cells.add("" + sal.getRemark());
			data.add(cells);
		}
		exportToExcel20("Test", headers, data, file123);
	}
	/**
	 * Writes the headers into row 0 with a centered style and each data row into rows 1 to n as
	 * string cells. It saves the workbook as Apache POI HSSF (.xls) and shares it. An IOException
	 * is rethrown as HPSFException, which the Excel click handler catches and logs.
	 */
	private void exportToExcel20(String sheetName,
			ArrayList<String> headers, ArrayList<ArrayList<String>> data,
			File outputFile) throws HPSFException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		int rowIdx = 0;
		short cellIdx = 0;
		HSSFRow hssfHeader = sheet.createRow(rowIdx);
		// Only the header cells get the centered style; data cells keep the default.
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		for (Iterator cells = headers.iterator(); cells.hasNext();) {
			HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
			hssfCell.setCellStyle(cellStyle);
			hssfCell.setCellValue((String) cells.next());
		}
		for (Iterator rows = data.iterator(); rows.hasNext();) {
			// rowIdx is incremented before the row is created, so data starts at row 1, directly
			// under the header, and cellIdx restarts at 0 for every row.
			rowIdx++;
			ArrayList row = (ArrayList) rows.next();
			HSSFRow hssfRow = sheet.createRow(rowIdx);
			cellIdx = 0;
			for (Iterator cells = row.iterator(); cells.hasNext();) {
				HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
				hssfCell.setCellValue((String) cells.next());
			}
		}
		// Sets sheet 0 to the same name it was created with.
		wb.setSheetName(0, sheetName);
		FileOutputStream outs;
		try {
			outs = new FileOutputStream(outputFile);
			wb.write(outs);
			outs.close();
			if (outputFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(outputFile));
				intent.setType("text/*");
				startActivity(Intent.createChooser(intent, "Share Report via"));
			}
		} catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}
	 /**
	  * Sets the toolbar title and hides both tab bars. The host activity must be a
	  * BaseNavigationActivity, or the casts throw.
	  */
	 @Override
	    public void setToolbarForFragment() {
	        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.outstandingstt));
	        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
	        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	    }
   /**
    * Shows a progress dialog, runs the GET on a new thread and then posts message 2 to a Handler.
    * The Handler parses the reply, refills detaillist, sets a new list adapter and dismisses the
    * dialog. A second call starts its own thread and dialog, and each reply replaces detaillist
    * when it arrives.
    */
   private void doRequest(final String fnlurl) throws Exception {
		// This dialog is dismissed at the end of the handler's case 2.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"Sending Request!!!", "Please Wait...");
		// The fields res and grpmessageHandler2 of this anonymous Thread subclass are initialized
		// when the object is constructed on the calling thread, before start runs.
		new Thread() {
			public void run() {
				try {
					// If the call throws, res stays "". The handler treats that, and a null
					// result, as no data.
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent whether or not the request succeeded, so the handler runs
				// after every request.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			String res = "";

			// Built with the no-argument constructor while doRequest runs on the UI thread, so it
			// binds to that thread's Looper and handleMessage can update views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						// When the fragment is detached, getActivity is null and the reply is
						// dropped before any Toast or adapter needs a Context.
						if (getActivity() == null) {
							break;
						}
						String result1 = "", msg1 = "", data1 = "";
						double totalrech = 0;
						detaillist.clear();
						if (res != null && !res.equals("")) {
							try {
								// Wrapping in brackets lets a single-object reply parse as a
								// one-element array. If several objects arrived, only the last
								// one's Status, Message and Data would be kept after the loop.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								JSONObject jo = null;
								for (int i = 0; i < ja.length(); i++) {
									jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									msg1 = jo.getString("Message").trim();
									data1 = jo.getString("Data").trim();
								}
								// Status must equal True in any letter case. Data is a JSON array
								// carried as a string, so it is parsed a second time.
								if (result1.equalsIgnoreCase("True")) {
									detaillist.clear();
									JSONArray ja1 = new JSONArray(data1);
									JSONObject jo1 = null;
									for (int i = 0; i < ja1.length(); i++) {
										jo1 = ja1.getJSONObject(i);
										// getString throws when any of these keys is missing. The
										// outer catch then clears the whole list, so one
										// incomplete row discards every row of the reply.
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
										// PayRequestInfo is optional per row. When it is missing
										// or not a JSON object string, the bank and transfer
										// fields stay empty and the row is still added.
										String parentBankDetails="",ChildBankName="",ChildAccountNo="",TransferId="",PaymentType="",CreatedDate="";
										 try {
											 String PayRequestInfo = jo1.getString("PayRequestInfo").trim();	
											 JSONObject jo2 = new JSONObject(PayRequestInfo);
											 parentBankDetails = jo2.getString("parentBankDetails").trim();	
											 ChildBankName = jo2.getString("ChildBankName").trim();	
											 ChildAccountNo = jo2.getString("ChildAccountNo").trim();	
											 TransferId = jo2.getString("TransferId").trim();
											 PaymentType = jo2.getString("PaymentType").trim();	
											 CreatedDate = jo2.getString("CreatedDate").trim();	
										 }catch (Exception e){
											 parentBankDetails="";
											 ChildBankName="";
											 ChildAccountNo="";
											 TransferId="";
											 PaymentType="";
										 }
										 ModelClassOutstandingStatement mcc = new ModelClassOutstandingStatement();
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
								} else {
									// On any status other than True, the server's Message is shown
									// as a Toast and the list stays empty.
									detaillist.clear();
									Toast.makeText(getActivity(), "" + msg1, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// Any parse failure leaves the list empty.
								detaillist.clear();
							}
						}
						// An empty list, from any cause, also shows this toast, so a non-True
						// status produces two toasts in a row.
						if(detaillist.size()<=0){
							Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_LONG).show();
						}
						// A new adapter is made for each reply, backed by the same detaillist
						// object.
						CommsimpleAdapter2 adapterDailyStmt = new CommsimpleAdapter2(getActivity(),detaillist);
						ListViewcrdr.setAdapter(adapterDailyStmt);
						adapterDailyStmt.notifyDataSetChanged();
						progressDialog.dismiss();
						break;
					}
				}
			};
		}.start();
	}
   /**
    * Shows a non-cancelable info dialog with scrollable message text; both OK and Cancel simply
    * dismiss it.
    */
   private void getInfoDialog22(String message){
	   
		final Dialog dialog2 = new Dialog(getActivity());
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		TextView textViewCaption=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		textViewCaption.setText("Info");
		TextView textViewMsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		textViewMsg.setText(message);
		textViewMsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK=(Button)dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
   }
	/**
	 * List adapter over the statement rows. Each row shows its fields and a payment-request id
	 * that opens bank details, plus two share icons that fill the payment or purchase template for
	 * that row.
	 */
	public class CommsimpleAdapter2 extends BaseAdapter {
		private Context activity;
		private List<ModelClassOutstandingStatement> items;
		private LayoutInflater inflater;
		public CommsimpleAdapter2(Context context,
				List<ModelClassOutstandingStatement> detaillist) {
			activity = context;
			// Keeps the caller's list reference, so later changes to detaillist change what
			// getCount and getView report.
			items = detaillist;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return constants; getView reads rows straight from
			// items.get(position).
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when one is given, so every text and listener below is set again for
		 * the current row on each call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.outstandingstatementrow, null);
			TextView txtCreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
			TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
			TextView txtCompayIn= (TextView) vi.findViewById(R.id.txtCompayIn);
			TextView txtCompayOut= (TextView) vi.findViewById(R.id.txtCompayOut);
			TextView txtBookingIn= (TextView) vi.findViewById(R.id.txtBookingIn);
			TextView txtSurchargeIn= (TextView) vi.findViewById(R.id.txtSurchargeIn);
			TextView txtSurchargeOut= (TextView) vi.findViewById(R.id.txtSurchargeOut);
			TextView txtPaymentIn= (TextView) vi.findViewById(R.id.txtPaymentIn);
			TextView txtPaymentOut= (TextView) vi.findViewById(R.id.txtPaymentOut);
			TextView txtRevertIn= (TextView) vi.findViewById(R.id.txtRevertIn);
			TextView txtRevertOut= (TextView) vi.findViewById(R.id.txtRevertOut);
			ImageView imageViewsharewhats=(ImageView) vi.findViewById(R.id.imageViewsharewhats);
			ImageView imageViewshareother=(ImageView) vi.findViewById(R.id.imageViewshareother);
			
			final ModelClassOutstandingStatement vmpMessage = items.get(position);
			// Parses the time the same bracket-to-milliseconds way as the exporters. A row whose
			// DateTime lacks the brackets throws here while the list is drawn.
			String str = vmpMessage.getDateTime().trim();
			String datetime = str.substring(str.lastIndexOf("(")+ 1, str.lastIndexOf(")"));
			long millisecond = Long.parseLong(datetime);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String finaldt = df.format(new Date(millisecond)).toString();
			txtCreatedDate.setText(""+finaldt);
			// Values map to views by layout slot rather than by id name. The parent username goes
			// in txtOpeningBal, the child username in txtCompayIn, the transaction type in
			// txtCompayOut, the amount in txtSurchargeIn and CR/DR in txtPaymentIn.
			txtOpeningBal.setText(""+vmpMessage.getParentUsername().trim());
			txtCompayIn.setText(""+vmpMessage.getChildUsername().trim());
			txtCompayOut.setText(""+vmpMessage.getBalanceTrnsType().trim());
			txtSurchargeIn.setText(""+vmpMessage.getAmount().trim());
			txtPaymentIn.setText(""+vmpMessage.getCrDr().trim());
			String opnbal=vmpMessage.getOpeningBal().trim();
			
			// Any minus sign marks the balance Cr, otherwise Dr: "-250" shows "-250 (Cr)" and
			// "250" shows "250 (Dr)". An empty value also shows Dr.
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
			// The literal text null, which org.json's getString returns for a JSON null, counts as
			// no id. The view is blanked explicitly because a recycled row may still show an
			// earlier id.
			if(payreqid!=null && payreqid.length()>0  && !payreqid.equalsIgnoreCase("null")){
				txtPaymentOut.setText(""+payreqid);
			}else{
				txtPaymentOut.setText("");
			}
			String paytrnsid=vmpMessage.getPayTrnsId().trim();
			if(paytrnsid!=null && paytrnsid.length()>0  && !paytrnsid.equalsIgnoreCase("null")){
				txtRevertIn.setText(""+paytrnsid);
			}else{
				txtRevertIn.setText("");
			}
			txtRevertOut.setText(""+vmpMessage.getRemark().trim());
			// Fills the payment template for cr rows and the purchase template otherwise, then
			// opens the text as a messaging deep link to the stored mobile number.
			imageViewsharewhats.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(newStringMobile.length()!=10){
						Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_LONG).show();
					}else{
						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
						String paysmstmp  = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
						String pursmstmp  = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
						String crdr=vmpMessage.getCrDr().trim();
						String clsgbal=vmpMessage.getClosingBal().trim();
						String chldnm=vmpMessage.getChildUsername().trim();
						String amtt=vmpMessage.getAmount().trim();
						String strdt=vmpMessage.getDateTime().trim();
						String datetime = strdt.substring(strdt.lastIndexOf("(")+ 1, strdt.lastIndexOf(")"));
						long millisecond = Long.parseLong(datetime);
						SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						String finaldt5 = df.format(new Date(millisecond)).toString();
						if(crdr.equalsIgnoreCase("cr")){
							if(paysmstmp.length()<=5){
								Toast.makeText(getActivity(), "Invalid Template.", Toast.LENGTH_LONG).show();
							}else{
								// Tags are replaced literally: <child> by the child name, <dt> by
								// the row time, <amnt> by the closing balance and <amt> by the
								// amount. With amount 100 and a closing balance of 500, "Rs.<amnt>
								// ... Rs.<amt>" becomes "Rs.500 ... Rs.100".
								String fnlmsg=paysmstmp.replace("<child>", chldnm).replace("<dt>", finaldt5).replace("<amnt>", clsgbal).replace("<amt>", amtt);
								try {
									String URL = new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
									URL=URL.replaceAll("<msg>",URLEncoder.encode(fnlmsg)).replaceAll("<mob>",newStringMobile);
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(URL));
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();	
								}	
							}
						}else{
							if(pursmstmp.length()<=5){
								Toast.makeText(getActivity(), "Invalid Template.", Toast.LENGTH_LONG).show();
							}else{
								String fnlmsg=pursmstmp.replace("<child>", chldnm).replace("<dt>", finaldt5).replace("<amnt>", clsgbal).replace("<amt>", amtt);
								try {
									String URL = new String("https://api.whatsapp.com/send?phone=91<mob>&text=<msg>");
									URL=URL.replaceAll("<msg>",URLEncoder.encode(fnlmsg)).replaceAll("<mob>",newStringMobile);
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(URL));
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();	
								}	
							}
						}
					}
				}
			});
			// Fills the template the same way as the icon above, but sends the text through the
			// system share chooser and does not check the mobile number.
			imageViewshareother.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String paysmstmp  = sharedPrefsdd.getString("paysms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>");
					String pursmstmp  = sharedPrefsdd.getString("pursms", "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>");
					String crdr=vmpMessage.getCrDr().trim();
					String clsgbal=vmpMessage.getClosingBal().trim();
					String chldnm=vmpMessage.getChildUsername().trim();
					String amtt=vmpMessage.getAmount().trim();
					String strdt=vmpMessage.getDateTime().trim();
					String datetime = strdt.substring(strdt.lastIndexOf("(")+ 1, strdt.lastIndexOf(")"));
					long millisecond = Long.parseLong(datetime);
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String finaldt5 = df.format(new Date(millisecond)).toString();
					if(crdr.equalsIgnoreCase("cr")){
						if(paysmstmp.length()<=5){
							Toast.makeText(getActivity(), "Invalid Template.", Toast.LENGTH_LONG).show();
						}else{
							String fnlmsg=paysmstmp.replace("<child>", chldnm).replace("<dt>", finaldt5).replace("<amnt>", clsgbal).replace("<amt>", amtt);
							try {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT,fnlmsg);
								sendIntent.setType("text/plain"); 
								startActivity(Intent.createChooser(sendIntent, "Share using"));
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();	
							}
						}
					}else{
						if(pursmstmp.length()<=5){
							Toast.makeText(getActivity(), "Invalid Template.", Toast.LENGTH_LONG).show();
						}else{
							String fnlmsg=pursmstmp.replace("<child>", chldnm).replace("<dt>", finaldt5).replace("<amnt>", clsgbal).replace("<amt>", amtt);
							try {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT,fnlmsg);
								sendIntent.setType("text/plain"); 
								startActivity(Intent.createChooser(sendIntent, "Share using"));
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "Error to send Template.", Toast.LENGTH_LONG).show();	
							}
						}
					}
				}
			});
			// Tapping the request-id cell shows the row's bank and transfer details only when the
			// row has a real request id; otherwise the tap does nothing.
			txtPaymentOut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String payreqid=vmpMessage.getPaysReqId().trim();
					if(payreqid!=null && payreqid.length()>0  && !payreqid.equalsIgnoreCase("null")){
						String pbnkd=vmpMessage.getParentBankDetails().trim();
						String cbnknm=vmpMessage.getChildBankName().trim();
						String caccno=vmpMessage.getChildAccountNo().trim();
						String tfrid=vmpMessage.getTransferId().trim();
						String paytyp=vmpMessage.getPaymentType().trim();
						String crdt=vmpMessage.getCreatedDate().trim();
						String finaldtcr = "";
						// CreatedDate is parsed like DateTime, but here a failure is caught and
						// shows an empty date. The field is empty whenever PayRequestInfo was
						// absent.
						try {
							String datetime = crdt.substring(crdt.lastIndexOf("(")+ 1, crdt.lastIndexOf(")"));
							long millisecond = Long.parseLong(datetime);
							SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							finaldtcr = df.format(new Date(millisecond)).toString();
						} catch (Exception e) {
							finaldtcr = "";
						}
						String fnldetail="Parent BankDetails: "+pbnkd+"\nChild BankName: "+cbnknm+"\nChild AccountNo: "+caccno+"\nTransfer Id: "+tfrid+"\n"
						+"Payment Type: "+paytyp+"\nCreated Date: "+finaldtcr;
						getInfoDialog22(fnldetail);
					}
				}
			});
			return vi;
		}
	}
}
