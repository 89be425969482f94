/*
 * Media event collector for QoS, which hands the MediaControl to the base collector under the
 * label "QoS".
 */
package com.garlavo.android.tracking.qos;

import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.media.control.MediaControl;

class QoSMediaCollector extends BaseMediaCollector {

    public QoSMediaCollector(MediaControl api) {
        super("QoS", api);
    }
}
