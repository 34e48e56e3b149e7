package unnamed;

public final class LocaleTags {
    public static final OfferResult instance = new OfferResult();
}
