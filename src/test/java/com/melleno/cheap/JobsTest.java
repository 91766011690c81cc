/*
 * Drives the app end to end under Robolectric through its real activities, views, menu items and
 * dialogs, against one DealsServer started before all tests and stopped after them. Server replies
 * reach the app on the main looper, so tests wait with waitFor, which advances that looper in
 * small steps until a condition holds or time runs out. Product data is read back from the
 * ProductCenter singleton, and its list object is compared by identity to tell whether a reply
 * replaced it. Launch helpers build on each other: startMain waits for the first rows, and
 * openFirstProduct taps the first row and builds the detail screen from the recorded intent.
 */
package com.melleno.cheap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melleno.cheap.io.BitmapCache;
import com.melleno.cheap.model.Product;
import com.melleno.cheap.model.ProductCenter;
import com.melleno.cheap.ui.FragmentMap;
import com.melleno.cheap.ui.MainActivity;
import com.melleno.cheap.ui.ProductDetailActivity;
import com.melleno.cheap.ui.SearchActivity;
import com.melleno.cheap.ui.SingleWebViewActivity;

import example.deals.DealsServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The jobs of ../shared/JOBS.md, each through the app's own screens, against the deals stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Shared by every test; the bad-MD5 test swaps server.apk and puts the original back in
     * finally so later tests download the real bytes.
     */
    private static DealsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DealsServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper, where the replies arrive, until the condition holds or time is up. */
    private static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            // idleFor runs main-looper tasks due within 20 ms of scheduler time; the short real
            // sleep gives network threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // Returning false on timeout lets tests write assertFalse(waitFor(...)) to check that
        // something does not happen within a window.
        return false;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(10000, condition);
    }

    private static List<Product> products() {
        return ProductCenter.getInstance().getBaseProductList().getProducts();
    }

    private static boolean listStartsWith(int uid) {
        // Emptiness is checked first so get(0) cannot throw while the list is still empty.
        return !products().isEmpty() && products().get(0).getUid() == uid;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** MainActivity as the launcher starts it, once its first page has come in. */
    private static ActivityController<MainActivity> startMain() throws InterruptedException {
        // setup() takes the activity through create and resume and makes it visible, so its first
        // page request is already under way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.fragment_product_list_recycler_view);
        // Rows are attached only once the reply reaches the adapter, so a child count above zero
        // means the first page is in.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return controller;
    }

    private static ProductDetailActivity openFirstProduct() throws InterruptedException {
        MainActivity activity = startMain().get();
        RecyclerView list = activity.findViewById(R.id.fragment_product_list_recycler_view);
        list.getChildAt(0).performClick();
        // Robolectric records the detail intent without launching it, so the test builds
        // ProductDetailActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static WebView openWebView(Intent intent) {
        // Fails early if the click started some other activity.
        assertEquals(SingleWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SingleWebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
    }

    private static void pullToRefresh(MainActivity activity) throws Exception {
        // SwipeRefreshLayout gives no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(
                activity.findViewById(R.id.fragment_product_list_swipe_refresh_layout))).onRefresh();
    }

    private static Intent sharedIntent(Activity activity) {
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void startShowsTabsToolbarAndRecommendedList() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        RadioGroup tabs = activity.findViewById(R.id.fragment_bottom_radio_group);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.fragment_bottom_radio_button_first, tabs.getCheckedRadioButtonId());
        assertEquals("推荐", text(activity, R.id.toolbar_title));
        // Compares the resource ids the drawables were created from, since the toolbar holds its
        // own drawable instance.
        assertEquals(shadowOf(activity.getResources().getDrawable(R.mipmap.ic_launcher)).getCreatedFromResId(),
                shadowOf(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getLogo())
                        .getCreatedFromResId());
        // the recommended category's first page: every category, newest first, ten
        assertEquals(10, products().size());
        assertEquals(130, products().get(0).getUid());
        ViewGroup row = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.fragment_product_list_recycler_view)).getChildAt(0);
        Product first = products().get(0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.fragment_product_list_item_text_view_title)).getText().toString());
        assertEquals(first.getShop(), ((TextView) row.findViewById(R.id.fragment_product_list_item_text_view_shop)).getText().toString());
        assertEquals(first.getDate(), ((TextView) row.findViewById(R.id.fragment_product_list_item_text_view_date)).getText().toString());
        assertEquals(first.getPrice(), ((TextView) row.findViewById(R.id.fragment_product_list_item_text_view_price)).getText().toString());

        // started again from the saved state, as after the process was gone
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();
        // A brand-new activity given only the saved Bundle must still fetch and show the
        // recommended list under its title.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        RecyclerView list = restored.findViewById(R.id.fragment_product_list_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals("推荐", text(restored, R.id.toolbar_title));
    }

    @Test
    public void bottomTabsSwitchCategoryAndKeepTheCurrentOne() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.fragment_bottom_radio_button_second).performClick();
        assertTrue(waitFor(() -> listStartsWith(129)));   // CHINESE, category 3
        assertEquals("国内", text(activity, R.id.toolbar_title));
        activity.findViewById(R.id.fragment_bottom_radio_button_third).performClick();
        // This list also begins with 130, as the recommended one does, so checking the second uid
        // too keeps the old list from passing.
        assertTrue(waitFor(() -> listStartsWith(130) && products().get(1).getUid() == 128));   // ABOARD, category 2
        assertEquals("海外", text(activity, R.id.toolbar_title));
        List<Product> shown = products();
        // Choosing the tab that is already current must not refetch: the same list object has to
        // last a whole second.
        activity.onRadioChanged(FragmentMap.FragmentTag.RADIO_THIRD);
        assertFalse(waitFor(1000, () -> products() != shown));

        // after a rotation the list still gives way to the about tab
        MainActivity recreated = controller.recreate().get();
        recreated.findViewById(R.id.fragment_bottom_radio_button_forth).performClick();
        // Fragment transactions are committed on the main looper, so it is idled before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recreated.findViewById(R.id.fragment_product_list_recycler_view).isShown());
        assertTrue(recreated.findViewById(R.id.fragment_about_text_view_version).isShown());
    }

    @Test
    public void pullToRefreshReplacesTheListButNotSearchResults() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        List<Product> shown = products();
        pullToRefresh(controller.get());
        // A refresh installs a new list object even when the first page is unchanged, which is why
        // identity shows the reply came in.
        assertTrue(waitFor(() -> products() != shown));
        assertEquals(10, products().size());
        assertEquals(130, products().get(0).getUid());

        // Delivers a search the way the running activity receives one, as the searchText extra on
        // a new intent; the server has four matches.
        controller.newIntent(new Intent().putExtra("com.melleno.cheap.searchText", "耳机"));
        assertTrue(waitFor(() -> products().size() == 4));
        List<Product> found = products();
        pullToRefresh(controller.get());
        // While search results show, a pull must leave the found list untouched for a full second.
        assertFalse(waitFor(1000, () -> products() != found));
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() throws Exception {
        MainActivity activity = startMain().get();
        RecyclerView list = activity.findViewById(R.id.fragment_product_list_recycler_view);
        // Scrolling well past the ten rows triggers the load of the next page.
        list.scrollBy(0, 5000);
        assertTrue(waitFor(() -> products().size() == 20));
        assertEquals(130, products().get(0).getUid());
        // Index 10 is the first appended row, and index 0 shows the first ten rows were kept
        // rather than replaced.
        assertEquals(120, products().get(10).getUid());
    }

    @Test
    public void rowShowsItsIconFromTheServerWithinBounds() throws Exception {
        MainActivity activity = startMain().get();
        RecyclerView list = activity.findViewById(R.id.fragment_product_list_recycler_view);
        ImageView icon = list.getChildAt(0).findViewById(R.id.fragment_product_list_item_image_view);
        String url = products().get(0).getIconUrl();
        // Waits for both the cache entry and the drawable, because the view is set on the main
        // thread after the download completes.
        assertTrue(waitFor(() -> BitmapCache.getInstance().get(url) != null
                && icon.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The same instance shows the view got the cached bitmap rather than a separate decode.
        assertSame(BitmapCache.getInstance().get(url), bitmap);
        assertTrue(bitmap.getWidth() > 0 && bitmap.getWidth() <= 256 && bitmap.getHeight() <= 256);

        // the cache holds a tenth of the heap in bytes: a second bitmap of 0.6 of that pushes out the first
        int side = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 10 * 6 / 10 / 4);
        BitmapCache.getInstance().put("older", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        BitmapCache.getInstance().put("newer", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        assertNull(BitmapCache.getInstance().get("older"));
        assertNotNull(BitmapCache.getInstance().get("newer"));
    }

    @Test
    public void tappingARowShowsItsDetail() throws Exception {
        ProductDetailActivity detail = openFirstProduct();
        Product product = products().get(0);
        WebView webView = detail.findViewById(R.id.web_view);
        // The detail page is loaded from an HTML string with loadDataWithBaseURL, so that string
        // is what gets inspected.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>" + product.getTitle() + "</h2>"));
        assertTrue(html.contains(product.getPrice()) && html.contains(product.getShop()));
        // The product's shop link for uid 130 must appear as an anchor in the page.
        assertTrue(html.contains("href=\"http://www.shop.example/item/130\""));
    }

    @Test
    public void detailButtonsAndLinks() throws Exception {
        ProductDetailActivity detail = openFirstProduct();
        Product product = products().get(0);
        detail.findViewById(R.id.fragment_product_detail_button_redirect).performClick();
        // The redirect button opens the product's target URL in SingleWebViewActivity.
        assertEquals(product.getTargetUrl(), shadowOf(openWebView(shadowOf(detail).getNextStartedActivity())).getLastLoadedUrl());

        WebView content = detail.findViewById(R.id.web_view);
        String link = "http://www.shop.example/item/130";
        // A link in the detail page is intercepted (true) and opened in a new
        // SingleWebViewActivity, not in the detail WebView.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
        WebView page = openWebView(shadowOf(detail).getNextStartedActivity());
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // Calls the chrome client as a page load would; the progress bar next to the WebView must
        // follow.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        assertEquals(60, ((ProgressBar) ((ViewGroup) page.getParent()).findViewById(R.id.fragment_web_view_progress_bar)).getProgress());

        detail.findViewById(R.id.fragment_product_detail_button_back).performClick();
        // Back only finishes the detail activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareHandsTheProductToTheShareSheet() throws Exception {
        ProductDetailActivity detail = openFirstProduct();
        Product product = products().get(0);
        detail.findViewById(R.id.fragment_product_detail_button_share).performClick();
        Intent send = sharedIntent(detail);
        assertEquals("Cheap", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title and detail URL joined by a newline, and the icon URL
        // travels as EXTRA_STREAM.
        assertEquals(product.getTitle() + "\n" + product.getDetailUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(product.getIconUrl(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void searchListsTheServersMatches() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        // The search menu item records an intent for SearchActivity, which the test then builds
        // from it.
        shadowOf(activity).clickMenuItem(R.id.menu_item_search);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.fragment_search_edit_text)).setText("耳机");
        search.findViewById(R.id.fragment_search_button).performClick();
        assertTrue(search.isFinishing());

        // Hands the intent SearchFragment started to the running MainActivity.
        controller.newIntent(shadowOf(search).getNextStartedActivity());
        assertTrue(waitFor(() -> products().size() == 4));
        for (Product product : products()) {
            assertTrue(product.getTitle().contains("耳机"));
        }
        // While results show, no tab is checked and the toolbar shows the app name instead of a
        // category.
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.fragment_bottom_radio_group)).getCheckedRadioButtonId());
        assertEquals("Cheap", text(activity, R.id.toolbar_title));
    }

    @Test
    public void aboutShowsVersionAndSharesTheApp() throws Exception {
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.fragment_bottom_radio_button_forth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.6", text(activity, R.id.fragment_about_text_view_version));

        activity.findViewById(R.id.fragment_about_button_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom area holds the install image as its first child.
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(R.drawable.app_install, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Cancel closes the dialog without starting any share.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.fragment_about_button_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.brief)));
    }

    /** Waits for the update dialog and says OK; returns where the apk is saved. */
    private static File acceptUpdate(MainActivity activity) throws InterruptedException {
        // The update dialog appears only after the version reply arrives, some time after launch.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_update_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the path the app saves the download to; the file may not exist yet when this
        // returns.
        return new File(Environment.getExternalStorageDirectory(), "cheap-1.7.apk");
    }

    private static boolean holds(File file, byte[] bytes) {
        try {
            // Reads false while the file is missing or partly written, so waitFor can poll until
            // the whole download is saved.
            return file.exists() && Arrays.equals(Files.readAllBytes(file.toPath()), bytes);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        // Mounted storage is a condition for the update offer, as the last test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = startMain().get();
        File apk = acceptUpdate(activity);
        // The install intent is started only once the download finishes and its MD5 matches.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file must be byte for byte what the server sent.
        assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void apkWithABadMd5IsNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = startMain().get();
        byte[] good = server.apk;
        try {
            // The swap has to follow the dialog, so the version record with the good MD5 has
            // already been read.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
            // the record went out with the good apk's md5; the download now differs
            server.apk = "not the apk that the record describes".getBytes();
            File apk = acceptUpdate(activity);
            // Once the whole bad file is on disk, no install intent may have been started.
            assertTrue(waitFor(() -> holds(apk, server.apk)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.apk = good;
        }
    }

    @Test
    public void noUpdateDialogWhileStorageIsNotMounted() throws Exception {
        startMain();
        // No storage state is set here, unlike the two tests before, and no dialog may appear
        // within two seconds.
        assertFalse(waitFor(2000, () -> ShadowDialog.getLatestDialog() != null));
    }
}
