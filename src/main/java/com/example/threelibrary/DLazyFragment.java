package com.example.threelibrary;

import android.app.Activity;
import android.os.Bundle;

import com.allen.library.SuperTextView;
import com.example.threelibrary.util.EventUtil;
import com.shizhefei.fragment.LazyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Base of the lazy tab fragments: the host activity and, with hasEvenBus, EventBus events in doEvent. */
public class DLazyFragment extends LazyFragment {
    /** Set before super.onCreateViewLazy to receive events in doEvent. */
    protected boolean hasEvenBus;
    protected Activity thisActivity;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        thisActivity = getActivity();
        if (hasEvenBus && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doEvent(EventUtil event) {
    }

    protected SuperTextView findSuperTextView(int id) {
        return findViewById(id);
    }
}
