// Stands for AndroidTagView's TagContainerLayout: tags laid out in wrapping rows, tapped tags reported.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    /**
     * Fixed pixels between tags and between rows, not scaled by density, unlike the library's
     * dp-based spacing attributes.
     */
    private static final int GAP = 16;
    private final List<String> tags = new ArrayList<>();
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        // The attributes reach only ViewGroup here: the library reads its tag colors, sizes and
        // spacing from these XML attributes, while this stub applies none of them.
        super(context, attrs);
    }

    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void setTags(List<String> list) {
        tags.clear();
        removeAllViews();
        if (list != null) tags.addAll(list);
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final TagView tag = new TagView(getContext(), tags.get(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTagClick(position, tags.get(position));
                }
            });
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onTagLongClick(position, tags.get(position));
                    return true;
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
