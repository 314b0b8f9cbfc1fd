/*
 * Shows an exit-confirmation screen with a four-column grid of apps taken from the shared
 * TimberApp.AppInfo.appList, where tapping an app opens its store page. Yes closes the screen, No
 * returns to MainActivity, and Back must be pressed twice within two seconds to leave. onCreate
 * sets up the grid before setupButtons wires the two buttons. The adapter keeps the list object it
 * is given, so a later fetch that assigns a new list to appList is not shown here.
 */
package com.zallalor.musicplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.musicplayer.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BackActivity extends Activity {

    private TextView yesButton, noButton;
    private RecyclerView appsRecycler;

    private void setupButtons() {
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes only finishes this activity and starts no other screen.
                finish();

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reopens the main screen and finishes this one, so it is no longer on the back
                // stack.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Tries the market: scheme first, which opens only if some app handles it; when none does,
     * ActivityNotFoundException sends the same id to the web details page instead.
     */
    private void openStoreLink(String name, String appUrl) {

        // The link is used as the package id and percent-encoded so its characters cannot break
        // the query string.
        String packageId = Uri.encode(appUrl);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));

        }
    }

    private void populateApps() {
        // Called from onCreate on the main thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            public void run() {
                AppsAdapter adapter = new AppsAdapter(getApplicationContext(), TimberApp.AppInfo.appList);
                appsRecycler.setAdapter(adapter);
                // attach reuses the support object stored in the view's tag, so calling this again
                // replaces the click listener.
                ItemClickSupport.attach(appsRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        openStoreLink(TimberApp.AppInfo.appList.get(position).getName(), TimberApp.AppInfo.appList.get(position).getLink());


                    }
                });
            }
        });


    }

    /**
     * True for two seconds after a first Back press; a second press inside that window exits.
     */
    boolean backPressedOnce;

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();
            // The Handler posts to the main thread and clears the flag after 2000 ms, so a slower
            // second press shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        backPressedOnce = false;


        appsRecycler = findViewById(R.id.ad_inter_recycle_view1);
        appsRecycler.setHasFixedSize(true);
        // With layout frozen, the grid does not scroll.
        appsRecycler.setLayoutFrozen(true);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);

        appsRecycler.setLayoutManager(manager);

        // If appList is null, size() throws; the exception is printed and ignored so the buttons
        // below are still wired.
        try {
            if (TimberApp.AppInfo.appList.size() > 0) {
                populateApps();
            } else {
                populateApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupButtons();
    }

    /**
     * Binds each AppInfo to one list_apps_back row, reading from the list object passed to the
     * constructor.
     */
    public class AppsAdapter extends RecyclerView.Adapter {

        Context context;

        ArrayList<TimberApp.AppInfo> apps = new ArrayList<>();


        public AppsAdapter(Context c, ArrayList<TimberApp.AppInfo> list) {
            super();
            apps = list;
            context = c;
        }


        @Override
        public int getItemCount() {
            return apps.size();
        }


        /**
         * The second argument is the view type from onCreateViewHolder; it is ignored because
         * every row uses one layout.
         */
        public AppViewHolder createHolder(ViewGroup parent, int position) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_back, parent, false);
            return new AppViewHolder(v);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AppViewHolder) holder, position);
        }


        public void bindHolder(AppViewHolder holder, int position) {

            final TimberApp.AppInfo app = apps.get(position);

            // Picasso loads the icon asynchronously into the image view of a possibly recycled
            // holder.
            Picasso.with(getApplicationContext()).load(app.getIcon()).into(holder.logoImage);
            holder.nameText.setText(app.getName());
            // The size is set again on every bind because holders are reused, and setTextSize with
            // one argument uses scaled pixels.
            holder.nameText.setTextSize(12);

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }


    }
}
