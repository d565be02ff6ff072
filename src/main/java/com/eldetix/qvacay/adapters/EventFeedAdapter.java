package com.eldetix.qvacay.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eldetix.qvacay.R;
import com.eldetix.qvacay.responses.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * For use in creating an adapter to display a RecyclerView of Event objects.
 */
public class EventFeedAdapter extends RecyclerView.Adapter<EventFeedAdapter.EventFeedViewHolder> {
    private static final String TAG = EventFeedAdapter.class.getSimpleName();
    private List<Event> mDataset;

    /**
     * Constructor for the class.
     *
     * @param dataset List of events to display the data in the TextViews of.
     */
    public EventFeedAdapter(List<Event> dataset) {
        mDataset = dataset;
    }

    /**
     * Creates a new ViewHolder to use for displaying the data.
     *
     * @param parent the ViewGroup to attach the new View to once bound to the adapter.
     * @param viewType the view type of the new View.
     * @return the new ViewHolder.
     */
    @NonNull
    @Override
    public EventFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_event, parent, false);

        // Create a new ViewHolder.
        return new EventFeedViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull EventFeedViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.mapCurrent != null) {
            // Clear the map and free up resources by changing the map type to none.
            holder.mapCurrent.clear();
            holder.mapCurrent.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    /**
     * Gets a particular Event from mDataset and puts it in the views of holder.
     *
     * @param holder the EventFeedViewHolder that has the views to set the data in.
     * @param position the position of the element in mDataset.
     */
    @Override
    public void onBindViewHolder(EventFeedViewHolder holder, int position) {
        Log.d(TAG, "Element " + position + " set.");

        // Get the element from the dataset at this position. Also, the previous event
        Event event = mDataset.get(position);
        Event prevEvent = null;

        // Row 0 has no previous event, so its date header is always shown; every other row
        // compares against the event just above it.
        if (position != 0) {
            // Get previous event.
            prevEvent = mDataset.get(position-1);
        }

        // Initialize the location of the event in the EventFeedViewHolder.
        holder.coordinates = new LatLng(Double.valueOf(event.getLatitude()), Double.valueOf(event.getLongitude()));

        // Set the map parameters once it is available.
        if (holder.mapCurrent != null) {
            // On a first bind the map is usually not ready yet, so onMapReady does the camera move
            // instead; this branch serves recycled holders whose map already exists, and restores
            // the map type and the marker that recycling cleared.
            holder.mapCurrent.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            holder.mapCurrent.addMarker(new MarkerOptions().position(holder.coordinates));
            holder.mapCurrent.moveCamera(CameraUpdateFactory.newLatLng(holder.coordinates));
            holder.mapView.onResume();
        }

        // Set the title and description of the event card.
        holder.simpleEventTitleTextView.setText(event.getName());
        holder.simpleEventDescriptionTextView.setText(event.getInfo());
        // A recycled holder may still be expanded from its last row.
        holder.expandEventCardView.setVisibility(View.GONE);

        // Set the time of the event using the "timestamp" field. We need to parse it into a
        // Date and reformat it into a String with a new SimpleDateFormat.
        Log.d(TAG, "timestamp: " + event.getTimestamp());
        // The pattern quotes 'Z' as a literal, so the parse is set to UTC; the shown time and day
        // are in the device time zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMMM");
        // If parsing fails, both dates stay at "now", so the card shows the current time and the
        // header check compares against today.
        Date currentDate = new Date();
        Date prevDate = new Date();
        try {
            currentDate = inputFormat.parse(event.getTimestamp());
            if (position != 0) {
                // prevEvent is only non-null when position is not 0, and this guard keeps that
                // pairing.
                prevDate = inputFormat.parse(prevEvent.getTimestamp());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Set the date in the separate date TextView.
        holder.dateTextView.setText(dateFormat.format(currentDate));

        // Set both of the times.
        holder.simpleEventTimeTextView.setText(timeFormat.format(currentDate));
        holder.expandEventLocationNameTextView.setText(event.getLocationName());
        // When the notes are null the text is cleared, so a recycled card shows no notes of an
        // earlier event.
        if (event.getLocationNotes() != null) {
            holder.expandEventLocationNotesTextView.setText(event.getLocationNotes());
        } else {
            holder.expandEventLocationNotesTextView.setText("");
        }
        holder.expandEventTimeTextView.setText(timeFormat.format(currentDate));

        // Hide the dateTextView if the previous event is on the same day; recycled views may have it hidden.
        if (position != 0 && checkDatesSame(prevDate, currentDate)) {
            holder.dateTextView.setVisibility(View.GONE);
        } else {
            holder.dateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the size of the dataset.
     *
     * @return the size of the dataset.
     */
    @Override
    public int getItemCount() {
        if (mDataset != null) {
            return mDataset.size();
        } else {
            return 0;
        }
    }

    /**
     * Each holder owns one lite MapView and drives its lifecycle itself, since no fragment does
     * that for rows in a list.
     */
    public static class EventFeedViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        public View view;

        public TextView dateTextView;

        public CardView simpleEventCardView;
        public TextView simpleEventTimeTextView;
        public TextView simpleEventTitleTextView;
        public TextView simpleEventDescriptionTextView;

        public CardView expandEventCardView;
        public TextView expandEventTimeTextView;
        public TextView expandEventLocationNameTextView;
        public MapView mapView;
        public TextView expandEventLocationNotesTextView;

        public LatLng coordinates;
        public GoogleMap mapCurrent;

        public EventFeedViewHolder(View view) {
            super(view);
            this.view = view;

            // Initialize and set up the MapView.
            mapView = view.findViewById(R.id.event_expanded_map_view);
            if (mapView != null) {
                // A null bundle is passed because rows have no saved map state to restore.
                mapView.onCreate(null);
                mapView.onResume();
                // The callback comes later, so coordinates must be set by onBindViewHolder before
                // the map becomes ready.
                mapView.getMapAsync(this);
            }

            dateTextView = view.findViewById(R.id.event_date_text_view);

            // simpleEventCardView, simpleEventTimeTextView, simpleEventTitleTextView, simpleEventDescriptionTextView.
            simpleEventCardView = view.findViewById(R.id.simple_event_card_view);
            simpleEventTimeTextView = view.findViewById(R.id.event_time_text_view);
            simpleEventTitleTextView = view.findViewById(R.id.event_title_label_text_view);
            simpleEventDescriptionTextView = view.findViewById(R.id.event_description_text_view);

            // expandEventCardView, expandEventLocationNameTextView, expandEventLocationNotesTextView, expandEventTimeTextView
            expandEventCardView = view.findViewById(R.id.expand_event_card_view);
            expandEventLocationNameTextView = view.findViewById(R.id.event_expanded_location_text_view);
            expandEventLocationNotesTextView = view.findViewById(R.id.event_note_text_view);
            expandEventTimeTextView = view.findViewById(R.id.event_expanded_time_text_view);

            // Set a listener for the simpleEventCardView that toggles expandEventCardView when clicked.
            simpleEventCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded card's visibility is toggled here; onBindViewHolder collapses it.
                    if (expandEventCardView.getVisibility() == View.GONE) {
                        expandEventCardView.setVisibility(View.VISIBLE);
                    } else {
                        expandEventCardView.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Sets the GoogleMap to the variable mapCurrent and updates the camera according
         * to the saved location.
         * @param googleMap the GoogleMap to set the map variable to.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initialize the maps API with the current context.
            MapsInitializer.initialize(view.getContext());

            // Once set, mapCurrent marks the map as ready, and later binds move the camera
            // directly.
            mapCurrent = googleMap;

            // Add a marker of the location and move the camera to the marker.
            mapCurrent.addMarker(new MarkerOptions().position(coordinates));
            // Zoom level 10 applies only to the first ready callback; later binds keep the current
            // zoom.
            mapCurrent.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 10));
        }
    }

    /**
     * Checks if two dates are on the same day.
     *
     * @param date1 The first date.
     * @param date2 The second date.
     * @return boolean, true if the two dates are on the same day, false otherwise.
     */
    public boolean checkDatesSame(Date date1, Date date2) {
        // Both calendars use the default time zone, so "same day" means the same local calendar
        // day.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        int year1 = cal1.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DATE);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH);
        int day2 = cal2.get(Calendar.DATE);

        if (year1 == year2 && month1 == month2 && day1 == day2) {
            return true;
        } else {
            return false;
        }
    }
}
