/*
 * Exercises DataDBHelper on the Robolectric app context. The tests cover copying the bundled
 * database into the databases directory, querying and updating it, a copy from a missing asset,
 * opening at a higher table version, and removing an old-version file.
 */
package th.nw.emojiword.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataDBHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Joins one stage's answers in _id order with single spaces, so a result can be compared as
	 * one string.
	 */
	private String answers(DataDBHelper helper, String stage) {
		Cursor cursor = helper.Query("SELECT answer FROM emoji WHERE stage = ? ORDER BY _id", stage);
		StringBuilder answers = new StringBuilder();
		while (cursor.moveToNext())
			answers.append(cursor.getString(0)).append(' ');
		return answers.toString().trim();
	}

	@Test
	public void createCopiesAssetOnceThatQueryAndUpdateUse() throws Exception {
		DataDBHelper helper = new DataDBHelper(context);
		// Checkdatabase is false before the copy and true after it.
		assertFalse(helper.Checkdatabase());
		helper.CreateDatabase();
		assertTrue(helper.Checkdatabase());
		helper.openDataBase();
		assertEquals("snowman keyhole seahorse", answers(helper, "3"));
		helper.Update("UPDATE emoji SET answer = 'lock' WHERE answer = 'keyhole'");
		assertEquals("snowman lock seahorse", answers(helper, "3"));
		helper.close();
		// A second helper's CreateDatabase keeps the updated "lock" row, so the asset is copied
		// only while no database exists.
		helper = new DataDBHelper(context);
		helper.CreateDatabase();
		helper.openDataBase();
		assertEquals("snowman lock seahorse", answers(helper, "3"));
		helper.close();
	}

	@Test
	public void failedCopyThrowsAndLeavesNoDatabase() {
		// DB_NAME is static, so it is restored in finally to keep later tests on Emoji.sqlite. The
		// test expects an Error rather than an Exception, and no file left behind.
		DataDBHelper.DB_NAME = "Missing.sqlite";
		try {
			assertThrows(Error.class, new DataDBHelper(context)::CreateDatabase);
			assertFalse(context.getDatabasePath("Missing.sqlite").exists());
		} finally {
			DataDBHelper.DB_NAME = "Emoji.sqlite";
		}
	}

	@Test
	public void upgradeToHigherVersionOpens() {
		// The database is created at version 1 first, so raising TABLE_VERSION to 2 opens an
		// existing file at a higher version; the field is reset afterwards.
		new DataDBHelper(context).getWritableDatabase().close();
		DataDBHelper.TABLE_VERSION = 2;
		try {
			assertEquals(2, new DataDBHelper(context).getWritableDatabase().getVersion());
		} finally {
			DataDBHelper.TABLE_VERSION = 1;
		}
	}

	@Test
	public void oldVersionFileIsRemoved() throws Exception {
		DataDBHelper helper = new DataDBHelper(context);
		helper.CreateDatabase();
		// An EmojiV2.sqlite file beside the current database is expected to be deleted by
		// checkdatabase_Oldvertion.
		File old = new File(context.getDatabasePath(DataDBHelper.DB_NAME).getParent(), "EmojiV2.sqlite");
		old.createNewFile();
		helper.checkdatabase_Oldvertion();
		assertFalse(old.exists());
		helper.close();
	}
}
