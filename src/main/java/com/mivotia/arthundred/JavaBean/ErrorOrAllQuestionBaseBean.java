package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 对照错题/全部试题返回 (Gson)。
 */
public class ErrorOrAllQuestionBaseBean extends ArtBaseBean<List<ErrorOrAllQuestionBean>> {
}
