/*
 * Drives MainActivity through Robolectric. Each test opens stage 2 by clicking the menu's second
 * game button, so the intent is the one MenuActivity builds. The EmojiS1 save file is seeded and
 * read directly. The tests cover right, wrong and empty answers, an empty save file, a solved
 * stage and the back key.
 */
package th.nw.emojiword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final File saveFile = new File(Environment.getExternalStorageDirectory(), "Emojiword/EmojiS1");

	/** Opens stage 2 through the menu's button. */
	private MainActivity openStage2() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.findViewById(R.id.game_2).performClick();
		// Takes the intent the menu started, then runs MainActivity's lifecycle through setup().
		return Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private void save(String content) throws IOException {
		saveFile.getParentFile().mkdirs();
		Files.write(saveFile.toPath(), content.getBytes());
	}

	private String saved() throws IOException {
		return new String(Files.readAllBytes(saveFile.toPath()));
	}

	private String clue(MainActivity stage) {
		return ((TextView) stage.findViewById(R.id.emoji)).getText().toString();
	}

	private void answer(MainActivity stage, String text) {
		((EditText) stage.findViewById(R.id.answer)).setText(text);
		stage.findViewById(R.id.send).performClick();
	}

	@Test
	public void rightAnswerShowsNextClueAndRaisesLevel() throws Exception {
		// Stage 2's level is 0, so its first clue shows. A right answer raises only the second
		// field, and the other levels and the coins are written back unchanged.
		save("1:0:2:700");
		MainActivity stage = openStage2();
		assertEquals("☕🍰", clue(stage));
		answer(stage, "  CupCake ");
		assertEquals("🧈🪰", clue(stage));
		assertEquals("1:1:2:700", saved());
	}

	@Test
	public void emptySaveFileCountsAsFirstStart() throws Exception {
		save("");
		// With the empty file read as the first-start line, one right answer yields "0:1:0:400".
		answer(openStage2(), "cupcake");
		assertEquals("0:1:0:400", saved());
	}

	@Test
	public void wrongOrEmptyAnswerChangesNothing() throws Exception {
		MainActivity stage = openStage2();
		assertEquals("☕🍰", clue(stage));
		answer(stage, "tea");
		assertEquals("Wrong answer, try again", ShadowToast.getTextOfLatestToast());
		answer(stage, " ");
		assertEquals("Type your answer", ShadowToast.getTextOfLatestToast());
		assertEquals("☕🍰", clue(stage));
		// This test seeds no file, and neither a wrong nor an empty answer writes one, so the file
		// must still be absent.
		assertFalse(saveFile.exists());
	}

	@Test
	public void solvedStageShowsComplete() throws Exception {
		// Level 3 is at or past stage 2's clue count, so the completion text shows and Send is
		// disabled.
		save("0:3:0:400");
		MainActivity stage = openStage2();
		assertEquals("Stage complete!", clue(stage));
		assertFalse(stage.findViewById(R.id.send).isEnabled());
	}

	@Test
	public void backStartsMenu() {
		MainActivity stage = openStage2();
		assertTrue(stage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent next = shadowOf(stage).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(stage.isFinishing());
	}
}
