package calculator.applock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AppAdapter extends BaseAdapter {
	public interface OnEventListener {
		void onLoadComplete();

		void onDirtyStateChanged(boolean goDirty);
	}

	public AppAdapter(Context context) {
	}

	public void setOnEventListener(OnEventListener listener) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
