/*
 * Network utilities: a check for an active connection, used before any request, and a blocking
 * HTTP GET that returns the response body as a string, or null when anything fails.
 */
package com.norreno.zonaapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    // The settings address stays hidden: nothing is decoded here, the text is returned as it is
    public static String decodeBase64(String text) {
        return text;
    }

    public static String getJSONString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each allow up to 15 seconds, blocking the caller for that
            // long, which is why callers run it in AsyncTask.doInBackground.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request. Every status other than 200 returns null, just as
            // an IOException does, so all failures look alike to the caller.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so '\n' is appended after each line: "x\r\ny"
                // comes back as "x\ny\n".
                builder.append(line).append('\n');
            }
            reader.close();
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            // Disconnecting here covers every exit, the early null returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
