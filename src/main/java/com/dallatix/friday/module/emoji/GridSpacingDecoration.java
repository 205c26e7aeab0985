/*
 * Spaces the cells of a grid RecyclerView by column, working from each item's adapter position and
 * the span count. With includeEdge, the outer edges get spacing and every row gets bottom spacing;
 * without it, only left and top offsets are set.
 */
package com.dallatix.friday.module.emoji;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private int spacing;
  private int verticalSpacing;
  private int spanCount;
  private boolean includeEdge;

  public GridSpacingDecoration(int _spanCount, int _spacing, int _verticalSpacing,
      boolean _includeEdge) {
    this.spacing = _spacing;
    this.verticalSpacing = _verticalSpacing;
    this.spanCount = _spanCount;
    this.includeEdge = _includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView,
      RecyclerView.State state) {
    int position = recyclerView.getChildAdapterPosition(view);
    int column = position % this.spanCount;

    if (this.includeEdge) {
      // Left and right split the spacing so adjacent gaps add up to one full spacing. With
      // spanCount 3 and spacing 30: column 0 gives 30/10, column 1 gives 20/20, column 2 gives
      // 10/30.
      outRect.left = this.spacing - column * this.spacing / this.spanCount;
      outRect.right = (column + 1) * this.spacing / this.spanCount;

      // Only the first row (positions below spanCount) gets top spacing, because every row already
      // adds bottom spacing.
      if (position < this.spanCount) {
        outRect.top = this.verticalSpacing;
      }

      outRect.bottom = this.verticalSpacing;
    } else {
      // With spanCount 3 and spacing 30, column 0 gets 0 and column 2 gets 20. Top spacing skips
      // the first row here.
      outRect.left = column * this.spacing / this.spanCount;
      if (position >= this.spanCount) {
        outRect.top = this.verticalSpacing;
      }
    }
  }
}
