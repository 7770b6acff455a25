/*
 * Builds the request for app/task/saveChoiceTheme, which sends a corpus item id and the chosen
 * theme string. The nested Bean describes one corpus item as returned, with its content, number,
 * id, package id and theme. Both request setters return this so they can be chained.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    保存选择的主题
 */
public class SaveChoiceTheme implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/saveChoiceTheme";
    }

    @HttpRename("corpusId")
    private String corpusId;

    @HttpRename("theme")
    private String theme;

    public SaveChoiceTheme setCorpusId(String corpusId) {
        this.corpusId = corpusId;
        return this;
    }

    public SaveChoiceTheme setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    /**
     * A plain response model with void setters. Unlike PkgInfo.Bean it is not Parcelable, so it
     * cannot be written into a Parcel as it is.
     */
    public static class Bean{
        private String auxiliaryInfo;
        private String corpusContent;
        private String corpusNum;
        /**
         * id is a String, the same type as the corpusId sent in the request, while packageId is an
         * int like the packageId in PkgInfo.Bean.
         */
        private String id;
        private String modifyContent;
        private int packageId;
        private String theme;

        public String getAuxiliaryInfo() {
            return auxiliaryInfo;
        }

        public void setAuxiliaryInfo(String auxiliaryInfo) {
            this.auxiliaryInfo = auxiliaryInfo;
        }

        public String getCorpusContent() {
            return corpusContent;
        }

        public void setCorpusContent(String corpusContent) {
            this.corpusContent = corpusContent;
        }

        public String getCorpusNum() {
            return corpusNum;
        }

        public void setCorpusNum(String corpusNum) {
            this.corpusNum = corpusNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModifyContent() {
            return modifyContent;
        }

        public void setModifyContent(String modifyContent) {
            this.modifyContent = modifyContent;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }
}
