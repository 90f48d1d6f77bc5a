/*
 * Collects app-wide constants and two helpers: preference key names, a server base address with
 * request paths, and plan lookup URL templates, plus a comma joiner and a network check. The
 * request strings carry angle-bracket tokens such as <mobile_number> or <dt1>, and nothing here
 * fills them in. Some static fields are mutable and shared across the whole process.
 */
package com.mobile.shree.balajimulti.recharge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
   public static final String NewMsg_PREFERENCE = "newmsg";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String UN_PREFERENCE = "un_name";
    public static final String UN_AMOUNT = "un_amt";
    public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String REPORT_URL1 = "http://sms-gateway.example:5062/";
    /**
     * RECHARGE_REQUEST_URL1 and BALANCE1_URL are both built from REPORT_URL1 with the same suffix,
     * so they hold equal strings.
     */
    public static final String RECHARGE_REQUEST_URL1 = REPORT_URL1+"SmsRechargeRequest?";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=" +
            "GPRSAPP";
    public static final String BALANCE1_URL = REPORT_URL1+"SmsRechargeRequest?";
    /**
     * These paths have no scheme or host, so they form a full URL only once prefixed with a base
     * such as REPORT_URL1.
     */
    public static final String TOPUP_REQUEST_URL = "myBalanceUpdate?user=<mobile_number>";
    public static final String DAILY_REQUEST_URL = "myDailyStatement?user=<mobile_number>";
    public static final String DETAIL_REQUEST_URL = "myDetailStatement?user=<mobile_number>&fromDate=<dt1>&toDate=<dt2>";
    public static final String RECHREPORT_REQUEST_URL = "RechargeReport?username=<mobile_number>&typename=<utyp>&fromDate=<dt1>&toDate=<dt2>";
    public static final String REFUND_REQUEST_URL = "Credit_Detail?username=<mobile_number>";
    /**
     * This field, RECHARGE_REQUEST_PIN and pagepos are non-final statics that any class can
     * overwrite, and writes to them are not synchronised.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "0000000000";
    public static String RECHARGE_REQUEST_PIN="";
    public static int pagepos=0;
    public static final String DTH_INFO_URL="http://plans.recharge-provider.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ROFFER_URL="http://plans.recharge-provider.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String SIMPLE_PLAN_URL="http://plans.recharge-provider.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL="http://plans.recharge-provider.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";

    /**
     * Joins the non-null, non-empty elements with commas, adding a comma only before elements
     * after index 0; e.g. {"a", null, "b"} yields "a,b", an empty array yields "", and a null
     * array throws NullPointerException.
     */
    public static String arrayToString(String[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                if (!(data[i] == null || data[i].equals("")))
                    sb.append(data[i]);
            } else {
                if (!(data[i] == null || data[i].equals("")))
                    sb.append("," + data[i]);
            }
        }
        return sb.toString();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check makes that
     * case report false instead of throwing.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
