// Stands for RxTools' ActionItem: one entry of a popup list.
package com.vondear.rxtools.model;

public class ActionItem {
    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        mTitle = title;
    }
}
