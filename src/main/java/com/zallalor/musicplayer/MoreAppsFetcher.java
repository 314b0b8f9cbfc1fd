/*
 * Downloads the more-apps list as JSON with a Volley GET and rebuilds the shared
 * TimberApp.AppInfo.appList from the response. The request goes through the app's request queue.
 * The response callback swaps in a new list before parsing, so the list is empty, or holds only
 * the entries parsed so far, when parsing stops early. On a network error the callback only logs
 * and leaves the list as it was.
 */
package com.zallalor.musicplayer;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsFetcher {


    public static void fetchApps() {

        StringRequest request = new StringRequest(Request.Method.GET,
                "http://moreapps.example/api/all/applist/15", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("More apps response"," " + response.toString());

                // A fresh list replaces the old one, so code still holding the old list keeps its
                // old entries.
                TimberApp.AppInfo.appList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("d");
                    // Entries are read only when d.User equals found, ignoring case; otherwise the
                    // new list stays empty.
                    if (data.getString("User").equalsIgnoreCase("found")) {

                        JSONArray results = data.getJSONArray("result");
                        // Each result must have App_Name, Link and Icon; a missing key throws,
                        // ends the loop and keeps the entries already added.
                        for (int i = 0; i < results.length(); i++) {

                            JSONObject app = results.getJSONObject(i);
                            TimberApp.AppInfo appInfo = new TimberApp.AppInfo();
                            appInfo.setName(app.getString("App_Name"));
                            appInfo.setLink(app.getString("Link"));
                            appInfo.setIcon(app.getString("Icon"));
                            TimberApp.AppInfo.appList.add(appInfo);

                        }
                   }

                    Log.e("More Apps Array::",""+TimberApp.AppInfo.appList.size());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get More Apps  ", "Error: " + error.getMessage());
                error.getCause();
                error.printStackTrace();

            }
        });
        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above gives each attempt a 20000 ms timeout with the default
        // retry count and backoff, and the request is queued under the tag json_obj_req.
        TimberApp.getInstance().addToRequestQueue(request, "json_obj_req");

    }

}
