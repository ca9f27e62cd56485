/*
 * Binds transaction records into a timeline of RecyclerView rows, each showing either an earned
 * entry or a played entry. The adapter keeps the list it is given, and both getItemCount and every
 * bind read that list directly. onBindViewHolder picks the side from the sign of the points, fills
 * the date through setDate, and then hands off to setVerticalBar for the connector artwork.
 * ViewHolder looks up the views of one inflated row once, so binding does no lookups.
 */
package clients.topazdev.adapters;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.R;
import clients.topazdev.models.TransactionInfo;

import java.util.List;

public class PlayOrParkPointsAdapter extends RecyclerView.Adapter<PlayOrParkPointsAdapter.ViewHolder> {

    private static final String TAG = "CustomAdapter";

    /**
     * Held as given, not copied, so later changes to this list show only once the RecyclerView
     * rebinds the affected rows.
     */
    private List<TransactionInfo.TransactionData> mDataSet;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View earnedView;
        private final TextView earnedPoints;
        private final TextView earnedDate;
        private final View  playedView;
        private final TextView playedPoints;
        private final TextView playedDate;

        private final ImageView verticalBarTop;
        private final ImageView verticalBar;
        private final ImageView verticalBarBottom;

        /**
         * Each row layout holds both an earned half and a played half, and binding switches which
         * one is visible instead of inflating different layouts.
         */
        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
                }
            });

            earnedView = view.findViewById(R.id.earnedLayout);
            earnedPoints = view.findViewById(R.id.earnedPoints);
            earnedDate = view.findViewById(R.id.earnedDate);
            playedView = view.findViewById(R.id.playedLayout);
            playedPoints = view.findViewById(R.id.playedPoints);
            playedDate = view.findViewById(R.id.playedDate);

            verticalBarTop = view.findViewById(R.id.vertical_bar_extra_top);
            verticalBar = view.findViewById(R.id.vertical_bar);
            verticalBarBottom = view.findViewById(R.id.vertical_bar_extra_bottom);
        }

    }

    public PlayOrParkPointsAdapter(List<TransactionInfo.TransactionData> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_play_or_park_points_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Only a strictly positive amount counts as earned; zero and negative amounts go to the
        // played side, so -25 shows there as "25 Points" and 0 as "0 Points".
        boolean earned = mDataSet.get(position).getPoints() > 0;

        if (earned) {
            viewHolder.earnedPoints.setText(mDataSet.get(position).getPoints() + " Points");
            setDate(viewHolder.earnedDate, position);
            viewHolder.earnedView.setVisibility(View.VISIBLE);
            // The unused half is made INVISIBLE rather than GONE, so it still takes its space and
            // each half keeps its place in the row.
            viewHolder.playedView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.earnedView.setVisibility(View.INVISIBLE);
            viewHolder.playedPoints.setText(Math.abs(mDataSet.get(position).getPoints()) + " Points");
            setDate(viewHolder.playedDate, position);
            viewHolder.playedView.setVisibility(View.VISIBLE);
        }

        setVerticalBar(viewHolder, position, earned);
    }

    private void setVerticalBar(ViewHolder viewHolder, final int position, boolean earned) {

        // The first row gets the extra top segment and the last row the extra bottom one, while
        // middle rows hide both extras; a one-item list matches only the first branch.
        if (position == 0) {
            viewHolder.verticalBarTop.setVisibility(View.VISIBLE);
        } else if (position == mDataSet.size() - 1){
            viewHolder.verticalBarBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verticalBarTop.setVisibility(View.GONE);
            viewHolder.verticalBarBottom.setVisibility(View.GONE);
        }

        // The bar drawable follows the same earned flag as the text, so the bar and the visible
        // half always agree.
        if (earned) {
            Drawable draw = ResourcesCompat.getDrawable(viewHolder.verticalBar.getResources(), R.drawable.bar_green_plus, null);
            viewHolder.verticalBar.setBackground(draw);
        } else {
            Drawable draw = ResourcesCompat.getDrawable(viewHolder.verticalBar.getResources(), R.drawable.bar_blue_minus, null);
            viewHolder.verticalBar.setBackground(draw);
        }

    }

    // Shows the date part of the transaction timestamp as dd-MM-yyyy
    private void setDate(TextView textView, int position) {
        // Keeps the part before "T" of a timestamp shaped like YYYY-MM-DDThh:mm, splits it on "-"
        // and writes the three pieces in reverse, giving DD-MM-YYYY; a date part with fewer than
        // two dashes makes index 2 throw ArrayIndexOutOfBoundsException.
        String date = mDataSet.get(position).getTransDate().split("T")[0];
        String[] datesplit = date.split("-");
        textView.setText(datesplit[2] + "-" + datesplit[1] + "-" + datesplit[0]);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
