/*
 * Downloads a file from a URL into the BackGround folder of the app's files directory on an
 * AsyncTask. A non-cancelable dialog shows the percent done, and the listener then hears of
 * success or failure. The activity passed in supplies both the dialog and the files directory, and
 * each doDownloadFile call starts a separate task.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {


    /**
     * One of these is called on the main thread after the progress dialog is dismissed.
     */
    public interface FileDownloadListener {
        void onFileDownloadComplete();

        void onConnectionError();
    }

    FileDownloadListener mListener;
    Activity act;

    public DownloadFile(Activity act, FileDownloadListener mListener) {
        this.act = act;
        this.mListener = mListener;
    }

    public void doDownloadFile(String url) {
        new DownloadTask(url).execute();
    }

    class DownloadTask extends AsyncTask<Void, String, Boolean> {

        private final String imageUrl;

        Dialog pdDownload;
        TextView tvProgress;

        DownloadTask(String url) {
            this.imageUrl = url;
        }


        @SuppressLint("ResourceType")
        @Override
        protected void onPreExecute() {
            pdDownload = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
            View v = act.getLayoutInflater().inflate(R.layout.download_progress_dialog, null);
            tvProgress = v.findViewById(R.id.tvDownloading);
            pdDownload.setContentView(v);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pdDownload.setCancelable(false);
            pdDownload.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int count;
            String tempDir = act.getFilesDir() + "/BackGround";
            try {
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length.
                int lengthOfFile = connection.getContentLength();
                // The length comes from the first connection, while the bytes come from a second
                // one opened by openStream. The file name is the URL's last path segment, so
                // …/bg/sky.jpg is saved as BackGround/sky.jpg. FileOutputStream does not create
                // that folder, so it must already exist.
                try (InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                     OutputStream output = new FileOutputStream(tempDir + "/"
                        + new File(imageUrl).getName())) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For example, 512 bytes read of 2048 gives 512 * 100 / 2048 = 25, shown as
                        // "25%". With no length given (-1 or 0) no percentage is shown.
                        if (lengthOfFile > 0) {
                            int p = (int) ((total * 100) / lengthOfFile);
                            publishProgress(String.valueOf(p));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                return true;
            } catch (Exception e) {
                // Any failure, including a local file error, is reported as false and so reaches
                // onConnectionError.
                return false;
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d("donna", values[0]);
            // Runs on the main thread, so the dialog's text view can be updated directly.
            tvProgress.setText(values[0] + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                pdDownload.dismiss();
                if (result) {
                    mListener.onFileDownloadComplete();
                } else {
                    mListener.onConnectionError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            super.onPostExecute(result);
        }

    }


}
