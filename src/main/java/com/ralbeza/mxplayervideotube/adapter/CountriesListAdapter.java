/*
 * Feeds the rows of a country list. getCount comes from names alone, so flags needs at least as
 * many entries as names, or getView fails at the first missing index. getItem returns the name and
 * getItemId the position. getView inflates a row only when no recycled view is offered and keeps a
 * ViewHolder in that row's tag. Recycled rows reuse the holder and skip the findViewById lookups.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;

/**
 * Rows of the region picker: the flag at position i of flags beside the name at position i of
 * names. Both arrays must be in the same order.
 */
public class CountriesListAdapter extends BaseAdapter {

    /**
     * Fetched once in the constructor and reused by every getView call.
     */
    private LayoutInflater inflater = null;
    private Context context;
    private String[] names;
    private Integer[] flags;

    public CountriesListAdapter(Context context, String[] names, Integer[] flags) {
        this.context = context;
        this.names = names;
        this.flags = flags;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_country, parent, false);
            holder = new ViewHolder();
            holder.flag = (ImageView) convertView.findViewById(R.id.img_country_flag);
            holder.name = (TextView) convertView.findViewById(R.id.txt_country_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(names[position]);
        holder.flag.setImageResource(flags[position]);
        return convertView;
    }

    /**
     * Caches a row's two child views so that rebinding a recycled row only sets the text and the
     * image.
     */
    private class ViewHolder {
        ImageView flag;
        TextView name;
    }
}
