package unnamed;

/**
 * appcompat's ActionMode (l1) with the title-optional hint kept in a field.
 */
public abstract class ActionMode2 extends l1 {
    public boolean titleOptionalHint;

    public abstract void setTitleOptional(boolean optional);
}
