package unnamed;

import android.text.Editable;

/** Library copy (the emoji editable factory), made once per process. */
public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EmojiEditableFactory instance;
    public static Class watcherClass;
}
