/*
 * Shows a serialized list of ImgBean pictures in a black ViewPager built in code, one ImageView
 * per page. The PagerAdapter creates and removes pages on demand. The starting page is read from
 * the intent after the adapter is set.
 */
package com.example.threelibrary.img;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.util.TrStatic;

import java.util.List;

/** A post's pictures full screen, one a page, opening at the "position" of "imgBeanList". */
public class BigImgActivity extends DActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has to be in the intent, because getCount and instantiateItem read it directly.
        final List<ImgBean> imgBeanList = (List<ImgBean>) getIntent().getSerializableExtra("imgBeanList");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgBeanList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page view is also its own key object: isViewFromObject compares identity,
                // and destroyItem removes that same view.
                ImageView image = new ImageView(container.getContext());
                TrStatic.setNormalImg(image, imgBeanList.get(position).getImgUrl());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the pager has pages to move to; a missing "position" opens
        // the first picture, and 2 opens the third.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
