/*
 * Makes the invoke declaration for a function class, passing the suspend flag straight through.
 */
package unnamed;

public final class FunctionTypeFactory {
    public static final class FunctionTypes {
        /** 函数类的 invoke 函数，suspend 为 true 时为挂起函数。 */
        public static DeclaredFunction create(FunctionKindClass functionClass, boolean suspend) {
            return new DeclaredFunction(functionClass, "invoke", suspend);
        }
    }
}
