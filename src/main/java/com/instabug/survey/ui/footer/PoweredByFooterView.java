/*
 * View contract that the footer presenter drives to show or hide the powered-by footer.
 */
package com.instabug.survey.ui.footer;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.BaseContract;

public interface PoweredByFooterView extends BaseContract.View<Fragment> {
    void showPoweredByFooter();

    void hidePoweredByFooter();
}
