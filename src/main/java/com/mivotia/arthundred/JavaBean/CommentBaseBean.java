package com.mivotia.arthundred.JavaBean;

import java.util.List;

/**
 * 试题评论列表返回 (Gson)。
 */
public class CommentBaseBean extends ArtBaseBean<List<CommentBean>> {
}
