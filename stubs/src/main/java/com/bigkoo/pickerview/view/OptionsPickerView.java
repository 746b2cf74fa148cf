// Stands for Android-PickerView 4.x's OptionsPickerView: up to three linked columns of options in a dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<? extends T> items1;
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;
    private NumberPicker column1, column2, column3;
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean cancelable) {
        super(context, layoutRes, customListener, cancelable);
        this.listener = listener;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        if (column1 != null) fillAll();
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        wheels.removeAllViews();
        column1 = column();
        column2 = options2 == null ? null : column();
        column3 = options2 == null || options3 == null ? null : column();
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readSelection();
                if (picker == column1) selected[1] = 0;
                if (picker != column3) selected[2] = 0;
                fillAll();
            }
        };
        column1.setOnValueChangedListener(relink);
        if (column2 != null) column2.setOnValueChangedListener(relink);
        fillAll();
    }

    private void fillAll() {
        fill(column1, labels(items1), selected[0]);
        selected[0] = column1.getValue();
        if (column2 != null) {
            fill(column2, labels(at(items2, selected[0])), selected[1]);
            selected[1] = column2.getValue();
        }
        if (column3 != null) {
            fill(column3, labels(at(at(items3, selected[0]), selected[1])), selected[2]);
            selected[2] = column3.getValue();
        }
    }

    private static <E> List<? extends E> at(List<? extends List<? extends E>> lists, int index) {
        if (lists == null || index >= lists.size()) return Collections.emptyList();
        return lists.get(index);
    }

    /**
     * Every label here is String.valueOf(item); the library shows getPickerViewText() for items
     * that implement its IPickerViewData and uses toString otherwise.
     */
    private static String[] labels(List<?> items) {
        String[] labels = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        return labels;
    }

    private void readSelection() {
        selected[0] = column1.getValue();
        if (column2 != null) selected[1] = column2.getValue();
        if (column3 != null) selected[2] = column3.getValue();
    }

    @Override
    public void returnData() {
        if (column1 != null) readSelection();
        // The view passed on is the row of wheels, while the library passes the view that was
        // clicked, such as its submit button.
        if (listener != null) listener.onOptionsSelect(selected[0], selected[1], selected[2], wheels);
    }
}
