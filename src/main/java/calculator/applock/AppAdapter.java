package calculator.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.AppListElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Rows of ListApplicationActivity: a header at 0, Wi-Fi at 1 and Bluetooth at 2 (the positions
 * the activity mirrors into wifiLock and btLock), a header at 3, then the launchable apps by
 * name. The list is loaded in the background with each state from DBHelper, then
 * onLoadComplete is reported.
 */
public class AppAdapter extends BaseAdapter {
	/** The names Wi-Fi and Bluetooth are stored under, as WifiBluetoothReceiver passes them. */
	public static final String PACKAGE_WIFI = "com.wifi";
	public static final String PACKAGE_BT = "com.bt";

	public interface OnEventListener {
		void onLoadComplete();

		void onDirtyStateChanged(boolean goDirty);
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<AppListElement> mItems = new ArrayList<AppListElement>();
	private OnEventListener mListener;

	public AppAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		new LoadAppsTask().execute();
	}

	public void setOnEventListener(OnEventListener listener) {
		mListener = listener;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mItems.get(position).isApp();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.applist_item, parent, false);
		}
		AppListElement element = mItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.applist_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.applist_item_name);
		ImageView image = (ImageView) convertView.findViewById(R.id.applist_item_image);
		name.setText(element.title);
		name.setTypeface(element.isApp() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
		icon.setImageDrawable(element.icon);
		icon.setVisibility(element.isApp() ? View.VISIBLE : View.GONE);
		image.setVisibility(element.isApp() ? View.VISIBLE : View.GONE);
		image.setImageResource(element.locked ? R.drawable.locked : R.drawable.unlock);
		return convertView;
	}

	ArrayList<AppListElement> loadApps() {
		PackageManager pm = mContext.getPackageManager();
		ArrayList<String> lockedList = new DBHelper(mContext).getApsHasStateTrue();
		ArrayList<AppListElement> list = new ArrayList<AppListElement>();
		list.add(new AppListElement("Special", null, null, false, AppListElement.TYPE_HEADER));
		list.add(new AppListElement("Wi-Fi", PACKAGE_WIFI, null, lockedList.contains(PACKAGE_WIFI),
				AppListElement.TYPE_ITEM));
		list.add(new AppListElement("Bluetooth", PACKAGE_BT, null, lockedList.contains(PACKAGE_BT),
				AppListElement.TYPE_ITEM));
		list.add(new AppListElement("Applications", null, null, false, AppListElement.TYPE_HEADER));

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<AppListElement> apps = new ArrayList<AppListElement>();
		// One row per package; this app itself is not offered.
		HashSet<String> seen = new HashSet<String>();
		seen.add(mContext.getPackageName());
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			String packageName = info.activityInfo.packageName;
			if (seen.add(packageName)) {
				apps.add(new AppListElement(info.loadLabel(pm).toString(), packageName, info.loadIcon(pm),
						lockedList.contains(packageName), AppListElement.TYPE_ITEM));
			}
		}
		Collections.sort(apps, new TitleComparator());
		list.addAll(apps);
		return list;
	}

	class TitleComparator implements Comparator<AppListElement> {
		@Override
		public int compare(AppListElement a, AppListElement b) {
			return a.title.compareToIgnoreCase(b.title);
		}
	}

	class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppListElement>> {
		@Override
		protected ArrayList<AppListElement> doInBackground(Void... voids) {
			return loadApps();
		}

		@Override
		protected void onPostExecute(ArrayList<AppListElement> list) {
			mItems = list;
			notifyDataSetChanged();
			if (mListener != null) {
				mListener.onLoadComplete();
			}
		}
	}
}
