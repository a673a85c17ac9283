/*
 * Runs a calculator screen that also gates a hidden locker. Digit and operator buttons build an
 * operand string and running totals, and every change to the display is compared with the stored
 * password. A match opens the locker screen, and the password's reverse opens the app lock list.
 * Settings can instead require the equals key, a shake seen by the nested ShakeDetector, or a
 * fingerprint check backed by a keystore cipher. Shared preferences carry the password, colour,
 * first-run and shake flags between this screen, its dialog and the sensor listeners. Interstitial
 * ads load at start, reload after each close, and show when the screen pauses or hands off.
 */
package calc.app.lock.photovideo.hidernew;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import calculator.applock.ListApplicationActivity;

import com.daltenia.Adapter.Color_Adapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Keeps all calculator state in plain fields that the click handlers change. The handlers also
 * call each other: each operator calls onClickListenerEqual, which calls the pending operator's
 * handler with a null view. Any change to one handler must keep press, sum, result, result_mul and
 * result_div in step.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Calculator_Activity extends Activity {

    /**
     * Shows the pending left operand and operator, such as "5 +". Equals and reset clear it.
     */
    TextView tvTemp;
    /**
     * Static so the static displayInterstitial can reach it. It stays null until LoadFullscreenAds
     * runs at the end of onCreate, and each ad close replaces it with a newly loaded ad.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Alias under which generateKey stores the AES key and cipherInit reads it back, so both must
     * use the same value.
     */
    private static final String KEY_NAME = "sample_key";
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * Kept as a field so onResume can restart fingerprint authentication with the same wrapped
     * cipher.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Stays null unless fingerprint unlock is enabled and cipherInit succeeded. onResume and
     * onPause test it before touching it.
     */
    FingerprintHandler helper;
    Exception lastException;
    RelativeLayout rlAns;
    Vibrator vb;
    public SensorManager senSensorManager;
    public Sensor senAccelerometer;
    /**
     * Read once in onCreate from the "shake" preference. When true, typing the password only arms
     * shake detection instead of opening the locker.
     */
    Boolean shak;
    /**
     * When true, the display watcher opens nothing, and only the equals handler compares the
     * display with the password.
     */
    boolean needEqual;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Dialog dialog;
    RelativeLayout rlColorDialog;
    Color_Adapter adpt;
    /**
     * Palette shown in the colour dialog as packed ARGB ints. The tapped grid position indexes
     * this array directly, so the adapter must show the entries in this order.
     */
    int color1[] = {-14521120, -1092784, -1294214, -5552196, -12627531,
            -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440,
            -13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922,
            -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190,
            -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540,
            -14606047, -16728155};

    private static String LICENSE_KEY;
    private static String MERCHANT_ID;
    private static String PRODUCT_ID = "";
    /**
     * The display. Every setText on it runs the password watcher installed in onCreate, including
     * results written by the operator handlers.
     */
    EditText etResult;
    /**
     * Running total for addition and subtraction. It starts at 0, and multiply and divide also
     * overwrite it, so all operators continue from one value.
     */
    Float result = 0.0f;
    /**
     * Running quotient. The divide handler reads 1.0 as "no quotient yet", so reset must restore
     * exactly 1.0.
     */
    Float result_div = 1.0f;
    /**
     * Running product. It starts at 1.0 so the first multiplication by x yields x.
     */
    Float result_mul = 1.0f;
    Float mPlusValue;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
    Button buttonReset, buttonDel;
    ImageView buttonEqual;
    Button buttonPlus, buttonMinus, buttonMultiply, buttonDivide;
    /**
     * Last operator pressed ('+', '-', '*', '/'), '=' after equals, or ' ' after reset. It starts
     * as the zero char. Digit handlers reset the whole calculation when it holds '='.
     */
    char press;
    String EditTextMsg;
    float floatEditTextMsg;
    String one, two, three, four, five, six, seven, eight, nine, zero, plus, minus, multiply, divide, equal, reset, del;
    /**
     * Text of the operand being typed. Empty means no digits since the last operator, and each
     * operator handler tests this to decide whether to fold in a new value.
     */
    String sum = "";
    String oneAgain = "";
    String twoAgain = "";
    String threeAgain = "";
    String fourAgain = "";
    String fiveAgain = "";
    String sixAgain = "";
    String sevenAgain = "";
    String eightAgain = "";
    String nineAgain = "";
    /**
     * Password compared with the display. It loads from "mpass" with "0000" as fallback, and is
     * replaced by the value the set-password screen returns.
     */
    String mPass;
    String mPassReverse; //reversed password, opens the app lock
    int sumZero;
    int pressCount = 1; //press counter
    int dec_flag = 0; //decimal flag
    public Integer countOne = 0;
    /**
     * 0 until the first division loads its dividend, then 1 until reset.
     */
    int divideCount = 0;
    /**
     * Request code linking the set-password launch in onCreate to its branch in onActivityResult.
     */
    int REQ_SET_PASSWORD = 143;

    @SuppressLint({"NewApi", "WrongConstant"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences and the editor are fetched first because the colour, password, shake and
        // fingerprint steps below all read or write them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();

        // Keeps the screen on and hides the status bar while the calculator is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_calc);

        // Asks only for permissions not yet granted. The request is asynchronous, so setup
        // continues without waiting for the answer.
        getPermission();

        MobileAds.initialize(this, getString(R.string.app_id));

        // Fills Utils static fields before later steps use them: the shared typeface, the private
        // locker directories under the app files dir, and an app-named folder on external storage.
        Utils.tf = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        tvTemp = (TextView) findViewById(R.id.tvTempText);
        Utils.TMP_DIRECTORY = getFilesDir() + "/locker1762";
        Utils.fileDirs = getFilesDir() + "/locker1762";
        Utils.appDirPath =
                Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

        Utils.getStaticNightMode(getApplicationContext());

        rlAns = (RelativeLayout) findViewById(R.id.rlAnswer);
        // Restores the display colour chosen earlier, falling back to the radio colour resource.
        rlAns.setBackgroundColor(prefs.getInt("CalcColor", getResources().getColor(R.color.radio)));
        findViewById(R.id.rlColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a full-screen translucent dialog that lists color1 as a grid. A tap on a
                // cell stores the colour and animates the display to it. A tap on the dialog's
                // root layout closes it.
                dialog = new Dialog(Calculator_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                LayoutInflater inflate = (LayoutInflater) getSystemService(Calculator_Activity.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflate.inflate(R.layout.custom_colorbox, null);
                dialog.setContentView(dialogView);
                rlColorDialog = (RelativeLayout) dialogView.findViewById(R.id.rl);
                GridView grid = (GridView) dialogView.findViewById(R.id.grid);
                adpt = new Color_Adapter(getApplicationContext(), color1);
                grid.setAdapter(adpt);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();

                        // Uses commit, so the choice is written synchronously before the animation
                        // starts. The colour is also kept in Utils.colorCode.
                        edit.putInt("CalcColor", color1[position]);
                        edit.commit();
                        Utils.colorCode = color1[position];

                        // Animates the display background over 2000 ms. ArgbEvaluator blends each
                        // colour channel separately instead of interpolating the raw ints.
                        ObjectAnimator anim = ObjectAnimator.ofObject(rlAns, "backgroundColor",
                                new ArgbEvaluator(),
                                prefs.getInt("CalcColor", getResources().getColor(R.color.toolbar_color)),
                                color1[position]);
                        anim.setDuration(2000);
                        anim.start();

                    }
                });
                dialog.show();
                rlColorDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // The reversed password is the second code: with "1234" stored, "4321" opens the app lock.
        // With a palindrome such as the default "0000", both codes are equal, and the locker check
        // wins because it is tested first.
        mPass = prefs.getString("mpass", "0000");
        mPassReverse = new StringBuffer(mPass).reverse().toString();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        shak = prefs.getBoolean("shake", false);
        needEqual = prefs.getBoolean("needEqual", false);
        /**
         * save the default lock background....
         */
        if (prefs.getString("password", "000").length() != 4) {
            // Runs only when the "password" preference is not four characters long. If no lock
            // background exists yet, the default one is decoded from the assets at the screen's
            // pixel size, and saveBg writes it on a worker thread.
            File file = new File(getFilesDir() + "/lock_bg.jpg");
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            if (!file.exists()) {
                saveBg(Calculator_Activity.this,
                        Utils.decodeSampledBitmapFromAsset(Calculator_Activity.this, "bg/bg7.jpg", metrics.widthPixels,
                                metrics.heightPixels));
            }
        }

        // Provides the 100 ms buzz on a failed fingerprint scan.
        vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        etResult = (EditText) findViewById(R.id.ans_edittext);
        etResult.setTypeface(Utils.tf);
        button0 = (Button) findViewById(R.id.char0);
        button1 = (Button) findViewById(R.id.char1);
        button2 = (Button) findViewById(R.id.char2);
        button3 = (Button) findViewById(R.id.char3);
        button4 = (Button) findViewById(R.id.char4);
        button5 = (Button) findViewById(R.id.char5);
        button6 = (Button) findViewById(R.id.char6);
        button7 = (Button) findViewById(R.id.char7);
        button8 = (Button) findViewById(R.id.char8);
        button9 = (Button) findViewById(R.id.char9);

        buttonPlus = (Button) findViewById(R.id.plus_btn);
        buttonMinus = (Button) findViewById(R.id.minus_btn);
        buttonMultiply = (Button) findViewById(R.id.multiply_btn);
        buttonDivide = (Button) findViewById(R.id.divide_btn);

        buttonDel = (Button) findViewById(R.id.del_btn);
        buttonReset = (Button) findViewById(R.id.reset_btn);
        buttonEqual = (ImageView) findViewById(R.id.equal_btn);

        // DecimalFormat "#.####" shows at most four decimals and drops trailing zeros, so 0.0
        // appears as "0" and 2.50 as "2.5".
        etResult.setText(new DecimalFormat("#.####").format(result));

        // The watcher runs after every change to the display, typed or computed. A result that
        // equals the password therefore unlocks too: with password "1234", 1000 + 234 opens the
        // locker as soon as "1234" is shown.
        etResult.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Marks that the password was shown, whatever mode is active. The shake paths read
                // "pass_shake" before opening, and openLocker clears it again.
                if (s.toString().equalsIgnoreCase(mPass)) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    edit = prefs.edit();
                    edit.putBoolean("pass_shake", true);
                    edit.commit();
                }
                // Without shake mode, the password opens the locker and its reverse opens the app
                // lock. When needEqual is set, both checks are left to the equals handler.
                if (!shak) {
                    if (s.toString().equalsIgnoreCase(mPass)) {
                        if (!needEqual) {
                            openLocker();
                        }
                    } else if (s.toString().equalsIgnoreCase(mPassReverse)) {
                        if (!needEqual) {
                            openAppLock();
                        }
                    }
                } else if (shak) {
                    // In shake mode, the password only arms a new ShakeDetector, replacing any
                    // earlier one. The locker opens on a later shake, and only while "pass_shake"
                    // is still set.
                    if (s.toString().equalsIgnoreCase(mPass)) {
                        ShakeDetector.create(Calculator_Activity.this, new OnShakeListener() {
                            @Override
                            public void OnShake() {
                                prefs =
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                Boolean Shake = prefs.getBoolean("pass_shake", false);
                                if (Shake) {
                                    openLocker();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // isFirstTime stays true until the set-password screen returns RESULT_OK. Until then,
        // every creation of this activity launches that screen again.
        Boolean isFirst = prefs.getBoolean("isFirstTime", true);
        if (isFirst) {
            Intent i = new Intent(getApplicationContext(), StartSetPasswordActivity.class);
            startActivityForResult(i, REQ_SET_PASSWORD);
        }

        // Fingerprint unlock starts only when the "isFinger" preference is set, hardware exists,
        // the lock screen is secure and at least one finger is enrolled. Each failed check shows a
        // toast instead.
        if (prefs.getBoolean("isFinger", false)) {

            try {
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            } catch (Exception e) {
            }
            if (!fingerprintManager.isHardwareDetected()) {
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
            } else if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
            } else {
                // Generates a key under KEY_NAME and initialises the cipher with it. If cipherInit
                // returns false, no authentication starts and helper stays null.
                generateKey();
                if (cipherInit()) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    helper = new FingerprintHandler(this);
                    // A successful scan opens the locker just as the password does. A failed scan
                    // only vibrates, so the user can try again.
                    helper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.onFingerScanListener() {
                        @Override
                        public void onAuthSucceed() {
                            openLocker();
                        }

                        @Override
                        public void onAuthFailed() {
                            vb.vibrate(100);
                        }
                    });
                    // The hint toast appears once, because "isFirstFinger" is cleared right away.
                    if (prefs.getBoolean("isFirstFinger", true)) {
                        edit.putBoolean("isFirstFinger", false);
                        edit.commit();
                        Toast.makeText(getApplicationContext(), "Hint: you can also use fingerprint", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        // Loads the first interstitial so displayInterstitial has an object to test when the
        // screen pauses or hands off.
        LoadFullscreenAds();
    }

    /**
     * Creates a new interstitial on each call and starts loading it. The close callback calls this
     * method again, so every shown ad is followed by a new fetch for the next display.
     */
    public void LoadFullscreenAds() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest requestfull = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(requestfull);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LoadFullscreenAds();
            }
        });
    }

    /**
     * Static so callers can show the ad without a reference to this activity. It shows only a
     * fully loaded ad and otherwise logs. LoadFullscreenAds must have run at least once, or the
     * field is still null.
     */
    public static void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("Error Ad", "Fullscreen Fail");
        }
    }


    /**
     * Hands off to MainActivity with the grow/shrink transition. It clears both shake flags, so
     * the password must be shown again before a shake counts. It then shows a ready ad and
     * finishes this screen, which is why onClickListenerEqual checks isFinishing.
     */
    private void openLocker() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        edit.putBoolean("shake_sen", false);
        edit.putBoolean("pass_shake", false);
        edit.commit();
        displayInterstitial();
        finish();
    }

    /**
     * Same hand-off as openLocker, but to the app lock list. The shake flags are left unchanged.
     */
    private void openAppLock() {
        startActivity(new Intent(this, ListApplicationActivity.class));
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);

        displayInterstitial();
        finish();
    }

    /*****************************
     * 0 to 9 numeric logic button
     ******************************/
    public void onClickListener0(View v) {
        // A digit after equals starts a new calculation by resetting first. Zero on an empty
        // operand sets sum to "0" rather than appending a tag; later zeros append button0's tag.
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        if (!sum.isEmpty()) {
            zero = (String) button0.getTag();
            sum = sum + zero;
            etResult.setText(sum);
        } else {
            sum = "0";
            etResult.setText(sum);
        }
    }

    /**
     * Each digit handler appends its button's tag string to sum and shows sum, so the tag, not the
     * label, is what gets entered. After equals, the reset empties sum, so a digit typed after a
     * result starts a new number instead of extending it.
     */
    public void onClickListener1(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        one = (String) button1.getTag();
        sum = sum + one;
        etResult.setText(sum);
    }

    public void onClickListener2(View v) {

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        if (press == '=') {
            onClickListenerEqual(buttonEqual);
        }
        two = (String) button2.getTag();
        sum = sum + two;
        etResult.setText(sum);
    }

    public void onClickListener3(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        three = (String) button3.getTag();
        sum = sum + three;
        etResult.setText(sum);
    }

    public void onClickListener4(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        four = (String) button4.getTag();
        sum = sum + four;
        etResult.setText(sum);
    }

    public void onClickListener5(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        five = (String) button5.getTag();
        sum = sum + five;
        etResult.setText(sum);
    }


    public void onClickListener6(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        six = (String) button6.getTag();
        sum = sum + six;
        etResult.setText(sum);
    }

    public void onClickListener7(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        seven = (String) button7.getTag();
        sum = sum + seven;
        etResult.setText(sum);
    }

    public void onClickListener8(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        eight = (String) button8.getTag();
        sum = sum + eight;
        etResult.setText(sum);
    }

    public void onClickListener9(View v) {
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }

        nine = (String) button9.getTag();
        sum = sum + nine;
        etResult.setText(sum);
    }
	/*
	/--------------------------PLUS button-Logic -----------------------------/
	 */

    @SuppressLint("WrongConstant")
    public void onClickListenerPlus(View v) {

        // A different pending operator is applied first through onClickListenerEqual, so 6 * 2 +
        // gives 12 before the addition starts. That call sets press to '=' and clears tvTemp, and
        // then press becomes '+' below.
        if (press == '-') {
            onClickListenerEqual(buttonMinus);

        } else if (press == '*') {
            onClickListenerEqual(buttonMultiply);

        } else if (press == '/') {
            onClickListenerEqual(buttonDivide);
        }
        press = '+';
        if (!sum.isEmpty()) {

            try {
                // Adds the display value, not sum, to the total: result 5 with "3" on screen gives
                // 8. An unparsable display shows a toast and sets the total to zero.
                result += Float.parseFloat(etResult.getText().toString());
            } catch (Exception ex) {
                Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                result = 0.0f;
            }
            etResult.setText(new DecimalFormat("#.####").format(result));

            // Product and quotient restart from the new total, so a following * or / continues
            // from it.
            result_div = result_mul = result;
            sum = "";
        } else {
            // With no new operand the total is only redisplayed, so pressing + twice does not add
            // the same number twice.
            etResult.setText(new DecimalFormat("#.####").format(result));
            result_div = result_mul = result;
            sum = "";

        }

        // Shows the pending expression, such as "8 +", before the display is cleared.
        tvTemp.setText(etResult.getText().toString() + " " + press);

        // A null view means the call came from onClickListenerEqual, which must leave the computed
        // result on screen. A real button press clears the display to "0" for the next operand.
        if (v != null) {
            String s = "0";
            etResult.setText(s);
        }
    }
	/*
	 	------------------------/MINUS button/--------------------------------
	 */

    @SuppressLint("WrongConstant")
    public void onClickListenerMinus(View v) {

        // As with plus, a different pending operator is applied first through
        // onClickListenerEqual, before press becomes '-'.
        if (press == '+') {
            onClickListenerEqual(buttonPlus);

        } else if (press == '*') {
            onClickListenerEqual(buttonMultiply);

        } else if (press == '/') {

            onClickListenerEqual(buttonDivide);
        }

        press = '-';
        // The display value is parsed here, but the subtraction below works from sum.
        EditTextMsg = etResult.getText().toString();
        try {
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {

            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }

        // With no operand and a zero total, "-" becomes the sign of the first number: sum turns
        // into "-", and the next digit makes it "-5".
        if (sum.isEmpty() && result == 0.0f) {
            sum = sum + "-";
        } else if (!sum.isEmpty()) {
            // A zero total is treated as having no left operand yet, so the operand is loaded as
            // it is: sum "9" gives result 9. Otherwise sum is subtracted, so 9 followed by "4" and
            // equals gives 5.
            if (result == 0.0f) {
                try {
                    result = Float.parseFloat(sum) - result;
                } catch (Exception ex) {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    result = 0.0f;
                }
                etResult.setText(new DecimalFormat("#.####").format(result));


                result_div = result_mul = result;
                sum = "";
            } else {
                try {
                    result = result - Float.parseFloat(sum);
                } catch (Exception ex) {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    result = 0.0f;
                }

                etResult.setText(new DecimalFormat("#.####").format(result));

                result_div = result_mul = result;
                sum = "";
            }
        }

        tvTemp.setText(etResult.getText().toString() + " " + press);

        if (v != null) {
            String s = "0";
            etResult.setText(s);
        }
    }
	/*
	 * /------------------------------/MULTIPLY button/-------------------------
	 */

    @SuppressLint("WrongConstant")
    public void onClickListenerMultiply(View v) {


        // Multiplication uses the display value. On the first press, result_mul 1 times 6 gives 6;
        // after typing 7, equals gives 42. The total and the quotient are kept equal to the
        // product.
        if (press == '/') {

            onClickListenerEqual(buttonDivide);
        } else if (press == '+') {
            onClickListenerEqual(buttonPlus);
        } else if (press == '-') {
            onClickListenerEqual(buttonMinus);
        }

        press = '*';
        EditTextMsg = etResult.getText().toString();
        try {
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {

            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }

        if (!sum.isEmpty()) {
            result = result_mul *= floatEditTextMsg;

            result_div = result;

            etResult.setText(new DecimalFormat("#.####").format(result_mul));
            sum = "";
        } else {
            // With no new operand, the display is left showing what it had.
            etResult.setText(EditTextMsg);
            sum = "";
        }

        tvTemp.setText(etResult.getText().toString() + " " + press);

        if (v != null) {
            String s = "0";
            etResult.setText(s);
        }
    }
	/*
	 * ------------------------------/DIVIDE button/--------------------------------
	 */

    @SuppressLint("WrongConstant")
    public void onClickListenerDivide(View v) {

        // Pending addition, subtraction or multiplication is applied first through
        // onClickListenerEqual, before press becomes '/'.
        if (press == '+') {
            onClickListenerEqual(buttonPlus);
        } else if (press == '-') {
            onClickListenerEqual(buttonMinus);
        } else if (press == '*') {

            onClickListenerEqual(buttonMultiply);
        }

        press = '/';
        EditTextMsg = etResult.getText().toString();
        try {
            tvTemp.setText(etResult.getText().toString() + " " + press);
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {

            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }

        // A quotient of 1.0 means none exists yet. On the first division (divideCount 0), the
        // display value becomes the dividend, 8 / 1 = 8, and divideCount turns 1. A quotient that
        // is genuinely 1, as after 2 / 2, takes the inner else instead, so dividing by 4 gives
        // 0.25.
        if (!sum.isEmpty() && result_div == 1.0f) {
            if (divideCount == 0) {
                result_div = floatEditTextMsg / result_div;
                ++divideCount;
            } else {
                result_div = result_div / floatEditTextMsg;
            }

            // Total and product follow the quotient, so a mixed chain continues from it.
            result_mul = result = result_div;

            etResult.setText(new DecimalFormat("#.####").format(result_div));
            sum = "";

        } else if (!sum.isEmpty() && result_div != 1.0f) {

            try {
                result_div = result_div / floatEditTextMsg;
            } catch (Exception ex) {
                Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG).show();
            }
            result_mul = result = result_div;

            etResult.setText(new DecimalFormat("#.####").format(result_div));
            sum = "";
        } else {
            etResult.setText(EditTextMsg);
            sum = "";
        }

        tvTemp.setText(etResult.getText().toString() + " " + press);

        if (v != null) {
            String s = "0";
            etResult.setText(s);
        }
    }
	/*
	 --------------------------EQUAL button-Logic
	 */


    public void onClickListenerEqual(View v) {

        // Applies the pending operator by calling its handler with a null view, which keeps the
        // result on screen and rewrites tvTemp. It then compares the display with the password and
        // its reverse. This check reads neither shak nor needEqual, so equals opens the locker
        // even in shake mode.
        if (press == '+') {
            onClickListenerPlus(null);
        } else if (press == '-') {
            onClickListenerMinus(null);
        } else if (press == '*') {
            onClickListenerMultiply(null);
        } else if (press == '/') {
            onClickListenerDivide(null);
        }

        // The display's watcher has already opened the vault or the lock for this result.
        if (isFinishing()) {
            return;
        }

        if (etResult.getText().toString().equals(mPass)) {
            openLocker();
        } else if (etResult.getText().toString().equals(mPassReverse)) {
            openAppLock();
        }

        // Unlike the password, this code is compared only here and never by the display watcher,
        // so it takes effect only after equals.
        if (etResult.getText().toString().equals("00112233")) {
            Intent i = new Intent(getApplicationContext(), ResetActivity.class);
            startActivity(i);
            finish();
        }

        // Marks the calculation as finished. The next digit resets everything, while the next
        // operator continues from the shown result.
        press = '=';
        tvTemp.setText("");
    }


	/*
	 ---------------------------------RESET Button Logic
	 */

    public void onClickListenerReset(View v) {

        // Returns every running value to its start. The total goes to 0, and product and quotient
        // go to 1.0 so they act as identities. divideCount goes to 0 so the next division loads
        // its dividend again, and press becomes ' ' so no operator is pending.
        sum = "";
        countOne = 0;
        tvTemp.setText("");
        result = 0.0f;
        result_mul = 1.0f;
        result_div = 1.0f;
        press = ' ';
        divideCount = 0;
        etResult.setText(new DecimalFormat("#.####").format(result));
    }

	/*
	 ---------------------------------DEL button Logic
	 */

    public void onClickListener_del(View v) {

        // Removes the last typed character of the operand, so "125" becomes "12". With nothing
        // typed it resets the whole calculation. A computed result is not held in sum, so it
        // cannot be trimmed character by character.
        if (!sum.isEmpty()) {
            StringBuilder sb = new StringBuilder(80);
            sb.append(sum);
            sb.deleteCharAt(sb.length() - 1);
            sum = sb.toString();
            etResult.setText(sum);
        } else {
            onClickListenerReset(null);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK from the first-run password screen clears "isFirstTime". It adopts the
        // returned "pass" extra and its reverse at once, without rereading preferences, and
        // creates the locker folders through Utils.createInitialFolders.
        if (requestCode == REQ_SET_PASSWORD && resultCode == RESULT_OK) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstTime", false);
            editor.commit();

            mPass = data.getStringExtra("pass");
            mPassReverse = new StringBuffer(mPass).reverse().toString();
            Toast.makeText(this, "Enter or Calculate password to open Locker", Toast.LENGTH_LONG).show();

            Utils.createInitialFolders(this);

        } else if (requestCode == REQ_SET_PASSWORD && resultCode != RESULT_OK) {
            // Any other result ends the activity, so the calculator cannot be used before a
            // password exists. The next launch asks again because isFirstTime is still true.
            Toast.makeText(this, "You have to set password to start Application", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    public void onClickListenerPoint(View v) {

        // Appends a decimal point only when sum holds no Utils.EXTENSION_SEPARATOR character yet.
        // On an empty operand it writes "0." so the number never starts with the point.
        boolean dotChk = false;

        if (sum != null) {
            for (int i = 0; i < sum.length(); ++i) {
                if (sum.charAt(i) == Utils.EXTENSION_SEPARATOR) {
                    dotChk = true;
                    break;
                }
            }
        }
        if (!dotChk) {
            if (sum.isEmpty()) {
                sum += "0" + '.';
            } else {
                sum += '.';
            }
        }

        etResult.setText(sum);
    }

    /**
     * Accelerometer listener that registers itself at normal rate when constructed. While
     * "pass_shake" is set it compares each sample with the previous one, and changes under NOISE
     * (1.0) on an axis count as zero. A larger X or Y change sets "shake_sen" true; a tie sets it
     * false.
     */
    public class shake implements SensorEventListener {
        private final float NOISE = 1.0f;
        private float mLastX;
        private float mLastY;
        private float mLastZ;
        private boolean mInitialized = false;
        private SensorManager mSensorManager;
        private Sensor mAccelerometer;

        public shake() {

            mSensorManager =
                    (SensorManager) getSystemService(SENSOR_SERVICE);
            mAccelerometer =
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, mAccelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Boolean Shake = prefs.getBoolean("pass_shake", false);
            if (Shake) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // The first sample only records a baseline, so deltas begin with the second
                // sample.
                if (!mInitialized) {
                    mLastX = x;
                    mLastY = y;
                    mInitialized = true;
                } else {
                    float deltaX = Math.abs(mLastX - x);
                    float deltaY = Math.abs(mLastY - y);
                    float deltaZ = Math.abs(mLastZ - z);
                    if (deltaX < NOISE) deltaX = 0.0f;
                    if (deltaY < NOISE) deltaY = 0.0f;
                    if (deltaZ < NOISE) deltaZ = 0.0f;
                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                    if (deltaX > deltaY) {
                        Toast.makeText(getApplicationContext(), "a", 2000).show();
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        edit = prefs.edit();
                        edit.putBoolean("shake_sen", true);
                        edit.commit();
                    } else if (deltaY > deltaX) {
                        Toast.makeText(getApplicationContext(), "b", 2000).show();
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        edit = prefs.edit();
                        edit.putBoolean("shake_sen", true);
                        edit.commit();
                    } else {
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        edit = prefs.edit();
                        edit.putBoolean("shake_sen", false);
                        edit.commit();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Alternative accelerometer listener that registers on construction through the activity's
     * senSensorManager. It turns the summed axis change into a speed and stores the outcome in
     * "shake_sen" while "pass_shake" is set.
     */
    public class shake2 implements SensorEventListener {
        private static final int SHAKE_THRESHOLD = 110;
        private float last_x, last_y, last_z;
        private long lastUpdate = 0;

        public shake2() {

            senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor mySensor = event.sensor;
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Boolean Shake = prefs.getBoolean("pass_shake", false);
            if (Shake) {
                if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    long curTime = System.currentTimeMillis();
                    // Processes samples at most once per 100 ms. Speed is the change in x+y+z,
                    // divided by the elapsed ms, times 10000: a change of 2.0 over 150 ms gives
                    // about 133, above SHAKE_THRESHOLD 110.
                    if ((curTime - lastUpdate) > 100) {
                        long diffTime = (curTime - lastUpdate);
                        // lastUpdate starts at 0, so the first elapsed time is the whole clock
                        // value, and the first speed is near zero and writes false.
                        lastUpdate = curTime;
                        float speed = Math.abs(x + y + z - last_x - last_y - last_z) /
                                diffTime * 10000;
                        if (speed > SHAKE_THRESHOLD) {
                            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            edit = prefs.edit();
                            edit.putBoolean("shake_sen", true);
                            edit.commit();
                        } else {
                            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            edit = prefs.edit();
                            edit.putBoolean("shake_sen", false);
                            edit.commit();
                        }
                        last_x = x;
                        last_y = y;
                        last_z = z;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    /**
     * Long-touch callback that deletes one character by reusing the delete handler with a null
     * view.
     */
    class DeleteOnLongTouch implements onLongTouchListener {

        @Override
        public void onLongTouched() {
            onClickListener_del(null);
        }

    }

    public interface onLongTouchListener {
        void onLongTouched();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to lock_bg.jpg in the app files dir on a background
     * thread. Try-with-resources closes the stream, and an IOException is only printed.
     */
    void saveBg(final Context context, final Bitmap bitmap) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try (FileOutputStream file = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }


    //###############################################        FingerPrint     ###################################################################

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        // Creates an AES key under KEY_NAME in the Android keystore, for encryption and decryption
        // with CBC and PKCS7 padding, and bound to user authentication. A missing algorithm or
        // provider, or a failed load or init, is rethrown as a RuntimeException.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            lastException.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // The keystore must be loaded before use; a null parameter loads the platform keystore
            // without an input stream.
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            lastException = exc;
            throw new RuntimeException(lastException);
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key stored by
     * generateKey, which must run first to set keyStore. It returns true when ready. Any init
     * failure shows a toast and returns false, while a missing cipher algorithm throws.
     */
    @SuppressLint("WrongConstant")
    public boolean cipherInit() {

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME,
                    null));
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Faile to init cifer", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void onResume() {

        // Acts only when onCreate set up a fingerprint session. Listening restarts, and a new
        // authentication begins with the same CryptoObject and the same open-or-vibrate callbacks.
        if (helper != null && helper.mListener != null) {

            helper.resumeListening();
            helper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.onFingerScanListener() {
                @Override
                public void onAuthSucceed() {
                    openLocker();
                }

                @Override
                public void onAuthFailed() {
                    vb.vibrate(100);
                }
            });

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops fingerprint listening while the screen is hidden so onResume can restart it, then
        // shows an interstitial if one is loaded. This also runs when openLocker or openAppLock
        // finish the screen.
        if (helper != null && helper.mListener != null) {
            helper.stopListening();
        }
        displayInterstitial();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the shared shake listener so the static detector stops calling into this
        // activity once it is gone. The static manager and listener references stay set.
        ShakeDetector.stop();
        super.onDestroy();
    }

    /**
     * Static single-instance shake detector. create replaces the current instance, and stop and
     * start unregister and re-register it. Each instance keeps spaced accelerometer samples and
     * reports a shake when every axis has swung past the threshold in both directions often
     * enough.
     */
    public static class ShakeDetector implements SensorEventListener {
        /**
         * Minimum gap between kept samples, compared with the event timestamps.
         */
        private static final int INTERVAL = 200;
        /**
         * Defaults for every new instance: readings above 2.0 or below -2.0 count as a swing, and
         * each axis needs 3 swings in each direction.
         */
        private static final float DEFAULT_THRESHOLD_ACCELERATION = 2.0f;
        private static final int DEFAULT_THRESHOLD_SHAKE_NUMBER = 3;
        /**
         * Static, so one manager and one listener are shared by all callers; create fetches the
         * manager only once.
         */
        private static SensorManager mSensorManager;
        private static ShakeDetector mSensorEventListener;
        private float mThresholdAcceleration;
        private int mThresholdShakeNumber;
        private ArrayList<SensorBundle> mSensorBundles;
        /**
         * Guards mSensorBundles, which onSensorChanged, performCheck and setConfiguration all
         * touch.
         */
        private Object mLock;
        private OnShakeListener mShakeListener;

        /**
         * Stops the previous listener before replacing it, so only the newest detector stays
         * registered. Returns whether registration with the default accelerometer at game rate
         * succeeded. A null context throws IllegalArgumentException.
         */
        public static boolean create(Context context, @NonNull OnShakeListener listener) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            stop();
            mSensorEventListener = new ShakeDetector(listener);
            return mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }

        /**
         * Re-registers the existing listener after stop. Returns false when create never ran or
         * destroy cleared the references.
         */
        public static boolean start() {
            if (mSensorManager != null && mSensorEventListener != null) {
                return mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }

            return false;
        }

        /**
         * Does nothing when no manager has been fetched yet.
         */
        public static void stop() {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorEventListener);
            }
        }

        /**
         * Drops the static references, so a later start returns false until create runs again. It
         * does not unregister, so stop should come first.
         */
        public static void destroy() {
            mSensorManager = null;
            mSensorEventListener = null;
        }

        /**
         * Requires create to have run, since it calls straight into the current instance. Changing
         * the thresholds also clears the collected samples.
         */
        public static void updateConfiguration(float thresholdAcceleration, int thresholdShakeNumber) {
            mSensorEventListener.setConfiguration(thresholdAcceleration, thresholdShakeNumber);
        }

        private ShakeDetector(@NonNull OnShakeListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("Shake listener must not be null");
            }

            mShakeListener = listener;
            mSensorBundles = new ArrayList<>();
            mLock = new Object();

            mThresholdAcceleration = DEFAULT_THRESHOLD_ACCELERATION;
            mThresholdShakeNumber = DEFAULT_THRESHOLD_SHAKE_NUMBER;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The first sample is always kept. Later ones are kept only when their timestamp
            // exceeds the last kept one by more than INTERVAL. Every event runs performCheck, even
            // when its sample was dropped.
            SensorBundle bundle = new SensorBundle(event.values[0], event.values[1], event.values[2], event.timestamp);
            synchronized (mLock) {
                if (mSensorBundles.size() == 0) {
                    mSensorBundles.add(bundle);
                } else {
                    long latest = mSensorBundles.get(mSensorBundles.size() - 1).getTimestamp();
                    if (bundle.getTimestamp() - latest > INTERVAL) {
                        mSensorBundles.add(bundle);
                    }
                }
            }

            performCheck();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private void setConfiguration(float thresholdAcceleration, int thresholdShakeNumber) {
            mThresholdAcceleration = thresholdAcceleration;
            mThresholdShakeNumber = thresholdShakeNumber;
            synchronized (mLock) {
                mSensorBundles.clear();
            }
        }

        /**
         * Counts, for each axis, how often the kept samples cross above the threshold and below
         * its negative. pastLevels acts as hysteresis, so a run of samples on one side counts
         * once. X readings 3, 2.5, -3, 3, -3, 3, -3 give shakes[0] = {3, 3}. The samples are
         * cleared only here and in setConfiguration.
         */
        private void performCheck() {
            synchronized (mLock) {
                int[] pastLevels = {0, 0, 0};
                int[][] shakes = {{0, 0}, {0, 0}, {0, 0}};

                for (SensorBundle bundle : mSensorBundles) {
                    if (bundle.getXAcc() > mThresholdAcceleration && pastLevels[0] < 1) {
                        pastLevels[0] = 1;
                        ++shakes[0][0];
                    }
                    if (bundle.getXAcc() < -mThresholdAcceleration && pastLevels[0] > -1) {
                        pastLevels[0] = -1;
                        ++shakes[0][1];
                    }
                    if (bundle.getYAcc() > mThresholdAcceleration && pastLevels[1] < 1) {
                        pastLevels[1] = 1;
                        ++shakes[1][0];
                    }
                    if (bundle.getYAcc() < -mThresholdAcceleration && pastLevels[1] > -1) {
                        pastLevels[1] = -1;
                        ++shakes[1][1];
                    }
                    if (bundle.getZAcc() > mThresholdAcceleration && pastLevels[2] < 1) {
                        pastLevels[2] = 1;
                        ++shakes[2][0];
                    }
                    if (bundle.getZAcc() < -mThresholdAcceleration && pastLevels[2] > -1) {
                        pastLevels[2] = -1;
                        ++shakes[2][1];
                    }
                }

                // Any counter below the required number ends the check without firing, so a shake
                // along one axis alone never triggers.
                for (int[] shake : shakes) {
                    for (int anInt : shake) {
                        if (anInt < mThresholdShakeNumber) {
                            return;
                        }
                    }
                }

                // The listener runs while mLock is held, and the samples are cleared after it
                // returns, so the next shake is counted from scratch.
                mShakeListener.OnShake();
                mSensorBundles.clear();
            }
        }

        /**
         * Immutable snapshot of one accelerometer reading and its event timestamp.
         */
        private class SensorBundle {
            private final float mXAcc;
            private final float mYAcc;
            private final float mZAcc;
            private final long mTimestamp;

            public SensorBundle(float xAcc, float yAcc, float zAcc, long timestamp) {
                mXAcc = xAcc;
                mYAcc = yAcc;
                mZAcc = zAcc;
                mTimestamp = timestamp;
            }

            public float getXAcc() {
                return mXAcc;
            }

            public float getYAcc() {
                return mYAcc;
            }

            public float getZAcc() {
                return mZAcc;
            }

            public long getTimestamp() {
                return mTimestamp;
            }

            @Override
            public String toString() {
                return "SensorBundle{" + "mXAcc=" + mXAcc + ", mYAcc=" + mYAcc + ", mZAcc=" + mZAcc + ", mTimestamp=" + mTimestamp + '}';
            }
        }
    }

    public interface OnShakeListener {
        /**
         * calls whenever shake motion was detected
         */
        void OnShake();
    }

    /**
     * Collects whichever of these are not granted: camera, external storage read and write, write
     * settings, phone state, network state and running tasks. It requests them in one call with
     * request code 100, and requests nothing when all are granted.
     */
    private void getPermission() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int settingPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
        int phoneStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int networkStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int getTasksPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_TASKS);
        List<String> permissions = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (settingPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_SETTINGS);
        }

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (getTasksPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.GET_TASKS);
        }

        // An empty list becomes null, so the request below is skipped.
        String[] requestPermissions = permissions.isEmpty() ? null : permissions.toArray(new String[permissions.size()]);

        if (requestPermissions != null && requestPermissions.length > 0) {
            ActivityCompat.requestPermissions(this, requestPermissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 matches the one used in getPermission.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                int cameraResult = grantResults[0];

            }
        }
    }
}
