/*
 * Binds an array of song names to the platform's single-text row layout, one string per row.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows one saved song's file name a row.
 */
public class SongListAdapter extends ArrayAdapter<String> {

    public SongListAdapter(Context context, String[] songs) {
        super(context, android.R.layout.simple_list_item_1, songs);
    }
}
