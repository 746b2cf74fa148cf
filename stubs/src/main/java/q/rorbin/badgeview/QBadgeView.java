// Stands for BadgeView (q.rorbin.badgeview): a number badge laid over the top right corner of a target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public QBadgeView(Context context) {
        super(context);
        background.setCornerRadius(999);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        setVisibility(GONE);
    }

    /** Wraps the target in a frame holding the target and this badge, in the target's place. */
    public QBadgeView bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            parent.addView(frame, index, params);
        }
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    /** Offsets from the corner, in dp when dpValue is set. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean dpValue) {
        float unit = dpValue ? getResources().getDisplayMetrics().density : 1f;
        setTranslationX(-offsetX * unit);
        setTranslationY(offsetY * unit);
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        setElevation(showShadow ? 4 : 0);
        return this;
    }

    /** Zero or less hides the badge; more than 99 shows "99+". */
    public QBadgeView setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }
}
