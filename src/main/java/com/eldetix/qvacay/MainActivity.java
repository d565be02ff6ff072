package com.eldetix.qvacay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ScrollView;

import com.eldetix.qvacay.adapters.EventFeedAdapter;
import com.eldetix.qvacay.adapters.PostFeedAdapter;
import com.eldetix.qvacay.custom_views.ScrollViewMapFragment;
import com.eldetix.qvacay.interfaces.QVacayApi;
import com.eldetix.qvacay.responses.Event;
import com.eldetix.qvacay.responses.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's start: shows the map, the event feed and the post feed in one scrolling screen.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The tag is the simple class name, "MainActivity"; the server-down test counts log lines
     * under that exact tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /** The app's one QVacayApi; logging in, signing up and creating posts and events go through it. */
    QVacayApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The map keeps the gesture it is touched with, instead of the ScrollView taking it.
        final ScrollView scrollView = findViewById(R.id.main_scroll_view);
        // The fragment under main_map_fragment must be a ScrollViewMapFragment, or this cast
        // throws.
        ScrollViewMapFragment mapFragment = (ScrollViewMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_map_fragment);
        mapFragment.setListener(new ScrollViewMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // The request lasts only for the current gesture; from the next touch the
                // ScrollView may intercept again.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        final RecyclerView eventRecyclerView = findViewById(R.id.event_recycler_view);
        // A RecyclerView with no layout manager lays out no items, so each feed gets one before
        // its answer can arrive.
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerView postRecyclerView = findViewById(R.id.post_recycler_view);
        postRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Answers come back on the main thread, where the feeds are set.
        api = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(this::runOnUiThread)
                .build()
                .create(QVacayApi.class);

        // The two feeds load independently and may arrive in either order; one failing leaves the
        // other shown.
        api.getEvents().enqueue(new FeedCallback<List<Event>>() {
            @Override
            void show(List<Event> events) {
                eventRecyclerView.setAdapter(new EventFeedAdapter(events));
            }
        });
        api.getPosts().enqueue(new FeedCallback<List<Post>>() {
            @Override
            void show(List<Post> posts) {
                postRecyclerView.setAdapter(new PostFeedAdapter(posts));
            }
        });
    }

    /** Shows a feed's answer; a failed call or an error status is logged and leaves the feed as it is. */
    private abstract static class FeedCallback<T> implements Callback<T> {
        abstract void show(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                show(response.body());
            } else {
                Log.e(TAG, "Feed answered " + response.code());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.e(TAG, "Feed call failed", t);
        }
    }
}
