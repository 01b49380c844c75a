/*
 * Manages one SQLite database file per language, named WordsDB3to7 plus the language code, holding
 * a words table of words tagged with a length, and EventImages, EventAudio and EventContact tables
 * that map an event id to an image URI, audio URI or contact id. getInstance builds a DataHelper
 * whose constructor replaces the static OpenHelper and the database directory, then opens that
 * language's file. createDataBase can first copy a bundled asset of the same name over the file
 * when checkDataBase finds it absent or nearly empty. The query and update methods first call
 * open, which keeps a connection that is already open and otherwise asks the static helper for a
 * writable one, so the helper and language follow the most recently constructed instance.
 */
package com.elnonex.wordsgame;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class DataHelper {

	private static final String WORDS_TABLE_NAME = "words";
	private static final String TABLE_NAME = "EventImages";
	private static final String AUDIO_TABLE_NAME = "EventAudio";
	private static final String CONTACT_TABLE_NAME = "EventContact";
	private static final String METADATA_TABLE_NAME = "android_metadata";
	private static final String DATABASE_NAME = "WordsDB3to7";
    /**
     * The directory where SQLiteOpenHelper keeps DATABASE_NAME + lang, taken from the context in
     * the constructor, so checkDataBase and copyDataBase work on the file the helper opens.
     */
    private static String DB_PATH = "/data/data/com.elnonex.wordsgame/databases/";

	private static final int DATABASE_VERSION = 1;

	private static final String INSERT = "insert into EventImages("
			+ "imageUri" + ") values (?)";
	private Context context;
	private SQLiteStatement insertStmt;
	private SQLiteDatabase db;
	/**
	 * Static, so constructing any DataHelper swaps the helper that open and openDataBase use on
	 * every instance; language likewise keeps only the last value passed in.
	 */
	private static OpenHelper openHelper = null; 
	private static String language = "en";
	private static DataHelper instance = null;

	private static final String TAG = "DataHelper";

	 /**
     * Creates a fresh instance for the given language and opens its database.
     */
	public static DataHelper getInstance(Context context, String lang) {
		// On the first call the instance built here has never opened a database, so the close
		// below does nothing for it.
		if (instance == null) {
			instance  = new DataHelper(context, lang);
		}
		// Every call closes and discards any earlier instance and builds a new one, so two callers
		// never share a DataHelper. The static openHelper and language follow whichever call came
		// last.
		instance.close();
		instance  = new DataHelper(context, lang);
		instance.openDataBase(lang);
		language = lang;
		Log.d(TAG, "Language is:" + language);
        return instance;
    }
	
	/**
	 * Opens nothing; for lang "en" it records the language, replaces the shared helper with one
	 * for WordsDB3to7en, and sets DB_PATH to that file's parent directory plus a slash.
	 */
	protected DataHelper(Context context, String lang) {
		this.context = context;
		language = lang;
		Log.d(TAG, "Language is:" + language);
		openHelper = new OpenHelper(this.context,lang);
		DB_PATH = context.getDatabasePath(DATABASE_NAME + lang).getParent() + "/";
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context, String lang) {
			super(context, DATABASE_NAME + lang, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the helper creates a fresh schema, and makes just the words table;
			// EventImages is made by dropTable.
			db.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ WORDS_TABLE_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, length INTEGER, word TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
	
	
	/**
	 * Each item is stored with wLen as its length, whatever the item's real length, so a
	 * three-item adapter with wLen 5 adds three rows tagged 5; an empty adapter adds none but
	 * still creates the table if missing.
	 */
	public void fillData(int wLen, ArrayAdapter<CharSequence> words) {
		this.open();
		Log.d(TAG, "Language is:" + language);
        db.execSQL("CREATE TABLE  IF NOT EXISTS "
            + WORDS_TABLE_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, length INTEGER, word TEXT)");
        
        int wCount=words.getCount(); 
        Log.d("DataHelper:fillData", "Adding:" + wCount + " " + wLen + " letter words.");
        for(int i=0;i<wCount;i++) {
        	CharSequence word = words.getItem(i);
            // NULL lets AUTOINCREMENT assign the id; each execSQL runs as its own statement, so a
            // failure part way leaves the earlier rows in place.
            db.execSQL("INSERT INTO " + WORDS_TABLE_NAME + " VALUES (NULL,?,?)",
            		new Object[]{wLen, String.valueOf(word)});
        }
        Log.d("DataHelper:fillData", "DONE.");
	}
	
	public int getWordCount(int wLen) {
		this.open();
		Log.d(TAG, "Language is:" + language);
		Cursor mCursor = db.rawQuery("select count(*) from " + WORDS_TABLE_NAME + " where length=?", 
				new String[]{String.valueOf(wLen)});
		// count(*) yields exactly one row even when nothing matches, so moveToFirst succeeds and
		// the result is 0 for an unknown length.
		mCursor.moveToFirst();
		
		int count = mCursor.getInt(0);
		mCursor.close();
		return count;
	}
	
	public String findWord(int wLen, int index) {
		this.open();
		Log.d(TAG, "Language is:" + language);
		// There is no ORDER BY, so index picks a row in whatever order SQLite returns them; a
		// negative index or one at or past the count makes moveToPosition fail and the method
		// returns "".
		Cursor mCursor = db.rawQuery("select word from " + WORDS_TABLE_NAME + " where length=? COLLATE NOCASE", 
				new String[]{String.valueOf(wLen)});
		
        String retVal="";
        if (mCursor.moveToPosition(index)) {
        	retVal = mCursor.getString(0);
		}
        mCursor.close();
        return retVal;
	}

	public boolean findWord(int wLen, String word) {
		this.open();
		Log.d(TAG, "Word is: " + word + " Language is:" + language);
		
		// NOCASE folds only ASCII letters, so for other letters a match needs the stored word to
		// be in the lowercase form toLowerCase gives under the default locale.
		String lowerWord = word.toLowerCase();
		Cursor mCursor = db.rawQuery("select * from " + WORDS_TABLE_NAME + " where length=? and word=? COLLATE NOCASE", 
				new String[]{String.valueOf(wLen),lowerWord});
		
		if (mCursor.moveToFirst()) {
			mCursor.close();
			return true;
		}
		else {
			mCursor.close();
			return false;
		}
	}

	public String[] getWords(int wLen) {
		this.open();
		Log.d(TAG, "Language is:" + language);
		Cursor mCursor = db.rawQuery("select word from " + WORDS_TABLE_NAME +
				" where length=?",
				new String[]{String.valueOf(wLen)});
		
		// Sized from the row count, so an empty result gives a zero-length array; duplicate words
		// stay as separate entries, unlike getWordsHash, where they collapse into one.
		String[] wordA = new String[mCursor.getCount()];
		if (mCursor.moveToFirst()) {
			int i=0;
			while(i<mCursor.getCount()) {
				wordA[i] = mCursor.getString(0);
        		mCursor.moveToNext();
        		i++;
        	}
		}

		mCursor.close();
		return wordA;
	}
	
	public HashSet<String> getWordsHash(int wLen) {
		this.open();
		Log.d(TAG, "Language is:" + language);
		Cursor mCursor = db.rawQuery("select word from " + WORDS_TABLE_NAME +
				" where length=?",
				new String[]{String.valueOf(wLen)});
		
		HashSet<String> wordsH = new HashSet<String>(mCursor.getCount());
		if (mCursor.moveToFirst()) {
			int i=0;
			while(i<mCursor.getCount()) {
				wordsH.add(mCursor.getString(0));
        		mCursor.moveToNext();
        		i++;
        	}
		}

		mCursor.close();
		return wordsH;
	}


	/**
	 * Compiles the insert statement on the open database, binds the value and executes it.
	 * @param word the value to bind
	 * @return the row ID of the inserted row
	 */
	public long insert(String word) {
		this.open();
		// The statement is compiled again on each call and kept in insertStmt; it fills only
		// imageUri in EventImages, leaving the other columns NULL.
		insertStmt = db.compileStatement(INSERT);
		insertStmt.bindString(1, word);
		return insertStmt.executeInsert();
	}

	public void insertImageUri(long eventId, String imageUri) {
		Log.d(TAG, "Inserting:" + eventId + " = " + imageUri);
		this.open();
		// The four values match the EventImages layout from dropTable: id, create_date, eventId,
		// URI; datetime() with no arguments stores the current UTC time, and the event id is
		// stored as text.
		db.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (NULL, datetime(),?,?);",
				new Object[]{String.valueOf(eventId), String.valueOf(imageUri)});
	}

	public void insertAudioUri(long eventId, String audioUri) {
		Log.d(TAG, "Inserting:" + eventId + " = " + audioUri);
		this.open();
		db.execSQL("INSERT INTO " + AUDIO_TABLE_NAME + " VALUES (NULL, datetime(),?,?);",
				new Object[]{String.valueOf(eventId), String.valueOf(audioUri)});
	}

	public void insertContactId(long eventId, String contactId) {
		Log.d(TAG, "Inserting:" + eventId + " = " + contactId);
		this.open();
		db.execSQL("INSERT INTO " + CONTACT_TABLE_NAME + " VALUES (NULL, datetime(),?,?);",
				new Object[]{String.valueOf(eventId), String.valueOf(contactId)});
	}

	public void updateImageUri(long eventId, String imageUri) {
		Log.d(TAG, "Updating:" + eventId + " = " + imageUri);
		this.open();
		// The event id is bound as a string to match the text eventId column; every row with that
		// id is updated, and none if the id is absent.
		db.execSQL("UPDATE " + TABLE_NAME + " SET imageUri=? WHERE eventId=?",
				new Object[] { imageUri, "" + eventId });
	}

	public void updateAudioUri(long eventId, String audioUri) {
		Log.d(TAG, "Updating:" + eventId + " = " + audioUri);
		this.open();
		db.execSQL("UPDATE " + AUDIO_TABLE_NAME + " SET audioUri=? WHERE eventId=?",
				new Object[] { audioUri, "" + eventId });
	}

	public void updateContactId(long eventId, String contactId) {
		Log.d(TAG, "Updating contactId for event id:" + eventId);
		this.open();
		db.execSQL("UPDATE " + CONTACT_TABLE_NAME + " SET contactId=? WHERE eventId=?",
				new Object[] { contactId, "" + eventId });
	}

	public void deleteImageUri(long eventId, String imageUri) {
		Log.d(TAG, "Deleting:" + eventId + " = " + imageUri);
		this.open();
		// Only URIs ending in "jpg" are deleted; for "x.png" the call does nothing.
		if (imageUri.endsWith("jpg"))
			db.delete(TABLE_NAME, "eventId=? AND imageUri=?",
					new String[] { "" + eventId, imageUri });
	}

	public void deleteAudioUri(long eventId, String audioUri) {
		Log.d(TAG, "Deleting:" + eventId + " = " + audioUri);
		this.open();
		db.delete(AUDIO_TABLE_NAME, "eventId=? AND audioUri=?",
				new String[] { "" + eventId, audioUri });
	}

	public void deleteImageUri(long eventId) {
		Log.d(TAG, "Deleting:" + eventId);
		this.open();
		db.delete(TABLE_NAME, "eventId=?", new String[] { "" + eventId });
	}

	public void deleteAudioUri(long eventId) {
		Log.d(TAG, "Deleting:" + eventId);
		this.open();
		db.delete(AUDIO_TABLE_NAME, "eventId=?", new String[] { "" + eventId });
	}

	public void deleteContactId(long eventId) {
		Log.d(TAG, "Deleting from contacts event id:" + eventId);
		this.open();
		db.delete(CONTACT_TABLE_NAME, "eventId=?", new String[] { "" + eventId });
	}

	/**
	 * Deletes every row with this URI, whatever its event id.
	 */
	public void deleteImageUri(Uri imageUri) {
		Log.d(TAG, "Deleting:" + imageUri);
		this.open();
		db.delete(TABLE_NAME, "imageUri=?",
				new String[] { imageUri.toString() });
	}

	public void deleteAudioUri(Uri audioUri) {
		Log.d(TAG, "Deleting:" + audioUri);
		this.open();
		db.delete(AUDIO_TABLE_NAME, "audioUri=?",
				new String[] { audioUri.toString() });
	}
	
	/**
	 * Drops and recreates the image table.
	 */
	public void deleteAll() {
		this.open();
		this.dropTable();
	}

	public void dropTable() {
		this.open();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
		// Dropping then recreating leaves EventImages empty with the columns that insertImageUri
		// and selectAllImages rely on.
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "create_date DATETIME, eventId TEXT, imageUri TEXT)");
	}

	public void dropDatabase() {
		this.close();
		// Uses the static language, so it deletes the file of the most recently constructed
		// instance, which may differ from this one's.
		context.deleteDatabase(DATABASE_NAME + language);
	}

	/**
	 * This method select all from the database and return them as a list of
	 * strings
	 * 
	 * @return a list of strings
	 */
	public List<String> selectAll() {
		List<String> list = new ArrayList<String>();
		this.open();
		Cursor cursor = db.rawQuery("select datetime(create_date,'localtime'),"
				+ "eventId,"
				+ "imageUri from " + TABLE_NAME + " order by create_date desc",
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Only the first column, the creation time converted to local time, goes into
					// the list, newest first.
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	public void selectAllImages(LinkedHashMap<String, String> rows) {
		this.open();
		// Reached when open could not leave an open connection.
		if ( !db.isOpen() )
		try {
			// This fallback helper opens the file of the last language, e.g. "WordsDB3to7en".
			db = (new OpenHelper(context,language)).getWritableDatabase();
		} catch (Exception e) {
			Log.d("DataHelper:DataHelper",
					"Caught exception:" + e.getMessage());
		}
		// eventId is a TEXT column, so the order is by text: "9" comes before "10".
		Cursor mCursor = db.rawQuery(
						"select datetime(create_date,'localtime'),"
								+ "eventId,"
								+ "imageUri from " + TABLE_NAME
								+ " order by eventId desc", null);
		if (mCursor.moveToFirst()) {
			do {
				// The map is not cleared, so rows add to what the caller passed; a repeated event
				// id overwrites the value but keeps the key's first position in the LinkedHashMap.
				rows.put(mCursor.getString(1), mCursor.getString(2));
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	public void selectAllAudio(LinkedHashMap<String, String> rows) {
		this.open();
		Cursor mCursor = db.rawQuery(
				"select datetime(create_date,'localtime'),"
						+ "eventId,"
						+ "audioUri from " + AUDIO_TABLE_NAME
						+ " order by eventId desc", null);
		if (mCursor.moveToFirst()) {
			do {
				rows.put(mCursor.getString(1), mCursor.getString(2));
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	public void selectAllContacts(LinkedHashMap<String, String> rows) {
		this.open();
		Cursor mCursor = db.rawQuery(
				"select datetime(create_date,'localtime'),"
						+ "eventId,"
						+ "contactId from " + CONTACT_TABLE_NAME
						+ " order by eventId desc", null);
		if (mCursor.moveToFirst()) {
			do {
				rows.put(mCursor.getString(1), mCursor.getString(2));
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	public void close() {
		Log.d(TAG, "DataHelper CLOSE CALLED!");
		// Closes only the connection; the static helper stays and open can reopen through it.
		if (db != null && db.isOpen() ) {
			db.close();
	    }
	}

	public void open() {
			// Returns early while the current connection is open, so a connection from
			// openDataBase is kept and setLocale below is skipped for it.
			if (db != null && db.isOpen() ) 
				return;
			try {
				db = openHelper.getWritableDatabase();
				db.setLocale(Locale.getDefault());
			} catch (Exception e) {
				// A failure is only logged; db keeps its earlier value and isReady reports whether
				// a usable connection exists.
				Log.d("DataHelper:DataHelper",
						"Caught exception:" + e.getMessage());
			}
	}

	public boolean isReady() {
		return (this.db != null && this.db.isOpen());
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "DataHelper finalize CALLED!");
		if (db != null && db.isOpen() ) {
			db.close();
	    }
	}


/**
 * Creates an empty database on the system and overwrites it with the bundled database.
 **/
 public void createDataBase(String lang) throws IOException{
 	// checkDataBase returning true means the file opened and has more than ten three-letter words;
 	// then no copy is made.
 	boolean dbExist = checkDataBase(lang);
 	
 	if(dbExist){
 		Log.d(TAG, "Db for language " + language + "exists.");
	}else {
	
		Log.d(TAG, "Language is:" + language);
		// Opening through the helper first creates the file and its directory. The helper's
		// connection is closed before copyDataBase overwrites that file with the asset, so that
		// openDataBase opens the copied file.
		db = openHelper.getReadableDatabase();
		openHelper.close();
		
		try {
			copyDataBase(lang);
		} catch (IOException e) {
			throw new Error("Error copying database");
		}
    }
 }


/**
 * Check if the database already exist to avoid re-copying the file each time you open the application.
 * @return true if it exists, false if it doesn't
 */
 private boolean checkDataBase(String lang){

    SQLiteDatabase checkDB= null;
	int words=0;
    boolean retVal=true;
    File dbDir = new File(DB_PATH);
    if (!dbDir.exists()) {
    	// mkdir creates only the last directory level.
    	dbDir.mkdir();
	}

    try{
   	   String myPath = DB_PATH + DATABASE_NAME + lang;
    	// Opening read-only fails when the file does not exist, leaving checkDB null so the method
    	// returns false.
    	checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }catch(Exception e){
   	 //database does't exist yet.
    }

    if(checkDB != null){
    		Cursor mCursor = checkDB.rawQuery("select * from " + WORDS_TABLE_NAME + " where length=?",
    				new String[]{"3"});
    		mCursor.moveToFirst();
    		words =mCursor.getCount();
    		mCursor.close();
    		// With exactly 10 rows of length 3 the file counts as missing and createDataBase
    		// copies the asset over it.
    		if (words > 10) {
    			retVal = true;
    		}
    		else {
    			retVal = false;
    		}
    		checkDB.close();
    }
    else {
    	retVal=false;
    }
    return retVal;

 }

/**
 * Copies your database from your local assets-folder to the just created empty database in the
 * system folder, from where it can be accessed and handled.
 * This is done by transfering bytestream.
 * */
 private void copyDataBase(String lang) throws IOException{
 	Log.d(TAG, "Copying Db for language " + language + " " + lang);
         //Open your local db as the input stream
    	 InputStream myInput = context.getAssets().open(DATABASE_NAME + lang);

         // Path to the just created empty db
    	 String outFileName = DB_PATH + DATABASE_NAME + lang;

         //Open the empty db as the output stream
    	 OutputStream myOutput = new FileOutputStream(outFileName);

         //transfer bytes from the inputfile to the outputfile
    	 byte[] buffer = new byte[1024];
    	 int length;
    	 // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
    	 // actually read, up to 1024.
    	 while ((length = myInput.read(buffer))>0){
    		 myOutput.write(buffer, 0, length);
    	 }

    	myOutput.flush();
		myOutput.close();
		myInput.close();


 }

/**
 * Opens the database.
 *
 * @throws SQLException in case the database couldn't be opened.
 */
 public void openDataBase(String lang) throws SQLException{
    	Log.d(TAG, "Opening Db for language " + language + " " + lang);
    	// Replaces db without closing an earlier connection, using the static helper, so the file
    	// opened is for the language of the latest constructor call.
    	db = openHelper.getReadableDatabase();

 }
}
