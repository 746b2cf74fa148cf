// Stands for AndroidTagView's TagView (co.lujun.androidtagview): one tag and its click listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * Never called here, since these tags draw no cross, unlike the library's.
         */
        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        setText(text);
        setPadding(24, 8, 24, 8);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(999);
        background.setStroke(2, Color.LTGRAY);
        setBackground(background);
    }
}
