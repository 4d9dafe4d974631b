/*
 * Collects the first page of registration input (user name, nickname, password with confirmation,
 * and sex) and writes accepted values into the user object taken from the host RegisterActivity.
 * initView fetches that user when the host is a RegisterActivity and then attaches one
 * EditTextWatcher to each text field, paired with that field's status icon. On every text change
 * the watcher applies its field's rule, switches the icon between success and error, and reports
 * the name, nickname and confirmed-password legality to the activity. The sex radio group stores
 * the checked button's tag in the user.
 */
package com.mivotia.arthundred.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.RegisterActivity;
import com.zhoubing.activity.BaseFragment;

public class RegisterFragmentOne extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    private static final String ARG_PARAM1 = null;
    private static final String ARG_PARAM2 = null;

    private EditText userNameEt;
    private EditText nickNameEt;
    private EditText userPwsEt;
    private EditText userPwsAgainEt;
    private ImageView userIcon;
    private ImageView nikeNameIcon;
    private ImageView pswIcon;
    private ImageView pswAgainIcon;
    /**
     * Set only when the host is a RegisterActivity and user was fetched from it. The passing
     * branches of the watcher write into user only while it is true.
     */
    private boolean flag;
    private RadioButton radioButton;
    /**
     * Obtained from the host's getRegisterUser. The setters below put this page's values into it.
     */
    private YMFUser user;
    private RadioGroup sexGroup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register_fragment_one, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (getActivity() instanceof RegisterActivity) {
            user = ((RegisterActivity) getActivity()).getRegisterUser();
            flag = true;
        }
        userNameEt = (EditText) view.findViewById(R.id.activity_register_fragmentone_userName);
        nickNameEt = (EditText) view.findViewById(R.id.activity_register_fragmentone_nickName);
        userPwsEt = (EditText) view.findViewById(R.id.activity_register_fragmentone_psw);
        userPwsAgainEt = (EditText) view.findViewById(R.id.activity_register_fragmentone_pswAgain);
        userIcon = (ImageView) view.findViewById(R.id.activity_register_fragmentone_userNameIcon);
        nikeNameIcon = (ImageView) view.findViewById(R.id.activity_register_fragmentone_nickNameIcon);
        pswIcon = (ImageView) view.findViewById(R.id.activity_register_fragmentone_pswIcon);
        pswAgainIcon = (ImageView) view.findViewById(R.id.activity_register_fragmentone_pswAgainIcon);
        sexGroup = (RadioGroup) view.findViewById(R.id.activity_register_fragmentone_selectSexGroup);
        // The listener is attached before the first child is checked, so that setChecked call
        // fires onCheckedChanged and the default sex is stored without any tap.
        sexGroup.setOnCheckedChangeListener(this);
        ((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
        userNameEt.addTextChangedListener(new EditTextWatcher(userNameEt,userIcon));
        nickNameEt.addTextChangedListener(new EditTextWatcher(nickNameEt, nikeNameIcon));
        userPwsEt.addTextChangedListener(new EditTextWatcher(userPwsEt, pswIcon));
        userPwsAgainEt.addTextChangedListener(new EditTextWatcher(userPwsAgainEt, pswAgainIcon));
    }
    public static RegisterFragmentOne newInstance(String param1, String param2) {
        RegisterFragmentOne fragment = new RegisterFragmentOne();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the child whose view ID equals checkedId and stores its tag as the sex. Every
        // child must be a RadioButton whose tag is a String, or the casts throw.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.getId() == checkedId) {
                user.setSex((String) radioButton.getTag());
                break;
            }
        }
    }

    /**
     * One instance per text field. onTextChanged chooses the rule by comparing editText to the
     * fragment's fields by reference, so at most one of its four blocks runs for a given watcher.
     */
    private class EditTextWatcher implements TextWatcher {
        EditText editText;
        ImageView judgeIcon;
        public EditTextWatcher(EditText editText, ImageView judgeIcon) {
            this.editText = editText;
            this.judgeIcon = judgeIcon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //判断用户名
            if (editText == userNameEt) {
                judgeIcon.setVisibility(View.VISIBLE);
                // The raw text must be 3 to 11 characters long. For example "ab" (2) fails and
                // "abc" (3) passes. The length counts spaces, but the stored name is trimmed.
                if (s.length() > 2 && s.length() < 12) {
                    judgeIcon.setImageResource(R.drawable.success_icon);
                    if (flag) {
                        user.setUserName(editText.getText().toString().trim());
                        ((RegisterActivity) getActivity()).setNameIsLegal(true);
                    }
                } else {
                    judgeIcon.setImageResource(R.drawable.error_icon);
                    user.setUserName("");
                    ((RegisterActivity) getActivity()).setNameIsLegal(false);
                }
            }
            //判断密码栏
            if (editText == userPwsEt) {
                // Any edit to the password empties the confirmation field. That fires its watcher
                // with empty text, which shows the error icon and reports the password as not
                // legal until it is typed again.
                userPwsAgainEt.setText("");
                judgeIcon.setVisibility(View.VISIBLE);
                // At least 6 characters of raw text, so "12345" fails and "123456" passes.
                if (s.length() > 5) {
                    judgeIcon.setImageResource(R.drawable.success_icon);
                    if (flag)
                        user.setPassword(userPwsEt.getText().toString().trim());
                } else {
                    judgeIcon.setImageResource(R.drawable.error_icon);
                    user.setPassword("");
                }
            }
            //判断再次输入密码
            if (editText == userPwsAgainEt) {
                judgeIcon.setVisibility(View.VISIBLE);
                // Needs more than 5 raw characters and an exact match with the stored, trimmed
                // password. For example "abcdef " (7 characters) trims to "abcdef" and matches a
                // stored "abcdef".
                if (s.length() > 5 && user.getPassword().equals(editText.getText().toString().trim())) {
                    judgeIcon.setImageResource(R.drawable.success_icon);
                    ((RegisterActivity) getActivity()).setPswIsLegal(true);
                } else {
                    judgeIcon.setImageResource(R.drawable.error_icon);
                    ((RegisterActivity) getActivity()).setPswIsLegal(false);
                }
            }
            //昵称验证
            if (editText == nickNameEt) {
                judgeIcon.setVisibility(View.VISIBLE);
                // Any nickname that is not blank after trimming passes, so a value of only spaces
                // counts as empty.
                if (!TextUtils.isEmpty(nickNameEt.getText().toString().trim())) {
                    judgeIcon.setImageResource(R.drawable.success_icon);
                    ((RegisterActivity) getActivity()).setNickNameIsLegal(true);
                    if (flag)
                        user.setNickName(nickNameEt.getText().toString().trim());
                }
                else {
                    judgeIcon.setImageResource(R.drawable.error_icon);
                    ((RegisterActivity) getActivity()).setNickNameIsLegal(false);
                    user.setNickName("");
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
