/*
 * One configurable function entry, Serializable, with a title, event name, destination activity,
 * fragment or URL, an icon URL and display flags.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserFunctionBean implements Serializable{

    /**
     * {
     *      "title":"打开页面",
     *      "mtjEvent":"打开页面埋点",
     *      "destActivityName":"com.baidu.ability.speech.voicesearch.activity.LocalMusicSetActivity",
     *      "destFragmentName":"com.baidu.ability.speech.voicesearch.activity.LocalMusicSetActivity",
     *      "needLogin":false,
     *      "showWhenLogin":true,
     *      "hideWhenLogin":false,
     *      "showWhenDebug":false,
     *      "picUrl":"图标url"
     *   }
     */
    public String title;
    public String mtjEvent;
    public String destActivityName;
    public String destFragmentName;
    /**
     * Each flag is read on its own and defaults to false when its key is absent.
     */
    public boolean needLogin;
    public boolean showWhenLogin;
    public boolean hideWhenLogin;
    public boolean showWhenDebug;
    public String picUrl;
    public String destUrl; // h5url
}
