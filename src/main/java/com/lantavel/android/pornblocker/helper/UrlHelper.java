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
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                StringBuilder line = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String temp;
                    while ((temp = reader.readLine()) != null) {
                        line.append(temp).append("\n");
                    }
                }

                String result = line.toString();
                urlConnection.disconnect();
                line.delete(0, result.length());

                new Handler(Looper.getMainLooper()).post(() -> listener.onDone(result));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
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
