/*
 * Lists Code entries as rows, showing each display name on one line and disabling codes already
 * marked as used. setCodes copies the given codes into the adapter's own list and refreshes.
 * setUsedCodes and setSelectedCode only store their values, which take effect the next time rows
 * are drawn. Rows recycle a ViewHolder kept in the view tag.
 */
package com.ixnevia.spatchcardio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.model.Code;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivityListAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Final and filled by copying in setCodes, so later changes to a caller's list do not reach
     * the adapter.
     */
    private final List<Code> codes = new ArrayList<>();

    private String selectedCode;
    private List<String> usedCodes;

    public SymptomActivityListAdapter(Context context) {
        this.context = context;
    }

    private String stripNewlines(String string) {
        if (string == null || string.isEmpty()) return string;
        // Removes line feeds only; a null or empty name is returned unchanged.
        return string.replaceAll("\n", "");
    }

    public void setSelectedCode(String code) {
        this.selectedCode = code;
    }

    public void setUsedCodes(List<String> codes) {
        usedCodes = codes;
    }

    public void setCodes(List<Code> codes) {
        this.codes.clear();
        this.codes.addAll(codes);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Code getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Code code = this.getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_symptivity_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (code != null) {
            String value = code.getCodeValue();
            // Codes already used elsewhere are disabled, except the selected one and "OT".
            if (usedCodes != null && usedCodes.contains(value) && !value.equals(selectedCode) && !"OT".equals(value)) {
                // Example: with used codes [A, B, OT] and selected code B, only row A is disabled.
                holder.displayNameView.setEnabled(false);
            } else {
                // Enabled is set on every pass because a recycled view keeps the state from its
                // previous code.
                holder.displayNameView.setEnabled(true);
            }

            holder.displayNameView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.displayNameView.setText(stripNewlines(code.getDisplayName()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView displayNameView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
