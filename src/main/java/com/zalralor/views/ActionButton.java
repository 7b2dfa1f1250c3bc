/*
 * A vertical, centred button for the action panel. It inflates its own layout into itself and then
 * fills the icon and label from its Type. Only the counter stays reachable, through
 * setCounterValue and setCounterVisible, and getType lets callers tell the buttons apart.
 */
package com.zalralor.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_2438.R;

/**
 * A button of the action panel: icon, word and counter; the selected state shows in its
 * background.
 */
public class ActionButton extends LinearLayout {

    /**
     * Each action type pairs one icon drawable with one label string; these are the only buttons
     * this class can show.
     */
    public enum Type {
        SHARE(R.drawable.ic_action_share, R.string.share),
        FAVORITE(R.drawable.ic_action_favorite, R.string.favorite),
        LIKE(R.drawable.ic_action_like, R.string.like),
        COMMENT(R.drawable.ic_action_comment, R.string.comment);

        final int iconId;
        final int labelId;

        Type(int iconId, int labelId) {
            this.iconId = iconId;
            this.labelId = labelId;
        }
    }

    private final Type type;
    private final TextView counter;

    public ActionButton(Context context, Type type) {
        super(context);
        this.type = type;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.action_button_bg);
        // The layout is attached to this view, so the findViewById calls below find the icon,
        // label and counter among its children.
        LayoutInflater.from(context).inflate(R.layout.action_button, this, true);
        ((ImageView) findViewById(R.id.action_icon)).setImageResource(type.iconId);
        ((TextView) findViewById(R.id.action_label)).setText(type.labelId);
        // Kept as a field because only the counter changes after construction.
        counter = (TextView) findViewById(R.id.action_counter);
    }

    public Type getType() {
        return type;
    }

    public void setCounterValue(String value) {
        counter.setText(value);
    }

    public void setCounterVisible(boolean isVisible) {
        // GONE frees the counter's space instead of leaving a gap as INVISIBLE would.
        counter.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
