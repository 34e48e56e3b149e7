package unnamed;

/** A link as LinkStore.getLink gives it to the sync status: the link and its desktop end (peer). */
public final class LinkDetail {
    public final LinkRecord link;
    public final LinkRecord.Peer peer;

    public LinkDetail(LinkRecord link) {
        this.link = link;
        this.peer = link.desktop();
    }
}
