package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

/**
 * 用于创建action
 */

public interface IFActionGenerator {
    /**
     * 创建action
     *
     * @param actionId   创建action的唯一id
     * @param actionType 创建action的类型，见{@link FActionType}
     * @param page       创建action所在的page
     * @return action
     */
    FAction generateAction(String actionId, int actionType, FPage page);

    /**
     * 生成action的id
     *
     * @param userId 用户id
     *
     * @return actionId
     */
    String generateActionId(String userId);
}
