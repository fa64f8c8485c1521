// Stand-in for the ad SDK's implementation of IModuleSceneAdService, found by unnamed.ServiceLocator.
package com.xiang.yun.common.base.services;

public final class SceneAdService implements IModuleSceneAdService {
    @Override
    public int getNetMode() {
        return 0;
    }
}
