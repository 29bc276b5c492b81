/*
 * Stand-in for the pull-to-refresh wrapper of the drag-top-layout library, which no registry
 * serves here: a PullToRefreshBase (the served pull-to-refresh 2.1.1 library) over a
 * DragTopLayout. Its XML children go to the DragTopLayout: the top view, then the content view
 * holding the list.
 */
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshTopLayout extends PullToRefreshBase<DragTopLayout> {

	public PullToRefreshTopLayout(Context context) {
		super(context);
	}

	public PullToRefreshTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected DragTopLayout createRefreshableView(Context context, AttributeSet attrs) {
		return new DragTopLayout(context);
	}

	/** Pull down refreshes once the top view is expanded and the list is at its top. */
	@Override
	protected boolean isReadyForPullStart() {
		if (!getRefreshableView().isTopExpanded()) {
			return false;
		}
		AbsListView list = findList(getRefreshableView().getContentView());
		return list == null || AttachUtil.isAdapterViewAttach(list);
	}

	/** Pull up loads more once the list shows its last row. */
	@Override
	protected boolean isReadyForPullEnd() {
		AbsListView list = findList(getRefreshableView().getContentView());
		return list == null || AttachUtil.isAdapterViewEnd(list);
	}

	/** The first list in the content view's tree. */
	private static AbsListView findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
