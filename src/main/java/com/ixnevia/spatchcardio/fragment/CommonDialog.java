/*
 * Shows a reusable two-button alert whose title, body and button labels are stored first and
 * applied only when the dialog builds its view. The setters just store values. onCreateDialog
 * calls createContentView, which inflates the layout, binds the views through ButterKnife and
 * copies the stored values into them, so a setter called after the dialog is shown changes nothing
 * on screen. The stored values go into the saved-state bundle and come back in onCreate, which
 * runs before onCreateDialog. Each button calls the listener, if one is set, and then dismisses
 * the dialog.
 */
package com.ixnevia.spatchcardio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;

@SuppressWarnings("unused")
public class CommonDialog extends DialogFragment {

    /**
     * showDialog passes this as the fragment tag, so the duplicate check in show applies to every
     * CommonDialog shown that way.
     */
    public static final String TAG = CommonDialog.class.getSimpleName();
    /**
     * CommonDialog_ViewBinding fills these when createContentView binds the layout, and unbind
     * sets them back to null in onDestroyView. They are package-private so the binding class can
     * write them.
     */
    TextView negativeButton;
    TextView positiveButton;
    TextView dialogTitle;
    TextView dialogContent;
    /**
     * Default button labels, read from string resources at bind time. They are used when no
     * positive or negative text was set.
     */
    String popupOk;
    String popupCancel;

    /**
     * Each dialog keeps its own listener. A dialog the framework recreates has none until set.
     */
    private ButtonListener buttonListener;
    private String title = null;
    private String content = null;
    private String positiveText = null;
    private String negativeText = null;
    private int titleVisibility = View.VISIBLE;
    private int negativeVisibility = View.VISIBLE;
    private Unbinder unbinder;

    /**
     * Injection runs in the constructor, so it also runs when the framework recreates the fragment
     * through this no-argument constructor.
     */
    public CommonDialog() {
        SpatchApplication.getAppComponent().inject(this);
    }


    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    private void updateTitleAndContent() {
        // Any value other than View.VISIBLE, including View.INVISIBLE, hides the title with GONE,
        // so the title takes no space.
        dialogTitle.setVisibility(titleVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        dialogTitle.setText(title != null ? title : "");
        dialogContent.setText(content != null ? content : "");
    }

    private void setupNegativeButton() {
        // A null negativeText falls back to popupCancel, which the binding filled. An empty string
        // is shown as it is.
        negativeButton.setText(negativeText != null ? negativeText : popupCancel);
        // As with the title, any value but View.VISIBLE becomes GONE. The positive button has no
        // visibility setting and always shows.
        negativeButton.setVisibility(negativeVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        negativeButton.setOnClickListener(view -> {
            if (buttonListener != null) {
                buttonListener.onNegativeClick();
            }
            // The callback runs before the dialog closes, and dismiss runs whether or not a
            // listener is set.
            dismiss();
        });
    }

    private void setupPositiveButton() {
        positiveButton.setText(positiveText != null ? positiveText : popupOk);
        positiveButton.setOnClickListener(view -> {
            if (buttonListener != null) {
                buttonListener.onPositiveClick();
            }
            dismiss();
        });
    }

    private View createContentView() {
        // The parent is null because AlertDialog.Builder.setView supplies the container later.
        // Binding must follow inflation and come before the setup calls, which read the bound
        // views and the popupOk and popupCancel strings.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        updateTitleAndContent();
        setupPositiveButton();
        setupNegativeButton();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in createContentView, so this relies on onCreateDialog having run
        // for this instance. Afterwards the view fields are null, and a second unbind would throw.
        unbinder.unbind();
    }

    public void setContentFromResource(int resId, Context context) {
        // The string is resolved at once with the caller's context, so this can be called before
        // the fragment is attached.
        content = context.getResources().getString(resId);
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is skipped when the manager already holds a fragment with the same tag, for
        // example after a second tap before the first dialog is removed.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    public void setTitleFromResource(int resId, Context context) {
        this.title = context.getResources().getString(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title, content, button texts and both visibilities survive recreation.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("key_title");
            content = savedInstanceState.getString("key_content");
            titleVisibility = savedInstanceState.getInt("key_title_visible", View.VISIBLE);
            positiveText = savedInstanceState.getString("key_positive_text");
            negativeText = savedInstanceState.getString("key_negative_text");
            negativeVisibility = savedInstanceState.getInt("key_negative_visible", View.VISIBLE);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setNegativeVisibility(int negativeVisibility) {
        this.negativeVisibility = negativeVisibility;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("key_title", title);
        outState.putString("key_content", content);
        outState.putInt("key_title_visible", titleVisibility);
        outState.putString("key_positive_text", positiveText);
        outState.putString("key_negative_text", negativeText);
        outState.putInt("key_negative_visible", negativeVisibility);
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's own layout supplies the title and both buttons; the builder only hosts that
        // view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView = createContentView();
        builder.setView(contentView);

        return builder.create();
    }

    /**
     * Both callbacks do nothing, so with this set a click only dismisses the dialog, the same as
     * with no listener.
     */
    public static class EmptyButtonListener implements ButtonListener {

        @Override
        public void onPositiveClick() {
            // nothing
        }

        @Override
        public void onNegativeClick() {
            // nothing
        }
    }

    /**
     * Called from the button click, before dismiss.
     */
    public interface ButtonListener {

        void onPositiveClick();

        void onNegativeClick();
    }
}
