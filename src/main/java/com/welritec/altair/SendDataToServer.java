/*
 * Posts form data to a URL on a background thread with OkHttp and parses the reply body as a JSON
 * array. Callers pass the URL and then name/value pairs to execute, and read the result with
 * get().
 */
package com.welritec.altair;

import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class SendDataToServer extends AsyncTask<String, Void, JSONArray> {
    private String serverResponseMessage;
    public String serverURL = null;

    // first argument is the URL, the rest are name/value pairs of the form
    @Override
    protected JSONArray doInBackground(String... url) {

        serverURL = url[0];
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder openHttpRequest = new FormBody.Builder();

        // Pairs are read two at a time from index 1. For example, (url, "uid", "7", "token", "t")
        // adds uid=7 at i=1 and token=t at i=3. A trailing name with no value is skipped, because
        // the loop stops before the last index.
        for (int i = 1; i < url.length - 1; i = i + 2) {
            openHttpRequest.add(url[i],url[i+1]);
        }
        FormBody httpBody = openHttpRequest.build();

        Request request = new Request.Builder()
                .url(serverURL)
                .post(httpBody)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            serverResponseMessage = response.body().string();
        } catch (IOException e) {
            // With no reply there is nothing to parse.
            e.printStackTrace();
            return null;
        }

        JSONArray jsonArray = null;
        try {
            // A reply that is not a JSON array, such as an object or plain text, is printed and
            // gives null.
            jsonArray = new JSONArray(serverResponseMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonArray;
    }

    @Override
    protected void onPostExecute(JSONArray jsonArray) {
        // Adds nothing beyond the default, so callers receive the result only through get().
        super.onPostExecute(jsonArray);
    }
}
