/*
 * Shows one exam or test question as a page of the hosting AnswerActivity's ViewPager, records the
 * chosen option and can play the question's audio. newInstance stores the question bean and page
 * index in the arguments. onCreateView reads them back, loads the question image and, when the
 * session allows playback, downloads the audio and registers on the default EventBus. Choosing an
 * option writes its text into the activity's submit list at this page's index and moves on, and
 * the last page opens the result screen. Playback goes through the activity's music service, and
 * player events on the bus update the button icon and the playing flag.
 */
package com.mivotia.arthundred.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.mivotia.arthundred.JavaBean.AnswerQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.activitys.ShowAnswerQuestionActivity;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

/**
 * 考试或者测试时，加载Fragment
 */
public class AnswerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener ,View.OnLongClickListener{

	/**
	 * 记录当前fragment的位置
	 */
	private int index;
	private ImageView questionsImage;
	private RadioGroup radioGroup;
	private Context context;
	private AnswerActivity mySelfActivity;
	private Button submitBtn;
	/**
	 * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them
	 * back.
	 */
	private static final String QUESTION_BEAN = "questionBean";
	private static final String PAGER_INDEX = "pageIndex";
	private AnswerQuestionBean questionBean;
	
	/**播放音频设置图片按钮*/
	private ImageView musicPlay;
	
	/**
	 * Where this page's audio is saved, built from the page index: page 2 uses the files dir plus
	 * /artTempMusic/2.mid, so each page keeps its own file.
	 */
	private String localityMusicPath;
	
	/**标记状态，音频是否正在被播放状态(true正在播放，false：没在播放)*/
	private boolean isPlaying;
	
	
	/**事件总线*/
	private EventBus eventBus;
	
	/**音频下载后的标记*/
	private boolean isDownloaded;
	
	/**能否播放音频的标记*/
	private boolean isCanPlay;
	
	/**显示音频条的布局*/
	private RelativeLayout musicLayout;
	
