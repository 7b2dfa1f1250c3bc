/*
 * Binds the child views of a TwoLinesCheckBoxView's inflated layout into its fields and routes the
 * checkbox's check changes to the view's onCheckedChanged. bind looks up each view by id in the
 * source and casts it into the target's field. It also keeps the raw checkbox view in the returned
 * unbinder, which later clears those fields and detaches the listener. Unbinding is allowed once;
 * a second call throws.
 */
package com.zalralor.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.app_2438.R;

public class TwoLinesCheckBoxView$$ViewBinder<T extends TwoLinesCheckBoxView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.<TextView>castView(view, R.id.text_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'mTextViewDescription'");
    target.mTextViewDescription = finder.<TextView>castView(view, R.id.text_description, "field 'mTextViewDescription'");
    // The checkbox id comes from io.rover.R, unlike the two text ids, matching the R import used
    // by the view class.
    view = finder.findRequiredView(source, io.rover.R.id.checkbox, "field 'mCheckBoxView' and method 'onCheckedChanged'");
    target.mCheckBoxView = finder.<CheckBox>castView(view, io.rover.R.id.checkbox, "field 'mCheckBoxView'");
    // The checkbox is saved here so unbind can still reach it to clear its listener after
    // target.mCheckBoxView is nulled.
    unbinder.checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Only the new checked state is forwarded; the button argument is dropped.
          target.onCheckedChanged(p1);
        }
      });
    return unbinder;
  }

  /**
   * A protected factory lets a subclass supply an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TwoLinesCheckBoxView> implements Unbinder {
    private T target;

    View checkBoxView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the "already unbound" marker: it is nulled after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listener is detached so the checkbox stops calling back into the target once its fields
     * are cleared.
     */
    protected void unbind(T target) {
      target.mTextViewTitle = null;
      target.mTextViewDescription = null;
      ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
      target.mCheckBoxView = null;
    }
  }
}
