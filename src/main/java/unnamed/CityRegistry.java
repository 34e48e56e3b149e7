package unnamed;

/** Cities of the taxi forecast. */
public final class CityRegistry {
    /** A city id: lower-case letters, digits and hyphens, so it goes into the query string as it is. */
    public static final CityMatcher matcher = new CityMatcher("^[a-z0-9-]{1,40}$");
}
