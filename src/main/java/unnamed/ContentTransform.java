package unnamed;

/**
 * The rewrite a page of the app gets before AssetRequestHandler serves it, by kind: 15
 * renderer/index.html, 16 renderer/invoice-print.html, 17 renderer/report-print.html. The pages
 * of this build carry nothing to fill in, so they are served as they are.
 */
public final class ContentTransform implements ValueFunction<String> {
    public final int kind;

    public ContentTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(Object value) {
        return (String) value;
    }
}
