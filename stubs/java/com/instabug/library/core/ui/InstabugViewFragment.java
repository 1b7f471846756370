// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.core.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The non-generic part of {@link InstabugBaseFragment}: its root view and typed view lookup (kept
 * here so that subclasses of the raw InstabugBaseFragment still get a typed findViewById).
 */
public abstract class InstabugViewFragment extends Fragment {
    protected View rootView;

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
