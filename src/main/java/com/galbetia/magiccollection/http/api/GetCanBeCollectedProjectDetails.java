/*
 * Builds the request for project details, filtered by batch id, gender and project id, and defines
 * the Bean that holds the returned project fields. Each parameter has a setter that returns the
 * same request object, so all three can be set in one chained expression before the object goes to
 * the com.hjq.http client. Bean only stores values and does no checks on the counts or rates it
 * holds.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * desc   :项目详情
 */
public class GetCanBeCollectedProjectDetails implements IRequestApi {

    @Override
    public String getApi() {
        // Only the path is returned here. The three parameters are sent separately under their
        // @HttpRename names.
        return "collect/getCanBeCollectedProjectDetails";
    }

    /**
     * batchId and projectId are primitive ints, so an id that is never set is sent as 0 rather
     * than being absent. gender is a String and stays null until setGender is called.
     */
    @HttpRename("batchId")
    private int batchId;
    @HttpRename("gender")
    private String gender;
    @HttpRename("projectId")
    private int projectId;

    /**
     * Each setter returns this, e.g. new
     * GetCanBeCollectedProjectDetails().setBatchId(b).setGender(g).setProjectId(p).
     */
    public GetCanBeCollectedProjectDetails setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public GetCanBeCollectedProjectDetails setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public GetCanBeCollectedProjectDetails setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    /**
     * Field names match the keys in the commented sample reply. Primitive fields read 0 until set,
     * so a missing value cannot be told apart from a real zero.
     */
    public static class Bean {
//        "collectRace": "汉族111",
//                "collectLanguages": "汉语",
//                "area": "北京市111",
//                "city": "",
//                "nation": "汉族",
//                "testNum": 1,
//                "formalNum": 228,
//                "manCheckRate": 50,
//                "machineCheckRate": 50,
//                "remainingNum": 229,
//                "grayBatchStatus": 1
        private String collectRace;
        private String collectLanguages;
        private String area;
        private String city;
        private String nation;
        /**
         * In the sample, remainingNum (229) equals testNum (1) plus formalNum (228). Nothing in
         * this class computes or enforces that relation.
         */
        private int testNum;
        private int formalNum;
        /**
         * The sample gives 50 and 50 for the two check rates. These fields are independent ints,
         * and nothing here checks their sum or range.
         */
        private int manCheckRate;
        private int machineCheckRate;
        private int remainingNum;
        private int grayBatchStatus;

        public String getCollectRace() {
            return collectRace;
        }

        public void setCollectRace(String collectRace) {
            this.collectRace = collectRace;
        }

        public String getCollectLanguages() {
            return collectLanguages;
        }

        public void setCollectLanguages(String collectLanguages) {
            this.collectLanguages = collectLanguages;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public int getTestNum() {
            return testNum;
        }

        public void setTestNum(int testNum) {
            this.testNum = testNum;
        }

        public int getFormalNum() {
            return formalNum;
        }

        public void setFormalNum(int formalNum) {
            this.formalNum = formalNum;
        }

        public int getManCheckRate() {
            return manCheckRate;
        }

        public void setManCheckRate(int manCheckRate) {
            this.manCheckRate = manCheckRate;
        }

        public int getMachineCheckRate() {
            return machineCheckRate;
        }

        public void setMachineCheckRate(int machineCheckRate) {
            this.machineCheckRate = machineCheckRate;
        }

        public int getRemainingNum() {
            return remainingNum;
        }

        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }

        public int getGrayBatchStatus() {
            return grayBatchStatus;
        }

        public void setGrayBatchStatus(int grayBatchStatus) {
            this.grayBatchStatus = grayBatchStatus;
        }
    }

}
