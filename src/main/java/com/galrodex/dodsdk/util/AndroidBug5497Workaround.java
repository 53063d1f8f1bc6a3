/*
 * Resizes the activity's content view whenever the visible window height changes, so the layout
 * fits above a soft keyboard. assistActivity finds the first child of the content frame and
 * attaches a global-layout listener to it. It skips this when either the frame or the child is
 * missing. The listener keeps the instance alive, and the last seen height avoids repeated
 * relayouts.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        View child = content.getChildAt(0);
        if (child == null) return;
        new AndroidBug5497Workaround(child);
    }

    private AndroidBug5497Workaround(View child) {
        mChildOfContent = child;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Example: root 2000, visible 1200 gives a difference of 800, which exceeds 500, so the
        // height becomes 1200. With visible 1900 the difference is 100, so the height becomes
        // 2000.
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int contentHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = contentHeight - usableHeightNow;
            if (heightDifference > (contentHeight / 4)) {
                // keyboard probably just became visible
                mChildOfContent.getLayoutParams().height = contentHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                mChildOfContent.getLayoutParams().height = contentHeight;
            }
            mChildOfContent.requestLayout();
            // Without this, each requested layout would run the resize again even when nothing
            // changed.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
