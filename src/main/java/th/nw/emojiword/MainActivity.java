/*
 * Runs one emoji-guessing stage. onCreate reads the stage number from the "myChoice" extra, loads
 * that stage's clues and answers from the bundled database into two parallel lists, and splits the
 * save line into per-stage levels. showPuzzle shows the clue at the stage's saved level. onClick
 * checks the typed answer; on a match it raises the level, rewrites the save file and calls
 * showPuzzle again. Back returns to the menu.
 */
package th.nw.emojiword;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import th.nw.emojiword.db.DataDBHelper;

public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Name of the save file, which saveFile places in the Emojiword folder on external storage.
	 */
	public String FILE_NAME = "EmojiS1";
	public String myChoice;

	private DataDBHelper dbHelper;
	private List<String> emojis = new ArrayList<String>();
	private List<String> answers = new ArrayList<String>();
	// levelS1:levelS2:levelS3:coins, as TitleActivity keeps them
	private String[] saved;
	/**
	 * Zero-based index into saved: myChoice "2" gives stage 1, so saved[1] holds stage 2's level.
	 * A missing or non-numeric extra makes Integer.parseInt throw in onCreate.
	 */
	private int stage;

	private TextView Emoji;
	private EditText Answer;
	private Button Send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		myChoice = getIntent().getStringExtra("myChoice");
		stage = Integer.parseInt(myChoice) - 1;

		Emoji = (TextView) findViewById(R.id.emoji);
		Answer = (EditText) findViewById(R.id.answer);
		Send = (Button) findViewById(R.id.send);
		Send.setOnClickListener(this);

		dbHelper = new DataDBHelper(this);
		try {
			dbHelper.CreateDatabase();
		} catch (Exception e) {
			Log.e("Emoji", "Create database failed: " + e.toString());
		}
		dbHelper.checkdatabase_Oldvertion();
		dbHelper.openDataBase();
		// ORDER BY _id makes list index n the nth puzzle of the stage, which is what a saved level
		// counts; emojis and answers are filled row by row, so they stay aligned.
		Cursor cursor = dbHelper.Query("SELECT emoji, answer FROM emoji WHERE stage = ? ORDER BY _id", myChoice);
		while(cursor.moveToNext()){
			emojis.add(cursor.getString(0));
			answers.add(cursor.getString(1));
		}

		// For example, "1:0:2:700" becomes ["1","0","2","700"], and stage 1 reads level 0.
		saved = openToflie().split(":");
		showPuzzle();
	}

	private void showPuzzle(){
		int level = Integer.parseInt(saved[stage]);
		// A level at or past the clue count means the stage is solved. Disabling Send keeps
		// onClick from indexing past the end of answers.
		if(level < emojis.size()){
			Emoji.setText(emojis.get(level));
		}else{
			Emoji.setText("Stage complete!");
			Answer.setEnabled(false);
			Send.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		String answer = Answer.getText().toString().trim();
		int level = Integer.parseInt(saved[stage]);
		if(answer.length() == 0){
			Toast.makeText(this, "Type your answer", Toast.LENGTH_SHORT).show();
		}else if(!answer.equalsIgnoreCase(answers.get(level))){
			Toast.makeText(this, "Wrong answer, try again", Toast.LENGTH_SHORT).show();
		}else{
			// The level is raised in memory before saveTofile, which writes all four fields. With
			// stage 1, "1:0:2:700" is written as "1:1:2:700".
			saved[stage] = String.valueOf(level + 1);
			saveTofile();
			Answer.setText("");
			showPuzzle();
		}
	}

	private File saveFile(){
		return new File(Environment.getExternalStorageDirectory() + "/Emojiword", FILE_NAME);
	}

	private String openToflie(){
		try{
			BufferedReader reader = new BufferedReader(new FileReader(saveFile()));
			String line = reader.readLine();
			reader.close();
			// Only the first line is read. An empty file gives null and falls back to the
			// first-start line, so three zero levels and 400 coins.
			return line != null ? line : "0:0:0:400";
		}catch(IOException e){
			// no save file yet: the title's first-start content
			return "0:0:0:400";
		}
	}

	private void saveTofile(){
		try{
			// Creates the Emojiword folder first, so FileWriter can create the file on a first
			// save. A write failure is only logged, and the in-memory level stays raised.
			saveFile().getParentFile().mkdirs();
			FileWriter writer = new FileWriter(saveFile());
			writer.write(saved[0]+":"+saved[1]+":"+saved[2]+":"+saved[3]);
			writer.close();
		}catch(IOException e){
			Log.e("Emoji", "File write failed: " + e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts the menu and finishes this activity; returning true consumes the key, so the
		// default back handling does not run too.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the helper that onCreate opened.
		dbHelper.close();
		super.onDestroy();
	}
}
