/*
 * Fills a list of Vimeo results from VimeoItem objects, showing title, channel name, a play count
 * and a Glide thumbnail. Durations arrive as whole seconds and are formatted as minutes and
 * zero-padded seconds. Row views are reused when the list offers one, with their child views
 * cached in a ViewHolder tag.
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
import com.ralbeza.mxplayervideotube.model.VimeoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VimeoAdapter extends BaseAdapter{
  private Context context ;
  private ArrayList<VimeoItem> vimeoItems ;
  private LayoutInflater inflater=null ;
  private ProgressDialog mSpinner;

  public VimeoAdapter(Context context, ArrayList<VimeoItem> vimeoItems) {
    this.context = context;
    this.vimeoItems = vimeoItems;
    inflater = ( LayoutInflater )context.
	    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return vimeoItems.size();
  }

  @Override
  public Object getItem(int position) {
     return vimeoItems.get(position) ;
  }

  @Override
  public long getItemId(int position) {
    // indexOf finds the first equal item, so equal entries report the same id.
    return vimeoItems.indexOf(getItem(position));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder = null;
	  LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflates and looks up the child views only for a new row; a recycled row supplies its holder
    // through the tag.
    if (convertView == null) {
    	convertView = mInflater.inflate(R.layout.list_item_vimeo, null);
    	holder = new ViewHolder();
    	holder.name = (TextView)convertView.findViewById(R.id.tv_filename1);
    	holder.duration=(TextView)convertView.findViewById(R.id.video_duration);
		  holder.chanelName=(TextView)convertView.findViewById(R.id.tv_company1);
    	holder.views=(TextView)convertView.findViewById(R.id.tv_views1);
    	holder.image=(ImageView)convertView.findViewById(R.id.img_thumb1);
    	convertView.setTag(holder);
    } else {

    	holder = (ViewHolder)convertView.getTag();
    }

      VimeoItem vimeoItem = vimeoItems.get(position);
      // The duration must be a whole number of seconds; a null or non-numeric value throws from
      // getView, because nothing here catches it.
      int time = Integer.valueOf(vimeoItem.getDuration());

	  String startTime="00:00";
	  // Both startTime digits parse to 0, so 754 seconds gives "12:34" and 65 gives "1:05".
	  int min = ((time / 60) + Integer.parseInt(startTime.substring(0, 1)));
	  time = (time % 60) + Integer.parseInt(startTime.substring(3, 4));
      // Minutes are not capped at 59, so 3700 seconds gives 61 minutes and 40 seconds, shown as
      // "61:40".
      String newtime = min +":"+ (time < 10 ? "0" : "") + time;
      holder.duration.setText(newtime);
	  holder.chanelName.setText(vimeoItem.getChanelName());

       holder.name.setText(vimeoItem.getTitle());

	  // A null count and a count whose text contains "null" both fall back to "0 Plays".
	  if (vimeoItem.getViews() != null && !vimeoItem.getViews().contains("null")){
		  holder.views.setText(vimeoItem.getViews().concat(" Plays"));
	  }else {
	  	holder.views.setText("0".concat(" Plays"));
	  }

    // The progress drawable shows in the image view while Glide fetches the thumbnail URL.
    Glide.with(context).load(vimeoItem.getThumbnail()).placeholder(R.drawable.progressbar).into(holder.image);

	  return convertView ;
  }

  /**
   * Caches the five child views that getView fills for each row.
   */
  private class ViewHolder{
     TextView name ;
     TextView duration;
	 TextView chanelName;
     TextView views;
     ImageView image ;
  }
}
