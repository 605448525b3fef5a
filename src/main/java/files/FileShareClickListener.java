/*
 * Click listener for the file-share UI. Kind 0 handles send-to, 1 the format icon, 2 the format
 * button and any other value the share icon; each handler gets the clicked view.
 */
package files;

import android.view.View;

import mic.app.gastosdecompras.files.FileShare;

public final class FileShareClickListener implements View.OnClickListener {
    public final int kind;
    public final FileShare share;

    public FileShareClickListener(FileShare share, int kind) {
        this.kind = kind;
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                share.onSendToClick(view);
                break;
            case 1:
                share.onFormatIconClick(view);
                break;
            case 2:
                share.onFormatButtonClick(view);
                break;
            default:
                share.onShareIconClick(view);
                break;
        }
    }
}
