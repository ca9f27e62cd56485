/*
 * Shows inbox messages in a RecyclerView, one row per CommunicationContentData, and records each
 * message as read in shared preferences. onCreateViewHolder inflates the row layout, and the
 * ViewHolder looks up its three text views once. onBindViewHolder fills those views from the item
 * at the bound position and turns the creation timestamp into relative "time ago" text.
 * onViewAttachedToWindow adds the row's message id to the stored read set, so a message counts as
 * read when its row reaches the window rather than when it is bound. The constructor keeps the
 * given list and context as fields for the adapter's whole life.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.R;
import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class InboxDataAdapter extends RecyclerView.Adapter<InboxDataAdapter.ViewHolder> {

    /**
     * Backing list, read by position in binding and attach callbacks; getItemCount reports its
     * size.
     */
    private List<CommunicationIContent.CommunicationContentData> mListCommunicationContentData;
    private Context mContext;

    public InboxDataAdapter(List<CommunicationIContent.CommunicationContentData> listCommunicationContentData,
                            Context iContext) {
        mListCommunicationContentData = listCommunicationContentData;
        mContext = iContext;
    }

    @Override
    public InboxDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View messageView = inflater.inflate(R.layout.inbox_list_item, parent, false);
        return new ViewHolder(messageView);

    }

    @Override
    public void onBindViewHolder(InboxDataAdapter.ViewHolder viewHolder,
                                 int position) {
        CommunicationIContent.CommunicationContentData communicationData = mListCommunicationContentData.get(position);
        // The pattern takes seconds-precision timestamps with a literal T and no zone or fraction.
        // Text that does not match is logged, and the time-ago text is cleared.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Date d = null;
        try {
            d = format.parse(communicationData.getDateCreated());
            // The creation instant in epoch milliseconds; TimeUtils works out the elapsed time.
            final long createdMillis = d.getTime();
            viewHolder.tvTimeAgo.setText(TimeUtils.getTimeAgo(createdMillis, mContext));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.tvTimeAgo.setText("");
        }

        // Leading and trailing whitespace is trimmed from the subject only; the message body is
        // shown as given.
        viewHolder.tvSubject.setText(communicationData.getSubject().trim());
        viewHolder.tvText.setText(communicationData.getMessage());


    }

    @Override
    public void onViewAttachedToWindow(InboxDataAdapter.ViewHolder holder) {
        // The holder's current adapter position picks the item whose id is recorded.
        int position = holder.getAdapterPosition();
        // The id is turned into a string because the stored read set holds strings.
        String messageId = String.valueOf(
                mListCommunicationContentData.get(position).getMessageId());
        Set<String> set = SharedPreferenceUtils.getMessageReadSet(mContext.getApplicationContext());
        // The contains check skips the write for ids already recorded, so a message seen many
        // times keeps one entry.
        if (!set.contains(messageId)) {
            SharedPreferenceUtils.addStringToMessageReadSet(mContext.getApplicationContext(), messageId);
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mListCommunicationContentData.size();
    }

    /**
     * Caches the row's views so binding does not search the view tree each time a row is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTimeAgo,tvSubject,tvText;


        public ViewHolder(View itemView) {
            super(itemView);

            tvTimeAgo=(TextView) itemView.findViewById(R.id.tvTimeAgo);
            tvSubject=(TextView) itemView.findViewById(R.id.tvSubject);
            tvText=(TextView) itemView.findViewById(R.id.tvText);

        }
    }

}
