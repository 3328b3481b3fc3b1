package com.obrifen.abclearning.task;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs callbacks on the UI thread while the fragment is attached and its activity is created.
 * Callbacks made in between, for example while a retained fragment is re-attached after a
 * rotation, are kept and run in order once the fragment is ready again.
 */
public abstract class TaskFragment extends Fragment implements TaskManager {

    private final List<Runnable> mPendingCallbacks = new ArrayList<>();
    private boolean mIsReady = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsReady = true;
        List<Runnable> pendingCallbacks = new ArrayList<>(mPendingCallbacks);
        mPendingCallbacks.clear();
        for (Runnable runnable : pendingCallbacks) {
            runTaskCallback(runnable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsReady = false;
    }

    @Override
    public void runTaskCallback(Runnable runable) {
        if (mIsReady && getActivity() != null) {
            getActivity().runOnUiThread(runable);
        } else {
            mPendingCallbacks.add(runable);
        }
    }
}
