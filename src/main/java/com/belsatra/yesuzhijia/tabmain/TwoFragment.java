/*
 * Builds a tabbed book screen. A tab indicator and a ViewPager are joined by IndicatorViewPager to
 * an adapter that shares this fragment's dataList. After the layout is set, a "/bookTags" request
 * refills that list with a fixed shelf entry (tag ID -1) followed by the returned tags, then
 * notifies the adapter so the tabs and pages appear. Tab 0 becomes a MyShelfFragment and each
 * later tab a SecondLayerFragment, and each page gets the tab name and tag ID as arguments. Bus
 * messages of the form "currentpostion_N" jump the pager to page N, while the other lifecycle
 * overrides only log and delegate.
 */
package com.belsatra.yesuzhijia.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.BookTags;
import com.belsatra.yesuzhijia.tabmain.shelf.MyShelfFragment;
import com.belsatra.yesuzhijia.tabmain.shelf.SecondLayerFragment;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 主activity第二个fragment
 */
public class TwoFragment extends DLazyFragment {
    /**
     * Argument keys read in onCreateViewLazy, so whoever creates this fragment must put both into
     * its arguments.
     */
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    public static final String INTENT_INT_INDEX = "intent_int_index";


    /**
     * Assigned in onCreateViewLazy, and doEvent relies on it already being set there.
     */
    public IndicatorViewPager indicatorViewPager;

    private LayoutInflater inflate;
    MyAdapter myAdapter;
    /**
     * MyAdapter gets this same list instance, so clearing and refilling it in onSuccess is what
     * the adapter counts and shows.
     */
    List<BookTags> dataList = new ArrayList<>();
    private String tabName;
    private int index;

    @Override
    public void doEvent(EventUtil eventAction) {
        String msg = eventAction.getMsg();
        // For "currentpostion_3", split("_") gives ["currentpostion", "3"], so page 3 is selected
        // without animation. A message with no number after the first underscore would throw while
        // parsing.
        if (msg.indexOf("currentpostion") > -1) {
            String[] mesSplit = msg.split("_");
            int currentPostion = Integer.parseInt(mesSplit[1]);
            indicatorViewPager.setCurrentItem(currentPostion, false);
        }
        super.doEvent(eventAction);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before the super call so the base class already sees the flag during its own setup.
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_two);

        // getArguments() must not be null here, or reading the tab name fails.
        Bundle arguments = getArguments();
        tabName = arguments.getString(INTENT_STRING_TABNAME);
        index = arguments.getInt(INTENT_INT_INDEX);

        ViewPager viewPager = findViewById(R.id.fragment_tabmain_viewPager);
        Indicator fragment_tabmain_indicator = findViewById(R.id.fragment_tabmain_indicator);

        // Selected tab text is drawn in the main colour at size 15.6, and unselected text in dark
        // grey at size 12.
        fragment_tabmain_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.main), getResources().getColor(R.color.darkgrey))
                .setSize(15.599999f, 12));

        // The underline bar under the current tab uses the main colour with height 8.
        fragment_tabmain_indicator.setScrollBar(new ColorBar(getContext(), getResources().getColor(R.color.main), 8));
        // Keeps up to four pages on each side alive, so switching between nearby tags does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(fragment_tabmain_indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        // The child fragment manager makes the page fragments children of this fragment. dataList
        // is still empty at this point, so no tabs exist until the request succeeds.
        myAdapter = new MyAdapter(getChildFragmentManager(), dataList);
        indicatorViewPager.setAdapter(myAdapter);


        // On error only a toast is shown, and the list stays empty, so the pager has no tabs.
        Static.getWebData(Static.getParams("/bookTags"), new TrStatic.XCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("失败");
                TrStatic.toasty("加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int where) {
                // The list is rebuilt on every success with the shelf entry first, which keeps
                // position 0 mapped to MyShelfFragment in getFragmentForPage.
                List<BookTags> tags = ResultUtil.getDataList(result, BookTags.class).getDataList();
                dataList.clear();
                BookTags bookTags = new BookTags();
                bookTags.setName("我的书架");
                bookTags.setTagID(-1);
                dataList.add(bookTags);
                dataList.addAll(tags);
                myAdapter.notifyDataSetChanged();

                Logger.d("成功");
            }
        });

        Log.d("cccc", "Fragment 将要创建View " + this);

        // The search button opens SearchParentActivity.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, SearchParentActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    /**
     * Fragment pager adapter that supplies one tab view and one page fragment per entry of the
     * shared tag list.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        List<BookTags> dataList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager, List<BookTags> dataList) {
            super(fragmentManager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The tab view is inflated only when none is handed in for reuse. The cast below needs
            // tab_top's root to be a TextView.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);

            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());
            // Width is the measured text width times 1.3 plus 8 dp in pixels. For example, text
            // 100 px wide gives 130 plus that padding.
            textView.setWidth((int) (TrStatic.getTextWidth(textView) * 1.3f) + DisplayUtil.dipToPix
                    (getApplicationContext(), 8));
            return convertView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            // The first tab is the user's own shelf, the others are tag pages
            if (position == 0) {
                MyShelfFragment myShelfFragment = new MyShelfFragment();
                Bundle bundle = new Bundle();
                bundle.putString("intent_String_tabName", tabName);
                // For position 0 this passes the shelf entry's tag ID, which is -1.
                bundle.putInt("CategoryId", dataList.get(position).getTagID());
                myShelfFragment.setArguments(bundle);
                return myShelfFragment;
            } else {
                SecondLayerFragment secondLayerFragment = new SecondLayerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("intent_String_tabName", tabName);
                bundle.putInt("CategoryId", dataList.get(position).getTagID());
                secondLayerFragment.setArguments(bundle);
                return secondLayerFragment;
            }


        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_UNCHANGED makes ViewPager keep its existing page fragments after
            // notifyDataSetChanged instead of rebuilding them.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }


}
