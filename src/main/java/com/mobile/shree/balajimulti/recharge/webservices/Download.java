/*
 * Fetches a URL's response text through CustomHttpClient.executeHttpGet.
 */
package com.mobile.shree.balajimulti.recharge.webservices;

import android.util.Log;

import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

public class Download {

    public static String getText(String URL) {
        String forecastJsonStr = "";
        // Any exception is logged and swallowed, so a failure returns "" and looks the same as an
        // empty response.
        try {
            forecastJsonStr = CustomHttpClient.executeHttpGet(URL);
        } catch (Exception e) {
            Log.d("mye", "Download - getText: " + e.getLocalizedMessage());
        }
        return forecastJsonStr;
    }

}
