package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

/**
 * 股票指数卡片
 */

public class RenderStockPayload extends TokenPayload {
    public String name;//股票或指数名称
    public String marketName;//交易所名称
    /**
     * Numeric fields are 0 when unset, so a zero price can't be told apart from a missing one.
     */
    public double previousClosePrice;//上一个交易日收盘价
    public double openPrice;//当日开盘价
    public String marketStatus; // 市场状态，OPEN-开市；CLOSE-收市
    public double priceEarningRatio;//动态市盈率
    public double marketPrice;//当前价格
    public double changeInPrice;//价格变动
    public double changeInPercentage;//价格变动百分比
    public double dayHighPrice;//当日最高价
    public double dayLowPrice;//当日最低价
    public long dayVolume;//成交量（成交的股票数）
    /**
     * In units of ten thousand yuan: 1500 means 15,000,000 yuan.
     */
    public long marketCap;//市值(万元)
    public String datetime;//行情数据北京时间时间戳
    public String token;
}
