/*
 * Tests of AdsHelper and AdManager under Robolectric. They cover what launching MainActivity
 * leaves in AdsHelper, how a more-apps JSON list is filtered, and how openStore falls back to a
 * web link when no activity resolves a market link. They also check that network availability
 * follows the shadow ConnectivityManager, and that showInterstitial reports back when no ad is
 * loaded. Each test works on the Application that Robolectric creates for it.
 */
package com.ralroza.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.ralroza.firebase.ads.AdManager;
import com.ralroza.firebase.model.MoreAppItem;
import com.ralroza.videomaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {
    /**
     * Robolectric creates a fresh Application for each test, so state set through it here does not
     * carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherLoadsTheRemoteDefaults() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the work that the launch posted to the main thread, so the values read below are
        // the ones in place after startup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AdsHelper.getInterstitialFrequency());
        assertTrue(AdsHelper.getMoreApps(app).isEmpty());
        // nothing was configured for this app, so the placeholder ids are used
        assertEquals("01012018", AdsHelper.getAdsConfig(app).getInterstitial());
    }

    @Test
    public void parseMoreAppsDropsThisAppAndBadJson() {
        String own = app.getPackageName();
        // Three entries, two of which carry this app's own package name: both are dropped and only
        // the other package remains, so duplicates of the own entry do not leak through.
        List<MoreAppItem> apps = AdsHelper.parseMoreApps(app, "[{\"packageName\":\"" + own + "\"},"
                + "{\"packageName\":\"org.example.other\"},{\"packageName\":\"" + own + "\"}]");
        assertEquals(1, apps.size());
        assertEquals("org.example.other", apps.get(0).getPackageName());
        // Truncated JSON gives an empty list rather than an exception.
        assertTrue(AdsHelper.parseMoreApps(app, "[{\"packageName\":").isEmpty());
        // A list whose only element is null also comes back empty.
        assertTrue(AdsHelper.parseMoreApps(app, "[null]").isEmpty());
    }

    @Test
    public void openStoreFallsBackToTheWebWhenNothingHandlesMarketLinks() {
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // a market link that nothing handles fails and openStore has to try the web link.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // The browser is registered only for this exact web URL, so it is the only intent that
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsHelper.openStore(activity, "org.example");
        // Only the data URI of the started intent is compared: it must be the store web page for
        // the package.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void isNetworkAvailableFollowsTheHost() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes isNetworkAvailable true; a disconnected one and a null
        // active network both make it false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AdsHelper.isNetworkAvailable(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AdsHelper.isNetworkAvailable(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AdsHelper.isNetworkAvailable(app));
    }

    @Test
    public void withNoAdLoadedTheCallbackRunsAtOnce() {
        AdManager adManager = new AdManager(app);
        // Runs anything the AdManager constructor posted to the main thread before the
        // interstitial is requested.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> closed = new ArrayList<>();
        // Three requests in a row: every callback must have arrived with true before the
        // assertion, without idling the looper again, so each one runs during its own call.
        for (int i = 0; i < 3; i++) {
            adManager.showInterstitial(closed::add);
        }
        assertEquals(List.of(true, true, true), closed);
    }
}
