package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 错题/收藏/笔记浏览返回 (Gson)。
 */
public class ErrorQuestionBrowseBaseBean extends ArtBaseBean<List<ErrorQuestionBrowseBean>> {
}
