package com.mivotia.arthundred.JavaBean;

/**
 * 登录返回 (Gson)：Result 是登录用户。
 */
public class UserLoginBean extends ArtBaseBean<YMFUser> {
}
