/*
 * Shows one diary entry as a coloured oval plus text: it inflates layout_symptivity into itself,
 * binds its two views through ButterKnife, then fills them from the constructor arguments.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;

public class DiarySymptivityLayout extends LinearLayout {
    ImageView ovalForType;
    TextView symptivityText;

    public DiarySymptivityLayout(Context context, String type, String text) {
        super(context);
        inflate(getContext(), R.layout.layout_symptivity, this);
        ButterKnife.bind(this);

        updateContent(type, text);
    }

    private void updateContent(String type, String text)
    {
        // Only the exact string "SYMPTOM_TYPE" selects the symptom oval; any other value,
        // including null, gets the activity oval.
        ovalForType.setImageResource("SYMPTOM_TYPE".equals(type) ? R.drawable.oval_symptom : R.drawable.oval_activity);
        symptivityText.setText(text);
    }
}
