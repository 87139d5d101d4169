/*
 * Serializable holder for one card term's details, with the term, card, game, timing, credit,
 * bidding and user-progress fields each reached through a getter and setter. Most numeric fields
 * are primitive ints, exposed through boxed Integer getters and set through paired Integer and int
 * setter overloads. One getter derives its result: getPic_set_id parses the stored text into an
 * int and falls back to -1. Two static labels are loaded from the app's string resources when the
 * class is first initialized.
 */
package com.netease.cain.entity;

import android.text.TextUtils;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TermDetailEntity implements Serializable{

	private static final long serialVersionUID = 1944417830089327362L;
	/**
	 * 期的id
	 */
	private String id;

	private String card_cover_pic_url;

	/**
	 * 卡券的ID
	 */
	private String card_id;

	/**
	 * 期的ID
	 */
	private String term_id;

	/**
	 * 游戏ID
	 */
	private String game_id;

	/**
	 * Boxed, so it can hold true, false or null; unboxing a null result into a boolean throws
	 * NullPointerException.
	 */
	private Boolean is_mobile_game;

	private String data;

	private String card_detail_info;

	private String card_guide_info;

	/**
	 * 卡券状态
	 */
	private int status;

	/**
	 * 卡券名字
	 */
	private String card_name;

	/**
	 * 首期所需积分
	 */
	private int first_credit;

	/**
	 * 非首期所需积分
	 */
	private int not_first_credit;

	/**
	 * 期的序号
	 */
	private int seq;

	/**
	 * 开始时间的time_left的标识
	 */
	private int begin_time_left;

	/**
	 * 游戏图片的链接
	 */
	private String game_pic_url;

	/**
	 * 百分比
	 */
	private int percent;

	/**
	 * 淘号延迟
	 */
	private String taohao_delay;

	/**
	 * 期的开始时间
	 */
	private String begin_time;

	/**
	 * 倍率
	 */
	private Float card_rate;

	/**
	 * 同一个游戏的其他卡券
	 */
	private List<OtherCardOfThisGameEntity> cards_with_same_game;

	private String expire_time;

	private String end_time;

	/**
	 * 该卡库存量
	 */
	private int card_key_amount;

	private String game_name;

	private String person_time;

	/**
	 * 当前用户已摇到的期的号码
	 */
	private List<int[]> user_yaohao_seqs;

	/**
	 * 淘号方式
	 */
	private int taohao_type;

	/**
	 * 预估的摇号结束时间
	 */
	private String yaohao_end_time_estimated;

	private boolean already_gotten;

	/**
	 * Declared as the concrete ArrayList, so getTerms and setTerms accept and return only that
	 * type, not any List.
	 */
	private ArrayList<TermEntity> terms;

	private boolean is_welfare;

	private int cur_term_type;

	/**
	 * 最大竞拍积分
	 */
	private int max_jingpai_credit;
	/**
	 * 用户竞拍积分
	 */
	private int user_jingpai_credit;
	/**
	 * 用户竞拍次数
	 */
	private int user_jingpai_count;
	/**
	 * 期的结束时间的time_left的标识
	 */
	private int last_time;
	/**
	 * 用户积分
	 */
	private int user_credit;
	/**
	 * 用户可用积分
	 */
	private int user_available_credit;
	/**
	 * 服务器当前时间
	 */
	private String server_current_time;
	/**
	 * 期编号的图片资源的id
	 */
	private String pic_set_id;
	
	/**
	 * Both labels are read from the application's string resources once, when this class is first
	 * initialized, so MyApplication.getInstance() must already return a live application by then.
	 * Being static, they are not part of an instance's serialized state.
	 */
	public static final String VIRTUAL_BOON = MyApplication.getInstance().getString(R.string.virtualBoon);
	public static final String SUBSTANTIAL_BOON = MyApplication.getInstance().getString(R.string.substantialBoon);
  
	/**
	 * Getter and setter hand back and store the same list object, so changes a caller makes to it
	 * show up in this entity.
	 */
	private List<String> pics;
	
	/**
	 * Parses the stored text, so "12" gives 12.
	 */
	public int getPic_set_id() {
		// Null or empty text skips parsing and falls through to -1.
		if (!TextUtils.isEmpty(this.pic_set_id))
			try {

				return Integer.parseInt(this.pic_set_id);

			} catch (NumberFormatException e) {

				// Non-numeric text such as "a1" lands here, prints the trace, and also falls
				// through to -1. A stored "-1" parses to the same -1, so callers cannot tell it
				// apart from the fallback.
				e.printStackTrace();
			}
		return -1;
	}

	public void setPic_set_id(String pic_set_id) {
		this.pic_set_id = pic_set_id;
	}
	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public int getTaohao_type() {
		return this.taohao_type;
	}

	public void setTaohao_type(int taohao_type) {
		this.taohao_type = taohao_type;
	}

	public String getCard_cover_pic_url() {
		return this.card_cover_pic_url;
	}

	public void setCard_cover_pic_url(String card_cover_pic_url) {
		this.card_cover_pic_url = card_cover_pic_url;
	}

	public String getTerm_id() {
		return this.term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public Boolean getIs_mobile_game() {
		return is_mobile_game;
	}

	public void setIs_mobile_game(Boolean is_mobile_game) {
		this.is_mobile_game = is_mobile_game;
	}

	/**
	 * Boxes the int field, so the result is never null; an unset status reads as 0.
	 */
	public Integer getStatus() {
		return this.status;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException; passing a value goes to
	 * the same field as the int overload further down.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public Integer getNot_first_credit() {
		return this.not_first_credit;
	}

	public void setNot_first_credit(Integer not_first_credit) {
		this.not_first_credit = not_first_credit;
	}

	public String getCard_guide_info() {
		return this.card_guide_info;
	}

	public void setCard_guide_info(String card_guide_info) {
		this.card_guide_info = card_guide_info;
	}

	public String getGame_pic_url() {
		return game_pic_url;
	}

	public void setGame_pic_url(String game_pic_url) {
		this.game_pic_url = game_pic_url;
	}

	public Integer getPercent() {
		return percent;
	}

	public void setPercent(Integer percent) {
		this.percent = percent;
	}

	public String getTaohao_delay() {
		return taohao_delay;
	}

	public void setTaohao_delay(String taohao_delay) {
		this.taohao_delay = taohao_delay;
	}

	public String getCard_detail_info() {
		return this.card_detail_info;
	}

	public void setCard_detail_info(String card_detail_info) {
		this.card_detail_info = card_detail_info;
	}

	public Integer getFirst_credit() {
		return this.first_credit;
	}

	public void setFirst_credit(Integer first_credit) {
		this.first_credit = first_credit;
	}

	public String getGame_name() {
		return this.game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getBegin_time() {
		return this.begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public Float getCard_rate() {
		return this.card_rate;
	}

	public void setCard_rate(Float card_rate) {
		this.card_rate = card_rate;
	}

	public List<OtherCardOfThisGameEntity> getCards_with_same_game() {
		return cards_with_same_game;
	}

	public void setCards_with_same_game(List<OtherCardOfThisGameEntity> cards_with_same_game) {
		this.cards_with_same_game = cards_with_same_game;
	}

	public String getExpire_time() {
		return this.expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getEnd_time() {
		return this.end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public Integer getCard_key_amount() {
		return card_key_amount;
	}

	public void setCard_key_amount(Integer card_key_amount) {
		this.card_key_amount = card_key_amount;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Returns the stored list itself, and its int arrays are shared rather than copied, so editing
	 * them edits this entity's data.
	 */
	public List<int[]> getUser_yaohao_seqs() {
		return this.user_yaohao_seqs;
	}

	public void setUser_yaohao_seqs(List<int[]> user_yaohao_seqs) {
		this.user_yaohao_seqs = user_yaohao_seqs;
	}

	public ArrayList<TermEntity> getTerms() {
		return this.terms;
	}

	public void setTerms(ArrayList<TermEntity> terms) {
		this.terms = terms;
	}

	public String getYaohao_end_time_estimated() {
		return this.yaohao_end_time_estimated;
	}

	public void setYaohao_end_time_estimated(String yaohao_end_time_estimated) {
		this.yaohao_end_time_estimated = yaohao_end_time_estimated;
	}

	public String getPerson_time() {
		return this.person_time;
	}

	public void setPerson_time(String person_time) {
		this.person_time = person_time;
	}

	public Integer getSeq() {
		return this.seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public boolean isAlready_gotten() {
		return this.already_gotten;
	}

	public void setAlready_gotten(boolean already_gotten) {
		this.already_gotten = already_gotten;
	}

	public Integer getBegin_time_left() {
		return this.begin_time_left;
	}

	public void setBegin_time_left(Integer begin_time_left) {
		this.begin_time_left = begin_time_left;
	}

	/**
	 * Named without a get or is prefix, so tools that look for standard boolean accessors may not
	 * pair it with setIs_welfare.
	 */
	public boolean is_welfare() {
		return is_welfare;
	}

	public void setIs_welfare(boolean is_welfare) {
		this.is_welfare = is_welfare;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads card_type, which is declared further down the class; field order in the source does
	 * not affect access.
	 */
	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public int getLast_time() {
		return last_time;
	}

	public void setLast_time(int last_time) {
		this.last_time = last_time;
	}

	public int getCur_term_type() {
		return cur_term_type;
	}

	public void setCur_term_type(int cur_term_type) {
		this.cur_term_type = cur_term_type;
	}

	public int getUser_jingpai_count() {
		return user_jingpai_count;
	}

	public void setUser_jingpai_count(int user_jingpai_count) {
		this.user_jingpai_count = user_jingpai_count;
	}

	public int getMax_jingpai_credit() {
		return max_jingpai_credit;
	}

	public void setMax_jingpai_credit(int max_jingpai_credit) {
		this.max_jingpai_credit = max_jingpai_credit;
	}

	public int getUser_jingpai_credit() {
		return user_jingpai_credit;
	}

	public void setUser_jingpai_credit(int user_jingpai_credit) {
		this.user_jingpai_credit = user_jingpai_credit;
	}

	private String card_type;

	/**
	 * Overloads of the boxed-argument setters above; a call with a primitive int picks these,
	 * while an Integer argument picks the boxed ones, and both write the same field.
	 */
	public void setBegin_time_left(int begin_time_left) {
		this.begin_time_left = begin_time_left;
	}

	public void setFirst_credit(int first_credit) {
		this.first_credit = first_credit;
	}

	public void setCard_key_amount(int card_key_amount) {
		this.card_key_amount = card_key_amount;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setNot_first_credit(int not_first_credit) {
		this.not_first_credit = not_first_credit;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServer_current_time() {
		return server_current_time;
	}

	public void setServer_current_time(String server_current_time) {
		this.server_current_time = server_current_time;
	}

	public int getUser_credit() {
		return user_credit;
	}

	public void setUser_credit(int user_credit) {
		this.user_credit = user_credit;
	}

	public int getUser_available_credit() {
		return user_available_credit;
	}

	public void setUser_available_credit(int user_available_credit) {
		this.user_available_credit = user_available_credit;
	}

}
