/*
 * Exposes a descriptor's declared and source member scopes, plus an optional containing owner.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClassifierWithScopes extends DescriptorBase {
    @NotNull
    ClassScope getDeclaredScope();
    @NotNull
    ClassScope getSourceScope();
    @Nullable
    ScopeOwner getContainingClass();
}
