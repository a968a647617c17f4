/*
 * Runs the screen for creating or editing a diary entry, which holds an activity with optional
 * free text, a list of symptom rows and start and end dates. DiaryEditPresenter holds the diary
 * and its snapshot. The activity forwards clicks, list choices and picked dates to the presenter,
 * and the presenter updates the screen through the DiaryView methods, such as showDiary,
 * showSymptom, showSymptomAt and showActivityText. One shared EditText serves for both the
 * activity and the symptoms. Its tag, "SYMPTOM_TYPE" or "ACTIVITY_TYPE", says which one is being
 * edited, and currentSymptomPosition says which row. The diary, the original diary, the position,
 * the tag, whether the input is open and the status are written to the saved-state bundle and read
 * back in onCreate.
 */
package com.ixnevia.spatchcardio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.customlayout.SymptomLayout;
import com.ixnevia.spatchcardio.di2.AddDiaryModule;
import com.ixnevia.spatchcardio.fragment.CommonDialog;
import com.ixnevia.spatchcardio.fragment.DateTimePickerFragment;
import com.ixnevia.spatchcardio.fragment.SymptomActivityListFragment;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.presenter.DiaryEditPresenter;
import com.ixnevia.spatchcardio.util.DeviceUtils;
import com.ixnevia.spatchcardio.view.DiaryView;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import org.joda.time.DateTime;

import java.util.List;

