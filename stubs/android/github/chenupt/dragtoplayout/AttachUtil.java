/*
 * Stand-in for the drag-top-layout library (github.chenupt.dragtoplayout), which no registry
 * serves here: where a list stands against its ends.
 */
package github.chenupt.dragtoplayout;

import android.view.View;
import android.widget.AbsListView;

public class AttachUtil {

	/** True when the list is scrolled to its top (or shows nothing). */
	public static boolean isAdapterViewAttach(AbsListView view) {
		if (view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	/** True when the list's last row is shown in full (or it has no rows). */
	public static boolean isAdapterViewEnd(AbsListView view) {
		int count = view.getCount();
		if (count == 0 || view.getChildCount() == 0) {
			return true;
		}
		if (view.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		return last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
