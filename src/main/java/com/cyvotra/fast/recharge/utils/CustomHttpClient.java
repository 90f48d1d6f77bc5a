/*
 * Sends blocking HTTP requests with HttpURLConnection: either a GET of a ready URL or a POST of
 * name/value pairs encoded as an HTML form. Both paths open the connection through open, which
 * escapes spaces and sets the timeouts, and then pass it to read. read turns a status of 400 or
 * more into an IOException, reads the body as UTF-8 text and disconnects in every case.
 */
package com.cyvotra.fast.recharge.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The app's HTTP calls: a GET of a whole URL, or a form POST of name/value pairs. Both return the
 * answer's body as text and throw on a network error or an HTTP error status.
 */
public class CustomHttpClient {

    /**
     * In milliseconds, and applied separately to connecting and to each read, so a slow answer can
     * take longer than this in total.
     */
    private static final int HTTP_TIMEOUT = 30 * 1000;

    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : postParameters) {
            // The separator goes before every pair but the first, so two pairs give "a=1&b=2" and
            // an empty list posts an empty body.
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are percent-encoded as UTF-8, and a null value is sent as an empty
            // one, giving "name=".
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Fixed-length mode needs the exact byte count, which is why the form is encoded to bytes
        // before the connection is opened.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return read(connection);
    }

    /** The app builds URLs by pasting values in, so spaces (names, messages) are escaped here. */
    static HttpURLConnection open(String url) throws IOException {
        // Only trims and escapes spaces; any other unsafe character in the URL reaches the URL
        // constructor unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.trim().replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(HTTP_TIMEOUT);
        connection.setReadTimeout(HTTP_TIMEOUT);
        return connection;
    }

    static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                // The message carries only the host and path, without the query string.
                throw new IOException("HTTP " + code + " from " + connection.getURL().getHost() + connection.getURL().getPath());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs after a thrown error too, so a failed call still releases the connection.
            connection.disconnect();
        }
    }
}
