/*
 * Measures real views under Robolectric to check two layout rules used by lists. The first test
 * lays out a two-item RecyclerView so that both children exist, then asks AlternatingItemSpacing
 * for each child's offsets. The second measures SlyAspectRatioViewGroup twice, before and after it
 * is given a ratio. Each test builds its own views, so nothing is shared between them.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlerex.views.SlyAspectRatioViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Layout rules of the classic lists: two-column gutters split between neighbours, and a card
 * frame whose height follows its width by its aspect ratio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListLayoutRulesTest {

    @Test
    public void twoColumnGutterIsSplitBetweenEvenAndOddItems() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Children exist only after measure and layout, so without these two calls getChildAt
        // below would return null. Each 100-by-10 cell fits in the 200-pixel box, so both items
        // are laid out.
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        AlternatingItemSpacing spacing = new AlternatingItemSpacing(15);
        Rect even = new Rect();
        Rect odd = new Rect();

        spacing.getItemOffsets(even, list.getChildAt(0), list, new RecyclerView.State());
        spacing.getItemOffsets(odd, list.getChildAt(1), list, new RecyclerView.State());

        // A gutter of 15 becomes 7 on each side, the integer half of 15. The even item gets its 7
        // on the right and the odd item gets its 7 on the left.
        assertEquals(new Rect(0, 0, 7, 0), even);
        assertEquals(new Rect(7, 0, 0, 0), odd);
    }

    @Test
    public void heightFollowsWidthOnlyWithARatio() {
        SlyAspectRatioViewGroup frame = new SlyAspectRatioViewGroup(
                RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        int width = MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY);

        // With no ratio set, the frame keeps the exact 50-pixel height it was given.
        frame.measure(width, height);
        assertEquals(50, frame.getMeasuredHeight());

        // With 16:9, the height is derived from the width: 320 * 9 / 16 = 180. This replaces the
        // exact height of 50 that was passed in.
        frame.setAspectRatio(16f / 9f);
        frame.measure(width, height);
        assertEquals(320, frame.getMeasuredWidth());
        assertEquals(180, frame.getMeasuredHeight());
    }
}
