package unnamed;

public final class OfferResult {
}
