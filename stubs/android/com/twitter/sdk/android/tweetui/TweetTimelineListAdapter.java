// Stand-in for the tweet kit's TweetTimelineListAdapter (that kit is not served).
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a timeline's tweets as text rows. It loads the timeline on the main thread right after it
 * is built and then tells its observers, whether tweets came or the load failed.
 */
public class TweetTimelineListAdapter extends BaseAdapter {
    private static final String TAG = "TweetTimelineListAdapter";
    private final Context context;
    private final List<Tweet> tweets = new ArrayList<>();

    private TweetTimelineListAdapter(Context context, final UserTimeline timeline) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                timeline.load(new Callback<List<Tweet>>() {
                    @Override
                    public void success(Result<List<Tweet>> result) {
                        tweets.addAll(result.data);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.w(TAG, exception.getMessage());
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(tweets.get(position).text);
        return row;
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;
        private Callback<Tweet> actionCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        /**
         * Would get the outcome of actions on a tweet (such as liking it); the plain text rows
         * offer none, so it is never called.
         */
        public Builder setOnActionCallback(Callback<Tweet> actionCallback) {
            this.actionCallback = actionCallback;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
