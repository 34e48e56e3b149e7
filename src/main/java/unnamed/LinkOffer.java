package unnamed;

/** The desktop's answer to offering this pairing as a link: status "accepted", "retry" or other, and the link id. */
public final class LinkOffer {
    public final String status;
    public final String link;

    public LinkOffer(String status, String link) {
        this.status = status;
        this.link = link;
    }
}
