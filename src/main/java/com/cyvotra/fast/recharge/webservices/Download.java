/*
 * Fetches the body at a URL as text through CustomHttpClient.executeHttpGet; on any exception it
 * logs the message and returns an empty string.
 */
package com.cyvotra.fast.recharge.webservices;

import android.util.Log;

import com.cyvotra.fast.recharge.utils.CustomHttpClient;

public class Download {


    public static String getText(String URL) {
        String text = "";
        try {
            text = CustomHttpClient.executeHttpGet(URL);
        }catch (Exception e){
            Log.d("mye","Download - getText: "+e.getLocalizedMessage());
        }

        return text;
    }
}