public class AddDiaryActivity extends BaseActivity implements
                                                   DiaryView,
                                                   SymptomActivityListFragment.SelectionListener,
                                                   DateTimePickerFragment.OnDateTimeSelectedListener,
                                                   SymptomLayout.SymptomLayoutCallback
{
    private static final String TAG = AddDiaryActivity.class.getSimpleName();

    DiaryEditPresenter diaryPresenter;

    DeviceUtils keyboardHelper;

    /**
     * Holds one entry per symptom row on screen, in display order. Indexes into this list are the
     * symptom positions passed to the presenter.
     */
    List<SymptomLayout> symptomLayouts;

    /**
     * Mirrors the last setFreeTextInputVisible call, so that onCreate can reopen the input after
     * the activity is recreated.
     */
    private boolean keyboardVisible;

    /**
     * Stays "" for a new diary and becomes "UPDATE" when the intent carries a diary. It is passed
     * unchanged to saveDiary.
     */
    private String diaryStatus = "";
    /**
     * Holds the index of the row that the symptom free text belongs to, or -1 before any row is
     * chosen.
     */
    private int currentSymptomPosition = -1;
    /**
     * Is true from a +ADD tap until onTypeChanged. While it is true, showSymptomAt drops the last
     * appended row instead of the indexed one.
     */
    private boolean addingSymptom = false;

    String toolbarTitle;
    int lightGray;
    int black;

    ViewGroup activityFreetextContainer;
    LinearLayout layoutFreetextContainer;
    LinearLayout addExtraSymptomLayout;
    ViewGroup layoutSymptomListContainer;
    ScrollView scrollView;
    ScrollView backgroundLayout;
    EditText etFreeText;

    TextView endDateView;
    TextView startDateView;
    Button saveButton;
    ViewGroup layoutInputButtonsDirty;
    ViewGroup layoutInputButtonsInitial;

    TextView tvActivityDisplayName;
    SPatchToolBar addDiaryToolbar;

    /**
     * Injection runs in the constructor, before onCreate, so diaryPresenter and keyboardHelper are
     * already set when any lifecycle method uses them. AddDiaryModule is given this activity.
     */
    public AddDiaryActivity()
    {
        super();
        SpatchApplication.getAppComponent()
                         .addDiaryInjector(new AddDiaryModule(this))
                         .inject(this);
    }

    /**
     * Ends free-text editing. For a symptom, it asks the presenter to commit the row at
     * currentSymptomPosition against the current row count. For the activity, it clears the
     * activity in the presenter only when the shown activity text is empty. etFreeText must have a
     * tag before this runs.
     */
    private void commitFreeText()
    {
        String editTextTag = etFreeText.getTag().toString();
        int layoutCount = symptomLayouts.size();

        if ("SYMPTOM_TYPE".equals(editTextTag))
        {
            diaryPresenter.commitSymptom(currentSymptomPosition, layoutCount);
        }
        else if ("ACTIVITY_TYPE".equals(editTextTag))
        {
            if (tvActivityFreeText.getText() == null || tvActivityFreeText.getText().length() == 0)
            {
                diaryPresenter.clearActivity();
            }
        }

        // Hiding the input comes before updateSymptomButtons, which also refreshes the save button
        // that hiding has just made visible again.
        setFreeTextInputVisible(false);
        updateSymptomButtons();
    }

    private void updateSaveButton()
    {
        saveButton.setEnabled(diaryPresenter.isSaveEnabled());
    }

    /**
     * Is looked up inside activityFreetextContainer in onCreate, and again in
     * onActivityFreeTextContainerClick.
     */
    TextView tvActivityFreeText;

    private void clearActivityText()
    {
        tvActivityFreeText.setText(null);
    }

    private void showSaveMessage()
    {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_message), Toast.LENGTH_LONG)
             .show();
    }

    /**
     * Only the given listener decides what a button press does. setCancelable(false) marks the
     * dialog as not cancelable, so the caller's action is meant to run only from its buttons.
     */
    private void showDeleteConfirmDialog(CommonDialog.ButtonListener buttonListener)
    {
        CommonDialog dialog = CommonDialog.newInstance();
        dialog.setContent(getString(R.string.delete_confirm_text));
        dialog.setPositiveText(getString(R.string.popup_ok));
        dialog.setNegativeText(getString(R.string.popup_cancel));
        dialog.setTitleVisibility(1);
        dialog.setCancelable(false);
        dialog.showDialog(getSupportFragmentManager());
        dialog.setButtonListener(buttonListener);
    }

    /**
     * Opens the list dialog only when neither an activity list nor a symptom list is already
     * showing, so repeated taps do not stack dialogs. The choice comes back to onSelected because
     * this activity is the listener.
     */
    private void showSelectionFragment(String tag)
    {
        Fragment f = getSupportFragmentManager().findFragmentByTag("ACTIVITY_TYPE");
        Fragment s = getSupportFragmentManager().findFragmentByTag("SYMPTOM_TYPE");

        if (f == null && s == null)
        {
            Bundle arg = new Bundle();
            arg.putString("TYPE", tag);
            if ("SYMPTOM_TYPE".equals(tag))
            {
                // For a symptom, the position is the current count, which is the index a new row
                // will get. For example, with two rows it is 2.
                arg.putInt("position", diaryPresenter.getSymptomCount());
                arg.putParcelable("diary", diaryPresenter.getDiary());
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SymptomActivityListFragment newFragment = new SymptomActivityListFragment();
            newFragment.setListener((SymptomActivityListFragment.SelectionListener) this);
            newFragment.setArguments(arg);
            newFragment.show(ft, tag);
        }
        else
        {
            Log.d(TAG, "Dialog is already showing.");
        }
    }

    /**
     * Exactly one of the two button groups is visible at a time. The dirty group shows while the
     * free text is non-empty.
     */
    private void setInputButtonsDirty(boolean isDirty)
    {
        layoutInputButtonsDirty.setVisibility(isDirty ? View.VISIBLE : View.GONE);
        layoutInputButtonsInitial.setVisibility(isDirty ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares by identity, not by equals. It returns -1 for a row that is no longer in the list,
     * for example one already removed.
     */
    public int indexOfSymptom(View symptomLayout)
    {
        for (int i = 0; i < symptomLayouts.size(); i++)
        {
            if (symptomLayout == symptomLayouts.get(i))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows after index shift down one place in symptomLayouts. The view itself is set GONE rather
     * than taken out of the container. index must be within the list.
     */
    @Override
    public void removeSymptomRow(int index)
    {
        symptomLayouts.get(index)
                      .setVisibility(View.GONE);
        symptomLayouts.remove(index);
    }

    /**
     * The "DATE_TIME_PICKER" tag check keeps a second picker from opening. The picked value comes
     * back through onDateTimeSelected.
     */
    @Override
    public void showDatePicker(Bundle dateTime)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentByTag("DATE_TIME_PICKER") == null)
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            DateTimePickerFragment dateTimePickerFragment = new DateTimePickerFragment();
            dateTimePickerFragment.setArguments(dateTime);
            dateTimePickerFragment.show(ft, "DATE_TIME_PICKER");
        }
    }

    @Override
    public void onDeleteRequested(SymptomLayout symptomLayout)
    {
        // The tapped row is found by identity, and its list index is the position the presenter
        // deletes.
        int index = indexOfSymptom(symptomLayout);
        diaryPresenter.deleteSymptom(index);
    }

    /**
     * Updates the presenter with the row's symptom and new type, then refreshes the +ADD and
     * delete buttons. bringToFront raises the save button above the rows in z-order. Clearing
     * addingSymptom ends add mode.
     */
    @Override
    public void onTypeChanged(SymptomLayout symptomLayout, String type)
    {
        int index = indexOfSymptom(symptomLayout);
        Symptom currentSymptom = symptomLayout.getSymptom();
        diaryPresenter.updateSymptom(currentSymptom, index, type);

        updateSymptomButtons();
        
        saveButton.bringToFront();

        addingSymptom = false;
    }

    @Override
    public void showDiary(Diary diary)
    {
        // The name is reset to black before it is set.
        tvActivityDisplayName.setTextColor(black);
        tvActivityDisplayName.setText(diary.getActivity()
                                           .getDisplayName());

        // Only the "OT" code shows the activity free text container with the stored text. Other
        // codes leave its visibility as it was.
        if ("OT".equals(diary.getActivity()
                              .getCodeValue()))
        {
            setActivityFreeTextVisible(true);
            tvActivityFreeText.setText(diary.getActivityText());
        }
    }

    /**
     * Appends a new row both to symptomLayouts and to the container. symptom may be null, as it is
     * from onSelected. Then the name and the buttons are left for the row's own selection
     * handling.
     */
    @Override
    public void showSymptom(Symptom symptom)
    {
        SymptomLayout symptomLayout = new SymptomLayout(this, symptom);
        symptomLayouts.add(symptomLayout);
            
        ((LinearLayout) findViewById(R.id.symptom_list_container)).addView(symptomLayout);

        // At the fourth row the +ADD control is hidden. updateSymptomButtons may later show it
        // again, depending on the presenter's canAddSymptom.
        if (symptomLayouts.size() == 4)
        {
            addExtraSymptomLayout.setVisibility(View.GONE);
        }

        TextResultCallback freetextCallback = symptomLayout.freetextCallback;
        symptomLayout.setSymptomLayoutCallback(this);

        if (symptom != null)
        {
            String displayName = symptom.getDisplayName();
            // Type "NA" shows an empty name instead of its display name.
            if ("NA".equals(symptom.getSymptomType()))
            {
                symptomLayout.symptomDisplayName.setText(null);
            }
            else
            {
                symptomLayout.symptomDisplayName.setText(displayName);
            }

            updateSymptomButtons();
        }
    }

    /**
     * With two or more rows, add mode drops the row just appended at the end. Otherwise the row at
     * index is removed from both the screen and the presenter. For example, with 3 rows,
     * addingSymptom false and index 1, row 1 goes and 2 rows remain. With fewer than two rows, the
     * symptom is added at index through the presenter.
     */
    @Override
    public void showSymptomAt(Symptom symptom, int index)
    {
        if (symptomLayouts.size() >= 2)
        {
            if (addingSymptom)
            {
                removeSymptomRow(symptomLayouts.size() - 1);
                updateSymptomButtons();
            }
            else
            {
                removeSymptomRow(index);
                diaryPresenter.removeSymptomAt(index);
            }
        }
        else
        {
            diaryPresenter.addSymptom(symptom, index);
        }
    }

    @Override
    public void showSymptomText(String value, int position)
    {
        // position must name an existing row. The text reaches that row only through its
        // freetextCallback, and nothing happens when the callback is null.
        TextResultCallback callback = symptomLayouts.get(position).freetextCallback;
        if (callback != null)
        {
            callback.onResult(value);
        }
    }

    @Override
    public void showActivityText(String displayName, String freeText)
    {
        tvActivityDisplayName.setText(displayName);
        tvActivityFreeText.setText(freeText);
    }

    /**
     * A symptom choice appends a blank row and hands the choice to that row's own listener. An
     * activity choice updates the shown name and sends a Code to the presenter, whose column name
     * is the type. Then the "OT" code opens the free text input, and any other code closes it.
     */
    @Override
    public void onSelected(String type, String value, String code)
    {
        switch (type)
        {
            case "SYMPTOM_TYPE":
            {
                // The blank row is appended first so that lastIndex below names it.
                showSymptom(null);

                int lastIndex = symptomLayouts.size() - 1;
                SymptomLayout symptomLayout = symptomLayouts.get(lastIndex);

                symptomLayout.getItemSelectedListener()
                             .onSelected(type, value, code);

                break;
            }

            case "ACTIVITY_TYPE":
            {
                // The "NA" code clears the shown name instead of displaying its value.
                if ("NA".equals(code))
                {
                    clearActivityName();
                }
                else
                {
                    tvActivityDisplayName.setText(value);
                }

                diaryPresenter.updateActivity(Code.make()
                                                  .setColumnName(type)
                                                  .setCodeValue(code)
                                                  .setDisplayName(value));
                break;
            }
        }

        if ("OT".equals(code))
        {
            // The tag is set before setFreeTextInputVisible(true), because setFreeTextInputVisible
            // reads it to pick the hint.
            etFreeText.setTag(type);
            setFreeTextInputVisible(true);
            if ("ACTIVITY_TYPE".equals(type))
            {
                keyboardHelper.scrollToView(activityFreetextContainer, scrollView);
            }
            else if ("SYMPTOM_TYPE".equals(type))
            {
                Log.d(TAG, "current symptom position: " + currentSymptomPosition);
                scrollToSymptom(currentSymptomPosition);
            }
        }
        else
        {
            // For a non-"OT" activity, the container, the shown text and the presenter's activity
            // text are all cleared, so no free text from an earlier "OT" choice remains.
            setFreeTextInputVisible(false);
            
            if ("ACTIVITY_TYPE".equals(type))
            {
                setActivityFreeTextVisible(false);
                clearActivityText();
                diaryPresenter.setActivityText(null);
            }
        }

        updateSaveButton();
    }

    /**
     * Opening shows the input, focuses it, picks the hint from the tag, shows the keyboard and
     * hides the save button. It also shows backgroundLayout as an overlay, and tapping the overlay
     * closes the input. Closing empties the text and reverses each of these steps. keyboardVisible
     * is recorded first so that onSaveInstanceState stores the latest state.
     */
    @Override
    public void setFreeTextInputVisible(boolean visible)
    {
        keyboardVisible = visible;

        if (visible)
        {
             layoutFreetextContainer.setVisibility(View.VISIBLE);

            etFreeText.requestFocus();
            if ("SYMPTOM_TYPE".equals(etFreeText.getTag().toString()))
            {
                etFreeText.setHint(R.string.type_your_symptom);
            }
            else if ("ACTIVITY_TYPE".equals(etFreeText.getTag().toString()))
            {
                etFreeText.setHint(R.string.type_your_activity);
            }

            keyboardHelper.showKeyboard(etFreeText);
            backgroundLayout.setVisibility(View.VISIBLE);
            backgroundLayout.setOnClickListener(view -> setFreeTextInputVisible(false));
            saveButton.setVisibility(View.GONE);
        }
        else
        {
            etFreeText.setText("");
            layoutFreetextContainer.setVisibility(View.GONE);
            keyboardHelper.hideKeyboard(etFreeText);
            backgroundLayout.setVisibility(View.GONE);
            
            saveButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns at once while the free text has focus. checkFreeTextClosed has then shown its
     * dialog, and the user must tap again.
     */
    public void addExtraSymptomLayoutClick() {
        if (!checkFreeTextClosed()) return;
        Log.d(TAG, "You selected +ADD. Let's add btn_more symptoms!!");
        // Disabled against repeat taps until onCancelled or updateSymptomButtons re-enables it.
        addExtraSymptomLayout.setEnabled(false);
        addingSymptom = true;
        showSelectionFragment("SYMPTOM_TYPE");
        // Holds the index the new row will take. For example, with 2 rows it is 2.
        currentSymptomPosition = symptomLayouts.size();
    }

    public void afterFreeTextChanged(Editable editable) {
         setInputButtonsDirty(!editable.toString().isEmpty());
    }

    /**
     * Re-enables +ADD when the list dialog closes without a choice. The null check covers a call
     * that arrives when addExtraSymptomLayout is not set.
     */
    @Override
    public void onCancelled()
    {
        if (addExtraSymptomLayout != null)
        {
            addExtraSymptomLayout.setEnabled(true);
        }
    }

    /**
     * Opens the symptom free text for the given row and scrolls it above the input. position must
     * name an existing row, because scrollToSymptom reads its height.
     */
    @Override
    public void openSymptomFreeText(int position)
    {
        Log.d(TAG, "Other symptom selected. Show software keyboard.");
        etFreeText.setTag("SYMPTOM_TYPE");
        setFreeTextInputVisible(true);
        keyboardHelper.showKeyboard(etFreeText);
        scrollToSymptom(position);
    }

    /**
     * Reopens the symptom list for an existing row. It passes the row's index, the diary and the
     * row's current type. The row's own listener receives the choice, so it does not go through
     * onSelected. The row must be in symptomLayouts, because its index is used to read the
     * presenter's symptom list.
     */
    @Override
    public void onEditRequested(SymptomLayout symptomLayout)
    {
        if (!checkFreeTextClosed()) return;
        int index = indexOfSymptom(symptomLayout);
        String type = diaryPresenter.getDiary()
                                    .getSymptoms()
                                    .get(index)
                                    .getSymptomType();

        Fragment f = getSupportFragmentManager().findFragmentByTag("ACTIVITY_TYPE");
        Fragment s = getSupportFragmentManager().findFragmentByTag("SYMPTOM_TYPE");

        if (f == null && s == null)
        {
            Bundle arg = new Bundle();
            arg.putString("TYPE", "SYMPTOM_TYPE");
            arg.putInt("position", index);
            arg.putParcelable("diary", diaryPresenter.getDiary());
            arg.putString("currentSymptomType", type);

            Log.d(TAG, arg.toString());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SymptomActivityListFragment symptomActivityListFragment = new SymptomActivityListFragment();
            symptomActivityListFragment.setListener(symptomLayout.getItemSelectedListener());
            symptomActivityListFragment.setArguments(arg);
            symptomActivityListFragment.show(ft, "SYMPTOM_TYPE");

            // The position is set only when the dialog actually opens.
            setCurrentSymptomPosition(index);
        }
        else
        {
            Log.d(TAG, "Dialog is already showing.");
        }
    }

    @Override
    public void showStartDate(String text)
    {
        startDateView.setText(text);
    }

    /**
     * With unsaved changes, back first shows the confirmation dialog. The positive button then
     * performs the normal back, and the negative button stays on the screen. The qualified super
     * call is needed inside the anonymous listener.
     */
    @Override
    public void onBackPressed()
    {
        if (diaryPresenter.isDirty())
        {
            showDeleteConfirmDialog(new CommonDialog.EmptyButtonListener()
            {
                @Override
                public void onPositiveClick()
                {
                    AddDiaryActivity.super.onBackPressed();
                }
            });
            return;
        }

        super.onBackPressed();
    }

    /**
     * Reopens the activity input filled with the text now shown, so editing starts from the
     * current value.
     */
    public void onActivityFreeTextContainerClick() {
        Log.d(TAG, "Freetext layout clicked. Show keyboard again.");
         etFreeText.setTag("ACTIVITY_TYPE");
         
        tvActivityFreeText = activityFreetextContainer.findViewById(R.id.tv_freetext);
        etFreeText.setText(tvActivityFreeText.getText());
        setFreeTextInputVisible(true);
        keyboardHelper.scrollToView(activityFreetextContainer, scrollView);
    }

    public void onCancelButtonClick() {
        clearFreeText();
    }
    
    /**
     * Trims the text first, so input made only of spaces counts as empty. Then it shows a message,
     * clears the field and leaves the input open. Non-empty text goes to the presenter for the
     * current row or for the activity. The activity also gets the localized activity label.
     */
    public void onClickConfirmButton() {
        String freeText = etFreeText.getText().toString().trim();
        String tag = etFreeText.getTag().toString();

        if (freeText.isEmpty()) {
            showEmptyTextMessage();
            clearFreeText();
            return;
        }

        if ("SYMPTOM_TYPE".equals(tag)) {
            diaryPresenter.saveSymptomText(freeText, currentSymptomPosition);
        } else if ("ACTIVITY_TYPE".equals(tag)) {
            diaryPresenter.saveActivityText(freeText, getString(R.string.type_activity));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_diary);
        ButterKnife.bind(this);
        
        // The view is looked up only after ButterKnife.bind, which sets activityFreetextContainer.
        tvActivityFreeText = activityFreetextContainer.findViewById(R.id.tv_freetext);

        setupToolbar(addDiaryToolbar, R.string.diary);
        
        // Saved state is restored first, with the snapshot the diary is compared against. A
        // restored diary is kept, so the intent's diary is taken only on first creation.
        if (savedInstanceState != null)
        {
            diaryPresenter.setDiary(savedInstanceState.getParcelable("diary"));
            diaryPresenter.setOriginalDiary(savedInstanceState.getParcelable("key_original_diary"));
            currentSymptomPosition = savedInstanceState.getInt("key_current_symptom_position", currentSymptomPosition);
            etFreeText.setTag(savedInstanceState.getString("key_et_free_text_tag", ""));
            
            diaryStatus = savedInstanceState.getString("key_status");
        }

        Intent intent = getIntent();
        if (intent.hasExtra("diary"))
        {
            if (diaryPresenter.hasNoDiary())
            {
                diaryPresenter.setDiary(intent.getParcelableExtra("diary"));
                diaryPresenter.snapshotDiary();

                // Marks that an existing diary is being edited. This value survives recreation
                // through "key_status".
                diaryStatus = "UPDATE";
            }
        }

        diaryPresenter.initDates();
        updateSaveButton();

        // Last, so the views and the restored tag that setFreeTextInputVisible reads are already in
        // place.
        if (savedInstanceState != null && savedInstanceState.getBoolean("key_keyboard_visible", false))
        {
            setFreeTextInputVisible(true);
        }
    }

    public void onEndDateContainerClick() {
        diaryPresenter.showEndDatePicker();
    }

    public void onFreeTextFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "Keyboard focus changed. hasFocus: " + hasFocus);
        if (!hasFocus) {
            setFreeTextInputVisible(false);
        }
    }

    public void onLayoutInputButtonsInitialClick() {
        commitFreeText();
    }

    /**
     * Hides the keyboard before pausing when the input is visible.
     */
    @Override
    protected void onPause()
    {
        if (etFreeText.getVisibility() == View.VISIBLE)
        {
            keyboardHelper.hideKeyboard(etFreeText);
        }
        super.onPause();
    }
    
    public void onSaveDiaryButtonClick() {
        diaryPresenter.saveDiary(diaryStatus);
    }
    
    /**
     * The keys match those read in onCreate. The tag is written only when it is a String, and
     * otherwise onCreate falls back to "".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("diary", diaryPresenter.getDiary());
        outState.putParcelable("key_original_diary", diaryPresenter.getOriginalDiary());
        
        outState.putInt("key_current_symptom_position", currentSymptomPosition);
        if (etFreeText != null && etFreeText.getTag() instanceof String)
        {
            outState.putString("key_et_free_text_tag", (String) etFreeText.getTag());
        }
        outState.putBoolean("key_keyboard_visible", keyboardVisible);
        outState.putString("key_status", diaryStatus);
    }

    public void onStartDateContainerClick() {
        diaryPresenter.showStartDatePicker();
    }

    public void clearFreeText()
    {
        etFreeText.setText(null);
    }

    public void showEmptyTextMessage()
    {
        Toast.makeText(this, R.string.you_must_enter_at_least_one_character, Toast.LENGTH_SHORT)
             .show();
    }
    
    /**
     * +ADD is shown and re-enabled only when the presenter allows another row for the current
     * count. With exactly one row, every delete button is hidden so the last symptom cannot be
     * removed. With 2 rows, both show.
     */
    @Override
    public void updateSymptomButtons()
    {
        int count = symptomLayouts.size();
        
        if (diaryPresenter.canAddSymptom(count))
        {
            addExtraSymptomLayout.setVisibility(View.VISIBLE);
            addExtraSymptomLayout.setEnabled(true);
        }
        else
        {
            addExtraSymptomLayout.setVisibility(View.GONE);
        }
        
        for (SymptomLayout each : symptomLayouts)
        {
            View deleteButton = each.findViewById(R.id.delete_symptom_button);
            
            if (count == 1)
            {
                deleteButton.setVisibility(View.GONE);
            }
            else
            {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        updateSaveButton();
    }

    // Scrolls so that the symptom at the given index stays visible above the free text input.
    public void scrollToSymptom(int index)
    {
        // A Handler made on the calling thread's looper runs the scroll 300 ms later, so all
        // heights are read at that moment, not at the call. The local named screenHeight holds the
        // list container's top offset.
        new Handler().postDelayed(() ->
        {
            int symptomY = 0;
            int screenHeight = layoutSymptomListContainer.getTop();
            int toolbarHeight = addDiaryToolbar.getHeight();
            for (int i = 0; i < index; i++)
            {
                symptomY += symptomLayouts.get(i)
                                          .getHeight();
                Log.d(TAG, "Each Height #" + i + ": " + symptomLayouts.get(i)
                                                                      .getHeight());
            }
            // Target = list top + heights of earlier rows − (background height − toolbar height, in
            // pixels as measured − input height − this row's height). For example, top 400, two
            // earlier rows of 300 each, background 1000, toolbar 100, input 120, row 300: 400 +
            // 600 − 480 = 520. index must name an existing row.
            scrollView.smoothScrollTo(0, screenHeight + symptomY - (backgroundLayout.getHeight() - toolbarHeight - etFreeText.getHeight() - symptomLayouts.get(index).getHeight()));
        }, 300);
    }

    /**
     * Hides the input, which already empties the text, and then sets it to null.
     */
    @Override
    public void closeFreeTextInput()
    {
        setFreeTextInputVisible(false);
        etFreeText.setText(null);
    }

    public void setCurrentSymptomPosition(int position)
    {
        currentSymptomPosition = position;
    }

    /**
     * Returns result code 2 with an empty Intent, shows the save message and closes the screen.
     */
    @Override
    public void onDiarySaved()
    {
        Log.d(TAG, "diary save success.");
        
        setResult(2, new Intent());
        showSaveMessage();
        finish();
    }

    @Override
    public void showDateOutOfRangeMessage()
    {
        Toast.makeText(this, R.string.date_out_of_range, Toast.LENGTH_SHORT)
             .show();
    }

    /**
     * Returns true when the input does not have focus. Otherwise it shows the confirmation dialog,
     * whose positive button commits the free text, and returns false so that the caller stops. The
     * user then has to repeat the action.
     */
    @Override
    public boolean checkFreeTextClosed()
    {
        if (etFreeText.hasFocus())
        {
            showDeleteConfirmDialog(new CommonDialog.EmptyButtonListener()
            {
                @Override
                public void onPositiveClick()
                {
                    commitFreeText();
                }
            });

            return false;
        }

        return true;
    }

    @Override
    public void setSaveEnabled(boolean enabled)
    {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void showEndBeforeStartMessage()
    {
        Toast.makeText(this, R.string.toast_date_validation, Toast.LENGTH_SHORT)
             .show();
    }
    
    @Override
    public void clearActivityName()
    {
        tvActivityDisplayName.setText(null);
    }

    public void onActivityContainerClick()
    {
        if (!checkFreeTextClosed()) return;

        if (diaryPresenter.isPauseActivity()) return;

        showSelectionFragment("ACTIVITY_TYPE");
    }

    /**
     * If the name equals the "none" string once CRLF pairs are removed, it is cleared, so that
     * label is never left showing. Clearing calls this method again with empty text, which no
     * longer matches. Each change also refreshes the save button.
     */
    public void onActivityDisplayNameTextChanged(CharSequence s, int i, int i1, int i2) {
        if (getResources().getString(R.string.none).equals(s.toString().replace("\r\n", "")))
        {
            clearActivityName();
        }
        updateSaveButton();
    }

    /**
     * Returns the presenter's validation result to the picker for the tagged date.
     */
    @Override
    public boolean onDateTimeSelected(String tag, DateTime dateTime)
    {
        return diaryPresenter.validateDateTime(tag, dateTime);
    }

    @Override
    public void onDeleteBlocked()
    {
        // Called only for the confirmation dialog checkFreeTextClosed shows when the input has
        // focus. The result is not needed.
        checkFreeTextClosed();
    }

    @Override
    public void setActivityFreeTextVisible(boolean visible)
    {
        activityFreetextContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEndDate(String text)
    {
        endDateView.setText(text);
    }

    /**
     * Opens the symptom input for the tapped row and fills it with the row's existing text. The
     * cursor is placed at the end of that text. The position is recorded so that the confirm
     * button saves to this row.
     */
    @Override
    public void onFreetextRequested(SymptomLayout symptomLayout) {
        Log.d(TAG, "Symptom freetext selected. Let's update this freetext. At first, show keyboard.");
        if (!checkFreeTextClosed()) return;

        int index = indexOfSymptom(symptomLayout);
        Symptom symptom = symptomLayout.getSymptom();

        etFreeText.setTag("SYMPTOM_TYPE");
        setFreeTextInputVisible(true);
        
        setCurrentSymptomPosition(index);

        if (symptom.getSymptomText() != null) {
            etFreeText.setText(symptom.getSymptomText());
            etFreeText.setSelection(symptom.getSymptomText() == null ? 0 : symptom.getSymptomText().length());
        }
    }

    /**
     * Is the per-row receiver of free text, which showSymptomText calls with the presenter's
     * value.
     */
    public interface TextResultCallback {
        void onResult(String value);
    }
}
