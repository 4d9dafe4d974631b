package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 省/市/县/学校列表返回 (Gson)。
 */
public class BaseCityBean extends ArtBaseBean<List<SpinnerBean>> {
}
