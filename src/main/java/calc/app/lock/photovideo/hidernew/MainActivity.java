/*
 * Shows the hidden-files folder kept in app private storage as a grid or a list. The user can open
 * subfolders, notes, images and videos, and can select items to delete, restore to external
 * storage or move. getListFilesForCurrent lists the folder in a background task, then puts a new
 * list in the static list_dirs and builds a fresh LazyAdapter on the UI thread. Later deletes,
 * restores, re-sorts and additions edit list_dirs in place and call notifyDataSetChanged. The
 * current folder lives in Utils.TMP_DIRECTORY: item clicks move it down and onBackPressed moves it
 * up until the folder named by codeWord is reached. On stop, a timer check can close the screen,
 * and an accelerometer listener reacts to the phone lying face down.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import calculator.applock.ListApplicationActivity;
import calculator.applock.NumberProgressBar;

import com.daltenia.Adapter.DialogUnhideListAdapter;
import com.daltenia.Adapter.LazyAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnItemClickListener,
		OnItemLongClickListener,AnimationListener {

	/**
	 * Set to the latest created instance in onCreate, so other classes and the animation callbacks
	 * here can reach the running activity.
	 */
	public static MainActivity main;
	GridView gv;
	ListView lv;

	String absPath, appDirPath;
	File file;
	/**
	 * Items of the folder on screen, shared statically and read by the adapter.
	 * getListFilesForCurrent replaces the whole list. Deletes, restores, sorting and addSelfieDir
	 * change it in place, always on the UI thread, before they notify the adapter.
	 */
	static public ArrayList<ImageModel> list_dirs = new ArrayList<ImageModel>();
	ImageButton add, applock;
	/**
	 * Copy of the last loaded listing. doInBackground refills it, and onActivityResult clears it
	 * before each reload.
	 */
	ArrayList<ImageModel> f_list = new ArrayList<ImageModel>();
	LazyAdapter adapter;
	/**
	 * selecting is true while the edit header with checkboxes is shown. isGrid is saved under
	 * "isGrid". isListSelected makes the next load play the enter animation, and it is set only
	 * when a folder is opened.
	 */
	boolean isBackPresed, selecting, isGrid, isListSelected,isMainLocker;
	FrameLayout gridStyle, listStyle,calc_2,setting,sort,delete,restore,
			cancel,move,info;
	RelativeLayout rl_header, rl_header_edit, rlAdd;
	int appUse;
	TextView tvLoading;
	PowerManager manager;
	PopupWindow window;
	/**
	 * Sort choices, saved under the same names. isNewFirst reverses the order that listFiles
	 * returns within each group, and foldersFirst decides which group comes first.
	 */
	boolean isNewFirst, foldersFirst;
	/**
	 * First visible row from the last scroll event, shared by the list and the grid. Comparing
	 * against it tells the scroll direction.
	 */
	private int mLastFirstVisibleItem;

	/**
	 * Built fresh by getDirList on each load and handed back as the loaded listing.
	 */
	ArrayList<ImageModel> list;
	public static final int MOVE = 1, DELETEFILE = 2, RESTOREFILE = 3,RENAMEFILE=0;
	TelephonyManager tmanager;
	SensorManager sensorManager;
	Sensor accelerometerSensor;
	private SensorEventListener accelerometerListener = new AccelerometerListener();
	/**
	 * doubleBackToExitPressedOnce stays armed for two seconds after showExitDialog. isOpened is
	 * set once and never cleared here, so the face-down action runs at most once per activity
	 * instance.
	 */
	boolean doubleBackToExitPressedOnce, isOpened;
	SharedPreferences mSharedPrefs;
	/**
	 * Request codes matched in onActivityResult for MoveFileActivity and ImportActivity.
	 */
	public static final int MOVE_FILES = 9510, ADD_NEW = 98794;
	Editor mEdit;
	String URLInput;
	/**
	 * Chooses the face-down action, read from "selectedPos": 0 goes to the home screen, 1 launches
	 * the saved package and 2 opens the saved URL.
	 */
	public int newPosition;
	int pendingIndex;
	/**
	 * Position in list_dirs of the last file the user opened.
	 */
	static int index;
	boolean isNothanks;
	Animation fabScaleUpAnim,fabScaleDownAnim,fadeInAnim,fadeOutAnim;
	ToggleButton hintToggle;
	Editor hintEditor;
	SharedPreferences hintPrefs;
	View vNightMode;
	private AdView mAdView;
	/**
	 * Name of the vault root folder. onBackPressed stops climbing when the current folder's
	 * trimmed name equals this, ignoring case, and asks to exit instead.
	 */
	private String codeWord="locker1762";
	/**
	 * Request code for ViewNoteActivity. Any RESULT_OK from it reloads the current folder so
	 * edited notes show up.
	 */
	private static final int REQ_MODIFY_NOTE=423;
	/**
	 * Shared by every onStop call. onDestroy cancels it, which drops any check that has not run
	 * yet.
	 */
	private final Timer activityWatchTimer = new Timer();
	
	/**
	 * The four animations loaded in onCreate report to the activity, but no callback here reacts
	 * to them.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// The sensor is unregistered so face-down detection runs only while the screen is in
		// front. onResume registers it again.
		super.onStop();
		
		
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e) {

		}
		// tmanager is assigned in onCreate, so the check is scheduled only on an activity that
		// finished creating.
		if (tmanager != null) {
			// One second after the screen leaves the foreground, the check runs on the timer
			// thread. A ringing call, a foreground process other than this package, or a screen
			// that is off each close the activity.
			activityWatchTimer.schedule(new TimerTask() {

				@SuppressLint("WrongConstant")
				@Override
				public void run() {
					try {
						if (Utils.isRinging(tmanager)) {
							MainActivity.this.finish();
						} else {
							if (!Utils.getInActivityProcess(
									MainActivity.this.getApplicationContext())
									.equals(MainActivity.this.getPackageName())) {

								MainActivity.this.finish();
							}
						}
						// Checked even when a branch above already called finish, so turning the
						// screen off always starts Calculator_Activity. FLAG_ACTIVITY_CLEAR_TOP
						// drops any activities above an existing calculator instance.
						if (!Utils.isScreenOn(manager)) {
							MainActivity.this.finish();

							Intent intent = new Intent(
									MainActivity.this.getApplicationContext(),
									Calculator_Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.this.startActivity(intent);
						}
					} catch (Exception e) {
						// If a Utils check throws, the error is printed and the activity stays
						// open.
						e.printStackTrace();
					}
				}
			}, 1000);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The screen stays on and full-screen while the vault is browsed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		      WindowManager.LayoutParams.FLAG_FULLSCREEN);


		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		fabScaleUpAnim = AnimationUtils.loadAnimation(	getApplicationContext(), R.anim.fab_scale_up);
		fabScaleDownAnim = AnimationUtils.loadAnimation(	getApplicationContext(), R.anim.fab_scale_down);
		fadeInAnim = AnimationUtils.loadAnimation(	getApplicationContext(), R.anim.abc_fade_in);
		fadeOutAnim= AnimationUtils.loadAnimation(	getApplicationContext(), R.anim.abc_fade_out);
		
		fabScaleUpAnim.setAnimationListener(this);
		fadeOutAnim.setAnimationListener(this);
		fabScaleDownAnim.setAnimationListener(this);
		fadeInAnim.setAnimationListener(this);
		
		
		mSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Display and sort settings are read once here. The style toggles and the sort popup write
		// them back.
		isGrid = mSharedPrefs.getBoolean("isGrid", false);
		isNewFirst=mSharedPrefs.getBoolean("isNewFirst", false);
		foldersFirst=mSharedPrefs.getBoolean("foldersFirst", true);
		mEdit = mSharedPrefs.edit();
		
		main = MainActivity.this;
		vNightMode=findViewById(R.id.viewNightMode);
		Utils.setViewNightMode(vNightMode);
		tvLoading = (TextView) findViewById(R.id.textView2);
		tvLoading.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView3)).setTypeface(Utils.tf);

		appUse = mSharedPrefs.getInt("appUse", 0);
		// The hint dialog opens one second after creation. It shows while showHinttNew is still at
		// its default of true. After that, it shows again only when the stored use count is
		// exactly 10 and the user did not tick the toggle. appUse is raised by one in each
		// onDestroy, so this is the eleventh creation.
		if (mSharedPrefs.getBoolean("showHinttNew", true)
				|| (!mSharedPrefs.getBoolean("forgetHintNew", false) && appUse == 10)) {
			new Handler().postDelayed(new Runnable() {

				@SuppressLint("WrongConstant")
				@Override
				public void run() {
					final Dialog hintDialog = new Dialog(MainActivity.this,
							R.style.Theme_AppCompat_Dialog);
					View content = getLayoutInflater().inflate(
							R.layout.hint_forgetpwd_dialog, null);
					hintDialog.setContentView(content);
					hintToggle = (ToggleButton) content
							.findViewById(R.id.toggleButton1);
					hintToggle.setVisibility(View.VISIBLE);
					hintToggle.setChecked(false);

					content.findViewById(R.id.textView2).setVisibility(
							View.VISIBLE);
					// Tapping the text saves the choice but leaves the dialog open. Only button1
					// also dismisses it.
					content.findViewById(R.id.textView2).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									hintPrefs = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									hintEditor = hintPrefs.edit();
									// A ticked toggle also blocks the tenth-use repeat. Either
									// way, the first-run hint is turned off.
									if (hintToggle.isChecked()) {
										hintEditor.putBoolean("forgetHintNew", true);
									}
									hintEditor.putBoolean("showHinttNew", false);
									hintEditor.commit();
								}
							});

					content.findViewById(R.id.button1).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									hintPrefs = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									hintEditor = hintPrefs.edit();
									if (hintToggle.isChecked()) {
										hintEditor.putBoolean("forgetHintNew", true);
									}
									hintEditor.putBoolean("showHinttNew", false);
									hintEditor.commit();
									hintDialog.dismiss();
								}
							});
					hintDialog.show();

				}
			}, 1000);
		}
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		LazyAdapter.isFilledView = false;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels, stored in static Utils fields for use elsewhere.
		Utils.displayHeight = dm.heightPixels;
		Utils.displayWidth = dm.widthPixels;

		rl_header = (RelativeLayout) findViewById(R.id.header);
		rlAdd = (RelativeLayout) findViewById(R.id.rl_addBtn);
		rl_header_edit = (RelativeLayout) findViewById(R.id.header_edit);
		// The default current folder is "locker1762" under getFilesDir. A value already set is
		// kept, so a re-created activity reopens the same subfolder.
		if (Utils.TMP_DIRECTORY == null) {
			Utils.TMP_DIRECTORY = getFilesDir() + "/locker1762";
		}
		File file = new File(Utils.TMP_DIRECTORY);
		// Created before the first listing, because getDirList calls listFiles on this path.
		if (!file.exists()) {
			file.mkdirs();
		}
		add = (ImageButton) findViewById(R.id.add_btn);
		gridStyle = (FrameLayout) findViewById(R.id.grid_style);

		listStyle = (FrameLayout) findViewById(R.id.list_style);
		calc_2=(FrameLayout)findViewById(R.id.rlCalc);
		setting=(FrameLayout)findViewById(R.id.rlSetting);
		sort=(FrameLayout)findViewById(R.id.rlSort);
		cancel=(FrameLayout)findViewById(R.id.rlCancel);
		restore=(FrameLayout)findViewById(R.id.rlRestore);
		move=(FrameLayout)findViewById(R.id.rlMove);
		delete=(FrameLayout)findViewById(R.id.rlDelete);
		info=(FrameLayout)findViewById(R.id.rlInfo);
		applock = (ImageButton) findViewById(R.id.btn_applock);

		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scrolling down hides the add and applock buttons and scrolling up shows them
				// again. Equal positions leave them as they are.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					add.setVisibility(View.GONE);
					applock.setVisibility(View.GONE);
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					add.setVisibility(View.VISIBLE);
					applock.setVisibility(View.VISIBLE);
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		gv = (GridView) findViewById(R.id.gridView1);
		gv.setOnItemClickListener(this);
		gv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same direction rule as the list listener, sharing mLastFirstVisibleItem with it.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					add.setVisibility(View.GONE);
					applock.setVisibility(View.GONE);
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					add.setVisibility(View.VISIBLE);
					applock.setVisibility(View.VISIBLE);
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});
		gv.setOnItemLongClickListener(this);

		// The visible toggle is the style to switch to, so grid mode shows the list-style button
		// and list mode shows the grid-style button.
		if (isGrid) {
			listStyle.setVisibility(View.VISIBLE);
			gridStyle.setVisibility(View.GONE);
		} else {
			gridStyle.setVisibility(View.VISIBLE);
			listStyle.setVisibility(View.GONE);
		}
		// Runs after the views are bound, because its onPreExecute writes to tvLoading and applock
		// at once.
		getListFilesForCurrent();
		// When the "isNew" flag is set, AppIntruderActivity opens on top of this screen.
		if (mSharedPrefs.getBoolean("isNew", false)) {
			startActivity(new Intent(getApplicationContext(),
					AppIntruderActivity.class));
		}
		try {
			// Face-down detection starts only when enabled. On a device with no accelerometer,
			// get(0) throws and the catch leaves detection off.
			if (mSharedPrefs.getBoolean("faceDown", false)) {
				newPosition = mSharedPrefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
		
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// ImportActivity returns under ADD_NEW, and a RESULT_OK reloads the folder in
				// onActivityResult.
				startActivityForResult(new Intent(getApplicationContext(),
						ImportActivity.class), ADD_NEW);
				Calculator_Activity.displayInterstitial();
			}
		});
		sort.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup();
				
			}
		});
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),SettingActivity.class));
				overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
				Calculator_Activity.displayInterstitial();

				
			}
		});
		

		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				hideHeaderEditView();
				
			}
		});
		// Asks for confirmation, then deletes the items checked in the adapter in a background
		// task. An empty selection only shows a toast.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_AppCompat_Dialog);
				View content = getLayoutInflater().inflate(
						R.layout.delete_dialog, null);
				((TextView)content.findViewById(R.id.textView1)).setTypeface(Utils.tf);
				((TextView)content.findViewById(R.id.tv_dialogText)).setTypeface(Utils.tf);

				dialog.setContentView(content);

				content.findViewById(R.id.rlConfirm).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								ArrayList<ImageModel> models = adapter
										.getSelectedModel();
								dialog.dismiss();
								if (models.size() < 1) {
									Toast.makeText(
											getApplicationContext(),
											"No items selected to delete",
											2000).show();
								} else {
									new deleteFilesAsync(models).execute();
								}
							}
						});
				content.findViewById(R.id.rlCancel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		restore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The default destination is a folder named after the app in external storage. It
				// is set here only when no earlier choice exists.
				if (Utils.appDirPath == null) {
					Utils.appDirPath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getResources().getString(R.string.app_name);
				}
				// Parallel lists: the row the user taps is the index of the destination path in
				// list_value. There is one choice at present.
				final ArrayList<String> list_text = new ArrayList<String>();
				final ArrayList<String> list_value = new ArrayList<String>();

				list_text.add("Calculator folder (internal memory)");
				list_value.add(Utils.appDirPath);

				ContextCompat.getExternalFilesDirs(getApplicationContext(),"Calculator");
				final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_AppCompat_Dialog);
				View content = getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);

				((TextView)content.findViewById(R.id.textView1)).setTypeface(Utils.tf);
				ListView lvDirs = (ListView) content.findViewById(R.id.lvDirs);

				lvDirs.setAdapter(new DialogUnhideListAdapter(list_text,
						list_value, getApplicationContext()));
				lvDirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view_,
							int pos, long id) {

						dialog.dismiss();
						// The chosen path becomes the prefix that restore swaps in for
						// Utils.TMP_DIRECTORY when it builds each destination path.
						Utils.appDirPath = list_value.get(pos);
						ArrayList<ImageModel> models = adapter
								.getSelectedModel();
						if (models.size() < 1) {
							Toast.makeText(getApplicationContext(),
									"No items selected to restore", 2000)
									.show();
						} else {
							if (Utils.appDirPath == null) {
								Utils.appDirPath = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ getResources().getString(
												R.string.app_name);
							}
							// The destination root is created before the task starts. restore also
							// creates each missing parent folder itself.
							File dir = new File(Utils.appDirPath);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							new RestoreFilesAsync(models).execute();
						}
					}
				});
				dialog.setContentView(content);
				dialog.show();
			}
		});
		applock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				startActivity(new Intent(MainActivity.main,ListApplicationActivity.class));
				Calculator_Activity.displayInterstitial();

				
			}
		});
		calc_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		move.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the paths of the checked items are sent. A RESULT_OK under MOVE_FILES
				// leaves selection mode and reloads the folder.
				ArrayList<String> paths=adapter.getSelectedPaths();
				if (paths.size()>0) {
					
					Intent intent=new Intent(getApplicationContext(),MoveFileActivity.class);
					intent.putExtra("filePaths", paths);
					startActivityForResult(intent,MOVE_FILES);
				}else {
					ToastMessage("Select atleast one item");
				}	
				
			}
		});
		info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showUninstallDialog(MainActivity.this, mEdit);
				
			}
		});
	
		gridStyle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The static LazyAdapter.layout is set before the adapter is built, so the new
				// adapter uses the grid row layout. The new adapter starts with no checked items.
				isGrid = true;
				mEdit.putBoolean("isGrid", isGrid);
				mEdit.commit();
				LazyAdapter.layout = R.layout.raw_item_grid;
				LazyAdapter.isFilledView = false;

				listStyle.setVisibility(View.VISIBLE);
				gridStyle.setVisibility(View.GONE);

				adapter = new LazyAdapter(MainActivity.this, list_dirs, false);

				gv.setAdapter(adapter);
				gv.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
		});
		listStyle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Mirror of the grid toggle, using the list row layout and the ListView.
				isGrid = false;
				mEdit.putBoolean("isGrid", isGrid);
				mEdit.commit();
				LazyAdapter.layout = R.layout.raw_item_list;
				LazyAdapter.isFilledView = false;
				listStyle.setVisibility(View.GONE);
				gridStyle.setVisibility(View.VISIBLE);

				adapter = new LazyAdapter(MainActivity.this, list_dirs, false);

				lv.setAdapter(adapter);
				lv.setVisibility(View.VISIBLE);
				gv.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View view, int pos,
			long id) {

		// Enters selection mode with the pressed item checked. Returning true consumes the press,
		// so onItemClick does not also fire.
		showHeaderEditView(pos);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long id) {

		try {
			// A position outside list_dirs, or any error while starting a viewer, is swallowed and
			// nothing opens.
			ImageModel model = list_dirs.get(pos);
			if (model.isFile) {
				index = pos;
				int type = model.type;
				// Files open by type: notes go to ViewNoteActivity for a result, images by file
				// name only, and videos by full path. Any other type opens nothing.
				if (type == Utils.TEXT_TYPE) {
					Intent i = new Intent(getApplicationContext(),
							ViewNoteActivity.class);
					i.putExtra("filePath", model.path);
					startActivityForResult(i,REQ_MODIFY_NOTE);
				} else if (type == Utils.IMAGE_TYPE) {
					

					Intent intent = new Intent(getApplicationContext(),
							ViewImageActivity.class);
					intent.putExtra("name", model.fileName);
					
					startActivity(intent);
					Calculator_Activity.displayInterstitial();
				} else if (type == Utils.VIDEO_TYPE) {
					Intent intent = new Intent(getApplicationContext(),
							VideoViewNEWActivity.class);
					intent.putExtra("videoPath", model.path);
					startActivity(intent);
				}
			} else {
				// Opening a folder empties the list at once, points Utils.TMP_DIRECTORY at the
				// folder and reloads it with the enter animation.
				LazyAdapter.isFilledView = false;
				list_dirs.clear();
				Utils.TMP_DIRECTORY = model.path;
				isBackPresed = false;
				isListSelected = true;
				getListFilesForCurrent();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onBackPressed() {
		// Back leaves selection mode first. At the vault root it goes through the double-press
		// exit. Anywhere else it moves up one folder.
		if (selecting) {
			hideHeaderEditView();
		} else {
			File currentDir = new File(Utils.TMP_DIRECTORY);
			if(currentDir.getName().trim().equalsIgnoreCase(codeWord)){
				showExitDialog();
			}
			else {
				// For example, ".../locker1762/Trips" becomes ".../locker1762". The reload runs
				// when the exit animation ends.
				Utils.TMP_DIRECTORY = currentDir.getParent();
				isListSelected = false;
				isBackPresed = true;
				Animation exit = AnimationUtils
						.loadAnimation(MainActivity.main, R.anim.exit);

				exit.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						getListFilesForCurrent();
					}
				});
				// With nothing shown there is nothing to animate, so the parent folder is loaded
				// at once.
				if (list_dirs.size() <= 0) {
					getListFilesForCurrent();
				} else {
					if (isGrid) {
						gv.startAnimation(exit);
					} else {
						lv.startAnimation(exit);
					}
				}
			}
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Canceled or failed results from any of the three screens change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		if (requestCode == ADD_NEW) {
			// The uninstall dialog appears two seconds later while the stored "addCount" is below
			// 2.
			if (mSharedPrefs.getInt("addCount",0)<2) {
				showUninstallDialog();
			}
			int rateCount=mSharedPrefs.getInt("rateCount",0);
			boolean neverRate=mSharedPrefs.getBoolean("neverRate",false);
			// rateCount holds the number of earlier successful imports. The rating dialog opens on
			// the sixth import, when it reads 5, and on the ninth, when it reads 8, unless the
			// user chose never to rate.
			if ((rateCount==5 || rateCount==8) && !neverRate) {
				Utils.showRatingDialog(main, mSharedPrefs);
			}
			mEdit.putInt("rateCount", ++rateCount);
			mEdit.commit();
			list_dirs.clear();
			f_list.clear();
			ToastMessage("File Added");
			getListFilesForCurrent();
		} else if(requestCode == REQ_MODIFY_NOTE){
			list_dirs.clear();
			f_list.clear();
			
			getListFilesForCurrent();
		}
		else if(requestCode == MOVE_FILES){
			hideHeaderEditView();
			list_dirs.clear();
			f_list.clear();
			ToastMessage("File(s) Moved");
			getListFilesForCurrent();
		}
		
		
	}

	/**
	 * Reacts to the phone lying face down and starts the action selected in settings.
	 */
	class AccelerometerListener implements SensorEventListener {

		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is acceleration along the screen's normal, about +9.8 when the phone
				// lies face up and about -9.8 face down. Only a reading strictly between -10 and
				// -9 triggers anything. For example, -9.6 triggers and +9.6 does nothing.
				float z = event.values[2];

				if (z > 9 && z < 10) {

				} else if (z > -10 && z < -9) {
					if (!isOpened) {
						isOpened = true;
						// Checked one after another, but the three values are distinct, so only
						// one action runs. Any failure, such as a missing package or URL, is
						// swallowed.
						if (newPosition == 1) {

							Utils.launchApp(getApplicationContext(),
									getPackageManager(),mSharedPrefs.getString(
											"Package_Name", null));

						}
						if (newPosition == 2) {
							URLInput = mSharedPrefs.getString("URL_Name",
									null);

							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(URLInput)));

						}
						if (newPosition == 0) {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}

			} catch (Exception e) {

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Depth-first. Children are removed before their folder because File.delete fails on a
	 * non-empty directory. The caller deletes dir itself afterwards.
	 */
	private void deleteFilesIfExists(File dir) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				deleteFilesIfExists(f);
				f.delete();
			} else
				f.delete();
		}
	}

	// Moves a hidden file back to the restore folder, copying it when a rename is not possible
	private void restoreFile(File file) {
		// The extension is the text after the last dot of the lower-cased name. A name with no dot
		// yields the whole name. fileType is used only for the media scan.
		final String fileName = file.getAbsolutePath();
		String title = file.getName().toLowerCase();

		String ext = title.substring(title.lastIndexOf(".") + 1,
				title.length());
		String fileType = "";

		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
				|| ext.equals("gif")) {
			fileType = "image/*";
		} else if (ext.equals("mp4") || ext.equals("3gp")
				|| ext.equals("avi") || ext.equals("mkv")
				|| ext.equals("wmv")) {
			fileType = "video/*";
		}
		// The destination mirrors the path below the current folder. For example, with
		// TMP_DIRECTORY ".../locker1762/Trips", ".../Trips/a/b.jpg" becomes appDirPath +
		// "/a/b.jpg".
		File dest = new File(fileName.replace(Utils.TMP_DIRECTORY,Utils.appDirPath));
		File dirs = dest.getParentFile();

		if (!dirs.exists()) {
			dirs.mkdirs();
		}

		// A rename is tried first. When it fails, the file is copied in 1 KB chunks, the original
		// is deleted and media files are scanned. If the copy throws, Utils.moveFile is tried, and
		// its failure leaves the file in the vault with no message.
		if (!file.renameTo(dest)) {

			try (InputStream inputStream = new FileInputStream(file);
					OutputStream fout = new FileOutputStream(dest)) {
				byte[] b = new byte[1024];

				int bytesread = 0;
				while ((bytesread = inputStream.read(b)) != -1) {
					fout.write(b, 0, bytesread);
				}
				fout.flush();
				fout.close();
				inputStream.close();

				if (!file.delete()) {
					Utils.deleteQuietly(file);
				}
				if (fileType.length() > 2) {
					Utils.scanMedia(getApplicationContext(), dest,fileType);
				}
			} catch (Exception e) {
				try {
					Utils.moveFile(file, dest);
					if (fileType.length() > 2) {
						Utils.scanMedia(getApplicationContext(), dest,fileType);
					}
				} catch (IOException e1) {

				}
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the UI thread.
	 */
	public void ToastMessage(final String message) {

		// The toast appears 1 second after the call.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}, 1000);
	}

	/**
	 * Deletes the given items in the background, raising a horizontal progress bar by one per
	 * item. For example, three items show 1, 2 and 3 out of 3.
	 */
	class deleteFilesAsync extends AsyncTask<Void, Integer, Void> {
		ArrayList<ImageModel> listModels;
		ProgressDialog pd;

		public deleteFilesAsync(ArrayList<ImageModel> listModels) {
			this.listModels = listModels;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(MainActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a while, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();

			// The maximum is the number of selected items, whether each is a file or a whole
			// folder.
			pd.setMax(listModels.size());
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int deletedCount = 0;
			for (ImageModel model : listModels) {
				File file = new File(model.path);
				// A folder is emptied recursively before its own delete. The count rises even when
				// a delete fails.
				if (file.isDirectory()) {
					deleteFilesIfExists(file);
					file.delete();
				} else {
					file.delete();
				}
				deletedCount++;
				publishProgress(deletedCount);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {

			}
			// The list the adapter reads is changed here, on the UI thread.
			list_dirs.removeAll(listModels);
			// The selection is cleared before the adapter refreshes, so the checkboxes disappear
			// along with the deleted rows.
			hideHeaderEditView();
			adapter.notifyDataSetChanged();
			checkListSize();
			super.onPostExecute(result);
		}
	}

	private void checkListSize() {
		// Shows the "add files" message when the adapter is empty. It does not hide the message
		// when items remain.
		if (adapter.getCount() < 1) {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(getResources().getString(R.string.add_files_string));
		} 
	}

	private void showExitDialog() {
		// The first back press at the root arms a two-second window. A second press within it
		// opens Calculator_Activity and finishes this screen through the default back handling.
		if (doubleBackToExitPressedOnce) {
			startActivity(new Intent(getApplicationContext(),
					Calculator_Activity.class));
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "back twice to exit", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;

			}
		}, 2000);
	}

	/**
	 * Called from other screens through main after a single item is exported. It removes the model
	 * by equality and refreshes the view.
	 */
	public void updateAdapter(ImageModel model) {
		list_dirs.remove(model);
		adapter.notifyDataSetChanged();
		ToastMessage("File Exported");

	}

	public void updateAdapterDelete(ImageModel model) {
		list_dirs.remove(model);
		adapter.notifyDataSetChanged();
		ToastMessage("File Deleted");

	}

	/**
	 * pos indexes list_dirs directly, in the same order the adapter shows.
	 */
	public void deleteSingleFileMethod(int pos) {
		new deleteSingleFilesAsync(list_dirs.get(pos)).execute();
	}

	public void RestoreSingleFileMethod(int pos) {
		new RestoreSingleFileAsync(list_dirs.get(pos)).execute();

	}

	void showUninstallDialog() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.showUninstallDialog(MainActivity.this, mEdit);

			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		if (mEdit != null) {
			// Raises the stored use count that onCreate compares with 10 for the repeat of the
			// hint.
			mEdit.putInt("appUse", appUse + 1);
			mEdit.commit();
		}
		activityWatchTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// The night-mode overlay and the sensor registration are refreshed each time the screen
		// returns.
		if(vNightMode!=null){
			Utils.setViewNightMode(vNightMode);
		}
		
		if (mSharedPrefs == null) {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
		super.onResume();
	}

	private void getListFilesForCurrent() {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("Loading data...");
				tvLoading.setTypeface(Utils.tf);

				// A missing path, or one shorter than five characters such as "/", is reset to the
				// default vault root before listing.
				if (Utils.TMP_DIRECTORY == null
						|| Utils.TMP_DIRECTORY.length() < 5) {
					Utils.TMP_DIRECTORY = getFilesDir() + "/locker1762";
				}
				File f=new File(Utils.TMP_DIRECTORY);
				// The applock button shows only when the current folder is the vault root.
				if(f.getName().equals("locker1762")){
					applock.setVisibility(View.VISIBLE);
				}
				else{
					applock.setVisibility(View.GONE);
				}
				
				super.onPreExecute();
			}

			ArrayList<ImageModel> loaded;

			@Override
			protected Void doInBackground(Void... params) {
				// The field is replaced by a new list rather than filled in place, in onPostExecute
				// together with the adapter. Adapters built earlier keep the old list until then.
				loaded = getDirList(Utils.TMP_DIRECTORY);
				f_list.clear();
				for (ImageModel image : loaded) {
					f_list.add(image);
				}

				return null;
			}

			// Lists in two passes over one listFiles result, folders first and then files. Each
			// group is reversed when isNewFirst is set and then joined in the chosen order.
			private ArrayList<ImageModel> getDirList(String path) {
				list = new ArrayList<ImageModel>();
				ArrayList<ImageModel> folders = new ArrayList<ImageModel>();
				File dir = new File(path);
				File f[] = dir.listFiles();
				for (int i = 0; i < f.length; i++) {
					file = f[i];
					if (file.isDirectory()) {
						absPath = file.getAbsolutePath();
						// A folder's display name is the text after the last "/" of its absolute
						// path.
						ImageModel model = new ImageModel(absPath, false, absPath.substring(absPath.lastIndexOf("/")+1, absPath.length()),
								false, Utils.FILE_TYPE);
						folders.add(model);
					}
				}
				if (isNewFirst && !folders.isEmpty()) {
					Collections.reverse(folders);
				}
				ArrayList<ImageModel> files = new ArrayList<ImageModel>();

				for (int i = 0; i < f.length; i++) {
					file = f[i];
					if (!file.isDirectory()) {
						absPath = file.getAbsolutePath();
						String title = file.getName();
						// Files matching no pattern keep IMAGE_TYPE with isMedia false.
						int type=Utils.IMAGE_TYPE;
						boolean isMedia = false;
						// The type is matched as a substring of the whole absolute path, folder
						// names included, and the checks run image, then video, then text. For
						// example, ".../clips_mp4/list.txt" is marked VIDEO_TYPE.
						if (absPath.contains("jpg")
								|| absPath.contains("jpeg")
								|| absPath.contains("JPG")
								|| absPath.contains("JPEG")
								|| absPath.contains("PNG")
								|| absPath.contains("png")
								|| absPath.contains("gif")) {
							isMedia = true;
							type=Utils.IMAGE_TYPE;
						} else if (absPath.contains("mp4")
								|| absPath.contains("3gp")
								|| absPath.contains("avi")
								|| absPath.contains("wmv")
								|| absPath.contains("mkv")) {
							type = Utils.VIDEO_TYPE;
							isMedia=true;
						} else if (absPath.contains("txt")) {
							type = Utils.TEXT_TYPE;
						}

						ImageModel model = new ImageModel(absPath, true,
								 title, isMedia, type);
						files.add(model);
					}
				}
				if (isNewFirst && !files.isEmpty()) {
					Collections.reverse(files);
				}
				// With foldersFirst set, folders appear before files. Otherwise files come first.
				if (foldersFirst) {
					list.addAll(folders);
					list.addAll(files);
				} else {
					list.addAll(files);
					list.addAll(folders);
				}
				return list;
			}

			@Override
			protected void onPostExecute(Void result) {
				list_dirs = loaded;
				if (isGrid) {
					// The static row layout is set before the adapter is built. The click
					// listeners are set again on the view being shown.
					LazyAdapter.layout = R.layout.raw_item_grid;
					adapter = new LazyAdapter(MainActivity.this, list_dirs,
							false);

					gv.setVisibility(View.VISIBLE);
					gv.setAdapter(adapter);

					gv.setOnItemClickListener(MainActivity.this);
					gv.setOnItemLongClickListener(MainActivity.this);
					// The enter animation plays only when a folder was just opened, not on back
					// navigation or reloads.
					if (isListSelected) {
						gv.startAnimation(AnimationUtils.loadAnimation(
								MainActivity.main, R.anim.activitychange));
					}
				} else {
					LazyAdapter.layout = R.layout.raw_item_list;
					adapter = new LazyAdapter(MainActivity.this, list_dirs,
							false);

					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(adapter);

					lv.setOnItemClickListener(MainActivity.this);
					lv.setOnItemLongClickListener(MainActivity.this);
					if (isListSelected) {
						lv.startAnimation(AnimationUtils.loadAnimation(
								MainActivity.main, R.anim.activitychange));
					}
				}
				// The loading text is hidden when items exist and replaced by the "add files"
				// message when the folder is empty.
				if (list_dirs.size() > 0) {
					tvLoading.setVisibility(View.GONE);
				} else {
					tvLoading.setVisibility(View.VISIBLE);
					tvLoading.setText(getResources().getString(R.string.add_files_string));
				}

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Deletes one item, recursively for folders, behind a progress dialog, then removes it from
	 * list_dirs on the UI thread.
	 */
	public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		ImageModel model;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MainActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a while, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}

		public deleteSingleFilesAsync(ImageModel model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... params) {

			File file = new File(model.path);
			if (file.isDirectory()) {
				deleteFilesIfExists(file);
				file.delete();
			} else {
				file.delete();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {

			}

			list_dirs.remove(model);
			adapter.notifyDataSetChanged();
			checkListSize();
			super.onPostExecute(result);
		}
	}

	/**
	 * Restores one item to Utils.appDirPath. A folder is restored file by file and then removed
	 * when it ends up empty.
	 */
	class RestoreSingleFileAsync extends AsyncTask<Void, String, File> {
		ProgressDialog pd;
		ImageModel model;

		int totalFilesCount;
		String fileType = "";

		public RestoreSingleFileAsync(ImageModel model) {
			this.model = model;
			// Counts on the constructing thread. For example, a folder with two files and a
			// subfolder holding one file counts 4, since folders count too.
			File file = new File(model.path);

			getFilesCount(file);
		}

		@Override
		protected void onPreExecute() {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				pd = new ProgressDialog(MainActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				pd = new ProgressDialog(MainActivity.this);
			}

			pd.setCancelable(false);
			pd.setTitle("Restoring ...");
			pd.setMessage("please do not press home button or Lock the screen.");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();

			super.onPreExecute();
		}

		private void getFilesCount(File file) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					totalFilesCount++;
					if (files[i].isDirectory()) {
						getFilesCount(files[i]);
					}
				}
			}
		}

		@Override
		protected File doInBackground(Void... params) {
			File file = new File(model.path);
			if (!file.isDirectory()) {
				restoreFile(file);

			} else {
				// Subfolders are deleted after their files are restored, and then the folder
				// itself. A delete fails while anything is left inside, so such an item stays in
				// the vault.
				String[] entries = file.list();
				if (entries.length > 0) {
					restoreFilesIfExists(file);
					file.delete();
				} else {
					file.delete();
				}
			}
			return file;
		}

		private void restoreFilesIfExists(File path) {
			for (File f : path.listFiles()) {
				if (f.isDirectory()) {
					restoreFilesIfExists(f);
					f.delete();
				} else {
					restoreFile(f);
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			pd.setProgress(Integer.parseInt(values[0]));
			super.onProgressUpdate(values);
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(File file) {
			try {
				// The destination is set back to the external-storage default once the task ends.
				Utils.appDirPath = Environment.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(R.string.app_name);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {

			}

			// What could not be restored is still in the vault and stays in the list.
			boolean restored = !file.exists();
			if (restored) {
				list_dirs.remove(model);
			}
			adapter.notifyDataSetChanged();
			checkListSize();
			Utils.scanMedia(getApplicationContext(), file, fileType);
			Toast.makeText(MainActivity.this,
					restored ? "Files are restored" : "Exception,File Export Failed..", Toast.LENGTH_LONG).show();
			super.onPostExecute(file);
		}
	}

	/**
	 * Restores the selected items one by one. A counter shows "n/total", with "(directory)" added
	 * for folders, and the bar shows the percent of the current file.
	 */
	class RestoreFilesAsync extends AsyncTask<Void, Integer, Void> {

		ArrayList<ImageModel> models;
		ProgressDialog pd;
		TextView tvCount;
		NumberProgressBar pb;
		String fileType;
		int fileNumber = 1,lastProg=-1;
		int total;
		long sizeInMb;

		public RestoreFilesAsync(ArrayList<ImageModel> models) {
			this.models = models;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(MainActivity.this);
			View content = getLayoutInflater().inflate(
					R.layout.progress_dialog, null);
			pd.show();
			pd.setContentView(content);
			pd.setCancelable(false);
			pb = (NumberProgressBar) content.findViewById(R.id.progressBar1);
			TextView tvSlide= (TextView) content.findViewById(R.id.textView2);
			TextView tvTitle=(TextView) content.findViewById(R.id.tvTitle);
			tvTitle.setText("Unhiding..");
			tvCount = (TextView) content.findViewById(R.id.tvCount);
			
			total = models.size();
			tvCount.setText(1+"/"+total);

			tvCount.setTypeface(Utils.tf);
			tvSlide.setTypeface(Utils.tf);
			tvSlide.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.textslidedown));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (ImageModel model : models) {
				final File file = new File(model.path);

				// The counter text is posted to the UI thread before each item is processed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (file.isDirectory()) {
							tvCount.setText(fileNumber + "/" + total
									+ "\n(directory)");
						} else {
							tvCount.setText(fileNumber + "/" + total);
						}
					}
				});

				if (!file.isDirectory()) {
					restore(file);
				} else {
					String[] entries = file.list();
					if (entries.length > 0) {
						restoreFilesIfExists(file);
						file.delete();
					} else {
						file.delete();
					}
				}

				// Setting lastProg to -1 and publishing 0 resets the bar for the next item,
				// because onProgressUpdate accepts only values above lastProg.
				lastProg=-1;
				publishProgress(0);
				fileNumber++;
			}
			return null;
		}

		@SuppressWarnings("resource")
		private void restore(File file) {
			final String fileName = file.getAbsolutePath();
			String title = file.getName().toLowerCase();

			String ext = title.substring(title.lastIndexOf(".") + 1,
					title.length());

			if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
					|| ext.equals("gif")) {
				fileType = "image/*";
			} else if (ext.equals("mp4") || ext.equals("3gp")
					|| ext.equals("avi") || ext.equals("mkv")
					|| ext.equals("wmv")) {
				fileType = "video/*";
			} else if (ext.equals("txt")) {
				fileType = "";
			} else {
				fileType = "";
			}
			// Same path mapping as restoreFile: the current folder prefix is replaced by the
			// chosen destination.
			File dest = new File(fileName.replace(Utils.TMP_DIRECTORY,Utils.appDirPath));
			File dirs = dest.getParentFile();

			if (!dirs.exists()) {
				dirs.mkdirs();
			}

			// A rename is tried first. A failed rename falls back to a copy with progress, then to
			// Utils.moveFile. If that also fails, a toast runs on the UI thread and the file stays
			// in the vault.
			if (!file.renameTo(dest)) {

				try (InputStream inputStream = new FileInputStream(file);
						OutputStream fout = new FileOutputStream(dest)) {
					byte[] b = new byte[1024];

					int bytesread = 0;
					long bytesCopied = 0;
					int fileSize = 0;
					fileSize = inputStream.available();
					while ((bytesread = inputStream.read(b)) != -1) {

						bytesCopied += bytesread;
						// Percent of the current file copied so far. With a 2,048-byte file and
						// the 1,024-byte buffer this publishes 50 and then 100. An empty file ends
						// the loop before any division, so a fileSize of 0 never reaches this
						// line. bytesCopied is a long, so bytesCopied * 100 does not overflow.
						publishProgress((int) (((bytesCopied * 100) / fileSize)));
						fout.write(b, 0, bytesread);
					}
					fout.flush();
					fout.close();
					inputStream.close();

					if (!file.delete()) {
						Utils.deleteQuietly(file);
					}
					if (fileType.length() > 2) {
						Utils.scanMedia(getApplicationContext(), dest,fileType);
					}
				} catch (Exception e) {
					try {
						Utils.moveFile(file, dest);
						if (fileType.length() > 2) {
							Utils.scanMedia(getApplicationContext(), dest,fileType);
						}
						return;
					} catch (IOException e1) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"Exception,File Export Failed..",Toast.LENGTH_LONG).show();
							}
						});

					}

				}

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only rising values reach the bar. For example, after 50, a later 30 is ignored until
			// a reset to -1 lets 0 through.
			int per=values[0];
			int dif=per-lastProg;
			if (dif>0) {
				pb.setProgress(values[0]);
				lastProg=per;
			}
			
			super.onProgressUpdate(values);
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(Void result) {
			try {
				Utils.appDirPath = Environment.getExternalStorageDirectory()+ "/"+ getResources().getString(R.string.app_name);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
			}

			// What could not be restored is still in the vault and stays in the list; restore
			// has shown the failure, and no success follows it.
			boolean restored = true;
			// Every item that is gone is removed from the list. Any item that remains suppresses
			// the success toast.
			for (ImageModel model : models) {
				if (new File(model.path).exists()) {
					restored = false;
				} else {
					list_dirs.remove(model);
				}
			}
			adapter.notifyDataSetChanged();
			checkListSize();
			// The restore buttons sit in the edit header, so this normally just leaves selection
			// mode. Outside it, this would go up a folder or arm the exit.
			onBackPressed();
			if (restored) {
				Toast.makeText(MainActivity.this, "Files are restored", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		/**
		 * Walks a folder depth-first, resetting the bar before each file and deleting each
		 * subfolder after its contents.
		 */
		private void restoreFilesIfExists(File path) {
			for (File f : path.listFiles()) {
				if (f.isDirectory()) {
					restoreFilesIfExists(f);
					f.delete();
				} else {
					lastProg=-1;
					publishProgress(0);
					restore(f);
				}
			}
		}
	}

	public void addSelfieDir(String path) {
		// Puts a folder entry named "IntruderSelfie" at the top of the list and refreshes the view
		// without reloading from disk.
		ImageModel model = new ImageModel(path, false, "IntruderSelfie",
				false, Utils.FILE_TYPE);
		list_dirs.add(0, model);
		adapter.notifyDataSetChanged();
	}

	private void addImageGallery(File file) {

		try {
			// Adds a MediaStore row for the file as a JPEG image. Any failure is ignored.
			ContentValues values = new ContentValues();
			values.put(Media.DATA, file.getAbsolutePath());
			values.put(Media.MIME_TYPE, "image/jpeg");
			getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {

		}

	}

	@SuppressLint("WrongConstant")
	private void showHeaderEditView(int position) {

		// Swaps the normal header for the edit header, tints the status bar and animates the add
		// and applock buttons away. The normal header and the add row are hidden only when the
		// header animation ends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.toolbar_color_selected_dark));
		}

		rl_header_edit.setVisibility(View.VISIBLE);
		add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.btn_scaledown_and_go));
		Animation btn_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaledown_and_go);
		if(applock.getVisibility()==View.VISIBLE){
			applock.startAnimation(btn_anim);
		}

		Animation header_anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.header_animation);
		header_anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_header.setVisibility(View.GONE);
				rlAdd.setVisibility(View.GONE);
			}
		});
		rl_header.startAnimation(header_anim);
		rl_header_edit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.header_edit_animation));
		
		adapter.setVisible(View.VISIBLE);
		// A negative position enters selection mode with nothing checked.
		if (position >= 0) {
			adapter.setItemSelected(position);
		}
		adapter.notifyDataSetChanged();
		selecting = true;
	}

	@SuppressLint("WrongConstant")
	private void hideHeaderEditView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor( R.color.status_bar_color));
		}
		
		// Leaves selection mode: checkboxes are hidden, all checks are cleared and the normal
		// header and buttons return. The edit header hides when its reverse animation ends.
		selecting = false;
		adapter.setVisible(View.GONE);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		rlAdd.setVisibility(View.VISIBLE);
		add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.btn_scaleup_and_come));
		if(applock.getVisibility()==View.VISIBLE){
			applock.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.btn_scaleup_and_come));
		}
		Animation header_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rev_header_animation);
		header_anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_header_edit.setVisibility(View.GONE);
			}
		});
		
		rl_header_edit.startAnimation(header_anim);
		rl_header.setVisibility(View.VISIBLE);
		rl_header.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rev_header_edit_animation));
	}

	private void showPopup(){
		 window = new PopupWindow(this);
	        View popupView = getLayoutInflater().inflate(R.layout.sort_popup, null);  
	 
	        RadioButton newButton=(RadioButton)popupView.findViewById(R.id.radioNew);
	        RadioButton oldButton=(RadioButton)popupView.findViewById(R.id.radioOld);
	        
	        RadioButton foldersButton=(RadioButton)popupView.findViewById(R.id.radioFolders);
	        RadioButton filesButton=(RadioButton)popupView.findViewById(R.id.radioFiles);
	        
	        // The radio buttons are set before the listener is attached, so setting them here does
	        // not re-sort the list.
	        if (isNewFirst) {
	        	newButton.setChecked(true);
			} else {
				oldButton.setChecked(true);
			}
	        
	        if (foldersFirst) {
	        	foldersButton.setChecked(true);
			} else {
				filesButton.setChecked(true);
			}
	        
	        RadioGroup rgType = (RadioGroup)popupView.findViewById(R.id.radioGroup2);
	        RadioGroup rgDate = (RadioGroup)popupView.findViewById(R.id.radioGroup1);
	    
	        rgDate.setOnCheckedChangeListener(checkListener);
	        rgType.setOnCheckedChangeListener(checkListener);
	        
	        window.setContentView(popupView);
	        window.setHeight(LayoutParams.WRAP_CONTENT);
	        window.setBackgroundDrawable(new BitmapDrawable());
	        window.setOutsideTouchable(true);
	        window.setFocusable(true);
	        // The popup is 150 dp wide and opens below the sort button, shifted 10 px right and 50
	        // dp up.
	        window.setWidth((int)Utils.convertDpToPixel(150, this));
	        window.showAsDropDown(findViewById(R.id.rlSort), 10, -(int)Utils.convertDpToPixel(50, this));
	        
	        
	}
	
	/**
	 * Re-sorts the shown list in memory without reading the disk again. Both radio groups share
	 * this listener, and it saves the new choice and closes the popup.
	 */
	RadioGroup.OnCheckedChangeListener checkListener= new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int which) {
			switch (which) {
			case R.id.radioNew: isNewFirst=true;
				break;
			case R.id.radioOld:isNewFirst=false;
				break;
			case R.id.radioFolders:foldersFirst=true;
				break;
			case R.id.radioFiles:foldersFirst=false;
				break;
			}
			ArrayList<ImageModel> folders= new ArrayList<ImageModel>();
			ArrayList<ImageModel> files= new ArrayList<ImageModel>();
			for(ImageModel model:list_dirs){
				if(model.isFile){
					files.add(model);
				}
				else {
					folders.add(model);
				}
			}
			// The list is already in the opposite date order, so switching the date option
			// reverses each group. For example, files [a, b, c] become [c, b, a]. RadioGroup
			// reports only actual changes, so tapping the checked option does not reverse again.
			if (which==R.id.radioNew || which==R.id.radioOld) {
				if (!folders.isEmpty()) {
					Collections.reverse(folders);
				}
				if (!files.isEmpty()) {
					Collections.reverse(files);
				}
			}
			list_dirs.clear();
			if (foldersFirst) {
				list_dirs.addAll(folders);
				list_dirs.addAll(files);
			} else {
				list_dirs.addAll(files);
				list_dirs.addAll(folders);
			}
			
			if(isGrid){
				gv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			}
			else {
				lv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			}
			adapter.notifyDataSetChanged();
			mEdit.putBoolean("isNewFirst", isNewFirst);
			mEdit.putBoolean("foldersFirst", foldersFirst);
			mEdit.commit();
			window.dismiss();
		}
	};
}
