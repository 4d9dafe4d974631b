/*
 * Reads the saved user profile back from preferences and decodes it into a YMFUser with Gson. It
 * also gathers the string keys used for request parameters and passed values. getYmfUser is the
 * only method and everything else is a constant. Several constants share one string value, so they
 * name the same key and are interchangeable in any map that uses them.
 */
package com.mivotia.arthundred.JavaBean;

import com.google.gson.Gson;
import com.mivotia.arthundred.utils.ArtApplication;
import com.zhoubing.preference.PreferencesUtils;

public class YMFUserHelper {
	/**
	 * Preference key under which the whole profile is kept as one JSON string.
	 */
	public static String YMF_USER = "YmfUser";
	/**
	 * This key and the profile keys that follow equal YMFUser field names, so they also match the
	 * JSON keys Gson produces for that class.
	 */
	public static String ID = "ID";
	public static String USER_NAME = "UserName";
	public static String PASS_WORD = "Password";
	

	
	public static String NICK_NAME = "NickName";
	public static String USER_IS_VALID = "UserIsValid";
	public static String PHONE = "Phone";
	public static String PHASE = "Phase";
	public static String SCHOOL = "School";
	public static String CREATION = "CreationTime";
	public static String LAST_MODIFIDE = "LastModified";
	public static String EMAIL = "Email";
	public static String ADDRESS = "Address";
	public static String BIRTHDATE = "BirthDate";
	public static String SCHOOL_CODE = "SchoolCode";
	public static String FAVICON = "Favicon";
	
	public static String SEX = "Sex";

	/**
	 * Reads the stored string on every call and decodes a fresh YMFUser, so edits to the result
	 * are not written back. Gson returns null for a null or empty string, so callers must handle a
	 * null user.
	 */
	public static YMFUser getYmfUser() {
		String userJsonString = PreferencesUtils.getString(
				ArtApplication.getApplication(), YMF_USER);
		Gson gson = new Gson();
		return gson.fromJson(userJsonString, YMFUser.class);
	}

	
	
	
	
	
	
	//request
	public static String SUCCESS_TAG = "1";
	
	
	public static String SUBJECTS_ID = "SubjectsID";
	//题目列表参数
	public static String TITLE_NAME = "titleName";
	//问题回答类别参数
	public static String ANSWER_TYPE_NAME = "answerQuestionName";
	public static String PAGE_INDEX = "pageIndex";
	
	
	//问题状态
	public static String ANSWER_STATUS = "AnswerStatus";
	
	
	//头条id
	public static String HEAD_LINES_ID = "HeadlinesID";
	
	//测试题库id
	public static String TEST_LIBRARY_ID = "TestLibraryID";
	
	//page
	public static String PAGE = "Page";
	
	//page id
	public static String PAGE_ID = "PageID";
	
	public static String CONTENT = "Content";
	
	/**
	 * Same value as ID, so both constants address one key.
	 */
	public static String QuestionID  = "ID";
	
	public static String USER_NOTE = "UserNote";
	
	public static String COMMENT_ID = "CommentID";
	
	public static String STATUS = "Status";
	
	
	public static String FRIEND_ID = "FriendUserID"; 
	
	public static String MESSAGE = "Message"; 
	
	public static String MESSAGE_ID  = "MessageID"; 
	
	
	public static String POINT = "Point";
	
	
	public static String INTEGRAL= "integral";
	
	//数学PK中传递的参数
	public static String PK_QUESTION_LIST = "pkQuestionList";
	
	
	public static String CODE = "Code";
	
	public static String NEW_REGISTER_USER_NAME = "newRegisterUserName";
	
	
	public static String USER_ID = "UserID";
	
	
	/**
	 * Differs from USER_ID only in letter case; string keys are case-sensitive, so these are two
	 * separate keys.
	 */
	public static String User_Id = "UserId";
	
	public static String PID = "PId";
	
	

	public static String LOOK_USER_ID = "LookUserID";
	
	
	public static String NAME = "Name";
	
	
	public static String PROJECT_KEY = "ProjectKey";
	public static String IS_COUNT = "IsCount";
	
	
	public static String Json = "Json";
	
	public static String IS_ONLY_SHOW_ERROR = "isOnlyShowError";
	public static String IS_SHOW_QUESTION_ERROR = "isShowQuestionError";
	
	public static String BUNDLE = "bundle";
	
	
	public static String SHOW_USER_COMMENT_BEAN = "showUserCommentBean";
	
	//显示问题 类型 0所有 1已经回答 2 回答错误的
	public static String TYPE = "showCollectType";
	
	//错误答案的ID
	public static String ANSWER_ID = "answerId";
	
	
	
	//参数旧的密码
	public static String OLD_PASSWORD = "oldPassWord";
	
	
	//是否是个人成就里面跳转过来的
	public static String IS_MY_ACHIEVE ="isMyAchieve";
	
	
	//判断是否可以游戏里面的回答问题 知识竞赛
	public static String IS_CAN_PLAY ="isCanPlay";
	
	
	
	//参数 创建人
	public static String CREATION_USER = "CreationUser";
	
	
	public static String TITLE_DATE = "TitleDate";
	
	//判断是否是正式的问题
	public static String IS_REAL_QUESTION = "isRealQuestion";
	
	//判断是否是数学PK里面的问题
	public static String IS_PK_QUESTION = "isPKQuestion";
	
	
	//是否 是PK
	public static String IS_PK = "isPK";
	
	//判断是否返回过来的 回到了宣传页
	public static String IS_COME_BACK = "isComeBack";
	
	
	public static String ARTS_EXAM_ID = "ArtsExamID";
	public static String TITLE = "Title";
	
	//判断是否点赞状态改变了
	public static String IS_CHANGE_PRAISE = "isChangePraise";
	
	//美文等级
	public static String LEVEL = "Level";
	
	
	public static String AD_ITEM_ID = "AdItemID";
	public static String TOP_ITLEC_ITEM_ID = "TopitlecItemID";
	
	
	
	/**
	 * Lower-case id is a separate key from ID.
	 */
	public static String id = "id";
	
	public static String isFriendMsg = "isFriendMsg";
	/**
	 * This block repeats values already defined above under field-style names: MessageID equals
	 * MESSAGE_ID, UserID equals USER_ID, FriendUserID equals FRIEND_ID, Status equals STATUS,
	 * CreationTime equals CREATION, Favicon equals FAVICON and NickName equals NICK_NAME.
	 */
	public static String MessageID = "MessageID";
	public static String UserID = "UserID";
	public static String FriendUserID = "FriendUserID";
	public static String FriendUserStatus = "FriendUserStatus";
	public static String Status = "Status";
	public static String CreationTime = "CreationTime";
	
	public static String message = "message";
	
	public static String Favicon = "Favicon";
	
	public static String NickName = "NickName";
	
	public static String dateTime = "dateTime";
	
	
	
}
