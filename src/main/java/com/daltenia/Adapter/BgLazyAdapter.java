/*
 * Lists background images from BgImageModel entries with the view-holder pattern: a cell is
 * inflated once, tagged with its holder and reused. Available items load their full imageUrl
 * through Glide with the download overlay hidden; unavailable ones load thumbUrl and show
 * flDownload. The image height is set from Utils.screenHeight only when a cell is first created.
 */
package com.daltenia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import calc.app.lock.photovideo.hidernew.R;

import com.bumptech.glide.Glide;
import com.daltenia.AppLock.BgImageModel;
import com.daltenia.AppLock.Utils;

import java.util.ArrayList;

public class BgLazyAdapter extends BaseAdapter{
    
    private Activity activity;
    private ArrayList<BgImageModel> data;
    /**
     * Static, so each new adapter overwrites it with an inflater from its own activity.
     */
    private static LayoutInflater inflater=null;
    public BgLazyAdapter(Activity a, ArrayList<BgImageModel> d, String tags) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
   
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // Only new cells get a holder and the fixed height; recycled cells reuse both through the
        // tag.
        if(convertView==null){
            vi = inflater.inflate(R.layout.raw_item_bg, null);
            holder=new ViewHolder();
            holder.image=(ImageView)vi.findViewById(R.id.iv1);
            holder.flDownload=(FrameLayout)vi.findViewById(R.id.flDownload);
            // Height is Utils.screenHeight scaled by 320/800, for example 1600 -> 640 px. Multiplying first
            // keeps integer precision: 1000*320/800 = 400.
            holder.image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,Utils.screenHeight* 320/800));
            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder) vi.getTag();
        }
        BgImageModel im=(BgImageModel) getItem(position);
        String strUrl;
        if(im.isAvailable)strUrl=im.imageUrl;
        else strUrl=im.thumbUrl;
        // Glide bound to the activity follows its lifecycle, and loading into a recycled ImageView
        // replaces that view's earlier request.
        Glide.with(activity).load(strUrl).into(holder.image);
        // The overlay shows exactly when the full image is not yet available, matching the
        // thumbnail choice above.
        holder.flDownload.setVisibility(im.isAvailable?View.GONE:View.VISIBLE);

        return vi;
    }

    class ViewHolder{
        ImageView image;
        FrameLayout flDownload;
    }
}
