package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

/**
 * Payload of the slide show's progress report answer: the stars the child has earned.
 */
public class PPTStarPayload {
    public int star_num;
}
