/*
 * Shows Commentsmodel entries as rows with the author name, an avatar, HTML-rendered text and an
 * age such as "3 hours ago". For each row, getView formats the current time in GMT in a shape
 * getTimeDifferenceYoutube can cut apart. It passes that string and the comment's time to the
 * method, which trims both to whole seconds, subtracts them and keeps the largest non-zero unit.
 * Rows are recycled through a ViewHolder stored as each row's tag.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.Commentsmodel;
import com.ralbeza.mxplayervideotube.util.CircleImageView;
import com.bumptech.glide.Glide;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CommentsAdapter extends BaseAdapter {

    private ProgressDialog mSpinner;
    Context context;
    ArrayList<Commentsmodel> rowItems;

    public CommentsAdapter(Context context, ArrayList<Commentsmodel> items) {
        this.context = context;
        this.rowItems = items;

    }


    /* private view holder class */
    private static class ViewHolder {
        TextView name;
        TextView date;
        CircleImageView imageView;
        TextView text;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_comments, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_comm_name);
            holder.text = (TextView) convertView.findViewById(R.id.tv_comm_text);
            holder.date = (TextView) convertView.findViewById(R.id.tv_comm_time);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id
                    .userIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Commentsmodel rowItem = rowItems.get(position);

        // The quoted T and Z are literal text, and the GMT zone makes the digits UTC. This yields
        // a date, "T", HH:mm:ss.SSS and "Z".
        SimpleDateFormat sdf = new SimpleDateFormat
                ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String strDate = sdf.format(new Date());

        // The age is recomputed on every bind, so a row's age text advances when the row is
        // redrawn.
        String timedifference = getTimeDifferenceYoutube(rowItem.getTime(), strDate);


        holder.date.setText(timedifference);


        // asBitmap makes Glide decode a still bitmap for the avatar, with the progressbar drawable
        // shown while loading.
        Glide.with(context).load(rowItem.getImageUri()).asBitmap().placeholder(R.drawable.progressbar).into(holder.imageView);

        holder.name.setText(rowItem.getName());

        // The comment text is parsed as HTML, so tags and entities render as formatting and
        // characters.
        holder.text.setText(Html.fromHtml(rowItem.getText()));


        return convertView;
    }


    /**
     * Both strings must hold a "T" between the date and the time, with at least eight time
     * characters after it. Otherwise the exception is caught and null is returned.
     */
    private String getTimeDifferenceYoutube(String commentTime, String now) {
        String datevalue = null;

        try {

            String[] split = commentTime.split("T");

            String date1 = split[0];
            // Only HH:mm:ss is kept, dropping fractions and any zone suffix, so the joined text
            // fits the yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf parses.
            String time1 = split[1].substring(0, 8);

            String dateStart = date1.concat(" ").concat(time1);

            String[] anothersplit = now.split("T");
            String date2 = anothersplit[0];
            String time2 = anothersplit[1].substring(0, 8);

            String dateStop = date2.concat(" ").concat(time2);
            // Both stamps are parsed in the same default zone, so the zone cancels out of the
            // difference.
            Timestamp ts1 = Timestamp.valueOf(dateStart);
            Timestamp ts2 = Timestamp.valueOf(dateStop);

            long milliseconds = ts2.getTime() - ts1.getTime();
            // The difference is split into whole hours, leftover minutes and leftover seconds:
            // 3700 seconds gives 1 hour, 1 minute and 40 seconds.
            int seconds = (int) (milliseconds / 1000);
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            seconds = (seconds % 3600) % 60;
            // A day or more shows whole days, counted from the time passed, not the day of month.
            if (hours >= 24) {
                int datediff = hours / 24;

                datevalue = String.valueOf(datediff).concat(" days ago");

            } else {
                // Only the largest non-zero unit is shown: 3700 seconds reads "1 hours ago" and
                // 125 seconds reads "2 minutes ago". 90061 seconds reaches 25 hours, so it reads
                // "1 days ago".
                if (hours != 0) {
                    datevalue = String.valueOf(hours).concat(" hours ago");
                } else if (minutes != 0) {
                    datevalue = String.valueOf(minutes).concat(" minutes ago");
                } else {
                    datevalue = String.valueOf(seconds).concat(" seconds ago");

                }
            }
            return datevalue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datevalue;
    }

    private String getTimeDifferenceVimeo(String date1, String date2) {

        Timestamp ts1 = Timestamp.valueOf(date1);
        Timestamp ts2 = Timestamp.valueOf(date2);
        String datevalue = null;
        long milliseconds = ts2.getTime() - ts1.getTime();
        int seconds = (int) milliseconds / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = (seconds % 3600) % 60;
        if (ts1.getDate() != ts2.getDate()) {
            int datediff;
            if (ts1.getDate() < ts2.getDate())
                datediff = ts2.getDate() - ts1.getDate();
            else
                datediff = ts1.getDate() - ts2.getDate();

            datevalue = String.valueOf(datediff).concat(" days ago");

        } else {
            if (hours != 0) {
                datevalue = String.valueOf(hours).concat(" hours ago");
                if (datevalue.contains("-")) {

                    datevalue = datevalue.substring(1, datevalue.length() - 1);
                }
            } else if (minutes != 0) {
                datevalue = String.valueOf(minutes).concat(" minutes ago");
            } else {
                datevalue = String.valueOf(seconds).concat(" seconds ago");
            }
        }
        return datevalue;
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
        // indexOf returns the first matching index, so duplicate comments share an id.
        return rowItems.indexOf(getItem(position));
    }

}
