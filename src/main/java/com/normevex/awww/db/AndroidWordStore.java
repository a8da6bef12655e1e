/*
 * Serves word lookups from a SQLite database that ships with the app as an input stream. The
 * constructor copies that stream into the app's databases directory when the file is absent or the
 * version in shared preferences differs, then opens it through getReadableDatabase. getRandomWord
 * returns a random word of a given length, limited to common words below expert level and redrawn
 * while it matches a blocked list. wordExists checks for an exact match. The helper creates no
 * schema, because the tables come with the copied file.
 */
package com.normevex.awww.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normevex.awww.shared.GameState;
import com.normevex.awww.shared.WordStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidWordStore implements WordStore {

	final Context context;

	static final String LOG_TAG = "ReWord";

	static final String DATABASE_NAME = "ReWordWords";
	static final String WORDS_TABLE = "ReWordWord";
	static final int DATABASE_VERSION = 1;

	private static final String DATABASE_VERSION_SHARED_PREFS_FILE = "DatabaseVersionSharedPrefsFile";
	private static final String DATABASE_VERSION_KEY = "DatabaseVersion";
	/**
	 * Holds the version of the last copy. CopyDB writes it only after the whole stream has been
	 * copied.
	 */
	private SharedPreferences wordStorePrefs;

	// Column Names
	static final String WORD_ID_COL = "WordID";
	static final String WORD_COL = "Word";
	static final String COMMON_WORD_COL = "IsCommonWord";

	/**
	 * getRandomWord never returns these words, compared ignoring case.
	 */
	private String[] notSoGoodWords = { "FUCK", "FUCKS", "SHIT", "SHITS",

	"WANK", "WANKS", "WANKER", "WANKERS" ,

	"ARSE", "ARSES", "CUNT", "CUNTS", "TWAT", "TWATS", "ARSEHOLE", "ASSHOLE" };

	SQLiteDatabase db;

	WordStoreHelper ws;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SQLException
	 */
	public AndroidWordStore(Context ctx, InputStream rawDB)
			throws FileNotFoundException, IOException, SQLException {

		this.context = ctx;

		// getDatabasePath's parent is the databases folder and its parent is the app folder, so
		// the database path is rebuilt as the app folder plus "/databases/".
		String APPDIR = ctx.getDatabasePath(DATABASE_NAME).getParentFile().getParent();
		String DBDIR = APPDIR + "/databases/";
		String DBNAME = DBDIR + DATABASE_NAME;

		File dbdir = new File(DBDIR);
		File dbfile = new File(DBNAME);

		wordStorePrefs = ctx.getSharedPreferences(DATABASE_VERSION_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		int dbVer = wordStorePrefs.getInt(DATABASE_VERSION_KEY, 0);

		if (!dbfile.exists() || dbVer != DATABASE_VERSION) {
			// mkdirs returns false if the folder already exists, and createNewFile returns false
			// if the file exists. When either happens, the copy runs only if the stored version
			// differs from DATABASE_VERSION.
			if (!dbdir.mkdirs() || !dbfile.createNewFile()) {
				if (dbVer != DATABASE_VERSION) {
					// Stored database is outdated, overwrite it with the bundled copy
					CopyDB(rawDB, new FileOutputStream(dbfile));
				}
			} else {
				CopyDB(rawDB, new FileOutputStream(dbfile));
			}
		}

		ws = new WordStoreHelper(context, DATABASE_NAME);

		open();
	}

	public void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException {
		// ---copy 8K bytes at a time---
		byte[] buffer = new byte[1024 * 8];
		int length;

		// The loop reads 8 KB chunks until read returns no more bytes, and an IOException stops it
		// before the version is recorded.
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		SharedPreferences.Editor editor = wordStorePrefs.edit();
		editor.putInt(DATABASE_VERSION_KEY, DATABASE_VERSION);
		editor.commit();
		inputStream.close();
		outputStream.close();

	}

	/**
	 * Open the database connection.
	 * 
	 * @return this word store
	 * @throws SQLException
	 */
	@Override
	public AndroidWordStore open() throws SQLException {
		db = ws.getReadableDatabase();
		return this;
	}

	/**
	 * Close the database connection.
	 */
	@Override
	public void close() {
		db.close();
	}

	/**
	 * Gets a random word from sqlite database
	 * 
	 * @param length
	 *            Length of the word to retrieve
	 * @return String
	 */
	@Override
	public String getRandomWord(int length, int difficulty) {

		String randomWord = "";

		try {

			Cursor rwCursor = null;
			// Expert level draws from every word of the requested length, while other levels also
			// require IsCommonWord to equal "TRUE". The length is put straight into the SQL text
			// as an int.
			if (difficulty == GameState.DIFFICULTY_EXPERT) {
				rwCursor = db.query(true, WORDS_TABLE, new String[] { WORD_COL }, "Length(" + WORD_COL + ") = " + length,
						null, null, null, null, null);
			} else {
				rwCursor = db.query(true, WORDS_TABLE, new String[] { WORD_COL },
						"Length(" + WORD_COL + ") = " + length + " AND " + COMMON_WORD_COL + " = \"TRUE\"", null, null,
						null, null, null);
			}

			if (rwCursor != null && rwCursor.moveToFirst()) {
				// cursor contains results of the query, we now select one word at random

				while (randomWord.length() == 0 || isWordThatShouldntBeSelected(randomWord)) {

					// Math.random() is below 1, so with 10 rows this gives a position from 0 to 9.
					// An empty result skips the loop and returns "".
					int randomWordPos = (int) (Math.random() * rwCursor.getCount());
					rwCursor.moveToPosition(randomWordPos);

					// Column 0 is the word, because it is the only column queried.
					randomWord = rwCursor.getString(0);
				}
			}
			if (rwCursor != null) {
				rwCursor.close();
			}

		} catch (SQLException ex) {
			// A query error is printed and "" is returned, the same as when no word of that length
			// exists.
			ex.printStackTrace();

		}

		return randomWord;
	}

	private boolean isWordThatShouldntBeSelected(String randomWord) {
		for (int i = 0; i < notSoGoodWords.length; i++) {
			if (randomWord.equalsIgnoreCase(notSoGoodWords[i])) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean wordExists(String word) {

		try {
			// The word is passed as a bound argument rather than built into the SQL text.
			Cursor rwCursor = db.query(true, WORDS_TABLE, new String[] { WORD_COL }, WORD_COL + " = ?",
					new String[] { word }, null, null, null, null);

			if (rwCursor != null) {
				// moveToFirst is true only when at least one row matched.
				boolean exists = rwCursor.moveToFirst();
				rwCursor.close();
				return exists;
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return false;

	}

	private static class WordStoreHelper extends SQLiteOpenHelper {

		WordStoreHelper(Context c, String dbName) {
			// The version is kept at DATABASE_VERSION, so onUpgrade does not run while the file
			// and the constant agree.
			super(c, dbName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// We already have an SQLite database.
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			onCreate(database);

		}

	}

}
