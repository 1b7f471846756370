// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.core.ui;

import java.lang.ref.WeakReference;

/** Presenter holding its view weakly, so a destroyed screen is not kept alive. */
public class BasePresenter<V extends BaseContract.View> {
    protected WeakReference<V> view;

    public BasePresenter(V view) {
        this.view = new WeakReference<>(view);
    }
}
