/*
 * Figure work record that Gson reads from a figure list, of which the mine screen keeps only
 * status 3 to 5. The transient manual flags are skipped by both Gson and Java serialization.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import java.io.Serializable;

public class FigureBean implements Serializable {
    public int id;
    /**
     * 任务状态 3-待产蛋，4-孵蛋中，5-孵蛋完成，6-被设为壁纸，7-被点赞
     */
    public int status;
    public String sendLinkUrl;
    public String inputImage;
    public int count;
    public int eggCnt;
    public String outputImage;
    public String shareLinkUrl;
    public String authHeader;
    //手动添加字段
    public transient boolean manualHasLiked;
    public transient boolean manualHasSelected;
    public transient boolean manualHasDisliked;
}
