// Stand-in for the ad SDK's module service (only getNetMode is called).
package com.xiang.yun.common.base.services;

public interface IModuleSceneAdService {
    /** 0: production network. */
    int getNetMode();
}
