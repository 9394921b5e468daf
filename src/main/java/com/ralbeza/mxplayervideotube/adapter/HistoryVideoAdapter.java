/*
 * Turns a list of YoutubeHistoryModal entries into list rows. getView inflates or reuses a row and
 * caches its child views in a ViewHolder kept in the row tag. It then fills the row: a duration
 * turned from an ISO 8601 string or a seconds count into clock text, the title, the channel, the
 * view and like counts, a source icon picked from the video id, and a thumbnail that Picasso
 * loads. getCount, getItem and getItemId read straight from the held list.
 */
package com.ralbeza.mxplayervideotube.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryVideoAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor keeps the caller's list itself, so later additions or removals are seen by
	 * the next getCount and getView calls.
	 */
	List<YoutubeHistoryModal> rowItems;

	public HistoryVideoAdapter(Context context, List<YoutubeHistoryModal> items) {
		this.context = context;
		this.rowItems = items;
	}

	/* private view holder class */
	private static class ViewHolder {
		ImageView imageView;
		TextView txtTitle;
		TextView textDuration;
		TextView textChanelTitle;
		TextView txtviews;
		TextView likes;
		ImageView videoIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_layout2, null);
			holder = new ViewHolder();
			holder.textDuration = (TextView) convertView
					.findViewById(R.id.video_duration12);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.tv_filename12);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_thumb12);
			
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.video_icon12);
			holder.textChanelTitle = (TextView) convertView
					.findViewById(R.id.tv_company12);
			holder.txtviews = (TextView) convertView
					.findViewById(R.id.tv_views12);
			holder.likes = (TextView) convertView.findViewById(R.id.tv_likes12);
			// The holder rides in the row's tag, so a row handed back as convertView reuses these
			// lookups without calling findViewById again.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// getItem returns Object, hence the cast. A position outside the list throws from
		// List.get.
		YoutubeHistoryModal rowItem = (YoutubeHistoryModal) getItem(position);
		String newtime = "";
		String duration = rowItem.getVideoDuration();
		// Any parse failure is caught and leaves the duration text empty, e.g. a null duration.
		try {
			// ISO 8601 durations (e.g. PT1H2M3S) or a plain number of seconds
			if (duration.contains("PT")) {

				String trimmedTime1 = duration.substring(2);
				// Fill a part left out and pad one-digit seconds: "4M" -> "4M00S", "1H5S" -> "1H0M05S".
				if (!trimmedTime1.endsWith("S")) trimmedTime1 = trimmedTime1 + "0S";
				if (trimmedTime1.contains("H") && !trimmedTime1.contains("M")) trimmedTime1 = trimmedTime1.replace("H", "H0M");
				trimmedTime1 = trimmedTime1.replaceAll("(?<!\\d)(\\d)S", "0$1S");
				// Hours form, traced: "1H2M3S" is padded to "1H2M03S" and split on H into "1" and
				// "2M03S", then on M into "2" and "03S". The minutes are under 10, so the result
				// is "1:02:03".
				if (trimmedTime1.contains("H")) {
					String[] parts = trimmedTime1.split("H");
					String hours = parts[0];
					String time = parts[1];
					String[] minParts = time.split("M");
					String min = minParts[0];
					String sec = minParts[1];
					String[] seconds = sec.split("S");
					String sec1 = seconds[0];
					if (Integer.parseInt(min) < 10) {
						newtime = hours + ":" + 0 + min + ":" + sec1;
					} else {
						newtime = hours + ":" + min + ":" + sec1;
					}

				} else if (trimmedTime1.contains("M")) {
					// Minutes form: "4M13S" splits into "4" and "13S", the trailing S is cut off
					// and the one-digit minute is padded, giving "04:13".
					String[] minformat = trimmedTime1.split("M");
					String min = minformat[0];
					String sec = minformat[1];
					String sec1 = sec.substring(0, sec.length() - 1);
					if (Integer.parseInt(min) < 10) {
						newtime = "0" + min + ":" + sec1;
					} else {
						newtime = min + ":" + sec1;
					}

				} else {
					String sec1 = trimmedTime1.substring(0,
							trimmedTime1.length() - 1);
					newtime = "00:" + sec1;
				}
			} else {

				// The plain-seconds form (Vimeo and Dailymotion rows): 75 gives "1:15" and 65 gives
				// "1:05", minutes then seconds. The "00:00" digits add zero to both.
				int time = Integer.valueOf(rowItem.getVideoDuration());
				String startTime = "00:00";
				int minutes = Integer.parseInt(startTime.substring(0, 1))
						+ time / 60;
				int seconds = Integer.parseInt(startTime.substring(3, 4))
						+ time % 60;

				// Minutes get no padding here, so 600 seconds reads "10:00" and 59 reads "0:59".
				newtime = minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("TAG", "{ id is :" + rowItem.getId() + "title is :"
				+ rowItem.getTitle() + "url is :" + rowItem.getImageUrl()
				+ "  chanle  is :" + rowItem.getChanel_title() + "durataion "
				+ rowItem.getVideoDuration() + "  views  is :"
				+ rowItem.getViews() + "likes : " + rowItem.getLikes());
		// If parsing failed, newtime is still empty, which also clears a duration left on a reused
		// row.
		holder.textDuration.setText(newtime);
		holder.txtTitle.setText(rowItem.getTitle());
		// The video id picks the source icon: daily for an id holding "x5" but not "/videos",
		// vimeo for any id holding "/videos", youtube for all others. getVideoId must not be null
		// here.
		if(rowItem.getVideoId().contains("x5") && !rowItem
				.getVideoId().contains("/videos")){
			 // Each branch sets the likes visibility itself, because a reused row may carry the
			 // state another branch left on it.
			 holder.likes.setVisibility(View.INVISIBLE);
			
			 holder.txtviews.setText(rowItem.getViews().concat(" Views"));
		
			 holder.videoIcon.setImageDrawable(null);
			 holder.videoIcon.setBackgroundResource(R.drawable.daily);
		}else if(rowItem
				.getVideoId().contains("/videos")){
			 holder.videoIcon.setImageDrawable(null);
			 holder.videoIcon.setBackgroundResource(R.drawable.vimeo);
			 holder.likes.setVisibility(View.INVISIBLE);
			// A missing count, whether null or a string holding "null", shows as "0 Plays".
			if (rowItem.getViews() != null &&
					!rowItem.getViews().contains("null")) {
				holder.txtviews.setText(rowItem.getViews().concat(" Plays"));
			} else {
				holder.txtviews.setText("0".concat(" Plays"));
			}
			
		}
		else{ holder.likes.setText(rowItem.getLikes());
		 holder.likes.setVisibility(View.VISIBLE);
		 holder.videoIcon.setImageDrawable(null);
		 holder.videoIcon.setBackgroundResource(R.drawable.youtube);
			if(rowItem.getViews()!=null){
		 holder.txtviews.setText(rowItem.getViews().concat(" Views"));}
			else holder.txtviews.setText("");
		}
		
		holder.textChanelTitle.setText(rowItem.getChanel_title());

		// Picasso shows the progressbar drawable while loading and the error drawable on failure.
		// The URL has "large" swapped for "bmiddle", and getImageUrl must not be null.
		Picasso.with(holder.imageView.getContext().getApplicationContext())

		.load(rowItem.getImageUrl().replace("large", "bmiddle"))
		.placeholder(R.drawable.progressbar).error(R.drawable.error)
		.into(holder.imageView);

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
		// indexOf gives the first index of an equal item, so the id is the position itself unless
		// an equal item sits earlier, in which case both rows share that lower id.
		return rowItems.indexOf(getItem(position));
	}
}
