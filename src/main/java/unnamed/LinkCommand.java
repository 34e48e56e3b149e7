package unnamed;

/** A command for the links store (LinkStore.send), by kind: 1 uses link id in this app. */
public final class LinkCommand {
    public final int kind;
    public final String id;

    public LinkCommand(int kind, String id) {
        this.kind = kind;
        this.id = id;
    }

    /** The change the command makes to its link. */
    public LinkChange change() {
        if (kind == 1) return new LinkChange(id, true);
        throw new IllegalArgumentException("link command " + kind);
    }
}
