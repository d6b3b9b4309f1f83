/*
 * Backs a list of plain strings with one padded TextView per row. The row whose index equals
 * selected gets the press text color on the bg background, and every other row gets unpress on
 * white.
 */
package com.valbetec.wyfly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.Utils;

/**
 * One TextView a row; the selected row is marked.
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private String[] data;
    /**
     * Set only in the constructor, so setdata keeps the same index marked, and a value outside 0
     * to length-1 marks no row.
     */
    private int selected;

    public AddressAdapter(Context context, String[] data, int selected) {
        this.context = context;
        this.data = data;
        this.selected = selected;
    }

    /**
     * The array must not be null, because getCount reads its length on the redraw that
     * notifyDataSetChanged triggers.
     */
    public void setdata(String[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // Padding is applied only to new views, because a recycled convertView already has it.
        if (textView == null) {
            textView = new TextView(context);
            int padding = Utils.dip2px(context, 12);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(data[position]);
        // Both colors are set again on every bind, because a recycled view may still carry the
        // marked colors of another row.
        textView.setTextColor(context.getResources().getColor(position == selected ? R.color.press : R.color.unpress));
        textView.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.bg : android.R.color.white));
        return textView;
    }
}
