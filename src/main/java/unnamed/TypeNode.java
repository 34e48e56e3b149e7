package unnamed;

/** Field annotation of one encoder copy (like FieldOption). */
public @interface TypeNode {
}
