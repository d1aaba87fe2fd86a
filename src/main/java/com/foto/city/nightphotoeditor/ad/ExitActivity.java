/*
 * Hosts the app list screen, where three buttons each swap a newly built list fragment into one
 * container. Three public static lists hold app lists outside any fragment, so they outlive the
 * fragments that replace one another. The fragments and the tests read these lists, and the tests
 * reset them.
 */
package com.foto.city.nightphotoeditor.ad;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.foto.city.nightphotoeditor.R;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.HomeAppsFragment;
import unnamed.MediaAppsFragment;
import unnamed.NewAppsFragment;

public class ExitActivity extends Activity {
    /**
     * These are static, so they survive fragment replacement and activity recreation within one
     * process. The tests assign fresh lists before each run.
     */
    public static ArrayList<AppInfo> homeApps = new ArrayList<>();
    public static ArrayList<AppInfo> mediaApps = new ArrayList<>();
    public static ArrayList<AppInfo> newApps = new ArrayList<>();

    /**
     * Three tab buttons over one container; the home tab is shown first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new HomeAppsFragment());
            }
        });
        findViewById(R.id.tab_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new MediaAppsFragment());
            }
        });
        findViewById(R.id.tab_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new NewAppsFragment());
            }
        });
        // On a restore, the fragment manager brings back the last shown fragment by itself, so
        // only a fresh start adds the home tab. Adding it again here would replace the restored
        // tab.
        if (savedInstanceState == null) {
            showTab(new HomeAppsFragment());
        }
    }

    private void showTab(Fragment fragment) {
        // replace drops whatever the container held, so only one tab's fragment lives at a time.
        // commit is asynchronous, so callers idle the main looper or run pending transactions
        // before reading the new views.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
