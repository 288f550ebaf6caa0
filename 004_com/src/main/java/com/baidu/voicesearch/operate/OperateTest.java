/*
 * Builds a fixed notify directive and posts it on the default EventBus wrapped in
 * OperateEvent.MockDirective. The data uses a dialog template, two image addresses, one button
 * link, attach limits and two extra text lines. Any subscriber to MockDirective can then be
 * exercised with known values.
 */
package com.baidu.voicesearch.operate;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;
import com.baidu.voicesearch.operate.event.OperateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class OperateTest {

    public static void testEvent() {
        // The header pairs a namespace with the directive name that subscribers can match on.
        Header header = new Header("ai.dueros.device_interface.thirdparty.watch.notify",
                "ActivityNotify");

        ThirdpartyNotifyData data = new ThirdpartyNotifyData();
        data.setTemplateType("DialogTemplate1");
        data.setBackgroundImage("https://static.example/imgs/activity/皮肤返场背景图.png");
        data.setImage("https://static.example/imgs/skin/sm/skin_summer_icon-3.png");

        // Both the link and the attach below are built around fresh ThirdpartyNotifyData
        // instances, not around data.
        ThirdpartyNotifyPayload.Link link = new ThirdpartyNotifyPayload.Link(Objects.requireNonNull(new ThirdpartyNotifyData()));
        link.setType("button");
        link.setTitle("开始背单词");
        link.setUrl("native://activity/learningenglish/LearningEnglishMainActivity");
        link.setBackgroundColor("#ed5957");
        link.setColor("#ffffff");

        ArrayList<ThirdpartyNotifyPayload.Link> list = new ArrayList<>();
        list.add(link);
        // The link list has exactly one entry, a "button" link whose colors are given as hex
        // strings.
        data.setLink(list);

        ThirdpartyNotifyPayload.Attach attach = new ThirdpartyNotifyPayload.Attach(Objects.requireNonNull(new ThirdpartyNotifyData()));
        // The attach carries the notify circle, notify limit and notify id values.
        attach.setNotifyCircle("1h");
        attach.setNotifyLimit(100);
        attach.setNotifyId("100");
        data.setAttach(attach);

        // The two ext entries are told apart by extTab, "title" and "subtitle".
        ThirdpartyNotifyData.Ext ext = new ThirdpartyNotifyData.Ext();
        ext.extTitle = "加油！你已经坚持5天";
        ext.extTab = "title";

        ThirdpartyNotifyData.Ext ext2 = new ThirdpartyNotifyData.Ext();
        ext2.extTitle = "活动时间: 7/25-8/6";
        ext2.extTab = "subtitle";

        List<ThirdpartyNotifyData.Ext> extList = new ArrayList<>();
        extList.add(ext);
        extList.add(ext2);
        data.setExtList(extList);
        EventBus.getDefault().post(new OperateEvent.MockDirective(header, data));
    }
}