	/**
	 * Needs the arguments that newInstance sets, since the index and the question bean are read
	 * only from them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_answer, container, false);
		index = getArguments().getInt(PAGER_INDEX);
		context = getActivity();
		// mySelfActivity stays null under any other host, and onCheckedChanged then records
		// nothing and does not change pages.
		if (context instanceof AnswerActivity) {
			mySelfActivity = (AnswerActivity) context;
		}
		questionsImage = (ImageView) view.findViewById(R.id.answer_fragment_questionsImageViwe);
		questionsImage.setOnLongClickListener(this);
		questionBean = (AnswerQuestionBean) getArguments().getSerializable(QUESTION_BEAN);
		radioGroup = (RadioGroup) view.findViewById(R.id.answer_fragment_selectAnswer_RadioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		submitBtn = (Button) view.findViewById(R.id.answer_fragment_submit_btn);
		submitBtn.setOnClickListener(this);
		/**使用图片缓存技术，显示试题*/
		
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl+""+questionBean.getTitle(), questionsImage, ArtApplication.optionsAllCacheInMemoryAndDisc, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// Replaces a failed load with a fixed error drawable instead of leaving the image
				// empty.
				questionsImage.setImageResource(R.drawable.image_loader_fail);
			}
		});
		
		// The session must hold a Boolean under IS_CAN_PLAY, because unboxing a missing value
		// throws. The flag decides both the audio UI and bus registration, and onDestroy checks it
		// again.
		isCanPlay = (Boolean) Session.getSessionIntance().get(YMFUserHelper.IS_CAN_PLAY);
		musicLayout = (RelativeLayout) view.findViewById(R.id.answer_fragment_musicLayout);
		if (isCanPlay) {
			localityMusicPath = getActivity().getFilesDir()+"/artTempMusic/"+index+".mid";
			musicPlay = (ImageView) view.findViewById(R.id.answer_fragment_playBtn);
			musicPlay.setOnClickListener(this);
			musicLayout.setVisibility(View.VISIBLE);
			// The download starts at once, and playback stays locked until it succeeds.
			downMusic(AppConstant.pictureBaseUrl+""+questionBean.getAudio(), localityMusicPath);
			// Registered only in this branch, so eventBus stays null when playback is off.
			eventBus = EventBus.getDefault();
			eventBus.register(this);
		}else {
			musicLayout.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Creates a page by putting the bean and index into the arguments bundle, which the framework
	 * keeps when it recreates the fragment.
	 */
	public static AnswerFragment newInstance(AnswerQuestionBean bean,int pagerIndex){
		AnswerFragment fragment = new AnswerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(QUESTION_BEAN, bean);
		bundle.putInt(PAGER_INDEX, pagerIndex);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the checked button by id to read its label; the trimmed label text, not the id, is
		// stored as the answer.
		int childCound = group.getChildCount();
		for (int i = 0; i < childCound; i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
				if (button.getId() == checkedId) {
					if (mySelfActivity != null) {
						mySelfActivity.getSubmitQuestionList().get(index).setAnswer(button.getText().toString().trim());
						mySelfActivity.getViewPager().setCurrentItem(index+1);
						// Only the last page ends the test: with 10 questions, index 9 stops the
						// timer and opens the result screen.
						if (index == mySelfActivity.getSubmitQuestionList().size()-1) {
							mySelfActivity.takePageTime();
							Intent intent = new Intent(context, ShowAnswerQuestionActivity.class);
							intent.putExtra("AllTime", mySelfActivity.getMlCount());
							// The whole submit list goes across as a JSON string along with the
							// total time, and the result returns to the activity under request
							// code 11011.
							intent.putExtra("UnSubmitSuestionJsonString", JSONArray.toJSONString(mySelfActivity.getSubmitQuestionList()));
							mySelfActivity.startActivityForResult(intent, 11011);
						}
					}
				}
			
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitBtn) {
		}else if (v == musicPlay) {
			// Play and stop do nothing until the download has finished. isPlaying flips here at
			// once, while the icon changes only when the player posts its map event.
			if (isDownloaded) {
				if (isPlaying) {
					mySelfActivity.getPlayMusicService().audioStop();
					isPlaying=false;
				}else {
					mySelfActivity.getPlayMusicService().audioPlay(localityMusicPath,index);
					isPlaying=true;
				}
			}
		}
	}

	/**ENVENTBUS消息的处理,进行按钮图片的更换显示*/
	public void onEvent(Map<String, Object> map){
		// Both keys must be present. Only the page whose index matches reacts: a map with isPlay
		// true and indexPage 3 turns only page 3 to the pause icon, and the other registered pages
		// keep theirs.
		if ((Boolean) map.get("isPlay") && index == (Integer)map.get("indexPage")) {
			musicPlay.setImageResource(R.drawable.music_pause_icon);
		}else if (!((Boolean) map.get("isPlay")) && index == (Integer)map.get("indexPage")) {
			musicPlay.setImageResource(R.drawable.music_play_icon);
		}
		
	}
	
	public void onEvent(Boolean isPlay){
		// This applies to every registered page, with no page index check. Only the player's false
		// counts: the message service posts true for new messages on the same bus.
		if (!isPlay) isPlaying=false;
	}

	@Override
	public boolean onLongClick(View v) {
		// Reloads the question image, this time without the cache display options, and shows a
		// toast when loading starts.
		if (v == questionsImage) {
			/**使用图片缓存技术，显示试题*/
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl+""+questionBean.getTitle(), questionsImage, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					ToastUtils.show(getActivity(), "试题重新加载ing...");
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					questionsImage.setImageResource(R.drawable.image_loader_fail);
				}
			});
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
	
	private void downMusic(String netMusicUrl,String localityPath){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(netMusicUrl, localityPath, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				// The button stays disabled while downloading. onSuccess enables it again, while a
				// failure leaves it disabled and only shows a toast.
				musicPlay.setEnabled(false);
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				musicPlay.setEnabled(true);
				// Unlocks the play and stop toggle in onClick.
				isDownloaded = true;
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getActivity(), "音频下载失败");
				
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same condition as the registration in onCreateView, because eventBus was set
		// only when playback was allowed.
		if (isCanPlay) {
			eventBus.unregister(this);
		}
	};
	
}
