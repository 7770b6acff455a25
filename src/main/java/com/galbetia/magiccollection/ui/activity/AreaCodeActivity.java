/*
 * Lets the user pick a phone area code from a list grouped by letter and returns it to the caller.
 * initData reads a raw JSON resource, Chinese or English depending on the app language. It turns
 * each letter's array into entities whose code gets a '+' prefix, sorts them with
 * LettersComparator and passes them to ItemAdapter; the letters found go to the side bar. Touching
 * a side-bar letter scrolls to the first item with that sort letter. Tapping an item returns its
 * code as the "code" extra and finishes, and start forwards a non-empty code to the listener.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.language.MultiLanguages;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.other.AZItemEntity;
import com.galbetia.magiccollection.other.LettersComparator;
import com.galbetia.magiccollection.ui.adapter.ItemAdapter;
import com.galbetia.magiccollection.widget.AZSideBarView;
import com.galbetia.magiccollection.widget.AZTitleDecoration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AreaCodeActivity extends AppActivity implements BaseAdapter.OnItemClickListener {

    private RecyclerView areaCodeRev;
    private AZSideBarView azSideBarView;

    private ItemAdapter mAdapter;
    List<String> mLetterList;


    public interface OnAreaCodeListener {
        void onAreaCodeCallBack(String areaCode);
    }

    public static void start(BaseActivity activity, OnAreaCodeListener listener) {
        Intent intent = new Intent(activity, AreaCodeActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // A result other than RESULT_OK, missing data, a null listener or an empty code each
            // end without calling the listener.
            if (resultCode == RESULT_OK && data != null && listener != null) {
                String code = data.getStringExtra("code");
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                listener.onAreaCodeCallBack(code);
            }

        });

    }

    @Override
    protected void initView() {
        areaCodeRev = findViewById(R.id.area_code_rev);
        azSideBarView = findViewById(R.id.area_code_AZSideBarView);
        areaCodeRev.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(getContext())));
        azSideBarView.setOnLetterChangeListener(currentLetter -> {
            // mAdapter is set in initData, so this listener expects initData to have run before
            // any letter is touched. A position of -1 means no item has that letter, and nothing
            // scrolls.
            int position = mAdapter.getSortLettersFirstPosition(currentLetter);
            if (position != -1) {
                // An offset of 0 puts the group's first item at the top edge. Other layout
                // managers only scroll that item into view.
                if (areaCodeRev.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) areaCodeRev.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    Objects.requireNonNull(areaCodeRev.getLayoutManager()).scrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void initData() {
        List<AZItemEntity<Bean.Values.NameValuePairs>> dataList = getAreaCodeList(getAreaCode());
        // The list is sorted before setData, so the adapter receives it in LettersComparator
        // order.
        Collections.sort(dataList, new LettersComparator());
        mAdapter = new ItemAdapter(getContext());
        mAdapter.setOnItemClickListener(this);
        areaCodeRev.setAdapter(mAdapter);
        mAdapter.setData(dataList);
        // getLetterList returns what getAreaCodeList stored, so it must be called after
        // getAreaCodeList has run.
        azSideBarView.setLetters(getLetterList());
    }

    /**
     * 获取列表
     */
    private List<AZItemEntity<Bean.Values.NameValuePairs>> getAreaCodeList(JSONObject jsonObject) {
        if (jsonObject == null) {
            Timber.e("jsonObject == null");
            return null;
        }
        // Letters come from the slide_bar_value_list array, and each one is looked up as a
        // lower-case JSON key, so "A" reads key "a".
        String[] strings = getResources().getStringArray(R.array.slide_bar_value_list);
        List<AZItemEntity<Bean.Values.NameValuePairs>> mDatas = new ArrayList<>();
        List<String> az = new ArrayList<>();
        Gson gson = new Gson();
        for (String s : strings) {
            JSONArray taArray;
            try {
                // A letter with no array in the JSON throws JSONException and is skipped, so it
                // never reaches the side bar.
                taArray = jsonObject.getJSONArray(s.toLowerCase());
            } catch (JSONException e) {
                Timber.e("获取 %s 时候异常,ta 可能为null", s.toLowerCase());
                continue;
            }
            // The side bar gets the letter in upper case, while each entity keeps the resource
            // string as its sort letter.
            az.add(s.toUpperCase());
            //这里代表了 A-Z 中的某些列有没有 ta 这个国家，没有就跳过
            Bean bean = gson.fromJson(gson.toJson(taArray), Bean.class);
            for (Bean.Values value : bean.getValues()) {
                AZItemEntity<Bean.Values.NameValuePairs> entity = new AZItemEntity<>();
                entity.setSortLetters(s);
                // setCodeValue overwrites code and returns the same object, so "86" becomes "+86"
                // and the code returned on a tap includes the plus sign.
                entity.setValue(value.getNameValuePairs().setCodeValue(String.format("+%s", value.getNameValuePairs().getCode())));
                mDatas.add(entity);
            }
        }
        // The stored letters follow the order of the resource array and include only letters that
        // had an array.
        this.setLetters(az);
        return mDatas;
    }

    private void setLetters(List<String> mLetterList) {
        this.mLetterList = mLetterList;
    }

    public List<String> getLetterList() {
        return mLetterList;
    }

    private JSONObject getAreaCode() {
        try {
            // Chinese list when the app language is Chinese, otherwise the English list
            InputStream inputStream =
                    getContext().getResources().openRawResource(
                            MultiLanguages.equalsLanguage(
                                    MultiLanguages.getAppLanguage(this),
                                    Locale.CHINESE
                            ) ? R.raw.areacode_cn : R.raw.areacode_en
                    );
            ByteArrayOutputStream bos;
            byte[] byStr = new byte[512];
            int size;
            bos = new ByteArrayOutputStream();
            // The stream is read in chunks of up to 512 bytes until read returns -1.
            // bos.toString() decodes with the platform default charset.
            while ((size = inputStream.read(byStr)) != -1) {
                bos.write(byStr, 0, size);
            }
            bos.close();
            inputStream.close();
            return new JSONObject(bos.toString());
        } catch (IOException | JSONException e) {
            // A read or parse failure is logged, and null is returned to the caller.
            Timber.e("异常了：%s", e.getMessage());
        }
        return null;
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        AZItemEntity<Bean.Values.NameValuePairs> item = mAdapter.getItem(position);
        // The "code" extra key must match the one start reads back.
        setResult(RESULT_OK, new Intent().putExtra("code", item.getValue().getCode()));
        finish();
    }

    //这里是 Bean 类
    public static class Bean {

        /**
         * Filled only by Gson in getAreaCodeList, from the JSONArray's serialized form.
         */
        private List<Values> values;

        public List<Values> getValues() {
            return values;
        }

        public void setValues(List<Values> values) {
            this.values = values;
        }

        public static class Values {
            private NameValuePairs nameValuePairs;

            public NameValuePairs getNameValuePairs() {
                return nameValuePairs;
            }

            public void setNameValuePairs(NameValuePairs nameValuePairs) {
                this.nameValuePairs = nameValuePairs;
            }

            public static class NameValuePairs {

                private String name;
                private String code;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                /**
                 * Unlike setCode, this returns the same object, so it can be chained inside
                 * setValue.
                 */
                public NameValuePairs setCodeValue(String s) {
                    this.code = s;
                    return this;
                }

            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.area_code_activity;
    }

}
