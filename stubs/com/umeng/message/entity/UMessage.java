// Stand-in for the Umeng push SDK's UMessage (not served by any registry): one push message. Written from this app's callers only.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    /** 自定义内容：报警推送时为带 aps_* 键的 JSON 文本 */
    public String custom;
}
