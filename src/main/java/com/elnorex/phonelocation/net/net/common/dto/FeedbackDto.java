/*
 * Wraps one feedback text as a request body, set only by the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class FeedbackDto extends BaseDto {
    private String content;

    public FeedbackDto(String content) {
        this.content = content;
    }
}
