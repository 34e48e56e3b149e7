package unnamed;

/** Shrunk name of kotlin's CollectionsKt (iterables). */
public final class xd {
    public static int f(Iterable items) {
        return items instanceof java.util.Collection ? ((java.util.Collection) items).size() : 10;
    }
}
