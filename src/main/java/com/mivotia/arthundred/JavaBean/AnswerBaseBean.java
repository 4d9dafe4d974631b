package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 试题列表返回 (Gson)。
 */
public class AnswerBaseBean extends ArtBaseBean<List<AnswerQuestionBean>> {
}
