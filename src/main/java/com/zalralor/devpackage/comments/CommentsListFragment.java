/*
 * Lists and posts comments for the item of its host, which must be a BaseDetailActivity whose
 * controller and guid select the comments on the API. onCreateView fills in the nickname last
 * saved in preferences and calls getComments. getComments fetches the JSON array off the main
 * thread, caches it in comments and hands it to showComments, which binds the list and reports the
 * count back to the host. postComment trims the inputs, posts them with the device id, and on
 * success clears the text field and tells the host.
 */
package com.zalralor.devpackage.comments;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zalralor.app_2438.R;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of the detail screen's item, oldest first, and the form that posts a new one.
 */
public class CommentsListFragment extends Fragment {

    /**
     * Preference key under which the last posted nickname is kept between posts.
     */
    private static final String NICKNAME_KEY = "nickname";

    private ListView commentsList;
    private EditText nicknameET;
    private EditText commentET;
    /**
     * Cached rows, each a map with "nickname" and "comment"; null until the first load completes,
     * which is how getComments tells a first load from a cached one.
     */
    private List<Map<String, String>> comments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        commentsList = (ListView) view.findViewById(R.id.comments_list);
        nicknameET = (EditText) view.findViewById(R.id.nickname_et);
        commentET = (EditText) view.findViewById(R.id.comment_et);
        nicknameET.setText(PreferenceManager.get().getString(NICKNAME_KEY));
        view.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        // No refresh is asked for: when the view is recreated with comments already loaded, the
        // cached list is shown without a new request.
        getComments(false, true);
        return view;
    }

    /**
     * Casts the host, so every caller needs a BaseDetailActivity; any other activity type throws a
     * ClassCastException here.
     */
    private BaseDetailActivity getDetailActivity() {
        return (BaseDetailActivity) getActivity();
    }

    /**
     * Shows the comments, loaded again unless they are loaded and no refresh is asked for, and
     * passes their count to the screen; scrollToLast shows the newest one.
     */
    public void getComments(boolean refresh, final boolean scrollToLast) {
        if (comments != null && !refresh) {
            showComments(scrollToLast);
            return;
        }
        // Read on the main thread before the request starts, so load() only captures plain
        // strings.
        final String controller = getDetailActivity().getController();
        final String guid = getDetailActivity().getGuid();
        new HttpClient.Request<JSONArray>() {
            @Override
            protected JSONArray load() throws Exception {
                return new JSONArray(HttpClient.get().getJson("/comments", "controller", controller, "guid", guid));
            }

            @Override
            protected void onLoaded(JSONArray loaded) {
                // A failed request gives null, and a fragment detached while loading has no
                // activity; in both cases nothing is touched and the old list stays.
                if (loaded == null || getActivity() == null)
                    return;
                // A new list replaces the cache, so after a refresh only the comments the server
                // returned are shown.
                comments = new ArrayList<Map<String, String>>();
                for (int i = 0; i < loaded.length(); i++) {
                    JSONObject comment = loaded.optJSONObject(i);
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("nickname", comment.optString("nickname"));
                    item.put("comment", comment.optString("comment"));
                    comments.add(item);
                }
                showComments(scrollToLast);
            }
        }.start();
    }

    private void showComments(boolean scrollToLast) {
        commentsList.setAdapter(new SimpleAdapter(getActivity(), comments, android.R.layout.simple_list_item_2,
                new String[]{"nickname", "comment"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Selecting the last index scrolls to the bottom; for example 5 comments select position
        // 4.
        if (scrollToLast)
            commentsList.setSelection(comments.size() - 1);
        // The count goes to the host each time the list is shown, whether cached or freshly
        // loaded.
        getDetailActivity().updateCommentsCount(comments.size());
    }

    private void postComment() {
        final String comment = commentET.getText().toString().trim();
        final String nickname = nicknameET.getText().toString().trim();
        // The text was trimmed first, so whitespace-only input is rejected too; an empty nickname
        // is still sent.
        if (Utils.isEmpty(comment)) {
            MoroToast.makeText(R.string.empty_comment, Toast.LENGTH_SHORT, 215134);
            return;
        }
        // Saved before the request, so the nickname is kept even if posting then fails.
        PreferenceManager.get().setString(NICKNAME_KEY, nickname);
        final String controller = getDetailActivity().getController();
        final String guid = getDetailActivity().getGuid();
        // The Android id identifies this device to the server alongside the nickname.
        final String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        new HttpClient.Request<String>() {
            @Override
            protected String load() throws Exception {
                return HttpClient.get().postJson("/comments", "controller", controller, "guid", guid,
                        "device_id", deviceId, "nickname", nickname, "comment", comment);
            }

            @Override
            protected void onLoaded(String answer) {
                // Only a non-null answer means the post went through; on failure the typed text
                // stays in the field for another try.
                if (answer == null || getActivity() == null)
                    return;
                commentET.setText("");
                getDetailActivity().onCommentPostedSuccessfully(comment);
            }
        }.start();
    }

    /**
     * Focuses the comment field first, since the soft keyboard opens for the focused view;
     * SHOW_IMPLICIT marks the request as not coming directly from the user.
     */
    public void showKeyboard() {
        commentET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentET, InputMethodManager.SHOW_IMPLICIT);
    }
}
