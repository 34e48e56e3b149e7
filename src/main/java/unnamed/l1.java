package unnamed;

/** Library copy (appcompat's ActionMode). */
public abstract class l1 extends androidx.appcompat.view.ActionMode {
}
