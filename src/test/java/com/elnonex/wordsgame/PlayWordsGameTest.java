/*
 * Drives PlayWordsGame under Robolectric, one test per feature. Each test calls launch(), which
 * blocks until the loading dialog closes, then works the UI through the click, submit, back-key
 * and lifecycle helpers. Time moves on the main looper's virtual clock through idle and idleFor.
 * The tile helpers overwrite the drawn letters so that a chosen word can be spelled whatever the
 * random draw was. Assertions read views, toasts and dialogs through Robolectric shadows, and they
 * also read the activity's package-visible and static fields, such as score, progress, gameOn and
 * difficulty.
 */
package com.elnonex.wordsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test for each thing PlayWordsGame does, each starting the activity as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayWordsGameTest {

	/**
	 * Kept so that tests can drive pause, resume and destroy on the same activity after launch.
	 */
	private ActivityController<PlayWordsGame> controller;
	private PlayWordsGame activity;

	/**
	 * Starts the activity and waits for the loading dialog to close. On a slow machine the word
	 * sets may be in, and the dialog closed, before setup returns.
	 */
	private void launch() throws InterruptedException {
		// setup() runs create, start and resume in turn, so the loading dialog is already the
		// latest dialog when the next lines look for it.
		controller = Robolectric.buildActivity(PlayWordsGame.class).setup();
		activity = controller.get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		// Waits at most 150 × 100 ms, that is 15 s. The real sleep gives time to work outside the
		// looper, while idle() runs whatever that work posted back to the main thread.
		for (int i = 0; i < 150 && loading.isShowing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertFalse(loading.isShowing());
	}

	/**
	 * Runs every task already due on the paused main looper without moving its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the virtual clock forward by whole seconds and runs each task that falls due on the
	 * way, including countdown ticks.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Idles after the click so that handlers posted by the click have run before the test asserts.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Accepts the new-game dialog with whatever level and options it currently shows.
	 */
	private void newGame() {
		click(R.id.startgame);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
	}

	/**
	 * Index i runs over PlayWordsGame.letterButtonIds, so it must be below that array's length.
	 */
	private Button tile(int i) {
		return activity.findViewById(PlayWordsGame.letterButtonIds[i]);
	}

	/** Puts the word's letters on the first tiles, in place of the drawn ones. */
	private void setTiles(String letters) {
		for (int i = 0; i < letters.length(); i++) {
			tile(i).setText(letters.substring(i, i + 1));
		}
	}

	/**
	 * Clicks the first word.length() tiles in order, so the built word equals the given word. It
	 * does not clear afterwards, so tests clear after a rejected word themselves.
	 */
	private void submit(String word) {
		setTiles(word);
		for (int i = 0; i < word.length(); i++) {
			tile(i).performClick();
		}
		click(R.id.submit);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Sends only the key-down event; the tests rely on that alone to open the quit dialog or to
	 * finish the activity.
	 */
	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Checks that each of the first tiles shows one letter of the alphabet. */
	private void assertTilesFrom(char[] alphabet, int tiles) {
		for (int i = 0; i < tiles; i++) {
			String letter = tile(i).getText().toString();
			assertTrue(letter, letter.length() == 1 && new String(alphabet).contains(letter));
		}
	}

	@Test
	public void startCopiesDictionaryAndLoadsWordSets() throws Exception {
		launch();
		assertNotNull(activity.findViewById(R.id.startgame));
		// The dictionary copy must be larger than 100000 bytes, which shows a real file was
		// written rather than an empty database.
		assertTrue(activity.getDatabasePath("WordsDB3to7en").length() > 100000);
		assertTrue(PlayWordsGame.threeLetterWordsHash.contains("cat"));
		assertTrue(PlayWordsGame.fourLetterWordsHash.contains("wind"));
		assertTrue(PlayWordsGame.fiveLetterWordsHash.contains("house"));
	}

	@Test
	public void hiscoreBoardCyclesTheLevels() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(PlayWordsGame.PREFS_NAME, Context.MODE_PRIVATE);
		// commit() rather than apply() makes the scores land before the activity reads its
		// preferences.
		prefs.edit().putInt("hiscore5-1", 120).putInt("hiscore5-2", 40)
				.putInt("hiscore4-1", 30).commit();
		launch();
		// The board rotates on a timer: 5 s in it shows the row stored under hiscore5 with two
		// scores and one dash, and 7 s later it shows the hiscore4 row with a single score.
		idleFor(5);
		assertEquals("Slow 1 :   120   40   --", text(R.id.hiscores1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hiscoretitle).getVisibility());
		idleFor(7);
		assertEquals("Easy 2 :   30   --   --", text(R.id.hiscores1));
	}

	@Test
	public void howToPlayShowsHelp() throws Exception {
		launch();
		click(R.id.howtoplay);
		AlertDialog help = latestAlert();
		assertTrue(help.isShowing());
		assertEquals(activity.getString(R.string.wordokuintro),
				shadowOf(help).getMessage().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(help.isShowing());
	}

	@Test
	public void newGameDialogSetsLevelSoundAndVibration() throws Exception {
		launch();
		click(R.id.startgame);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.level3)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.sound)).isChecked());
		dialog.findViewById(R.id.level5).performClick();
		((CheckBox) dialog.findViewById(R.id.sound)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.vibrate)).setChecked(false);
		// Ticking the boxes and choosing level5 take effect at once, before OK or Cancel: level5
		// gives difficulty 1 and a 1800 ms interval.
		assertEquals(1, PlayWordsGame.difficulty);
		assertEquals(1800, activity.countdownInterval);
		assertFalse(PlayWordsGame.soundsOn);
		assertFalse(PlayWordsGame.vibrateOn);
		dialog.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(PlayWordsGame.gameOn);
		assertNotNull(activity.findViewById(R.id.startgame));

		// Cancel keeps the menu and leaves gameOn false; a second opening with level1 gives a 2600
		// ms interval and OK starts the game screen.
		click(R.id.startgame);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.level1).performClick();
		assertEquals(2600, activity.countdownInterval);
		dialog.findViewById(R.id.ok).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(PlayWordsGame.gameOn);
		assertNotNull(activity.findViewById(R.id.word));
	}

	@Test
	public void wordsAreBuiltCheckedAndScored() throws Exception {
		launch();
		newGame();
		// "castlex" holds seven different letters, which lets the later shuffle check tell each
		// tile apart by its letter.
		setTiles("castlex");
		tile(0).performClick();
		tile(1).performClick();
		assertEquals("ca", text(R.id.word));
		// A used tile stops being clickable, and backspace or clear makes it clickable again.
		assertFalse(tile(1).isClickable());
		click(R.id.backspace);
		assertEquals("c", text(R.id.word));
		assertTrue(tile(1).isClickable());
		click(R.id.clear);
		assertEquals("", text(R.id.word));
		assertTrue(tile(0).isClickable());
		click(R.id.shuffle);
		StringBuilder shuffled = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			shuffled.append(tile(i).getText());
		}
		// Sorting the tile letters shows that shuffle only reorders them, since the result is
		// still "acelstx".
		char[] sorted = shuffled.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		assertEquals("acelstx", new String(sorted));
		// A shuffle with a word partly built keeps each used letter on an unclickable tile.
		tile(0).performClick();
		String used = tile(0).getText().toString();
		// A seeded generator makes this second shuffle the same on every run.
		PlayWordsGame.generator = new java.util.Random(1);
		click(R.id.shuffle);
		for (int i = 0; i < 7; i++) {
			assertEquals(!tile(i).getText().toString().equals(used), tile(i).isClickable());
		}
		click(R.id.clear);

		// A two-letter word and a word missing from the dictionary each give their own toast and
		// leave the score at 0.
		submit("ca");
		assertEquals(activity.getString(R.string.wordmustbeatleastthreeletters),
				ShadowToast.getTextOfLatestToast());
		click(R.id.clear);
		submit("xzq");
		assertEquals(activity.getString(R.string.wordisnotvalid), ShadowToast.getTextOfLatestToast());
		assertEquals(0, PlayWordsGame.score);
		click(R.id.clear);

		// Scores follow word length: "cat" gives 10, and "house" adds 50 for a total of 60.
		submit("cat");
		assertEquals(activity.getString(R.string.wordisvalid), ShadowToast.getTextOfLatestToast());
		assertEquals("10", text(R.id.scoreView));
		assertEquals("", text(R.id.word));
		submit("house");
		assertEquals("60", text(R.id.scoreView));
		// The 44 s wait lets the bar fall before "castle" adds 80 points, for a total of 140, and
		// 20 points of time.
		idleFor(44);
		int progress = activity.progress;
		submit("castle");
		assertEquals("140", text(R.id.scoreView));
		assertEquals(progress + 20, activity.progress);
	}

	/**
	 * Deleting a tile costs 5 points of time, empties the word, and puts a new clickable letter
	 * from the English alphabet on that tile.
	 */
	@Test
	public void deleteButtonReplacesTileForTime() throws Exception {
		launch();
		newGame();
		int progress = activity.progress;
		tile(0).performClick();
		click(R.id.deletebutton1);
		assertEquals(progress - 5, activity.progress);
		assertEquals("", text(R.id.word));
		assertTrue(tile(0).isClickable());
		assertTilesFrom(PlayWordsGame.lettersen, 1);
	}

	@Test
	public void timerRunsDownToGameOverWithNewHiscore() throws Exception {
		launch();
		click(R.id.startgame);
		ShadowDialog.getLatestDialog().findViewById(R.id.level1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.greenProgressBar).getVisibility());
		submit("cat");
		// Slow ticks every 2600 ms, so the bar's 100 points last about 260 s.
		idleFor(200);
		assertTrue(PlayWordsGame.gameOn);
		ProgressBar red = activity.findViewById(R.id.redProgressBar);
		assertEquals(View.VISIBLE, red.getVisibility());
		idleFor(70);
		assertFalse(PlayWordsGame.gameOn);
		// The red bar's progress must read 1 once the game has ended.
		assertEquals(1, red.getProgress());
		AlertDialog gameOver = latestAlert();
		assertTrue(gameOver.isShowing());
		assertEquals(activity.getString(R.string.gameovertextnewhiscore) + " 10",
				shadowOf(gameOver).getMessage().toString());
		// The 10 points from "cat" become the first hiscore of the current level, at index
		// difficulty − 1.
		assertEquals(10, (int) activity.vHiScores.elementAt(PlayWordsGame.difficulty - 1).get(0));
		gameOver.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.startgame));
	}

	/**
	 * Back acts in three steps. In a game it asks first, and No keeps playing. Yes stops the game,
	 * sets cdt to null and returns to the menu without finishing. Back on the menu then finishes
	 * the activity.
	 */
	@Test
	public void backAsksBeforeQuittingAndClosesTheMenu() throws Exception {
		launch();
		newGame();
		pressBack();
		AlertDialog quit = latestAlert();
		assertEquals(activity.getString(R.string.quitgametext), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(PlayWordsGame.gameOn);
		assertNotNull(activity.findViewById(R.id.word));

		pressBack();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(PlayWordsGame.gameOn);
		assertNull(activity.cdt);
		assertNotNull(activity.findViewById(R.id.startgame));
		assertFalse(activity.isFinishing());

		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingPausesTheGameAndPlayResumesIt() throws Exception {
		launch();
		newGame();
		idleFor(10);
		// While paused, 30 s of virtual time must not move progress. On resume a pause dialog
		// shows, and only its play button makes the bar fall again.
		controller.pause();
		int progress = activity.progress;
		idleFor(30);
		assertEquals(progress, activity.progress);
		controller.resume();
		idle();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.play).performClick();
		idle();
		assertFalse(pause.isShowing());
		assertTrue(PlayWordsGame.gameOn);
		idleFor(10);
		assertTrue(activity.progress < progress);
	}

	@Test
	public void settingsAndHiscoresAreKept() throws Exception {
		launch();
		click(R.id.startgame);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.level4).performClick();
		((CheckBox) dialog.findViewById(R.id.vibrate)).setChecked(false);
		dialog.findViewById(R.id.cancel).performClick();
		activity.vHiScores.elementAt(1).set(0, 70);
		// Destroying and launching again checks that level4 (difficulty 2), the vibrate box and a
		// changed hiscore all survive a new activity, while sound stays on.
		controller.pause().stop().destroy();

		launch();
		assertEquals(2, PlayWordsGame.difficulty);
		assertEquals(70, (int) activity.vHiScores.elementAt(1).get(0));
		click(R.id.startgame);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.level4)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.sound)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.vibrate)).isChecked());
	}

	@Test
	public void eventRowsAreInsertedUpdatedAndTheDatabaseDropped() throws Exception {
		launch();
		DataHelper dh = PlayWordsGame.dh;
		dh.dropTable();
		// The first row inserted after dropTable gets id 1. A row from insert() carries no event
		// id, so selectAllImages files it under the null key.
		assertEquals(1, dh.insert("content://media/external/images/media/1"));
		dh.insertImageUri(7, "content://media/external/images/media/2");
		dh.updateImageUri(7, "content://media/external/images/media/3");
		LinkedHashMap<String, String> rows = new LinkedHashMap<String, String>();
		dh.selectAllImages(rows);
		assertEquals("content://media/external/images/media/3", rows.get("7"));
		assertEquals("content://media/external/images/media/1", rows.get(null));

		File file = activity.getDatabasePath("WordsDB3to7en");
		// The audio calls run against an EventAudio table made here through a second connection to
		// the same database file.
		SQLiteDatabase other = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		other.execSQL("CREATE TABLE EventAudio (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " create_date DATETIME, eventId TEXT, audioUri TEXT)");
		other.close();
		dh.insertAudioUri(7, "content://media/external/audio/media/1");
		dh.updateAudioUri(7, "content://media/external/audio/media/2");
		rows.clear();
		dh.selectAllAudio(rows);
		assertEquals("content://media/external/audio/media/2", rows.get("7"));

		// dropDatabase must remove the file from disk, not just its tables.
		dh.dropDatabase();
		assertFalse(file.exists());
	}

	@Test
	@Config(qualifiers = "fr")
	public void frenchLocalePlaysFrench() throws Exception {
		launch();
		assertTrue(activity.getDatabasePath("WordsDB3to7fr").exists());
		newGame();
		assertTilesFrom(PlayWordsGame.lettersfr, 7);
		// French words score 10, 50 and 80 by length, for 140 in all, and the English word "cat"
		// is rejected.
		submit("été");
		submit("arbre");
		submit("maison");
		assertEquals("140", text(R.id.scoreView));
		submit("cat");
		assertEquals(activity.getString(R.string.wordisnotvalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishLocalePlaysSpanish() throws Exception {
		launch();
		newGame();
		assertTilesFrom(PlayWordsGame.letterses, 7);
		// Spanish words score 10, 50 and 100, for 160 in all, with seven letters worth 100.
		submit("año");
		submit("perro");
		submit("ventana");
		assertEquals("160", text(R.id.scoreView));
	}

	@Test
	@Config(qualifiers = "de")
	public void otherLocalesPlayEnglish() throws Exception {
		launch();
		// A German locale falls back to English, where a four-letter word scores 30.
		assertEquals("en", PlayWordsGame.language);
		newGame();
		submit("wind");
		assertEquals("30", text(R.id.scoreView));
	}

	/**
	 * After deleting a tile, quitting and starting again, 22 s may take at most 11 points, which
	 * is one point per two seconds. A pause must then stop the fall entirely.
	 */
	@Test
	public void newGameAfterQuitRunsOneTimer() throws Exception {
		launch();
		newGame();
		click(R.id.deletebutton1);
		pressBack();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		newGame();
		int progress = activity.progress;
		idleFor(22);
		assertTrue(progress - activity.progress <= 11);
		controller.pause();
		progress = activity.progress;
		idleFor(30);
		assertEquals(progress, activity.progress);
	}

	@Test
	public void letterDrawsStayInsideEachAlphabet() throws Exception {
		launch();
		String[] languages = { "en", "fr", "es" };
		char[][] alphabets = { PlayWordsGame.lettersen, PlayWordsGame.lettersfr, PlayWordsGame.letterses };
		for (int l = 0; l < 3; l++) {
			PlayWordsGame.language = languages[l];
			// getLetter is checked for inputs 0 to 999 in each language, and every index it
			// returns must fall inside that language's alphabet.
			for (int n = 0; n < 1000; n++) {
				int index = activity.getLetter(n);
				assertTrue(languages[l] + n, index >= 0 && index < alphabets[l].length);
			}
		}
	}

	@Test
	public void progressBarColourFollowsTimeLeft() throws Exception {
		launch();
		newGame();
		int[] bars = { R.id.redProgressBar, R.id.yellowProgressBar, R.id.blueProgressBar,
				R.id.greenProgressBar };
		// 24 shows red, 25 yellow, 50 blue and 75 green, so 25, 50 and 75 are the lowest values of
		// their bands. Exactly one bar is visible each time.
		int[] levels = { 24, 25, 50, 75 };
		for (int b = 0; b < 4; b++) {
			activity.updateProgressBar(levels[b], false);
			for (int other = 0; other < 4; other++) {
				assertEquals(other == b ? View.VISIBLE : View.GONE,
						activity.findViewById(bars[other]).getVisibility());
			}
		}
	}
}
