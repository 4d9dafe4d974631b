/*
 * Holds every server endpoint as a string built once, at class load, from one base address, plus a
 * helper that turns a field map into a form body. Callers pair an endpoint constant with
 * requestParams(map) for their POST. Image and audio paths from the server are appended to
 * pictureBaseUrl. Because all the constants are computed in static initialisers, the base address
 * is fixed when the class is first touched, and a later change to the system property has no
 * effect.
 */
package com.mivotia.arthundred.utils;

import java.util.Map;

import com.lidroid.xutils.http.RequestParams;

/**
 * 服务端地址和请求参数。
 * 每个接口地址 = BASE_URL + "api/" + 字段名；图片、音频 = pictureBaseUrl + 服务端给的相对路径。
 * 除 welcomAdvUrl (GET) 外都是表单 POST。
 */
public final class AppConstant {

	/** 服务器地址，可用系统属性 arthundred.server 改 */
	public static final String BASE_URL = System.getProperty("arthundred.server", "http://127.0.0.1:8808/");

	/**
	 * Every endpoint is this prefix plus its own field name, so welcomAdvUrl is BASE_URL followed
	 * by "api/welcomAdvUrl"; renaming a field changes the request path.
	 */
	private static final String API = BASE_URL + "api/";

	/** 图片/音频/头像的前缀 */
	public static final String pictureBaseUrl = BASE_URL + "files/";

	/** 短信验证 SDK 的 key / secret */
	public static final String SMSSDK_APPKEY = "arthundred-sms-key";
	public static final String SMSSDK_APPSECRET = "arthundred-sms-secret";

	// 启动、登录、注册、账号
	public static final String welcomAdvUrl = API + "welcomAdvUrl";
	public static final String defaultLoginUrl = API + "defaultLoginUrl";
	public static final String exitLoginUrl = API + "exitLoginUrl";
	public static final String CityListUrl = API + "CityListUrl";
	public static final String registerUrl = API + "registerUrl";
	public static final String commitNewPsw = API + "commitNewPsw";
	public static final String alertUserPasswordUrl = API + "alertUserPasswordUrl";
	public static final String revampUserInfoUrl = API + "revampUserInfoUrl";

	// 答题、收藏、错题
	public static final String subjectTypeUrl = API + "subjectTypeUrl";
	public static final String answerQuestionBaseUrl = API + "answerQuestionBaseUrl";
	public static final String errorQuestionBaseUrl = API + "errorQuestionBaseUrl";
	public static final String realQuestionUrl = API + "realQuestionUrl";
	public static final String examExerciseUrl = API + "examExerciseUrl";
	public static final String addCollectQuestionUrl = API + "addCollectQuestionUrl";
	public static final String cancleCollectQuestionUrl = API + "cancleCollectQuestionUrl";
	public static final String submitAnswerQuestionUrl = API + "submitAnswerQuestionUrl";
	public static final String showAnswerReportUrl = API + "showAnswerReportUrl";
	public static final String showQuestionParticularUrl = API + "showQuestionParticularUrl";
	public static final String goodOrDoubtQuestionBaseUrl = API + "goodOrDoubtQuestionBaseUrl";
	public static final String myNoteQuestionBaseUrl = API + "myNoteQuestionBaseUrl";
	public static final String errorQuestionUrl = API + "errorQuestionUrl";
	public static final String collectQuestionUrl = API + "collectQuestionUrl";
	public static final String myNoteQuestionUrl = API + "myNoteQuestionUrl";
	public static final String submitNote = API + "submitNote";

	// 评论、点赞
	public static final String showCommentBaseUrl = API + "showCommentBaseUrl";
	public static final String publishCommentBaseUrl = API + "publishCommentBaseUrl";
	public static final String praiseBaseUrl = API + "praiseBaseUrl";
	public static final String otherCommentBaseUrl = API + "otherCommentBaseUrl";
	public static final String showCommentToIdBaseUrl = API + "showCommentToIdBaseUrl";

	// PK
	public static final String PKHomePageUrl = API + "PKHomePageUrl";
	public static final String acceptPKuserUrl = API + "acceptPKuserUrl";
	public static final String sendPKbattlegroundUrl = API + "sendPKbattlegroundUrl";
	public static final String friendInfoUrl = API + "friendInfoUrl";
	public static final String sendFriendPKQuestion = API + "sendFriendPKQuestion";
	public static final String submitPKQuestionUrl = API + "submitPKQuestionUrl";
	public static final String pkResultUrl = API + "pkResultUrl";
	public static final String aggreeOrRefusePK = API + "aggreeOrRefusePK";

	// 好友、消息
	public static final String showMyFriendUrl = API + "showMyFriendUrl";
	public static final String sendMsgToFriend = API + "sendMsgToFriend";
	public static final String searchFriendUrl = API + "searchFriendUrl";
	public static final String addFriendRequestUrl = API + "addFriendRequestUrl";
	public static final String aggreeOrRefuseFriend = API + "aggreeOrRefuseFriend";
	public static final String listenMessageUrl = API + "listenMessageUrl";

	// 个人成就、排行
	public static final String userPersonalAchieveUrl = API + "userPersonalAchieveUrl";
	public static final String personalRankingUrl = API + "personalRankingUrl";
	public static final String thisWeekHotRankingUrl = API + "thisWeekHotRankingUrl";

	// 学术头条：新闻、投票、灌水
	public static final String getNewsInfoUrl = API + "getNewsInfoUrl";
	public static final String newsDetailsUrl = API + "newsDetailsUrl";
	public static final String getTopicListUrl = API + "getTopicListUrl";
	public static final String TopicByIDUrl = API + "TopicByIDUrl";
	public static final String WateringUrl = API + "WateringUrl";
	public static final String AddArtsExamUrl = API + "AddArtsExamUrl";
	public static final String ArtsExamPraiseUrl = API + "ArtsExamPraiseUrl";

	/**
	 * The private constructor stops anyone creating an instance; the class is only a holder for
	 * constants and a static helper.
	 */
	private AppConstant() {
	}

	/**
	 * 把参数表放进 POST 表单；值为 null 的项不发送。
	 */
	public static RequestParams requestParams(Map<String, String> fieldMap) {
		RequestParams params = new RequestParams();
		// The form order follows the map's iteration order. A null map throws NullPointerException
		// here.
		for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
			// Skipping nulls lets callers put optional fields unconditionally: {"UserID": "1",
			// "Note": null} sends only UserID.
			if (entry.getValue() != null) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		// An empty map gives params with no body fields.
		return params;
	}
}
