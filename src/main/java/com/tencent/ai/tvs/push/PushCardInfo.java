/*
 * A plain holder for one push card: item id, card type, priority, a begin and end time, a validity
 * flag, a time and the card's JSON, each written through its own setter.
 */
package com.tencent.ai.tvs.push;

/**
 * 推送卡片, built by WupDataFactory from each message of a getPushCardMsg answer.
 */
public class PushCardInfo {
    private String itemId;
    private String cardType;
    private int priority;
    /**
     * The times are stored as given; nothing checks that beginTime precedes endTime.
     */
    private long beginTime;
    private long endTime;
    private int isValid;
    private long time;
    /**
     * The card's payload is kept as raw JSON text and is not parsed here.
     */
    private String jsonData;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
