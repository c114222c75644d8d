/*
 * Robolectric tests of the home screen, the theme list and the back-key dialog, run against the
 * local data service that AppTestCase starts. Each test begins with the App that Robolectric
 * created: the recommend data is already in DataCenter, App's posted ad loads have run, and
 * MainActivity.backTime is zeroed. Most checks read behaviour through side effects: activity
 * starts recorded by the shadow Application, dialogs from ShadowDialog, and log lines under the
 * Tracker and InterstitialAd tags. The sample catalogue's themes are the expected data throughout,
 * so the tests compare against data.themes and hard-code no theme names.
 */
package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.plugin.AppTestCase;
import com.bralerix.plugin.R;
import com.bralerix.plugin.configs.ImeVersionConfig;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataRequestManager;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.models.Theme;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.smartcross.app.Tracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Response;

/**
 * The tall 1200 dp screen keeps every cell of the grid laid out, which both texts and
 * findViewHolderForAdapterPosition depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainActivityTest extends AppTestCase {
    /**
     * A down event only; the tests pass it straight to the activity's onKeyDown.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private Application app;
    private RecommendData data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps statics from test to test, so zeroing this static gives each test the
        // same back-key starting state.
        MainActivity.backTime = 0;
        data = awaitRecommendData();
        // As on Android, what App posted (the ads' loads) runs before the launch.
        idle();
    }

    private MainActivity launch(Intent intent) {
        // A null intent gives a plain launch with no extras; setup() runs create, start,
        // postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.rv_recommend);
    }

    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, and this
        // line then throws NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_recommend).performClick();
    }

    @Test
    public void startsFromTheManifestAndShowsTheStartInterstitial() {
        assertTrue(app instanceof App);
        // Resolves through the manifest's launcher entry, which shows that MainActivity is what
        // the launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        launch(launch);
        // Comparing the exact list, in order, also shows that no other tracked event fired during
        // the launch.
        assertEquals(Arrays.asList("SmartCross homepage_show {action=user_open_homepage}", "plugin_apk homepage_show"),
                logs(Tracker.TAG));
        String startUnit = app.getString(R.string.banner_ad_unit_id);
        // A plain launch shows exactly one interstitial, from the start unit that App requested.
        assertEquals(Collections.singletonList("shown " + startUnit), logs(InterstitialAd.TAG));
        // Closing it requested a new one, which is shown the next time.
        idle();
        AdmobUtils.show(startUnit);
        // One entry comes from the launch and one from this call.
        assertEquals(2, logs(InterstitialAd.TAG).size());
    }

    @Test
    public void showsRecommendedThemesAndOpensTheirPlayPage() {
        RecyclerView grid = grid(launch(null));
        List<String> texts = texts(grid);
        // texts sees only laid-out cells, so every catalogue theme has to fit on the tall test
        // screen.
        for (Theme theme : data.themes) {
            assertTrue(theme.name, texts.contains(theme.name));
        }
        // The cells before the themes (the header and, once loaded, the ad card) are counted back
        // from the end: with 6 themes and 8 items, the first theme sits at position 2.
        int first = grid.getAdapter().getItemCount() - data.themes.size();
        click(grid, first);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The Play page opens as a market: URI sent by package to the Play Store app.
        assertEquals("market://details?id=" + data.themes.get(0).packageName, play.getDataString());
        assertEquals("com.android.vending", play.getPackage());
        // The tracked item_id is the adapter position plus one: position 2 logs item_id=3.
        assertTrue(logs(Tracker.TAG).contains("plugin_apk guess_click {item_id=" + (first + 1) + "}"));

        Theme noPackage = new Theme();
        noPackage.name = "No package";
        noPackage.packageName = "";
        // A single theme with an empty package name replaces the catalogue, to check that clicking
        // it starts nothing.
        RecommendAdapter adapter = (RecommendAdapter) grid.getAdapter();
        adapter.setData(Collections.singletonList(noPackage));
        adapter.notifyDataSetChanged();
        // Measure and layout run synchronously here, so the cell at first is rebound to the new
        // theme before the click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getWidth(), grid.getHeight());
        // With the header and ad cells in their places, first is now the only theme cell.
        click(grid, first);
        assertNull(nextStarted());
    }

    @Test
    public void dataServiceRefusesARequestWithoutPackageName() throws Exception {
        // execute() blocks on the test thread. The local service answers 400, and Retrofit then
        // gives a null body() and puts the error in errorBody().
        Response<RecommendData> response = DataRequestManager.getInstance().getService()
                .getData(null, "us", "en", "test").execute();
        assertEquals(400, response.code());
        assertNull(response.body());
    }

    @Test
    public void activateOpensThePlayPageOfTheMissingKeyboard() {
        // No keyboard package is installed under Robolectric, so Activate opens the Play page of
        // ImeVersionConfig.KIKA_PKG_NAME.
        launch(null).findViewById(R.id.btn_active).performClick();
        assertEquals("market://details?id=" + ImeVersionConfig.KIKA_PKG_NAME, nextStarted().getDataString());
        assertTrue(logs(Tracker.TAG).contains("plugin_apk active_click"));
    }

    @Test
    public void moreThemesOpensTheThemeListAndShowsItsInterstitial() {
        launch(null).findViewById(R.id.btn_more_theme).performClick();
        Intent more = nextStarted();
        // A single click records the NavigationActivity start, shows the more unit's interstitial
        // and logs more_click.
        assertEquals(NavigationActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(logs(InterstitialAd.TAG).contains("shown " + app.getString(R.string.banner_ad_unit_id_more)));
        assertTrue(logs(Tracker.TAG).contains("plugin_apk more_click"));

        // Robolectric records activity starts but does not launch them, so the recorded intent is
        // built by hand.
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, more).setup().get();
        // NavigationActivity sets a bare RecyclerView as its content view, so the list is
        // content's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) navigation.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(data.themes.size(), list.getAdapter().getItemCount());
        // Position 1 maps straight to themes[1], because this list has no header cell and no ad
        // cell.
        click(list, 1);
        assertEquals("market://details?id=" + data.themes.get(1).packageName, nextStarted().getDataString());
    }

    @Test
    public void headerBannerShowsOnceLoadedAndHidesWithoutNetwork() {
        MainActivity activity = launch(null);
        // A new header holder lets the test see the banner before any load result has been posted
        // to the main Looper.
        View header = new RecommendAdapter(activity).onCreateViewHolder(grid(activity),
                RecommendAdapter.VIEW_TYPE_HEADER).itemView;
        View banner = header.findViewById(R.id.adView);
        View loading = header.findViewById(R.id.LoadingIndicatorView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // idle() runs the posted load result, which swaps the loading indicator for the banner.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network set to null, getActiveNetworkInfo returns null, so the next
        // header hides both views.
        shadowOf(cm).setActiveNetworkInfo(null);
        header = new RecommendAdapter(activity).onCreateViewHolder(grid(activity),
                RecommendAdapter.VIEW_TYPE_HEADER).itemView;
        idle();
        assertEquals(View.GONE, header.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.LoadingIndicatorView).getVisibility());
    }

    @Test
    public void nativeAdCardTakesPositionOneAlsoWhenItLoadsLater() {
        RecyclerView grid = grid(launch(null));
        // The native ad loaded during startup, so position 1, just below the header, is the ad
        // card.
        assertEquals(RecommendAdapter.VIEW_TYPE_AD, grid.getAdapter().getItemViewType(1));
        assertTrue(texts(grid.findViewHolderForAdapterPosition(1).itemView).contains("Install now"));

        String unit = app.getString(R.string.facebook_ad_unit_id_recommend);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Drops the loaded native ads so that the next load starts empty while offline.
        FacebookUtils.releaseAll();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Loading offline yields no ad, so the new screen puts a theme at position 1.
        FacebookUtils.loadFacebookNativeAd(app, unit, true);
        grid = grid(launch(null));
        assertEquals(RecommendAdapter.VIEW_TYPE_NORMAL, grid.getAdapter().getItemViewType(1));
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Restores the saved NetworkInfo and loads again; after idle() the existing grid's adapter
        // places the ad at position 1 with no relaunch.
        FacebookUtils.loadFacebookNativeAd(app, unit, true);
        idle();
        assertEquals(RecommendAdapter.VIEW_TYPE_AD, grid.getAdapter().getItemViewType(1));
    }

    @Test
    public void adapterIndexesThemesBelowTheHeaderAndTheAd() {
        RecyclerView grid = grid(launch(null));
        RecommendAdapter adapter = new RecommendAdapter(app);
        // An adapter with no data holds only the header.
        assertEquals(1, adapter.getItemCount());
        // setData adds one item per theme below the header; with no ad, the first theme sits at
        // position 1.
        adapter.setData(data.themes);
        assertEquals(data.themes.size() + 1, adapter.getItemCount());
        assertEquals(RecommendAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(RecommendAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(1));
        assertEquals(data.themes.get(0).name, boundTitle(adapter, grid, 1));

        // Hands over the recommend-unit ad that App loaded. The ad takes position 1 and pushes
        // each theme down by one, so themes[0] binds at position 2.
        adapter.onAdLoaded(FacebookUtils.nativeAdMap.get(app.getString(R.string.facebook_ad_unit_id_recommend)));
        assertEquals(data.themes.size() + 2, adapter.getItemCount());
        assertEquals(RecommendAdapter.VIEW_TYPE_AD, adapter.getItemViewType(1));
        assertEquals(RecommendAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(2));
        assertEquals(data.themes.get(0).name, boundTitle(adapter, grid, 2));
    }

    private static String boundTitle(RecommendAdapter adapter, RecyclerView grid, int position) {
        // Binds a new theme holder at the given position and returns its first visible text, the
        // theme's title.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, RecommendAdapter.VIEW_TYPE_NORMAL);
        adapter.onBindViewHolder(holder, position);
        return texts(holder.itemView).get(0);
    }

    @Test
    public void backKeyShowsTheBackAdWhoseExitLeaves() {
        MainActivity activity = launch(null);
        // A key other than back is not consumed and opens no dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(ShadowDialog.getLatestDialog());
        // With the back unit's native ad loaded, back opens a dialog that shows the ad and leaves
        // the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NativeAd ad = FacebookUtils.nativeAdMap.get(app.getString(R.string.facebook_ad_unit_id_back));
        View adView = dialog.getCustomView();
        assertTrue(texts(adView).containsAll(Arrays.asList(ad.getAdTitle(), ad.getAdBody())));
        assertNotNull(((ImageView) adView.findViewById(R.id.native_ad_icon)).getDrawable());
        assertFalse(activity.isFinishing());
        // Only the dialog's exit view finishes the activity; showing the dialog did not.
        adView.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyLeavesWithinFiveSecondsOfClosingOrWithoutAnAd() {
        MainActivity activity = launch(null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        idle();
        // 5 s after the dialog closed, the back key shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s, back reopens the same dialog object and does not leave.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        // Straight after a close, back finishes the activity and does not reopen the dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());

        // With the native ads dropped, a new activity has no back ad, so back finishes it at once.
        FacebookUtils.releaseAll();
        activity = launch(null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smartCrossLaunchShowsThePromotionInsteadOfTheInterstitial() {
        // The data extra is JSON that carries the promoted title and package name.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"Promoted keyboard\",\"packageName\":\"com.example.promoted\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(texts(controller.get().findViewById(android.R.id.content)).contains("Promoted keyboard"));
        assertTrue(logs(Tracker.TAG).contains("SmartCross homepage_show {action=smart_cross_open_homepage}"));
        // A promotion launch shows no interstitial at all.
        assertTrue(logs(InterstitialAd.TAG).isEmpty());
        // A later start shows it again.
        controller.pause().stop().restart().start();
        // The only entry logged is the start unit's, shown by the later start and not by the
        // creation.
        assertEquals(Collections.singletonList("shown " + app.getString(R.string.banner_ad_unit_id)), logs(InterstitialAd.TAG));
    }
}
