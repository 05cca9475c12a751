/*
 * Drives the history screens against the stub server through AppHost. Each test signs in, shares
 * texts so the server stores them, then builds MainActivity or OpenSavedClipboard and reads what
 * the rows and views show. AppHost.boot starts the server only when it is not running, so the
 * server's data lasts across tests in one run; each test therefore signs in with its own uid so
 * that histories do not mix.
 */
package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.welritec.altair.recycler.HistoryViewRecycler;
import com.welritec.altair.recycler.RecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * 150 'x' characters: the new array holds only '\0', which replace turns into 'x'. The text is
     * longer than the 100 characters a row shows.
     */
    private static final String LONG_TEXT = new String(new char[150]).replace('\0', 'x');

    @Before
    public void boot() throws Exception {
        // Resets the static login, history and clipboard state that an earlier test may have left.
        AppHost.boot();
    }


    @Test
    public void mainListsServerHistoryBoundedAndOrderedBySettingsAndReloads() throws Exception {
        // The returned intent is the one the sign-in screen started, and MainActivity is built
        // from it.
        Intent main = AppHost.signInWithGoogle("g-501");
        for (int i = 1; i <= 12; i++) {
            AppHost.share("clip " + i);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        List<String> contents = AppHost.rows(controller.get(), R.id.clipcontent);
        assertEquals(12, contents.size());
        // With the default settings the newest clip is at the top: clip 12 first and clip 1 last.
        assertEquals("clip 12", contents.get(0));
        assertEquals("clip 1", contents.get(11));
        assertFalse(AppHost.rows(controller.get(), R.id.clipid).get(0).isEmpty());
        assertFalse(AppHost.rows(controller.get(), R.id.clipdate).get(0).isEmpty());

        // A limit of "0" with sorting "false" is asserted to give ten rows, oldest first. After 13
        // clips those are the last ten, clip 4 to clip 13.
        AppHost.saveSetting(AppSettings.APP_PREFERENCES_SHOWHISTORYLIM, "0");
        AppHost.saveSetting(AppSettings.APP_PREFERENCES_SORTING, "false");
        AppHost.share("clip 13");
        // The button reloads from the server, so the new clip and the new settings take effect
        // without rebuilding the activity.
        controller.get().findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        contents = AppHost.rows(controller.get(), R.id.clipcontent);
        assertEquals(10, contents.size());
        assertEquals("clip 4", contents.get(0));
        assertEquals("clip 13", contents.get(9));

        AppHost.share("clip 14");
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipeRefreshLayout);
        // Robolectric performs no swipe gesture here, so the refresh listener is read from
        // SwipeRefreshLayout's private mListener field and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        contents = AppHost.rows(controller.get(), R.id.clipcontent);
        // Still capped at ten rows, so clip 14 now ends the list, which runs from clip 5 to clip
        // 14; this shows the refresh fetched the new clip.
        assertEquals("clip 14", contents.get(9));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchFiltersRowsByContentIgnoringCase() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-601");
        for (String text : Arrays.asList("Apple pie", "banana", "APPLE juice")) {
            AppHost.share(text);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Passing false only sets the text, and filtering follows from the text change.
        search.setQuery("apple", false);
        // Both matches differ in case from the query; "APPLE juice" comes first because it was
        // shared last.
        assertEquals(Arrays.asList("APPLE juice", "Apple pie"), waitForRows(activity, 2));
        // Reads the adapter's private cliplist so the filtered data itself is checked, not only
        // the rows drawn.
        Field shownContents = RecyclerViewAdapter.class.getDeclaredField("cliplist");
        shownContents.setAccessible(true);
        assertEquals(Arrays.asList("APPLE juice", "Apple pie"), shownContents.get(HistoryViewRecycler.recyclerforsearch));
        search.setQuery("", false);
        assertEquals(3, waitForRows(activity, 3).size());
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), because the filtered rows may arrive
     * late. It returns the last rows even when the count is never reached, so the assertion shows
     * what was seen.
     */
    private static List<String> waitForRows(MainActivity activity, int count) throws InterruptedException {
        List<String> rows = AppHost.rows(activity, R.id.clipcontent);
        for (int i = 0; i < 100 && rows.size() != count; i++) {
            Thread.sleep(20);
            rows = AppHost.rows(activity, R.id.clipcontent);
        }
        return rows;
    }

    @Test
    public void copyButtonPutsFullClipOnClipboard() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-701");
        AppHost.share(LONG_TEXT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The row shows only the first 100 of the 150 characters.
        assertEquals(100, AppHost.rows(activity, R.id.clipcontent).get(0).length());
        RecyclerView list = activity.findViewById(R.id.adrecycler_view);

        list.getChildAt(0).findViewById(R.id.button_clipcopy).performClick();
        // The copy button copies the whole text, not the 100 characters shown, and the snackbar
        // counts all 150.
        assertEquals(LONG_TEXT, AppHost.clipboardText());
        assertEquals("150 symbols saved to clipboard.", AppHost.snackbarText(activity));
    }

    @Test
    public void rowOpensClipWithFullTextCopyStarMenuAndUp() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-801");
        AppHost.share(LONG_TEXT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        String date = AppHost.rows(activity, R.id.clipdate).get(0);
        RecyclerView list = activity.findViewById(R.id.adrecycler_view);
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        // Tapping the row starts OpenSavedClipboard; the intent is taken from the shadow and then
        // built as a separate activity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        AppHost.assertStarted(OpenSavedClipboard.class, open);

        OpenSavedClipboard clip = Robolectric.buildActivity(OpenSavedClipboard.class, open).setup().get();
        assertEquals(LONG_TEXT.substring(0, 100), ((TextView) clip.findViewById(R.id.short_description)).getText().toString());
        assertEquals(date, ((TextView) clip.findViewById(R.id.clip_date)).getText().toString());
        // The full text shows in full here; the next test shows it stays empty without the shared
        // account or the server.
        assertEquals(LONG_TEXT, ((TextView) clip.findViewById(R.id.full_descriprion)).getText().toString());

        clip.findViewById(R.id.cont_floating).performClick();
        assertEquals(LONG_TEXT, AppHost.clipboardText());
        assertEquals("150 symbols saved to clipboard.", AppHost.snackbarText(clip));
        clip.findViewById(R.id.star_fav).performClick();
        // The star gives no favorite, only a snackbar ending in the pro-version notice.
        assertTrue(AppHost.snackbarText(clip).endsWith(clip.getString(R.string.proversion_warning)));

        shadowOf(clip).clickMenuItem(R.id.action_settings);
        AppHost.assertStarted(AppSettings.class, shadowOf(clip).getNextStartedActivity());
        shadowOf(clip).clickMenuItem(R.id.action_about);
        AppHost.assertStarted(Help.class, shadowOf(clip).getNextStartedActivity());
        shadowOf(clip).clickMenuItem(android.R.id.home);
        // Up finishes the clip screen instead of starting another activity.
        assertTrue(clip.isFinishing());
    }

    @Test
    public void clipOpenedWithNoSharedAccountOrNoServerShowsNoFullTextAndCopiesNothing() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-802");
        AppHost.share("kept text");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppHost.rows(activity, R.id.clipcontent);
        RecyclerView list = activity.findViewById(R.id.adrecycler_view);
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // A known clipboard value lets the final assertion show that neither copy button wrote
        // anything.
        AppHost.clipboard().setPrimaryClip(ClipData.newPlainText("earlier", "earlier"));

        // As after a failed silent sign-in, which clears the shared account.
        GoogleSignInAccount account = LoginActivity.googleaccount;
        // The account is kept so it can be restored before the second half of the test.
        LoginActivity.googleaccount = null;
        OpenSavedClipboard clip = Robolectric.buildActivity(OpenSavedClipboard.class, open).setup().get();
        assertEquals("", ((TextView) clip.findViewById(R.id.full_descriprion)).getText().toString());

        LoginActivity.googleaccount = account;
        AppHost.stopServer();
        // A null reply from a direct post shows the server is unreachable before the screen is
        // built again.
        assertNull(AppHost.post(R.string.usercheck_url_google, "uid", "g-802", "googletoken", account.getIdToken()));
        clip = Robolectric.buildActivity(OpenSavedClipboard.class, open).setup().get();
        assertEquals("", ((TextView) clip.findViewById(R.id.full_descriprion)).getText().toString());
        clip.findViewById(R.id.cont_floating).performClick();
        // The list row's copy button also leaves the clipboard unchanged while the server is down.
        list.getChildAt(0).findViewById(R.id.button_clipcopy).performClick();
        assertEquals("earlier", AppHost.clipboardText());
    }

    @Test
    public void favoritesItemShowsProVersionNotice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppHost.signInWithGoogle("g-901")).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Opens the favorites screen from the drawer menu, and idling lets the fragment appear
        // before it is checked.
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(R.id.text_gallery);
        assertEquals(activity.getString(R.string.proversion_warning), text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
