package calc.app.lock.photovideo.hidernew;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
	public interface onFingerScanListener {
		void onAuthSucceed();

		void onAuthFailed();
	}

	public onFingerScanListener mListener;

	public FingerprintHandler(Context context) {
	}

	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, onFingerScanListener listener) {
		mListener = listener;
	}

	public void stopListening() {
	}

	public void resumeListening() {
	}
}
