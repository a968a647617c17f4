/*
 * Butter Knife binding whose constructor looks up the toolbar, spinner and confirm button of a
 * TestTimeActivity, routes the button's clicks to confirmButtonClicked and loads a string
 * resource. A later call to unbind clears the view references and the click listener. Each binding
 * instance can be unbound once.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchSpinner;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class TestTimeActivity_ViewBinding<T extends TestTimeActivity> implements Unbinder {
    protected T target;
    private View confirmButtonView;

    public TestTimeActivity_ViewBinding(final T target, Finder finder, Object source, Resources res) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.input_test_time_bar, "field 'toolbar'", SPatchToolBar.class);
        target.timeSpinner = finder.findRequiredViewAsType(source, R.id.test_time_spinner, "field 'timeSpinner'", SPatchSpinner.class);
        view = finder.findRequiredView(source, R.id.test_time_confirm_button, "field 'confirmButton' and method 'confirmButtonClicked'");
        target.confirmButton = finder.castView(view, R.id.test_time_confirm_button, "field 'confirmButton'", TextView.class);
        // Kept so that unbind can detach the listener from this same view.
        confirmButtonView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // does not run confirmButtonClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.confirmButtonClicked(clickedView);
            }
        });
        target.noTimeCodesMessage = res.getString(R.string.no_time_codes);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.toolbar = null;
        target.timeSpinner = null;
        target.confirmButton = null;

        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;


        this.target = null;
    }
}
