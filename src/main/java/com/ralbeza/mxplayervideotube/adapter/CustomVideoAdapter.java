/*
 * Shows RowItem entries in list_item_layout rows with the title, channel, likes, views, a duration
 * turned into clock text, and a thumbnail. getView recycles rows through a ViewHolder stored as
 * each row's tag. The duration is read only in the PT-prefixed form. Missing likes show "0", and a
 * missing image URL shows the progressbar drawable.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomVideoAdapter extends BaseAdapter {

    Context context;
    ArrayList<RowItem> rowItems;
    private ProgressDialog mSpinner;

    public CustomVideoAdapter(Context context, ArrayList<RowItem> items) {
        this.context = context;
        this.rowItems = items;
    }

    /* private view holder class */
    private static class ViewHolder {
        TextView textDuration;
        TextView txtTitle;
        TextView txtviews;
        TextView textChanelTitle;
        TextView likes;
        ImageView imageView;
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
                    R.layout.list_item_layout, null);
            holder = new ViewHolder();
            holder.textDuration = (TextView) convertView.findViewById(R.id
                    .video_duration);
            holder.txtTitle = (TextView) convertView.findViewById(R.id
                    .tv_filename1);
            holder.imageView = (ImageView) convertView.findViewById(R.id
                    .img_thumb1);
            holder.textChanelTitle = (TextView) convertView.findViewById(R.id
                    .tv_company1);
            holder.txtviews = (TextView) convertView.findViewById(R.id
                    .tv_views1);
            holder.likes = (TextView) convertView.findViewById(R.id
                    .tv_likes1);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        RowItem rowItem = rowItems.get(position);

        String string = null;
        // A null duration skips parsing and leaves the duration view's text as it was.
        if (rowItem.getDuration() != null) {
            string = rowItem.getDuration();
            // The two-character prefix is dropped, turning "PT4M13S" into "4M13S". This runs
            // outside the try, so a string shorter than two characters throws out of getView.
            string = string.substring(2);
            // Fill a part left out and pad one-digit seconds: "4M" -> "4M00S", "1H5S" -> "1H0M05S".
            if (!string.endsWith("S")) string = string + "0S";
            if (string.contains("H") && !string.contains("M")) string = string.replace("H", "H0M");
            string = string.replaceAll("(?<!\\d)(\\d)S", "0$1S");
            String newtime = "";
            try {
                // In the hours form, "2H30M" is padded to "2H30M00S" and split into 2, 30 and 00,
                // giving "2:30:00". Minutes under 10 get a leading zero.
                if (string.contains("H")) {

                    String[] split = string.split("H");
                    String hours = split[0];
                    String minute = split[1];

                    String[] split1 = minute.split("M");
                    String min = split1[0];
                    String sec = split1[1];

                    String[] split2 = sec.split("S");
                    String s = split2[0];

                    if (Integer.parseInt(min) < 10) {
                        newtime = hours + ":0" + min + ":" + s;
                    } else {
                        newtime = hours + ":" + min + ":" + s;
                    }

                } else if (string.contains("M")) {

                    // In the minutes form, "12M7S" is padded to "12M07S", giving minute 12 and
                    // "07S", shown as "12:07".
                    String[] split = string.split("M");
                    String minute = split[0];
                    String sec = split[1];

                    String substring = sec.substring(0, sec.length() - 1);

                    if (Integer.parseInt(minute) < 10) {
                        newtime = "0" + minute + ":" + substring;
                    } else {
                        newtime = minute + ":" + substring;
                    }
                } else {
                    // With seconds only, "9S" is padded to "09S", giving "00:09".
                    String substring = string.substring(0, string.length() - 1);
                    newtime = "00:" + substring;
                }
            } catch (Exception e) {
                // A part that fails to parse leaves newtime empty, so the row shows blank duration
                // text.
                e.printStackTrace();
            }
            holder.textDuration.setText(newtime);
        }
        holder.txtTitle.setText(rowItem.getTitle());

        // Missing likes are written as "0", so a recycled row does not keep another item's count.
        if(rowItem.getLikes()!=null) {
            holder.likes.setText(rowItem.getLikes());
        } else {
            holder.likes.setText("0");
        }


        if (rowItem.getViews() != null) {
            holder.txtviews.setText(rowItem.getViews()
                    .concat(" Views"));
        }

        holder.textChanelTitle.setText(rowItem.getChanelTitle());

        // Each "large" in the URL becomes "bmiddle" before loading, with the progressbar drawable
        // while loading and the error drawable on failure. Without a URL the progressbar drawable
        // is set directly, which also replaces a thumbnail left by a recycled row.
        if (rowItem.getImageUrl() != null) {
            Picasso.with(holder.imageView.getContext().getApplicationContext())
                    .load(rowItem.getImageUrl().replace("large","bmiddle")).placeholder(R.drawable.progressbar).error(R.drawable.error).into(holder.imageView);
        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.progressbar));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicate items share an id.
        return rowItems.indexOf(getItem(position));
    }

}
