/*
 * Shared base of FftConfig and SegmentConfig, letting getAnalysisConfigs return both kinds
 * together.
 */
package com.dalratix.android.infosound.service.data;

public abstract class AnalysisConfig {
}
