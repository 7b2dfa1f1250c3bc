/*
 * Blocking HTTP calls to the API whose base URL comes from ConfigManager, plus AsyncTask wrappers
 * that run them off the main thread. getJson and postJson build the URL or form body from
 * alternating name, value strings. read returns the response body as UTF-8 text or throws on an
 * HTTP error, and getFeed parses a feed's JSON into DataRows. Screens subclass Request or
 * FeedRequest, implement onLoaded and call start; onLoaded gets the result, or null when anything
 * threw.
 */
package com.zalralor.helpers;

import android.net.Uri;
import android.os.AsyncTask;

import com.zalralor.config.ConfigManager;
import com.zalralor.models.DataRow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Talks to the app's API at the base URL that config.json names.
 */
public class HttpClient {

    public static final String TAG = HttpClient.class.getName();
    /**
     * Milliseconds, used for both the connect and the read timeout: 15 s each.
     */
    private static final int TIMEOUT = 15000;

    private static HttpClient instance;

    public static synchronized HttpClient get() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    /**
     * An unopened connection to the URL, or null when it is not a valid URL.
     */
    public URLConnection makeUrlConnection(String url) {
        try {
            // openConnection does not connect yet; a malformed URL throws MalformedURLException,
            // an IOException, and yields null.
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            return connection;
        } catch (IOException e) {
            L.e(TAG, "Bad URL " + url, e);
            return null;
        }
    }

    public List<DataRow> getFeed(String name) throws Exception {
        return DataRow.fromJson(getJson("/feed/" + name));
    }

    /**
     * GET of an API path with its query built from name, value pairs.
     */
    public String getJson(String path, String... params) throws IOException {
        // The "?" is added even with no params: getJson("/feed/music") requests base_url +
        // "/feed/music?".
        return read((HttpURLConnection) makeUrlConnection(ConfigManager.get().getBaseUrl() + path + "?" + query(params)));
    }

    /**
     * POST of name, value pairs as a form to an API path.
     */
    public String postJson(String path, String... params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) makeUrlConnection(ConfigManager.get().getBaseUrl() + path);
        // Output must be enabled before getOutputStream, whose bytes become the request body.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(query(params).getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    private static String query(String... params) {
        Uri.Builder builder = new Uri.Builder();
        // Reads the params in pairs: ("controller", "music", "guid", "7") gives
        // controller=music&guid=7, each value encoded by Uri.Builder; an unpaired last name is
        // dropped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        String query = builder.build().getEncodedQuery();
        // getEncodedQuery is null when nothing was appended, so no params give an empty string.
        return query == null ? "" : query;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any 4xx or 5xx status becomes an IOException naming the code and URL, and the body is
        // not read.
        if (code >= 400)
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Copies the stream in 4096-byte chunks until read returns -1 at its end.
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /**
     * Runs load off the main thread and hands its result, or null when it failed, to onLoaded on
     * the main thread.
     */
    public static abstract class Request<T> extends AsyncTask<Void, Void, T> {

        protected abstract T load() throws Exception;

        protected abstract void onLoaded(T result);

        @Override
        protected T doInBackground(Void... args) {
            try {
                return load();
            } catch (Exception e) {
                L.e(TAG, "Request failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            // onPostExecute runs on the main thread, so onLoaded may touch views.
            onLoaded(result);
        }

        public void start() {
            // The thread pool lets several requests run at once instead of queueing on AsyncTask's
            // default serial executor.
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the rows of the named feed.
     */
    public static abstract class FeedRequest extends Request<List<DataRow>> {

        private final String name;

        public FeedRequest(String name) {
            this.name = name;
        }

        @Override
        protected List<DataRow> load() throws Exception {
            // Fetches /feed/<name> and parses it with DataRow.fromJson.
            return HttpClient.get().getFeed(name);
        }
    }
}
