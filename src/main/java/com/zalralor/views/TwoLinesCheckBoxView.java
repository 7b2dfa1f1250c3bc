/*
 * A LinearLayout that shows a title, a smaller description and a checkbox, configured from XML
 * attributes and theme colors, and reports checkbox toggles to one optional listener. Both
 * constructors inflate the layout into this view and bind the child views through ButterKnife
 * before styling them. The bound fields stay null until that bind runs. Check changes reach
 * onCheckedChanged through the binding and are passed on to whatever listener
 * setCheckChangeListener last stored.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

import io.rover.R;

public class TwoLinesCheckBoxView extends LinearLayout {

    @BindView(com.zalralor.app_2438.R.id.text_title)
    TextView mTextViewTitle;
    @BindView(com.zalralor.app_2438.R.id.text_description)
    TextView mTextViewDescription;
    @BindView(R.id.checkbox)
    CheckBox mCheckBoxView;
    /**
     * Holds at most one listener; a later set replaces it, and null means toggles are ignored.
     */
    private OnCheckChangedListener mListener;


    public TwoLinesCheckBoxView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TwoLinesCheckBoxView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(
            Context context,
            AttributeSet attrs
    ) {
        // Passing 0 for default style attribute and resource means values come only from the XML
        // attributes and the theme.
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(attrs, com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView, 0, 0);
        try {
            // With attachToRoot true, inflate returns this view itself, so the background color
            // below applies to the whole compound view.
            View layoutView = LayoutInflater.from(context)
                    .inflate(com.zalralor.app_2438.R.layout.view_two_lines_checkbox, this, true);
            // Must run before any field access below; until then the three view fields are null.
            ButterKnife.bind(this, layoutView);

            layoutView.setBackgroundColor(ThemeManager.get()
                    .getColor(com.zalralor.app_2438.R.string.K_CONTENT_BG_COLOR));

            // The float overload of setTextSize uses sp units, so this is 16sp, against 12sp for
            // the description.
            mTextViewTitle.setTextSize(16f);
            mTextViewTitle.setTextColor(ThemeManager.get()
                    .getColor(com.zalralor.app_2438.R.string.K_CONTENT_TITLE_COLOR));
            String textPropertyTitle = a.getString(
                    com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkboxTitle
            );
            // getString yields null when the attribute is absent, so a missing or empty title
            // becomes "".
            mTextViewTitle.setText(Utils.isEmpty(textPropertyTitle) ? "" : textPropertyTitle);

            mTextViewDescription.setTextSize(12f);
            mTextViewDescription.setTextColor(ThemeManager.get()
                    .getColor(com.zalralor.app_2438.R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
            String textPropertyDescription = a.getString(
                    com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkboxDescription
            );
            mTextViewDescription.setText((Utils.isEmpty(textPropertyDescription) ? "" : textPropertyDescription));

            ViewBuilder.checkBox(mCheckBoxView);
            boolean defaultValueSelected = a.getBoolean(
                    com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkboxChecked,
                    false
            );
            // Because the binding is already installed, a true default fires onCheckedChanged
            // here. mListener is still null during construction, so nothing is reported.
            mCheckBoxView.setChecked(defaultValueSelected);

        } finally {
            // Recycled in finally so the TypedArray is released even if inflation or binding
            // throws.
            a.recycle();
        }
    }

    @OnCheckedChanged(R.id.checkbox)
    void onCheckedChanged(boolean checked) {
        if (mListener != null)
            mListener.onCheckChanged(checked);
    }

    public void setCheckChangeListener(OnCheckChangedListener listener) {
        mListener = listener;
    }


    public interface OnCheckChangedListener {
        void onCheckChanged(boolean checked);
    }
}
