package clients.topazdev.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that can show an error like an edit text, and an optional hint (android:hint in the
 * layout). With a hint, position 0 is the hint row and the adapter's items follow from position 1,
 * so setSelection(adapterPosition + 1) selects an item and getSelectedItemPosition() is the
 * adapter position + 1; the hint row is reported to the listener as onNothingSelected.
 */
public class MaterialSpinner extends AppCompatSpinner {
    private CharSequence mHint;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mHint = ta.getText(0);
        ta.recycle();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(mHint == null ? adapter : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (mHint == null) {
            super.setOnItemSelectedListener(listener);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    listener.onNothingSelected(parent);
                } else {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * null clears the error. The error stays with the selected item's view, so choosing another
     * item or setting another adapter drops it.
     */
    public void setError(CharSequence error) {
        View selectedView = getSelectedView();
        if (selectedView instanceof TextView) {
            ((TextView) selectedView).setError(error);
        }
    }

    /**
     * Puts the hint before the items of the given adapter. The hint row is the adapter's first
     * row with the hint as its text, so the adapter's views must be text views.
     */
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter mAdapter;

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? mHint : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                TextView hintView = (TextView) mAdapter.getView(0, convertView, parent);
                hintView.setText(mHint);
                return hintView;
            }
            return mAdapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                TextView hintView = (TextView) mAdapter.getDropDownView(0, convertView, parent);
                hintView.setText(mHint);
                return hintView;
            }
            return mAdapter.getDropDownView(position - 1, convertView, parent);
        }
    }
}
