package com.mivotia.arthundred.JavaBean;

/**
 * PK 结果返回 (Gson)：Result 是一个 PKResultBean。
 */
public class PKResultBaseBean extends ArtBaseBean<PKResultBean> {
}
