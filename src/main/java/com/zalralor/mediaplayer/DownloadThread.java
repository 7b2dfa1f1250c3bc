package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.zalralor.app_2438.R;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Streams one item's audio URL into a cache file on this thread. It posts the callback once, after
 * at least BUFFER_BEFORE_PLAY bytes have been written, or once a shorter file is whole.
 */
public class DownloadThread extends Thread {
    public static final String TAG = DownloadThread.class.getName();

    public static final int BUFFER_BEFORE_PLAY = 160000;
    public static final String SAVE_DIR = "/livestream";

    private Context context;
    private DataRow item;
    private String fileName;
    private File dir;
    private File file;
    private URLConnection connection;
    private volatile boolean done = false;
    private boolean notified = false;
    private Handler handler;
    private Runnable callback;
    private long currPos;
    private FileInputStream fdStream;


    public DownloadThread(Context context, Handler handler, DataRow item, Runnable callback) {
        super(Strings.build(TAG, "->", "constructor"));

        this.callback = callback;
        this.context = context;
        this.item = item;
        this.handler = handler;

        HttpClient httpClient = HttpClient.get();
        connection = httpClient.makeUrlConnection(item.getValue(R.string.K_MUSIC_URL));
        buildFileName();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try (FileOutputStream output = new FileOutputStream( file );
             InputStream is = connection.getInputStream()) {
            int numRead;
            int length = 1024;
            byte[] buffer = new byte[length];
            while( (numRead = is.read(buffer)) != -1 ) {
                // done is only checked after a read returns, so done() stops the copy at the next
                // chunk. The chunk just read is dropped.
                if (done) break;
                output.write(buffer,0,numRead);
                currPos += numRead;
                // Start playback once enough data has been buffered
                if(currPos >= BUFFER_BEFORE_PLAY && !notified) {
                    // With a 1024-byte buffer, 160000 bytes takes at least 157 reads (160000 /
                    // 1024 = 156.25). The notified flag makes sure the callback is posted only
                    // once, one second after the threshold.
                    handler.postDelayed(callback, 1000);
                    notified = true;
                }
            }
            output.flush();
            // A track shorter than BUFFER_BEFORE_PLAY starts once it is whole.
            if (!done && !notified)
                handler.post(callback);
        } catch(Exception e) {
            L.e(TAG, "", e);
        }
        // Runs after both success and failure, so isDone() becomes true either way.
        done();
    }


    /**
     * The same GUID always maps to the same file in cacheDir/livestream, so a new download
     * replaces the previous file.
     */
    public void buildFileName() {
        String guid = item.getValue(R.string.K_GUID);
        fileName = guid + ".mp3";
        dir = new File(context.getCacheDir() + SAVE_DIR);
        dir.mkdirs();
        file = new File(dir.getAbsolutePath(), fileName);
    }

    public void done() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }


    public String getPath() {
        return file.getAbsolutePath();
    }

    public FileDescriptor getFd() {
        // Returns null if opening the file or reading its descriptor throws. The stream stays open,
        // held by this thread, so the descriptor stays valid for the caller.
        FileDescriptor fileDescriptor = null;
        try {
            fdStream = new FileInputStream(file);
            fileDescriptor = fdStream.getFD();
        } catch (Exception e) {
            L.e(TAG, "", e);
        }
        return fileDescriptor;
    }
}
