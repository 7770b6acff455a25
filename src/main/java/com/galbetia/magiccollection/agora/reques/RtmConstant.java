/*
 * Integer codes naming invitation, call and pairing message kinds. The values are not contiguous,
 * so each must be matched by its exact constant.
 */
package com.galbetia.magiccollection.agora.reques;

public class RtmConstant {

    /**
     * 配对邀请
     */
    public static final int PAIRING_INVITATION = 0;
    /**
     * 测试呼叫
     */
    public static final int PAIRING_TEST_CALL = 4;
    /**
     * 正式呼叫
     */
    public static final int FORMAL_CALL = 5;

    /**
     * 配对失败
     */
    public static final int PAIRING_FAILED = 11;
    /**
     * 配对方的协议被接收并同意
     */
    public static final int PAIRING_CALLEE_SIGNS_AGREEMENT = 13;
    /**
     * 表示发起方收到接收方收到通话邀请，请求获得任务的消息
     */
    public static final int PAIRING_CALLER_TO_RECEIVE_TASK = 14;

}
