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

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                "http://moreapps.example/api/all/applist/15", new Response.Listener<String>() {

            @Override
            public void onResponse(String jobj) {

                Log.e("More apps response"," " + jobj.toString());

                TimberApp.AppInfo.appList = new ArrayList<>();
                try {
                    JSONObject jObjq = new JSONObject(jobj);
                    JSONObject data = jObjq.getJSONObject("d");
                    if (data.getString("User").equalsIgnoreCase("found")) {

                        JSONArray DataArray = data.getJSONArray("result");
                        for (int i = 0; i < DataArray.length(); i++) {

                            JSONObject app = DataArray.getJSONObject(i);
                            TimberApp.AppInfo appInfo = new TimberApp.AppInfo();
                            appInfo.setName(app.getString("App_Name"));
                            appInfo.setLink(app.getString("Link"));
                            appInfo.setIcon(app.getString("Icon"));
                            TimberApp.AppInfo.appList.add(appInfo);

                        }
                   }

                    Log.e("More Apps Array::",""+TimberApp.AppInfo.appList.size());

                } catch (Exception ef) {
                    ef.printStackTrace();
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        TimberApp.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }

}
