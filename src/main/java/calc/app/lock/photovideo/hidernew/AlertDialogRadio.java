package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Lets the user pick the face-down action. Argument "position" is the current choice; OK hands
 * the checked one to the activity's AlertPositiveListener.
 */
public class AlertDialogRadio extends DialogFragment {
	public interface AlertPositiveListener {
		void onPositiveClick(int position);
	}

	AlertPositiveListener alertPositiveListener;
	int position;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		alertPositiveListener = (AlertPositiveListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		String[] actions = { getString(R.string.action_close_app),
				getString(R.string.action_another_app),
				getString(R.string.action_website) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Material_Light_Dialog_Alert);
		builder.setTitle("Face down action");
		builder.setSingleChoiceItems(actions, position, new ChoiceClickListener());
		builder.setPositiveButton("OK", new PositiveClickListener());
		builder.setNegativeButton("CANCEL", null);
		return builder.create();
	}

	class ChoiceClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			position = which;
		}
	}

	class PositiveClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			alertPositiveListener.onPositiveClick(position);
		}
	}
}
