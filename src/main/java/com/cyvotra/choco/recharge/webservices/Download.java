/*
 * Fetches the body at a URL as a string through CustomHttpClient.executeHttpGet. Any exception is
 * logged and swallowed, so callers receive an empty string instead of an error.
 */
package com.cyvotra.choco.recharge.webservices;

import android.util.Log;

import com.cyvotra.choco.recharge.utils.CustomHttpClient;

public class Download {

    //download from server get String.
    public static String getText(String URL) {
        String forecastJsonStr = "";
        try {
            forecastJsonStr = CustomHttpClient.executeHttpGet(URL);
        } catch (Exception e) {
            Log.d("mye", "Download - getText: " + e.getLocalizedMessage());
        }
        return forecastJsonStr;
    }
}
