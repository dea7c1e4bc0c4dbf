/*
 * Analysis config listing one SegmentBins per element of the Segment array, in array order.
 */
package com.dalratix.android.infosound.service.data;

import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SegmentConfig extends AnalysisConfig {
    public final List segments = new ArrayList();

    public SegmentConfig(String config) {
        Iterator it = JsonUtil.getStringArray(config, "Segment").iterator();
        while (it.hasNext()) {
            this.segments.add(new SegmentBins((String) it.next()));
        }
    }
}
