/*
 * Groups plain event objects that carry discovery results. Each one bundles a list of beans or
 * orders with status flags, and every field is public and mutable. The constructors only copy
 * their arguments and add no checks. The exception is DuerVipResourceEvent, whose constructors set
 * needQuery to tell a receiver whether data is already attached or a query still has to be sent.
 */
package com.baidu.voicesearch.discovery.event;

import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.bean.FavoriteUnicastResultBean;

import java.util.List;

public class DiscoveryEvent {

    /**
     * 首页更多技能回调
     */
    public static class MoreSkillEvent {
        public List<DiscoveryBaseBean> beanList;
        public boolean isSuccess;

        /**
         * Stores the given list reference directly; isSuccess reports the load status separately
         * from whether the list is null or empty.
         */
        public MoreSkillEvent(List<DiscoveryBaseBean> data, boolean isSuccess) {
            this.beanList = data;
            this.isSuccess = isSuccess;
        }
    }

    public static class OperaConfigEvent {
        public List<DiscoveryBaseBean> beanList;
        public List<DiscoveryBaseBean> moreSkillList;

        public OperaConfigEvent(List<DiscoveryBaseBean> beanList, List<DiscoveryBaseBean> moreSkillList) {
            this.beanList = beanList;
            this.moreSkillList = moreSkillList;
        }
    }

    public static class AggregationEvent {
        /**
         * 返回的数据
         */
        public List<DiscoveryBaseBean> beanList;
        /**
         * Held as a String here, while DiscoveryBaseBean keeps aggregationId as a long, so a
         * conversion is needed when relating the two.
         */
        public String aggregationId;
        /**
         * 返回的数据状态
         */
        public boolean isSuccess;
        public String type;

        public AggregationEvent(List<DiscoveryBaseBean> beanList, String aggregationId, boolean isSuccess,
                                String type) {
            this.beanList = beanList;
            this.aggregationId = aggregationId;
            this.isSuccess = isSuccess;
            this.type = type;
        }

    }

    /**
     * 会员资源更多页发布的消息
     */
    public static class DuerVipResourceEvent {
        public boolean needQuery;
        public String queryText;
        public List<DiscoveryBaseBean> beanList;

        // 服务端有返回数据了
        public DuerVipResourceEvent(List<DiscoveryBaseBean> beanList) {
            // Data is present, so needQuery is false and queryText stays null.
            this.beanList = beanList;
            this.needQuery = false;
        }

        // 需要向服务端请求数据
        public DuerVipResourceEvent(String queryText) {
            // No data yet: needQuery is true and beanList stays null, so a receiver has to check
            // needQuery before reading beanList.
            this.queryText = queryText;
            this.needQuery = true;
        }

        /**
         * This constructor lets the caller set needQuery explicitly.
         */
        public DuerVipResourceEvent(String queryText, boolean needQuery) {
            // Sets needQuery from the caller and leaves beanList null even when needQuery is
            // false.
            this.queryText = queryText;
            this.needQuery = needQuery;
        }

    }

    /**
     * 可用资源列表
     */
    public static class PurchasedEvent {

        public List<OrderItemBean> orderItemBeanList;

        public boolean isLoadSuccess;

        public boolean hasNextPage;

        /**
         * The argument order puts hasNextPage before isLoadSuccess, the reverse of the field
         * order. Swapped boolean arguments would still compile.
         */
        public PurchasedEvent(List<OrderItemBean> orderItemBeanList, boolean hasNextPage, boolean isLoadSuccess) {
            this.orderItemBeanList = orderItemBeanList;
            this.isLoadSuccess = isLoadSuccess;
            this.hasNextPage = hasNextPage;
        }
    }

    public static class FavoriteUnicastEvent {
        public List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> favoriteUnicastBeanList;

        public boolean isLoadSuccess;

        public int total;

        /**
         * total comes before isLoadSuccess in the arguments; the list and the count are stored as
         * given, with no check that they agree.
         */
        public FavoriteUnicastEvent(List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> favoriteUnicastBeanList,
                                    int total, boolean isLoadSuccess) {
            this.favoriteUnicastBeanList = favoriteUnicastBeanList;
            this.isLoadSuccess = isLoadSuccess;
            this.total = total;
        }
    }

}
