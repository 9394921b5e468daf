/*
 * Binds an ArrayList of RowItem entries to rows inflated from list_item_layouttt, with the same
 * row logic as ListVideoAdapter. getView reuses a row through the ViewHolder in its tag and turns
 * an ISO 8601 duration into clock text. It fills title, likes, views and a channel name capped at
 * 15 characters, and Picasso loads the thumbnail. A null duration or like count shows "0".
 * getCountView sends a Volley GET for one video id to the YouTube Data API videos endpoint and
 * reads statistics and content details from the reply.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListVideoAdapter2 extends BaseAdapter {

	private Context context;
	private ProgressDialog mSpinner;
	/**
	 * Kept by reference from the constructor; getCount and getView read its current contents on
	 * every call.
	 */
	private ArrayList<RowItem> rowItems;

	public ListVideoAdapter2(Context context, ArrayList<RowItem> rowItems) {
		this.context = context;
		this.rowItems = rowItems;
	}

	/* private view holder class */
	private static class ViewHolder {
		ImageView imageView;
		TextView txtTitle;
		TextView textDuration;
		TextView textChanelTitle;
		TextView txtviews;
		TextView likes;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_layouttt, null);
			holder = new ViewHolder();
			holder.textDuration = (TextView) convertView
					.findViewById(R.id.video_duration);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.tv_filename1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_thumb1);
			holder.textChanelTitle = (TextView) convertView
					.findViewById(R.id.tv_company1);
			holder.txtviews = (TextView) convertView
					.findViewById(R.id.tv_views1);
			holder.likes = (TextView) convertView.findViewById(R.id.tv_likes1);
			// With the holder in the tag, a reused row needs no further findViewById calls.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Throws if the position is outside the list.
		RowItem rowItem = rowItems.get(position);
		// The two-character prefix is removed before the try block, so a non-null duration shorter
		// than that throws uncaught.
		if (rowItem.getDuration() != null) {
			// strip the ISO 8601 "PT" prefix
			String dur = rowItem.getDuration().substring(2);
			// Fill a part left out and pad one-digit seconds: "4M" -> "4M00S", "1H5S" -> "1H0M05S".
			if (!dur.endsWith("S")) dur = dur + "0S";
			if (dur.contains("H") && !dur.contains("M")) dur = dur.replace("H", "H0M");
			dur = dur.replaceAll("(?<!\\d)(\\d)S", "0$1S");

			String newtime = "";
			// After stripping, "1H12M30S" becomes "1:12:30", "4M13S" becomes "04:13" and "45S"
			// becomes "00:45". A failure, such as a non-number part, is caught and shows an empty
			// duration.
			try {
				// Example: "10H3S" becomes "10H0M03S" after padding, so hours are "10", minutes
				// "0" padded to "00" and seconds "03", giving "10:00:03".
				if (dur.contains("H")) {
					
						String[] parts = dur.split("H");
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
					
				} else if (dur.contains("M")) {
					
						String[] minformat = dur.split("M");
						String min = minformat[0];
						String sec = minformat[1];
						// Drops the trailing S: "13S" leaves "13".
						String sec1 = sec.substring(0, sec.length() - 1);
						if (Integer.parseInt(min) < 10) {
							newtime = "0" + min + ":" + sec1;
						} else {
							newtime = min + ":" + sec1;
						}
					
				} else {
					String sec1 = dur.substring(0, dur.length() - 1);
					newtime = "00:" + sec1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
			// Always set once a duration exists, so a failed parse leaves the text empty and no
			// stale value stays on a reused row.
			holder.textDuration.setText(newtime);
		}
		else holder.textDuration.setText("0");
		Log.e("TAG", "p :" + position +"{ id is :" + rowItem.getVideoId()
				+ "title is :" + rowItem.getTitle() + "url is :"
				+ rowItem.getImageUrl() + "  chanle  is :"
				+ rowItem.getChanelTitle() + "durataion "
				+ rowItem.getDuration() + "  views  is :" + rowItem.getViews()
				+ "likes : " + rowItem.getLikes() + "");

		holder.txtTitle.setText(rowItem.getTitle());
		if (rowItem.getLikes()!=null) {
		holder.likes.setText(rowItem.getLikes());}
		else holder.likes.setText("0");
		// A null view count makes concat throw. It is caught, and the text is cleared so a
		// recycled row does not keep another video's count.
		try {
			holder.txtviews.setText(rowItem.getViews().concat(" Views"));
		} catch (Exception e) {
			e.printStackTrace();
			holder.txtviews.setText("");
		}
		holder.textChanelTitle.setText(rowItem.getChanelTitle());
		// A name of 15 or more characters shows only its first 15; shorter names show whole. A
		// null name would throw.
		if (rowItem.getChanelTitle().length() >= 15) {
			holder.textChanelTitle.setText(rowItem.getChanelTitle().substring(
					0, 15));
		} else
			holder.textChanelTitle.setText(rowItem.getChanelTitle());

		// While Picasso loads the thumbnail the progressbar drawable shows, and the error drawable
		// replaces it on failure. The URL gets "bmiddle" in place of "large".
		Picasso.with(holder.imageView.getContext().getApplicationContext())

		.load(rowItem.getImageUrl().replace("large", "bmiddle"))
				.placeholder(R.drawable.progressbar).error(R.drawable.error)
				.into(holder.imageView);

		return convertView;
	}

	@Override
	public int getCount() {
		// Logs the size on each call.
		Log.e("TAG", "size is :" + rowItems.size());
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Equal items share the first index found, so duplicates get the lower id; otherwise this
		// is the position.
		return rowItems.indexOf(getItem(position));
	}

	/**
	 * Requests the statistics and contentDetails of one video from the YouTube Data API v3 videos
	 * endpoint. The listeners below are called later by Volley.
	 */
	private void getCountView(String id, final ViewHolder holder) {
		Map<String, String> jsonParams = new HashMap<String, String>();

		JsonObjectRequest postRequest = new JsonObjectRequest(
				Request.Method.GET,
				"https://www.googleapis.com/youtube/v3/videos?part=statistics,contentDetails&id="
						+ id + "&key=YOUR_YOUTUBE_API_KEY",
				new JSONObject(jsonParams),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						Log.e("response message  = ",
								"" + response.toString());

						// For each item it reads likeCount, viewCount and duration. The first
						// missing field throws, ends the loop, and the exception is swallowed.
						try {

							String kind = response.getString("kind");
							JSONArray items = response.getJSONArray("items");
							for (int i = 0; i < items.length(); i++) {
								JSONObject c = items.getJSONObject(i);
								JSONObject subobj = c
										.getJSONObject("statistics");

								String likeCount = subobj
										.getString("likeCount");

								String viewCount = subobj
										.getString("viewCount");
								String duration = c.getJSONObject(
										"contentDetails").getString("duration");

								
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged.
						Log.e("response====================", "" + error);

					}

				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// Headers carry a JSON content type and a user agent taken from the http.agent
				// system property.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("User-agent", System.getProperty("http.agent"));

				return headers;
			}
		};
		// Caching is disabled, so repeated calls for the same id each hit the network.
		postRequest.setShouldCache(false);
		// Each call builds its own RequestQueue before adding the request.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.add(postRequest);

	}
}
