/*
 * A DialogFragment whose show methods catch IllegalStateException, such as when the host's state
 * has already been saved, and log it instead of crashing.
 */
package com.netease.cain.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            // Returns 0 in place of a back stack id when showing failed.
            return 0;
        }
    }
}
