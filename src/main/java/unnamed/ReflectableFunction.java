package unnamed;

/** A function that has a reflected form. */
public interface ReflectableFunction {
}
