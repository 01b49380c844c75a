/*
 * Runs a timed word game as one Android activity, plus routines for building and thinning a 9x9
 * number grid that share the `cell` and `visibleGrid` arrays. Startup runs `onCreate`, then
 * `onEulaAgreedTo`, then `init`. That path loads the settings and hiscores, sets the letter
 * alphabet from the device language, opens the word database and fills the three-, four- and
 * five-letter word sets on a background thread while a progress dialog tracks them. The start
 * button opens a settings dialog whose OK calls `gotoGame`, which deals seven random letter tiles
 * and starts a `GameCountDownTimer`. Each timer tick lowers `progress` and redraws the coloured
 * bar through `updateProgressBar`, and accepted words add score and time. When `progress` runs
 * out, `showGameOver` records the score and `init` rebuilds the menu, which cycles one level's
 * hiscores at a time through `HiscoreHandler`.
 */
package com.elnonex.wordsgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class PlayWordsGame extends Activity {

	/**
	 * Name of the preferences file that holds the difficulty, the sound and vibrate switches and
	 * 25 hiscore ints. `onEulaAgreedTo` reads it, and `savePreferences` and `onStop` write it.
	 */
	public static final String PREFS_NAME = "WordsGamePrefs";

	/**
	 * The five `SOUND_` values are the keys that `init` puts into `soundPoolMap`. `playSound` must
	 * receive one of them, because any other id maps to null.
	 */
	public static final int SOUND_BLIP = 1;

	public static final int SOUND_CREAK = 2;

	public static final int SOUND_EXPLOSION = 3;

	public static final int SOUND_LASER_DELETE = 4;

	public static final int SOUND_BUTTON_CLICK = 5;

	static final String TAG = "PlayWordsGame";

	/**
	 * Message handler constant for updating timer display.
	 */
	private static final int TIMETICK_MSG = 1;

	/**
	 * Message handler constant for updating screen during app startup
	 */
	private static final int LOADING_MSG = 2;

	/**
	 * These flags are static and shared by every handler and dialog. `updateProgressBar` does
	 * nothing while `gameOn` is false, and `updateHiscores` only refreshes the menu while it is
	 * false.
	 */
	static boolean vibrateOn = true, soundsOn = true, gameOn,
			gameFinished, gameResumable, wordDiscovered;

	CharSequence hiddenWord = "", randomizedWord = "";

	/**
	 * `difficulty` runs from 1 to 5. The dialog's level N sets difficulty 6-N, and the hiscore row
	 * for a game is difficulty-1.
	 */
	static int difficulty = 3, x2, x;

	static int imageHeight = 43;
	static int imageWidth = 41;

	private static boolean mGameIsRunning = false;

	private static boolean mPaused;

	TextView wordText, wordList, scoreView;

	ImageView center;

	static SoundPool soundPool;

	static HashMap<Integer, Integer> soundPoolMap;

	static int steps = 0;

	static boolean centerClicked = false, square1topClicked = false,
			square1bottomClicked = false, square2topClicked = false,
			square2bottomClicked = false, square3topClicked = false,
			square3bottomClicked = false, square4topClicked = false,
			square4bottomClicked = false;

	static boolean firstSixLetterWordFound = false, firstSevenLetterWordFound = false,
			firstEightLetterWordFound = false;

	Dialog gameOver;

	Vector<Vector<Integer>> vHiScores;

	private Vibrator vibrator;

	final int leftClickMove = 1, rightClickMove = 2, flipClickMove = 3;

	static boolean flip = true;

	static int[] imageIds = new int[] { R.drawable.abutton64x64 };

	static Vector<Drawable> letterImages;

	static int[] letterButtonIds = new int[] { R.id.button1, R.id.button2,
			R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7 };

	static int[] deleteButtonIds = new int[] { R.id.deletebutton1,
			R.id.deletebutton2, R.id.deletebutton3, R.id.deletebutton4,
			R.id.deletebutton5, R.id.deletebutton6, R.id.deletebutton7 };

	static int letterToShow1, letterToShow2;

	Button wordButton;
	Button submitButton;
	Button clearButton;
	Button shuffleButton;
	Button backspaceButton;

	/**
	 * Tiles in the order they were tapped. Backspace releases the last one, so this order must
	 * match the letter order in the word button.
	 */
	static Vector<Button> pressedButtons = new Vector<Button>(7);

	/**
	 * Score of the current game. `gotoGame` resets it and `showGameOver` compares it with the
	 * hiscores.
	 */
	static int score = 0;

	/**
	 * 
	 * 3-letter = 10 points 4-letter = 30 points 5-letter = 50 points 6-letter =
	 * 80 points 7-letter = 100 points
	 * 
	 */
	static int[] points = { 10, 30, 50, 80, 100 };

	/**
	 * `getLetter` returns indexes into the array chosen for the language, and every index it gives
	 * for English is at most 25.
	 */
	static char[] lettersen = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z' };

	/**
	 * There are 40 entries here, and the French branch of `getLetter` returns indexes up to 39.
	 */
	static char[] lettersfr = { 'a', 'à', 'â', 'b', 'c', 'ç', 'd', 'e', 'é',
			'è', 'ê', 'ë', 'f', 'g', 'h', 'i', 'î', 'ï', 'j', 'k', 'l', 'm',
			'n', 'o', 'ô', 'p', 'q', 'r', 's', 't', 'u', 'ù', 'û', 'ü', 'v',
			'w', 'x', 'y', 'ÿ', 'z' };

	/**
	 * There are 33 entries here, and the Spanish branch of `getLetter` returns indexes up to 32.
	 */
	static char[] letterses = { 'a', 'á', 'b', 'c', 'd', 'e', 'é', 'f', 'g',
			'h', 'i', 'í', 'j', 'k', 'l', 'm', 'n', 'o', 'ó', 'p', 'q', 'r',
			's', 't', 'u', 'ú', 'ü', 'v', 'w', 'x', 'y', 'z', 'ñ' };

	/**
	 * Set in `onEulaAgreedTo` to one of the three arrays above, from the device language.
	 */
	char[] letters;
	
	/**
	 * `readThread1` replaces these three sets with the sets loaded from the database.
	 * `isValidWord` checks words of three to five letters against them, and `ProgressThread` reads
	 * whether they are empty to report loading progress.
	 */
	static HashSet<String> threeLetterWordsHash = new HashSet<String>();
	static HashSet<String> fourLetterWordsHash = new HashSet<String>();
	static HashSet<String> fiveLetterWordsHash = new HashSet<String>();

	static boolean animationFinished = true;

	/**
	 * Set by the submit and delete handlers. The next call to `updateProgressBar` replaces the
	 * running timer with one sized to the new `progress` and then clears the flag.
	 */
	static boolean resetTimer;

	static boolean intersecting = false, intersecting1 = false,
			intersecting2 = false;

	static int blockType = 0;

	static int speed = 100;

	static int oldScoreForLevel = 0;

	static int letterpoints = 50;

	static int maxColumn = 7;

	static Thread gameThread = null, t1 = null;

	private static Object mPauseLock = new Object();

	static int lastMove = 0;

	static int rightMove = 0, leftMove = 0;

	Thread readThread1, readThread2, readThread3, readThread4;

	ProgressBar redProgressBar, yellowProgressBar, blueProgressBar,
			greenProgressBar;

	Button startGameButton, helpButton, resumeGameButton;

	Button gameOverButton;

	TextView tRandom, tCounter, tHiScores, tHiScoreTitle, tGameTitle;

	int popupline;

	ImageView q1, q2, q3, q4;

	ImageButton mConfig;

	TableRow tr;

	TableLayout sudokuBoard;

	/**
	 * Both arrays hold 81 cells in row-major order, index row*9+column. `visibleGrid` copies
	 * `cell` and marks each hidden cell with -1.
	 */
	int[] cell, visibleGrid;

	String[] choices;

	/**
	 * `showGameOver` replaces this handler before calling `init`, and `onDestroy` clears only the
	 * handler current at that time.
	 */
	private HiscoreHandler mHiscoreHandler = new HiscoreHandler();

	private Handler handler;

	private Handler splashHandler;

	int[] numbers;

	int wordLine;

	/**
	 * Maps a grid number to the letter of `hiddenWord` at the same column of row `wordLine`. It is
	 * filled by `mapWord` and read by `buildSudokuBoard` and `getNumberForLetter`.
	 */
	Hashtable<Integer, Character> numbersToLetters;

	/**
	 * This is the inbuilt advertisements module from InMobi that we use
	 */
	IMAdInterstitial mIMAdInterstitial;

	static DataHelper dh;
	
	AdView av;

	static String language;

	/**
	 * Countdown timer that drives the progress bar and ends the game when
	 * it runs out.
	 */
	public class GameCountDownTimer {

		/**
		 * Absolute deadline on the `elapsedRealtime` clock. Each tick message measures the time
		 * left against it, so a late message does not stretch the game.
		 */
		private long mStopTimeInFuture;

		/**
		 * Set by `cancel` so that a tick already inside `handleMessage` does not queue another
		 * message after the timer was stopped.
		 */
		private boolean mCancelled = false;

		private final long mCountdownInterval;

		private final long mMillisInFuture;

		/**
		 * `millisInFuture` is the total run time and `countDownInterval` is the gap between ticks,
		 * both in milliseconds.
		 */
		public GameCountDownTimer(long millisInFuture, long countDownInterval) {
			mMillisInFuture = millisInFuture;
			mCountdownInterval = countDownInterval;
		}

		/**
		 * Removes the queued tick and sets the flag. Both are needed, because the removal alone
		 * cannot stop a tick that is already running from rescheduling itself.
		 */
		public final void cancel() {
			mHandler.removeMessages(TIMETICK_MSG);
			mCancelled = true;
		}

		/**
		 * Draws an empty bar and shows the game-over dialog. It runs on the main thread from the
		 * tick handler.
		 */
		public void onFinish() {
			updateProgressBar(0, false);
			showGameOver();
		}

		/**
		 * The remaining milliseconds are not used, because each tick takes exactly one point from
		 * `progress`. For example, at progress 1 the decrement reaches 0, so the timer cancels
		 * itself and finishes instead of redrawing.
		 */
		public void onTick(long millisUntilFinished) {

			if (progress > 100) {
				progress = 100;
			}
			progress--;

			if (progress <= 0) {
				cancel();
				onFinish();
			} else {
				updateProgressBar(progress, false);
			}

		}

		/**
		 * A total of zero or less finishes at once. Otherwise the first tick is queued with no
		 * delay and is handled later on the main thread, after `mCancelled` has been cleared.
		 */
		public final synchronized GameCountDownTimer start() {
			if (mMillisInFuture <= 0) {
				onFinish();
			} else {
				mStopTimeInFuture = SystemClock.elapsedRealtime()
						+ mMillisInFuture;
				mHandler.sendMessage(mHandler.obtainMessage(TIMETICK_MSG));
				mCancelled = false;
			}
			return this;
		}

		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == TIMETICK_MSG) {

					synchronized (GameCountDownTimer.this) {
						// `synchronized` on the timer matches `start`, so a restart cannot change
						// the deadline halfway through a tick.
						final long millisLeft = mStopTimeInFuture
								- SystemClock.elapsedRealtime();

						if (millisLeft <= 0) {
							onFinish();
						} else if (millisLeft < mCountdownInterval) {
							sendMessageDelayed(obtainMessage(TIMETICK_MSG),
									millisLeft);
						} else {
							// The next delay subtracts the time `onTick` took. With an 1800 ms
							// interval and a 50 ms tick, the wait is 1750. If the tick took 4000
							// ms, the delay is -2200, and the loop adds 1800 twice to give 1400,
							// so missed ticks are skipped, not replayed.
							long lastTickStart = SystemClock.elapsedRealtime();
							onTick(millisLeft);

							long delay = lastTickStart + mCountdownInterval
									- SystemClock.elapsedRealtime();

							while (delay < 0)
								delay += mCountdownInterval;

							// If `onTick` led `updateProgressBar` to cancel this timer and start a
							// new one, this flag is now true, so only the new timer keeps ticking.
							if (!mCancelled) {
								sendMessageDelayed(
										obtainMessage(TIMETICK_MSG), delay);
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Every message, whatever its `what`, refreshes the hiscore line. `sleep` drops any queued
	 * what-0 message before it queues a new one, so these messages keep at most one refresh
	 * waiting.
	 */
	class HiscoreHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			updateHiscores();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	/** Called when the activity is first created. **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The portrait lock and the menu layout must come before `onEulaAgreedTo`, because `init`
		// looks up the menu buttons in that layout.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		onEulaAgreedTo();
		// This generator is used once the game starts, and the start button replaces it with a new
		// `Random` before each game.
		generator = new Random();
		
	}

	/**
	 * Also sets the tick length from the difficulty: difficulty 1 gives 1*200+1600 = 1800 ms and
	 * difficulty 5 gives 2600 ms. A higher difficulty value therefore gives a slower timer.
	 */
	public void setDifficulty(int difficulty) {

		PlayWordsGame.difficulty = difficulty;
		countdownInterval = PlayWordsGame.difficulty * 200 + 1600;

	}

	/**
	 * Carries out startup in order: it loads settings and hiscores, prepares the menu through
	 * `init`, picks the alphabet, shows the loading dialog, opens the database and starts loading
	 * the word sets in the background.
	 */
	public void onEulaAgreedTo() {

		try {

			// Any exception from creating or loading the interstitial ad is caught and dropped,
			// and startup goes on.
			mIMAdInterstitial = new IMAdInterstitial(this,
					"YOUR_INMOBI_APP_ID");
			IMAdRequest imAdRequest = new IMAdRequest();
			mIMAdInterstitial.loadNewAd(imAdRequest);

		} catch (Exception ee) {
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// The difficulty is read without calling `setDifficulty`, so `countdownInterval` keeps its
		// initial 1800 until `setDifficulty` runs, for example when the start dialog presets its
		// radio button.
		difficulty = settings.getInt("difficulty", 3);

		soundsOn = settings.getBoolean("soundsOn", true);
		vibrateOn = settings.getBoolean("vibrateOn", true);

		// Five rows of five scores, one row per difficulty. Key "hiscore" + (row+1) + "-" +
		// (column+1) stores each entry, and 0 marks an empty slot.
		vHiScores = new Vector<Vector<Integer>>(5);

		for (int i = 1; i < 6; i++) {
			vHiScores.add(new Vector<Integer>(5));
			for (int j = 1; j < 6; j++) {
				vHiScores.elementAt(i - 1).add(
						settings.getInt("hiscore" + i + "-" + j, 0));
			}
		}

		// Decodes one drawable for each id in `imageIds` into `letterImages`.
		letterImages = new Vector<Drawable>();

		for (int id : imageIds) {
			Resources res = getResources();
			Bitmap b = BitmapFactory.decodeResource(res, id);
			letterImages.add(new BitmapDrawable(b));
		}

		gameResumable = false;
		gameOn = false;
		wordDiscovered = true;

		// Gives the grid routines their 81-cell arrays, all starting at 0.
		cell = new int[81];
		choices = new String[81];
		visibleGrid = new int[81];

		loadPreferences(); // load the user preferences

		init();
		// French and Spanish keep their codes. Any other language falls back to the English
		// letters, and `language` itself is overwritten to "en", so `getLetter` and `DataHelper`
		// only ever see these three values.
		language = Locale.getDefault().getLanguage();
		Log.d(TAG, "Language is:" + language);
		
		if ( language.equals("fr") ) {
			letters = lettersfr;
		} else if ( language.equals("es")) {
			letters = letterses;
		} else {
			letters = lettersen;
			language = "en";
		}
		
		// Dismisses any loading dialog still held, so only the new one below tracks progress.
		if (loadingGameDialog != null) {
			loadingGameDialog.dismiss();
			loadingGameDialog = null;
		}
		Log.d(TAG, "Showing loading dialog.");
		showLoadingGame();

		// Runs on the main thread and receives the percentage in `arg1`. Since `ProgressThread`
		// only sends 0, 30, 65 or 100, only 100 passes the 90 check, and it stops the thread and
		// closes the dialog.
		Handler splashHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != TIMETICK_MSG) {

					// Are we still loading the game
					int nFullLoad = msg.arg1;
					loadingGameDialog.setProgress(nFullLoad);
					if (nFullLoad >= 90) {
						progressThread.setState(ProgressThread.STATE_DONE);
						loadingGameDialog.dismiss();
					}
				}
			}
		};

		// The thread sends a progress message every second until the handler above sets it to
		// done.
		progressThread = new ProgressThread(splashHandler);
		progressThread.setDaemon(true);
		progressThread.start();

		// `dh` is static and shared with `isValidWord`. A failure to create the database becomes
		// an `Error`, and an `SQLException` from opening it is thrown on, so either one ends
		// startup.
		dh = DataHelper.getInstance(getApplicationContext(), language);

		try {

			dh.createDataBase(language);

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {
			
				dh.openDataBase(language);
			
		} catch (SQLException sqle) {

			throw sqle;

		}

		// Fresh empty sets, so validation rejects every word of three to five letters until
		// `readThread1` puts the loaded sets in their place.
		threeLetterWordsHash = new HashSet<String>();
		fourLetterWordsHash = new HashSet<String>();
		fiveLetterWordsHash = new HashSet<String>();

		// Loads the sets off the main thread, in the order 3, 4, 5. The loading dialog's 30, 65
		// and 100 steps follow this same order.
		readThread1 = new Thread(new Runnable() {
			public void run() {
				Log.d(TAG, "Fetching data from DB");

				if ( threeLetterWordsHash.isEmpty() )
					threeLetterWordsHash = dh.getWordsHash(3);
				else 
					Log.d(TAG, "3-letter hash filled already!");
				
				if ( fourLetterWordsHash.isEmpty() )
					fourLetterWordsHash = dh.getWordsHash(4);
				else
					Log.d(TAG, "4-letter hash filled already!");
					
				if ( fiveLetterWordsHash.isEmpty() )
					fiveLetterWordsHash = dh.getWordsHash(5);
				else 
					Log.d(TAG, "5-letter hash filled already!");
	
				Log.d(TAG, "DB data fetched.");
			}
		});
		readThread1.setDaemon(true);
		readThread1.start();

	}

	/**
	 * Sets up the menu screen each time it is shown: after startup, after quitting a game from the
	 * Back dialog and after the game-over dialog. Every caller first sets the `main` layout, which
	 * holds the buttons this method looks up.
	 */
	public void init() {
		
		// The first hiscore refresh waits 5000 ms; later refreshes come every hiScoreRefresh ms
		// through mHiscoreHandler, and onDestroy removes both.
		mHiscoreHandler.postDelayed(new Runnable() {
			public void run() {
				updateHiscores();
			}
		}, 5000);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// The pool plays up to 4 streams at once. soundPoolMap maps each SOUND_ constant to the
		// sample id that playSound passes to the pool. The pool of an earlier init is released.
		if (soundPool != null)
			soundPool.release();
		// The pool plays on the music stream, which `playSound` also reads to set the volume.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SOUND_BLIP, soundPool.load(this, R.raw.button3, 1));
		soundPoolMap.put(SOUND_CREAK, soundPool.load(this, R.raw.doorsqueak1,
				1));
		soundPoolMap.put(SOUND_EXPLOSION, soundPool.load(this,
				R.raw.explosionandrumble, 1));
		soundPoolMap.put(SOUND_LASER_DELETE, soundPool.load(this,
				R.raw.deletelaser18, 1));
		soundPoolMap.put(SOUND_BUTTON_CLICK, soundPool.load(this,
				R.raw.buttonclick16, 1));

		// Each press gets a new random generator and resets the flags for a new game before the
		// settings dialog opens.
		startGameButton = findViewById(R.id.startgame);
		startGameButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				vibrate();
				generator = new Random();
				gameFinished = false;
				wordDiscovered = false;
				PlayWordsGame.this.startGame(false);

			}
		});

		helpButton = findViewById(R.id.howtoplay);
		helpButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				vibrate();
				PlayWordsGame.this.showHelp();
			}
		});

		firstSixLetterWordFound = false;
		firstSevenLetterWordFound = false;
		firstEightLetterWordFound = false;

        // Views in the `letters` layout that carry a tag under `R.id.dataHash` are removed.
        // Children that are not `ImageView`s fail the cast and are passed over, and a screen
        // without this layout skips the loop.
        LinearLayout letterLayout = findViewById(R.id.letters);

        if ( letterLayout != null ) {
	        for (int i = 0; i < letterLayout.getChildCount(); i++) {
	        	ImageView iv2;
	   			try {
	   				iv2 = (ImageView)letterLayout.getChildAt(i);
	   			} catch (Exception ee) {
	   				continue;
	   			}
	   			
	   			if (iv2.getTag(R.id.dataHash) != null) { 
	   				letterLayout.removeView(iv2);
	   			} 
	   			
	   		}
        }
        
        // Leaves the menu state with no game running, which lets `updateHiscores` keep cycling.
        mGameIsRunning = false;
		gameOn = false;
		
	}

	/**
	 * This marks the start & Resume of the game
	 */

	public void resumeGame() {

		// Shows the game layout and draws the bar from `progressPoints`, then opens the same
		// settings dialog as a new game.
		setContentView(R.layout.wordsgameplay);

		updateProgressBar(progressPoints, false);

		gameEnded(true);
		startGame(true);

	}

	/**
	 * This marks the start & Resume of the game
	 */
	public void startGame(boolean resumeGame) {

		// The dialog's controls write straight to the shared settings. OK closes the dialog and
		// calls `gotoGame`, and Cancel only closes it with `gameOn` false.
		final Dialog startGameViewDialog = new Dialog(this,
				R.style.CustomDialog);
		startGameViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		startGameViewDialog.setContentView(R.layout.startgamedialog);
		startGameViewDialog.show();

		RadioGroup radioGroup = startGameViewDialog.findViewById(R.id.radioGroup1);

		// The levels map in reverse: level1 sets difficulty 5, the slowest timer, and level5 sets
		// difficulty 1, the fastest.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Get the radio button that is selected.
						switch (checkedId) {
						case R.id.level1:
							setDifficulty(5);
							break;
						case R.id.level2:
							setDifficulty(4);
							break;
						case R.id.level3:
							setDifficulty(3);
							break;
						case R.id.level4:
							setDifficulty(2);
							break;
						case R.id.level5:
							setDifficulty(1);
							break;

						}

					}
				});

		CheckBox checkBox = startGameViewDialog.findViewById(R.id.sound);
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							PlayWordsGame.soundsOn = true;
						} else {
							PlayWordsGame.soundsOn = false;
						}
					}

				});

		checkBox = startGameViewDialog.findViewById(R.id.vibrate);
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							PlayWordsGame.vibrateOn = true;
						} else {
							PlayWordsGame.vibrateOn = false;
						}
					}

				});

		Button ok = startGameViewDialog.findViewById(R.id.ok);

		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startGameViewDialog.cancel();
					PlayWordsGame.this.gotoGame(false);
				}
			});
		}

		Button cancel = startGameViewDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gameOn = false;

				startGameViewDialog.cancel();

			}
		});

		// This preset runs after the listener is attached, so checking the button for the saved
		// difficulty calls `setDifficulty` and brings `countdownInterval` in line. For example, a
		// saved 3 checks level3 and sets 2200 ms.
		switch (difficulty) {

		case (1): {
			RadioButton r = startGameViewDialog.findViewById(R.id.level5);
			r.setChecked(true);
			break;
		}

		case (2): {
			RadioButton r = startGameViewDialog.findViewById(R.id.level4);
			r.setChecked(true);
			break;
		}
		case (3): {
			RadioButton r = startGameViewDialog.findViewById(R.id.level3);
			r.setChecked(true);
			break;
		}
		case (4): {
			RadioButton r = startGameViewDialog.findViewById(R.id.level2);
			r.setChecked(true);
			break;
		}
		case (5): {
			RadioButton r = startGameViewDialog.findViewById(R.id.level1);
			r.setChecked(true);
			break;
		}

		}

		// Boxes are only checked here, never cleared, so a setting that is off relies on the box's
		// state in the layout.
		if (soundsOn) {
			CheckBox cb = startGameViewDialog.findViewById(R.id.sound);
			cb.setChecked(true);

		}

		if (vibrateOn) {
			CheckBox cb = startGameViewDialog.findViewById(R.id.vibrate);
			cb.setChecked(true);

		}

	}

	// Our menu that asks you for the level

	public void onRadioButtonClicked(View view) {
		// Check which radio button was clicked
		switch (view.getId()) {
		// Each case flips the button: a button that reports checked is unchecked and the setting
		// stays as it is. Otherwise the button is checked, a toast names the level and the
		// difficulty is set, again in reverse order.
		case R.id.level1:
			RadioButton rbuton5 = ((RadioButton) view);
			if (rbuton5.isChecked()) {
				rbuton5.setChecked(false);
				break;
			}
			rbuton5.setChecked(true);
			Toast.makeText(this, "Baby level 1 selected", Toast.LENGTH_SHORT)
					.show();
			setDifficulty(5);
			break;
		case R.id.level2:

			RadioButton rbuton4 = ((RadioButton) view);
			if (rbuton4.isChecked()) {
				rbuton4.setChecked(false);
				break;
			}
			rbuton4.setChecked(true);
			Toast.makeText(this, "Turtle level 2 selected", Toast.LENGTH_SHORT)
					.show();
			setDifficulty(4);

			break;

		case R.id.level3:

			RadioButton rbuton3 = ((RadioButton) view);
			if (rbuton3.isChecked()) {
				rbuton3.setChecked(false);
				break;
			}
			rbuton3.setChecked(true);
			Toast.makeText(this, "Clown level 3 selected", Toast.LENGTH_SHORT)
					.show();
			setDifficulty(3);

			break;
		case R.id.level4:
			RadioButton rbuton2 = ((RadioButton) view);
			if (rbuton2.isChecked()) {
				rbuton2.setChecked(false);
				break;
			}
			rbuton2.setChecked(true);
			Toast.makeText(this, "Monkey level 4 selected", Toast.LENGTH_SHORT)
					.show();
			setDifficulty(2);

			break;

		case R.id.level5:
			RadioButton rbuton1 = ((RadioButton) view);
			if (rbuton1.isChecked()) {
				rbuton1.setChecked(false);
				break;
			}
			rbuton1.setChecked(true);
			Toast.makeText(this, "Cobra level 5 selected", Toast.LENGTH_SHORT)
					.show();

			setDifficulty(1);

			break;
		// Sound and vibrate views are treated as `RadioButton`s and flipped the same way. A flip
		// during a game also sets `mGameIsRunning`.
		case R.id.sound:

			if (gameOn) {
				mGameIsRunning = true;
			}

			RadioButton cb = ((RadioButton) view);
			if (cb.isChecked()) {
				cb.setChecked(false);
				Toast.makeText(this, "Sound is OFF", Toast.LENGTH_SHORT).show();
				soundsOn = false;
				break;
			}
			cb.setChecked(true);

			Toast.makeText(this, "Sound is ON", Toast.LENGTH_SHORT).show();
			soundsOn = true;
			break;

		case R.id.vibrate:

			if (gameOn) {
				mGameIsRunning = true;
			}

			RadioButton vb = ((RadioButton) view);
			if (vb.isChecked()) {
				vb.setChecked(false);
				Toast.makeText(this, "Vibrate is OFF", Toast.LENGTH_SHORT)
						.show();
				vibrateOn = false;
				break;
			}
			vb.setChecked(true);
			Toast.makeText(this, "Vibrate is ON", Toast.LENGTH_SHORT).show();
			vibrateOn = true;
			break;

		}

	}

	/**
	 * Dialog id that `showLoadingGame` passes to `showDialog`, and which `onCreateDialog` and
	 * `onPrepareDialog` handle.
	 */
	static final int PROGRESS_DIALOG = 0;

	/**
	 * `onCreateDialog` replaces this field, so after `showDialog` it points to the dialog on
	 * screen, which the splash handler updates.
	 */
	private ProgressDialog loadingGameDialog = null;

	private ProgressThread progressThread = null;

	/**
	 * Starts play. `gameOn` must be true before `updateProgressBar` runs, because that method
	 * returns at once otherwise.
	 */
	public void gotoGame(boolean resume) {
		gameOn = true;

		setContentView(R.layout.wordsgameplay);

		// `progress` counts the ticks left, up to 100, so a full bar lasts 100 intervals.
		progress = 100;

		// With the flag false, `updateProgressBar` only draws the bar, and the timer built below
		// is the only one running.
		resetTimer = false;
		updateProgressBar(100, true);

		// A full bar of 100 gives a deadline of 100 ticks, 180000 ms at the fastest level.
		cdt = new GameCountDownTimer(progress * countdownInterval, countdownInterval);
		cdt.start();

		wordButton = findViewById(R.id.word);
		submitButton = findViewById(R.id.submit);
		clearButton = findViewById(R.id.clear);
		shuffleButton = findViewById(R.id.shuffle);
		backspaceButton = findViewById(R.id.backspace);
		scoreView = findViewById(R.id.scoreView);

		// Each new game starts from a score of zero, and the score view shows "-" until the first
		// word is accepted.
		discoveredWordCount = 0;
		score = 0;
		int randomLetterNr, randomLetterNumber;

		imageHeight = findViewById(R.id.button1).getHeight();

		scoreView.setText("-");

		// Each of the seven tiles gets a random letter from `getLetter`, and its tag holds the
		// button itself, which the click handler reads back.
		for (int i = 0; i < 7; i++) {
			Button button = findViewById(letterButtonIds[i]);
			randomLetterNr = generator.nextInt(1000);
			randomLetterNumber = getLetter(randomLetterNr);

			button.setText("" + letters[randomLetterNumber]);
			button.setTag(button); // we pass the actual button

			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					vibrate();
					playSound(SOUND_BUTTON_CLICK, 0);

					Button wordbutton = findViewById(R.id.word);
					Button button = (Button) v.getTag();

					CharSequence currentWord = wordbutton.getText();

					// Letters are added only while the word is shorter than seven, which keeps the
					// scoring index within `points`.
					if (currentWord.length() < 7) {
						wordbutton.setText("" + currentWord + button.getText());
						// A used tile is locked and shown red until clear, backspace, delete or
						// submit releases it, so one tile cannot be used twice in a word.
						button.setClickable(false);
						button.setTextColor(Color.RED);
						pressedButtons.add(button);
					}

				}
			});
		}

		// for deleting
		for (int i = 0; i < 7; i++) {
			// Delete button i is paired with letter tile i through its tag, so a press replaces
			// the letter on that tile.
			ImageButton deletebutton = findViewById(deleteButtonIds[i]);
			deletebutton.setTag(findViewById(letterButtonIds[i]));

			deletebutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					vibrate();
					playSound(SOUND_BLIP, 0);

					Button button = (Button) v.getTag();

					int randomLetterNr = generator.nextInt(1000);
					int randomLetterNumber = getLetter(randomLetterNr);

					// Each delete costs five ticks, for example progress 42 becomes 37, and the
					// flag makes the next tick rebuild the timer from the lower value.
					progress -= 5;
					resetTimer = true;

					button.setText("" + letters[randomLetterNumber]);
					wordButton.setText("");

					// Every tapped tile is released and the word is cleared, even when the
					// replaced tile was not part of the word.
					for (Button b : pressedButtons) {
						b.setClickable(true);
						b.setTextColor(Color.WHITE);
					}

					pressedButtons.clear();

				}
			});
		}

		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				vibrate();

				CharSequence chars = wordButton.getText();

				// Verify that entire word is valid
				if (chars != null && chars.length() > 0
						&& isValidWord("" + chars)) {
					
					playSound(SOUND_BUTTON_CLICK, 0);
					// The index is the length minus 3. For example, a four-letter word gives index
					// 1: 30 points, and 30/4 = 7 ticks added by integer division, with the total
					// capped at 100.
					int wordLength = chars.length() - 3;

					if (wordLength < 0) {
						wordLength = 0;
					}

					score += points[wordLength];

					progress += (points[wordLength] / 4);

					if (progress > 100) {
						progress = 100;
					}

					// On the next tick updateProgressBar sees this flag and restarts the timer
					// with progress*countdownInterval ms.
					resetTimer = true;

					scoreView.setText("" + score);

					for (Button b : pressedButtons) {
						b.setClickable(true);
						b.setTextColor(Color.WHITE);
					}

					wordButton.setText("");

					// change the letters
					for (Button b : pressedButtons) {

						// Only the tiles used in the word get new random letters, and the other
						// tiles keep theirs.
						int randomLetterNr = generator.nextInt(1000);
						int randomLetterNumber = getLetter(randomLetterNr);

						Log.d(TAG, "Random letter nr is:" + randomLetterNumber);

						b.setText("" + letters[randomLetterNumber]);
						wordButton.setText("");
						b.setClickable(true);
						b.setTextColor(Color.WHITE);
					}

					pressedButtons.clear();

				} else {
					// A rejected word plays the laser sound and leaves the word and the locked
					// tiles as they are.
					playSound(SOUND_LASER_DELETE, 0);
				}

			}
		});

		// for shuffling
		shuffleButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				vibrate();
				playSound(SOUND_EXPLOSION, 0);

				// shuffle the buttons
				for (int i = 0; i < 4; i++) {
					// exchange
					Button button1 = findViewById(letterButtonIds[i]);

					// Each of the first four slots swaps with a random slot among all seven, and a
					// slot may draw itself. Only the texts move, not the tags, so each tile's
					// listener appends whatever letter it now shows.
					int random = generator.nextInt(7);
					Button button2 = findViewById(letterButtonIds[random]);

					// Tiles used in the word stay where they are, so no used letter can be
					// pressed again.
					if (pressedButtons.contains(button1) || pressedButtons.contains(button2))
						continue;

					CharSequence chars = button1.getText();

					button1.setText(button2.getText());
					button2.setText(chars);

				}

			}
		});

		// Clears the word and releases every tapped tile without changing any letters.
		clearButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				vibrate();
				playSound(SOUND_EXPLOSION, 0);

				wordButton.setText("");

				for (Button b : pressedButtons) {
					b.setClickable(true);
					b.setTextColor(Color.WHITE);
				}

				pressedButtons.clear();

			}
		});

		backspaceButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				vibrate();
				playSound(SOUND_BLIP, 0);

				CharSequence charSeq = wordButton.getText();

				// Each tapped tile adds exactly one character, so the word's length equals the
				// size of `pressedButtons`. With a non-empty word, `lastElement` therefore always
				// finds the tile that gave the removed letter.
				if (charSeq != null && charSeq.length() > 0) {

					charSeq = charSeq.subSequence(0, charSeq.length() - 1);
					wordButton.setText(charSeq);

					Button b = pressedButtons.lastElement();
					b.setClickable(true);
					b.setTextColor(Color.WHITE);
					pressedButtons.removeElement(b);
				}

			}
		});

	}

	/**
	 * Picks the lookup by length and shows a toast with the result. Words of three to five letters
	 * are checked against the loaded sets, and words of six or seven letters are checked with a
	 * database query on the calling thread.
	 */
	public boolean isValidWord(String word) {

		boolean valid = false;

		// A word shorter than three letters gets its own message and is rejected.
		if (word.length() < 3) {
			Toast.makeText(PlayWordsGame.this, getString(R.string.wordmustbeatleastthreeletters),
					Toast.LENGTH_SHORT).show();
		} else if ( word.length() == 3 ) {
			if ( threeLetterWordsHash.contains(word)) {
				Log.d(TAG, "Word " + word + " is in the list and thus valid! ");
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisvalid),
						Toast.LENGTH_SHORT).show();
				valid = true;
			} else {
				Log.d(TAG, "Word " + word + " is NOT in the list and thus invalid! ");
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisnotvalid),
						Toast.LENGTH_SHORT).show();
		
			}
		} else if ( word.length() == 4 ) {
			if ( fourLetterWordsHash.contains(word)) {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisvalid),
						Toast.LENGTH_SHORT).show();
				valid = true;
			} else {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisnotvalid),
						Toast.LENGTH_SHORT).show();
		
			}
		} else if ( word.length() == 5 ) {
			if ( fiveLetterWordsHash.contains(word)) {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisvalid),
						Toast.LENGTH_SHORT).show();
				valid = true;
			} else {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisnotvalid),
						Toast.LENGTH_SHORT).show();
		
			}
		} else if ( word.length() == 6 ) {
			if ( dh.findWord(6, word)) {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisvalid),
						Toast.LENGTH_SHORT).show();
				valid = true;
			} else {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisnotvalid),
						Toast.LENGTH_SHORT).show();
		
			}
		} else if ( word.length() == 7 ) {
			if ( dh.findWord(7, word)) {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisvalid),
						Toast.LENGTH_SHORT).show();
				valid = true;
			} else {
				Toast.makeText(PlayWordsGame.this, getString(R.string.wordisnotvalid),
						Toast.LENGTH_SHORT).show();
		
			}
		} else {
			// Words over seven letters are accepted without a lookup, and the tile handler keeps
			// the word at seven letters or fewer.
			valid = true;
		}
		
		return valid;

	}

	public void resetGameView() {

		
		
	}

	/**
	 * Stores the new progress and redraws the bar. When `resetTimer` is set, it also replaces the
	 * countdown, so the remaining time stays equal to `progress` times the interval.
	 */
	void updateProgressBar(int curProgress, boolean reset) {
  	
	   	if (!gameOn)
	   		return;
	   	
		// With `reset` set, the bar refills to 100 whatever `curProgress` is.
		if (reset) {
			progress = 100;
		} else {
			progress = curProgress;
		}

		// reset the timer
		if (resetTimer) {

			// The old timer is cancelled before it is replaced, so two timers never tick at once.
			// No new timer is built once progress is zero or less.
			if (cdt != null) {
				cdt.cancel();
			}

			cdt = null;
			if (progress > 0)
				cdt = new GameCountDownTimer(progress * countdownInterval, countdownInterval).start();

			resetTimer = false;
		}

		// Reaching zero here only ends `gameOn`. The game-over dialog comes from the timer's
		// `onFinish`.
		if (progress <= 0) {
			
			gameOn = false;
			 
		} else {

			// only update if game is still allowed to run
			redProgressBar = findViewById(R.id.redProgressBar);
			yellowProgressBar = findViewById(R.id.yellowProgressBar);
			blueProgressBar = findViewById(R.id.blueProgressBar);
			greenProgressBar = findViewById(R.id.greenProgressBar);

			if (redProgressBar != null) { // we need this test because in the
											// meantime we could have paused the
											// game
				redProgressBar.setVisibility(View.GONE);
				yellowProgressBar.setVisibility(View.GONE);
				blueProgressBar.setVisibility(View.GONE);
				greenProgressBar.setVisibility(View.GONE);

				// One bar of four is visible at a time, by quarter: below 25 red, below 50 yellow,
				// below 75 blue, and green otherwise. For example, progress 60 shows the blue bar.
				if (progress < 25) {
					redProgressBar.setVisibility(View.VISIBLE);
					redProgressBar.setProgress(progress);
				} else if (progress < 50) {
					yellowProgressBar.setVisibility(View.VISIBLE);
					yellowProgressBar.setProgress(progress);
				} else if (progress < 75) {
					blueProgressBar.setVisibility(View.VISIBLE);
					blueProgressBar.setProgress(progress);
				} else {
					greenProgressBar.setVisibility(View.VISIBLE);
					greenProgressBar.setProgress(progress);
				}

			}

		}
	}

	public void gameEnded(boolean gameOver) {

	}

	public void addListeners() {

	}


	/**
	 * Copies the full grid into `visibleGrid`, then blanks a number of cells in each table row and
	 * gives each blanked button a `ClickListener`.
	 */
	public void hideFields() {

		for (int i = 0; i < 81; i++) {
			visibleGrid[i] = cell[i];
		}

		int numberOfGaps;

		for (int j = 0; j < sudokuBoard.getChildCount(); j++) {

			tr = (TableRow) sudokuBoard.getChildAt(j);

			// The count per row is difficulty + 5 + a random 0 to 4, capped at 9. Difficulty 3,
			// for example, blanks 8 or 9 cells per row.
			numberOfGaps = difficulty + 5 + generator.nextInt(5);

			if (numberOfGaps > 9) {
				numberOfGaps = 9;
			}

			Vector<Integer> gapIndexList = new Vector<Integer>();

			for (int i = 0; i < numberOfGaps; i++) {

				int index = generator.nextInt(9);

				while (gapIndexList.contains(index)) {
					index = generator.nextInt(9);
				}

				// A cell is blanked only when `isInNonUniqueSquare` returns true for its column
				// `index` and row `j`.
				if (isInNonUniqueSquare(index, j)) {

					Button b = (Button) tr.getChildAt(index);
					b.setText("");
					b.setOnClickListener(new ClickListener());

					visibleGrid[index + j * 9] = -1;

				} else {
					// A rejected pick steps `i` back so that another column is drawn in its place,
					// except on the first pick, where `i` is already 0.
					if (i > 0) {
						i--;
					}
				}

			}

		}

	}

	/**
	 * Reads the numbers of row `wordLine` and maps each one to the letter of `hiddenWord` in the
	 * same column, so `hiddenWord` needs at least nine characters.
	 */
	public void mapWord(int row) {

		for (int i = 0; i < 9; i++) {
			numbersToLetters.put(cell[wordLine * 9 + i], hiddenWord.charAt(i));

		}

	}

	/**
	 * Writes each table button's text: with a hidden word set, the letter mapped to the cell's
	 * number, and otherwise the number itself.
	 */
	public void buildSudokuBoard() {

		for (int j = 0; j < sudokuBoard.getChildCount(); j++) {

			tr = (TableRow) sudokuBoard.getChildAt(j);

			for (int i = 0; i < 9; i++) {

				((Button) tr.getChildAt(i))
						.setText((hiddenWord != "") ? ""
								+ String.valueOf(numbersToLetters.get(cell[j
										* 9 + i])) : "" + cell[j * 9 + i]);

			}
		}

	}

	/**
	 * Fills the grid recursively from the given location, trying the digits
	 * 1-9 in random order.
	 * 
	 * @return true if the grid could be completed
	 */
	public boolean populateCell(int location) {

		// All 81 cells, 0 to 80, are filled, so the recursion ends with success.
		if (location == 81) {
			return true;
		}

		// Builds a random order of 1 to 9 by drawing until an unused value comes up. It is rebuilt
		// at every cell, so each cell tries the values in a new order.
		numbers = new int[9];
		numbers[0] = generator.nextInt(9) + 1;

		// build a random permutation of 1..9
		int count = 1;
		while (count < 9) {
			int candidate = generator.nextInt(9) + 1;
			boolean unused = true;
			for (int i = 0; i < count; i++) {
				if (numbers[i] == candidate) {
					unused = false;
				}
			}
			if (unused) {
				numbers[count] = candidate;
				count++;
			}
		}

		for (int i = 0; i < 9; i++) {
			cell[location] = numbers[i];
			// Each value is tried in turn and kept only if it passes `uniqueCheck` and the rest of
			// the grid can then be filled from the next cell.
			if (uniqueCheck(location) && populateCell(location + 1)) {
				return true;
			}
		}

		// After all nine values fail, the cell goes back to 0 before returning. This keeps every
		// cell after the current one at 0, and `uniqueCheck` relies on that.
		cell[location] = 0;
		return false;
	}

	/**
	 * Looks for rectangles of four cells whose values are pairwise swapped.
	 * 
	 * @return false if such a rectangle exists
	 */
	public boolean uniqueRects() {
		// Starts at true, and every rectangle found is logged and turns the result false.
		boolean success = true;

		for (int i = 0; i < 6; i++) {
			for (int k = i + 3; k < 9; k++) {
				for (int j = 0; j < 8; j++) {
					for (int l = j + 1; l < 9; l++) {

						// The first pass pairs columns j and l from the same column band of three
						// with rows at least three apart, which lie in different row bands. So
						// each rectangle has two corners in one 3x3 box and two in another, with
						// the diagonal corners equal.
						if ((j >= 3 || l <= 2) && (j >= 6 || l <= 5)) {

							int a = cell[(i * 9) + j];
							int b = cell[(k * 9) + j];
							int c = cell[(i * 9) + l];
							int d = cell[(k * 9) + l];

							if (a == d && c == b) {
								success = false;
								Log.d(TAG, "Square found at:(" + i + "," + j
										+ ")-(" + k + "," + l + ")");
								Log.d(TAG, "Square vertical values  :" + "("
										+ a + "," + c + ")" + "-(" + b + ","
										+ d + ")");
							}

						}

					}
				}
			}
		}

		for (int i = 0; i < 6; i++) {
			for (int k = i + 1; k < 9; k++) {
				for (int j = 0; j < 6; j++) {
					for (int l = j + 3; l < 9; l++) {

						// The second pass mirrors the first: rows i and k share a row band, and
						// columns at least three apart lie in different column bands.
						if ((i >= 3 || k <= 2) && (i >= 6 || k <= 5)) {

							int a = cell[(i * 9) + j];
							int b = cell[(i * 9) + l];
							int c = cell[(k * 9) + j];
							int d = cell[(k * 9) + l];

							if (a == d && c == b) {
								success = false;
								Log.d(TAG, "Square found at:(" + i + "," + j
										+ ")-(" + k + "," + l + ")");
								Log.d(TAG,
										"Square horizontal values  :" + "("
												+ a + "," + c + ")" + "-(" + b
												+ "," + d + ")");
							}
						}

					}
				}
			}
		}

		Log.d(TAG, "Result is: " + success);

		return success;
	}

	/**
	 * Checks whether the cell at column x, row y belongs to a rectangle of
	 * four cells whose values are pairwise swapped.
	 * 
	 * @param x
	 * @param y
	 * @return false if the cell is part of such a rectangle
	 */

	public boolean isInNonUniqueSquare(int x, int y) {

		// Runs the same two scans as `uniqueRects` but returns false as soon as a matching
		// rectangle has the cell at column `x`, row `y` as a corner.
		for (int i = 0; i < 6; i++) {
			for (int k = i + 3; k < 9; k++) {
				for (int j = 0; j < 8; j++) {
					for (int l = j + 1; l < 9; l++) {

						if ((j >= 3 || l <= 2) && (j >= 6 || l <= 5)) {

							int a = cell[(i * 9) + j];
							int b = cell[(k * 9) + j];
							int c = cell[(i * 9) + l];
							int d = cell[(k * 9) + l];

							if (a == d && c == b) {
								if ((x == j || x == l) && (y == i || y == k)) {

									return false;

								}
							}

						}

					}
				}
			}
		}

		for (int i = 0; i < 6; i++) {
			for (int k = i + 1; k < 9; k++) {
				for (int j = 0; j < 6; j++) {
					for (int l = j + 3; l < 9; l++) {

						if ((i >= 3 || k <= 2) && (i >= 6 || k <= 5)) {

							int a = cell[(i * 9) + j];
							int b = cell[(i * 9) + l];
							int c = cell[(k * 9) + j];
							int d = cell[(k * 9) + l];

							if (a == d && c == b) {
								if ((x == j || x == l) && (y == i || y == k)) {

									return false;

								}
							}

						}

					}
				}
			}
		}

		Log.d(TAG, "Result is: true");

		return true;
	}

	/**
	 * Checks the value at the given location against the cells filled before
	 * it in the same column, row and 3x3 box.
	 * 
	 * @param location
	 * @return true if the location is valid
	 */
	public boolean uniqueCheck(int location) {

		// The column check steps up nine cells at a time from the cell above, for example 40, 31,
		// 22, 13, 4.
		if (location > 8) {
			for (int i = location - 9; i >= 0; i = i - 9) {
				if (cell[i] == cell[location]) {
					return false;
				}
			}

		}
		// The row check covers only the earlier cells in the same row, from the row start up to
		// `location`.
		for (int i = location - location % 9; i < location; i++) {
			if (cell[i] == cell[location]) {
				return false;
			}
		}

		// `gridx` is the box's first row and `gridy` its first column, which is (location % 9) / 3
		// * 3. For location 40, row 4 and column 4, both are 3, so `start` is 3*9+3 = 30, and
		// cells 30 to 32 and 39 are compared.
		int gridx = (location < 27) ? 0 : (location < 54) ? 3 : 6; // Grid start
																	// row
		int gridy = !(location >= 3
				&& ((location <= 8 || location >= 12)
						&& (location <= 17 || location >= 21)
						&& (location <= 26 || location >= 30)
						&& (location <= 35 || location >= 39)
						&& (location <= 44 || location >= 48)
						&& (location <= 53 || location >= 57)
						&& (location <= 62 || location >= 66) && (location <= 71 || location >= 75))) ? 0
				: (location < 6
						|| (location > 11 && location < 15)
						|| (location > 20 && location < 24)
						|| (location > 29 && location < 33)
						|| (location > 38 && location < 42)
						|| (location > 47 && location < 51)
						|| (location > 56 && location < 60)
						|| (location > 65 && location < 69) || (location > 74 && location < 78)) ? 3
						: 6; // Grid start column

		Log.d(TAG, "gridx:" + gridx + " gridy:" + gridy);

		int start = gridx * 9 + gridy;

		Log.d(TAG, "gx:" + start + " Index:" + location);

		// Each of the three box rows is compared only up to `location`, because later cells are
		// still 0.
		for (int i = start; i < start + 3 && i < location; i++) {
			if (cell[i] == cell[location] && i != location) {
				return false;
			}
		}
		for (int i = start + 9; i < start + 12 && i < location; i++) {
			if (cell[i] == cell[location] && i != location) {
				return false;
			}
		}
		for (int i = start + 18; i < start + 21 && i < location; i++) {
			if (cell[i] == cell[location] && i != location) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens a letter selection for a blanked grid cell. The dialog is stored in `selectionDialog`
	 * so that `LetterListener` can close it.
	 */
	public class ClickListener implements View.OnClickListener {

		public void onClick(View v) {

			Context currentContext = v.getContext();
			selectionDialog = new Dialog(currentContext);

			selectionDialog.setTitle(R.string.selectletter);

			selectionDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {

						}
					});

		}

		public class LetterListener implements View.OnClickListener {

			/**
			 * The tag of the pressed letter holds the target grid button. That button takes the
			 * chosen text, the dialog closes and `gameEnded` runs.
			 */
			public void onClick(View v) {
				vibrate();

				Button button2 = (Button) v.getTag();
				Button b = (Button) v;

				button2.setText(b.getText());
				selectionDialog.cancel();
				gameEnded(true);

			}
		}

	}

	/**
	 * Handles the Back button to make sure its not missused to exit the game.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a game stops the timer and asks whether to quit. Outside a game it finishes
		// the activity.
		boolean status = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (gameOn) {

				mGameIsRunning = false;

				// The timer stops while the quit dialog is open. Cancel restarts it from progress.
				if (cdt != null)
					cdt.cancel();
				cdt = null;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							// Quitting saves the settings, marks the game as resumable, removes
							// the tagged views, and returns to the menu.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								gameOn = false;
								gameResumable = true;
								mGameIsRunning = true;

								savePreferences();

								if (cdt != null)
									cdt.cancel();
								cdt = null;

								LinearLayout letterLayout = PlayWordsGame.this
										.findViewById(R.id.letters);

								for (int i = 0; i < letterLayout.getChildCount(); i++) {

									ImageView iv2;
									try {
										iv2 = (ImageView)letterLayout.getChildAt(i);
									} catch (Exception ee) {
										continue;
									}
									
									HashMap<?, ?> dataTagImage = (HashMap<?, ?>) iv2
											.getTag(R.id.dataHash);

									if (dataTagImage != null) {
										// item is a selected button - remove
										// it
										letterLayout.removeView(iv2);

									}

								}

								// The menu layout must be set before `init`, which looks up the
								// menu's buttons.
								PlayWordsGame.this.setContentView(R.layout.main);

								tHiScores = findViewById(R.id.hiscores1);
								tHiScoreTitle = findViewById(R.id.hiscoretitle);

								init();

							}

						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mGameIsRunning = true;
								dialog.cancel();
								// A game paused meanwhile restarts from the pause dialog instead.
								if (gameOn && cdt == null)
									cdt = new GameCountDownTimer(progress * countdownInterval,
											countdownInterval).start();
							}
						});

				builder.setCancelable(false);
				AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(getString(R.string.quitgametitle));
				alertDialog.setMessage(getString(R.string.quitgametext));
				alertDialog.show();

			} else {
				finish();
			}

			status = true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	/**
	 * Method loads the user preferences for the game.
	 */
	public void loadPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (settings == null) {

		}
	}

	/**
	 * Method saves the user preferences for the game.
	 */
	public void savePreferences() {

		// Writes the same 27 keys that `onEulaAgreedTo` reads: difficulty, the two switches and
		// five scores for each of five levels. `commit` writes them before returning.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("difficulty", difficulty);

		editor.putBoolean("soundsOn", soundsOn);
		editor.putBoolean("vibrateOn", vibrateOn);

		for (int i = 1; i < 6; i++) {
			for (int j = 1; j < 6; j++) {
				editor.putInt("hiscore" + i + "-" + j,
						vHiScores.elementAt(i - 1).get(j - 1));
			}
		}

		editor.commit();

	}

	/**
	 * 
	 * We get the number of a specific letter - for example if h is number 6
	 * then getNumberForLetter('h') should show 6
	 */
	public int getNumberForLetter(char c) {

		// Returns the first key from 0 to 8 whose mapped letter equals `c`, or -1 if none of them
		// matches.
		for (int i = 0; i < 9; i++) {
			if (numbersToLetters.get(Integer.valueOf(i)).charValue() == c) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Maps a draw from 0 to 999 to an index into the current letter array, using ascending
	 * cut-offs. The width of each band sets how often its letter comes up.
	 */
	public int getLetter(int number) {

		int result = 0;

		if (language.equals("en")) {

			// For example, draws 0 to 131 give index 4, `lettersen[4]` = 'e', so 132 of 1000
			// draws. A draw of 132 falls into the next band and gives index 0, 'a'.
			if (number <= 131)
				result = 4;
			else if (number <= 226)
				result = 0;
			else if (number <= 291)
				result = 17;
			else if (number <= 386)
				result = 8;
			else if (number <= 438)
				result = 14;
			else if (number <= 518)
				result = 19;
			else if (number <= 575)
				result = 13;
			else if (number <= 632)
				result = 18;
			else if (number <= 697)
				result = 11;
			else if (number <= 722)
				result = 2;
			else if (number <= 758)
				result = 20;
			else if (number <= 792)
				result = 3;
			else if (number <= 834)
				result = 15;
			else if (number <= 874)
				result = 12;
			else if (number <= 894)
				result = 7;
			else if (number <= 919)
				result = 6;
			else if (number <= 939)
				result = 1;
			else if (number <= 947)
				result = 5;
			else if (number <= 961)
				result = 24;
			else if (number <= 972)
				result = 22;
			else if (number <= 979)
				result = 10;
			else if (number <= 984)
				result = 21;
			else if (number <= 989)
				result = 23;
			else if (number <= 995)
				result = 25;
			else if (number <= 997)
				result = 9;
			else
				result = 16;

		} else if (language.equals("fr")) {

			// Several French bands share an index: draws 964 to 966 and 987 to 992 all give index
			// 39.
			if (number <= 76)
				result = 0;
			else if (number <= 155)
				result = 28;
			else if (number <= 230)
				result = 15;
			else if (number <= 302)
				result = 29;
			else if (number <= 373)
				result = 22;
			else if (number <= 439)
				result = 27;
			else if (number <= 502)
				result = 30;
			else if (number <= 557)
				result = 20;
			else if (number <= 601)
				result = 23;
			else if (number <= 638)
				result = 6;
			else if (number <= 670)
				result = 4;
			else if (number <= 699)
				result = 21;
			else if (number <= 724)
				result = 25;
			else if (number <= 871)
				result = 7;
			else if (number <= 887)
				result = 34;
			else if (number <= 902)
				result = 8;
			else if (number <= 915)
				result = 26;
			else if (number <= 925)
				result = 12;
			else if (number <= 934)
				result = 3;
			else if (number <= 942)
				result = 13;
			else if (number <= 949)
				result = 14;
			else if (number <= 954)
				result = 18;
			else if (number <= 959)
				result = 1;
			else if (number <= 963)
				result = 36;
			else if (number <= 966)
				result = 39;
			else if (number <= 969)
				result = 9;
			else if (number <= 972)
				result = 10;
			else if (number <= 974)
				result = 37;
			else if (number <= 976)
				result = 5;
			else if (number <= 978)
				result = 35;
			else if (number <= 980)
				result = 31;
			else if (number <= 982)
				result = 2;
			else if (number <= 984)
				result = 19;
			else if (number <= 986)
				result = 16;
			else if (number <= 988)
				result = 24;
			else if (number <= 990)
				result = 39;
			else if (number <= 992)
				result = 39;
			else
				result = 7;

		} else if (language.equals("es")) {

			// The Spanish bands are checked the same way. For example, draws 0 to 125 give index
			// 0, 'a'.
			if (number <= 125)
				result = 0;
			else if (number <= 147)
				result = 2;
			else if (number <= 189)
				result = 3;
			else if (number <= 247)
				result = 4;
			else if (number <= 385)
				result = 5;
			else if (number <= 392)
				result = 7;
			else if (number <= 410)
				result = 8;
			else if (number <= 411)
				result = 9;
			else if (number <= 470)
				result = 10;
			else if (number <= 475)
				result = 12;
			else if (number <= 477)
				result = 13;
			else if (number <= 525)
				result = 14;
			else if (number <= 556)
				result = 15;
			else if (number <= 620)
				result = 16;
			else if (number <= 704)
				result = 17;
			else if (number <= 725)
				result = 19;
			else if (number <= 735)
				result = 20;
			else if (number <= 802)
				result = 21;
			else if (number <= 880)
				result = 22;
			else if (number <= 920)
				result = 23;
			else if (number <= 955)
				result = 24;
			else if (number <= 968)
				result = 27;
			else if (number <= 971)
				result = 28;
			else if (number <= 974)
				result = 29;
			else if (number <= 984)
				result = 30;
			else if (number <= 989)
				result = 31;
			else if (number <= 991)
				result = 1;
			else if (number <= 993)
				result = 6;
			else if (number <= 995)
				result = 11;
			else if (number <= 997)
				result = 32;
			else if (number <= 998)
				result = 18;
			else if (number <= 999)
				result = 25;
			else if (number <= 1000)
				result = 26;
			else
				result = 5;

		}

		return result;

	}

	/**
	 * Returns true only when `x` is below 7, and `y` plays no part.
	 */
	public boolean canMoveDown(int x, int y) {

		if (x < 7) {

			return true;
		}

		return false;

	}

	/**
	 * `countdownInterval` is the tick length in ms, set by `setDifficulty`. `progress` is the
	 * number of ticks left, from 0 to 100, and sets the bar.
	 */
	int countdownInterval = 1800, progress = 0, progressPoints = 0, lastChoice = 0;
	/**
	 * The running countdown, or null while the game is stopped, paused or waiting on the quit
	 * dialog.
	 */
	GameCountDownTimer cdt = null;

	String wordListString = "";

	boolean mGameIsPaused = false;
	protected Dialog selectionDialog = null;

	static Random generator;

	int discoveredWordCount = 0;

	/**
	 * `iHiscoreCounter` cycles from 0 to 4 and selects which level's hiscores the menu shows next.
	 */
	int iCounter = 0, iHiscoreCounter = 0;

	/**
	 * Gap in ms between two hiscore lines on the menu.
	 */
	long hiScoreRefresh = 6500;

	/**
	 * While no game runs, it queues its own next call, then shows one level's top three scores and
	 * moves on to the next level. During a game it does nothing and does not reschedule.
	 */
	public void updateHiscores() {

		if (!gameOn) {

			mHiscoreHandler.sleep(hiScoreRefresh);

			tHiScores = findViewById(R.id.hiscores1);

			// should only execute if this is a main menu
			if (tHiScores != null) {

				tHiScores.setVisibility(View.VISIBLE);

				tHiScoreTitle = findViewById(R.id.hiscoretitle);
				tHiScoreTitle.setVisibility(View.VISIBLE);

				String hiscoreText = "";
				// Shows the first three entries of the row, with 0 shown as "--".
				for (int i = 0; i < 3; i++)
					hiscoreText = (vHiScores.elementAt(4 - iHiscoreCounter)
							.get(i) == 0) ? hiscoreText + "   --" : hiscoreText
							+ "   "
							+ vHiScores.elementAt(4 - iHiscoreCounter).get(i);

				// Counter 0 reads row 4, difficulty 5, and labels it level 1, which matches the
				// dialog's mapping, where level1 sets difficulty 5.
				int levelNumber = iHiscoreCounter + 1;
				String levelName = "";

				if (iHiscoreCounter == 0) {
					levelName = getString(R.string.slow);
				} else if (iHiscoreCounter == 1) {
					levelName = getString(R.string.easy);
				} else if (iHiscoreCounter == 2) {
					levelName = getString(R.string.normal);
				} else if (iHiscoreCounter == 3) {
					levelName = getString(R.string.hard);
				} else if (iHiscoreCounter == 4) {
					levelName = getString(R.string.expert);
				}

				String currentHiscore = levelName + " " + levelNumber + " :"
						+ hiscoreText;

				tHiScores.setText(currentHiscore);

				iHiscoreCounter++;

				if (iHiscoreCounter > 4) {
					iHiscoreCounter = 0;
				}

			}

		}
	}

	@Override
	protected void onPause() {

		// Pausing during a game stops the timer and ends `gameOn`, and `mGameIsPaused` tells
		// `onResume` to offer the pause dialog.
		if (gameOn) {

			mGameIsRunning = false;
			mGameIsPaused = true;

			if (cdt != null)
				cdt.cancel();
			cdt = null;

			gameOn = false;

			if (readThread1 != null)
				readThread1.interrupt();
			// Interrupting `ProgressThread` only cuts its one-second sleep short. The exception is
			// logged and the loop goes on.
			if (progressThread != null)
				progressThread.interrupt();

		}

		super.onPause();

	}

	/**
	 * Saves the same keys as `savePreferences` every time the activity stops, whether or not a
	 * game was running.
	 */
	@Override
	protected void onStop() {

		super.onStop();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("difficulty", difficulty);

		editor.putBoolean("soundsOn", soundsOn);
		editor.putBoolean("vibrateOn", vibrateOn);

		for (int i = 1; i < 6; i++) {
			for (int j = 1; j < 6; j++) {
				editor.putInt("hiscore" + i + "-" + j,
						vHiScores.elementAt(i - 1).get(j - 1));
			}
		}

		editor.commit();

		if (readThread1 != null)
			readThread1.interrupt();

		if (progressThread != null)
			progressThread.interrupt();

	}

	/**
	 * Shows the pause dialog when coming back to a paused game.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		mGameIsRunning = true;

		// Only a game paused by `onPause` gets the dialog, and the timer stays stopped until its
		// play button is pressed.
		if (mGameIsPaused) {

			final Dialog pauseDialog = new Dialog(this, R.style.CustomDialog);
			pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pauseDialog.setContentView(R.layout.pausedialog);
			pauseDialog.show();

			Button pauseDialogButton = pauseDialog.findViewById(R.id.play);

			pauseDialogButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					pauseDialog.dismiss();
					mGameIsRunning = true;
					mGameIsPaused = false;
					gameOn = true;

					// The timer restarts from the progress saved at pause. For example, progress
					// 40 gives 40 ticks, 72000 ms at the fastest level.
					cdt = new GameCountDownTimer(progress * countdownInterval,
							countdownInterval);
					cdt.start();

				}
			});
		}

	}

	/**
	 * 
	 * Sound functions
	 * 
	 * 1 -> blip 2 -> creak 3 -> explosion 4 -> deletelaser 5 -> click
	 * 
	 */
	public final void playSound(int id, int soundlength) {

		// The volume follows the music stream's level. For example, level 6 of 15 plays at 0.4.
		if (soundsOn) {
			AudioManager mgr = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			float pitch = 1.0f;

			// `soundlength` is passed as the loop count, where 0 plays once. Above 1, the pitch
			// doubles and the count halves, so 4 becomes pitch 2.0 with 2 loops.
			if (soundlength > 1) {
				pitch = 2.0f;
				soundlength /= 2;
			}

			// `id` must be one of the `SOUND_` keys, because a missing key unboxes null and
			// throws.
			soundPool.play(soundPoolMap.get(id), volume, volume, 1,
					soundlength, pitch);
		}

	}

	public final void vibrate() {

		// Each tap gives a 50 ms pulse while vibration is on.
		if (vibrateOn) {

			vibrator.vibrate(50);

		}

	}

	/**
	 * Shows the rules in a dialog that only its OK button can close.
	 */
	public void showHelp() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

					}
				});

		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.howtoplay));
		alertDialog.setMessage(getString(R.string.wordokuintro));
		alertDialog.show();

	}

	/**
	 * `showDialog` calls `onCreateDialog` the first time, which creates a new dialog and stores it
	 * in `loadingGameDialog`, so the dialog built here is replaced before it is shown.
	 */
	public void showLoadingGame() {

		loadingGameDialog = new ProgressDialog(this);
		loadingGameDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingGameDialog.setMessage(getString(R.string.gameloadingtxt));
		showDialog(PROGRESS_DIALOG);
	}

	/**
	 * Records the score in the hiscores and shows a dialog that only OK can close. OK returns to
	 * the menu with a new hiscore handler and runs `init`.
	 */
	public void showGameOver() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						gameOn = false;

						PlayWordsGame.this.setContentView(R.layout.main);
						mHiscoreHandler = new HiscoreHandler();
						dialog.cancel();
						init();

					}
				});
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.gameover));
		String message = getString(R.string.youscored) + score;
		// The row for this difficulty, from 0 to 4.
		int index = difficulty - 1;

		// Check if score is higher than any of the hiscores, we then add it in.
		for (int i = 0; i < 5; i++) {
			// The score is inserted before the first smaller entry, and the later entries shift
			// down. For example, [80,50,0,0,0] with score 60 becomes [80,60,50,0,0,0], and the
			// save methods keep only the first five.
			if (vHiScores.elementAt(index).get(i) < score) {

				vHiScores.elementAt(index).add(i, score);
				message = getString(R.string.gameovertextnewhiscore) + " "
						+ score;
				break;
			}

		}

		alertDialog.setMessage(message);

		// Any exception from showing the dialog is dropped.
		try {

			alertDialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * Builds the loading dialog for `PROGRESS_DIALOG` and stores it in the field that the splash
	 * handler updates. Any other id gets no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			loadingGameDialog = new ProgressDialog(this);
			loadingGameDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			loadingGameDialog.setMessage(getString(R.string.gameloadingtxt));
			return loadingGameDialog;
		default:
			return null;
		}
	}

	/**
	 * Runs before each showing and sets the loading bar back to 0.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case PROGRESS_DIALOG:
			loadingGameDialog.setProgress(0);
			break;
		}
	}

	/**
	 * Thread class to show and hide loading game dialog.
	 * 
	 */
	private class ProgressThread extends Thread {

		// Class constants defining state of the thread
		final static int STATE_DONE = 0;

		final static int STATE_RUNNING = 1;

		/**
		 * The last percentage sent: 0, 30, 65 or 100.
		 */
		int total;

		// Message handler used by thread to interact with the dialog
		Handler ptHandler;

		// State of the thread
		int mState;

		/**
		 * Constructor with an argument that specifies Handler on main thread to
		 * which messages will be sent by this thread.
		 * 
		 */
		ProgressThread(Handler h) {
			// `h` must belong to the main thread, because its messages update the dialog.
			ptHandler = h;
		}

		/**
		 * Reports the loading progress of the word lists once per second
		 * until the state is set to done.
		 */
		@Override
		public void run() {

			// Every second, it reports how far the word sets have loaded, until `setState` ends
			// the loop.
			mState = STATE_RUNNING;
			Log.d(TAG, "State set to : RUNNING");

			total = 0;

			while (mState == STATE_RUNNING) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("ERROR", "Thread Interrupted");
				}

				Message msg = ptHandler.obtainMessage();

				if (msg.what == TIMETICK_MSG) {
					break;
				}

				// The largest set loaded decides the value: 100 once the five-letter set is in, 65
				// for the four-letter set and 30 for the three-letter set.
				if (!fiveLetterWordsHash.isEmpty())
					total = 100;
				else if (!fourLetterWordsHash.isEmpty())
					total = 65;
				else if (!threeLetterWordsHash.isEmpty())
					total = 30;
				
				// The progress dialog takes its progress level from
				// msg.arg1. Set this and then send the message to
				// the handler for processing
				Log.d(TAG, "Total is :" + total);
				msg.arg1 = total;
				ptHandler.sendMessage(msg);
			}
		}

		// Set current state of thread (use state=ProgressThread.STATE_DONE to
		// stop thread)

		public void setState(int state) {
			// Called from the main thread by the splash handler, and the loop checks the new state
			// after its next sleep.
			mState = state;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending hiscore refreshes, both messages and posted runnables, from the
		// current handler.
		mHiscoreHandler.removeCallbacksAndMessages(null);

	}
}
