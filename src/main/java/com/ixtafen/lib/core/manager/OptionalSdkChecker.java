package com.ixtafen.lib.core.manager;

/**
 * 工具类：用于检测可选 SDK 是否存在于运行时环境中。
 */
public class OptionalSdkChecker {

    /**
     * 判断 Policy SDK 是否引入。
     *
     * @return 若 Policy SDK 存在，返回 {@code true}；否则返回 {@code false}。
     */
    public static boolean isPolicySdkPresent() {
        // Looked up by class name, so this code builds and runs whether or not the Policy SDK is
        // included.
        return ClassChecker.isPresent("com.ixtafen.policy.EwPolicySDK");
    }

    /**
     * 判断 Console SDK 是否引入。
     *
     * @return 若 Console SDK 存在，返回 {@code true}；否则返回 {@code false}。
     */
    public static boolean isConsoleSdkPresent() {
        // Same name-based lookup as above, so the Console SDK stays optional.
        return ClassChecker.isPresent("com.ixtafen.lib.console.IxtafenConsole");
    }
}
