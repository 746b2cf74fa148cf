// Stands for RxTools' RxPopupSingleView: a popup list of ActionItems anchored under a view.
package com.vondear.rxtools.view.popupwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vondear.rxtools.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class RxPopupSingleView extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final List<ActionItem> items = new ArrayList<>();
    private final ArrayAdapter<CharSequence> adapter;
    private OnItemOnClickListener listener;

    /** The layout's list is its view with id title_list; without one, the popup is a bare list. */
    public RxPopupSingleView(Context context, int width, int height, int layout) {
        super(LayoutInflater.from(context).inflate(layout, null), width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        int id = context.getResources().getIdentifier("title_list", "id", context.getPackageName());
        View found = id == 0 ? null : getContentView().findViewById(id);
        ListView list = found instanceof ListView ? (ListView) found : new ListView(context);
        if (!(found instanceof ListView)) setContentView(list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) listener.onItemClick(items.get(position), position);
            }
        });
    }

    public void addAction(ActionItem action) {
        items.add(action);
        adapter.add(action.mTitle);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        listener = onItemOnClickListener;
    }

    /** Drops the list under the anchor, shifted left by dex pixels. */
    public void show(View view, int dex) {
        showAsDropDown(view, -dex, 0);
    }
}
