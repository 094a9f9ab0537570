/*
 * Stand-in for the LY aggregator framework (not served by any registry): a player's real-name state.
 */
package com.ly.sdk.verify;

public class LRealNameInfo {
    private final boolean realName;
    private final int age;

    public LRealNameInfo(boolean realName, int age) {
        this.realName = realName;
        this.age = age;
    }

    public boolean isRealName() {
        return realName;
    }

    public int getAge() {
        return age;
    }

    public String toString() {
        return "LRealNameInfo{realName=" + realName + ", age=" + age + "}";
    }
}
