/*
 * Installs a prebuilt SQLite file shipped in the app's assets into the app's database folder and
 * then gives raw read and write access to it. The constructor fills the static context, package
 * name and folder path that every file operation relies on. CreateDatabase uses Checkdatabase to
 * test whether the file already opens, and only copies the asset with copyDatabase when it does
 * not. openDataBase must run before Query or Update, because both use the connection it stores.
 * close releases that connection, the last cursor and the helper's own connection.
 */
package th.nw.emojiword.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataDBHelper extends SQLiteOpenHelper {
	

	public static Context myContext; 
	public static String PACKAGE_NAME;


	/**
	 * At class load PACKAGE_NAME is still null, so this starting value only stands until the
	 * constructor sets the real folder.
	 */
	private static String DB_PATH = "/data/data/"+PACKAGE_NAME+"/databases/";
	 public static String DB_NAME = "Emoji.sqlite";

	private static String DB_NAME_OLD1 = "EmojiV2.sqlite";
	private static String DB_NAME_OLD2 = "Emoji01.sqlite";
	/**
	 * This number is passed as the helper version, so onUpgrade only runs when the helper itself
	 * opens the file, as getReadableDatabase does; openDataBase bypasses the version check.
	 */
	public static int TABLE_VERSION = 1;
	public static String TABLE_NAME="";
	private SQLiteDatabase myDataBase; 
	private Cursor mCursor;
	public DataDBHelper(Context context){
		super(context, DB_NAME,null , TABLE_VERSION);
		myContext = context;
		PACKAGE_NAME = myContext.getPackageName();
		// Recomputed here because the database folder is only known once a context is given.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent()+"/";
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	// Method is called during an upgrade of the database, e.g. if you increase the database version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		android.util.Log.d(
				DataDBHelper.class.getName(),
				"Upgread database vertion from version "
						+ oldVersion + " to "
						+ newVersion + " ,which will destroy all old data ");
		Log.d("photohunt","DB: oldversion:"+oldVersion+" || newversion:"+newVersion);
		// onCreate is empty, so after a version change the emoji table is gone until some other
		// code creates it again.
		db.execSQL("DROP TABLE IF EXISTS emoji");
		Log.d("debug",  "drop MyDB");
	}
	
	/**
	 * The table argument is bound as the only selection argument, so Sql must contain exactly one
	 * "?" placeholder. The returned cursor is kept in mCursor so that close can release it.
	 */
	public Cursor Query(String Sql,String table){
		mCursor = null;
		mCursor = myDataBase.rawQuery(Sql, new String[]{table});
		
		return mCursor;
		
	}	
	public void Update(String sql){
		myDataBase.execSQL(sql);
		Log.d("Emoji", "MyDB: UPDATE:"+ sql);
		
	}
	/**
	 * The result is true only if the file opens read-only; a missing or unreadable file raises
	 * SQLiteException and gives false.
	 */
	public boolean Checkdatabase(){
		Log.d("Emoji","---------check DB when create DB--------");
		SQLiteDatabase checkDB = null;
		try {
			String Checkpath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(Checkpath, null, SQLiteDatabase.OPEN_READONLY);
			Log.d("Emoji", "--------open DB succees (OPEN_READONLY)------");
		} catch (SQLiteException e) {
			Log.d("Emoji", "--------open DB (NOT) succees (OPEN_READONLY)------");
		}
		if(checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}
	public void CreateDatabase() throws Exception {

		boolean installed = Checkdatabase();
		Log.d("Emoji","create (open) : "+installed);
		if(installed) {
			//do nothing- database alrady install
			Log.d("Emoji","------DB already not -------");
		}else {
			// The helper creates the databases folder and an empty file here, so the
			// FileOutputStream in copyDatabase has a folder to write into.
			this.getReadableDatabase();
			try {
				// Runs only when no database is installed, so rows written through Update stay.
				copyDatabase();

			} catch(IOException e) {
				// Only IOException is wrapped in an Error; other exceptions from copyDatabase pass
				// through the throws clause unchanged.
				throw new Error("Error copying database", e);
			}
		}
		
	}
	public void copyDatabase() throws Exception {
		try{

			InputStream myInput = myContext.getAssets().open(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			Log.d("Emoji","+++++++outFileName :"+outFileName+"---------");
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the asset, which stops the loop; a 2500-byte asset is
			// written as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}catch(Exception e){
			Log.v("Emoji", "-------------ERROR -> copyDataBase: " + e.toString() +"-----------------");
			// An empty or partial file would pass Checkdatabase on the next start.
			new File(DB_PATH + DB_NAME).delete();
			throw e;
		}
	}

	public void openDataBase() throws SQLException {
		//Open the database
		myDataBase =SQLiteDatabase.openDatabase(DB_PATH +DB_NAME, null, 
				SQLiteDatabase.OPEN_READWRITE );
		Log.d("Emoji", "(OPEN_READWRITE)myDataBase: " + myDataBase );
		}
	public	void checkdatabase_Oldvertion(){
		
			Log.i("Emoji","---------check DB_OLD when create DB--------");
			try {
				
				// The file under the first old name is truncated, or created if missing, and then
				// deleted; the result of delete is only printed.
				String path = DB_PATH+DB_NAME_OLD1;
				FileOutputStream fop = new FileOutputStream(path);
				String str = "";
				fop.write(str.getBytes());
				fop.flush();
				fop.close();
				
				File file = new File(path);
				Log.d("Emoji","----pre file delete success-----");
				System.out.print(file.delete());
				Log.d("Emoji", "----file delete success-----");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		
		
	}

	@Override
	public synchronized void close() {
		if(myDataBase != null)
			myDataBase.close();
		if(mCursor != null) {
			mCursor.close();
		}
		// The parent close releases the connection opened by getReadableDatabase, which is
		// separate from myDataBase.
		super.close();
	}
	}
