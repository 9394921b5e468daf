/*
 * Shows VideoFoldersModel entries in list_item_playlist rows with the folder name, the number of
 * paths and a thumbnail of the first path. Rows are recycled through a ViewHolder stored as each
 * row's tag. Each folder's path list must hold at least one entry, because the thumbnail reads
 * index 0.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.VideoFoldersModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {


    private ProgressDialog mSpinner;
    private LayoutInflater inflater = null;
    private Context context;
    private ArrayList<VideoFoldersModel> foldersModel;

    public CustomAdapter(Context context, ArrayList<VideoFoldersModel> folders) {
        this.context = context;
        this.foldersModel = folders;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return foldersModel.size();
    }

    @Override
    public Object getItem(int position) {
        return foldersModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element's index, so duplicate folders share an id.
        return foldersModel.indexOf(getItem(position));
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
                    R.layout.list_item_playlist, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id
                    .tv_palyname1);
            holder.video_count = (TextView) convertView.findViewById(R.id
                    .tv_number1);

            holder.image = (ImageView) convertView.findViewById(R.id
                    .img_play1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoFoldersModel model = foldersModel.get(position);
        holder.name.setText(model.getFoldername());
        // The count is the size of the path list: a folder with three paths shows "3 videos".
        holder.video_count.setText(model.getSongspath().size() + " videos");

        // The first path is loaded as a bitmap resized to 100 by 100 pixels. An empty path list
        // makes get(0) throw IndexOutOfBoundsException out of getView.
        Glide.with(context).load(model.getSongspath().get(0)).asBitmap().override(100, 100).into(holder.image);

        return convertView;
    }

    /**
     * Holds the row's child views, found at inflate time and reused through the row's tag.
     */
    private class ViewHolder {
        TextView name, video_count;
        RelativeLayout relativeLayout;
        ImageView image;
    }
}
