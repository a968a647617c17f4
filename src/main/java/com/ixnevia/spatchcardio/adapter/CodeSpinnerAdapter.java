/*
 * Supplies Code items to a spinner, showing each item's display name in both the closed view and
 * the drop-down list. It works from its own array copy of the list, so later adds or removals on
 * the passed list do not reach the spinner.
 */
package com.ixnevia.spatchcardio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnevia.spatchcardio.model.Code;

import java.util.List;

public class CodeSpinnerAdapter extends ArrayAdapter<Code> {
    /**
     * Array snapshot that backs getCount, getItem and both view methods; positions index it
     * directly.
     */
    private final Code[] codes;

    public CodeSpinnerAdapter(Context context, int id, List<Code> codes) {
        super(context, id, codes.toArray(new Code[codes.size()]));
        this.codes = codes.toArray(new Code[codes.size()]);
    }

    @Override
    public int getCount() {
        return codes.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the layout resource given to the constructor being a single TextView,
        // which is also what ArrayAdapter's default views require.
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        v.setText(codes[position].getDisplayName());
        return v;
    }

    @Override
    public Code getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(codes[position].getDisplayName());
        return v;
    }
}
