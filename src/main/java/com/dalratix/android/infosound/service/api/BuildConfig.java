package com.dalratix.android.infosound.service.api;

/**
 * ビルドコンフィグ定義.
 */
public final class BuildConfig {

    /**
     * デバッグビルドかどうか.
     */
    public static final boolean DEBUG = true;
}
