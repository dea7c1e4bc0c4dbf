/*
 * Returns a Display's rotation, preferring getRotation looked up by reflection and falling back to
 * getOrientation when that method is absent.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.view.Display;
import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Displayクラスの画面方向を取得するユーティリティクラス.
 * 端末によって存在しないメソッドの補てんを行う.
 */
public final class DisplayRotationUtil {

    /**
     * Displayの画面方向を返す.
     * {@link android.view.Display#getRotation()}をリフレクションで呼び出し、
     * 存在しない場合は{@link android.view.Display#getOrientation()}を用いる.
     * 
     * @param display Displayインスタンス
     * @return Displayの画面方向
     */
    public static int getDisplayRotation(Display display) {

        int rotation = Surface.ROTATION_0;

        /**
         * リフレクション用有効メソッド
         */
        Method mGetReflectionMethod = null;

        try {
            // getRotationメソッドの場合
            mGetReflectionMethod = display.getClass().getMethod("getRotation", (Class<?>[]) null);
        } catch (NoSuchMethodException e) {

            // getRotationを持っていないDisplayクラスがあるので
            // nullチェックを行う
        }

        if (mGetReflectionMethod != null) {

            Object[] args = null;
            try {
                rotation = (Integer) mGetReflectionMethod.invoke(display, args);
            } catch (IllegalAccessException ignore) {
                LogUtil.warn("RotationUtil", "Unable to invoke getRotation");
                // If the reflective call fails, the result is reset to 0, the same value as
                // Surface.ROTATION_0.
                rotation = 0;
            } catch (InvocationTargetException ignore) {
                LogUtil.warn("RotationUtil", "Unable to invoke getRotation");
                rotation = 0;
            }

        } else {

            // getRotationメソッドが無い場合はgetOrientationメソッドで取得する
            switch (display.getOrientation()) {

            // Only a value equal to ROTATION_90 is kept; any other orientation value, including
            // ROTATION_180 and ROTATION_270, is reported as ROTATION_0.
            case Surface.ROTATION_90:

                rotation = Surface.ROTATION_90;
                break;

            default:
                rotation = Surface.ROTATION_0;
            }
        }

        return rotation;
    }

}
