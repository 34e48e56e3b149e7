package unnamed;

/** Builds one ML Kit component from the component container. */
public interface ComponentFactory {
    Object createComponent(ComponentContainer container);
}
