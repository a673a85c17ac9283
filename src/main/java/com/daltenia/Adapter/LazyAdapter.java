package com.daltenia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import calc.app.lock.photovideo.hidernew.ImageModel;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Rows of a vault folder: name, and a Glide thumbnail for images and videos. The row layout is the
 * static layout (raw_item_list or raw_item_grid), set before the adapter is built. While
 * isFilledView is false the rows being laid out fade in; the first layout pass sets it.
 * With foldersOnly (the move screen) files are dimmed and no selection toggles are shown.
 */
public class LazyAdapter extends BaseAdapter {
	public static int layout;
	public static boolean isFilledView;

	private class ViewHolder {
		TextView tvName;
		ImageView ivThumb;
		CheckBox cbSelect;
	}

	Activity activity;
	ArrayList<ImageModel> list;
	ArrayList<ImageModel> selected = new ArrayList<ImageModel>();
	boolean foldersOnly;
	int visibility = View.GONE;
	LayoutInflater inflater;

	public LazyAdapter(Activity activity, ArrayList<ImageModel> list, boolean foldersOnly) {
		this.activity = activity;
		this.list = list;
		this.foldersOnly = foldersOnly;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Shows (View.VISIBLE) or hides (View.GONE) the selection toggles of every row. */
	public void setVisible(int visibility) {
		this.visibility = visibility;
	}

	public void setItemSelected(int position) {
		ImageModel model = list.get(position);
		if (!selected.contains(model)) {
			selected.add(model);
		}
	}

	public void clearSelection() {
		selected.clear();
	}

	/** The selected entries still in the list, in list order. */
	public ArrayList<ImageModel> getSelectedModel() {
		ArrayList<ImageModel> models = new ArrayList<ImageModel>();
		for (ImageModel model : list) {
			if (selected.contains(model)) {
				models.add(model);
			}
		}
		return models;
	}

	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageModel model : getSelectedModel()) {
			paths.add(model.path);
		}
		return paths;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) vi.findViewById(R.id.tvName);
			holder.ivThumb = (ImageView) vi.findViewById(R.id.ivThumb);
			holder.cbSelect = (CheckBox) vi.findViewById(R.id.cbSelect);
			// The toggle reads its row from the tag set on every bind, so recycled rows act on
			// their current item.
			holder.cbSelect.setOnClickListener(new SelectClickListener());
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		ImageModel model = list.get(position);
		holder.tvName.setText(model.fileName);
		holder.tvName.setTypeface(Utils.tf);

		if (model.isMedia) {
			// A Drawable rather than a resource id: Glide loads ids through AppCompat, which the app
			// does not ship.
			Drawable error = ContextCompat.getDrawable(activity,
					model.type == Utils.VIDEO_TYPE ? R.drawable.error_video : R.drawable.error_image);
			Glide.with(activity).load(model.path).centerCrop().placeholder(error).error(error)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivThumb);
		} else {
			Glide.with(activity).clear(holder.ivThumb);
			holder.ivThumb.setImageResource(model.isFile ? android.R.drawable.ic_menu_edit
					: R.drawable.locked);
		}

		holder.cbSelect.setTag(model);
		holder.cbSelect.setChecked(selected.contains(model));
		holder.cbSelect.setVisibility(foldersOnly ? View.GONE : visibility);
		vi.setAlpha(foldersOnly && model.isFile ? 0.4f : 1f);

		if (!isFilledView) {
			vi.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
			// Set after this layout pass, so only the first screen of rows fades in.
			parent.post(new Runnable() {
				@Override
				public void run() {
					isFilledView = true;
				}
			});
		}
		return vi;
	}

	class SelectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			ImageModel model = (ImageModel) view.getTag();
			if (((CheckBox) view).isChecked()) {
				if (!selected.contains(model)) {
					selected.add(model);
				}
			} else {
				selected.remove(model);
			}
		}
	}
}
