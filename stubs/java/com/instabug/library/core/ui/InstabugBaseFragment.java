// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Base fragment: inflates {@link #getLayout()} and hands the root view to {@link #initViews}. */
public abstract class InstabugBaseFragment<P extends BasePresenter> extends InstabugViewFragment {
    protected P presenter;

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public Fragment getViewContext() {
        return this;
    }
}
