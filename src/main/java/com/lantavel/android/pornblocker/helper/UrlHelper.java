/*
 * Downloads a URL's body as text on a new background thread and hands the text, or null on any
 * failure, to a listener on the main thread, so callers can update views in the callback.
 */
package com.lantavel.android.pornblocker.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlHelper {

    public static void getStringFromUrl(String stringUrl, UrlListener listener) {
        new Thread(() -> {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(stringUrl);
                // openConnection does not contact the server; getInputStream does, and it throws
                // for HTTP error statuses, which sends those cases to the catch block.
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                StringBuilder text = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Every line gets a trailing newline, the last one included, so the result
                        // ends with a newline and all line breaks become a single newline
                        // character.
                        text.append(line).append("\n");
                    }
                }

                String result = text.toString();

                new Handler(Looper.getMainLooper()).post(() -> listener.onDone(result));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                // Any exception, whether from a malformed URL, a network error or an error status,
                // gives null and never a partial body.
                new Handler(Looper.getMainLooper()).post(() -> listener.onDone(null));
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }).start();

    }

    @FunctionalInterface
    public interface UrlListener {
        void onDone(String response);
    }
}
