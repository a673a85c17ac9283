package calc.app.lock.photovideo.hidernew;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
	public interface onFingerScanListener {
		void onAuthSucceed();

		void onAuthFailed();
	}

	public onFingerScanListener mListener;
	private FingerprintManager manager;
	private FingerprintManager.CryptoObject cryptoObject;
	private CancellationSignal cancellationSignal;

	public FingerprintHandler(Context context) {
	}

	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, onFingerScanListener listener) {
		this.manager = manager;
		this.cryptoObject = cryptoObject;
		mListener = listener;
		resumeListening();
	}

	public void stopListening() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public void resumeListening() {
		cancellationSignal = new CancellationSignal();
		manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		mListener.onAuthSucceed();
	}

	@Override
	public void onAuthenticationFailed() {
		mListener.onAuthFailed();
	}
}
