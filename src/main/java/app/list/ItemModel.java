/*
 * Holds the section a row shows. The row's bottom margin is read once, in pixels, from the watch
 * gutter dimension when the model is built. Both fields are final.
 */
package app.list;

import android.content.res.Resources;

import androidx.databinding.BaseObservable;

import app.content.TileSection;
import com.lorbebex.android.R;

/**
 * The model of one watch-landing section row (listview_watch_landing_section_listview): the row's
 * section and the gutter left below it.
 */
public class ItemModel extends BaseObservable {

    public final TileSection section;
    public final float bottomMargin;

    public ItemModel(Resources resources, TileSection section) {
        this.section = section;
        this.bottomMargin = resources.getDimension(R.dimen.watch_gutter_width);
    }
}
