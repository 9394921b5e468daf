/*
 * Binds an ArrayList of PlayListItem entries to rows inflated from list_item_playlist. Each row
 * shows the title, the value from getViews with " videos" appended, and a thumbnail that Glide
 * loads. getView reuses rows and keeps their child views in a ViewHolder stored in the row tag;
 * getCount, getItem and getItemId read the held list.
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
import com.ralbeza.mxplayervideotube.model.PlayListItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

	private Context context;
	private ProgressDialog mSpinner;

	private ArrayList<PlayListItem> playListItems;
	private LayoutInflater inflater = null;

	public PlaylistAdapter(Context context,
			ArrayList<PlayListItem> playListItems) {

		this.context = context;
		
		this.playListItems=playListItems;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class ViewHolder {

		TextView name, video_count;
		ImageView image;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_playlist, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_palyname1);
			holder.video_count = (TextView) convertView
					.findViewById(R.id.tv_number1);
			holder.image = (ImageView) convertView.findViewById(R.id.img_play1);
			// Kept in the tag so a reused row skips these findViewById lookups.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		PlayListItem model = playListItems.get(position);

		holder.name.setText(model.getTitle());
		// getViews must not be null; "12" displays as "12 videos".
		holder.video_count.setText((model.getViews()).concat(" videos"));
		// Glide shows the progressbar drawable until the thumbnail is loaded into the image view.
		Glide.with(context).load(model.getThumbnail())
				.placeholder(R.drawable.progressbar).into(holder.image);

		return convertView;
	}

	@Override
	public int getCount() {
		return playListItems.size();
	}
	

	@Override
	public Object getItem(int position) {
		return playListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Gives the first index of an equal item, which is the position unless a duplicate sits
		// earlier.
		return playListItems.indexOf(getItem(position));
	}
}
