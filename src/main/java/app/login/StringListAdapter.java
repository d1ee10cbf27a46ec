/*
 * Adapter over plain strings that uses the base row layout and delete callback unchanged.
 */
package app.login;

import android.content.Context;

import com.hy.mid.ResourceManager;

public class StringListAdapter extends ListItemAdapter<String> {

    public StringListAdapter(Context context, ResourceManager manager) {
        super(context, manager);
    }
}
