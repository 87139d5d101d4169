/*
 * Builds the two gift-pack rule dialogs through LiBaoRuleDialogImpl.Builder, each with a title
 * from string resources and fixed rule text. The shake dialog's text is HTML whose font colour is
 * a placeholder word, registered with the builder together with the theme colour as six hex
 * digits.
 */
package com.netease.cain.libao.dialog;

import android.app.Dialog;
import android.content.Context;

import com.netease.cain.R;

/**
 * <p/>
 * 礼包规则弹窗生成器
 */
public class LiBaoRuleDialogFactory {
    /**
     * Placeholder word written into the font tag of shakeRuleHtml and passed again as the
     * replacement key, so both uses read this one field.
     */
    private static String highlightColor = "BLUE";
    /**
     * Skips the two alpha digits of toHexString's ARGB output: an opaque 0xFF2196F3 gives
     * "ff2196f3", and substring(2) leaves "2196f3".
     */
    private static int colorHexOffset = 2;

    /**
     * Plain-text rules; each numbered item is one line, ending at its \n.
     */
    public static Dialog createAuctionRuleDialog(final Context context) {
        return new LiBaoRuleDialogImpl.Builder(context)
                .setTitle(context.getString(R.string.jingPaiRule))
                .setContent("1. 出价必须高于起始积分和最高出价积分；\n"
                        + "2. 在竞拍结束后，相应礼包或福利将会由出价最高者所得；\n"
                        + "3. 竞拍过程中，出价最高者的相应积分会被暂时冻结，直到下一位出价最高者出现才会解冻。冻结的积分只是被系统暂时封存，并不会被真正扣除。如您的出价积分被超越后，解冻的积分将会立即回到您的积分账户中；\n"
                        + "4. 最终拍得礼包或福利的用户会扣除相应出价积分，其他用户则没有不会有任何积分支出；\n"
                        + "5. 在竞拍过程中，每位用户可多次出价竞拍，没有限制；\n"
                        + "6. 竞拍规则拥有最终解释权。")
                .build();
    }

    /**
     * The colour is read from resources on every call.
     */
    public static Dialog createShakeRuleDialog(final Context context) {
        return new LiBaoRuleDialogImpl.Builder(context)
                .setTitle(context.getString(R.string.yaoHaoRule))
                .setContent(shakeRuleHtml)
                // 将颜色占位符替换为主题蓝色（去掉透明度部分）
                .putReplacement(highlightColor,
                        Integer.toHexString(context.getResources()
                                .getColor(R.color.common_blue_bg)).substring(colorHexOffset))
                .build();
    }

    /**
     * Not a compile-time constant, so it is built during class initialisation, after the earlier
     * highlightColor initializer, and embeds "BLUE".
     */
    private static final String shakeRuleHtml = "<b>关于摇号</b>\n"
            + "为了维护良好的礼包发放秩序，防止“黄牛党”肆虐，示例应用推出了新规则“摇号”。摇号基于第三方彩票开奖号码、摇号参与人次以及发号数量等进行计算，客观公正公开，用户获得礼包的机会更均等。\r\n"

            + "<b>如何参与摇号：：</b>\n"
            + "获取积分→选择中意的礼包参与→获得队列位置→等待结果\r\n"

            + "<b>队列位置计算规则：：</b>\n"
            + "1、当期摇号队列位置分配完毕后，将公示分配结束时间点前当期摇号的最后50个参与时间；\n"
            + "2、将这50个时间的数值进行求和（得出数值A）（每个时间按时、分、秒、毫秒的顺序组合，如20:15:25.362则为201525362）；\n"
            + "3、为保证公平公正公开，系统还会等待一小段时间，取最近下一期中国福利彩票“老时时彩”的开奖结果（一个五位数值B）；\n"
            + "4、数值A、数值B与当期发号数量数值C、参与人次D代入下方公式进行计算；\n"
            + "5、当期第一位幸运用户将N替换为1即可获知其队列位置，以此类推。\r\n"

            + "<font color='#" + highlightColor + "'>注意：\n"
            + "* 同一礼包或者激活码每个用户仅能够摇中一次，摇中一次以上，仅保留首次摇中的卡号（与密码），系统会收回其他摇中的卡号放入下一期继续摇号；\n"
            + "* 如果在当期摇中了礼包，则无法参与同一礼包或者激活码后续期次摇号，但可以参与领号或者查看已公开的已领礼包；\n"
            + "* 最后一个号码分配时间距离“老时时彩”最近下一期开奖大于24小时，默认“老时时彩”开奖结果为00000。了解更多“老时时彩”信息。\r\n"
            + "</font><b>幸运位置计算公式：</b>\n"
            + "第 N 位幸运队列位置 ？=[（50个时间求和 +“老时时彩开奖号码”）% 当期摇号参与人次+（当期摇号参与人次／当期发号数量）*（ N-1）]% 当期摇号参与人次+1\r\n"

            + "<b>关于老时时彩：</b>\n"
            + "1、“老时时彩”是由中国福彩中心发行的一种彩票，示例应用仅取其结果作为抗干扰数据源，以示公平公正公开，和“老时时彩”本身没有任何关系；\n"
            + "2、“老时时彩”每天10:00-22:00-02:00进行开奖，白天72期，10分钟开奖，夜间48期，5分钟开奖，停开时间以福彩中心公布信息为准；\n"
            + "3、了解更多“老时时彩”信息，点击这里访问示例站点相关页面，亦可自行至彩点查询。";
}
