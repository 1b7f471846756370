// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.core.ui;

/** MVP contract: a view hands its presenter the context it lives in. */
public interface BaseContract {

    interface View<T> {
        T getViewContext();
    }
}
