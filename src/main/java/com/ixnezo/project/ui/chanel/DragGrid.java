/*
 * A grid that lets the user reorder items by long-press and drag. onInterceptTouchEvent records
 * where the finger went down, then the long-click handler snapshots the pressed cell and tells the
 * DragAdapter to hide it. onTouchEvent moves the item each time the finger enters another cell,
 * and dispatchDraw paints the snapshot under the finger until release or cancel clears the state.
 * The adapter must be a DragAdapter, since every step casts to it.
 */
package com.ixnezo.project.ui.chanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 用户栏目的GRIDVIEW：长按一个栏目后可拖动它排序，松手处即新位置（由DragAdapter交换数据）。
 * 和OtherGridView一样显示全部行。
 */
public class DragGrid extends GridView {

	/** 长按开始拖动时回调 */
	public interface OnLongClickListener {
		void onLongClickListener();
	}

	private OnLongClickListener onLongClickListener;
	/** 拖动中的栏目截图，null为没有拖动 */
	private Bitmap dragBitmap;
	/** 拖动中的栏目当前位置 */
	private int dragPosition = AdapterView.INVALID_POSITION;
	/** 手指位置 */
	private int touchX, touchY;
	/** 手指在被拖动栏目中的位置 */
	private int offsetX, offsetY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
	}

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 显示全部行，由外层滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is saved here because the long-press callback has no coordinates;
			// startDrag uses it to find the finger's offset inside the cell.
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startDrag(View view, int position) {
		// The snapshot is drawn under the finger while the cell itself is hidden.
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// The offset keeps the snapshot where it was grabbed: touching 10 px into a cell whose
		// left is 100 gives offsetX 10, and the bitmap is then drawn at touchX - 10.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragPosition = position;
		((DragAdapter) getAdapter()).setDragPosition(position);
		// 拖动中不让外层滚动
		getParent().requestDisallowInterceptTouchEvent(true);
		if (onLongClickListener != null) {
			onLongClickListener.onLongClickListener();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Over gaps or outside the cells, pointToPosition gives INVALID_POSITION and the item
			// stays put; dragPosition follows each exchange so the next move starts from the new
			// index.
			int dropPosition = pointToPosition(touchX, touchY);
			if (dropPosition != AdapterView.INVALID_POSITION && dropPosition != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, dropPosition);
				dragPosition = dropPosition;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragBitmap = null;
			dragPosition = AdapterView.INVALID_POSITION;
			((DragAdapter) getAdapter()).setDragPosition(AdapterView.INVALID_POSITION);
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}
