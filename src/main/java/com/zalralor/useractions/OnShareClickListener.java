package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;

/**
 * Shares the item's title and its moro:// link through the system share sheet.
 */
public class OnShareClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String guid;
    private final String shareType;
    private final GAScreen gaScreen;

    public OnShareClickListener(Activity activity, String guid, String shareType, GAScreen gaScreen) {
        this.activity = activity;
        this.guid = guid;
        this.shareType = shareType;
        this.gaScreen = gaScreen;
    }

    @Override
    public void onClick(View v) {
        execute();
    }

    public void execute() {
        // Outside a BaseDetailActivity the controller is null and is passed on as such.
        String controller = activity instanceof BaseDetailActivity ? ((BaseDetailActivity) activity).getController() : null;
        String link = UrlUtils.buildMoroUrl(controller, null, guid, null);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, Strings.build(String.valueOf(activity.getTitle()), " ", link));
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(share, null));
        // The analytics label joins type and guid, for example "audio:42".
        GATrackingHelper.trackShare(gaScreen, Strings.build(shareType, ":", guid));
    }
}
