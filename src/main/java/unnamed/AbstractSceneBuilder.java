/*
 * Declares an abstract fluent builder for a scene, where subclasses implement the config, callback
 * and enabled setters and each returns the builder so calls chain. self() is final and returns
 * this, keeping inherited BaseBuilder calls typed as this builder.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * 场景构建器抽象类。
 */
public abstract class AbstractSceneBuilder extends BaseBuilder {

    public AbstractSceneBuilder() {
        super(null);
    }

    /**
     * The marker argument is ignored; this overload only delegates to the no-argument constructor.
     */
    public AbstractSceneBuilder(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * 设置场景的配置信息。
     *
     * @param config 场景配置对象，不可为 null
     */
    @NotNull
    public abstract AbstractSceneBuilder setConfig(@NotNull SceneConfig config);

    /**
     * 设置场景事件回调。
     *
     * @param callback 场景回调接口，不可为 null
     */
    @NotNull
    public abstract AbstractSceneBuilder setCallback(@NotNull SceneCallback callback);

    @Override
    @NotNull
    public final AbstractSceneBuilder self() {
        return this;
    }

    /**
     * 设置场景是否启用。
     *
     * @param enabled 是否启用场景
     */
    @NotNull
    public abstract AbstractSceneBuilder setEnabled(boolean enabled);

}
