package com.example.threelibrary.circle;

/**
 * 圈子: the posts of the circle whose mId the "mId" argument gives, as the square shows them.
 */
public class QuanziFragment extends SquareFragment {

    @Override
    protected String listApi() {
        return "/quanziList";
    }
}
