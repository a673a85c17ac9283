package calc.app.lock.photovideo.hidernew;

import android.app.DialogFragment;

public class AlertDialogRadio extends DialogFragment {
	public interface AlertPositiveListener {
		void onPositiveClick(int position);
	}
}
