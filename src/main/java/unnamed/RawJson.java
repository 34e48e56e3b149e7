package unnamed;

/** JSON text handed to the web page as it is (WebBridge.toJsLiteral inserts it verbatim). */
public final class RawJson {
    public final String json;

    public RawJson(String json) {
        this.json = json;
    }
}
