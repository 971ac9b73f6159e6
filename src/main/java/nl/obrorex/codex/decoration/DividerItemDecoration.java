/*
 * Draws a divider drawable after each child of a RecyclerView and reserves room for it, in one
 * direction. The constructor loads the theme's listDivider drawable, which setDivider can replace.
 * The orientation picks both the side that getItemOffsets reserves and the routine onDraw runs.
 * getItemOffsets reserves exactly the divider's intrinsic height or width, and drawVertical or
 * drawHorizontal paint the divider into that gap below or to the right of each child.
 */
package nl.obrorex.codex.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] StyledAttributes = {
		android.R.attr.listDivider
	};

	private Drawable divider;
	private int orientation;
	private boolean showLastDivider = true;

	public DividerItemDecoration(Context context, int orientation) {
		// The attribute array holds a single entry, so index 0 below is listDivider; the
		// TypedArray must be recycled once it has been read.
		TypedArray attributes = context.obtainStyledAttributes(StyledAttributes);
		this.divider = attributes.getDrawable(0);
		attributes.recycle();

		// Routing through setOrientation makes the constructor throw for any value other than
		// HORIZONTAL or VERTICAL.
		setOrientation(orientation);
	}

	public DividerItemDecoration setDivider(Drawable divider) {
		this.divider = divider;
		return this;
	}

	public DividerItemDecoration setShowLastDivider(boolean showLastDivider) {
		this.showLastDivider = showLastDivider;
		return this;
	}

	public void setOrientation(int orientation) {
		if( orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL ) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if( orientation == LinearLayoutManager.VERTICAL ) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if( orientation == LinearLayoutManager.VERTICAL ) {
			// Every position gets this offset; showLastDivider only affects drawing, not the
			// reserved space.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		// This drops the highest-index attached child; with no children the count becomes -1 and
		// the loop does not run.
		if( !showLastDivider ) childCount--;

		for( int i = 0; i < childCount; i++ ) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts below the child's bottom margin, e.g. child bottom 200, margin 8
			// and divider height 2 give bounds from 208 to 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		int childCount = parent.getChildCount();
		if( !showLastDivider ) childCount--;

		for( int i = 0; i < childCount; i++ ) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// This is the same placement rotated: child right 300 plus margin 4 with a
			// 2-pixel-wide divider gives bounds from 304 to 306.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}
}
