/*
 * Instance wrapper over CustomHttpClient.open and read, so it shares their timeouts, space
 * escaping and error-status handling.
 */
package com.cyvotra.fast.recharge.utils;

import java.io.IOException;

/**
 * Fetches a URL with GET and gives back the body as text (UTF-8), through CustomHttpClient's connection.
 */
public class ServiceHelper {

    public String getInfoData(String url) throws IOException {
        return CustomHttpClient.read(CustomHttpClient.open(url));
    }
}
