/*
 * Holds a date answer card as three strings; datetime stays unparsed text, so readers must parse
 * it themselves.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

/**
 * 获取日期返回的数据
 */

public class RenderDatePayload extends TokenPayload {
    public String datetime;//对应2016-03-04T20:12:25+0800时间
    public String day;//星期几
    public String timeZoneName;//时区
}
