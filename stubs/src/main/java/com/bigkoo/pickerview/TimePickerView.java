// Stands for Android-PickerView 3.x's TimePickerView with its Builder: year to second columns, as chosen, in a dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Builder b;
    private final NumberPicker[] columns = new NumberPicker[6];
    /** The starting date, brought into the range, so that hidden columns come from a date inside it. */
    private Calendar date;

    TimePickerView(Builder b) {
        super(b.context, 0, null, true);
        this.b = b;
        date = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        if (b.start != null && date.before(b.start)) date = (Calendar) b.start.clone();
        if (b.end != null && date.after(b.end)) date = (Calendar) b.end.clone();
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final String label = b.labels[i];
            final int shift = i == 1 ? 1 : 0;
            columns[i] = column();
            columns[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value + shift) + label;
                }
            });
            if (i == 0) {
                columns[i].setMinValue(b.start != null ? b.start.get(Calendar.YEAR) : 1900);
                columns[i].setMaxValue(b.end != null ? b.end.get(Calendar.YEAR) : 2100);
            } else {
                Calendar c = Calendar.getInstance();
                columns[i].setMinValue(c.getActualMinimum(FIELDS[i]));
                columns[i].setMaxValue(c.getActualMaximum(FIELDS[i]));
            }
            columns[i].setValue(date.get(FIELDS[i]));
        }
    }

    /** The chosen date: hidden columns keep the starting date's fields, the day within the month; kept within the range. */
    @Override
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (columns[i] == null) continue;
            int day = i == 2 ? columns[i].getValue() : c.get(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (i != 2) c.set(FIELDS[i], columns[i].getValue());
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (b.start != null && c.before(b.start)) c = (Calendar) b.start.clone();
        if (b.end != null && c.after(b.end)) c = (Calendar) b.end.clone();
        if (b.listener != null) b.listener.onTimeSelect(c.getTime(), wheels);
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        boolean[] type = {true, true, true, true, true, true};
        String[] labels = {"", "", "", "", "", ""};
        boolean centerLabel = true;
        int dividerColor, contentSize;
        Calendar date, start, end;
        ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Kept for the caller; the stand-in shows labels beside every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Kept for the caller; the stand-in's wheels draw the platform divider. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** Kept for the caller; the stand-in's wheels use the platform text size. */
        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The stand-in always shows its picker as a dialog, whatever the decor view. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
