/*
 * Lists VideosModell entries, each row showing the title, the duration text as given and a Glide
 * thumbnail. The thumbnail is loaded from getFirstVideo as a bitmap at 100 by 100 pixels. The list
 * passed in is held directly, and getCount and getItem read from it.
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
import com.ralbeza.mxplayervideotube.model.VideosModell;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter{

    private Context vContext;

    private List<VideosModell> newList;
    ArrayList<String> namelist;

    public VideoAdapter(Context context, List<VideosModell> videos) {

        newList = videos;
        vContext = context;

    }

    public int getCount() {
        return newList.size();
    }

    public Object getItem(int position) {
        return newList.get(position);
    }

    public long getItemId(int position) {
        // The row position serves as the id, so ids follow the list order rather than the items.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // rows are always inflated fresh, convertView is not reused
        View rowView = null;
        ViewHolder holder = null;
        if (rowView == null) {
            // Passing parent with false uses the parent's layout parameters without attaching the
            // row, leaving the ListView to add it.
            rowView = LayoutInflater.from(vContext).inflate(R.layout.local_list_layout, parent, false);
            holder = new ViewHolder();

            holder.txtTitle = (TextView) rowView.findViewById(R.id.tv_file_name);
            holder.txtSize = (TextView) rowView.findViewById(R.id.tv_duration);
            holder.thumbImage = (ImageView) rowView.findViewById(R.id.img_thumb);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        VideosModell videosModell = newList.get(position);
        holder.txtTitle.setText(videosModell.getTitle());

        // The duration string is shown unchanged, with none of the formatting the other adapters
        // apply.
        holder.txtSize.setText(videosModell.getDuration());

        // The progress drawable shows until the bitmap is ready, and override fixes the decoded
        // size at 100 by 100 pixels.
        Glide.with(vContext)
                .load(videosModell.getFirstVideo())
                .asBitmap()
                .placeholder(R.drawable.progressbar)
                .override(100, 100)
                .into(holder.thumbImage);

        return rowView;
    }

    /**
     * Holds the three child views of a row that getView fills in.
     */
    private static class ViewHolder {
        ImageView thumbImage;
        TextView txtTitle;
        TextView txtSize;
    }

}
