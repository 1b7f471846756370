/*
 * Base fragment that creates one NetworkCall for each attachment and sends every request through
 * it. onAttach creates the call. NetworkAPICall reuses it, or creates it if it is missing.
 * onDetach drops it, so the next attach builds a new one bound to the new activity. onDestroy
 * closes the progress dialog taken from that call if the dialog is still showing.
 */
package com.ralberia.app51718.common;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ralberia.app51718.Utils.Network.NetworkCall;

/**
 * Base of the fragments that call the server: they answer {@link NetworkCall.MyNetworkCallBack}
 * and start requests with {@link #NetworkAPICall}, which runs them through a {@link NetworkCall}
 * made with this fragment and its activity. {@link #mprogress} is that call's progress dialog.
 */
public abstract class MainFragment extends Fragment implements NetworkCall.MyNetworkCallBack {

    private NetworkCall networkCall;

    /** The progress dialog shown while a request runs; set once the fragment is attached. */
    public ProgressDialog mprogress;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The call is built here so it exists before any request, and so mprogress is set as soon
        // as the fragment is attached.
        networkCall();
    }

    /** The activity that hosts this fragment, or null when detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /** Sends the request that {@link #getAPIB} builds for {@code url}; see {@link NetworkCall}. */
    public void NetworkAPICall(String url, boolean showProgress, String method, JsonObject body) {
        networkCall().NetworkAPICall(url, showProgress, method, body);
    }

    private NetworkCall networkCall() {
        if (networkCall == null) {
            // requireActivity throws when the fragment is not attached, so a request made while
            // detached fails here instead of building a call with no activity.
            networkCall = new NetworkCall(this, requireActivity());
            // mprogress is replaced each time a new call is built, so it always belongs to the
            // call that is currently in use.
            mprogress = networkCall.getMprogress();
        }
        return networkCall;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops a call bound to the old activity from being reused after a
        // reattach; mprogress keeps the old dialog until networkCall() runs again.
        networkCall = null;
    }

    @Override
    public void onDestroy() {
        // A dialog that is still showing is closed here, because nothing else in this class closes
        // it.
        if (mprogress != null && mprogress.isShowing()) {
            mprogress.dismiss();
        }
        super.onDestroy();
    }
}
