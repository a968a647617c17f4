/*
 * Creates a new DiaryListAdapter from the given formatter and codes on every call, keeping no
 * state of its own.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.adapter.DiaryListAdapter;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

/**
 * Provides the diary list adapter.
 */
public class DiaryListAdapterModule {

    public DiaryListAdapter provideDiaryListAdapter(TimeFormatter timeFormatter, OverallCodes settings) {
        return new DiaryListAdapter(timeFormatter, settings);
    }
}
