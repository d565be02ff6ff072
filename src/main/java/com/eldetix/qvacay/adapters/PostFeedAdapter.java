package com.eldetix.qvacay.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.eldetix.qvacay.GlideApp;
import com.eldetix.qvacay.R;
import com.eldetix.qvacay.responses.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * For use in creating an adapter to display a RecyclerView of Post objects.
 */
public class PostFeedAdapter extends RecyclerView.Adapter<PostFeedAdapter.PostFeedViewHolder> {
    private static final String TAG = PostFeedAdapter.class.getSimpleName();
    private List<Post> mDataset;

    /**
     * Constructor for the class.
     *
     * @param dataset List of posts to display the data in the TextViews of.
     */
    public PostFeedAdapter(List<Post> dataset) {
        mDataset = dataset;
    }

    /**
     * Creates a new ViewHolder to use for displaying the data.
     *
     * @param parent the ViewGroup to attach the new View to once bound to the adapter.
     * @param viewType the view type of the new View.
     * @return the new ViewHolder.
     */
    @Override
    public PostFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_post, parent, false);

        // Create a new ViewHolder.
        return new PostFeedViewHolder(view);
    }

    /**
     * Gets a particular Post from mDataset and puts it in the views of holder.
     *
     * @param holder the PostFeedViewHolder that has the views to set the data in.
     * @param position the position of the element in mDataset.
     */
    @Override
    public void onBindViewHolder(PostFeedViewHolder holder, int position) {
        Log.d(TAG, "Element " + position + " set.");

        // Get the element from the dataset at this position.
        Post post = mDataset.get(position);

        // Set the username.
        holder.nameTextView.setText(post.getName());

        // Set the post date.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only the post's date is shown, for example "Mar 02, 2019"; no relative "ago" text is
        // worked out.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        // If the timestamp fails to parse, the post shows today's date.
        Date postDate = new Date();
        try {
            postDate = inputFormat.parse(post.getTimestamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeAgoTextView.setText(dateFormat.format(postDate));

        // Set the post's picture.
        Log.d(TAG, "PICTURE: " + post.getPicture());
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(100, 100);
        // Both requests target the same ImageView, and Glide cancels the first when the second
        // starts, so the full-size load with no options is the one that stays.
        GlideApp.with(holder.itemView.getContext())
                .asBitmap()
                .apply(options)
                .load(holder.itemView.getContext().getString(R.string.media_base_url) + post.getPicture())
                .into(holder.pictureImageView);
        GlideApp.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getString(R.string.media_base_url) + post.getPicture())
                .into(holder.pictureImageView);


        // Set the post's caption.
        holder.descriptionTextView.setText(post.getCaption());
    }

    /**
     * Gets the size of the dataset.
     *
     * @return the size of the dataset.
     */
    @Override
    public int getItemCount() {
        // Unlike EventFeedAdapter, this adapter throws on a null dataset instead of reporting 0.
        Log.d(TAG, "Data set length " + mDataset.size());
        return mDataset.size();
    }

    public static class PostFeedViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView timeAgoTextView;
        public ImageView pictureImageView;
        public TextView descriptionTextView;

        public PostFeedViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.poster_name_text_view);
            timeAgoTextView = view.findViewById(R.id.post_time_ago_text_view);
            pictureImageView = view.findViewById(R.id.post_picture_image_view);
            descriptionTextView = view.findViewById(R.id.post_description_text_view);
        }
    }
}
