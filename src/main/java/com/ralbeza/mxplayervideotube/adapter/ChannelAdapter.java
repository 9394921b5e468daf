/*
 * Shows ChannelItem entries as rows holding a name and a thumbnail from list_item_channel, using
 * one inflater fetched in the constructor. Rows are recycled, but their child views are looked up
 * again on every getView call.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.ChannelItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private ArrayList<ChannelItem> channelItems;
    private ProgressDialog mSpinner;

    public ChannelAdapter(Context context, ArrayList<ChannelItem> items) {
        this.context = context;
        this.channelItems = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The size is written to the error log on each call.
        Log.e("TAG", "size is :" + channelItems.size());
        return channelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return channelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when no old row is offered for reuse. A reused row is
        // refilled below.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.list_item_channel,
                    null);
        }
        TextView name = (TextView) vi.findViewById(R.id.tv_channel_name1);

        ImageView image = (ImageView) vi.findViewById(R.id.img_channel1);

        final ChannelItem model = (ChannelItem) getItem(position);

        name.setText(model.getTitle());

        // Glide loads the thumbnail, showing the progressbar drawable until it finishes. The
        // request is bound to the adapter's context.
        Glide.with(context).load(model.getThumbnail()).placeholder(R.drawable.progressbar).into(image);

        Log.e("TAG", "name is :" + model.getTitle());
        return vi;
    }


}
