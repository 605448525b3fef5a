/*
 * Item-click listener for the file-share pick lists. It hands the handler the item list and dialog
 * captured at construction, plus the tapped row's parent, view, position and id. Kind 0 routes to
 * onFormatItemClick and any other value to onShareItemSelected.
 */
package files;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdecompras.files.FileShare;

public final class FileShareItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final FileShare share;
    public final List items;
    public final Dialog dialog;

    /**
     * The list reference is stored as given, not copied, so any changes the caller makes to it
     * later are seen at click time.
     */
    public FileShareItemClickListener(FileShare share, ArrayList items,
                                      Dialog dialog, int kind) {
        this.kind = kind;
        this.share = share;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                share.onFormatItemClick(items, dialog, parent, view, position, id);
                break;
            default:
                share.onShareItemSelected(items, dialog, parent, view, position, id);
        }
    }
}
