/*
 * Immutable record of a function declared by a FunctionKindClass: its owner, its name and whether
 * it is suspend.
 */
package unnamed;

/** 函数类声明的 invoke 函数。 */
public final class DeclaredFunction {
    public final FunctionKindClass owner;
    public final String name;
    public final boolean isSuspend;

    public DeclaredFunction(FunctionKindClass owner, String name, boolean isSuspend) {
        this.owner = owner;
        this.name = name;
        this.isSuspend = isSuspend;
    }
}
