/*
 * Adds id accessors to the parsed push payload, turning the objectId into a long and using 0 when
 * it will not parse. The three feedback-detail getters share one rule: a positive parentId from
 * the extra block wins, otherwise objectId is used. The NotNull getters replace a
 * NumberFormatException with a default value (0 or an empty string) after printing the stack
 * trace.
 */
package com.elnora.ydh.agents.data.bean.push;

public class PushCustomContentVo extends PushCustomContentVoWithSystemNotice {
   
    private static final long serialVersionUID = 1L;
    
    public long getSystemNoticeId(){
        return getObjectIdNotNull();
    }

    private long getObjectIdNotNull(){
        try {
            // For example, objectId "42" gives 42, while "abc" lands in the catch and yields 0, so
            // 0 means there is no usable id.
            return Long.valueOf(getObjectId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long getFeedbackDetailId(){
        PushExtra extraVo = getExtra();
        if(extraVo!=null){
            Long parentId = extraVo.getParentId();
            // A parentId of 0 or below is treated like a missing one: parentId 7 with objectId
            // "42" returns 7, while parentId 0 returns 42.
            if(parentId!=null && parentId >0){
                return parentId;
            }
        }
        return getObjectIdNotNull();
    }

    public long getRetailerFeedbackDetailId(){
        PushExtra extraVo = getExtra();
        if(extraVo!=null){
            Long parentId = extraVo.getParentId();
            if(parentId!=null && parentId >0){
                return parentId;
            }
        }
        return getObjectIdNotNull();
    }

    public long getCrop2AgentFeedbackDetailId(){
        PushExtra extraVo = getExtra();
        if(extraVo!=null){
            Long parentId = extraVo.getParentId();
            if(parentId!=null && parentId >0){
                return parentId;
            }
        }
        return getObjectIdNotNull();
    }

    public String getBusinessIdNotNull(){
        try {
            return getBusinessId();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    public long getMessageIdNotNull(){
        try {
            return getMessageId();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
