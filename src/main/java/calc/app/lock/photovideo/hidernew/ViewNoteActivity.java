package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows a note (extra "filePath", a .txt file) for reading and editing. The file may not exist
 * yet: a new note starts empty and Save creates it. Save writes the text, returns RESULT_OK and
 * closes; leaving without saving returns RESULT_CANCELED.
 */
public class ViewNoteActivity extends Activity {

	File file;
	EditText etNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_note);

		file = new File(getIntent().getStringExtra("filePath"));
		etNote = (EditText) findViewById(R.id.etNote);
		((TextView) findViewById(R.id.tvName)).setText(file.getName());

		if (file.exists()) {
			try {
				etNote.setText(readText(file));
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Note can't be read", Toast.LENGTH_SHORT)
						.show();
			}
		}

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						out.write(etNote.getText().toString().getBytes(StandardCharsets.UTF_8));
					} finally {
						out.close();
					}
					setResult(RESULT_OK);
					finish();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "Note not saved", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
