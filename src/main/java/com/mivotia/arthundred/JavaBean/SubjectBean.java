package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 科目/题型树返回 (Gson)。
 */
public class SubjectBean extends ArtBaseBean<List<SubjectType>> {
}
