/*
 * Landing screen that asks for storage and camera permissions when needed and shows Facebook
 * banner and native ads. Its two buttons open Add_BirthDayMember_Name and MyCreationSongs.
 * onCreate must set context and activity before the permission check, because the check and the
 * request use them. Back needs two presses within two seconds to leave, using a flag that a
 * delayed handler task clears.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.synonor.namemaker.withbirthdaywishes.mycreation.MyCreationSongs;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import unnamed.AdManager;
import unnamed.PermissionUtil;

public class HomeActivity extends AppCompatActivity {
    /**
     * Both are set to this activity in onCreate and are used by the permission check and request.
     */
    private Context context;private Activity activity;
    ImageButton startButton, mySongsButton;
    private NativeAdsManager nativeAdsManager;
    private NativeAdScrollView nativeAdScroll;
    private AdView bannerAd;

    /**
     * Request code 1 is the only code onRequestPermissionsResult handles; the result array follows
     * this permission order: storage at index 0 and camera at index 1.
     */
    private void requestStoragePermissions() {
        String[] PERMISTION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, PERMISTION, 1);
    }

    /**
     * True during the two seconds after a first back press.
     */
    boolean exitPending = false;

    /**
     * Example: a press at 0 s shows the toast, and a second press at 1.5 s exits. A press at 2.5 s
     * instead finds the flag cleared and shows the toast again.
     */
    public void onBackPressed() {
        if (exitPending)
            super.onBackPressed();
        else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            // Created on the UI thread, so the reset runs on the main looper together with the
            // back-press handling.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    exitPending = false;
                }
            }, 2000);

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // These must come before the permission check, which reads context.
        context = HomeActivity.this;
        activity = HomeActivity.this;
        // Asks only on API levels above LOLLIPOP, and only when hasStoragePermissions() reports
        // a permission missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasStoragePermissions()) {
            requestStoragePermissions();
        }
        startButton = findViewById(R.id.start);
        mySongsButton = findViewById(R.id.mysongs);
        // The banner is added only when the AdManager flag is set.
        if (AdManager.isActive_adMob) {
            RelativeLayout layout = findViewById(R.id.adViewContainer);
            // Instantiate a AdView object.
            bannerAd = new AdView(this, AdManager.FB_BANNER_AD_PUB_ID, AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            layout.addView(bannerAd);

            // Request an ad
            bannerAd.loadAd();
        }
        // Opens the screen for entering a member name.
        startButton.setOnClickListener(new OpenAddMemberListener());
        // Opens the list of saved songs.
        mySongsButton.setOnClickListener(new OpenMySongsListener());
        // Asks for up to 5 native ads; the scroll view is added to hscrollContainer only once they
        // load.
        nativeAdsManager = new NativeAdsManager(this, AdManager.FB_NATIVE_AD_PUB_ID, 5);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                nativeAdScroll = new NativeAdScrollView(HomeActivity.this, nativeAdsManager, NativeAdView.Type.HEIGHT_300);

                LinearLayout nativeAdContainer = findViewById(R.id.hscrollContainer);
                nativeAdContainer.addView(nativeAdScroll);
            }

            @Override
            public void onAdError(AdError error) {

            }
        });

// load the ad
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.main; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is marked as handled but does nothing; all other items go to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class OpenAddMemberListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, Add_BirthDayMember_Name.class));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code falls through and nothing happens.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int cameraResult = grantResults[1];
                }
                return;
            }
        }
    }

    class OpenMySongsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, MyCreationSongs.class));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * True only if both permissions are granted, so the request is made when either is missing.
     */
    private boolean hasStoragePermissions() {
        int storagePermision = PermissionUtil.checkPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermision = PermissionUtil.checkPermission(context,
                Manifest.permission.CAMERA);
        return storagePermision == PackageManager.PERMISSION_GRANTED
                && cameraPermision == PackageManager.PERMISSION_GRANTED;
    }
}
