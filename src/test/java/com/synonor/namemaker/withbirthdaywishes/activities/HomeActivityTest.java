/*
 * Tests the home screen as the launcher starts it. launch resolves the package's launch intent,
 * checks that it targets HomeActivity and builds the activity with it. The tests cover the
 * permission request, the ad views placed in their containers, the settings menu item, the two
 * navigation buttons and the double-back exit.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdScrollView;
import com.synonor.namemaker.withbirthdaywishes.R;
import com.synonor.namemaker.withbirthdaywishes.mycreation.MyCreationSongs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the intent from the package manager checks the manifest's launcher entry, not
        // just the class.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherStartsHomeWhichAsksPermissionsShowsAdsAndConsumesSettings() {
        HomeActivity home = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Both permissions are asked for in one request with code 1.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.requestedPermissions);
        // The first child of each container must be the Facebook ad view added at runtime.
        assertTrue(((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) home.findViewById(R.id.hscrollContainer)).getChildAt(0) instanceof NativeAdScrollView);
        // clickMenuItem reports whether the item was handled, so settings must be consumed.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void permissionRequestOnlyWhileOneIsMissing() {
        // Grants on the application last for the rest of the test. With only CAMERA granted a
        // request is still made with code 1; with both granted none is made.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, shadowOf(launch()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each launch has a new activity shadow, so null means that activity asked for nothing.
        assertEquals(null, shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void startAndMySongsOpenTheirScreens() {
        HomeActivity home = launch();

        home.findViewById(R.id.start).performClick();
        assertEquals(Add_BirthDayMember_Name.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.mysongs).performClick();
        assertEquals(MyCreationSongs.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = launch();

        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 2000 ms the first press no longer counts: the next press starts a new window, and
        // only a press inside it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
