package unnamed;

import android.net.Uri;

/** A checked ADD_EXPENSE request: the draft and its attachment (a content URI), if any. */
public final class ExpenseIntent {
    public final ExpenseDraft draft;
    public final Uri uri;

    public ExpenseIntent(ExpenseDraft draft, Uri uri) {
        this.draft = draft;
        this.uri = uri;
    }
}
