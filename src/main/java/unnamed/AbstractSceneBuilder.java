package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * 场景构建器抽象类。
 */
public abstract class AbstractSceneBuilder extends BaseBuilder {

    public AbstractSceneBuilder() {
        super(null);
    }

    public AbstractSceneBuilder(ConstructorMarker marker) {
        this();
    }

    /**
     * 设置场景的配置信息。
     *
     * @param _config 场景配置对象，不可为 null
     */
    @NotNull
    public abstract AbstractSceneBuilder setConfig(@NotNull SceneConfig _config);

    /**
     * 设置场景事件回调。
     *
     * @param _callback 场景回调接口，不可为 null
     */
    @NotNull
    public abstract AbstractSceneBuilder setCallback(@NotNull SceneCallback _callback);

    @Override
    @NotNull
    public final AbstractSceneBuilder self() {
        return this;
    }

    /**
     * 设置场景是否启用。
     *
     * @param _enabled 是否启用场景
     */
    @NotNull
    public abstract AbstractSceneBuilder setEnabled(boolean _enabled);

}
