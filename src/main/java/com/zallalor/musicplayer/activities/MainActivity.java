/*
 * Starts the more-apps fetch on launch, and turns the back key into a move to BackActivity instead
 * of leaving the app.
 */
package com.zallalor.musicplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallalor.musicplayer.BackActivity;
import com.zallalor.musicplayer.MoreAppsFetcher;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoreAppsFetcher.fetchApps();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        // Finishing removes this screen from the back stack, so BackActivity is what remains.
        finish();
    }
}
