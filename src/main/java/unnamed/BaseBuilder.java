/*
 * Abstract builder base whose constructor stores nothing; subclasses supply self.
 */
package unnamed;

public abstract class BaseBuilder {
    public BaseBuilder(Object owner) { }

    public abstract BaseBuilder self();
}
