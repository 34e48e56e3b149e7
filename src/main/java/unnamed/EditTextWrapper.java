package unnamed;

/**
 * One small holder in several roles, chosen by kind: 21 is a named marker ("NONE", "PERMIT", ...);
 * 8 and 19 are providers built over another provider. value holds the constructor argument; holder
 * holds the helper of the EditText form.
 */
public final class EditTextWrapper implements ValueProvider {
    public final int kind;
    public final Object value;
    public Object holder;

    public EditTextWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException("EditTextWrapper kind " + kind + " provides nothing in this build");
    }

    /** The EditText form (kind 11, as MultiTypeHolder's EditText helper). */
    public EditTextWrapper(android.widget.EditText editText) {
        this(11, editText);
    }
}
