/*
 * Lists intruder photos in a RecyclerView, each row showing the app name, time and image of a
 * SelfieModel. When addHeader is true, an extra blank row sits at position 0, so every data index
 * is the adapter position minus one, both when binding and on click. Tapping a row opens
 * ExpandIntruderActivity with that model's path, time, app name and data index.
 */
package com.daltenia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calc.app.lock.photovideo.hidernew.ExpandIntruderActivity;
import calc.app.lock.photovideo.hidernew.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelfieAdapter extends RecyclerView.Adapter<SelfieAdapter.MyViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private ArrayList<SelfieModel> dataSet;
    Context context;
    /**
     * When true, adapter position 0 is the blank header and position p shows dataSet[p - 1].
     */
    boolean addHeader;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvTime;
        ImageView imageView;
        int pos;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new ItemClickListener());

        }

        class ItemClickListener implements View.OnClickListener {

            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // With a header, layout position 3 maps to dataSet index 2; position 0 maps to -1
                // and is ignored below.
                int position;
                if (addHeader)
                    position = getLayoutPosition() - 1;
                else
                    position = getLayoutPosition();
                // The header row opens no photo.
                if (position < 0)
                    return;
                SelfieModel model = dataSet.get(position);
                Intent intent = new Intent(context, ExpandIntruderActivity.class);
                intent.putExtra("path", model.getPath());
                intent.putExtra("time", model.getTime());
                intent.putExtra("appName", model.getName());
                intent.putExtra("pos", position);
                // Starting an activity from a context that is not an Activity needs a new task, so
                // this flag lets the call work from any context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        }

    }


    /**
     * Keeps the caller's list itself; later changes to it show only after a notify call.
     */
    public SelfieAdapter(Context context, ArrayList<SelfieModel> data, boolean addHeader) {
        this.dataSet = data;
        this.context = context;
        this.addHeader = addHeader;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.intr_rawitem,
                parent, false);
        return new MyViewHolder(inflatedView);
    }

    /**
     * Every position reports the same type, so the header reuses the item layout and is told apart
     * only in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Every row shifts up by one, so the whole list is rebound.
     */
    public void removeHeader() {
        addHeader = false;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {
        TextView tv_appName = holder.tvTitle;
        TextView tv_time = holder.tvTime;
        ImageView imageView = holder.imageView;

        if (addHeader && isPositionHeader(listPosition)) {
            // The header row shows no photo; clear what a recycled row left in it.
            tv_appName.setText("");
            tv_time.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        SelfieModel model;
        // Subtracts one for the header row, matching the click handler.
        if (addHeader)
            model = dataSet.get(listPosition - 1);
        else
            model = dataSet.get(listPosition);

        tv_appName.setText("This guy is trying to break in your " + model.getName() + " security. we catch him.");
        tv_time.setText(model.getTime());
        Glide.with(context).load(model.getPath()).centerCrop().into(imageView);

    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 4 photos with a header give a count of 5.
        return addHeader ? dataSet.size() + 1 : dataSet.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == dataSet.size() + 1;
    }


}
