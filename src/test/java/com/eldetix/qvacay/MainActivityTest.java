/*
 * Robolectric tests that run MainActivity end to end against a QVacayServer started before each
 * test and stopped after it. startActivity builds an activity and polls until both of its feeds
 * are fully laid out. Tests create users, posts and events through an activity's api with blocking
 * execute() calls. They then start a second activity, so its feed calls see that data, and check
 * the view holders. stopServer also restores the default time zone, since one test changes it.
 */
package com.eldetix.qvacay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.eldetix.qvacay.adapters.EventFeedAdapter;
import com.eldetix.qvacay.adapters.EventFeedAdapter.EventFeedViewHolder;
import com.eldetix.qvacay.adapters.PostFeedAdapter.PostFeedViewHolder;
import com.eldetix.qvacay.responses.Alert;
import com.eldetix.qvacay.responses.Event;
import com.eldetix.qvacay.server.QVacayServer;
import com.google.android.gms.maps.GoogleMap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Each job run through MainActivity, against the backend stand-in on the API setting's port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * A new server is built for every test, so users, posts and events kept in its fields never
     * carry over from one test to the next.
     */
    private QVacayServer server;

    @Before
    public void startServer() throws Exception {
        // DEFAULT_PORT matches the app's api_base_url, so the activity's Retrofit calls reach this
        // server.
        server = new QVacayServer(QVacayServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // A null argument restores the JVM's original default zone, undoing the New York zone set
        // by the event feed test.
        TimeZone.setDefault(null);
    }

    /** Starts the activity and waits until its event and post feeds are shown. */
    private MainActivity startActivity() {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The feed callbacks come back through runOnUiThread, so they run only when the polling
        // loop idles the main looper.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(feed(activity, R.id.event_recycler_view)) && shown(feed(activity, R.id.post_recycler_view));
            }
        });
        return activity;
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, and idles the main looper
     * each round so posted work runs. A condition still false afterwards fails its assertTrue. Any
     * exception thrown by the condition is rethrown as an AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView feed(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static boolean shown(RecyclerView feed) {
        // A feed counts as shown once its adapter is set and it has one child view per item; an
        // empty list passes as soon as the adapter is set.
        return feed.getAdapter() != null && feed.getChildCount() == feed.getAdapter().getItemCount();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void postFeedShowsCreatedPostsWithTheirPictures() throws Exception {
        // This activity only lends its api; execute() runs each call synchronously on the test
        // thread.
        MainActivity creator = startActivity();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any small valid PNG will do; its bytes are reused for both posts.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // One valid ISO timestamp and one that cannot be parsed, to check how each is shown.
        for (String timestamp : new String[] {"2019-03-02T12:00:00Z", "not a date"}) {
            // The part carries a filename, which makes the server store it as the post's picture.
            MultipartBody.Part picture = MultipartBody.Part.createFormData("Picture", "beach.png",
                    RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
            assertTrue(creator.api.createPost(null, null, null, text("ann"), picture, text("Beach " + timestamp),
                    text("1.5"), text("2.5"), text(timestamp)).execute().isSuccessful());
        }

        // A fresh activity is started so that its feed request runs after both posts exist.
        final RecyclerView posts = feed(startActivity(), R.id.post_recycler_view);
        assertEquals(2, posts.getAdapter().getItemCount());
        // The test expects the feed in creation order. The first post should show its date
        // formatted as MMM dd, yyyy, and the unparseable timestamp should show today's date.
        String[] dates = {"Mar 02, 2019", new SimpleDateFormat("MMM dd, yyyy").format(new Date())};
        for (int i = 0; i < 2; i++) {
            final PostFeedViewHolder holder = (PostFeedViewHolder) posts.findViewHolderForAdapterPosition(i);
            assertEquals("ann", holder.nameTextView.getText().toString());
            assertEquals(dates[i], holder.timeAgoTextView.getText().toString());
            assertTrue(holder.descriptionTextView.getText().toString().startsWith("Beach "));
            // The picture loads asynchronously from the server's /media/ path, so the test waits
            // for a drawable instead of checking at once.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return holder.pictureImageView.getDrawable() != null;
                }
            });
        }
    }

    @Test
    public void eventFeedGroupsDaysAndExpandsCardsWithTheirMap() throws Exception {
        // Day grouping is checked in New York's zone; stopServer resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        MainActivity creator = startActivity();
        // UTC times; the second one is still 2 March in New York.
        String[] timestamps = {"2019-03-02T09:00:00Z", "2019-03-03T02:30:00Z", "2019-03-05T10:00:00Z"};
        for (int i = 0; i < 3; i++) {
            // Latitudes come out as "45.0", "45.1", "45.2" and longitudes as "7.0", "7.1", "7.2".
            // The fourth argument is null only for event 1, and the notes view is later checked
            // against it.
            Event event = new Event("Event " + i, "Info", "Harbour", i == 1 ? null : "Bring water", timestamps[i], "45." + i, "7." + i);
            // The server echoes the event it stored, so the name comes back unchanged.
            assertEquals("Event " + i, creator.api.createEvent("application/json", null, null, null, event)
                    .execute().body().getName());
        }

        RecyclerView events = feed(startActivity(), R.id.event_recycler_view);
        final EventFeedViewHolder first = (EventFeedViewHolder) events.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.dateTextView.getVisibility());
        // 02:30 UTC is 21:30 on the previous day at New York's UTC-5, the same local day as event
        // 0, so no date header is shown.
        assertEquals(View.GONE, ((EventFeedViewHolder) events.findViewHolderForAdapterPosition(1)).dateTextView.getVisibility());
        assertEquals(View.VISIBLE, ((EventFeedViewHolder) events.findViewHolderForAdapterPosition(2)).dateTextView.getVisibility());
        assertEquals("Event 0", first.simpleEventTitleTextView.getText().toString());

        // Each click on the short card toggles the expanded card, so the second click hides it
        // again.
        first.simpleEventCardView.performClick();
        assertEquals(View.VISIBLE, first.expandEventCardView.getVisibility());
        assertEquals("Harbour", first.expandEventLocationNameTextView.getText().toString());
        first.simpleEventCardView.performClick();
        assertEquals(View.GONE, first.expandEventCardView.getVisibility());

        // The map is handed to the holder later, through a message posted to the main looper, so
        // the test waits for mapCurrent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.mapCurrent != null;
            }
        });
        // Event 0's coordinate strings "45.0" and "7.0" should become the camera target.
        assertEquals(45.0, first.mapCurrent.getCameraPosition().target.latitude, 1e-9);
        assertEquals(7.0, first.mapCurrent.getCameraPosition().target.longitude, 1e-9);

        // Recycled and bound to the event without notes.
        EventFeedAdapter adapter = (EventFeedAdapter) events.getAdapter();
        // Recycling and then binding position 1 mimics the RecyclerView reusing this holder for
        // the event whose notes are null.
        adapter.onViewRecycled(first);
        adapter.onBindViewHolder(first, 1);
        assertEquals("", first.expandEventLocationNotesTextView.getText().toString());
        // After a rebind the map type must be normal, whatever recycling set it to.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, first.mapCurrent.getMapType());
    }

    @Test
    public void touchOnTheMapKeepsTheGestureFromTheScrollView() {
        MainActivity activity = startActivity();
        ScrollView scrollView = activity.findViewById(R.id.main_scroll_view);
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.main_map_fragment).getView();
        // Before any touch, the scroll view may still take gestures from its children.
        assertFalse(shadowOf(scrollView).getDisallowInterceptTouchEvent());

        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at the map's centre, in scroll view coordinates, reaches the map
        // fragment's touch listener.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // MainActivity's listener answers the touch by calling
        // requestDisallowInterceptTouchEvent(true).
        assertTrue(shadowOf(scrollView).getDisallowInterceptTouchEvent());
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        MainActivity activity = startActivity();
        Response<Alert> signUp = activity.api.createUser("ann", "ann@example.org", "secret").execute();
        assertTrue(signUp.isSuccessful());
        assertNotNull(signUp.body().alert);
        // A taken username is refused with 400, even with a different email.
        assertEquals(400, activity.api.createUser("ann", "other@example.org", "x").execute().code());

        Response<Alert> logIn = activity.api.login("ann", "secret").execute();
        assertTrue(logIn.isSuccessful());
        assertNotNull(logIn.body().alert);
        // A wrong password gives 401, while the right one above succeeds.
        assertEquals(401, activity.api.login("ann", "wrong").execute().code());
    }

    @Test
    public void feedsStayEmptyWhenTheServerIsDown() {
        // The server is stopped before the activity starts, so both feed calls fail.
        server.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // TAG is the simple class name, and each of the two feed callbacks logs exactly
                // one line when it fails, so two lines mean both calls have ended.
                return ShadowLog.getLogsForTag("MainActivity").size() == 2;
            }
        });
        // show is never reached on failure, so neither feed ever gets an adapter.
        assertNull(feed(activity, R.id.event_recycler_view).getAdapter());
        assertNull(feed(activity, R.id.post_recycler_view).getAdapter());
    }
}
