package com.dalratix.android.infosound.service.api;

/**
 * {@link AbstractInfosoundServiceReceiver} と同じ働きをする抽象クラス。
 */
public abstract class AbstractInfosoundServiceReciever extends AbstractInfosoundServiceReceiver {}
