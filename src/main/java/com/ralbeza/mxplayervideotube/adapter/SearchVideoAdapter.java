/*
 * Builds the rows of a video search result list from a list of SearchModelItem. Each row shows a
 * formatted duration, a title, a channel name, a view or play count and a Picasso-loaded
 * thumbnail. The category string passed to the constructor decides which site icon is shown and
 * whether a likes count appears. Durations come either as "PT"-style strings such as "PT1H5M30S"
 * or as plain seconds, and both are turned into colon-separated text. Recycled row views keep
 * their child views in a ViewHolder stored as the view's tag.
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
import com.ralbeza.mxplayervideotube.model.SearchModelItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchVideoAdapter extends BaseAdapter{
	Context context ;
	/**
	 * Kept by reference without copying, so getCount and getItem read whatever the list holds at
	 * each call.
	 */
	ArrayList<SearchModelItem> rowItems ;
	/**
	 * Compared against "dailymotion" and "vimeo" in getView, with every other value taking the
	 * YouTube path; it must be non-null because equals is called on it.
	 */
	private String category;

	private ProgressDialog mSpinner;

	public SearchVideoAdapter(Context context , ArrayList<SearchModelItem> rowItems,String category)
	{
		this.context = context;
		this.rowItems = rowItems;

		this.category = category;

	}

	@Override
	public int getCount() {
		return rowItems.size() ;
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so if two entries are equal they share the id
		// of the earlier one.
		return rowItems.indexOf(getItem(position)) ;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A row is inflated only when no recycled view is offered; otherwise the holder comes from
		// the tag, so findViewById runs once per inflated view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_layout2, null);
			holder = new ViewHolder();
			holder.textDuration = (TextView) convertView
					.findViewById(R.id.video_duration12);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.tv_filename12);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_thumb12);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon12);
			holder.textChanelTitle = (TextView) convertView
					.findViewById(R.id.tv_company12);
			holder.txtviews = (TextView)convertView.findViewById(R.id.tv_views12);
			holder.likes = (TextView)convertView.findViewById(R.id.tv_likes12);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchModelItem rowItem = (SearchModelItem) getItem(position);
		// newtime starts empty and each branch assigns it only at its end, so a failed parse
		// leaves the duration field blank.
		String string,newtime = "";
		string = rowItem.getDurations();
		try{
			// Trace for "PT1H5M30S": after the cut it is "1H5M30S", hours "1", minutes "5",
			// seconds "30", and because 5 < 10 it becomes "1:05:30".
			if (string.contains("PT")){
				string = string.substring(2);  		//it cuts 2 characters (PT) from string  2h3m36s	0h8m26s
				// Fill a part left out and pad one-digit seconds: "4M" -> "4M00S", "1H5S" -> "1H0M05S".
				if (!string.endsWith("S")) string = string + "0S";
				if (string.contains("H") && !string.contains("M")) string = string.replace("H", "H0M");
				// The lookbehind pads only a lone digit before S, so "4M5S" becomes "4M05S" while
				// "4M15S" is unchanged.
				string = string.replaceAll("(?<!\\d)(\\d)S", "0$1S");

				if(string.contains("H")){        // contain 5h24m50s or 4h19m9s
					String parts[] = string.split("H");   // splits the string on h: 5,24m50s or 4,19m9s
					String hours = parts[0];  //hours
					String sec = parts[1];   //24m50s or 19m9s
					String minParts[] = sec.split("M");          //24,50s or 19,9s
					String minutes = minParts[0];   //24 or 19
					// A string with no seconds, like "1H5M", already has "00S" from the fill above.
					String secs1 = minParts.length > 1 ? minParts[1] : "0S";    //50s or 9s
					String secParts[] = secs1.split("S");    //50 or 9
					String seconds = secParts[0];
					if(Integer.parseInt(minutes) < 10)  //{0h5m6s}
						newtime = hours +":0"+ minutes +":"+ seconds ;
					else                            //{0h15m36s}
						newtime = hours +":"+ minutes +":"+ seconds ;
				} else if(string.contains("M")){
					// Trace for "PT4M5S": it becomes "4M05S", splits into "4" and "05S", the
					// trailing S is dropped, and the minutes are padded to give "04:05".
					String part[] = string.split("M");
					String min = part[0];
					String sec = part[1];
					sec = sec.substring(0, sec.length()-1);
					if(Integer.parseInt(min) < 10)
						newtime = "0"+ min +":"+ sec;
					else
						newtime = min +":"+ sec;
				}  else{
					// A seconds-only value such as "PT7S" reaches here as "07S" and gives "00:07".
					String sec = string.substring(0, string.length()-1);
					newtime = "00:"+ sec;
				}
			} else {
				// plain duration in seconds
				int time=Integer.valueOf(rowItem.getDurations()),min;
				String startTime="00:00";
				// Both startTime digits parse to 0, so 754 seconds gives "12:34" and 65 gives "1:05".
				min=((time/60)+Integer.parseInt(startTime.substring(0, 1)));
				time=(time%60)+Integer.parseInt(startTime.substring(3,4));
				newtime = min +":"+ (time < 10 ? "0" : "") + time;
			}
		}catch (Exception e){
			// A null duration also ends up here, because contains is called on it at the start of
			// the try.
			e.printStackTrace();
		}

		holder.textDuration.setText(newtime);
		holder.txtTitle.setText(rowItem.getTitles());

		// The checks for dailymotion and vimeo rows skip the likes count, and those rows hide the
		// likes view.
		if (category.equals("dailymotion")){
			holder.likes.setVisibility(View.INVISIBLE);
			// Unlike the other branches, this one does not check for a null view count before
			// concat.
			holder.txtviews.setText(rowItem.getViewss().concat(" Views"));
			holder.videoIcon.setImageDrawable(null);
			holder.videoIcon.setBackgroundResource(R.drawable.daily);
		}
		else if (category.equals("vimeo")){
			holder.videoIcon.setImageDrawable(null);
			holder.videoIcon.setBackgroundResource(R.drawable.vimeo);
			holder.likes.setVisibility(View.INVISIBLE);
			// A missing count and a count whose text contains "null" both show "0 Plays".
			if (rowItem.getViewss() != null && !rowItem.getViewss().contains("null")){
				holder.txtviews.setText(rowItem.getViewss().concat(" Plays"));
			}else {
				holder.txtviews.setText("0".concat(" Plays"));
			}
		}
		else {
			// Only the default category fills in the likes text and makes it visible.
			holder.likes.setText(rowItem.getLikess());
			holder.likes.setVisibility(View.VISIBLE);
			holder.videoIcon.setImageDrawable(null);
			holder.videoIcon.setBackgroundResource(R.drawable.youtube);
			// Views are shown only when views, likes and duration are all non-null.
			if (rowItem.getViewss() != null && rowItem.getLikess() != null && rowItem.getDurations() != null){
				holder.txtviews.setText(rowItem.getViewss().concat(" Views"));
			} else holder.txtviews.setText("");
		}

		holder.textChanelTitle.setText(rowItem.getChanelTitles());

		// "large" in the thumbnail URL is replaced by "bmiddle" before loading; the progress
		// drawable shows while loading and the error drawable shows if the load fails.
		Picasso.with(holder.imageView.getContext().getApplicationContext())
				.load(rowItem.getThumbnails().replace("large","bmiddle"))
				.placeholder(R.drawable.progressbar)
				.error(R.drawable.error)
				.into(holder.imageView);

		return convertView;
	}




	/**
	 * Holds the seven child views of one row so recycled rows can skip the lookups.
	 */
	private static class ViewHolder {
		ImageView imageView;
		ImageView videoIcon;
		TextView textDuration;
		TextView txtTitle;
		TextView textChanelTitle;
		TextView txtviews;
		TextView likes;
	}

}
