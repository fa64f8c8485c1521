/*
 * Supplies the member functions of a function-kind class to the Kotlin reflection scope machinery,
 * which calls computeDeclaredFunctions to build the class's declared members.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope;

import org.jetbrains.annotations.NotNull;

public final class FunctionClassMemberScope extends GivenFunctionsMemberScope {
    public FunctionClassMemberScope(@NotNull StorageProvider storageManager, @NotNull FunctionKindClass containingClass) {
        super(storageManager, containingClass);
    }

    @Override
    @NotNull
    public List<DeclaredFunction> computeDeclaredFunctions() {
        // Only the plain and suspend function kinds get a member, and the boolean passed to the
        // factory selects the suspend variant.
        switch(getContainingClass().getFunctionKind()) {
            case Function -> {
                return CollectionsKt.listOf(FunctionTypeFactory.FunctionTypes.create(getContainingClass(), false));
            }
            case SuspendFunction -> {
                return CollectionsKt.listOf(FunctionTypeFactory.FunctionTypes.create(getContainingClass(), true));
            }
            // Any other kind declares no functions here, so its scope adds none of its own.
            default -> {
                return CollectionsKt.emptyList();
            }
        }
    }
}
