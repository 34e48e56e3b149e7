package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Comparators selected by kind. 2-5: files by name (ZIP entry order); 16: pending recurring invoices by
 * issue date, then recurring id; 19: files by last modification time.
 */
public final class FileComparator implements Comparator {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 2:
            case 3:
            case 4:
            case 5:
                return ((File) a).getName().compareTo(((File) b).getName());
            case 16: {
                PendingInvoice first = (PendingInvoice) a;
                PendingInvoice second = (PendingInvoice) b;
                int result = first.period.issueDate.compareTo(second.period.issueDate);
                return result != 0 ? result : first.rule.recurringId.compareTo(second.rule.recurringId);
            }
            case 19:
                return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
            default:
                throw new UnsupportedOperationException("FileComparator kind " + kind);
        }
    }
}
