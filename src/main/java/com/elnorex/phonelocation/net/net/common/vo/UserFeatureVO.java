/*
 * One paid feature of a user and the time it ends. The tests read these from the features call and
 * store them in the login answer.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

public class UserFeatureVO {
    private FeatureEnum feature;
    private Date endTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    public Date getEndTime() {
        return endTime;
    }
}
