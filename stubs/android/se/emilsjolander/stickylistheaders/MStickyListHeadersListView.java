/*
 * Stand-in for the project's pull-to-refresh addition to the sticky-list-headers library, which
 * its served build (stickylistheaders 2.7.0) lacks: a PullToRefreshBase (the served
 * pull-to-refresh 2.1.1 library) over a StickyListHeadersListView.
 */
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import github.chenupt.dragtoplayout.AttachUtil;

public class MStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

	public MStickyListHeadersListView(Context context) {
		super(context);
	}

	public MStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		return new StickyListHeadersListView(context);
	}

	/** Pull down refreshes once the list is at its top. */
	@Override
	protected boolean isReadyForPullStart() {
		return AttachUtil.isAdapterViewAttach(getRefreshableView().getWrappedList());
	}

	/** Pull up loads more once the list shows its last row. */
	@Override
	protected boolean isReadyForPullEnd() {
		return AttachUtil.isAdapterViewEnd(getRefreshableView().getWrappedList());
	}
}
