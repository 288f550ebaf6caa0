/*
 * Payload subtype that carries composition configuration data and a list of composition entities,
 * which Gson reads from the JSON keys "data" and "entity".
 */
package com.baidu.voicesearch.composition.data;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompositionPayload extends Payload {

    /**
     * These static name constants are not part of the payload body, because Gson skips static
     * fields by default.
     */
    public static final String DCS_QUERY_NAME = "DuerWatchComposition";
    public static final String LINK_QUERY_NAME = "DuerWatchCompositionQuery";
    public static final String CONFIG_INFO_NAME = "DuerWatchCompositionGetConfInfo";
    public static final String COMMENT_INFO_NAME = "DuerWatchCompositionGetCommentInfo";
    public static final String GRADE_INFO_NAME = "DuerWatchCompositionGetGradeInfo";
    public static final String VIP_CHECK_NAME = "DuerWatchCompositionMembershipsInfo";
    public static final String UPDATE_GRADE_NAME = "DuerWatchCompositionUpdGradeInfo";
    public static final String NEXT_PAGE_NAME = "DuerWatchCompositionNextPage";

    /**
     * Stays null when the JSON has no "data" key. The entity list below likewise stays null
     * without "entity".
     */
    @SerializedName("data")
    public CompositionConfigBean configBean;

    @SerializedName("entity")
    public List<CompositionBean> compositionBeanList;
}
