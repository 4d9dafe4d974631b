package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 答题报告返回 (Gson)。
 */
public class ProofreadBaseBean extends ArtBaseBean<List<ProofreadQuestionBean>> {
}
