/*
 * Shows a bottom dialog listing five labeled rows, of which only the collector row can be tapped.
 * Tapping that row opens CollectorActivity with the batch id. The bean it returns is stored and
 * used to rebuild the whole list, so the name, gender and hometown rows show that collector's
 * values. The confirm button passes the stored bean to the OnUserSelectorBeanListener when both
 * exist, then dismisses the dialog. Titles and hints switch between Chinese and English according
 * to the app language read when the builder is created.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.language.MultiLanguages;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseAdapter;
import com.kevin.base.BaseDialog;
import com.kevin.base.action.AnimAction;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.http.api.FindUser;
import com.galbetia.magiccollection.ui.activity.CollectorActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UserSelectorDialog {


    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {


        /**
         * The language is read once in the constructor, so isChinese keeps answering for the
         * language in force at that moment, even if the app language changes while the dialog is
         * open.
         */
        private final Locale appLanguage;
        private final AppCompatButton userSelectorBut;

        /**
         * Stays null unless setBatchId is called; whatever it holds is passed unchanged to
         * CollectorActivity.start.
         */
        private String mBatchId;
        private final UserSelectorAdapter adapter;
        /**
         * Null until a collector is picked; confirm fires the callback only once this field is
         * set.
         */
        private FindUser.Bean mBean;
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.user_selector_dialog);
            appLanguage = MultiLanguages.getAppLanguage(context);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            RecyclerView userSelectorRcv = findViewById(R.id.user_selector_rcv);
            userSelectorBut = findViewById(R.id.user_selector_but);
            adapter = new UserSelectorAdapter(getContext());
            adapter.setOnItemClickListener(this);
            userSelectorRcv.setAdapter(adapter);

            // The initial rows have empty content, so each row shows its hint. The second entry is
            // the only clickable one, which matches the position check in onItemClick.
            setList(
                    new UserSelectorBean(isChinese()?"组号":"Group No.","",getString(R.string.two_people_automatically_assign_group_number_after_confirmation),false),
                    new UserSelectorBean(isChinese()?"采集人ID":"Collector Account","",getString(R.string.two_people_please_choose),true),
                    new UserSelectorBean(isChinese()?"用户名":"user name","",isChinese()?"确定后自动分配用户名":"Backfill according to the collector",false),
                    new UserSelectorBean(isChinese()?"性别":"gender","",isChinese()?"确定后自动分配性别":"Backfill according to the collector",false),
                    new UserSelectorBean(isChinese()?"籍贯":"hometown","",isChinese()?"确定后自动分配籍贯":"Backfill according to the collector",false)
            );
            setOnClickListener(userSelectorBut);
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Position 1 is the collector row, the single clickable entry; every other position is
            // ignored.
            if (position == 1){
                // The lambda parameter shadows the field of the same name, so this.mBean is needed
                // to store the returned collector. getActivity must return a BaseActivity, or the
                // cast throws ClassCastException.
                CollectorActivity.start(((BaseActivity)getActivity()),mBatchId,mBean -> {
                    this.mBean = mBean;
                    // The list is replaced as a whole rather than patched. It keeps the same five
                    // titles and hints, with the account, nickname, mapped gender and birthplace
                    // now as content.
                    setList(
                            new UserSelectorBean(isChinese()?"组号":"Group No.","",getString(R.string.two_people_automatically_assign_group_number_after_confirmation),false),
                            new UserSelectorBean(isChinese()?"采集人ID":"Collector Account",mBean.getAccount(),getString(R.string.two_people_please_choose),true),
                            new UserSelectorBean(isChinese()?"用户名":"user name",mBean.getNickname(),isChinese()?"确定后自动分配用户名":"Backfill according to the collector",false),
                            new UserSelectorBean(isChinese()?"性别":"gender",getGender(mBean.getGender()),isChinese()?"确定后自动分配性别":"Backfill according to the collector",false),
                            new UserSelectorBean(isChinese()?"籍贯":"hometown",mBean.getBirthplace(),isChinese()?"确定后自动分配籍贯":"Backfill according to the collector",false)
                    );
                });
            }
        }

        public boolean isChinese() {
            return MultiLanguages.equalsLanguage(appLanguage, Locale.CHINESE);
        }

        /**
         * Maps a gender value to a localized label and returns an empty string for null or empty
         * input. The default differs by language. In Chinese, only the male words give male and
         * anything else gives female; otherwise, only the female words give female. A value such
         * as "unknown" therefore becomes female in Chinese and male in English.
         */
        private String getGender(String gender){
            if (TextUtils.isEmpty(gender)){
                return "";
            }
           if (isChinese()){
               if ("男".equals(gender) || "male".equals(gender)){
                   return getString(R.string.resume_gender_male);
               }else {
                   return getString(R.string.resume_gender_female);
               }
           }else {
               if ("女".equals(gender) || "female".equals(gender)){
                   return getString(R.string.resume_gender_female);
               }else {
                   return getString(R.string.resume_gender_male);
               }
           }
        }

        /**
         * Rejects a null or empty id with a NullPointerException, so a non-null mBatchId is always
         * a non-empty string.
         */
        public Builder  setBatchId(String batchId){
            if (TextUtils.isEmpty(batchId)){throw new NullPointerException("BatchId == null");}
            mBatchId = batchId;
            return this;
        }
        /**
         * This varargs form wraps the array as a list and delegates to the List overload.
         */
        public Builder setList(UserSelectorBean... userSelectorBeans) {
            return setList(Arrays.asList(userSelectorBeans));
        }

        /**
         * Replaces the adapter's data with this raw List; onBindView reads its elements back as
         * UserSelectorBean.
         */
        public Builder setList(List data) {
            this.adapter.setData(data);
            return this;
        }

        private static final class UserSelectorAdapter extends AppAdapter<UserSelectorBean> {

            public UserSelectorAdapter(@NonNull Context context) {
                super(context);
            }

            @NonNull
            @Override
            public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new UserSelectorViewHolder(R.layout.user_selector_dialog_item);
            }

            private class UserSelectorViewHolder extends BaseAdapter<?>.ViewHolder {

                private final AppCompatTextView userSelectorItemTitle;
                private final AppCompatTextView userSelectorItemContent;
                private final AppCompatImageView userSelectorItemImg;

                public UserSelectorViewHolder(int id) {
                    super(id);
                    userSelectorItemTitle = findViewById(R.id.user_selector_item_title);
                    userSelectorItemContent = findViewById(R.id.user_selector_item_content);
                    userSelectorItemImg = findViewById(R.id.user_selector_item_img);
                }

                @Override
                public void onBindView(int position) {
                    UserSelectorBean item = getItem(position);

                    userSelectorItemTitle.setText(item.getTitle());
                    // Null or empty content becomes an empty string, so the hint is displayed in
                    // its place.
                    userSelectorItemContent.setText(TextUtils.isEmpty(item.getContent()) ?"":item.getContent());
                    userSelectorItemContent.setHint(item.getHint());
                    // Clickable rows draw both text and hint in white; the other rows use the hint
                    // color for both.
                    if (item.isClickable()){
                        userSelectorItemContent.setHintTextColor(ContextCompat.getColor(getContext(),R.color.white));
                        userSelectorItemContent.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else {
                        userSelectorItemContent.setHintTextColor(ContextCompat.getColor(getContext(),R.color.user_selector_dialog_tv_hint_color));
                        userSelectorItemContent.setTextColor(ContextCompat.getColor(getContext(),R.color.user_selector_dialog_tv_hint_color));
                    }
                    // The trailing image appears only on clickable rows.
                    userSelectorItemImg.setVisibility(item.isClickable()?View.VISIBLE:View.GONE);

                    // Non-clickable rows get a null listener, which also clears any listener left
                    // over when a recycled holder was bound to a clickable row.
                    getItemView().setOnClickListener(item.isClickable()?this:null);
                }
            }
        }
        @Override
        public void onClick(View v) {
            // The dialog is dismissed whether or not a collector was chosen; the callback runs
            // only when both a listener and a selected bean are present.
            if (v == userSelectorBut){
                if (onUserSelectorBeanListener !=null && mBean != null){
                    onUserSelectorBeanListener.onUserSelectorBeanCallback(mBean);
                }
                dismiss();
            }
        }


        OnUserSelectorBeanListener onUserSelectorBeanListener;
        public Builder  setOnUserSelectorBeanListener (OnUserSelectorBeanListener listener){
            this.onUserSelectorBeanListener = listener;
            return this;
        }

        public interface OnUserSelectorBeanListener {
            void onUserSelectorBeanCallback(FindUser.Bean bean);
        }
    }

    /**
     * A plain row model with public fields and matching accessors. Content may be empty or null,
     * in which case the row shows its hint.
     */
    public static class UserSelectorBean{
        public String title;
        public String content;
        public String hint;
        public boolean clickable;

        public UserSelectorBean(String title, String content, String hint,boolean clickable) {
            this.title = title;
            this.content = content;
            this.hint = hint;
            this.clickable = clickable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }

}
