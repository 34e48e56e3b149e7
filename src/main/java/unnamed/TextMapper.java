package unnamed;

/** Gives an object's text, empty when it has none. */
public interface TextMapper {
    String getTextOrEmpty(Object message);
}
