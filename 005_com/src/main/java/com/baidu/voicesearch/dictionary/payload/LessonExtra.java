package com.baidu.voicesearch.dictionary.payload;

import java.io.Serializable;

/**
 * The "extra" object beside a lesson's words. The pages read nothing from it yet.
 */
public class LessonExtra implements Serializable {
}
