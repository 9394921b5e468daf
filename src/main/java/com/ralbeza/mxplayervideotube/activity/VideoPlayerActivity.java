/*
 * Plays a list of video file paths on a SurfaceView, with previous, play/pause, next and
 * fullscreen buttons. onCreate reads the path array, start index and start position from the
 * launching intent and picks the first file. Playback starts only once the surface exists, when
 * surfaceCreated calls configurePlayer to attach the display, set the data source and prepare.
 * Video completion and the next and previous buttons follow one pattern: stop the player, pick a
 * new index (randomly when shuffle is on), and configure again. Position and status are saved
 * across recreation, and a tap shows the controls, which timers hide again.
 */
package com.ralbeza.mxplayervideotube.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.util.Constant;
import com.ralbeza.mxplayervideotube.util.HomeKeyLocker;
import com.ralbeza.mxplayervideotube.util.ScaleGesutre;
import com.ralbeza.mxplayervideotube.util.SimpleGesture;
import com.ralbeza.mxplayervideotube.util.SongListener;
import com.ralbeza.mxplayervideotube.util.SystemUiHider;
import com.ralbeza.mxplayervideotube.util.UserPref;
import com.ralbeza.mxplayervideotube.util.VideoStream;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class VideoPlayerActivity extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback, Constant {

	private SurfaceHolder sHolder;
	private SurfaceView surfaceView;
	private Uri fileUrl = Uri.parse("");
	/**
	 * Playback position captured in onPause and written to the saved state as curPos.
	 */
	private int curPosition;
	private int startPosition;
	/**
	 * Last status read from the player; it is refreshed at the start of each button click and
	 * restored by setPreviousData.
	 */
	private int STATUS;
	private int SCREEN_STATE;
	private VideoStream player;
	private GestureDetector gd;
	private ScaleGestureDetector sgd;
	private SystemUiHider mSystemUiHider;
	private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
	private ContentResolver cResolver;
	private Window window;
	/**
	 * Position in videosList of the current video; it starts at the intent's index extra.
	 */
	private int currentIndex;
	private String folderName;
	TextView songName;
	private RelativeLayout seekbar_layout;
	private SeekBar volumeSeekbar = null;
	private SeekBar bright_seekbar = null;
	private static int video_width, video_height;
	private AudioManager audioManager = null;
	private TextView tv_seek1, tv_seek2,txt_speed;
	private int volLevel = 1;
	private int brightness,playingSongIndex;
	private Dialog dialog;
	private boolean audioStatus = false;
	private ArrayList<String> songHisList;
	private boolean isShuffle = false;
	private UserPref userPref;
	private List<String> list;
	/**
	 * Paths from the intent's list extra; every index change wraps within its length.
	 */
	private String[] videosList;
	private int flag = 0,pHour,pMinute;
	double speedData = 0;
	private boolean nightMode = false;
	private ImageView btnSfff;
	private boolean audio_mode = false,popupStatus,speedStatus;
	String timerTime = "",sleepTime;
	RelativeLayout fullscreen_layout,relativeLayout;
	private AdView banner_ad;
	private LinearLayout button_layout;
	static final int TIME_DIALOG_ID = 0;
	StringBuilder sb;
	CountDownTimer sleepTimer;
	PopupWindow pw;

	boolean TOGGLE_ON_CLICK = true;

	boolean radio = false;
	int radioCount = 0;
	int time = 0;
	int count = 0;

	private static final boolean AUTO_HIDE = false;

	private static final int AUTO_HIDE_DELAY_MILLIS = 500;

	private static final int HIDER_FLAGS = 6;

	private MediaPlayer mMediaPlayer = null;
	private boolean isLocked = false;

	static boolean isVolumeSeekShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets the device lock while this window is shown with the screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.activity_videoplayer2);
        final Calendar cal = Calendar.getInstance();
        pHour = cal.get(Calendar.HOUR_OF_DAY);
        pMinute = cal.get(Calendar.MINUTE);

		fullscreen_layout=(RelativeLayout)findViewById(R.id.layout_fullScreen);
		relativeLayout=(RelativeLayout)findViewById(R.id.main_layout);

        userPref=new UserPref(this);

		songHisList = new ArrayList<String>();

		button_layout = (LinearLayout) findViewById(R.id.layoutMediaController);

		// configure surfaceview
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		controlsView = findViewById(R.id.all_control);
		songName = (TextView) findViewById(R.id.tv_song_name);
		controlsView.setVisibility(View.INVISIBLE);

		// get data from previous / current activity
		Intent intent = getIntent();
		// The launching intent must supply the list extra, because chooseFileToPlay indexes it
		// directly.
		videosList = intent.getStringArrayExtra("list");
		currentIndex = intent.getIntExtra("index", 0);
		// Handed to the player at the end of onCreate, before the surface exists and before any
		// prepare.
		startPosition = intent.getIntExtra("position", 0);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		cResolver = this.getContentResolver();
		window = this.getWindow();
		player = new VideoStream(this, new SongListener() {

			@Override
			public void onSongCompleted() {
				// STATUS_STOPPED is the only state in which stop is skipped before switching videos.
				if (STATUS != STATUS_STOPPED) {
					player.stop();
				}
				if (isShuffle) {
					Random rand = new Random();
					// rand.nextInt(length - 1) + 1 yields an index from 1 to length - 1; with four
					// paths it picks 1, 2 or 3. currentIndex is left unchanged.
					fileUrl = Uri.parse(videosList[rand.nextInt(videosList.length - 1) + 1]);
					configurePlayer();
				} else {
					// Pre-increment, then wrap: with three paths and index 2, ++ gives 3 and 3 % 3
					// = 0, back to the first video.
					currentIndex = ++currentIndex % (videosList.length);

					if (currentIndex > videosList.length - 1) {
						currentIndex = 0;
					}
					fileUrl = Uri.parse(videosList[currentIndex]);
					configurePlayer();
				}
			}
		});
		// This activity is the surface callback, so the player is configured in surfaceCreated
		// once the surface exists.
		sHolder = surfaceView.getHolder();
		sHolder.addCallback(this);
		sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Must come after player is assigned above, because SimpleGesture receives the player.
		setGestureListner();
		setButtonListner();
		chooseFileToPlay();
		View surfaceView = findViewById(R.id.surfaceView);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap starts the five-second hide timer and later taps restart it, so
				// the controls stay up for five seconds after the last tap.
				if (!isControlsVisible) {
					isControlsVisible = true;
					controlsSeekTimer.start();
				}else{
					controlsSeekTimer.cancel();
					controlsSeekTimer.start();
				}
				controlsView.setVisibility(View.VISIBLE);
			}
		});
		player.setCurrentPosition(startPosition);
	}

	/**
	 * Returns the TITLE column (projection index 1) of the media store row whose DATA equals the
	 * given path.
	 */
	public String getTitleFromPath(String filePath) {
		Cursor cursor = null;
		try {
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String[] projection = { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.TITLE,
					MediaStore.Video.VideoColumns.ARTIST,
					MediaStore.Video.VideoColumns.CATEGORY };
			String selection = MediaStore.Video.VideoColumns.DATA + "=?";
			String[] selectionArgs = { filePath };
			cursor = this.getApplicationContext().getContentResolver().query(uri, projection, selection,
					selectionArgs, null);
			// A null cursor or no matching row makes the read throw; chooseFileToPlay catches that
			// and leaves the title text as it was.
			cursor.moveToFirst();
			return cursor.getString(1);
		} finally {
			// The finally block closes the cursor on both the return path and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private int getRandomIndex() {
		int index = 0;
		Random r = new Random();
		index = r.nextInt(videosList.length);
		if (index == currentIndex) {
			index = ++currentIndex % (videosList.length);

		}
		return index;
	}

	private void chooseFileToPlay() {
		controlsView.setVisibility(View.INVISIBLE);
			// Only selects the file; nothing is prepared until configurePlayer runs from
			// surfaceCreated.
			fileUrl = Uri.parse(videosList[currentIndex]);
			userPref.setSongName(fileUrl .toString());
		try {
			// The title lookup can throw when the path has no media store entry; the catch keeps
			// setup going.
			songName.setText(getTitleFromPath(videosList[currentIndex]));
			Log.e("TAG","Song name is :"+getTitleFromPath(videosList[currentIndex]));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Bitmap getThumbnailFromPath(String filePath) {
		return ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Images.Thumbnails.MINI_KIND);
	}

    protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState == null) {
			chooseFileToPlay();
		} else {
			// Restores the file, position and status that onSaveInstanceState stored under the
			// same keys.
			setPreviousData(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	// set gesture listner on surface view
	private void setGestureListner() {
		gd = new GestureDetector(this, new SimpleGesture(this, player));
		sgd = new ScaleGestureDetector(this, new ScaleGesutre(surfaceView));
	}

	// set onclick listner on buttons
	private void setButtonListner() {
		((ImageView) findViewById(R.id.btnprevious)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btnPlay)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btnNext)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btnFullscreen)).setOnClickListener(this);
	}

	// reset the player on orientation change
    private void setPreviousData(Bundle savedInstanceState) {
        // These keys must match the ones written in onSaveInstanceState.
        curPosition = savedInstanceState.getInt("curPos");
        fileUrl = Uri.parse(savedInstanceState.getString("fileName"));

        STATUS = savedInstanceState.getInt("status");
        player.setCurrentPosition(curPosition);
        player.setMediaPlayerStatus(STATUS);
    }

	// configure the data source of the media player
	private void setDataSource() {
		// Stores the current path through UserPref each time a file is loaded.
		userPref.setSongName(fileUrl.toString());
		player.setVideoPath(fileUrl);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.format(c.getTime());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Leaving the screen finishes the activity instead of keeping it stopped, so onDestroy
		// stops the player.
		finish();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		player.stop();
		super.onDestroy();
	}

	// save data in case of pause
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			curPosition = player.getCurrentPosition();
		}

	}
	@SuppressWarnings("ResourceType")
	@Override
	public void onBackPressed() {

		finish();
		super.onBackPressed();
	}

	// player handler
	public void onClick(View v) {
		// Read fresh on each click, so the buttons act on the player's current state rather than a
		// saved value.
		STATUS = player.getMediaPlayerStatus();
		HomeKeyLocker mHomeKeyLocker = new HomeKeyLocker();
		switch (v.getId()) {

		case R.id.btnprevious:
			if (STATUS != STATUS_STOPPED) {
				player.stop();
			}
			if (isShuffle) {

				Random rand = new Random();
				// Unlike next and completion, the range here is 0 to length - 1, so index 0 can be
				// chosen.
				fileUrl = Uri
						.parse(videosList[rand.nextInt(videosList.length)]);
				configurePlayer();
			} else {
				// Java's remainder keeps the sign: with three paths and index 0, -1 % 3 is -1, so
				// the check below wraps it to 2.
				currentIndex = --currentIndex % (videosList.length);

				if (currentIndex < 0) {
					currentIndex = videosList.length - 1;
				}
				fileUrl = Uri.parse(videosList[currentIndex]);
				configurePlayer();
			}
			break;

		case R.id.btnPlay:
			// Paused or prepared media resumes in place; any other status, such as stopped,
			// reloads the current file through configurePlayer.
			if (STATUS == STATUS_PLAYING) {
				player.pause();
			} else if (STATUS == STATUS_PAUSED
					|| STATUS == STATUS_PREPARED) {
				player.play();

			} else {
				configurePlayer();
			}
			break;

		case R.id.btnNext:

			if (STATUS != STATUS_STOPPED) {
				player.stop();
			}
			if (isShuffle) {

				Random rand = new Random();
				fileUrl = Uri
						.parse(videosList[rand.nextInt(videosList.length - 1) + 1]);
				configurePlayer();
			} else {
				// Same wrap as in onSongCompleted: the last index moves back to 0.
				currentIndex = ++currentIndex % (videosList.length);

				if (currentIndex > videosList.length - 1) {
					currentIndex = 0;
				}
				fileUrl = Uri.parse(videosList[currentIndex]);
				configurePlayer();
			}
			break;

		case R.id.btnFullscreen:
			if(isFullScreen){
				// Leaving fullscreen: portrait, with the video frame 300 dp high. At density 2.0
				// that is (int)(600 + 0.5) = 600 pixels.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				float scale = getResources().getDisplayMetrics().density;
				int height_300dp = (int) (300 * scale + 0.5f);
				params.height = height_300dp;
				fullscreen_layout.setLayoutParams(params);
				isFullScreen=false;
			}else {
				// Entering fullscreen: landscape, with the frame filling its parent in both
				// directions.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				fullscreen_layout.setLayoutParams(params);
				isFullScreen=true;
			}
			break;
		}
	}

	// set up the required data to play the media
	private void configurePlayer() {
		// Attaches the surface, loads fileUrl into the player and prepares it; every file change
		// goes through here, so fileUrl must be set before the call.
		player.setDisplay(surfaceView, sHolder);
		setDataSource();
		player.preparePlayer();
		SCREEN_STATE = 2;
	}

	// save data on device orientation change
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileUrl.toString());
		// Saves the position recorded in onPause.
		outState.putInt("curPos", curPosition);
		outState.putInt("status", STATUS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Both detectors see every touch that reaches the activity; the return value comes from
		// the default handling, not from the detectors.
		gd.onTouchEvent(e);
		sgd.onTouchEvent(e);

		return super.onTouchEvent(e);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The seek bar is bound with the player's current position before the first prepare.
		player.setSeekBar((SeekBar) findViewById(R.id.seekBar),
				player.getCurrentPosition());
		configurePlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Starts false, so the first fullscreen press switches to landscape.
	 */
	private boolean isFullScreen = false;
	private boolean isControlsVisible = false;
    private View controlsView;

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Hide the controls shortly after the activity has been created.
		delayedHide(100);
	}

    // hides the controls again five seconds after they were shown
    CountDownTimer controlsSeekTimer = new CountDownTimer(5000, 500) {
        // Ticks every 500 ms only for logging; the hiding happens in onFinish.
        public void onTick(long millisUntilFinished) {
            Log.d("on Tick", "" + millisUntilFinished);
        }
        public void onFinish() {
            // Clearing the flag means the next tap starts a fresh timer instead of restarting this
            // one.
            isControlsVisible = false;
            controlsView.setVisibility(View.INVISIBLE);

        }
    };

	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			return false;
		}
	};
	/**
	 * Unlike the timer's onFinish, mHideRunnable leaves isControlsVisible as it is.
	 */
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			controlsView.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Schedules hiding the controls in [delay] milliseconds, canceling any
	 * previously scheduled hide.
	 */
	private void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}
}
