package unnamed;

/**
 * appcompat's ActionMode with the title-optional hint kept in a field.
 */
public abstract class ActionMode2 extends androidx.appcompat.view.ActionMode {
    public boolean titleOptionalHint;

    public abstract void setTitleOptional(boolean optional);
}
