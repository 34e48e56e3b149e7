package unnamed;

import kotlin.jvm.functions.Function1;

/** Text transforms for joining values; kinds 0 to 2 turn a JSON value into its JavaScript text. */
public final class JsStringTransform implements Function1 {
    public final int kind;

    public JsStringTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind > 2) {
            throw new UnsupportedOperationException("JsStringTransform kind " + kind);
        }
        return JsonUtils.toJsString(value);
    }
}
