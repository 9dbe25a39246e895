/*
 * Fixes the creation order for fragments: createView inflates the view, initViews binds it, then
 * initData runs and the view is returned. As a result, initData can rely on the views found in
 * initViews.
 */
package com.lanrelor.kuaiqu.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected abstract View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle);

    protected abstract void initViews(View view);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initViews(view);
        initData();
        return view;
    }
}
