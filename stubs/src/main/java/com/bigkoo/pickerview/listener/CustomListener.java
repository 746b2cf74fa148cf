// Stands for Android-PickerView 4.x: the callback that hands over a picker's custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
