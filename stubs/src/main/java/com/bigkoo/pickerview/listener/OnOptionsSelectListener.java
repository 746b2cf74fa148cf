// Stands for Android-PickerView 4.x (com.contrarywind:Android-PickerView): the options picker's choice listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
