/*
 * Holds text fields describing an image set and its pictures, all as Strings, including counts and
 * numbering such as replyCount and no. Accessors store and return values unchanged with no checks,
 * so null or any text passes through.
 */
package com.netease.cain.entity;

public class ImageSetEntity {
	private String setname;
	private String setid;
	private String status;
	private String photoid;
	private String no;
	private String oimg;
	private String s16img;
	private String simg;
	private String nimg;
	private String img;
	private String ptime;
	private String note;
	private String comment;
	private String uploaddate;
	/**
	 * A count held as text: adding or comparing counts needs parsing by the caller, and
	 * Integer.parseInt throws on a non-numeric value.
	 */
	private String replyCount;
	/**
	 * The size-tagged image fields are separate values; setting one does not change img or the
	 * others.
	 */
	private String img_600x450;
	private String img_900x600;
	private String keyword;
	private String title;
	private String point;
	private String link;
	private String commenturl;
	private String newsurl;
	private String settag;
	private String topicid;
	private String quciksort;
	private String pic_url;
	private String pic_url_s;
	public String getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * From here on, setters precede getters, and each pair only writes or reads its own field.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setCommenturl(String commenturl) {
		this.commenturl = commenturl;
	}
	public String getCommenturl() {
		return commenturl;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
	public void setImg_600x450(String img_600x450) {
		this.img_600x450 = img_600x450;
	}
	public String getImg_600x450() {
		return img_600x450;
	}
	public void setImg_900x600(String img_900x600) {
		this.img_900x600 = img_900x600;
	}
	public String getImg_900x600() {
		return img_900x600;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}
	public String getNewsurl() {
		return newsurl;
	}
	public void setNimg(String nimg) {
		this.nimg = nimg;
	}
	public String getNimg() {
		return nimg;
	}
	/**
	 * Held as text, so comparing two values with String.compareTo puts "10" before "2"; parse them
	 * first for numeric order.
	 */
	public void setNo(String no) {
		this.no = no;
	}
	public String getNo() {
		return no;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return note;
	}
	public void setOimg(String oimg) {
		this.oimg = oimg;
	}
	public String getOimg() {
		return oimg;
	}
	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}
	public String getPhotoid() {
		return photoid;
	}
	/**
	 * pic_url and pic_url_s are independent fields; setting one leaves the other unchanged.
	 */
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url_s(String pic_url_s) {
		this.pic_url_s = pic_url_s;
	}
	public String getPic_url_s() {
		return pic_url_s;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getPoint() {
		return point;
	}
}
