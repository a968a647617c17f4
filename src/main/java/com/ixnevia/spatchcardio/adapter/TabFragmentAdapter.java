package com.ixnevia.spatchcardio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import a.a.e.a.r;

import java.util.List;

/**
 * Positions index both lists, and a() reports the size of titles. Fragments must therefore match
 * titles in order and be at least as long.
 */
public class TabFragmentAdapter extends r {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int a() {
        return titles.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }
}
