/*
 * Fills a ListView with account menu rows, each showing a title from a string resource and an
 * optional icon from a MyAccountItem. getView reuses a recycled row when it gets one and inflates
 * the layout otherwise, then binds the item at that position. Each bound row is tagged with its
 * item's string resource id, so the row itself carries which menu entry it is.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import clients.topazdev.R;
import clients.topazdev.models.MyAccountItem;

import java.util.ArrayList;

public class MyAccountListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created on the first getView from the stored context and kept afterwards.
     */
    private LayoutInflater inflater;
    private ArrayList<MyAccountItem> items;

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
        View divider;
    }

    public MyAccountListAdapter(Context context, ArrayList<MyAccountItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the positions.
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (contentView == null)
            contentView = inflater.inflate(R.layout.list_item_my_account, parent, false);

        // A fresh holder on every call; it is not kept in the row's tag, which holds the string id
        // instead.
        ViewHolder holder = new ViewHolder();
        holder.iconView = (ImageView) contentView.findViewById(R.id.menu_icon);
        holder.titleView = (TextView) contentView.findViewById(R.id.menu_title);
        holder.divider = contentView.findViewById(R.id.divider);

        MyAccountItem item = items.get(position);

        if (item != null) {
            // An image id of zero means no icon, and GONE hides the image view so it takes no
            // space.
            if (item.getImageId() != 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getResources().getDrawable(item.getImageId()));
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            String title = this.context.getResources().getString(item.getStringId());

            holder.titleView.setText(title);
            holder.divider.setVisibility(View.VISIBLE);
            // A null item leaves a recycled row with its previous content and tag.
            contentView.setTag(item.getStringId());
        }

        return contentView;
    }
}
