/*
 * Shows DailymotionItem entries in list_item_dailymotion rows with the title, channel name, views
 * with a " Views" suffix, a thumbnail loaded by Glide, and a duration given in whole seconds and
 * turned into m:ss text. Rows are recycled through a ViewHolder stored as each row's tag.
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
import com.ralbeza.mxplayervideotube.model.DailymotionItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DailyMotionAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private ArrayList<DailymotionItem> dailymotionItems;
    private ProgressDialog mSpinner;

    public DailyMotionAdapter(Context context, ArrayList<DailymotionItem>
            dailymotionItems) {
        this.context = context;
        this.dailymotionItems = dailymotionItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list size is written to the error log on every call.
        Log.e("TAG","size :"+dailymotionItems.size());
        return dailymotionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return dailymotionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicate items share an id.
        return dailymotionItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated and its views cached only when no row is offered for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_dailymotion, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id
                    .tv_filename1);
            holder.duration = (TextView) convertView.findViewById(R.id
                    .video_duration);
            holder.company_name = (TextView) convertView.findViewById(R.id
                    .tv_company1);
            holder.views = (TextView) convertView.findViewById(R.id
                    .tv_views1);
            holder.image = (ImageView) convertView.findViewById(R.id
                    .img_thumb1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DailymotionItem model = dailymotionItems.get(position);

        // The duration must be a whole number of seconds. Nothing here catches a failure, so null
        // or non-numeric text throws out of getView.
        Integer durationSeconds = Integer.valueOf(model.getDuration());

        String str = "00:00";

        int minutes = durationSeconds / 60;
        // Both digits read from "00:00" are zero, so minutes and seconds pass through unchanged.
        minutes = minutes + Integer.parseInt(str.substring(0, 1));

        int seconds = durationSeconds % 60;

        seconds = seconds + Integer.parseInt(str.substring(3, 4));

        // Seconds below 10 get a leading zero: 65 gives "1:05" and 135 gives "2:15". Minutes are
        // not capped, so 3725 gives "62:05".
        String newtime = minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

        holder.duration.setText(newtime);
        holder.name.setText(model.getTitle());

        holder.company_name.setText(model.getChanelName());
        // getViews must not return null, because concat is called on its result.
        holder.views.setText(model.getViews()
                .concat(" Views"));
        Log.e("TAG","name :"+model.getTitle());
        // The progressbar drawable shows until Glide finishes loading the thumbnail into the row.
        Glide.with(context).load(model.getThumbnail()).placeholder(R.drawable.progressbar).into(holder.image);

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflate time and reused through the row's tag.
     */
    private class ViewHolder {
        TextView duration, name, views, company_name;
        ImageView image;
    }
}
