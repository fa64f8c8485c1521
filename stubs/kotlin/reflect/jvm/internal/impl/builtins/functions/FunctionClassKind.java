// Stand-in for kotlin-reflect's FunctionClassKind: the constants FunctionClassMemberScope uses.
package kotlin.reflect.jvm.internal.impl.builtins.functions;

public enum FunctionClassKind {
    Function,
    SuspendFunction
}
