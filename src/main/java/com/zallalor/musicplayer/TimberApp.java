/*
 * Application subclass that stores itself in a static field on creation and lazily builds one
 * Volley request queue for the whole process. AppInfo is a plain name/link/icon record, and its
 * static appList is shared by every caller.
 */
package com.zallalor.musicplayer;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class TimberApp extends Application {

    /**
     * Null until the platform calls onCreate, so getInstance returns null before the application
     * exists.
     */
    private static TimberApp instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static TimberApp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, not an activity, so the queue is not bound to
            // any one screen; later calls return this same queue.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets Volley cancel every request carrying it with one cancelAll call.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public static class AppInfo {

        public static ArrayList<AppInfo> appList = new ArrayList<>();

        private String name, link, icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
