/*
 * Wraps one FunctionClassKind chosen at construction and exposes it read-only through
 * getFunctionKind.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind;

/** 函数类（Function / SuspendFunction）及其种类。 */
public class FunctionKindClass {
    private final FunctionClassKind functionKind;

    public FunctionKindClass(FunctionClassKind functionKind) {
        this.functionKind = functionKind;
    }

    public FunctionClassKind getFunctionKind() {
        return functionKind;
    }
}
