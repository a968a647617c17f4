/*
 * Renders a list of Diary entries grouped by day. Each row shows its symptoms and activity as
 * DiarySymptivityLayout entries, its start time, and its duration in whole minutes. A date header
 * appears only on a row whose start day differs from the row before it. getView recycles rows
 * through a DiaryViewHolder kept in the view tag and clears old entries before bind adds new ones.
 * removeItem deletes one diary and tells an optional EmptyListener when the list becomes empty.
 * Headers depend on adjacent entries, so diaries must be kept ordered by start time or a day will
 * appear under several headers.
 */
package com.ixnevia.spatchcardio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.customlayout.DiarySymptivityLayout;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.Symptom;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class DiaryListAdapter extends BaseAdapter {
    /**
     * Supplies the "dateDisplay" pattern used for header dates.
     */
    private final OverallCodes settings;
    private final TimeFormatter formatter;
    private List<Diary> diaries;
    private EmptyListener listener;

    public DiaryListAdapter(TimeFormatter formatter, OverallCodes settings) {
        this.formatter = formatter;
        this.settings = settings;
        diaries = new ArrayList<>();
    }

    // True when the diary at this position does not share its start day with the previous one.
    private boolean startsNewGroup(int position) {
        // The first row has no predecessor, so it always gets a header.
        if (position < 1) {
            return true;
        }
        Diary diary = diaries.get(position);
        Diary prev = diaries.get(position - 1);
        // A null on either side cannot be compared, so a header is shown.
        if (diary == null || prev == null) {
            return true;
        }
        return !formatter.isSameDay(
                diary.getStartTime(),
                prev.getStartTime());
    }

    public void removeItem(int position) {
        // getItem goes through List.get, so a position out of range throws here. A null entry is
        // left in place, but observers are still notified.
        if (getItem(position) != null) {
            diaries.remove(position);
            // The listener fires only on the removal that empties the list, for example removing
            // the single remaining diary.
            if (listener != null && diaries.isEmpty()) {
                listener.onEmpty();
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(EmptyListener listener) {
        this.listener = listener;
    }

    public void setDiaries(List<Diary> diaries) {
        // A null list becomes an empty one, so later size and get calls stay valid.
        this.diaries = diaries == null ? new ArrayList<>() : diaries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return diaries == null ? 0 : diaries.size();
    }

    @Override
    public Diary getItem(int position) {
        return diaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the diaries rather than positions, so each entry keeps its id when rows
        // shift after removeItem.
        return diaries.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Diary diary = this.getItem(position);
        DiaryViewHolder viewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_diary_list_item, parent, false);
            viewHolder = new DiaryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiaryViewHolder) convertView.getTag();
            // Recycled rows still hold entries from their previous diary; without clearing, bind
            // would append to them.
            viewHolder.clearSymptoms();
        }
        viewHolder.bind(diary, position, context);
        return convertView;
    }

    public interface EmptyListener {
        void onEmpty();
    }

    public class DiaryViewHolder {
        ViewGroup header;
        TextView headerText;
        TextView startTime;
        TextView duration;
        LinearLayout symptivityContainer;

        public DiaryViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void clearSymptoms() {
            symptivityContainer.removeAllViews();
        }

        public void bind(Diary diary, int position, Context context) {
            // Symptoms of type NA are skipped, and type OT shows the symptom's free text instead
            // of its display name.
            for (Symptom symptom : diary.getSymptoms()) {
                String text = symptom.getDisplayName();

                if ("OT".equals(symptom.getSymptomType()))
                    text = symptom.getSymptomText();

                if (!"NA".equals(symptom.getSymptomType()))
                    symptivityContainer.addView(
                            new DiarySymptivityLayout(
                                    context,
                                    "SYMPTOM_TYPE",
                                    text
                            )
                    );
            }

            Code activity = diary.getActivity();
            // The activity follows the same NA/OT rule, with OT using the diary's activity text,
            // and it is added after the symptom entries.
            if (!"NA".equals(activity.getCodeValue())) {
                String text = activity.getDisplayName();

                if ("OT".equals(activity.getCodeValue()))
                    text = diary.getActivityText();

                symptivityContainer.addView(
                        new DiarySymptivityLayout(
                                context,
                                "ACTIVITY_TYPE",
                                text
                        )
                );
            }

            // The year is removed from the configured date pattern before header dates are
            // formatted.
            String dateDisplayPattern = settings.getString("dateDisplay");
            dateDisplayPattern = formatter.removeYearPattern(dateDisplayPattern);

            // Visibility is set both ways, so a recycled row never keeps a header from its
            // previous position.
            if (position == 0 || startsNewGroup(position)) {
                header.setVisibility(View.VISIBLE);
                headerText.setText(formatter.formatDate(diary.getStartTime(), dateDisplayPattern));
            } else {
                header.setVisibility(View.GONE);
            }
            startTime.setText(
                    formatter.formatDate(
                            diary.getStartTime(),
                            TimeFormatter.getTimeFormat(context)
                    )
            );

            // Both ends are floored to the whole minute before subtracting, so seconds are
            // ignored. For example, 10:00:50 to 10:01:10 gives 60000 ms, while 10:00:10 to
            // 10:00:50 gives 0 and the duration is hidden.
            long durationMillis = new DateTime(diary.getEndTime()).minuteOfHour().roundFloorCopy().getMillis() -
                    new DateTime(diary.getStartTime()).minuteOfHour().roundFloorCopy().getMillis();
            String result = formatter.formatDuration(context, durationMillis);
            if (durationMillis == 0) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(result);
            }
        }
    }
}
