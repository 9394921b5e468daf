/*
 * Fills a list view with rows built from AllModelItem entries, one row per list element in the
 * order given. getView inflates list_item_layout2 only when no row is offered for reuse, caches
 * its child views in a ViewHolder stored as the row's tag, and then fills in the title, channel,
 * views, likes, an icon and a thumbnail. The duration becomes clock text, parsed either from a
 * PT-prefixed string or from a plain count of seconds. getCount, getItem and getItemId all read
 * the list given to the constructor, which is held by reference rather than copied.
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
import com.ralbeza.mxplayervideotube.model.AllModelItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllVideoAdapter extends BaseAdapter {

    Context context;
    /**
     * Positions passed to getView, getItem and getItemId index straight into this list.
     */
    ArrayList<AllModelItem> rowItems;
    private ProgressDialog mSpinner;

    public AllVideoAdapter(Context context, ArrayList<AllModelItem> items) {
        this.context = context;
        this.rowItems = items;
    }

    /* private view holder class */
    private static class ViewHolder {
        /**
         * These child views are found once, when the row is inflated, so recycled rows skip
         * findViewById.
         */
        TextView textDuration;
        TextView txtTitle;
        TextView txtviews;
        TextView textChanelTitle;
        TextView likes;
        ImageView imageView;
        ImageView videoIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This stays empty when parsing fails, so a bad duration shows blank text and the row is
        // still drawn.
        String newtime = "";
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached. Otherwise the holder stored earlier as the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_layout2, null);
            holder = new ViewHolder();
            holder.textDuration = (TextView) convertView.findViewById(R.id
                    .video_duration12);
            holder.txtTitle = (TextView) convertView.findViewById(R.id
                    .tv_filename12);
            holder.imageView = (ImageView) convertView.findViewById(R.id
                    .img_thumb12);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id
                    .video_icon12);
            holder.textChanelTitle = (TextView) convertView.findViewById(R.id
                    .tv_company12);
            holder.txtviews = (TextView) convertView.findViewById(R.id
                    .tv_views12);
            holder.likes = (TextView) convertView.findViewById(R.id
                    .tv_likes12);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllModelItem rowItem = rowItems.get(position);

        String duration = rowItem.getDuration();

        try {

            // In the PT-prefixed form, such as "PT4M13S", the two prefix characters are dropped
            // and the H, M and S parts become clock text.
            if (duration.contains("PT")) {

                String string = duration.substring(2);
                // Fill a part left out and pad one-digit seconds: "4M" -> "4M00S", "1H5S" -> "1H0M05S".
                if (!string.endsWith("S")) string = string + "0S";
                if (string.contains("H") && !string.contains("M")) string = string.replace("H", "H0M");
                string = string.replaceAll("(?<!\\d)(\\d)S", "0$1S");

                // With hours, "1H5S" is first padded to "1H0M05S" and then split into hours 1,
                // minutes 0 and seconds 05, giving "1:00:05". Minutes below 10 get a leading zero;
                // hours do not.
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

                    // With minutes and seconds only, "4M13S" splits into minute 4 and "13S". The
                    // trailing S is cut, and the result is "04:13".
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
                    // With seconds only, "45S" gives "00:45".
                    String substring = string.substring(0, string.length() - 1);
                    newtime = "00:" + substring;
                }
            } else {

                // Otherwise the duration is whole seconds: "135" gives 2 minutes and 15 seconds,
                // shown as "2:15". Minutes are never folded into hours, so 3725 gives "62:05".
                Integer durationSeconds = Integer.valueOf(rowItem.getDuration());

                String str = "00:00";

                int minutes = durationSeconds / 60;
                // Both digits read from "00:00" are zero, so these additions leave minutes and
                // seconds unchanged.
                minutes = minutes + Integer.parseInt(str.substring(0, 1));

                int seconds = durationSeconds % 60;

                seconds = seconds + Integer.parseInt(str.substring(3, 4));

                newtime = minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

            }
        } catch (Exception e) {
            // A null or malformed duration, which throws a NullPointerException,
            // NumberFormatException or index error, lands here, and newtime stays empty.
            e.printStackTrace();
        }

        // Every field of the row is written to the error log under the TAG tag, each time the row
        // is bound.
        Log.e("TAG", "{ id is :" + rowItem.getId() + "title is :" + rowItem.getTitle() + "url is :" + rowItem.getThumbnail() + "  chanle  is :" + rowItem.getChanelTitle() + "durataion " + rowItem.getDuration() + "  views  is :" + rowItem.getViews() + "likes : " + rowItem.getLikes());

        holder.textDuration.setText(newtime);

        holder.txtTitle.setText(rowItem.getTitle());

        // The id picks the icon and decides how views and likes appear. The checks run in this
        // order, so an id containing both "x5" and "/videos" takes the second branch.
        if (rowItem.getId().contains("x5") && !rowItem.getId().contains
                ("/videos")) {
            holder.likes.setVisibility(View.INVISIBLE);
            holder.txtviews.setText(rowItem.getViews().concat(" Views"));
            // Clearing the image lets the background drawable set next show through, including on
            // a recycled row that held another icon.
            holder.videoIcon.setImageDrawable(null);
            holder.videoIcon.setBackgroundResource(R.drawable.daily);
        } else if (rowItem.getId().contains("/videos")) {
            holder.videoIcon.setImageDrawable(null);
            holder.videoIcon.setBackgroundResource(R.drawable.vimeo);
            holder.likes.setVisibility(View.INVISIBLE);
            // A missing count, or one whose text contains "null", shows "0 Plays". A present count
            // is shown without any suffix.
            if (rowItem.getViews() != null && !rowItem.getViews().contains
                    ("null"))

                holder.txtviews.setText(rowItem.getViews());
            else
                holder.txtviews.setText("0".concat(" Plays"));

        } else {
            holder.likes.setText(rowItem.getLikes());
            // The likes view is made visible again because a recycled row may come from a branch
            // above that hid it.
            holder.likes.setVisibility(View.VISIBLE);
            holder.videoIcon.setImageDrawable(null);
            holder.videoIcon.setBackgroundResource(R.drawable.youtube);
            holder.txtviews.setText(rowItem.getViews()
                    .concat(" Views"));
        }

        holder.textChanelTitle.setText(rowItem.getChanelTitle());

        // Each "large" in the thumbnail URL becomes "bmiddle" before loading. The progressbar
        // drawable shows while loading and the error drawable shows if loading fails. The request
        // uses the application context.
        Picasso.with(holder.imageView.getContext().getApplicationContext())
                .load(rowItem.getThumbnail().replace("large","bmiddle")).placeholder(R.drawable.progressbar).error(R.drawable.error).into(holder.imageView);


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
        // indexOf returns the first equal element, so duplicate items all get the id of the first
        // one.
        return rowItems.indexOf(getItem(position));
    }

}
