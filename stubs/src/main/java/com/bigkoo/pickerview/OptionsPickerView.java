// Stands for Android-PickerView 3.x's OptionsPickerView with its Builder (the 3.x API the Kotlin screens call).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

public class OptionsPickerView<T> extends com.bigkoo.pickerview.view.OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    OptionsPickerView(final Builder b) {
        super(b.context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // No null check: a Builder given a null listener throws here when a choice is
                // made, where the library skips the call.
                b.listener.onOptionsSelect(options1, options2, options3, v);
            }
        }, 0, null, true);
        titleView.setText(b.title);
        if (b.submitColor != 0) submitView.setTextColor(b.submitColor);
        if (b.cancelColor != 0) cancelView.setTextColor(b.cancelColor);
        setSelectOptions(b.option1, b.option2, b.option3);
    }

    public static class Builder {
        final Context context;
        final OnOptionsSelectListener listener;
        String title;
        int submitColor, cancelColor, contentSize, option1, option2, option3;
        float lineSpacing;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        /** Kept for the caller; the stand-in's wheels use the platform text size. */
        public Builder setContentTextSize(int size) {
            contentSize = size;
            return this;
        }

        /** Kept for the caller; the stand-in's wheels use the platform spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacing = multiplier;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
