/*
 * Runnable wrapper for SearchBackupsOnDevice. Kind 0 runs searchFiles and any other value runs
 * onSearchDone, so one class can carry both the search and its completion step.
 */
package files;

import mic.app.gastosdecompras.files.SearchBackupsOnDevice;

public final class SearchBackupsTask implements Runnable {
    public final int kind;

    public final SearchBackupsOnDevice searcher;

    public SearchBackupsTask(SearchBackupsOnDevice searcher, int kind) {
        this.kind = kind;
        this.searcher = searcher;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                searcher.searchFiles();
                break;
            default:
                searcher.onSearchDone();
        }
    }
}
