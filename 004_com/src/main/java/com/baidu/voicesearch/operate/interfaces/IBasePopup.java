/*
 * Generic popup contract: bindData takes data of type D and returns a raw IBasePopup, so chained
 * calls lose the type parameter.
 */
package com.baidu.voicesearch.operate.interfaces;

public interface IBasePopup<D> {
    IBasePopup bindData(D data);
}
