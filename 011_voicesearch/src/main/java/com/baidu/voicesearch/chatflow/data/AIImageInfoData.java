/*
 * Information data that adds nothing and passes the loading flag to its parent.
 */
package com.baidu.voicesearch.chatflow.data;

public class AIImageInfoData extends InformationData {


    public AIImageInfoData(@LoadingFlag.Flag int loadingFlag) {
        super(loadingFlag);
    }


}
