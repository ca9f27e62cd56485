/*
 * Renders drawer menu rows from DrawerMenuItem entries, each with an optional icon, a title, a
 * count badge and a divider. getView inflates a row only when none is recycled, looks up its child
 * views again on every call, and fills them from the item at that position.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clients.topazdev.R;

class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem>
{
	/**
	 * Used for inflation and for badge drawables and dimensions; textViewResourceId goes only to
	 * the superclass.
	 */
	private Context context;

	// constructor
	public DrawerMenuAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh holder on each call, not stored on the row, so it only groups the lookups below.
		ViewHolder holder = new ViewHolder();

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_drawer_menu, parent, false);
		}

		holder.iconView = convertView.findViewById(R.id.menu_icon);
		holder.titleView = convertView.findViewById(R.id.menu_title);
		holder.badgeLayout = convertView.findViewById(R.id.notificationBadgeLayout);
		holder.badgeValue = convertView.findViewById(R.id.notificationBadge);
		holder.divider = convertView.findViewById(R.id.divider);
		DrawerMenuItem menuItem = getItem(position);

		if (menuItem != null)
		{
			// An image id of 0 means no icon; the view is then GONE so it takes no space.
			if (menuItem.getImageId() != 0)
			{
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageDrawable(getContext().getResources().getDrawable(menuItem.getImageId()));
			}
			else
			{
				holder.iconView.setVisibility(View.GONE); // hide image if ImageId is 0
			}

			int badgeCount = menuItem.getBadgeCount();
			// Counts above 99 use the large circle sized to wrap content so three or more digits
			// fit; 1 to 99 use the fixed nav_drawer_badge_size circle. Zero or negative counts
			// make the badge INVISIBLE, which keeps its space in the row.
			if (badgeCount > 0)
			{
				if (menuItem.getBadgeCount() > 99)
				{
					holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_shape_large));
					holder.badgeLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.badgeLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_shape));
					holder.badgeLayout.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.nav_drawer_badge_size);
					holder.badgeLayout.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.nav_drawer_badge_size);
				}
				holder.badgeValue.setText(String.valueOf(menuItem.getBadgeCount()));
				holder.badgeLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.badgeLayout.setVisibility(View.INVISIBLE);
			}

			String drawerTitle = getContext().getResources().getString(menuItem.getStringId());
			if (drawerTitle != null)
			{
				holder.titleView.setText(drawerTitle);
			}
			// Divider shows only on the last three rows: with 10 items, positions 7, 8 and 9 show
			// it and 0 to 6 hide it.
			if (position < (getCount() - 3))
				holder.divider.setVisibility(View.INVISIBLE);
			else
				holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Groups the row's child views for one getView call.
	 */
	static class ViewHolder
	{
		ImageView iconView;
		TextView titleView;
		RelativeLayout badgeLayout;
		TextView badgeValue;
		View divider;
	}
}
