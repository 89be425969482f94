/*
 * Adds horizontal gaps between RecyclerView items: even adapter positions get a right offset and
 * odd ones a left offset, each half the spacing.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AlternatingItemSpacing extends RecyclerView.ItemDecoration {
  private int spacing;

  public AlternatingItemSpacing(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
    int index = holder.getAdapterPosition();

    // With spacing 10, position 0 gets right 5 and position 1 gets left 5; NO_POSITION (-1) leaves
    // remainder -1 and takes the odd branch.
    if(index % 2 == 0){
      outRect.set(0,0, spacing / 2,0);
    } else {
      outRect.set(spacing / 2,0,0,0);
    }
  }
}
