/*
 * Shows one editable symptom row: it holds a Symptom and keeps the display name, the free-text
 * line and its container in step with it. Taps wired by the generated binding reach the three
 * on...Selected methods, which forward them to the SymptomLayoutCallback set by the owner. List
 * choices arrive through itemSelectedListener and typed text through freetextCallback; both
 * replace or update symptom and refresh the views. A callback must be set before a list choice
 * arrives, since onSelected calls it without a null check.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.activity.AddDiaryActivity;
import com.ixnevia.spatchcardio.fragment.SymptomActivityListFragment;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.util.DeviceUtils;

public class SymptomLayout extends RelativeLayout {
    private static final String TAG = SymptomLayout.class.getSimpleName();
    public TextView symptomDisplayName;
    public ImageView deleteSymptomButton;

    LinearLayout symptomFreetextContainer;

    TextView tvSymptomFreetext;

    /**
     * Colour values filled in by the binding; black is applied to the label when a real symptom is
     * chosen.
     */
    int black;
    int lightGray;

    /**
     * The owner calls this with entered text, which turns the row into an "OT" symptom.
     */
    public AddDiaryActivity.TextResultCallback freetextCallback;

    private final DeviceUtils dimensionHelper;

    public SymptomLayout(Context context, Symptom symptom) {
        super(context);
        dimensionHelper = SpatchApplication.getAppComponent().getDeviceUtils();
        this.symptom = symptom;
        inflate(getContext(), R.layout.layout_symptom_item, this);
        // Must follow inflate, because the binding looks up the inflated children by id.
        ButterKnife.bind(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // With no symptom yet, the text creates a new "OT" symptom with no display name. Otherwise
        // the existing symptom is switched to "OT" and its display name is reset from the label's
        // current text.
        freetextCallback = text -> {
            if(this.symptom == null) {
                this.symptom = Symptom.make().setSymptomType("OT")
                        .setSymptomText(text);
            }
            else {
                this.symptom.setSymptomType("OT")
                        .setDisplayName(symptomDisplayName.getText().toString())
                        .setSymptomText(text);
            }
            updateFreetext();
        };

        updateFreetext();
    }

    private void updateFreetext()
    {
        // Only "OT" symptoms show the free-text container; for null or any other type the text is
        // cleared and the container is set to GONE, so it takes no space.
        if(symptom != null && "OT".equals(symptom.getSymptomType())) {
            symptomDisplayName.setText(symptom.getDisplayName());
            tvSymptomFreetext.setText(symptom.getSymptomText());

            symptomFreetextContainer.setVisibility(View.VISIBLE);
        }
        else {
            tvSymptomFreetext.setText("");

            symptomFreetextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the constructor argument or a selection sets it; each list choice replaces it
     * with a new object.
     */
    private Symptom symptom;

    private final SymptomActivityListFragment.SelectionListener itemSelectedListener = new SymptomActivityListFragment.SelectionListener() {
        private void clearFreetext() {
            tvSymptomFreetext.setText("");
            if(symptom != null) symptom.setSymptomText(null);
        }

        @Override
        public void onSelected(String addDiaryType, String displayName, String symptomType) {
            // Every choice builds a fresh Symptom, so earlier free text is dropped; the container
            // stays hidden until text comes in through freetextCallback.
            symptom = Symptom.make().setSymptomType(symptomType).setDisplayName(displayName);
            symptomFreetextContainer.setVisibility(View.GONE);

            Log.d(TAG, String.format("Item Selected. type: %s, displayName: %s, code: %s", addDiaryType, displayName, symptomType));
            // "NA" empties the label and the free text, but symptom still records the "NA" type
            // and display name.
            if ("NA".equals(symptomType)) {
                symptomDisplayName.setText(null);
                clearFreetext();
            } else {
                if("OT".equals(symptomType)) {
                    tvSymptomFreetext.setText(symptom.getSymptomText());
                }
                else {
                    clearFreetext();
                }

                symptomDisplayName.setText(displayName);
                // Only real choices turn the label black; the "NA" branch leaves its colour as it
                // was.
                symptomDisplayName.setTextColor(black);
            }

            // Runs for every choice, "NA" included, so the owner can react to any type change.
            callback.onTypeChanged(SymptomLayout.this, symptomType);
        }

        @Override
        public void onCancelled() {
            Log.d(TAG, "SymptomActivityListFragment canceled!");
        }
    };

    public SymptomActivityListFragment.SelectionListener getItemSelectedListener() {
        return itemSelectedListener;
    }

    public interface SymptomLayoutCallback {
        public abstract void onEditRequested(SymptomLayout symptomLayout);
        public abstract void onDeleteRequested(SymptomLayout symptomLayout);
        public abstract void onDeleteBlocked();
        public abstract void onTypeChanged(SymptomLayout symptomLayout, String symptomType);
        public abstract void onFreetextRequested(SymptomLayout symptomLayout);
    }

    public Symptom getSymptom() { return symptom; }

    public SymptomLayoutCallback callback;

    public void setSymptomLayoutCallback(SymptomLayoutCallback callback) {
        this.callback = callback;
    }

    public void onSymptomContainerSelected(View symptomContainerLayout) {
        Log.d(TAG, "Symptom container selected. Let's Change this symptom.");
        if(callback != null) callback.onEditRequested(this);
    }

    public void onSymptomDeleteSelected(View deleteButton) {
        if(callback != null) {
            // Deletion goes ahead only while the soft keyboard is hidden; otherwise the owner is
            // told through onDeleteBlocked. With no callback set, the tap does nothing.
            if(!dimensionHelper.isKeyboardVisible()) {
                Log.d(TAG, "Symptom delete button selected. Let's delete this symptom.");
                callback.onDeleteRequested(this);
            }
            else {
                callback.onDeleteBlocked();
            }
        }
    }

    public void onSymptomFreetextSelected(View freetext) {
        if(callback != null) callback.onFreetextRequested(this);
    }
}
