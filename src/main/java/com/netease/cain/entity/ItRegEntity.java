/*
 * Holds regular-expression strings as public fields, for finding br tags, images and reply text
 * and for their replacements. Nothing in this class compiles or applies them.
 */
package com.netease.cain.entity;

public class ItRegEntity {
    /** 帖子中的图片相关的正则表达式定义 */
    public String brFindReg;//查找<br>标签正则表达式
    public String brTHreeReplaceReg;//"<br>"替换成三个\n正则表达式
    public String imgFindReg;//图片的正则
    public String bigimgReplaceWifiReg;
    public String bigimgReplaceNotWifiReg;
    public String smallImgReplaceWifiReg;
    public String smallImgReplaceNotWifiReg;
    public String b3ThreeFindReg;//3个以上<br>标签正则表达式

    public String smallImgFindReg;
    public String replyFindReg;//匹配跟帖信息的正则
    public String replyReplaceReg;
}
