/*
 * Serializable record of one exchange: who exchanged and when, the delivery recipient and address,
 * shipping details, a picture and an int status. The status constants give status its meaning, and
 * isExchanged sorts them into exchanged and not exchanged. Fields have package access, so classes
 * in this package can read them without the getters.
 */
package com.netease.cain.boon.entity;

import java.io.Serializable;

public class ExchangeInfo implements Serializable {
	/**
	 * Fixed so that serialized forms stay compatible while the class changes compatibly.
	 */
	private static final long serialVersionUID = -4612115465199334034L;
		public static final int STATUS_OTHER_EXCHANGED = 0; // 其它设备领取
		public static final int STATUS_NO_EXCHANGE = 1;
		public static final int STATUS_EXCHANGED = 2;
		public static final int STATUS_SHIPPED = 3;
		public static final int STATUS_RECEIVED = 4;
		public static final int STATUS_EXPIRED = 5;
		
		/**
		 * Not an exchange state; isExchanged treats it as not exchanged.
		 */
		public static final int STATUS_UNDEFINED = -1;
		
		/**
		 * Time fields are kept as text; this class neither parses nor compares them.
		 */
		String exchange_time;
		String exchange_user_name;
		String w_type;
		String welfare;
		String exchange_code;
		String exchange_user_id;
		/**
		 * Recipient name, address and mobile are kept separate from the exchanging user's name and
		 * id.
		 */
		String receive_user;
		String receive_address;
		String receive_mobile;
		String express_time;
		String express_company;
		String express_order;
		String picture;
		String last_exchange_time;
		/**
		 * Defaults to STATUS_OTHER_EXCHANGED (0), so an instance whose status is never set reports
		 * isExchanged() as true.
		 */
		int status = STATUS_OTHER_EXCHANGED;
		
		/**
		 * True for 0, 2, 3 and 4; false for 1, 5, -1 and any value outside the constants. For
		 * example, status 3 returns true and status 5 returns false.
		 */
		public boolean isExchanged(){
			return (status == STATUS_OTHER_EXCHANGED || status == STATUS_EXCHANGED || status == STATUS_SHIPPED || status == STATUS_RECEIVED);
		}
		public String getExchange_time() {
			return exchange_time;
		}
		public void setExchange_time(String exchange_time) {
			this.exchange_time = exchange_time;
		}
		public String getExchange_user_name() {
			return exchange_user_name;
		}
		public void setExchange_user_name(String exchange_user_name) {
			this.exchange_user_name = exchange_user_name;
		}
		public String getW_type() {
			return w_type;
		}
		public void setW_type(String w_type) {
			this.w_type = w_type;
		}
		public String getWelfare() {
			return welfare;
		}
		public void setWelfare(String welfare) {
			this.welfare = welfare;
		}
		public String getExchange_code() {
			return exchange_code;
		}
		public void setExchange_code(String exchange_code) {
			this.exchange_code = exchange_code;
		}
		public String getExchange_user_id() {
			return exchange_user_id;
		}
		public void setExchange_user_id(String exchange_user_id) {
			this.exchange_user_id = exchange_user_id;
		}
		public String getReceive_user() {
			return receive_user;
		}
		public void setReceive_user(String receive_user) {
			this.receive_user = receive_user;
		}
		public String getReceive_address() {
			return receive_address;
		}
		public void setReceive_address(String receive_address) {
			this.receive_address = receive_address;
		}
		public String getReceive_mobile() {
			return receive_mobile;
		}
		public void setReceive_mobile(String receive_mobile) {
			this.receive_mobile = receive_mobile;
		}
		public String getExpress_time() {
			return express_time;
		}
		public void setExpress_time(String express_time) {
			this.express_time = express_time;
		}
		public String getExpress_company() {
			return express_company;
		}
		public void setExpress_company(String express_company) {
			this.express_company = express_company;
		}
		public String getExpress_order() {
			return express_order;
		}
		public void setExpress_order(String express_order) {
			this.express_order = express_order;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getPicture() {
			return picture;
		}
		public void setPicture(String picture) {
			this.picture = picture;
		}
		public String getLast_exchange_time() {
			return last_exchange_time;
		}
		public void setLast_exchange_time(String last_exchange_time) {
			this.last_exchange_time = last_exchange_time;
		}

}
