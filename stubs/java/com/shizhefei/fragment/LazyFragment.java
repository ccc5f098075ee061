// Stand-in for ViewPagerIndicator's LazyFragment, written from the project's calls.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose real view is made by onCreateViewLazy the first time it is visible: at once
 * when it is not in a pager (the visible hint stays true), else when a pager adapter that calls
 * setUserVisibleHint shows it. Until then its view is a frame holding getPreviewLayout.
 * The *Lazy hooks run only while that real view exists.
 */
public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private ViewGroup container;
    private FrameLayout frame;
    private View contentView;
    private Bundle savedState;
    private Context applicationContext;
    private boolean isInit;
    private boolean isStarted;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        savedState = savedInstanceState;
        if (getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            return contentView;
        }
        frame = new FrameLayout(inflater.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View preview = getPreviewLayout(inflater, frame);
        if (preview != null) frame.addView(preview);
        return frame;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && frame != null) {
            isInit = true;
            onCreateViewLazy(savedState);
            if (isResumed()) {
                startLazy(true);
                onResumeLazy();
            }
        } else if (isInit && isResumed()) {
            startLazy(isVisibleToUser);
        }
    }

    private void startLazy(boolean start) {
        if (start == isStarted) return;
        isStarted = start;
        if (start) onFragmentStartLazy();
        else onFragmentStopLazy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && getUserVisibleHint()) startLazy(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) onResumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) onPauseLazy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit) startLazy(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) onDestroyViewLazy();
        isInit = false;
        isStarted = false;
        frame = null;
        contentView = null;
        container = null;
    }

    /** The placeholder shown until the fragment is first visible; null shows an empty frame. */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, frame != null ? frame : container, false));
    }

    /** Puts the view in the placeholder frame, or makes it the fragment's view when made at once. */
    public void setContentView(View view) {
        contentView = view;
        if (frame != null) {
            frame.removeAllViews();
            frame.addView(view);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
