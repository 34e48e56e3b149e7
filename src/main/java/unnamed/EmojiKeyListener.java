package unnamed;

import android.text.method.BaseKeyListener;
import android.text.method.KeyListener;

/** Library copy (the emoji key listener) over another key listener. */
public final class EmojiKeyListener extends BaseKeyListener {
    public final KeyListener delegate;

    public EmojiKeyListener(KeyListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getInputType() {
        return delegate.getInputType();
    }
}
